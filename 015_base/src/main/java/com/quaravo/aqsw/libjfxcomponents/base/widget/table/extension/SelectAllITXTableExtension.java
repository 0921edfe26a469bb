package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import javafx.scene.control.TableSelectionModel;

/**
 * getSelectionModel lets the caller pick P over a raw TableSelectionModel. The cast is unchecked,
 * so asking for the wrong subtype fails with ClassCastException at the call site.
 */
public interface SelectAllITXTableExtension {

	/**
	 * Creamos y establecemos un {@link MultipleSelectionModel} en la tabla que permita tener múltiple selección
	 */
	void createSelectionModel();

	/**
	 * Creamos la columna para el selector de todas las filas
	 */
	void createSelectAllColumn();

	/**
	 * Obtenemos el selection model de la tabla
	 * 
	 * @return el modelo de selección de la tabla
	 */
	<P extends TableSelectionModel> P getSelectionModel();

	/**
	 * Activar todas las selecciones
	 * 
	 * @param all indicamos si seleccionamos todo o no
	 */
	void setAll(boolean all);

	/**
	 * Invertir las selecciones
	 */
	void invertSelection();

	/**
	 * Nos indica si todos los registros están seleccionados o no
	 * 
	 * @return <code>true</code> si todos los elementos están seleccionados, <code>false</code> en caso contrario
	 */
	boolean areAllItemsSelected();

}
