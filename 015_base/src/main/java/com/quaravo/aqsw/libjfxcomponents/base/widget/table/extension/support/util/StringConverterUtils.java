package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import java.util.Arrays;
import java.util.List;

import javafx.util.converter.NumberStringConverter;

public class StringConverterUtils {

	final static List<String> classIntegerTypes = Arrays.asList("integer", "int", "byte", "long", "short", "atomicinteger",
			"atomiclong", "biginteger", "longaccumulator", "longadder");
	final static List<String> classDoubleTypes = Arrays.asList("double", "float", "bigdecimal", "doubleaccumulator",
			"doubleadder");

	/**
	 * Funcion auxiliar que se encarga de comprobar el tipo de formato que se aplica a una columna en función del tipo de
	 * dato que se pasa
	 * @param classType tipo numérico de la columna
	 * @return null si no se consigue determinar ninguna de las posibilidades
	 */
	public static <E extends Number> NumberStringConverter forClass(Class<E> classType) {
		// Matching uses the lower-cased simple name, so int.class and Integer.class both match.
		// Any other class with one of these simple names also matches.
		if (classIntegerTypes.contains(classType.getSimpleName().toLowerCase())) {
			// No decimal places: 3.7 formats as "4".
			return new NumberStringConverter("#");
		} else if (classDoubleTypes.contains(classType.getSimpleName().toLowerCase())) {
			// Always two decimals with a leading zero: 0.5 formats as "0.50".
			return new NumberStringConverter("#0.00");
		} else {
			return null;
		}
	}
}
