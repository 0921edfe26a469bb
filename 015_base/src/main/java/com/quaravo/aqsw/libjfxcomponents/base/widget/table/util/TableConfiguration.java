/*
 * Collects table-level settings: editable and expandable flags, the ordered column configurations,
 * string lists for excluded and sorted columns, and the extension classes to apply. Both
 * constructors leave a non-null columns list in place. Setters replace a list wholesale, taking
 * either an array that is wrapped in a new list or a list that is stored as given. The add methods
 * append to the current list, ignore null and return this for chaining.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableConfiguration.class);

    private boolean editable = false;
    private boolean expandable = false;
    private ObservableList<TableColumnConfiguration> columns = FXCollections.observableArrayList();
    private ObservableList<String> excludeColumns = FXCollections.observableArrayList();
    private ObservableList<Class<? extends ITXTableExtension>> extensions = FXCollections.observableArrayList();
    private ObservableList<String> sortColumns = FXCollections.observableArrayList();

    public TableConfiguration() {
        this(FXCollections.observableArrayList());
    }

    /**
     * A null argument is replaced by an empty list; a non-null list is stored itself rather than
     * copied.
     */
    public TableConfiguration(final ObservableList<TableColumnConfiguration> columns) {
        this.columns = columns;
        if (this.columns == null) {
            this.columns = FXCollections.observableArrayList();
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(final boolean editable) {
        this.editable = editable;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(final boolean expandable) {
        this.expandable = expandable;
    }

    public ObservableList<TableColumnConfiguration> getColumns() {
        return columns;
    }

    /**
     * Linear search in list order: with duplicate ids the first match wins. Columns with a null id
     * are skipped, and the result is null when nothing matches, including when id is null.
     */
    public TableColumnConfiguration getColumnById(final String id) {
        return columns.stream()
                .filter(col -> col.getId() != null && col.getId().equals(id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Stores the list as given, without the null replacement done by the constructor.
     */
    public void setColumns(final ObservableList<TableColumnConfiguration> columns) {
        this.columns = columns;
    }

    /**
     * A column with a null or empty id is still added after the warning.
     */
    public TableConfiguration addColumn(final TableColumnConfiguration column) {
        if (column != null) {
            if (null == column.getId() || column.getId().isEmpty()) {
                LOGGER.warn("There isn't 'id-column'. The column cannot be rendered. Check your column conf");
            }
            columns.add(column);
        }
        return this;
    }

    public ObservableList<String> getExcludeColumns() {
        return excludeColumns;
    }

    /**
     * The array overloads wrap their input in a new observable list, while the list overloads keep
     * the caller's list object.
     */
    public void setExcludeColumns(final String[] excludeColumns) {
        this.excludeColumns = FXCollections.observableArrayList(excludeColumns);
    }

    public void setExcludeColumns(final ObservableList<String> excludeColumns) {
        this.excludeColumns = excludeColumns;
    }

    public ObservableList<String> getSortColumns() {
        return sortColumns;
    }

    public void setSortColumns(final String[] sortColumns) {
        this.sortColumns = FXCollections.observableArrayList(sortColumns);
    }

    public void setSortColumns(final ObservableList<String> sortColumns) {
        this.sortColumns = sortColumns;
    }

    /**
     * Null is ignored and duplicates are kept.
     */
    public TableConfiguration addExcludeColumn(final String column) {
        if (column != null) {
            excludeColumns.add(column);
        }
        return this;
    }

    public ObservableList<Class<? extends ITXTableExtension>> getExtensions() {
        return extensions;
    }

    public void setExtensions(final ObservableList<Class<? extends ITXTableExtension>> extensions) {
        this.extensions = extensions;
    }

    public void setExtensions(final Class<? extends ITXTableExtension>[] extensions) {
        this.extensions = FXCollections.observableArrayList(extensions);
    }

    /**
     * Null is ignored and the same extension class can be added more than once.
     */
    public TableConfiguration addExtension(final Class<? extends ITXTableExtension> extension) {
        if (extension != null) {
            extensions.add(extension);
        }
        return this;
    }

}
