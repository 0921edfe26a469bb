/*
 * Chooses the cell value factory for a tree table column from its TableColumnConfiguration. A
 * configured factory class takes precedence: it is built by reflection with the column id when it
 * extends AbstractCellValueFactory, and otherwise only a warning is logged. With no class, the
 * factory type selects a DefaultTreeCellRenderer for the numeric and default types, or a
 * TreeItemPropertyValueFactory for PROPERTY_VALUE, both keyed by the column id. Every other
 * outcome, including a failed construction, returns null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory.AbstractCellValueFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.lang.reflect.Constructor;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DefaultTreeTableCellValueFactoryManager.
 *
 * @param <T> table & columns type
 * @param <M> column cell type
 */
public class DefaultTreeTableCellValueFactoryManager<T, M> implements
		Callback<TableColumnConfiguration, Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<M>>> {

	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTreeTableCellValueFactoryManager.class);

	/** {@inheritDoc} */
	@Override
	public Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<M>> call(
			final TableColumnConfiguration columnConfiguration) {

		final ITXTableViewColumn.CellValueFactoryType cellValueFactoryType = columnConfiguration
				.getCellValueFactoryType();
		final String columnId = columnConfiguration.getId();
		Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<M>> cellValueFactory = null;

		// Void.class counts the same as null here, so in both cases the type-based switch below
		// decides the factory.
		if (columnConfiguration.getCellValueFactoryClass() != null
				&& columnConfiguration.getCellValueFactoryClass() != Void.class) {

			final Class<?> cellValueFactoryClass = columnConfiguration.getCellValueFactoryClass();
			try {

				if (AbstractCellValueFactory.class.isAssignableFrom(cellValueFactoryClass)) {

					// The class must have a public constructor taking a single String; if it has
					// none, getConstructor throws, the catch logs the error, and the method
					// returns null.
					final Constructor<?> constructor = cellValueFactoryClass.getConstructor(new Class<?>[] { String.class });

					return (Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<M>>) constructor.newInstance(columnId);
				} else {
					final StringBuilder msg = new StringBuilder();
					msg.append("Can not assign cellValueFactoryClass with provided class type: ");
					msg.append(cellValueFactoryClass);
					msg.append(". CellValueFactoryClass must extend AbstractCellRenderer class");
					LOGGER.warn(msg.toString());
				}
			} catch (final Exception e) {
				LOGGER.error("Impossible create cellValueFactory with provided class: " + cellValueFactoryClass, e);
			}
		} else {
			// All the numeric types fall through to DefaultTreeCellRenderer, so their values are
			// shown as the text of its object string converter, not formatted with a numeric
			// pattern.
			switch (cellValueFactoryType) {
			case DOUBLE:
			case INTEGER:
			case BIGDECIMAL:
			case LONG:
			case SHORT:
			case DEFAULT:
				if (columnId != null) {
					cellValueFactory = new DefaultTreeCellRenderer<>(columnId);

				}
				break;
			case PROPERTY_VALUE:
				if (columnId != null) {
					cellValueFactory =  new TreeItemPropertyValueFactory<>(columnId);
				}
				break;
			default:
				break;
			}
		}
		return cellValueFactory;
	}

}
