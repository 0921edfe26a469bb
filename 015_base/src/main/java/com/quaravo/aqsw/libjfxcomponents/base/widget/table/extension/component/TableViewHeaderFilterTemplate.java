/*
 * Shows items in a table whose first column holds check boxes, and lets them be filtered and
 * selected. buildNode places the check column first, then the custom and simple columns, and wraps
 * the data in a FilteredList inside a SortedList bound to the table's comparator. Check state
 * lives in itemStatusMap, with one BooleanProperty per item; the check cells bind to these
 * properties, and each change notifies delegate.onSelectedItem. filter either passes the first
 * keyword to a hidden filter extension when a page factory is set, or puts a predicate on the
 * FilteredList. In paged mode, configurePaginationExtension prunes unchecked entries and registers
 * new ones each time the value changes.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.HeaderFilterTablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultPaginationITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractHeaderFilterTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.StringConverter;

public class TableViewHeaderFilterTemplate<T> extends AbstractHeaderFilterTemplate<T, ObservableList<T>, T, TableColumn<T, ?>> {

    private final ITXTableView<T> table;

    private List<TableColumn<T, ?>> customColumns;

    private List<SimpleColumnInfo> simpleColumns;

    /**
     * Toggling this property re-applies the last keyword list through caseSensitiveListener.
     */
    private final BooleanProperty caseSensitive = new SimpleBooleanProperty(false);

    /**
     * Holds the keywords last applied in unpaged mode, so a change of case sensitivity can filter
     * again with them.
     */
    private List<String> currentFilterKeyboard = new ArrayList<>();

    /**
     * Kept as a field so updateCheckColumn can install a new cell factory on the same column.
     */
    private TableColumn<T, Boolean> checkColumn;

    /**
     * Only assigned in configurePaginationExtension; filter writes to it whenever a page factory
     * is set.
     */
    private DefaultNotVisibleFilterITXTableExtension notVisibleFilterExtension;

    private final BooleanProperty advancedFiltering = new SimpleBooleanProperty(true);

    /**
     * Stored in a field so that the same listener instance can be removed before it is added
     * again.
     */
    private final InvalidationListener caseSensitiveListener = e -> filter(currentFilterKeyboard);

    /**
     * The LinkedHashMap keeps insertion order, so getSelection returns items in the order they
     * were registered. Entries are keyed by the item, so items that are equal share one check
     * state.
     */
    private final ObservableMap<T, BooleanProperty> itemStatusMap = FXCollections.observableMap(new LinkedHashMap<T, BooleanProperty>());

    public TableViewHeaderFilterTemplate() {
        table = new ITXTableView<>();
        table.setId("tableView");
        table.getStyleClass().add("headerfiltertable");
        // A CheckBoxTableCell can only be toggled when the table, the column and the cell are all
        // editable, so the table itself must be editable.
        table.getField().setEditable(true);
        table.setPrefHeight(250);
    }

    @Override
    public Node buildNode(List<T> data) {

        // Clearing first keeps repeated calls from duplicating columns, and it ensures the check
        // column sits at index 0.
        table.getField().getColumns().clear();
        table.getField().getColumns().add(createCheckColumn());
        List<TableColumn<T, ?>> columns = new ArrayList<>();

        if (customColumns != null) {
            columns.addAll(customColumns);
        }
        if (simpleColumns != null) {
            for (SimpleColumnInfo columnInfo : simpleColumns) {
                TableColumn<T, Object> simpleColumn = new TableColumn<>(columnInfo.getColumnName());
                simpleColumn.setCellValueFactory(new PropertyValueFactory<>(columnInfo.getColumnProperty()));
                // getOrder() is 1-based. For example, with two custom columns, order 1 inserts at
                // index 0 and order 2 at index 1, while order 3, or a null order, appends at the
                // end.
                if (columnInfo.getOrder() != null && columnInfo.getOrder() <= columns.size()) {
                    columns.add(columnInfo.getOrder() - 1, simpleColumn);
                } else columns.add(simpleColumn);
            }
        }
        table.getField().getColumns().addAll(columns);
        // The data is copied into a new list. The FilteredList starts by passing every item, and
        // the SortedList on top follows the column header sorting. filter() depends on this
        // layering to find the FilteredList as the source of the table value.
        FilteredList<T> filteredData = new FilteredList<>(FXCollections.observableArrayList(data), p -> true);
        SortedList<T> sortedData = new SortedList<>(filteredData);
        sortedData.comparatorProperty().bind(table.getField().comparatorProperty());
        table.setValue(sortedData);
        // Every data column joins the sort order, so the view starts sorted by them; the check
        // column is not included.
        table.getField().getSortOrder().addAll(columns);
        // The listener is registered once, even when buildNode is called again.
        caseSensitive.removeListener(caseSensitiveListener);
        caseSensitive.addListener(caseSensitiveListener);
        // Each row currently shown gets a new unchecked property. Because put replaces any
        // existing entry, calling buildNode again resets all checks.
        for (T item : table.getValue()) {
            itemStatusMap.put(item, new SimpleBooleanProperty(false));
            itemStatusMap.get(item).addListener((InvalidationListener) e -> delegate.onSelectedItem(item, itemStatusMap.get(item).get()));
        }

        return table;
    }

    @Override
    public List<T> getSelection() {
        // Collects the checked keys by walking the map in insertion order, including items that
        // the filter is currently hiding.
        List<T> items = new ArrayList<>();
        itemStatusMap.keySet()
                .stream()
                .filter(e -> itemStatusMap.get(e).get())
                .forEach(items::add);
        return items;
    }

    @Override
    public void setSelection(Collection<T> itemsToSelect) {
        // Null or empty input clears every check. Otherwise items are only checked, never
        // unchecked. Items not yet in the map are added with the listener that notifies the
        // delegate.
        if (itemsToSelect != null && !itemsToSelect.isEmpty()) {
            itemsToSelect.forEach(
                    e -> {
                        if (!itemStatusMap.containsKey(e)) {
                            itemStatusMap.put(e, new SimpleBooleanProperty(false));
                            itemStatusMap.get(e).addListener((InvalidationListener) d -> delegate.onSelectedItem(e, itemStatusMap.get(e).get()));
                        }
                        itemStatusMap.get(e).set(true);
                    }
            );
        } else {
            itemStatusMap.forEach((key, value) -> value.set(false));
        }
    }

    @Override
    public void selectAll() {
        // Passes the current table value, which holds only the rows that pass the unpaged filter,
        // so hidden items keep their state.
        setSelection(table.getValue());
    }

    @Override
    public void swapSelection() {
        // Flips every entry in the map, including filtered-out items, and each flip notifies the
        // delegate.
        itemStatusMap.forEach((key, value) -> value.set(!value.get()));
    }

    @Override
    public void filter(final List<String> keywords) {
        // In paged mode only the first keyword reaches the hidden filter extension. A null or
        // empty list clears the filter text.
        if (getHeaderFilterPageFactory() != null) {
            notVisibleFilterExtension.setFilterText(keywords == null || keywords.isEmpty() ? "" : keywords.get(0));
        } else {
            // Stored before the checks below, so a later change of case sensitivity replays these
            // keywords.
            currentFilterKeyboard = keywords;
            ObservableList<T> oList = table.getValue();
            // If the table value is not a transformation list over a FilteredList, as buildNode
            // creates, nothing is filtered.
            if (oList instanceof TransformationList<?, ?>) {
                @SuppressWarnings("unchecked") TransformationList<T, ?> dataList
                        = (TransformationList<T, ?>) oList;
                if (dataList.getSource() instanceof FilteredList<?>) {
                    @SuppressWarnings("unchecked") final FilteredList<T> filteredData
                            = (FilteredList<T>) dataList.getSource();
                    // Every column except the check column is searched. Each one is paired with a
                    // sample cell so that its converter can render values the way the table shows
                    // them.
                    final Map<TableColumn<T, ?>, ITXTableCell> columnsToSearch = new HashMap<>();
                    table
                            .getField()
                            .getColumns()
                            .stream()
                            .filter(column -> !"selection_filter_check_column".equals(column.getId()))
                            .forEach(column -> columnsToSearch.put(column, getITXTableCell(column)));
                    if (keywords == null || keywords.isEmpty()) {
                        filteredData.setPredicate(p -> true);
                        return;
                    }
                    // A row passes if any keyword occurs in any searched column; a null or empty
                    // keyword lets every row pass. For example, with keywords ["ab", "x"], a row
                    // rendered as "Cabin" passes without case sensitivity because "cabin" contains
                    // "ab".
                    filteredData.setPredicate(p -> {
                        boolean result = false;
                        keyLoop:
                        for (final String key : keywords) {
                            if (key == null || key.length() == 0) {
                                result = true;
                                break;
                            }
                            for (final Map.Entry<TableColumn<T, ?>, ITXTableCell> entry : columnsToSearch.entrySet()) {
                                // The cell value is read from the source element equal to p, found
                                // with indexOf.
                                final Object cellData = entry
                                        .getKey()
                                        .getCellData(filteredData.getSource().get(filteredData.getSource().indexOf(p)));
                                if (cellData == null) {
                                    // Empty keywords have already returned true above, so a null
                                    // cell value never matches here.
                                    result = key.isEmpty();
                                } else {
                                    result = evaluateCell(entry.getValue(), cellData, key);
                                }
                                if (result) {
                                    break keyLoop;
                                }
                            }
                        }
                        return result;
                    });
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void configurePaginationExtension() {

        // The hidden extension contributes no node but keeps the parent's filter behaviour;
        // filter() feeds it the keyword text.
        notVisibleFilterExtension = new DefaultNotVisibleFilterITXTableExtension();
        table.addExtension(notVisibleFilterExtension);
        DefaultPaginationITXTableExtension<T,
                HeaderFilterTablePaginationRequest<T, T, TableColumn<T, ?>>,
                PaginationResult<ObservableList<T>>
                > defaultPaginationITXTableExtension = new DefaultPaginationITXTableExtension<>();
        table.addExtension(defaultPaginationITXTableExtension);
        // The pagination is attached to whichever column is last at this point, so at least one
        // column must already exist, otherwise get(-1) throws.
        String id = table.getField().getColumns().get(table.getField().getColumns().size() - 1).getId();
        defaultPaginationITXTableExtension.setColumnHeader(id);
        defaultPaginationITXTableExtension.getPagination().getStyleClass().add("header-filter-pagination");
        defaultPaginationITXTableExtension.setPageFactory(getHeaderFilterPageFactory());
        defaultPaginationITXTableExtension.setShowRowsPerPageSelector(true);
        defaultPaginationITXTableExtension.setShowRowCounterLabel(false);
        defaultPaginationITXTableExtension.setRowsPerPageText("Elem. p\u00e1g:");
        // Checked entries survive a page change and unchecked ones are dropped. For example, with
        // A checked and B unchecked on page 1, and C and D on page 2, the map becomes A, C, D.
        table.valueProperty().addListener((InvalidationListener) e -> {
            // Drop unselected entries and register the items of the new value
            List<T> itemsToRemove = new ArrayList<>();
            itemStatusMap.forEach((k, v) -> {
                if (!v.get()) {
                    itemsToRemove.add(k);
                }
            });
            itemsToRemove.forEach(itemStatusMap::remove);
            for (T item : table.getValue()) {
                if (!itemStatusMap.containsKey(item)) {
                    itemStatusMap.put(item, new SimpleBooleanProperty(false));
                    itemStatusMap.get(item).addListener((InvalidationListener) d -> delegate.onSelectedItem(item, itemStatusMap.get(item).get()));
                }
            }
            // Installed last, so the rebuilt check cells bind to the entries just added.
            updateCheckColumn();
        });
    }

    protected boolean evaluateCell(ITXTableCell cell, Object cellData, String key) {

        boolean result = false;

        String renderedValue = null;

        if (cell != null) {
            final StringConverter<Object> converter = cell.getConverter();
            // A cell without a converter renders as "", which contains no non-empty keyword, so
            // such columns never match.
            renderedValue = converter != null ? converter.toString(cellData) : "";
        }

        if (renderedValue != null) {
            result |= caseSensitive().get()
                    ? renderedValue.contains(key)
                    : renderedValue.toLowerCase().contains(key.toLowerCase());
        } else {
            // Reached only when the column's sample cell is not an ITXTableCell; the raw
            // toString() of the value is searched instead.
            result |= caseSensitive().get() ? cellData.toString().contains(key) : cellData.toString().toLowerCase().contains(key.toLowerCase());
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ITXTableCell getITXTableCell(TableColumn column) {
        ITXTableCell itxTableCell = null;
        // The column's cell factory is called to build a throwaway cell, used only to check its
        // type and read its converter; null is returned for other cell types.
        TableCell cell = (TableCell) column.getCellFactory().call(column);
        if (ITXTableCell.class.isAssignableFrom(cell.getClass())) {
            itxTableCell = (ITXTableCell) cell;
        }
        return itxTableCell;
    }

    public void setCustomColumns(List<TableColumn<T, ?>> customColumns) {
        this.customColumns = customColumns;
    }

    public void setSimpleColumns(List<SimpleColumnInfo> simpleColumns) {
        this.simpleColumns = simpleColumns;
    }

    @Override
    public BooleanProperty advancedFiltering() {
        return advancedFiltering;
    }

    @Override
    public BooleanProperty caseSensitive() {
        return caseSensitive;
    }

    /**
     * Keeps the filtering of DefaultFilterITXTableExtension while returning no visible node.
     */
    private class DefaultNotVisibleFilterITXTableExtension extends DefaultFilterITXTableExtension<T> {

        @Override
        public Node buildExtension() {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private TableColumn<T, Boolean> createCheckColumn() {
        checkColumn = new TableColumn<>("");
        checkColumn.setId("selection_filter_check_column");
        checkColumn.setEditable(true);
        checkColumn.setResizable(false);
        // Minimum, preferred and maximum widths are all fixed at 27, which together with
        // setResizable(false) pins the check column's size.
        checkColumn.setMaxWidth(27);
        checkColumn.setPrefWidth(27);
        checkColumn.setMinWidth(27);
        checkColumn.setCellFactory(column -> {
            CheckBoxTableCell<T, Boolean> cell = new CheckBoxTableCell<>();
            // The callback maps the row index to the item in the current table value and returns
            // that item's map property, so the check box and the map share one state.
            cell.setSelectedStateCallback(index -> {
                T item = table.getValue().get(index);
                return itemStatusMap.get(item);
            });
            return cell;
        });
        checkColumn.setCellValueFactory(new PropertyValueFactory("selected"));
        return checkColumn;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateCheckColumn() {
        // Assigning a new factory makes the table rebuild its check cells, which then look up the
        // current map entries.
        checkColumn.setCellFactory(column -> {
            CheckBoxTableCell<T, Boolean> cell = new CheckBoxTableCell<>();
            cell.setSelectedStateCallback(index -> {
                T item = table.getValue().get(index);
                return itemStatusMap.get(item);
            });
            return cell;
        });
        checkColumn.setCellValueFactory(new PropertyValueFactory("selected"));
    }

    @Override
    public void setSelectionMode(SelectionMode mode) {
        table.getField().getSelectionModel().setSelectionMode(mode);
    }

    public SelectionMode getSelectionMode() {
        return table.getField().getSelectionModel().getSelectionMode();
    }

    /**
     * Exposes the underlying TableView so callers can set options such as the column resize policy
     * directly.
     */
    public TableView<T> getTableField() {
        return table.getField();
    }
}
