/*
 * Wraps an inner tree-table control behind the shared abstract table base, exposing the control's
 * root item as this component's value and passing columns, sort order, selection, focus and resize
 * policy through to it. Columns are built from TableColumnConfiguration objects: the base creates
 * each column, then this class attaches a cell value factory and a cell factory from replaceable
 * manager properties, an edit-commit handler, resize listeners and a sort type. Items are added
 * and removed either through a FilterableTreeItem, which manages its own children, or directly on
 * plain children lists. Clipboard text comes from flattening the tree depth-first into rows and
 * reading each visible column through a cache and the cell's converter, with cells joined by tabs
 * and rows by newlines. Most methods call getField() without a null check, so they need the inner
 * control that createField builds.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.AbstractTableCache;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support.DefaultTreeTableCellFactoryManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer.DefaultTreeTableCellValueFactoryManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.util.clipboard.ITXTreeTableCache;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeSortMode;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.control.TreeTableColumn.SortType;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TreeTableView.ResizeFeatures;
import javafx.scene.control.TreeTableView.TreeTableViewFocusModel;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>
 * A control that can display in a tree-like structure the different properties of a value.
 * <br>
 * This widget supports virtualization to improve performance when rendering a large number of elements.
 *
 */
public class ITXTreeTableView<T>
        extends ITXAbstractTableView<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
                TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> {

    /**
     * Used only by the item add and remove methods, which log and swallow their exceptions.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXTreeTableView.class);

    /**
     * Added to the inner control's style classes in initialize, not to this wrapper.
     */
    private static final String DEFAULT_STYLE_CLASS = "itx-treetableview-field";

    /**
     * Created lazily by defaultEditCommitHandlerProperty and stays null until that method is first
     * called.
     */
    private ObjectProperty<EventHandler<CellEditEvent<T, ?>>> defaultEditCommitHandler = null;

    /**
     * Lets the generic base class hold a tree-table column through the TableColumnWrapper
     * interface.
     */
    public static class TreeTableColumnWrapper<S>
            implements TableColumnWrapper<TreeTableColumn<S, ?>> {

        /**
         * Default treeColumn.
         */
        private final TreeTableColumn<S, ?> column;

        /**
         * Constructor By DefautReference.
         */
        public TreeTableColumnWrapper(final TreeTableColumn<S, ?> treeColumn) {
            this.column = treeColumn;
        }

        /**
         * @return the column
         */
        @Override
        public TreeTableColumn<S, ?> getTableColumn() {
            return column;
        }

    }

    /**
     * Holds the inner control for the base class; getField unwraps it with a cast to this type.
     */
    public static class TreeTableWrapper<S>
            implements TableWrapper<ITXTreeTableViewControl<S>> {

        /**
         * Default treeTable.
         */
        private final ITXTreeTableViewControl<S> treeTable;

        /**
         * Constructor By DefautReference.
         */
        public TreeTableWrapper(final ITXTreeTableViewControl<S> treeTable) {
            this.treeTable = treeTable;
        }

        /**
         * @return the treeTable
         */
        @Override
        public ITXTreeTableViewControl<S> getTable() {
            return treeTable;
        }

    }

    /**
     * Default constructor.
     */
    public ITXTreeTableView() {
        // A null value class is passed on to the base constructor.
        this(null);
    }

    /**
     * Constructor.
     *
     * Use this constructor It when you have a generic class value
     * <pre>
     * <code>
     *     public class ClassValue&lt;T&gt; {}
     * </code>
     * </pre>
     *
     * @param valueClass The {@link Class} of the value.
     *                   Normally when the type if T can retrieve the
     *                   Class calling getClass()
     *                   (ie. <code>type == null ? type : type.getClass()</code>)
     *                   because erasure rules Java does not allow
     *                   <code>getClass()</code> of generic value, but you can
     *                   specify this parameter for manually specify its valueClass.
     */
    public ITXTreeTableView(Class<T> valueClass) {
        super(valueClass);
    }

    /**
     * Only ASC maps to ASCENDING; every other sort mode maps to DESCENDING.
     */
    private static SortType getSortType(ITXTableViewColumn.SortMode sortMode) {
        SortType sortType;
        if (sortMode.equals(ITXTableViewColumn.SortMode.ASC)) {
            sortType = SortType.ASCENDING;
        } else {
            sortType = SortType.DESCENDING;
        }
        return sortType;
    }

    @Override
    protected void initialize() {
        // The base initialization runs first, and then the style class is added to the inner
        // control returned by getField.
        super.initialize();
        getField().getStyleClass().addAll(DEFAULT_STYLE_CLASS);
    }

    @Override
    public ITXTreeTableViewControl<T> getField() {
        // The cast holds because createField always returns a TreeTableWrapper; the result is null
        // while no field exists.
        return (field != null) ? ((TreeTableWrapper<T>) field).getTable() : null;
    }

    @Override
    public ObservableList<TreeTableColumn<T, ?>> getTableColumns() {
        // The property is filled on the first call only. If no control exists yet, a new empty
        // list is stored, and later calls keep returning that list even after a control is
        // present.
        if (tableColumnsProperty().get() == null) {
            setTableColumns((getField() != null) ? getField().getColumns()
                    : FXCollections.observableArrayList());
        }
        return tableColumnsProperty().get();
    }

    @Override
    public ObservableList<TreeTableColumn<T, ?>> getColumns() {
        // Unlike getTableColumns, this reads the control directly and is not cached in a property.
        return getField().getColumns();
    }

    @Override
    public ObservableList<TreeTableColumn<T, ?>> getVisibleTableColumns() {
        // Uses the control's visible leaf columns, so nested columns are listed as their leaves,
        // which is the indexing every clipboard and click method here relies on.
        if (visibleTableColumnsProperty().get() == null) {
            setVisibleTableColumns((getField() != null) ? getField().getVisibleLeafColumns()
                    : FXCollections.observableArrayList());
        }
        return visibleTableColumnsProperty().get();
    }

    @Override
    public ObservableList<TreeTableColumn<T, ?>> getSortOrder() {
        // Without a control, a new empty list is returned on each call, so changes made to it
        // reach nothing.
        return (getField() != null) ? getField().getSortOrder() : FXCollections.observableArrayList();
    }

    /**
     * The handler finds, on the edited row's value, the property that PropertyUtils resolves from
     * the column id and sets the new value on it. Rows with no value, and columns whose id
     * resolves to no property, are left unchanged.
     */
    public ObjectProperty<EventHandler<CellEditEvent<T, ?>>> defaultEditCommitHandlerProperty() {
        if (defaultEditCommitHandler == null) {
            EventHandler<CellEditEvent<T, ?>> editCommitHandler = (CellEditEvent<T, ?> event) -> {
                TreeItem<T> rowValue = event.getRowValue();
                if (rowValue != null && rowValue.getValue() != null) {
                    // The column id is the lookup key, so an editable column only writes back if
                    // its id matches a property of the row value.
                    Property property = PropertyUtils.findProperty(rowValue.getValue(), event.getTableColumn().getId());
                    if (property != null) {
                        property.setValue(event.getNewValue());
                    }
                }
            };

            // Columns take the handler stored here at the moment they are created. Setting a new
            // handler later affects only columns created afterwards.
            defaultEditCommitHandler = new SimpleObjectProperty<>(this, "defaultEditorCommitHandler", editCommitHandler);
        }
        return defaultEditCommitHandler;

    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXTreeTableViewSkin<>(this);
    }

    @Override
    protected TableWrapper<ITXTreeTableViewControl<T>> createField() {
        // Each call builds a new inner control.
        return new TreeTableWrapper<>(new ITXTreeTableViewControl<>());
    }

    @Override
    protected void configureField() {
        // Does nothing until a field exists. The root is hidden so its children show as the
        // top-level rows, and sorting is handed to getDefaultITXSortPolicy.
        if (field != null) {
            super.configureField();
            getField().setShowRoot(false);
            getField().setSortPolicy(getDefaultITXSortPolicy());
        }
    }

    @Override
    protected TableColumnWrapper<TreeTableColumn<T, ?>> createColumnInstance() {
        // Wraps a new tree-table column with no configuration of its own.
        return new TreeTableColumnWrapper<>(new TreeTableColumn<>());
    }

    @Override
    protected TableColumnWrapper<TreeTableColumn<T, ?>> createTableColumn0(
            final TableColumnConfiguration tableColumnConfig) {
        // Creamos la columna
        TableColumnWrapper<TreeTableColumn<T, ?>> tableColumnW = super.createTableColumn0(tableColumnConfig);
        // Unchecked cast to an Object value type, so factories typed on Object can be assigned to
        // the column.
        TreeTableColumn<T, Object> tTColumn = (TreeTableColumn<T, Object>) tableColumnW.getTableColumn();

        Callback<CellDataFeatures<T, Object>, ObservableValue<Object>> cellValueFactory = getCellValueFactoryManager()
                .call(tableColumnConfig);
        // When a manager returns null, the column keeps its default cell value factory.
        if (cellValueFactory != null) {
            tTColumn.setCellValueFactory(cellValueFactory);
        }

        // The listener is kept in one variable so the same instance can be removed later when the
        // resize policy changes.
        InvalidationListener checkResizableColumnListener = c -> checkResizableColumn(tTColumn);

        // Under any policy other than unconstrained, the column is checked once now and again
        // whenever its min width, max width or resizable flag changes.
        if (!getColumnResizePolicy().equals(TreeTableView.UNCONSTRAINED_RESIZE_POLICY)) {
            checkResizableColumn(tTColumn);
            tTColumn.minWidthProperty().addListener(checkResizableColumnListener);
            tTColumn.maxWidthProperty().addListener(checkResizableColumnListener);
            tTColumn.resizableProperty().addListener(checkResizableColumnListener);
        }

        // On each policy change the three listeners are removed first and then re-added only for
        // constrained policies, so they are never registered twice. The column is not rechecked at
        // the moment the policy switches, and each created column adds one more listener to the
        // policy property.
        getField().columnResizePolicyProperty().addListener(o -> {
            tTColumn.minWidthProperty().removeListener(checkResizableColumnListener);
            tTColumn.maxWidthProperty().removeListener(checkResizableColumnListener);
            tTColumn.resizableProperty().removeListener(checkResizableColumnListener);
            if (!getColumnResizePolicy().equals(TreeTableView.UNCONSTRAINED_RESIZE_POLICY)) {
                tTColumn.minWidthProperty().addListener(checkResizableColumnListener);
                tTColumn.maxWidthProperty().addListener(checkResizableColumnListener);
                tTColumn.resizableProperty().addListener(checkResizableColumnListener);
            }
        });

        // Editable configuration
        boolean isEditable = tableColumnConfig.isEditable();
        tTColumn.setEditable(isEditable);

        // An editable column also turns on editing for the whole control; non-editable columns
        // leave the table flag untouched.
        if (isEditable) {
            // A raw cast is needed because the handler is typed for a wildcard value type, while
            // the column expects its own type.
            tTColumn.setOnEditCommit((EventHandler) defaultEditCommitHandlerProperty().get()); //Por defecto le metemos el manejador de EditCommit
            getField().setEditable(true);
        }

        Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> cellFactory = getCellFactoryManager()
                .call(tableColumnConfig);
        // A null cell factory from the manager leaves the column's default cell factory in place.
        if (cellFactory != null) {
            tTColumn.setCellFactory((Callback) cellFactory);
        }

        ITXTableViewColumn.SortMode sortMode = tableColumnConfig.getSortMode();
        // Only the direction is set here; columns are put into the sort order by
        // configureTableComponent.
        tTColumn.setSortType(getSortType(sortMode));
        return tableColumnW;
    }

    @Override
    public ObservableList<TreeTableColumn<T, ?>> createColumns(
            final ObservableList<TableColumnConfiguration> columns) {
        // New columns are appended to the control's own column list, which is also what gets
        // returned, so existing columns stay in place.
        ObservableList<TreeTableColumn<T, ?>> tableColumns = getField().getColumns();
        tableColumns.addAll(createColumns0(columns));
        return tableColumns;
    }

    @Override
    public void appendColumnsToParent(
            final TableColumnWrapper<TreeTableColumn<T, ?>> tColumn,
            final ObservableList<TreeTableColumn<T, ?>> nestedTableColumns) {
        // The nested columns become children of the parent column, which is how grouped headers
        // are built.
        tColumn.getTableColumn().getColumns().addAll(nestedTableColumns);
    }

    @Override
    public void configureTableComponent(
            final TableConfiguration tableConfiguration) {
        // A null configuration changes nothing.
        if (tableConfiguration != null) {
            getField().setEditable(tableConfiguration.isEditable());

            // Extensions are configured only when the configuration lists at least one.
            if (!tableConfiguration.getExtensions().isEmpty()) {
                configureTableExtensions(tableConfiguration);
            }

            // The value is the control's root, so this sets the sort order again each time a new
            // root is assigned. Each call of this method adds another listener.
            valueProperty().addListener(e -> {
                if (hasColumnsToSort(tableConfiguration)) {
                    getField().getSortOrder().setAll(sortColumns(tableConfiguration));
                }
            });

        }
    }

    @Override
    public void clear() {
        // The root becomes a new empty plain TreeItem, not null, so computeEmptyValue reports
        // empty and later additions go straight into this item's children list.
        getField().setRoot(new TreeItem<>());
    }

    @Override
    public SelectionMode getSelectionMode() {
        // Returns null while no control exists.
        return (getField() != null) ? getField().getSelectionModel().getSelectionMode() : null;
    }

    @Override
    public void setSelectionMode(final SelectionMode mode) {
        if (getField() != null) {
            getField().getSelectionModel().setSelectionMode(mode);
        }
    }

    public void setTableMenuButtonVisible(final boolean value) {
        // No null guard, so the inner control must already exist.
        getField().setTableMenuButtonVisible(value);
    }

    public Callback<KeyEvent, KeyEvent> getCallbackKeyPressed() {
        if (getField() != null) {
            // Returns null while no control exists.
            return getField().getCallbackKeyPressed();
        }
        return null;
    }

    @Override
    public void setCallbackKeyPressed(final Callback<KeyEvent, KeyEvent> onKeyPressed) {
        if (getField() != null) {
            getField().setCallbackKeyPressed(onKeyPressed);
        }
    }

    @Override
    public ObjectProperty<TreeItem<T>> valueProperty() {
        // This component's value is the control's root item, so listeners on this property listen
        // to root changes.
        return getField().rootProperty();
    }

    @Override
    public TreeItem<T> getValue() {
        return getField().rootProperty().get();
    }

    @Override
    public void setValue(final TreeItem<T> value) {
        getField().rootProperty().set(value);
    }

    /**
     * A null parent means the root. A FilterableTreeItem adds the item itself, and any other item
     * gets it added to its children list. Any exception, such as a NullPointerException when there
     * is no root, is logged and swallowed.
     */
    public void addItem(TreeItem<T> parent, TreeItem<T> item) {
        try {
            TreeItem<T> root = (parent != null) ? parent : getValue();
            if (root instanceof FilterableTreeItem) {
                FilterableTreeItem<T> fTItem = (FilterableTreeItem<T>) root;
                fTItem.addItem(item);
            } else {
                root.getChildren().add(item);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to add item : " + e);
        }
    }

    /**
     * Same routing as addItem, but for a whole collection in one call.
     */
    public void addAllItems(TreeItem<T> parent, Collection<TreeItem<T>> items) {
        try {
            TreeItem<T> root = (parent != null) ? parent : getValue();
            if (root instanceof FilterableTreeItem) {
                FilterableTreeItem<T> fTItem = (FilterableTreeItem<T>) root;
                fTItem.addAllItems(items);
            } else {
                root.getChildren().addAll(items);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to add items : " + e);
        }
    }

    /**
     * If the root is a FilterableTreeItem, removal is always delegated to the root, wherever the
     * item sits. Otherwise the item is removed from its own parent's children. Any exception, for
     * example an item with no parent, gives false.
     */
    public boolean removeItem(TreeItem<T> item) {

        boolean result = false;
        try {
            TreeItem<T> root = getValue();
            if (root instanceof FilterableTreeItem) {
                FilterableTreeItem<T> fTItem = (FilterableTreeItem<T>) root;
                result = fTItem.removeItem(item);
            } else {
                result = item.getParent().getChildren().remove(item);
            }
        } catch (Exception e) {
            result = false;
            LOGGER.error("Failed to remove item : " + e);
        }

        return result;
    }

    /**
     * The result is that of the last removal only. Removing [a, b] where a fails and b succeeds
     * returns true, and a null or empty collection returns false.
     */
    public boolean removeAllItems(Collection<TreeItem<T>> items) {

        boolean result = false;

        if (items != null) {

            for (TreeItem<T> item : items) {
                result = removeItem(item);
            }
        }

        return result;
    }

    public boolean removeAllItems(TreeItem<T>... items) {

        return removeAllItems(Arrays.asList(items));
    }

    @Override
    protected boolean computeEmptyValue() {

        // The root itself is not counted, since it is hidden: a missing root or a root with no
        // children is empty.
        ObservableList<TreeItem<T>> items = (getField()
                .getRoot() != null)
                        ? getField().getRoot().getChildren()
                        : null;

        return items == null || items.isEmpty();
    }

    /*
     * **
     *
     * Custom Properties
     *
     * ***
     */

    public final Callback<ResizeFeatures, Boolean> getColumnResizePolicy() {
        // The resize policy is held by the inner control. createTableColumn0 compares it with
        // UNCONSTRAINED_RESIZE_POLICY to decide whether columns get resize checks.
        return getField().getColumnResizePolicy();
    }

    public final void setColumnResizePolicy(final Callback<ResizeFeatures, Boolean> callback) {
        getField().setColumnResizePolicy(callback);
    }

    public final ObjectProperty<Callback<ResizeFeatures, Boolean>> columnResizePolicyProperty() {
        return getField().columnResizePolicyProperty();
    }

    /**
     * Holds the manager that turns a column configuration into a cell value factory; it is read
     * once per column in createTableColumn0.
     */
    @SuppressWarnings("squid:S1845")
    private ObjectProperty<Callback<TableColumnConfiguration, Callback<CellDataFeatures<T, Object>, ObservableValue<Object>>>> //
            cellValueFactoryManager;

    public final ObjectProperty<Callback<TableColumnConfiguration, Callback<CellDataFeatures<T, Object>, ObservableValue<Object>>>> //
            cellValueFactoryManagerProperty() {
        // Created on first access with a DefaultTreeTableCellValueFactoryManager, so the getter
        // does not return null unless the property itself is set to null.
        if (cellValueFactoryManager == null) {
            cellValueFactoryManager = new SimpleObjectProperty<>(this, "cellValueFactoryManager",
                    new DefaultTreeTableCellValueFactoryManager<>());
        }
        return cellValueFactoryManager;
    }

    public final Callback<TableColumnConfiguration, Callback<CellDataFeatures<T, Object>, ObservableValue<Object>>> getCellValueFactoryManager() {
        return cellValueFactoryManagerProperty().get();
    }

    public final void setCellValueFactoryManager(
            final Callback<TableColumnConfiguration, Callback<CellDataFeatures<T, Object>, ObservableValue<Object>>> factory) {
        // Null resets to a new default manager. Only columns created afterwards use the new
        // manager.
        cellValueFactoryManagerProperty().set(factory == null ? new DefaultTreeTableCellValueFactoryManager<>() : factory);
    }

    /**
     * Holds the manager that turns a column configuration into a cell factory; it is read once per
     * column in createTableColumn0.
     */
    @SuppressWarnings("squid:S1845")
    private ObjectProperty<Callback<TableColumnConfiguration, Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>>>> //
            cellFactoryManager;

    public final ObjectProperty<Callback<TableColumnConfiguration, Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>>>> //
            cellFactoryManagerProperty() {
        // Created on first access with a DefaultTreeTableCellFactoryManager.
        if (cellFactoryManager == null) {
            cellFactoryManager = new SimpleObjectProperty<>(this, "cellFactoryManager",
                    new DefaultTreeTableCellFactoryManager<>());
        }
        return cellFactoryManager;
    }

    public final Callback<TableColumnConfiguration, Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>>> getCellFactoryManager() {
        return cellFactoryManagerProperty().get();
    }

    public final void setCellFactoryManager(
            final Callback<TableColumnConfiguration, Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>>> factory) {
        // Null resets to a new default manager. Columns that already exist keep their cell
        // factories.
        cellFactoryManagerProperty().set(factory == null ? new DefaultTreeTableCellFactoryManager<>() : factory);

    }

    @Override
    protected TableHeaderRow getTableHeaderRow() {
        // Finds the header row through the inner control's skin.
        return ITXTableViewSkinUtils.getTableHeaderRow(field.getTable());
    }

    /**
     * A separate property from the control's own selection model; it is filled from the control
     * only by getSelectionModel.
     */
    private ObjectProperty<TreeTableViewSelectionModel<T>> selectionModel;

    @Override
    public final ObjectProperty<TreeTableViewSelectionModel<T>> selectionModelProperty() {
        if (selectionModel == null) {
            selectionModel = new SimpleObjectProperty<>(this, "selectionModel");
        }
        return selectionModel;
    }

    @Override
    public final TreeTableViewSelectionModel<T> getSelectionModel() {
        // The control's model is copied only if the property object does not exist yet. If
        // selectionModelProperty() was called first, this returns null until a model is set, and
        // later replacements of the control's model are not picked up.
        if (selectionModel == null) {
            setSelectionModel(getField().getSelectionModel());
        }
        return selectionModel.get();
    }

    @Override
    public final void setSelectionModel(TreeTableViewSelectionModel<T> value) {
        selectionModelProperty().set(value);
    }

    /**
     * A separate property from the control's focus model, filled the same way as selectionModel.
     */
    private ObjectProperty<TreeTableViewFocusModel<T>> focusModel;

    @Override
    public final ObjectProperty<TreeTableViewFocusModel<T>> focusModelProperty() {
        if (focusModel == null) {
            focusModel = new SimpleObjectProperty<>(this, "focusModel");
        }
        return focusModel;
    }

    @Override
    public final TreeTableViewFocusModel<T> getFocusModel() {
        // Same rule as getSelectionModel: the copy happens only when the property object does not
        // exist yet.
        if (focusModel == null) {
            setFocusModel(getField().getFocusModel());
        }
        return focusModel.get();
    }

    @Override
    public final void setFocusModel(TreeTableViewFocusModel<T> value) {
        focusModelProperty().set(value);
    }

    /**
     * Sort policy that lets a {@link FilterableTreeItem} root sort itself; other roots use the default policy.
     *
     * @return the sort policy
     */
    public final Callback<TreeTableView<T>, Boolean> getDefaultITXSortPolicy() {
        // Each call builds a new callback. A missing root or sort mode returns false. A
        // FilterableTreeItem root is given the sort mode and comparator before its own sort()
        // runs, and any other root uses TreeTableView.DEFAULT_SORT_POLICY.
        return new Callback<TreeTableView<T>, Boolean>() {

            @Override
            public Boolean call(final TreeTableView<T> table) {
                try {
                    final TreeItem<T> rootItem = table.getRoot();
                    if (rootItem == null) {
                        return false;
                    }
                    TreeSortMode sortMode = table.getSortMode();
                    if (sortMode == null) {
                        return false;
                    }
                    if (rootItem instanceof FilterableTreeItem) {
                        FilterableTreeItem<T> fRootItem = (FilterableTreeItem<T>) rootItem;
                        fRootItem.setLastSortMode(sortMode);
                        fRootItem.setLastComparator(table.getComparator());
                        fRootItem.sort();
                        return true;
                    } else {
                        return TreeTableView.DEFAULT_SORT_POLICY.call(table);
                    }
                } catch (UnsupportedOperationException e) {
                    // An UnsupportedOperationException from sorting is turned into a false result
                    // instead of propagating.
                    return false;
                }
            }
        };
    }

    @Override
    public ObservableList<? extends TablePositionBase> getSelectedCells() {
        return getSelectionModel().getSelectedCells();
    }

    @Override
    public boolean isCellSelectionEnabled() {
        return getSelectionModel().isCellSelectionEnabled();
    }

    @Override
    public String extractCellData(int row, int col, AbstractTableCache<T, TreeItem<T>,
                TreeItem<T>, ITXTreeTableViewControl<T>, TreeTableColumn<T, ?>,
                TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache) {
        // The row is looked up with the control's getTreeItem, which counts only rows shown in the
        // expanded tree. getAllItems instead counts every item, collapsed branches included.
        return extractCellData(this.field.getTable().getTreeItem(row), row, col, cache);
    }

    public String extractCellData(TreeItem<T> item, int row, int col, AbstractTableCache<T, TreeItem<T>,
                TreeItem<T>, ITXTreeTableViewControl<T>, TreeTableColumn<T, ?>,
                TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache) {
        // The value is read from the visible leaf column at index col, using the given item rather
        // than the row index.
        Object value = getVisibleTableColumns().get(col).getCellData(item);
        TreeTableColumn<T, ?> column = getVisibleTableColumns().get(col);
        String id = column.getId();
        if (id != null && !id.isEmpty()) {
            // Si la columna tiene identificador son columnas que no se han movido del sitio. Tomamos
            // la referencia existente.
            column = (TreeTableColumn<T, ?>) cache.getColumn(id);
        }
        // Columns without an id are used as is for the cache lookup.
        final Cell<?> cell = cache.getCell(column);

        // Null data becomes an empty string, unless the converter below turns it into other text.
        String text = (value != null) ? value.toString() : "";
        if (cell != null && ITXTreeTableCell.class.isAssignableFrom(cell.getClass())) {
            // En este punto tenemos la celda. Utilizo el converter de la celda para copiar su valor. En caso de que no tenga
            // declarado un converter o no sea una ITXTableCell, se usa el toString inicial
            ITXTreeTableCell<T, Object> itxTableCell = (ITXTreeTableCell<T, Object>) cell;
            StringConverter converter = itxTableCell.getConverter();
            if (converter != null) {
                text = converter.toString(value);
            }
        }

        return text;
    }

    @Override
    public void invertSelection() {
        // When a select-all column extension is installed, it owns the selection, and the
        // selection model is not touched.
        AbstractSelectAllColumnExtension<?, ?> extension = getExtension(AbstractSelectAllColumnExtension.class);
        if (extension != null) {
            extension.invertSelection();
        } else {
            TreeTableViewSelectionModel<T> tableSelectionModel = getSelectionModel();
            // Example: with 5 items and indices {1, 3} selected, notSelected becomes [0, 2, 4].
            // The set removes duplicate indices before the array is sized.
            int numItems = getAllItems().size();
            Set<Integer> actualSelection = new HashSet<>(tableSelectionModel.getSelectedIndices());
            int[] notSelected = new int[numItems - actualSelection.size()];
            int index = 0;
            for (int n = 0; n < numItems; n++) {
                if (!actualSelection.contains(n)) {
                    notSelected[index++] = n;
                }
            }
            // Clearing first means only the previously unselected indices end up selected.
            tableSelectionModel.clearSelection();
            tableSelectionModel.selectIndices(-1, notSelected);
        }
    }

    /**
     * Devuelve la fila y columna donde se ha producido el click, validando que la columna y la fila sean correctas
     *
     * @param node Celda donde se ha producido el click
     * @param parent Hijo de la celda donde se ha producido el click
     * @return Pair de Integer con la fila y la columna
     */
    @Override
    protected Pair<Integer, Integer> getClickedCellCoords(Node node, Node parent) {
        // The node itself is tested before its parent, so a click on a cell's child is traced to
        // that cell, and a click on neither gives null.
        boolean isATreeTableCell = TreeTableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATreeTableCell = TreeTableCell.class.isAssignableFrom(parent.getClass());

        if (!isATreeTableCell && !parentIsATreeTableCell) {
            return null;
        }

        TreeTableCell cell = null;
        if (isATreeTableCell) {
            cell = (TreeTableCell) node;
        } else if (parentIsATreeTableCell) {
            cell = (TreeTableCell) parent;
        }

        // Obtenemos la fila
        int row = cell.getTreeTableRow().getIndex();
        // Filler rows below the data have indices at or beyond the expanded item count, so clicks
        // there give null.
        if (row >= cell.getTreeTableView().getExpandedItemCount()) {
            return null;
        }
        // Obtenemos la columna
        int col = getVisibleTableColumns().indexOf(cell.getTableColumn());
        return new Pair<>(row, col);
    }

    /**
     * Devuelve la celda donde se ha producido el click
     *
     * @param node Celda donde se ha producido el click
     * @param parent Hijo de la celda donde se ha producido el click
     * @return la celda, o null si ninguno de los nodos es una celda
     */
    @Override
    protected Node getClickedCell(Node node, Node parent) {

        // Same node-then-parent test as getClickedCellCoords, but returns the cell without
        // checking its row.
        boolean isATreeTableCell = TreeTableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATreeTableCell = TreeTableCell.class.isAssignableFrom(parent.getClass());

        if (!isATreeTableCell && !parentIsATreeTableCell) {
            return null;
        }

        TreeTableCell cell = null;
        if (isATreeTableCell) {
            cell = (TreeTableCell) node;
        } else if (parentIsATreeTableCell) {
            cell = (TreeTableCell) parent;
        }

        return cell;
    }

    @Override
    public int getClickedColumn(Node node, Node parent) {
        boolean isATableCell = TreeTableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATableCell = TreeTableCell.class.isAssignableFrom(parent.getClass());

        if (!isATableCell && !parentIsATableCell) {
            return -1;
        }

        TreeTableCell cell = null;
        if (isATableCell) {
            cell = (TreeTableCell) node;
        } else if (parentIsATableCell) {
            cell = (TreeTableCell) parent;
        }

        // Obtenemos la columna
        return cell.getTreeTableView().getColumns().indexOf(cell.getTableColumn());
    }

    @Override
    public String getAllText(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache) {
        // Passing -1 as the column means every visible column.
        return getAllText(cache, false, -1);
    }

    @Override
    public String getAllText(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu) {
        return getAllText(cache, excludeColumnsWithDisabledClipboardMenu, -1);
    }

    @Override
    public String getAllText(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, int columna) {
        // Example: 4 flattened items and 3 visible columns with columna -1 give rows 0 to 3 and
        // columns 0 to 2, while columna 1 limits every row to column 1. An empty tree gives maxRow
        // -1 and an empty result.
        int minRow = 0;
        final List<TreeItem<T>> allTreeItems = getAllItems();
        final int maxRow = allTreeItems.size() - 1;
        final int minCol = (columna != -1) ? columna : 0;
        final int maxCol = (columna != -1) ? columna : (getVisibleTableColumns().size() - 1);

        return processRows(cache, excludeColumnsWithDisabledClipboardMenu, allTreeItems, minRow, maxRow, minCol, maxCol);
    }

    private String processRows(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, List<TreeItem<T>> allTreeItems, int minRow,
            int maxRow, int minCol, int maxCol) {

        // Rows whose text is empty are dropped, so no blank lines appear. Joining an ordered
        // stream keeps the row order even when the stream runs in parallel.
        Stream<String> rowTexts = IntStream.rangeClosed(minRow, maxRow).mapToObj(
                row -> processColumns(cache, excludeColumnsWithDisabledClipboardMenu,
                        allTreeItems, minCol, maxCol, row)).filter(t -> !t.isEmpty());
        // Unless single-threaded copying is requested, rows are built in parallel, so cell
        // extraction may run on common-pool threads.
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            rowTexts = rowTexts.parallel();
        }
        return rowTexts.collect(Collectors.joining("\n"));

    }

    private String processColumns(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, List<TreeItem<T>> allTreeItems, int minCol,
            int maxCol, int row) {

        // With the exclusion flag set, a column is kept only if the clipboard menu is enabled for
        // its id.
        Stream<String> cellTexts = IntStream.rangeClosed(minCol, maxCol).filter(col -> {
            if (excludeColumnsWithDisabledClipboardMenu) {
                String colId = getVisibleTableColumns().get(col).getId();
                return isMenuEnabledForColumn(colId);
            } else {
                return true;
            }
        }).mapToObj(col -> extractCellData(allTreeItems.get(row), row, col, cache));

        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            cellTexts = cellTexts.parallel();
        }
        return cellTexts.collect(Collectors.joining("\t"));
    }

    @Override
    public void selectAll() {
        // A select-all column extension, if present, marks every row itself instead of using the
        // selection model.
        AbstractSelectAllColumnExtension<?, ?> extension = getExtension(AbstractSelectAllColumnExtension.class);
        if (extension != null) {
            extension.setAll(true);
        } else {
            getSelectionModel().selectAll();
        }
    }

    @Override
    public String getAllText(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columnInfos) {
        int minRow = 0;
        final List<TreeItem<T>> allTreeItems = getAllItems();
        // Rows span the whole flattened tree, from 0 to its last index.
        final int maxRow = allTreeItems.size() - 1;

        return processRows(cache, excludeColumnsWithDisabledClipboardMenu, allTreeItems, minRow, maxRow, columnInfos);

    }

    /**
     * Delegates with a freshly flattened item list, so minRow and maxRow must lie within that list
     * or get throws.
     */
    @Override
    protected String processRows(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, int minRow, int maxRow, Collection<ColumnInfo> columnInfos) {
        // Rows are counted in the flattened tree, collapsed branches included.
        return processRows(cache, excludeColumnsWithDisabledClipboardMenu, getAllItems(), minRow, maxRow, columnInfos);
    }

    @Override
    protected String processColumns(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columnInfos, int row) {
        // Here the row is turned into an item with getTreeItem, counting expanded rows only,
        // unlike the flattened indices used by processRows.
        return processColumns(cache, excludeColumnsWithDisabledClipboardMenu, columnInfos,
                field.getTable().getTreeItem(row), row);
    }

    @Override
    public AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> createCache() {
        // Each call creates a new cache bound to this view.
        return new ITXTreeTableCache<>(this);
    }

    private String processRows(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, List<TreeItem<T>> allTreeItems, int minRow,
            int maxRow, Collection<ColumnInfo> columnInfos) {
        // Each row in the range is looked up in the flattened list and turned into one line of
        // tab-joined cells.
        Stream<String> rowTexts = IntStream.rangeClosed(minRow, maxRow)
                .mapToObj(row -> processColumns(cache, excludeColumnsWithDisabledClipboardMenu, columnInfos,
                        allTreeItems.get(row), row))
                .filter(t -> !t.isEmpty());
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            rowTexts = rowTexts.parallel();
        }
        return rowTexts.collect(Collectors.joining("\n"));
    }

    private String processColumns(AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
            TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> cache,
            boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columnInfos,
            TreeItem<T> item, int row) {
        // Every visible, non-excluded column keeps its slot, and columns missing from columnInfos
        // yield empty text so tabs stay aligned. Example: visible ids a, b, c with columnInfos {a,
        // c} give "va\t\tvc", and a row with none of them selected gives "\t\t", which the row
        // filter keeps.
        Set<String> selectedColumnIds = columnInfos.stream().map(ColumnInfo::getId).collect(Collectors.toSet());
        Stream<String> cellTexts = IntStream.rangeClosed(0, getVisibleTableColumns().size() - 1)
                .filter(col -> !excludeColumnsWithDisabledClipboardMenu
                        || isMenuEnabledForColumn(getVisibleTableColumns().get(col).getId()))
                .mapToObj(col -> selectedColumnIds.contains(getVisibleTableColumns().get(col).getId())
                        ? extractCellData(item, row, col, cache) : "");
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            cellTexts = cellTexts.parallel();
        }
        return cellTexts.collect(Collectors.joining("\t"));
    }

    public List<TreeItem<T>> getAllItems() {
        // A null root gives an empty list.
        return Stream.ofNullable(field.getTable().getRoot()).flatMap(this::flatten).collect(Collectors.toList());
    }

    /**
     * An item comes before its descendants. An item with a null value is left out, but its
     * children are still visited, and collapsed branches are included because children lists are
     * read directly. Example: a root with no value holding A, with child A1, and B gives [A, A1,
     * B].
     */
    public Stream<TreeItem<T>> flatten(TreeItem<T> item) {

        if (item.getValue() != null) {
            return Stream.concat(Stream.of(item), item.getChildren().stream().flatMap(this::flatten));
        } else {
            return item.getChildren().stream().flatMap(this::flatten);
        }
    }

    public void setOptimizeColumn(Boolean value) {
        // Passes the flag straight to the inner control's optimizeColumn property, with no null
        // guard on the control.
        getField().optimizeColumnProperty().set(value);
    }
}
