package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * AbstractTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 * @param <N> ITXTreeTable column cell value type
 */
public abstract class AbstractTreeCellRenderer<T, M, N>
		implements Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<N>> {

	private final String property;

	/**
	 * AbstractTreeCellRenderer constructor with property.
	 *
	 * @param property property to render
	 */
	public AbstractTreeCellRenderer(final String property) {
		super();
		this.property = property;
	}

	/**
	 * Gets property.
	 *
	 * @return the property.
	 */
	public final String getProperty() {
		return this.property;
	}

	/** {@inheritDoc} */
	@Override
	public ObservableValue<N> call(final TreeTableColumn.CellDataFeatures<T, M> param) {
		// Any null along the chain (features, tree item, item value or property name) gives a null
		// cell value instead of an exception. So empty rows, and a renderer built with a null
		// property, produce no value.
		if (param != null && param.getValue() != null && param.getValue().getValue() != null && getProperty() != null) {
			return PropertyUtils.findGetterValue(param.getValue().getValue(),getProperty());
		} else {
			return null;
		}
	}

}
