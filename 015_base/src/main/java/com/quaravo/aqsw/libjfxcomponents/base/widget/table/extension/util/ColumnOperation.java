package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

/**
 * Tipos soportados de operaciones estadísticas agregables para las operaciones
 * de columnas.
 */
public enum ColumnOperation {
	/**
	 * TotalRowBean maps each constant to a DoubleStream reduction; COUNT yields a long.
	 */
	SUM ,
	AVG ,
	MIN ,
	MAX ,
	COUNT
}
