package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javafx.scene.control.Cell;
import javafx.util.StringConverter;

/**
 * Helpers of the cell factories: the value type of a column and its kind (number, boolean, date), and
 * the text a cell shows.
 */
public class ColumnCellUtils {

    private ColumnCellUtils() {
        // Static helpers only
    }

    /**
     * The value type of the column (the bean property's type), or null when the configuration has none.
     */
    public static Class<?> getType(final TableColumnConfiguration columnConfiguration) {
        return columnConfiguration != null ? columnConfiguration.getType() : null;
    }

    /**
     * True for Number subclasses and the numeric primitives.
     */
    public static boolean isNumber(final Class<?> type) {
        return type != null && (Number.class.isAssignableFrom(type) || type == int.class || type == long.class
                || type == double.class || type == float.class || type == short.class || type == byte.class);
    }

    public static boolean isBoolean(final Class<?> type) {
        return type == Boolean.class || type == boolean.class;
    }

    /**
     * True for Date (and its subclasses), LocalDate and LocalDateTime.
     */
    public static boolean isDate(final Class<?> type) {
        return type != null && (Date.class.isAssignableFrom(type) || type == LocalDate.class || type == LocalDateTime.class);
    }

    /**
     * The cell's text: the item through the converter when there is one, else the item's toString, or "" for no item.
     */
    public static <T> String getItemText(final Cell<T> cell, final StringConverter<T> converter) {
        if (converter != null) {
            return converter.toString(cell.getItem());
        }
        return cell.getItem() != null ? cell.getItem().toString() : "";
    }
}
