/*
 * Static factory methods that build a table cell whose display converter suits the value class of
 * a column: ITXTableCell for numbers, dates, text and other objects, and a centered
 * CheckBoxTableCell for booleans. The numeric and date methods compare the given Class against
 * fixed primitive and boxed types in order, and any class they do not list gets the generic object
 * converter. The pattern, suffix and decimal symbols are applied only to the ITX converters; the
 * JavaFX converters chosen for the remaining types are built without them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.BigDecimalITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DoubleITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.LongITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.ShortITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.util.converter.BigIntegerStringConverter;
import javafx.util.converter.ByteStringConverter;
import javafx.util.converter.DateTimeStringConverter;
import javafx.util.converter.DefaultStringConverter;
import javafx.util.converter.FloatStringConverter;
import javafx.util.converter.LocalDateTimeStringConverter;

/**
 * Fabrica de celdas de tabla.
 */
public class TableColumnCells {

	/**
	 * The private constructor blocks instances, since all members are static.
	 */
	private TableColumnCells() {

	}

	/**
	 * celda por defecto
	 */
	public static final <S, M> TableCell<S, M> createDefaultCell() {
		return new ITXTableCell<>(new ObjectStringConverter<>());
	}

	/**
	 * celda de tipo string
	 */
	public static final <S> TableCell<S, String> createTextCell() {
		return new ITXTableCell<>(new DefaultStringConverter());
	}

	/**
	 * celda de tipo numerica
	 */
	public static final <S> TableCell<S, ?> createNumericCell(Class<?> type) {
		// Delegates with no pattern and no symbol, so the converter keeps its own format and the
		// suffix becomes empty.
		return createNumericCell(type, null, null);
	}

	/**
	 * celda de tipo numerica
	 */
	public static final <S> TableCell<S, ?> createNumericCell(Class<?> type, String pattern, String symbol) {
		return createNumericCell(type, pattern, symbol, null);
	}

	/**
	 * celda de tipo numerica
	 */
	public static final <S> TableCell<S, ?> createNumericCell(Class<?> type, String pattern, String symbol, DecimalFormatSymbols decimalSymbols) {
		// A null symbol becomes an empty suffix, so a suffix is always written to the format and
		// replaces any suffix it already had.
		String suffix = symbol;
		if (suffix == null) {
			suffix = "";
		}
		// Primitive and boxed classes are both matched, because a column may declare either one.
		if ((type == int.class) || (type == Integer.class)) {
			IntegerITXConverter converter = (pattern != null && !pattern.isEmpty()) //
					? new IntegerITXConverter(pattern) //
					: new IntegerITXConverter();
			converter.getFormat().setPositiveSuffix(suffix);
			// The same suffix goes on negative numbers, so signs do not change it.
			converter.getFormat().setNegativeSuffix(suffix);
			// Null decimal symbols keep the format's own separators.
			if (decimalSymbols != null) {
				converter.getFormat().setDecimalFormatSymbols(decimalSymbols);
			}
			return new ITXTableCell<>(converter);
		} else if ((type == long.class) || (type == Long.class)) {
			LongITXConverter converter = (pattern != null && !pattern.isEmpty()) //
					? new LongITXConverter(pattern) //
					: new LongITXConverter();
			converter.getFormat().setPositiveSuffix(suffix);
			converter.getFormat().setNegativeSuffix(suffix);
			if (decimalSymbols != null) {
				converter.getFormat().setDecimalFormatSymbols(decimalSymbols);
			}
			return new ITXTableCell<>(converter);
		} else if ((type == double.class) || (type == Double.class)) {
			DoubleITXConverter converter = (pattern != null && !pattern.isEmpty()) //
					? new DoubleITXConverter(pattern) //
					: new DoubleITXConverter();
			converter.getFormat().setPositiveSuffix(suffix);
			converter.getFormat().setNegativeSuffix(suffix);
			if (decimalSymbols != null) {
				converter.getFormat().setDecimalFormatSymbols(decimalSymbols);
			}
			return new ITXTableCell<>(converter);
		} else if (type == BigDecimal.class) {
			BigDecimalITXConverter converter = (pattern != null && !pattern.isEmpty()) //
					? new BigDecimalITXConverter(pattern) //
					: new BigDecimalITXConverter();
			converter.getFormat().setPositiveSuffix(suffix);
			converter.getFormat().setNegativeSuffix(suffix);
			if (decimalSymbols != null) {
				converter.getFormat().setDecimalFormatSymbols(decimalSymbols);
			}
			return new ITXTableCell<>(converter);
		} else if ((type == short.class) || (type == Short.class)) {
			ShortITXConverter converter = (pattern != null && !pattern.isEmpty()) //
					? new ShortITXConverter(pattern) //
					: new ShortITXConverter();
			converter.getFormat().setPositiveSuffix(suffix);
			converter.getFormat().setNegativeSuffix(suffix);
			if (decimalSymbols != null) {
				converter.getFormat().setDecimalFormatSymbols(decimalSymbols);
			}
			return new ITXTableCell<>(converter);
		} else if (type == BigInteger.class) {
			// BigInteger, Float and Byte use the JavaFX converters, so pattern, symbol and decimal
			// symbols are ignored for them.
			return new ITXTableCell<>(new BigIntegerStringConverter());
		} else if ((type == float.class) || (type == Float.class)) {
			return new ITXTableCell<>(new FloatStringConverter());
		} else if ((type == byte.class) || (type == Byte.class)) {
			return new ITXTableCell<>(new ByteStringConverter());
		} else {
			// Any other type, null included, falls back to the generic object converter.
			return new ITXTableCell<>(new ObjectStringConverter<>());
		}
	}

	/**
	 * celda de tipo fecha
	 */
	public static final <S> TableCell<S, ?> createDateCell(Class<?> type, String pattern) {
		if (type == LocalDate.class) {
			DateITXConverter dateITXConverter = (pattern != null && !pattern.isEmpty()) //
					? new DateITXConverter(pattern) //
					: new DateITXConverter();
			// Only LocalDate uses the pattern through the ITX date converter; an empty pattern
			// counts as none.
			return new ITXTableCell<>(dateITXConverter);
		} else if (type == LocalDateTime.class) {
			// LocalDateTime ignores the pattern and uses the JavaFX converter's default
			// formatting.
			return new ITXTableCell<>(new LocalDateTimeStringConverter());
		} else if (type == Date.class) {
			DateTimeStringConverter converter = //
					new DateTimeStringConverter((pattern != null && !pattern.isEmpty()) ? pattern : "dd/MM/yyyy");
			return new ITXTableCell<>(converter);
		} else {
			return new ITXTableCell<>(new ObjectStringConverter<>());
		}
	}

	/**
	 * celda de tipo boolean
	 */
	public static final <S> TableCell<S, Boolean> createCheckCell() {
		// The boolean column gets a standard JavaFX check-box cell rather than ITXTableCell, so it
		// has none of the editing hooks or converters above.
		CheckBoxTableCell<S, Boolean> cell = new CheckBoxTableCell<>();
		cell.setAlignment(Pos.CENTER);
		return cell;
	}
}
