package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import javafx.collections.ObservableList;

/**
 *
 * Interface to classes that can be contained in ITXTreeComboBox class like items.
 *
 * @param <M> ItemTreeComboBox
 */
public interface ItemTreeComboBox<M> {

	/**
	 * Gets the children of the item.
	 *
	 * @return ObservableList < ItemTreeComboBox >
	 */
	ObservableList<M> getChildren();

	/**
	 * Gets the id of the item.
	 *
	 * @param <K> the key type
	 * @return the id
	 */
	<K> K getId();

	/**
	 * Gets the name of the item.
	 *
	 * @return the name
	 */
	String getName();
}
