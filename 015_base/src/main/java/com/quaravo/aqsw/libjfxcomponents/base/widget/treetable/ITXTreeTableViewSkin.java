/*
 * Skins an ITXTreeTableView wrapper whose inner TreeTableView comes from getField. It exposes the
 * inner table's menu-button visibility and the wrapper's excluded-columns list to the base skin.
 * When no column visibility extension is registered and the menu button is visible, it creates and
 * registers an inline default.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultColumnVisibilityITXTreeTableExtension;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TreeTableView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXTreeTableViewSkin<T extends ITXTreeTableView<M>, M> extends ITXAbstractTableViewSkin<T, TreeTableView<M>> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ITXTreeTableViewSkin.class);

	public ITXTreeTableViewSkin(final T baseFieldControl) {
		super(baseFieldControl);

		configureListeners();
	}

	@Override
	protected TreeTableView<M> getInnerField() {
		// Returns null while no wrapper table is set.
		return getTable() != null ? (TreeTableView<M>) getTable().getField() : null;
	}

	@Override
	public final BooleanProperty tableMenuButtonVisibleProperty() {
		return getTable().getField().tableMenuButtonVisibleProperty();
	}

	@Override
	public ObjectProperty<ObservableList<String>> excludeColumnsFromVisibilityControlProperty() {
		return getTable().excludedColumnsFromVisibilityControlProperty();
	}

	@Override
	protected ColumnVisibilityITXTableExtension retrieveColumnVisibilityExtension() {
		ColumnVisibilityITXTableExtension ext = (ColumnVisibilityITXTableExtension) getTable().getExtension((Class) ColumnVisibilityITXTableExtension.class);
		// The created extension is registered on the table, so later calls find it. When the menu
		// button is hidden and none is registered, this returns null.
		if (ext == null && tableMenuButtonVisibleProperty().get()) {
			ext = new DefaultInlineColumnVisibilityITXTreeTableExtension<>();
			((DefaultInlineColumnVisibilityITXTreeTableExtension) ext).setTable(getTable());
			getTable().addExtension((DefaultInlineColumnVisibilityITXTreeTableExtension) ext);
		}
		return ext;
	}

	/**
	 * Inline variant: it builds no button of its own, and showing the extension opens the
	 * inherited pop-over at the given owner node.
	 */
	private class DefaultInlineColumnVisibilityITXTreeTableExtension<B> extends DefaultColumnVisibilityITXTreeTableExtension<ITXTreeTableView<B>> {
		@Override
		protected ITXButton buildExtensionButton() {
			return null;
		}

		@Override
		public void showExtensionPopOver(final Node owner) {
			super.showPopOver(owner);
		}
	}
}
