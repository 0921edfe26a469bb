/*
 * Turns a column configuration into a cell factory callback. A configured cellFactoryClass that
 * extends AbstractCellCallback is built by reflection from its TableColumnConfiguration
 * constructor. Otherwise the configuration's CellFactoryType selects one of the built-in callbacks
 * through protected get methods that subclasses can override. A class that does not qualify or
 * fails to build is logged and yields null, and a null configuration yields null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.lang.reflect.Constructor;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTableCellFactoryManager<T>
    implements Callback<
        TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>> {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(DefaultTableCellFactoryManager.class);

  @Override
  public Callback<TableColumn<T, ?>, TableCell<T, ?>> call(
      final TableColumnConfiguration columnConfiguration) {
    // A null configuration returns no factory at once, so createTableCellCallback sees a null only
    // when a subclass calls it directly.
    if (columnConfiguration == null) {
      return null;
    } else {
      return createTableCellCallback(columnConfiguration);
    }
  }

  protected Callback<TableColumn<T, ?>, TableCell<T, ?>> createTableCellCallback(
      final TableColumnConfiguration columnConfiguration) {

    Callback<TableColumn<T, ?>, TableCell<T, ?>> cellFactory = null;
    ITXTableViewColumn.CellFactoryType cellFactoryType;
    // For a null configuration the DEFAULT type is used, and the default callback is then built
    // with a null configuration.
    if (columnConfiguration == null) {
      cellFactoryType = ITXTableViewColumn.CellFactoryType.DEFAULT;
    } else {
      // Void.class is treated like null, so the type-based selection below applies.
      if (columnConfiguration.getCellFactoryClass() != null
          && columnConfiguration.getCellFactoryClass() != Void.class) {
        Class<?> cellFactoryClass = columnConfiguration.getCellFactoryClass();
        try {

          // getConstructor finds only public constructors, so the class needs a public one taking
          // exactly a TableColumnConfiguration; otherwise the exception branch logs and returns
          // null.
          if (AbstractCellCallback.class.isAssignableFrom(cellFactoryClass)) {
            Constructor<?> constructor =
                cellFactoryClass.getConstructor(TableColumnConfiguration.class);
            return (Callback<TableColumn<T, ?>, TableCell<T, ?>>)
                constructor.newInstance(columnConfiguration);
          } else {
            StringBuilder msg = new StringBuilder();
            msg.append("Can not assign cellFactoryClass with provided class type: ");
            msg.append(cellFactoryClass);
            msg.append(". CellFactoryClass must extend AbstractCellRenderer class");
            LOGGER.warn(msg.toString());
            return cellFactory;
          }
        } catch (Exception e) {
          LOGGER.error("Impossible create cellFactory with provided class: " + cellFactoryClass, e);
          return cellFactory;
        }
      } else {
        // The type is consulted only when no custom class is configured, so a custom class always
        // takes precedence over it.
        cellFactoryType = columnConfiguration.getCellFactoryType();
      }
    }

    switch (cellFactoryType) {
      case DEFAULT:
        cellFactory = getDefaultTableCellCallback(columnConfiguration);
        break;
      case AUTO:
        cellFactory = getAutoTableCellCallback(columnConfiguration);
        break;
      case CURRENCY:
        cellFactory = getCurrencyTableCellCallback(columnConfiguration);
        break;
      case PERCENTAGE:
        cellFactory = getPercentageTableCellCallback(columnConfiguration);
        break;
      // Any other type value leaves cellFactory null.
      default:
        break;
    }

    return cellFactory;
  }

  /**
   * Each built-in type has its own hook, so a subclass can replace one kind of callback without
   * touching the selection logic.
   */
  protected Callback<TableColumn<T, ?>, TableCell<T, ?>> getDefaultTableCellCallback(
      final TableColumnConfiguration columnConfiguration) {
    return new DefaultTableCellCallback<>(columnConfiguration);
  }

  protected Callback<TableColumn<T, ?>, TableCell<T, ?>> getAutoTableCellCallback(
      final TableColumnConfiguration columnConfiguration) {
    return new AutoTableCellCallback<>(columnConfiguration);
  }

  protected Callback<TableColumn<T, ?>, TableCell<T, ?>> getPercentageTableCellCallback(
      final TableColumnConfiguration columnConfiguration) {
    return new PercentageTableCellCallback<>(columnConfiguration);
  }

  protected Callback<TableColumn<T, ?>, TableCell<T, ?>> getCurrencyTableCellCallback(
      final TableColumnConfiguration columnConfiguration) {
    return new CurrencyTableCellCallback<>(columnConfiguration);
  }
}
