package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util;

/**
 * Funciones que calculan las unidades de distancia entre valores.
 * 
 * @param <T>
 *            Tipo de datos.
 */
public interface DistanceUnitCalculator<T> {
	/**
	 * Calcula y devuelve la distancia en unidades entre ambos valores.
	 * 
	 * @param start
	 *            Valor inicial.
	 * @param end
	 *            Valor final.
	 * @return Unidades de distancia.
	 */
	public int calculateUnits(T start, T end);
}
