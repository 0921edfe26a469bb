package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

/**
 * Reports the total and selected record counts as int and toggles whether each is shown. The
 * decimal-pattern pair repeats the signatures in PaginationITXTableExtension, so one
 * implementation serves both.
 */
public interface RecordNumberITXTableExtension {

	/**
	 * Devuelve el total de los registros existentes
	 * 
	 * @return
	 */
	public int getTotalRecords();

	/**
	 * Devuelve el total de registros seleccionados
	 * 
	 * @return
	 */
	public int getSelectedRecords();

	/**
	 * Mostramos u ocultamos el número total de registros.
	 * 
	 * @param show indicamos si se muestra el número total de registros
	 */
	public void showTotalRecords(boolean show);

	/**
	 * Mostramos u ocultamos el número de registros seleccionados.
	 * 
	 * @param show indicamos si se muestran el número de registros seleccionados
	 */
	public void showSelectedRecords(boolean show);

	/**
	 * Devolvemos el patrón decimal que aplicamos en los números.
	 * 
	 * @return patrón decimal que utilizamos para el formatado de números
	 */
	public String getDecimalPattern();

	/**
	 * Establecemos el patrón decimal que se utiliza en cualquier número dentro de la tabla
	 * 
	 * @param decimalPattern el patrón decimal que queremos aplicar
	 */
	public void setDecimalPattern(String decimalPattern);
}
