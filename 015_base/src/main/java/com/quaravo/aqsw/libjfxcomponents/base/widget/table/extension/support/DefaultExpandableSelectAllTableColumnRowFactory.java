/*
 * Builds the rows of a TableView as expandable rows. Each row gets the nested-table factory, data
 * provider, height calculator and expand predicate that are stored in this factory when the row is
 * made, and then it is tied to the select-all extension. When the extension's disable-unselectable
 * option is on, a row is disabled if the activable selection model rejects its index. That check
 * runs again when the row's index changes, when a CALLBACK_CHANGED NotifierEvent reaches the
 * table, and when the option is toggled. Mouse filters enforce select-only-by-check mode, and a
 * click handler focuses the clicked cell or starts editing it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpandableTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ActivableTableSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;

import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * Crea una fila expandible con todo su configuración
 *
 * @param <T>
 * @param <M>
 * @param <S>
 */
public class DefaultExpandableSelectAllTableColumnRowFactory<T, M, S extends ITXTableView<M>> implements Callback<TableView<T>, ITXExpandableTableRow<T, M, S>> {

    /**
     * Nested tavlr factory
     */
    private Callback<ITXTableRow<T>, S> nestedTableFactory;
    /**
     * Nested table data provider
     */
    private Callback<T, ObservableList<M>> nestedTableDataProvider;
    /**
     * Nested table height calculator
     */
    private Callback<S, Double> nestedTableHeightCalculator;
    /**
     * Expandable row predicate
     */
    private Predicate<T> expandableRowPredicate;
    /**
     * Activable selection model
     */
    ActivableTableSelectionModel activableSelectionModel;
    /**
     * SelectALl tableo entesnion
     */
    DefaultSelectAllColumnTableExtension selectAllExt;

    /**
     * Contructor
     *
     * @param activableSelectionModel
     * @param selectAllExt
     */
    public DefaultExpandableSelectAllTableColumnRowFactory(ActivableTableSelectionModel activableSelectionModel, DefaultSelectAllColumnTableExtension selectAllExt) {
        // Each factory keeps its own model, used by the rows it creates.
        this.activableSelectionModel = activableSelectionModel;
        this.selectAllExt = selectAllExt;
    }

    @Override
    public ITXExpandableTableRow<T, M, S> call(TableView<T> table) {
        // Each row receives the current field values. Calling a setter later changes only rows
        // created after that call.
        ITXExpandableTableRow<T, M, S> row = new ITXExpandableTableRow<>();
        row.setNestedTableFactory(nestedTableFactory);
        row.setNestedTableDataProvider(nestedTableDataProvider);
        row.setNestedTableHeightCalculator(nestedTableHeightCalculator);
        row.setPredicate(expandableRowPredicate);

        // TableView reuses row objects for different indices, so the disabled state must be
        // recomputed each time this row's index changes.
        row.indexProperty().addListener((InvalidationListener) inv -> {
            if (selectAllExt.isDisableUnselectableRows()) {
                row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
            }
        });

        EventHandler<NotifierEvent> callbackChangedHandler = (NotifierEvent evt) -> {
            try {
                if (selectAllExt.isDisableUnselectableRows()) {
                    row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
                }
            } catch (NullPointerException e) {
            }
        };
        // The table holds only a WeakEventHandler. Keeping the strong reference in the row's
        // properties lets the handler live exactly as long as the row, and the table never keeps a
        // discarded row alive.
        row.getProperties().put("callbackChangedHandler", callbackChangedHandler);
        table.addEventHandler(NotifierEvent.CALLBACK_CHANGED, new WeakEventHandler<>(callbackChangedHandler));

        // This acts only when the selection model has a selectability callback set; otherwise the
        // row's disabled state is left untouched. Turning the option on applies canSelectIndex,
        // and turning it off re-enables the row.
        ChangeListener<Boolean> disableUnselectableListener = (observable, oldValue, newValue) -> {
            if (selectAllExt.getSelectionModel().isCallbackSet()) {
                if (newValue) {
                    try {
                        row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
                    } catch (NullPointerException e) {
                    }
                } else {
                    row.setDisable(false);
                }
            }
        };
        // This follows the same weak-listener pattern as the CALLBACK_CHANGED handler: the row
        // owns the listener, and the property holds it only weakly.
        row.getProperties().put("disableUnselectableListener", disableUnselectableListener);
        selectAllExt.disableUnselectableRowsProperty().addListener(new WeakChangeListener<>(disableUnselectableListener));

        // Filters run before handlers, so consuming the click here in select-only-by-check mode
        // also stops the row's onMouseClicked handler below.
        row.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> {
            if (selectAllExt.isSelectOnlyByCheck()) {
                e.consume();
            }
        });

        // In select-only-by-check mode, a primary press on any cell outside the column with id
        // "selectAllColumn" is consumed so the default press-to-select does not happen. Focus is
        // still given to the table. Presses that do not land on a cell, or on its direct child,
        // pass through.
        row.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
            TableCell<T, ?> cell = getCell(e);
            if (e.getButton() == MouseButton.PRIMARY
                    && selectAllExt.isSelectOnlyByCheck()
                    && cell != null && !"selectAllColumn".equals(cell.getTableColumn().getId())) {
                table.requestFocus();
                e.consume();
            }
        });

        // A first primary click on an unfocused row focuses the cell; for example, it focuses row
        // 3, column A. A later click on a node inside a cell of that focused row, such as its
        // text, calls edit(3, A). A click on the cell itself does not start editing.
        row.setOnMouseClicked(e -> {
            if (MouseButton.PRIMARY != e.getButton()){
                return;
            }
            TableCell<T, ?> cell = getCell(e);
            if (cell != null) {
                TableView<T> tableView = cell.getTableView();
                TablePosition position = new TablePosition<>(tableView, row.getIndex(), cell.getTableColumn());
                if (!tableView.getFocusModel().isFocused(position.getRow()) ){
                    tableView.getFocusModel().focus(position);
                } else if (!TableCell.class.isAssignableFrom(e.getTarget().getClass())){
                    tableView.edit(position.getRow(), position.getTableColumn());
                }
            }
        });

        return row;
    }

    public Callback<ITXTableRow<T>, S> getNestedTableFactory() {
        return nestedTableFactory;
    }

    public void setNestedTableFactory(Callback<ITXTableRow<T>, S> nestedTableFactory) {
        this.nestedTableFactory = nestedTableFactory;
    }

    public Callback<T, ObservableList<M>> getNestedTableDataProvider() {
        return nestedTableDataProvider;
    }

    public void setNestedTableDataProvider(Callback<T, ObservableList<M>> provider) {
        this.nestedTableDataProvider = provider;
    }

    public Callback<S, Double> getNestedTableHeightCalculator() {
        return nestedTableHeightCalculator;
    }

    public void setNestedTableHeightCalculator(Callback<S, Double> callback) {
        this.nestedTableHeightCalculator = callback;
    }

    public Predicate<T> getExpandableRowPredicate() {
        return expandableRowPredicate;
    }

    public void setExpandableRowPredicate(Predicate<T> predicate) {
        this.expandableRowPredicate = predicate;
    }

    /**
     * Gets the table cell that is the event's target, or the target's parent if that is a table cell.
     *
     * @return the table cell, {@code null} if none is found
     */
    private TableCell<T, ?> getCell(MouseEvent e) {
        // Only the target and its direct parent are checked. A click on a node nested deeper
        // inside a cell yields null.
        TableCell<T, ?> cell = null;
        if (TableCell.class.isAssignableFrom(e.getTarget().getClass())) {
            cell = ((TableCell<T, ?>) e.getTarget());
        } else {
            Node node = ((Node) e.getTarget());
            Node parent = node.getParent();
            if (parent != null && TableCell.class.isAssignableFrom(parent.getClass())) {
                cell = ((TableCell<T, ?>) parent);
            }
        }
        return cell;
    }
}
