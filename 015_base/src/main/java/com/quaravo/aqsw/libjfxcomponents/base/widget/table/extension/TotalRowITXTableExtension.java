package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.SubtotalRowConfig;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.TotalRowBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.OperableColumnInfo;

import java.util.Collection;

/**
 * Total-row settings for rows of type T. Operable columns are looked up by column name. Subtotal
 * configurations and the total-row label are set independently of the columns.
 */
public interface TotalRowITXTableExtension<T> {

	/**
	 * Definimos las columnas de nuestro totalrows
	 * 
	 * @param operableColumns columnas de nuestro totalrows
	 */
	void setOperableColumns(Collection<OperableColumnInfo<T>> operableColumns);

	/**
	 * Devolvemos las columnas de nuestro totalrows
	 * 
	 * @return columnas de nuestro totalrows
	 */
	Collection<OperableColumnInfo<T>> getOperableColumns();

	/**
	 * Devolvemos la columna operable cuya columna tiene como nombre el parámetro pasado
	 * 
	 * @param columnName nombre de la columna
	 * @return columna operable con el nombre pasado
	 */
	OperableColumnInfo<T> getOperableColumn(String columnName);

	/**
	 * Define las opciones de subtotal
	 * 
	 * @param subTotalRowConfig opciones de subtotal
	 */
	void setSubTotalRowConfigs(Collection<SubtotalRowConfig<T>> subTotalRowConfig);

	/**
	 * Nos devuelve todas las opciones de subtotal definidas
	 * 
	 * @return
	 */
	Collection<SubtotalRowConfig<T>> getSubTotalRowConfigs();

	/**
	 * Establecemos la etiqueta que define la fila total
	 * 
	 * @param totalRowLabel etiqueta de la fila total
	 */
	void setTotalRowLabel(TotalRowBean.TotalRowLabelBean totalRowLabel);

	/**
	 * Devolvemos la etiqueta que define la fila total
	 * 
	 * @return etiqueta de la fila total 
	 */
	TotalRowBean.TotalRowLabelBean getTotalRowLabel();
}
