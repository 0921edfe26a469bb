/*
 * Holds the tab that is currently being dragged, shared through one observable property that drag
 * code can read, write or listen to.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.tabpane;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Tab;

import org.reactfx.inhibeans.property.SimpleObjectProperty;

public class DragManager {
	ObjectProperty<Tab> draggingTabProperty = new SimpleObjectProperty<>();

	public ObjectProperty<Tab> getDraggingTabProperty() {
		return draggingTabProperty;
	}

	/**
	 * Swaps in a whole new property object, so listeners attached to the previous property no
	 * longer see later changes.
	 */
	public void setDraggingTabProperty(ObjectProperty<Tab> draggingTabProperty) {
		this.draggingTabProperty = draggingTabProperty;
	}

	public void setDraggingTab(Tab tab) {
		draggingTabProperty.set(tab);
	}

	public Tab getDraggingTab() {
		return draggingTabProperty.get();
	}
}
