/*
 * Adds a second, fit-to-rows table under a primary table and fills it with one total row and
 * optional subtotal rows computed from the primary table's items. buildExtensionTable copies the
 * primary table's leaf columns as width-bound columns, adds the row beans and keeps both tables'
 * columns and scroll bars in step; doExtensionLayout puts the result in the skin's bottom grid.
 * autoConfigure reads operable columns from the table's item type and hooks listeners on the table
 * value property, its rows and its check-box cells; these rebind the beans' item lists and refresh
 * the total table. TotalRowCellValueFactory computes each shown value by asking the row bean to
 * calculate for that column. Subclasses supply how rows, items, the value property, resize policy
 * and row-count listeners are reached.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.DefaultTotalRowCellFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.SubtotalRowConfig;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.TotalRowBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.OperableColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.TotalRowUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.AbstractTableCache;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTotalRowITXTableExtension<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>> extends
        ITXTableBaseExtension<CC> implements TotalRowITXTableExtension<T>, ITXExtensionHelp {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTotalRowITXTableExtension.class);

    /**
     * Set by buildExtension and null until then; refreshTotalRowTable and bindSubTotalRowItems
     * check for null, so listeners that fire before the table is built do nothing with it.
     */
    private ITXTableView<TotalRowBean<T>> totalRowTable;
    /**
     * The hierarchy-level-0 row, created in populateTotalTableRow; while it is null,
     * bindTotalRowItems ignores it.
     */
    private TotalRowBean<T> totalRowBean;
    /**
     * One shared factory for every total column; it finds the column's operable info by column id
     * on each call, so one instance is enough.
     */
    private final TotalRowCellValueFactory totalRowCellValueFactory = new TotalRowCellValueFactory();
    /**
     * A single instance is added to and removed from each check-box cell value, so removeListener
     * finds the same object that addListener registered.
     */
    private final InvalidationListener checkCellRefreshTableListener = ob -> refreshTotalRowTable();
    /**
     * Last state derived from the primary horizontal bar: true when its visible amount is above 1,
     * false when it becomes hidden; written only by the listeners in setScrollBarBinding.
     */
    boolean visiblehScrollBarTableRow = false;
    /**
     * Cached by getWeakRowCountListener so the same wrapper is both added and removed.
     */
    private WeakListChangeListener<D> weakRowCountListener;
    /**
     * Cached by getWeakTableValueChangeListener; updateTableItemsListeners relies on getting the
     * same object for add and remove.
     */
    private ChangeListener<B> weakTableValueChangeListener;
    /**
     * Strong reference to the listener built in autoConfigure, which the value property only holds
     * through a WeakInvalidationListener.
     */
    private InvalidationListener tableValuePropertyListener;
    /**
     * Kept in a field because the table value property only gets it through a WeakChangeListener;
     * without this strong reference it could be collected and stop firing. The total and subtotal
     * rows are rebound on every change, but refreshed only when the new value is not null.
     */
    private final ChangeListener<B> tableValueChangeListener = (obs, oV, nV) -> {
        bindTotalRowItems(getTotalRowBean(), null);
        bindSubTotalRowItems();
        if (null != nV) {
            refreshTotalRowTable();
        }
    };

    /**
     * Only the first sub-change of each Change is examined, because next() is called once. When it
     * adds or removes at least one row, the total row is rebound, the check-box listeners are
     * detached and re-attached over the current row range, and the table is redrawn so totals are
     * recalculated.
     */
    private final ListChangeListener<D> rowCountListener = c -> {
        c.next();
        if (c.wasAdded() && c.getAddedSize() > 0 || c.wasRemoved() && c.getRemovedSize() > 0) {
            bindTotalRowItems(getTotalRowBean(), null);
            removeWeakCheckCellListener(getTableValueProperty().get());
            addWeakCheckCellListener(getTableValueProperty().get());
            refreshTotalRowTable();
        }

    };
    private ObjectProperty<ObservableList<OperableColumnInfo<T>>> operableColumns;
    private ObjectProperty<ObservableList<SubtotalRowConfig<T>>> subtotalRowConfigs;
    private ObjectProperty<TotalRowBean.TotalRowLabelBean> totalRowLabel;

    /**
     * CSS class names used on the total table, its rows and scroll bars; setScrollBarBinding also
     * treats the presence of the two scroll-bar classes as a sign that a bar has already been
     * wired.
     */
    private static final String TABLE_VIEW_WITH_TOTAL_ROW_SCROLL_BAR_STYLE = "table-view-with-total-row-scroll-bar";
    private static final String TOTAL_ROW_SCROLL_BAR_STYLE = "total-row-scroll-bar";
    private static final String TOTAL_ROW_STYLE_CLASS = "total-row";
    private static final String TOTAL_ROW_SCROLL_BAR_VERTICAL_STYLE = "total-row-vertical-bar";
    private static final String SUBTOTAL_ROW_STYLE_CLASS = "subtotal-row";
    private static final String TOTAL_TABLE_STYLE_CLASS = "total-table";

    /**
     * Set on a total-table scroll bar when it should be drawn as hidden.
     */
    private static final PseudoClass INVISIBLE_SCROLL_PSEUDO_CLASS_STATE = PseudoClass.getPseudoClass("invisible");

    /**
     * Set on the total table while the primary horizontal scroll bar has a visible amount above 1.
     */
    public static final PseudoClass SCROLLED_PSEUDOCLASS_STATE = PseudoClass.getPseudoClass("scroll");

    public ITXTableView<TotalRowBean<T>> getTotalRowTable() {
        return totalRowTable;
    }

    public TotalRowBean<T> getTotalRowBean() {
        return totalRowBean;
    }

    /**
     * Returns the first operable column info whose id equals the given id, or null when none
     * matches.
     */
    @Override
    public OperableColumnInfo<T> getOperableColumn(final String id) {
        return getOperableColumnInfoById(id);
    }

    @Override
    public final ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.BOTTOM_LEFT;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    /**
     * True, so the skin leaves placement of this extension to doExtensionLayout.
     */
    @Override
    public boolean isDelegateLayoutOnExtension() {
        return true;
    }

    /**
     * Each call builds a new total table and adds it at column 0, row 0 of the skin's bottom grid,
     * spanning 3 columns and 1 row; the skin is cast to ITXAbstractTableViewSkin.
     */
    @Override
    public void doExtensionLayout(final Skin<?> skin) {
        final ITXTableView<?> table = buildExtension();
        final GridPane bottomGrid = ((ITXAbstractTableViewSkin) skin).getBottomGrid();
        bottomGrid.add(table, 0, 0, 3, 1);
    }

    @Override
    public void autoConfigure() {

        // Operable columns are read from the item type first; a non-empty result replaces whatever
        // was set before.
        configureOperableColumnsFromBean();
        // Keeps a weak reference to the value property seen last, so on invalidation the listeners
        // can be moved from that property to the current one. When both are the same property, its
        // listeners are removed and added again, based on the value it holds now.
        final InvalidationListener itemsChangeListener = new InvalidationListener() {

            private WeakReference<ObjectProperty<B>> weakItemsRef = new WeakReference<>(getTableValueProperty());

            @Override
            public void invalidated(final Observable observable) {
                final ObjectProperty<B> oldItems = weakItemsRef.get();
                weakItemsRef = new WeakReference<>(getTableValueProperty());
                final ObjectProperty<B> newItems = getTableValueProperty();
                if (newItems != null) {
                    updateTableItemsListeners(oldItems, newItems);
                }
            }
        };

        // Keeps the listener reachable; it is registered only through the WeakInvalidationListener
        // below.
        tableValuePropertyListener = itemsChangeListener;
        final WeakInvalidationListener weakItemsChangeListener = new WeakInvalidationListener(itemsChangeListener);
        getTableValueProperty().addListener(weakItemsChangeListener);
        // First hookup: there is no earlier property to detach from.
        updateTableItemsListeners(null, getTableValueProperty());
    }

    /**
     * Replaces any previously built total table; later refreshes and rebinding act on the newest
     * one.
     */
    @Override
    public ITXTableView<TotalRowBean<T>> buildExtension() {
        totalRowTable = buildExtensionTable();
        return totalRowTable;
    }

    /**
     * Must run before populateSubTotalTableRows, which only inserts subtotal rows when the table
     * holds exactly this one row. The bean is bound to all items, with no filter.
     */
    protected void populateTotalTableRow(final ITXTableView<TotalRowBean<T>> table) {

        totalRowBean = new TotalRowBean<>();
        totalRowBean.setTotalRowLabel(getTotalRowLabel());
        bindTotalRowItems(totalRowBean, null);
        table.addItem(totalRowBean);

    }

    /**
     * Runs only when the table holds just the total row and configs exist. The config list
     * returned by the property is sorted in place by ascending order (List.sort is stable, so
     * equal orders keep their position), and each subtotal row is inserted at index i, before the
     * total row. Example: configs with orders 2 and 1 give rows [order 1, order 2, total].
     * bindSubTotalRowItems later depends on this same sorted order.
     */
    protected void populateSubTotalTableRows(final ITXTableView<TotalRowBean<T>> table) {
        if (null != table && table.getValue().size() == 1 && !getSubTotalRowConfigs().isEmpty()) {
            final List<SubtotalRowConfig<T>> sortedConfigs = getSubTotalRowConfigs();
            sortedConfigs.sort((config0, config1) -> {
                if (config0.getOrder() < config1.getOrder()) {
                    return -1;
                }
                if (config0.getOrder() > config1.getOrder()) {
                    return 1;
                }
                return 0;
            });
            for (int i = 0; i < sortedConfigs.size(); i++) {
                final SubtotalRowConfig<T> subtotalRowConfig = sortedConfigs.get(i);
                if (null != subtotalRowConfig) {
                    final TotalRowBean<T> subtotalRowBean = new TotalRowBean<>();
                    bindTotalRowItems(subtotalRowBean, subtotalRowConfig.getTableEntityFilter());
                    subtotalRowBean.setTotalRowLabel(subtotalRowConfig.getSubTotalRowLabel());
                    // Level 1 makes the row factory give this row the subtotal style and makes
                    // bindSubTotalRowItems treat it as a subtotal.
                    subtotalRowBean.setHierarchyLevel(1);
                    table.getValue().add(i, subtotalRowBean);
                }
            }
        }
    }

    /**
     * Builds the total table: replaces the field's style classes, sets a row factory and an empty
     * placeholder, copies the resize policy, creates columns and rows, then wires scroll bars,
     * height and column tracking against the primary table.
     */
    protected ITXTableView<TotalRowBean<T>> buildExtensionTable() {
        final ITXTableView<TotalRowBean<T>> totalTable = new ITXTableView<>();
        totalTable.getField().getStyleClass().clear();
        totalTable.getField().getStyleClass().add(TOTAL_TABLE_STYLE_CLASS);
        totalTable.getField().getStyleClass().removeAll("itx-tableview-field");
        totalTable.setFitHeightToRows(true);
        totalTable.getField().getStyleClass().add(TABLE_VIEW_WITH_TOTAL_ROW_SCROLL_BAR_STYLE);
        totalTable.setFitHeightToRows(true);

        // A row gets total-row for level 0 or subtotal-row otherwise; the class is added only when
        // neither is present, so a reused row keeps the class it got first.
        totalTable.getField().setRowFactory(table -> new TableRow<TotalRowBean<T>>() {
            @Override
            protected void updateItem(final TotalRowBean<T> item, final boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    if (!getStyleClass().contains(TOTAL_ROW_STYLE_CLASS)
                            && !getStyleClass().contains(SUBTOTAL_ROW_STYLE_CLASS)) {
                        getStyleClass().add(
                                item.getHierarchyLevel() == 0 ? TOTAL_ROW_STYLE_CLASS : SUBTOTAL_ROW_STYLE_CLASS);
                    }
                }
            }
        });
        // An empty label keeps the table from showing placeholder text when it has no rows.
        totalTable.getField().setPlaceholder(new Label(""));

        bindColumnResizePolicy(totalTable);
        createColumns(totalTable);
        populateTotalTableRow(totalTable);
        populateSubTotalTableRows(totalTable);

        // Whenever the total table's children change, scroll bars are looked up and bound again;
        // the style-class checks in setScrollBarBinding keep listeners from piling up once a bar
        // has been wired.
        totalTable.getChildrenUnmodifiable().addListener((InvalidationListener) observable -> {
            setScrollBarBinding(getTable().getField(), getTotalRowTable().getField());
        });

        final ObservableList<M> tableColumns = getTable().getVisibleTableColumns();

        // Preferred height is row height times row count, e.g. 3 rows (two subtotals and the
        // total) give three row heights.
        totalTable.setPrefHeight(totalTable.getTableRowHeight() * totalTable.getValue().size());
        computeScrollBarHeight(totalTable);
        // Vertical scrolling is blocked on the total-row table
        totalTable.addEventFilter(ScrollEvent.ANY, event -> {
            // Only vertical deltas are consumed, so horizontal scrolling still reaches the table.
            if (event.getDeltaY() != 0) {
                event.consume();
            }
        });

// Listen to any structural changes in primary table to update total-row table if needed
        tableColumns.addListener((ListChangeListener<M>) c -> {

            // Each sub-change builds lists of columns to remove and add. A column that already
            // exists by id counts as moved: it is removed and added again. Columns that are no
            // longer visible in the primary table are dropped. All collected columns are then
            // inserted at the front of the total table's columns, in the order of the added
            // sublist.
            while (c.next()) {

// Check if there was any data change in primary table columns
                final ObservableList<TableColumn<TotalRowBean<T>, ?>> toRemove = FXCollections
                        .observableArrayList();
                final ObservableList<TableColumn<TotalRowBean<T>, ?>> toAdd = FXCollections
                        .observableArrayList();

                if (c.wasAdded()) {
                    int index = 0;
                    for (final M col : c.getAddedSubList()) {

// Check if its an already existing (moved) column
                        final TableColumn<TotalRowBean<T>, ?> tableColumnById = totalTable
                                .getTableColumnById(col.getId());
                        if (tableColumnById != null) {
                            toRemove.add(tableColumnById);
                            toAdd.add(tableColumnById);

// Its a new column
                        } else {
                            final TableColumn<TotalRowBean<T>, ?> newColumn = createNewColumn(col);
                            toAdd.add(index, newColumn);
                        }
                        index++;
                    }
                }

                if (c.wasRemoved()) {
                    for (final M col : c.getRemoved()) {
                        final TableColumn<TotalRowBean<T>, ?> tableColumnById = totalTable
                                .getTableColumnById(col.getId());

// Only remove columns that are no longer visible in the primary table
                        if (!getTable().getVisibleTableColumns().contains(col)) {
                            toRemove.add(tableColumnById);
                        }
                    }
                }

// Remove deleted columns
                totalTable.getField().getColumns().removeAll(toRemove);

// Add all new columns
                totalTable.getField().getColumns().addAll(0, toAdd);
            }
        });

        return totalTable;

    }

    /**
     * Keeps columns that both have operable info and render with a check-box cell. Toggling such a
     * box changes a cell value without adding or removing rows, so the row-count listener would
     * not catch it; these columns get a refresh listener instead.
     */
    protected List<M> getCheckCellColumns(final ObservableList<M> tableColumns) {

        final AbstractTableCache<T, B, D, C, M, SM, FM> tableCache = getTable().createCache();
        return tableColumns.stream().filter(column -> {
            final boolean isOperable = getOperableColumnInfoById(column.getId()) != null;
            final Cell cell = tableCache.getCell(column);
            final boolean hasCheckCell = cell instanceof CheckBoxTableCell
                    || cell instanceof CheckBoxTreeTableCell;
            return isOperable && hasCheckCell;

        }).collect(Collectors.toList());
    }

    /**
     * Sum of the top and bottom border insets, or 0 with no border.
     */
    protected double getTableBorderAmount(final ITXTableViewControl table) {
        if (table.getBorder() != null) {
            final Insets insets = table.getBorder().getInsets();
            return insets.getBottom() + insets.getTop();
        }
        return 0;
    }

    /**
     * Sum of top and bottom padding, or 0 when padding is null.
     */
    protected double getTablePaddingAmount(final ITXTableViewControl table) {
        if (table.getPadding() != null) {
            return table.getPadding().getTop() + table.getPadding().getBottom();
        }
        return 0;
    }

    /**
     * The work is queued with Platform.runLater, so it sees the table after the current event has
     * been handled; the scroll-bar lookups can still return null and are checked.
     */
    protected void computeScrollBarHeight(final ITXTableView totalTable) {
        Platform.runLater(() -> {

// Compute table border height
            final DoubleProperty verticalBorder = new SimpleDoubleProperty(
                    getTableBorderAmount(totalTable.getField()));
            // Padding is zeroed before it is read below, so verticalPadding starts at 0 and only
            // changes if padding is set again later.
            totalTable.getField().setPadding(new Insets(0));

            totalTable.getField().borderProperty().addListener((ob, o, n) -> {
                verticalBorder.set(getTableBorderAmount(totalTable.getField()));
            });

// Compute table padding amount
            final DoubleProperty verticalPadding = new SimpleDoubleProperty(
                    getTablePaddingAmount(totalTable.getField()));

            totalTable.getField().paddingProperty().addListener((ob, o, n) -> {
                verticalPadding.set(getTablePaddingAmount(totalTable.getField()));
            });

// Compute table primary scroll bar height
            final ScrollBar scrollBar = ITXTableViewSkinUtils.getScrollBar(totalTable.getField(),
                    Orientation.HORIZONTAL);

            // Tracks the horizontal bar's height while it is visible and 0 while hidden, so a
            // hidden bar adds no height.
            final DoubleProperty scrollBarHeight = new SimpleDoubleProperty(0);
            if (scrollBar != null) {

                if (scrollBar.isVisible()) {
                    scrollBarHeight.set(scrollBar.getHeight());
                }

                scrollBar.visibleProperty().addListener((ob, o, n) -> {
                    if (n) {
                        scrollBarHeight.set(scrollBar.getHeight());
                    } else {
                        scrollBarHeight.set(0);
                    }
                });

                scrollBar.heightProperty().addListener((ob, o, n) -> {
                    if (scrollBar.isVisible()) {
                        scrollBarHeight.set(n.doubleValue());
                    }
                });
            }

            // The row count is read once here and is not observed. Example: 2 rows, border 1 top
            // and 1 bottom, no visible bar: 0 + 2 + 0 + 48 = 50, and minHeight becomes 48 after
            // subtracting 2.
            final DoubleBinding tableHeight = verticalPadding.add(verticalBorder).add(scrollBarHeight)
                    .add(24 * totalTable.getField().getItems().size());
            totalTable.minHeightProperty().bind(tableHeight.subtract(2));
            // Move the vertical scroll bar of the total-row table out of sight
            final ScrollBar scrollBarV = ITXTableViewSkinUtils.getScrollBar(totalTable.getField(), Orientation.VERTICAL);
            if (scrollBarV != null) {
                // Unmanaged and shifted far left, the vertical bar takes no layout space and is
                // drawn off-screen.
                scrollBarV.setManaged(false);
                scrollBarV.setTranslateX(-4000);
            }
        });
    }

    /**
     * Matches the primary policy by its toString text against the two built-in policies; any other
     * policy leaves the total table's own policy unchanged.
     */
    protected void bindColumnResizePolicy(final ITXTableView<TotalRowBean<T>> totalRowTableParam) {
        final Callback columnResizePolicy = getTableResizePolize();
        if ("unconstrained-resize".equals(columnResizePolicy.toString())) {
            totalRowTableParam.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        } else if ("constrained-resize".equals(columnResizePolicy.toString())) {
            totalRowTableParam.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }
    }

    /**
     * Builds a total column that mirrors a primary column: id, text and resizable are bound, and
     * pref, min and max width are all bound to the source width, so the column always has exactly
     * the source width. Visibility is copied once and then follows true/false changes.
     * Non-operable columns keep the default cell factory and show either the row label or an empty
     * string.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected TableColumn<TotalRowBean<T>, Object> createNewColumn(final M col) {
        final TableColumn<TotalRowBean<T>, Object> column = new TableColumn<>();
        column.idProperty().bind(col.idProperty());
        column.textProperty().bind(col.textProperty());
        column.resizableProperty().bind(col.resizableProperty());
        column.setVisible(col.isVisible());
        column.prefWidthProperty().bind(col.widthProperty());
        column.minWidthProperty().bind(col.widthProperty());
        column.maxWidthProperty().bind(col.widthProperty());
        column.setEditable(false);

// Register a listener to bind visible property of the column
        col.visibleProperty().addListener((ob, o, n) -> {
            if (Boolean.FALSE.equals(o) && Boolean.TRUE.equals(n) || Boolean.TRUE.equals(o) && Boolean.FALSE.equals(n)) {
                column.setVisible(n);
            }
        });

        final OperableColumnInfo<T> operableColumn = getOperableColumnInfoById(col.getId());
        column.setCellValueFactory(totalRowCellValueFactory);

        if (operableColumn != null) {
            final Callback<TableColumn<TotalRowBean<T>, ?>, TableCell<TotalRowBean<T>, ?>> cellFactory = operableColumn
                    .getCellFactory();
            // A custom cell factory from the operable info wins; otherwise a
            // DefaultTotalRowCellFactory formats the total with the column's converter.
            column.setCellFactory(cellFactory != null ? (Callback) cellFactory
                    : param -> new DefaultTotalRowCellFactory<>(operableColumn.getConverter()));
        }

        column.getStyleClass().add("total-cell-renderer");

        return column;
    }

    /**
     * Detaches the shared refresh listener from the cell value of every row index in each
     * check-box column. A list value covers indices 0 to size-1; a tree value covers the count
     * from getTreeListSize, root excluded. Other value types are left alone. All columns of the
     * primary table are checked, not only visible ones.
     */
    protected void removeWeakCheckCellListener(final B value) {

        final List<M> checkCellColumns = getCheckCellColumns(getTable().getColumns());

        for (final M col : checkCellColumns) {

            if (value instanceof ObservableList<?>) {
                final ObservableList<T> items = (ObservableList<T>) value;
                for (int i = 0; i < items.size(); i++) {
                    col.getCellObservableValue(i).removeListener(checkCellRefreshTableListener);
                }
            } else if (value instanceof TreeItem<?>) {
                final TreeItem<T> rootItem = (TreeItem<T>) value;
                final int treeListSize = getTreeListSize(rootItem, false);
                for (int i = 0; i < treeListSize; i++) {
                    col.getCellObservableValue(i).removeListener(checkCellRefreshTableListener);
                }
            }
        }
    }

    /**
     * Mirror of removeWeakCheckCellListener: adds the shared refresh listener over the same index
     * ranges, so a toggle in any covered row redraws the totals.
     */
    protected void addWeakCheckCellListener(final B value) {

        final List<M> checkCellColumns = getCheckCellColumns(getTable().getColumns());

        for (final M col : checkCellColumns) {

            if (value instanceof ObservableList<?>) {
                final ObservableList<T> items = (ObservableList<T>) value;
                for (int i = 0; i < items.size(); i++) {
                    col.getCellObservableValue(i).addListener(checkCellRefreshTableListener);
                }
            } else if (value instanceof TreeItem<?>) {
                final TreeItem<T> rootItem = (TreeItem<T>) value;
                final int treeListSize = getTreeListSize(rootItem, false);
                for (int i = 0; i < treeListSize; i++) {
                    final ObservableValue<?> cellObservableValue = col.getCellObservableValue(i);
                    cellObservableValue.addListener(checkCellRefreshTableListener);
                }
            }
        }
    }

    /**
     * Counts the root's children plus their children, two levels only; deeper descendants are not
     * counted. Example: root with 2 children, the first holding 3 children, one of which holds 4
     * more: 0 + 2 + 3 = 5 without the root, 6 with it.
     */
    protected int getTreeListSize(final TreeItem<T> rootItem, final boolean countRoot) {

        int size = countRoot ? 1 : 0;
        size += rootItem.getChildren().size();
        for (final TreeItem<T> childItem : rootItem.getChildren()) {
            if (!childItem.getChildren().isEmpty()) {
                size += childItem.getChildren().size();
            }
        }
        return size;
    }

    /**
     * Moves the row-count listener from the old table value to the new one; both are cast to B
     * unchecked.
     */
    @Override
    protected void onTableValueModified(final Object oldValue, final Object newValue) {
        removeWeakCountListener((B) oldValue);
        addWeakCountListener((B) newValue);
    }

    /**
     * Detaches the value-change, row-count and check-box listeners from the old property and its
     * current value, then attaches them to the new ones. The cached weak value-change listener
     * makes the remove match the earlier add.
     */
    protected void updateTableItemsListeners(final ObjectProperty<B> oldList, final ObjectProperty<B> newList) {

        if (oldList != null) {
            oldList.removeListener(getWeakTableValueChangeListener());
            removeWeakCountListener(oldList.get());
            removeWeakCheckCellListener(oldList.get());
        }
        if (newList != null) {
            newList.addListener(getWeakTableValueChangeListener());
            addWeakCountListener(newList.get());
            addWeakCheckCellListener(newList.get());
        }
    }

    /**
     * Columns are added in the order given by getColumnLeaf, so hidden columns come first.
     */
    protected void createColumns(final ITXTableView<TotalRowBean<T>> totalTable) {

        final List<M> columnLeaf = getColumnLeaf();
        //Add the column to total row table
        for (int i = 0; i < columnLeaf.size(); i++) {
            totalTable.getTableColumns().add(i, createNewColumn(columnLeaf.get(i)));
        }
    }

    /**
     * Hidden leaf columns (no child columns) from getTableColumns come first, followed by the
     * visible leaf columns. Example: A visible, B hidden, C visible gives [B, A, C]; B's total
     * column is created hidden.
     */
    protected List<M> getColumnLeaf() {
        final CC sourceTable = getTable();
        final ObservableList<M> visibleLeafColumns = sourceTable.getVisibleTableColumns();
        final List<M> leafColumns = sourceTable.getTableColumns().stream().filter(column -> column.getColumns().isEmpty() && !column.isVisible()).collect(Collectors.toList());
        leafColumns.addAll(visibleLeafColumns);
        return leafColumns;
    }

    /**
     * Binds to a new list of items mapped from the rows with getItemValue, rebuilt whenever the
     * row list is invalidated. The row list is the one present at call time; if the table value is
     * replaced later, the listeners rebind so a new binding follows the new list.
     */
    protected ObjectProperty<ObservableList<T>> getObservableItems() {
        final ObservableList<D> itemsList = getTableValue();
        final ObjectBinding<ObservableList<T>> binding = Bindings
                .createObjectBinding(() -> {

                    final ObservableList<T> items = FXCollections.observableArrayList();
                    for (final D item : itemsList) {
                        items.add(getItemValue(item));
                    }

                    return items;

                }, itemsList);

        final ObjectProperty<ObservableList<T>> objectProperty = new SimpleObjectProperty<>();
        objectProperty.bind(binding);

        return objectProperty;
    }

    /**
     * Same as the unfiltered version, but each mapped item must pass the filter. Example: rows
     * mapping to items a, b, c with a filter accepting only b give [b].
     */
    protected ObjectProperty<ObservableList<T>> getObservableItems(final Predicate<T> filter) {
        final ObservableList<D> itemsList = getTableValue();
        final ObjectBinding<ObservableList<T>> binding = Bindings
                .createObjectBinding(() -> {

                    final ObservableList<T> items = FXCollections.observableArrayList();
                    itemsList.stream().map(item -> getItemValue(item)).filter(filter).forEach(items::add);

                    return items;

                }, itemsList);

        final ObjectProperty<ObservableList<T>> objectProperty = new SimpleObjectProperty<>();
        objectProperty.bind(binding);

        return objectProperty;

    }

    /**
     * A null bean is ignored. A null filter binds the bean to all items; otherwise only items
     * passing the filter are used.
     */
    protected void bindTotalRowItems(final TotalRowBean<T> rowBean, final Predicate<T> filter) {

        if (rowBean != null) {

            if (rowBean.itemsProperty().isBound()) {
                rowBean.itemsProperty().unbind();
            }
            if (null != filter) {
                rowBean.itemsProperty().bind(getObservableItems(filter));
            } else {
                rowBean.itemsProperty().bind(getObservableItems());
            }
        }
    }

    /**
     * Refreshing makes the table ask TotalRowCellValueFactory for every cell again, which is where
     * totals are recalculated.
     */
    protected void refreshTotalRowTable() {
        if (null != getTotalRowTable() && null != getTotalRowTable().getField()) {
            getTotalRowTable().getField().refresh();
        }
    }

    /**
     * Walks the rows in order and gives each non-level-0 row the filter of the next non-null
     * config. This relies on the subtotal rows being in the same order as the config list, which
     * populateSubTotalTableRows sorted in place.
     */
    private void bindSubTotalRowItems() {
        if (null == getTotalRowTable()) {
            return;
        }
        final List<SubtotalRowConfig<T>> configs = getSubTotalRowConfigs().stream()
                .filter(config -> null != config).collect(Collectors.toList());
        int index = 0;
        for (final TotalRowBean<T> rowBean : getTotalRowTable().getValue()) {
            if (rowBean.getHierarchyLevel() != 0 && index < configs.size()) {
                bindTotalRowItems(rowBean, configs.get(index++).getTableEntityFilter());
            }
        }
    }

    /**
     * Instantiates the table's item type through its no-argument constructor and reads operable
     * column info from that instance. Only a non-empty result replaces the current operable
     * columns; InstantiationException and IllegalAccessException are logged and leave them
     * unchanged.
     */
    public void configureOperableColumnsFromBean() {
        final Class<?> clazz = getTable().getType();
        try {
            final Object instance = clazz.newInstance();
            final ObservableList<OperableColumnInfo<T>> columnsInfoFromBean = TotalRowUtils
                    .getTableOperableColumnsFromBean(instance);
            if (null != columnsInfoFromBean && !columnsInfoFromBean.isEmpty()) {
                setOperableColumns(columnsInfoFromBean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * Vertical: the total bar is restyled, takes the primary bar's value once later and then
     * follows it one way, and its visibility is forced back to the primary's whenever it changes.
     * Horizontal: values are bound both ways, and the primary bar's classes are replaced with a
     * marker class so this wiring runs only once.
     */
    protected void setScrollBarBinding(final C sourceTable, final TableView<TotalRowBean<T>> totalTable) {

        final ScrollBar vScrollBarTableView = ITXTableViewSkinUtils.getScrollBar(sourceTable, Orientation.VERTICAL);
        final ScrollBar vScrollBarTableRow = ITXTableViewSkinUtils.getScrollBar(totalTable, Orientation.VERTICAL);

        if (vScrollBarTableRow != null && !vScrollBarTableRow.getStyleClass().contains(TOTAL_ROW_SCROLL_BAR_STYLE)) {
            vScrollBarTableRow.getStyleClass().clear();
            vScrollBarTableRow.getStyleClass().add(TOTAL_ROW_SCROLL_BAR_VERTICAL_STYLE);
        }
        if(null != vScrollBarTableView && null != vScrollBarTableRow && !vScrollBarTableRow.getStyleClass().contains(TOTAL_ROW_SCROLL_BAR_STYLE)){
            vScrollBarTableRow.getStyleClass().add(TOTAL_ROW_SCROLL_BAR_STYLE);
            // Deferred so the starting value is copied after the pending layout has been
            // processed.
            Platform.runLater(() -> vScrollBarTableRow.setValue(vScrollBarTableView.getValue()));

            vScrollBarTableRow.visibleProperty().addListener((InvalidationListener) chg -> {
                vScrollBarTableRow.setVisible(vScrollBarTableView.isVisible());
                vScrollBarTableRow.layout();
            });

            vScrollBarTableView.valueProperty().addListener((ob, o, n) -> {

                vScrollBarTableRow.setValue(n.doubleValue());
                vScrollBarTableRow.pseudoClassStateChanged(INVISIBLE_SCROLL_PSEUDO_CLASS_STATE,
                        !vScrollBarTableRow.isVisible());
            });

        }
        final ScrollBar hScrollBarTableView = ITXTableViewSkinUtils.getScrollBar(sourceTable, Orientation.HORIZONTAL);
        final ScrollBar hScrollBarTableRow = ITXTableViewSkinUtils.getScrollBar(totalTable, Orientation.HORIZONTAL);
        if (hScrollBarTableView != null && hScrollBarTableRow != null
                && !hScrollBarTableView.getStyleClass().contains(TABLE_VIEW_WITH_TOTAL_ROW_SCROLL_BAR_STYLE)) {
            hScrollBarTableView.getStyleClass().setAll(TABLE_VIEW_WITH_TOTAL_ROW_SCROLL_BAR_STYLE);
            hScrollBarTableRow.valueProperty().bindBidirectional(hScrollBarTableView.valueProperty());
            hScrollBarTableRow.getStyleClass().add(TOTAL_ROW_SCROLL_BAR_STYLE);

            Platform.runLater(
                    () -> handlerHScrollBarTotalRow(totalTable, hScrollBarTableRow, hScrollBarTableView.getVisibleAmount() > 1));
            hScrollBarTableView.visibleAmountProperty().addListener((ob, o, n) -> {
                visiblehScrollBarTableRow = n.doubleValue() > 1;
                handlerHScrollBarTotalRow(totalTable, hScrollBarTableRow, visiblehScrollBarTableRow);
            });

            hScrollBarTableView.visibleProperty().addListener((ob, o, n) -> {
                if (!n) {
                    visiblehScrollBarTableRow = false;
                    handlerHScrollBarTotalRow(totalTable, hScrollBarTableRow, false);
                }
            });

        }
    }

    /**
     * Toggles the scroll pseudo-class on the total table and the opposite invisible state on its
     * bar, then queues a refresh so cells redraw with the new state.
     */
    private static void handlerHScrollBarTotalRow(final TableView totalTable, final ScrollBar scrollBar,
            final boolean value) {
        totalTable.pseudoClassStateChanged(SCROLLED_PSEUDOCLASS_STATE, value);
        scrollBar.pseudoClassStateChanged(INVISIBLE_SCROLL_PSEUDO_CLASS_STATE, !value);
        Platform.runLater(totalTable::refresh);
    }

    /**
     * Linear search over the operable columns; a null id matches nothing and gives null.
     */
    protected OperableColumnInfo<T> getOperableColumnInfoById(final String id) {

        return getOperableColumns().stream().filter(col -> col.getId().equals(id)).findFirst().orElse(null);

    }

    /**
     * Created on first use and cached, so the same wrapper is both added and removed; the wrapped
     * listener stays reachable through its final field.
     */
    public WeakListChangeListener<D> getWeakRowCountListener() {
        if (weakRowCountListener == null) {
            weakRowCountListener = new WeakListChangeListener<>(rowCountListener);
        }
        return weakRowCountListener;
    }

    /**
     * Created on first use and cached for matching add and remove calls; the wrapped lambda stays
     * reachable through its final field.
     */
    public ChangeListener<B> getWeakTableValueChangeListener() {
        if (weakTableValueChangeListener == null) {
            weakTableValueChangeListener = new WeakChangeListener<>(tableValueChangeListener);
        }
        return weakTableValueChangeListener;
    }
    /**
     * Subclasses attach and detach row-count listening on the given table value; called from
     * onTableValueModified and updateTableItemsListeners.
     */
    protected abstract void removeWeakCountListener(B value);
    protected abstract void addWeakCountListener(B value);
    /**
     * The primary table's column resize policy, matched by its text in bindColumnResizePolicy.
     */
    protected abstract Callback getTableResizePolize();
    /**
     * Property holding the primary table's value; ObservableList and TreeItem values get check-box
     * listeners.
     */
    protected abstract ObjectProperty<B> getTableValueProperty();
    /**
     * Flat row list that getObservableItems maps and observes.
     */
    protected abstract ObservableList<D> getTableValue();
    /**
     * Maps a primary-table row to the item that totals and filters work on.
     */
    protected abstract T getItemValue(D item);

    /**
     * Created on first use with an empty list.
     */
    public ObjectProperty<ObservableList<OperableColumnInfo<T>>> operableColumnsProperty() {
        if (operableColumns == null) {
            operableColumns = new SimpleObjectProperty<>(this, "operable-columns",
                    FXCollections.observableArrayList());
        }
        return operableColumns;
    }

    @Override
    public void setOperableColumns(final Collection<OperableColumnInfo<T>> operableColumns) {
        // The given collection is copied into a new observable list; null becomes an empty list,
        // so getOperableColumns never returns null through this setter.
        operableColumnsProperty().set(
                operableColumns != null ? FXCollections.observableArrayList(operableColumns) : FXCollections.observableArrayList());
    }

    @Override
    public Collection<OperableColumnInfo<T>> getOperableColumns() {
        return operableColumnsProperty().get();
    }

    public ObjectProperty<ObservableList<SubtotalRowConfig<T>>> subtotalRowConfigsProperty() {
        if (subtotalRowConfigs == null) {
            subtotalRowConfigs = new SimpleObjectProperty<>(this, "subtotalRowConfigs",
                    FXCollections.observableArrayList());
        }
        return subtotalRowConfigs;
    }

    @Override
    public void setSubTotalRowConfigs(final Collection<SubtotalRowConfig<T>> subtotalRowConfigs) {
        // Copies the given configs into a new observable list; null becomes an empty list.
        subtotalRowConfigsProperty().set(subtotalRowConfigs != null ? FXCollections.observableArrayList(subtotalRowConfigs)
                : FXCollections.observableArrayList());
    }

    @Override
    public List<SubtotalRowConfig<T>> getSubTotalRowConfigs() {
        // Returns the live list, which populateSubTotalTableRows sorts in place.
        return subtotalRowConfigsProperty().get();
    }

    /**
     * Starts as null. The label is read only when the total row is created, so setting it
     * afterwards leaves an existing row's label unchanged.
     */
    public ObjectProperty<TotalRowBean.TotalRowLabelBean> totalRowLabelProperty() {
        if (totalRowLabel == null) {
            totalRowLabel = new SimpleObjectProperty<TotalRowBean.TotalRowLabelBean>(this, "totalRowLabel", null);
        }
        return totalRowLabel;
    }

    @Override
    public void setTotalRowLabel(final TotalRowBean.TotalRowLabelBean label) {
        totalRowLabelProperty().set(label);
    }

    @Override
    public TotalRowBean.TotalRowLabelBean getTotalRowLabel() {
        return totalRowLabelProperty().get();
    }

    @Override
    public String getUserHelpTitleKey() {
        return "table.extension.help.total.row.title";
    }

    @Override
    public String getUserHelpContentKey() {
        return "table.extension.help.total.row.content";
    }

    @Override
    public String getUserHelpIconKey() {
        return ImageNaming.TABLE_EXT_HELP_TOTAL_ROW_ICON;
    }

    /**
     * Computes a total cell's value from the row bean and the column's operable info.
     */
    public class TotalRowCellValueFactory implements
            Callback<TableColumn.CellDataFeatures<TotalRowBean<T>, Object>, ObservableValue<Object>> {


        @Override
        public ObservableValue<Object> call(final TableColumn.CellDataFeatures<TotalRowBean<T>, Object> cellData) {

            final TotalRowBean<T> rowBean = cellData.getValue();

            final String colId = cellData.getTableColumn().getId();

            final OperableColumnInfo<T> operableColumn = getOperableColumnInfoById(colId);

            if (null == operableColumn) {
                if (null != rowBean.getTotalRowLabel() && colId.equals(rowBean.getTotalRowLabel().getColId())) {
                    return new SimpleObjectProperty<Object>(rowBean.getTotalRowLabel().getLabel());
                }
                return new SimpleObjectProperty<Object>("");
            }

            rowBean.setOperation(operableColumn.getOperation());
            rowBean.setPropertyName(operableColumn.getId());
            if(null != operableColumn.getOperationFactory())
            {
                rowBean.setOperationCallback(operableColumn.getOperationFactory());
            }
            rowBean.calculateTotal();

            return new SimpleObjectProperty<>(rowBean.totalProperty().get());

        }
    }
}
