package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

/**
 * Information to perform "select all" action to these columns whose annotations contain selectAllAction in the selectAll field.
 *
 * @param <T> supertype of the cell's value.
 */
public class SelectAllColumnRequest<T> {

	/** The row item. */
    T item;

	/** The value proper to be used for "selectAll" actions. */
	boolean value;

	/** @return the item. */
	public T getItem() {
		// No constructor sets the item, so it is null until setItem runs.
		return item;
	}

	/** @param item the item to set. */
	public void setItem(T item) {
		this.item = item;
	}

	/**
	 * @return the selected value corresponding to this row in the selected column.
	 */
	public boolean getValue() {
		// Defaults to false until set; same-package code can also write the field directly.
		return value;
	}

	/**
	 * @param selected the value to set. */
	public void setValue(boolean selected) {
		this.value = selected;
	}
    
    

}
