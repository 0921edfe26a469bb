/*
 * Builds a checkbox-driven list table over the items given to buildNode, where each item's own
 * selected flag is the source of truth and the table's selection model is rebuilt to mirror it.
 * buildNode lays out a fixed-width check column, then custom and simple columns, and wraps the
 * data in a SortedList over a FilteredList. filter later replaces that FilteredList's predicate,
 * and toggling case sensitivity re-runs it with the last keywords. selectAll, swapSelection and
 * setSelection change the beans, notify the delegate per item, then resync the table's selection.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.AbstractVisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.util.TableViewTemplateResizePolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.util.Pair;

/**
 * Template to generate basic list view tables. If you need a more complex table use {@link ITXTableView}
 */
public class TableViewVisualizationTemplate<T extends SelectableBean> extends AbstractVisualizationTemplate<T> {

    /**
     * The wrapper's invertSelection and selectAll are overridden to call back into this template,
     * so bean flags and delegate notifications stay in step with the table.
     */
    private final ITXTableView<T> table;
    private final BooleanProperty caseSensitive = new SimpleBooleanProperty(false);
    private final BooleanProperty advancedFiltering = new SimpleBooleanProperty(true);
    private List<TableColumn<T, ?>> customColumns;
    private List<SimpleColumnInfo> simpleColumns;
    /**
     * Last keywords passed to filter, kept so that a change of caseSensitive can re-apply the same
     * keywords.
     */
    protected List<String> currentFilterKeyboard = new ArrayList<>();

    /**
     * Refers to whichever row getRowFactory created last; the Enter and Space handlers pass this
     * one to ITXCheckBoxCellUtils.
     */
    protected ITXCheckBoxTableRow<T> itxCheckBoxTableRow;

    public TableViewVisualizationTemplate(VisualizationDataExtractor<T> extractor) {
        super(extractor);

        table = new ITXTableView<T>() {
            @Override
            public void invertSelection() {
                TableViewVisualizationTemplate.this.swapSelection();
            }

            @Override
            public void selectAll() {
                TableViewVisualizationTemplate.this.selectAll();
            }
        };
        // A CheckBoxTableCell is only editable when both its table and its column are editable,
        // and the check column is made editable too.
        table.getField().setEditable(true);

        TableViewTemplateResizePolicy tableViewTemplateResizePolicy = new TableViewTemplateResizePolicy();
        table.setColumnResizePolicy(tableViewTemplateResizePolicy);

        table.getField().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setFocusTraversable(false);
        // The factory is called once per row, so each row gets a fresh ITXCheckBoxTableRow built
        // with the delegate current at that moment.
        table.getField().setRowFactory(tableView -> getRowFactory());

        // Re-run the resize policy once the table is attached to a scene
        table.sceneProperty().addListener((ChangeListener<Scene>) (ov, oldScene, newScene) -> {
            if (newScene != null) {
                // The first-run flag is raised for this single call only and lowered right after,
                // so later resizes run with it off.
                tableViewTemplateResizePolicy.setFirstRun(true);
                // A null column and a 0.0 delta ask for a resize that is not tied to any column
                // drag.
                tableViewTemplateResizePolicy.call(new TableView.ResizeFeatures(table.getField(), null, 0.0));
                tableViewTemplateResizePolicy.setFirstRun(false);
            }
        });

        configureListeners();

        table.setCallbackKeyPressed(keyEvent -> {
            switch (keyEvent.getCode()) {
                case SPACE:
                    spaceKeyEvent(keyEvent, table.getField());
                    break;
                case ENTER:
                    enterKeyEvent(keyEvent, table.getField());
                default:
                    break;
            }
            // The event is handed back to the callback's caller; both handlers have already
            // consumed it.
            return keyEvent;
        });
    }

    protected ITXCheckBoxTableRow<T> getRowFactory() {
        // Rows hold the delegate they were built with, which is why addDelegate reinstalls the
        // factory.
        itxCheckBoxTableRow = new ITXCheckBoxTableRow<>(delegate);
        return itxCheckBoxTableRow;
    }

    @Override
    public void addDelegate(VisualizationTemplateDelegate<T> delegate) {
        super.addDelegate(delegate);
        // Reinstalling the factory and refreshing rebuilds the rows so they pick up the newly
        // added delegate; without this, existing rows would keep the delegate they were created
        // with.
        table.getField().setRowFactory(tableView -> getRowFactory());
        table.getField().refresh();
    }

    @Override
    public Node buildNode(List<T> data) {
        // Columns are cleared first, so calling buildNode again replaces the columns instead of
        // appending to them.
        table.getField().getColumns().clear();
        table.getField().getColumns().add(createCheckColumn());

        List<TableColumn<T, ?>> columns = new ArrayList<>();
        if (customColumns != null) {
            columns.addAll(customColumns);
        }
        if (simpleColumns != null) {
            for (SimpleColumnInfo columnInfo : simpleColumns) {
                TableColumn<T, Object> column = new TableColumn<>(columnInfo.getColumnName());
                column.setId(columnInfo.getColumnProperty());
                column.setCellValueFactory(new PropertyValueFactory<>(columnInfo.getColumnProperty()));
                column.setMinWidth(columnInfo.getMinWidth());
                column.setPrefWidth(columnInfo.getPrefWidth());
                column.setMaxWidth(columnInfo.getMaxWidth());

                // getOrder is a 1-based position in the columns collected so far, not counting the
                // check column. Example: with two custom columns, order 1 inserts at index 0 ahead
                // of both, while order 5 against three collected columns fails the size test and
                // the column is appended.
                if (columnInfo.getOrder() != null && columnInfo.getOrder() <= columns.size()) {
                    columns.add(columnInfo.getOrder() - 1, column);
                } else {
                    columns.add(column);
                }
            }
        }

        table.getField().getColumns().addAll(columns);

        // The data is copied into a new observable list, and the always-true predicate shows every
        // item until filter installs another one.
        FilteredList<T> filteredData = new FilteredList<>(FXCollections.observableArrayList(data), p -> true);
        SortedList<T> sortedData = new SortedList<>(filteredData);
        // Binding to the table's comparator lets header clicks re-sort the view, while filter
        // reaches the FilteredList through this SortedList.
        sortedData.comparatorProperty().bind(table.getField().comparatorProperty());

        table.setValue(sortedData);
        // Clears any active header filter when new data is installed.
        clearHeaderFilter();
        return table;
    }

    protected void configureListeners() {
        // Toggling case sensitivity re-runs filter with the stored keywords.
        caseSensitive.addListener((InvalidationListener) e -> filter(currentFilterKeyboard));

        // Each new value list triggers a resync and also gets its own listener, so later changes
        // inside that list, such as filtering or re-sorting, resync the table as well.
        table.valueProperty().addListener((InvalidationListener) e -> {
            updateTemplateSelection();
            table.getValue().addListener((InvalidationListener) d -> {
                updateTemplateSelection();
            });
        });

        table.getField().focusedProperty().addListener((ChangeListener<Boolean>) (ov, oldValue, newValue) -> {
            if (newValue) {
                // Gaining focus scrolls the table back to its first row.
                table.getField().scrollTo(0);
            }
        });
    }

    /**
     * Clears the table selection and reselects the rows whose beans are flagged as selected.
     */
    public void updateTemplateSelection() {
        getTableField().getSelectionModel().clearSelection();
        final ObservableList<T> items = getTableField().getItems();
        if (items.isEmpty()) {
            return;
        }

        // The AtomicInteger is a counter the lambda can mutate; the stream is sequential, so each
        // index matches the item's position in the view. Example: items A (selected), B, C
        // (selected) give selectedRows {0, 2}.
        AtomicInteger index = new AtomicInteger();
        int[] selectedRows = items.stream()
                .map(item -> new Pair<>(item, index.getAndIncrement()))
                .filter(pair -> pair.getKey().getSelected())
                .mapToInt(Pair::getValue)
                .toArray();

        // The index array is computed now but applied on a later FX pulse. The -1 fills the first
        // parameter so that every real index is carried in the array.
        Platform.runLater(() -> {
            getTableField().getSelectionModel().selectIndices(-1, selectedRows);
            // JavaFX 21 throws on an empty index list where JavaFX 8 gave -1.
            ObservableList<Integer> selectedIndices = getTableField().getSelectionModel().getSelectedIndices();
            getTableField().getFocusModel().focus(selectedIndices.isEmpty() ? -1 : selectedIndices.get(0));
        });
    }

    @Override
    public List<T> getSelection() {
        ArrayList<T> items = new ArrayList<>();
        for (T item : table.getValue()) {
            if (item.getSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void setSelection(Collection<T> itemsToSelect) {
        // A non-empty collection only adds selections and leaves other flagged items as they are;
        // null or empty clears every item in the current view.
        if (itemsToSelect != null && !itemsToSelect.isEmpty()) {
            itemsToSelect.forEach(item -> item.setSelected(true));
            itemsToSelect.forEach(item -> delegate.onSelectedItem(item, true));

            //select items on table
            updateTemplateSelection();
        } else {
            // Only items in the current view are unflagged and reported to the delegate.
            for (T item : table.getValue()) {
                item.setSelected(false);
                delegate.onSelectedItem(item, false);
            }
            table.getField().getSelectionModel().clearSelection();
        }
    }

    @Override
    public void selectAll() {
        // Does nothing unless the table is in MULTIPLE selection mode.
        if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
            table.getValue()
                    .stream()
                    .forEach(item -> item.setSelected(true));

            for (T item : table.getValue()) {
                item.setSelected(true);
                delegate.onSelectedItem(item, true);
            }
            table.getField().getSelectionModel().selectAll();
        }
    }

    @Override
    public void swapSelection() {
        // The flags are flipped only in MULTIPLE mode, but updateTemplateSelection runs in either
        // mode and resyncs the table.
        if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
            for (T item : table.getValue()) {
                boolean selected = !item.getSelected();
                item.setSelected(selected);
                delegate.onSelectedItem(item, selected);
            }
        }
        updateTemplateSelection();
    }

    @Override
    public void filter(List<String> keywords) {
        // The keywords are stored before the type checks, so a later case-sensitivity toggle
        // reuses them even if this call applies nothing.
        currentFilterKeyboard = keywords;

        ObservableList<T> oList = table.getValue();
        // Filtering only works on the SortedList-over-FilteredList chain that buildNode installs;
        // any other list is left unfiltered.
        if (!(oList instanceof TransformationList)) {
            return;
        }

        TransformationList<T, ?> dataList = (TransformationList<T, ?>) oList;
        if (dataList.getSource() instanceof FilteredList) {
            FilteredList<T> filteredData = (FilteredList<T>) dataList.getSource();
            // An item stays visible if its representation contains any one keyword, and a null
            // representation counts as empty. Example: for keywords "ab" and "x" and
            // representation "XAB", case-insensitive matching finds "ab" in "xab" and keeps the
            // item, while case-sensitive matching finds neither and hides it.
            filteredData.setPredicate(p -> {
                boolean result;
                if (keywords == null || keywords.isEmpty()) {
                    result = true;
                } else {
                    result = false;
                    for (String key : keywords) {
                        String representation = getExtractor().getRepresentation(p);
                        if (caseSensitive().get()) {
                            representation = (representation != null ? representation : "");
                            result = representation.contains(key);
                        } else {
                            representation = (representation != null ? representation.toLowerCase() : "");
                            result = representation.contains(key.toLowerCase());
                        }
                        if (result) {
                            break;
                        }
                    }
                }
                return result;
            });
        }
    }

    /**
     * Stored only; it takes effect on the next buildNode.
     */
    public void setCustomColumns(List<TableColumn<T, ?>> customColumns) {
        this.customColumns = customColumns;
    }

    /**
     * Stored only; it takes effect on the next buildNode.
     */
    public void setSimpleColumns(List<SimpleColumnInfo> simpleColumns) {
        this.simpleColumns = simpleColumns;
    }

    /**
     * Builds the fixed 26-pixel, non-resizable check column shown first in every built table.
     */
    private TableColumn<T, Boolean> createCheckColumn() {
        TableColumn<T, Boolean> col = new TableColumn<>("");
        col.setEditable(true);
        col.setResizable(false);
        col.setMaxWidth(26.0);
        col.setPrefWidth(26.0);
        col.setMinWidth(26.0);
        col.setCellFactory(tableColumn -> {
            final CheckBoxTableCell<T, Boolean> cell = new CheckBoxTableCell<>();
            cell.setAlignment(Pos.CENTER);

            // The index is a row position, so it is resolved against table.getValue(), the sorted
            // and filtered view, and binds the checkbox to that bean's selectedProperty.
            cell.setSelectedStateCallback((index)
                    -> ((SelectableBean) table.getValue().get(index)).selectedProperty());
            // The checkbox neither takes focus nor receives mouse events, so clicks reach the row.
            // Whenever a cell gets its checkbox and the row's bean is selected, the row is also
            // selected in the table, which keeps the selection in step as cells are reused.
            cell.graphicProperty().addListener((InvalidationListener) e -> {
                if (cell.getGraphic() != null && cell.getGraphic() instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) cell.getGraphic();
                    checkBox.setFocusTraversable(false);
                    checkBox.setMouseTransparent(true);
                    if (cell.getTableRow().getItem() != null && ((SelectableBean) cell.getTableRow().getItem()).getSelected()) {
                        cell.getTableView().getSelectionModel().select(cell.getTableRow().getIndex());
                    }
                }
            });
            return cell;
        });
        // The value factory reads each bean's "selected" property.
        col.setCellValueFactory(new PropertyValueFactory<>("selected"));
        return col;
    }

    protected void clearHeaderFilter() {
        // The extension may not be installed; filters are cleared only when it is present and
        // actively filtering.
        DefaultHeaderFilterITXTableExtension<T> extension = table.getExtension(DefaultHeaderFilterITXTableExtension.class);
        if (extension != null && extension.isFiltering()) {
            extension.clearFilters();
        }
    }

    public TableView<T> getTableField() {
        return table.getField();
    }

    public ITXTableView<T> getITXTableView() {
        return table;
    }

    @Override
    public void setSelectionMode(SelectionMode selectionMode) {
        table.setSelectionMode(selectionMode);
    }

    public SelectionMode getSelectionMode() {
        return table.getSelectionMode();
    }

    @Override
    public BooleanProperty caseSensitive() {
        return caseSensitive;
    }

    @Override
    public BooleanProperty advancedFiltering() {
        return advancedFiltering;
    }

    /**
     * Space behaves exactly like Enter.
     */
    protected void spaceKeyEvent(KeyEvent keyEvent, TableView<T> tableView) {
        enterKeyEvent(keyEvent, tableView);
    }

    protected void enterKeyEvent(KeyEvent keyEvent, TableView<T> tableView) {
        // The event is consumed before the focus check, so the key is consumed even when no row is
        // focused.
        keyEvent.consume();
        if (tableView.getFocusModel().getFocusedItem() != null) {
            // Passes the focused item and its index, together with the row created last, to the
            // shared checkbox handling.
            ITXCheckBoxCellUtils.actionPressedItem(keyEvent,
                    tableView.getFocusModel().getFocusedItem(),
                    tableView.getFocusModel().getFocusedIndex(),
                    itxCheckBoxTableRow);
        }
    }
}
