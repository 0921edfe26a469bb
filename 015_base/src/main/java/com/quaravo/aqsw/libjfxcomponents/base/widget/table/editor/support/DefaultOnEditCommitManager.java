/*
 * Supplies the edit-commit handler for a column configuration. A configured handler class
 * extending AbstractOnEditCommitEvent is built by reflection from its TableColumnConfiguration
 * constructor. With no class, or Void, one lazily built default handler is shared by every column
 * this manager serves; it writes the committed value into the row object's property named by the
 * column id. A class that does not qualify or cannot be built is logged and yields null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.lang.reflect.Constructor;

import javafx.beans.property.Property;
import javafx.event.EventHandler;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultOnEditCommitManager<T, M>
    implements Callback<TableColumnConfiguration, EventHandler<CellEditEvent<T, M>>> {

  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultOnEditCommitManager.class);

  private EventHandler<CellEditEvent<T, M>> defaultEditCommitHandler = null;

  @Override
  public EventHandler<CellEditEvent<T, M>> call(final TableColumnConfiguration columnConfiguration) {

    EventHandler<CellEditEvent<T, M>> onEditCommit = null;

    // Void.class counts as no class configured, just like null.
    if (columnConfiguration.getOnEditCommitClass() != null
        && columnConfiguration.getOnEditCommitClass() != Void.class) {
      Class<?> onEditCommitClass = columnConfiguration.getOnEditCommitClass();
      try {
        if (AbstractOnEditCommitEvent.class.isAssignableFrom(onEditCommitClass)) {
          Constructor<?> constructor =
              onEditCommitClass.getConstructor(TableColumnConfiguration.class);
          return (EventHandler<CellEditEvent<T, M>>) constructor.newInstance(columnConfiguration);
        } else {
          StringBuilder msg = new StringBuilder();
          msg.append("Can not assign onEditCommitClass with provided class type: ");
          msg.append(onEditCommitClass);
          msg.append("onEditCommitClass must extend AbstractOnEditCommitEvent class");
          LOGGER.warn(msg.toString());
        }
      } catch (Exception e) {
        LOGGER.error("Impossible create onEditCommit with provided class: " + onEditCommitClass, e);
      }
    } else {
      return defaultEditCommitHandlerProperty();
    }
    // Reached only after a warning or an exception was logged, so the column gets null from here.
    return onEditCommit;
  }

  public EventHandler<CellEditEvent<T, M>> defaultEditCommitHandlerProperty() {
    if (defaultEditCommitHandler == null) {
      defaultEditCommitHandler =
          event -> {
            Object rowValue = event.getRowValue();
            if (rowValue == null) {
              return;
            }
            // The column id is used as the property name on the row; with no matching property the
            // edit is dropped.
            Property property =
                PropertyUtils.findProperty(rowValue, event.getTableColumn().getId());
            if (property != null) {
              try {
                property.setValue(event.getNewValue());
              } catch (ClassCastException e) {
                // If the property rejects the value's type, the value's string form is written
                // instead.
                property.setValue(event.getNewValue().toString());
              }
            }
          };
    }
    return defaultEditCommitHandler;
  }
}
