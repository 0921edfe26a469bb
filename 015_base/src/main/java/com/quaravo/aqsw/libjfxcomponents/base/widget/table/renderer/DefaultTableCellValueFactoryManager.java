/*
 * Chooses the cell value factory for one table column from its TableColumnConfiguration. An
 * explicitly configured class takes priority and is built reflectively with the column id. Without
 * one, a map-backed column gets a MapValueFactory, and otherwise the configured factory type
 * selects a property-based or default factory. Every branch that builds nothing returns null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory.AbstractCellValueFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory.DefaultCellValueFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory.PropertyCellValueFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.lang.reflect.Constructor;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.MapValueFactory;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTableCellValueFactoryManager<T, M> implements Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<M>>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTableCellValueFactoryManager.class);

    @Override
    public Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<M>> call(final TableColumnConfiguration columnConfiguration) {
        final ITXTableViewColumn.CellValueFactoryType cellValueFactoryType = columnConfiguration.getCellValueFactoryType();
        final String columnId = columnConfiguration.getId();
        Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<M>> cellValueFactory = null;

        // Void.class counts the same as no class, so it falls through to the map and type rules.
        if (columnConfiguration.getCellValueFactoryClass() != null && columnConfiguration.getCellValueFactoryClass() != Void.class) {
            final Class<?> cellValueFactoryClass = columnConfiguration.getCellValueFactoryClass();
            try {
                // Only subtypes of these two bases are built; getConstructor finds public
                // constructors only, so the class needs a public constructor taking one String,
                // which receives the column id.
                if (AbstractCellRenderer.class.isAssignableFrom(cellValueFactoryClass) || AbstractCellValueFactory.class.isAssignableFrom(cellValueFactoryClass)) {
                    final Constructor<?> constructor = cellValueFactoryClass.getConstructor(String.class);
                    return (Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<M>>) constructor.newInstance(columnId);
                }
                // Any other class is only logged, and the method goes on to return the null it
                // started with.
                final StringBuilder msg = new StringBuilder();
                msg.append("Can not assign cellValueFactoryClass with provided class type: ").append(cellValueFactoryClass);
                msg.append(". CellValueFactoryClass must extend AbstractCellRenderer class");
                LOGGER.warn(msg.toString());
            } catch (final Exception e) {
                // Reflection failures are logged with their cause, and null is returned.
                LOGGER.error("Impossible create cellValueFactory with provided class: " + cellValueFactoryClass, e);
            }
        } else {
            // The map flag is checked before the type, so a map column ignores its cell value
            // factory type.
            if (columnConfiguration.isMapValueFactory()) {
                return (Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<M>>) new MapValueFactory(columnId);
            }

            // Example: a column with id "name" and type INTEGER gets a DefaultCellValueFactory for
            // "name"; with a null id it gets null.
            switch (cellValueFactoryType) {
                case PROPERTY_VALUE: {
                    // It means that the user wants to use a PropertyValueFactory
                    if (columnId != null) {
                        cellValueFactory = new PropertyCellValueFactory<>(columnId);
                    }
                    break;
                }
                case DOUBLE:
                case INTEGER:
                case BIGDECIMAL:
                case LONG:
                case SHORT:
                case DATE:
                case DEFAULT: {
                    if (columnId != null) {
                        cellValueFactory = new DefaultCellValueFactory<>(columnId);
                    }
                    break;
                }
                // Types not listed above leave the factory null.
                default:
                    break;
            }
        }
        return cellValueFactory;
    }

}
