package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import javafx.scene.control.Skin;
import javafx.scene.control.TreeTableRow;

/**
 * Fila que permite actualizar el contenido de sus celdas.
 */
public class ITXTreeTableRow<T> extends TreeTableRow<T> {
	
	@Override
	protected Skin<?> createDefaultSkin(){
	   // updateCells below casts the skin to this type, so the cast only holds while this skin is
	   // installed.
	   return new ITXTreeTableRowSkin<T>(this);
	}
	
	/**
	 * false keeps the current children and only rebuilds the cell list.
	 */
	public void updateCells(){
	   ((ITXTreeTableRowSkin)this.getSkin()).updateCells(false);
	}
	
	/**
	 *  Propiedad para definir si solo se crean las celdas
	 *  de las columnas visibles en la zona desplazada horizontalmente.
	 */
	private Boolean optimizeColumn = false;


	public void setOptimizeColumn(Boolean value) {
		optimizeColumn = value;
	}


	public Boolean isOptimizeColumn() {
		return optimizeColumn;
	}
}
