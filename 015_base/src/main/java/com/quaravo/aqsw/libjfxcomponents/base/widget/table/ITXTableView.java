package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support.DefaultOnEditCommitManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support.DefaultTableCellFactoryManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ITXFilteredList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer.DefaultTableCellValueFactoryManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.AbstractTableCache;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.ITXTableCache;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ExpandableContainerPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowDataFeatures;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;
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
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Cell;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for table view control. This widget reuses the capacities of the
 * native TableView, but solved some limitations of the native TableColumn. The
 * following characteristics have been added: - Automatic sorting of a list of
 * columns. - Resizing columns in the case not be defined the width in the
 * TableColumn. - Support for editing the Items of a TableView. - Support for
 * nested TableColumns in a TableColumn. - Support for expandable rows.
 *
 */
public class ITXTableView<T> extends ITXAbstractTableView<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>,
        TableView.TableViewFocusModel<T>> {

    /**
     * The logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXTableView.class);
    /**
     * This column will show a graphic in each cell defined from a Callback to a
     * ITXTableRowDataFeatures.
     */
    private ITXTableRowExpanderColumn<T> expanderColumn;
    /* package */ ChangeListener<? super ObservableList<T>> weakTableValueChangeListener;
    private ObjectProperty<EventHandler<TableColumn.CellEditEvent<T, ?>>> defaultEditCommitHandler = null;

    /**
     * Resize policy that uses the unconstrained policy when the width of the visible columns
     * exceeds the table width, and the constrained policy otherwise.
     */
    @SuppressWarnings("rawtypes")
    public static final Callback<TableView.ResizeFeatures, Boolean> ITX_RESIZE_POLICY = new Callback<TableView.ResizeFeatures, Boolean>() {
        @SuppressWarnings("unchecked")
        @Override
        public Boolean call(TableView.ResizeFeatures prop) {
            final TableView table = prop.getTable();
            final double tableWidth = table.getWidth();

            // A zero width means there is nothing to lay out yet. Returning false leaves the
            // columns untouched.
            if (Double.compare(tableWidth, 0.0) == 0) {
                // seeing this condition on first load
                // lets not spend time computing unconstrained width
                // size of 0.0 gives us all the info we need
                return false;
            }

            final List<? extends TableColumnBase<?, ?>> visibleLeafColumns = table.getVisibleLeafColumns();

            // The sum of max(min, pref) over the visible leaf columns is taken on every call.
            double currentWidth = 0.0;
            for (final TableColumnBase<?, ?> col : visibleLeafColumns) {
                currentWidth += Math.max(col.getMinWidth(), col.getPrefWidth());
            }

            Boolean result = null;
            // The choice uses the current width of this table's columns. Example: visible columns
            // with min 50 and pref 100 and 150 give 250; in a 200 wide table 250 - 200 > 0, so
            // columns keep their widths and the table scrolls. In a 300 wide table the constrained
            // policy fills the width instead.
            if (currentWidth - tableWidth > 0.0) {
                result = TableView.UNCONSTRAINED_RESIZE_POLICY.call(prop);
            } else {
                // JavaFX 21's constrained policy fits the columns from their current widths, sharing
                // the difference out by their preferred widths. A column that its header widened to
                // its content can be wider than the table, and fitting it squeezed the other columns
                // to their minimum width; such a table is fitted from the preferred widths instead, as
                // JavaFX 8's policy shared the width out afresh.
                if (prop.getColumn() == null && visibleLeafColumns.stream().anyMatch(col -> col.getWidth() > prop.getContentWidth())) {
                    visibleLeafColumns.forEach(col -> prop.setColumnWidth(col, col.getPrefWidth()));
                }
                result = TableView.CONSTRAINED_RESIZE_POLICY.call(prop);
            }

            return result;
        }
    };

    public static final String DEFAULT_EXPANDER_COLUMN_ID = "expander-column";

    public static final int DEFAULT_EXPANDER_COLUMN_WIDTH = 30;

    /**
     * The static stylesheet pseudoclass applied to the expander header button when all rows are expanded.
     */
    private static final PseudoClass PSEUDO_CLASS_EXPANDED = PseudoClass.getPseudoClass("expanded");

    /**
     * Builds the pane shown under an expanded row. getExpandedNode() is called without a null
     * check, so it must be set before any row is expanded.
     */
    protected Callback<ITXTableRowDataFeatures<T>, ExpandableContainerPane<T>> expandableContainerCallback = param -> {
        ExpandableContainerPane<T> pane = new ExpandableContainerPane<>();
        pane.setTableRow(param.getTableRow());
        pane.setShowLoadingImage(isOptimizeExpandableCache());
        pane.addContent(getExpandedNode().call(param));
        pane.setExpanded(param.isExpanded());
        return pane;
    };
    /**
     * Fit with to rows.
     */
    private BooleanProperty fitHeightToRows;
    /**
     * Nested table.
     */
    private BooleanProperty nested;
    /**
     * Is expandable.
     */
    private BooleanProperty expandable;
    /**
     * Optimize expandable cache.
     */
    private BooleanProperty optimizeExpandableCache;
    /**
     * The selectionModel of the table. It is lazily initialized with the selection model of the wrapped table control.
     */
    private ObjectProperty<TableView.TableViewSelectionModel<T>> selectionModel;
    /**
     * Items focus Model.
     */
    private ObjectProperty<TableView.TableViewFocusModel<T>> focusModel;
    /**
     * a Callback for a T as input and returns for each call a Node as output.
     */
    private ObjectProperty<Callback<ITXTableRowDataFeatures<T>, Node>> expandedNode;
    /**
     * Expand all rows.
     */
    private BooleanProperty expandAll;
    /**
     * Indicate the cell value manager.
     */
    private ObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>>>> cellValueFactoryManager;
    /**
     * Indicate the cell factory manager.
     */
    private ObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>>> cellFactoryManager;
    /**
     * Indicate the on edit commit manager.
     */
    private ObjectProperty<Callback<TableColumnConfiguration, EventHandler<TableColumn.CellEditEvent<T, Object>>>> onEditCommitManager;
    /**
     * Callback method used for intercepting key press events.
     */
    private Callback<KeyEvent, KeyEvent> callBackKeyPressed;
    private Callback<ITXTableView<T>, Double> calculateRowsHeightCallback;

    /**
     * The default style class added to the wrapped table control.
     */
    public static final String DEFAULT_STYLE_CLASS = "itx-tableview-field";

    /**
     * Instantiates a new <code>ITXTableView</code>.
     */
    public ITXTableView() {
        this((Class<T>) null);
    }

    /**
     * Instantiates a new <code>ITXTableView</code> containing objects of the specified type.
     *
     * @param type the type
     */
    public ITXTableView(final Class<T> type) {
        super(type);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The control must already exist here, so the style class is added after
        // super.initialize().
        getField().getStyleClass().addAll(DEFAULT_STYLE_CLASS);
    }

    @Override
    public ITXTableViewControl<T> getField() {
        // Returns null until the wrapper has been created.
        return field != null ? field.getTable() : null;
    }

    @Override
    public ObservableList<TableColumn<T, ?>> getTableColumns() {
        if (tableColumnsProperty().get() == null) {
            // Cached on first call; the control's live column list is used when the control
            // exists.
            setTableColumns(getField() != null ? getField().getColumns() : FXCollections.observableArrayList());
        }

        return tableColumnsProperty().get();
    }

    @Override
    public ObservableList<TableColumn<T, ?>> getColumns() {
        return getField().getColumns();
    }

    @Override
    public ObservableList<TableColumn<T, ?>> getVisibleTableColumns() {
        if (visibleTableColumnsProperty().get() == null) {
            setVisibleTableColumns(getField() != null ? getField().getVisibleLeafColumns() : FXCollections.observableArrayList());
        }

        return visibleTableColumnsProperty().get();
    }

    @Override
    public ObservableList<TableColumn<T, ?>> getSortOrder() {
        // Without a control this returns a new detached list, and changes to it have no effect.
        return getField() != null ? getField().getSortOrder() : FXCollections.observableArrayList();
    }

    /**
     * Default edit on commit handler set to all the values generated by this {@link ITXTableView} instead to define concretly one.
     *
     * @return the edit on commit handler
     */
    public ObjectProperty<EventHandler<TableColumn.CellEditEvent<T, ?>>> defaultEditCommitHandlerProperty() {
        // Created lazily, the first time it is asked for.
        if (defaultEditCommitHandler == null) {
            EventHandler<TableColumn.CellEditEvent<T, ?>> editCommitHandler = event -> {
                // A null row value is ignored. The column id is used as the property name on the
                // row object, and columns with no matching property are silently skipped.
                T instance = event.getRowValue();
                if (instance == null) {
                    return;
                }
                Property<?> property = PropertyUtils.findProperty(instance, event.getTableColumn().getId());
                if (property != null) {
                    ((Property) property).setValue(event.getNewValue());
                }
            };
            defaultEditCommitHandler = new SimpleObjectProperty<>(this, "defaultEditorCommitHandler", editCommitHandler);
        }
        return defaultEditCommitHandler;
    }

    protected Skin<?> createDefaultSkin() {
        return new ITXTableViewSkin<>(this);
    }

    @Override
    protected TableWrapper createField() {
        return new TableViewWrapper<>(new ITXTableViewControl<>());
    }

    @Override
    protected void configureField() {
        if (field != null) {
            super.configureField();
            // The expander column is created at most once, the first time expandable turns true.
            // Turning expandable off later hides the header button but keeps the column.
            this.expandableProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue && expanderColumn == null) {
                    // The id is excluded from visibility control before the column is added, so
                    // the column is never offered for hiding.
                    addExcludedColumnFromVisibilityControl(DEFAULT_EXPANDER_COLUMN_ID);
                    expanderColumn = createTableRowExpanderColumn();
                    if (expanderColumn != null) {
                        getField().getColumns().add(expanderColumn);
                    }
                }
            });
            // The policy is installed after the listener so that createTableColumn0 sees a policy
            // other than unconstrained and wires its resize checks.
            setColumnResizePolicy(ITX_RESIZE_POLICY);
        }
    }

    @Override
    protected TableColumnWrapper<TableColumn<T, ?>> createColumnInstance() {
        return new TableViewColumnWrapper<T>(new TableColumn<>());
    }

    @Override
    protected TableColumnWrapper<TableColumn<T, ?>> createTableColumn0(TableColumnConfiguration tableColumnConfig) {
        TableColumnWrapper<TableColumn<T, ?>> tableColumnW = super.createTableColumn0(tableColumnConfig);
        TableColumn<T, Object> tTColumn = (TableColumn<T, Object>) tableColumnW.getTableColumn();

        Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>> cellValueFactory = getCellValueFactoryManager().call(tableColumnConfig);
        if (cellValueFactory != null) {
            tTColumn.setCellValueFactory(cellValueFactory);
        }

        InvalidationListener checkResizableColumnListener = (e) -> checkResizableColumn(tTColumn);

        // The resize checks only matter while a policy other than unconstrained is active. They
        // rerun whenever the column's min width, max width or resizable flag changes.
        if (!getColumnResizePolicy().equals(TableView.UNCONSTRAINED_RESIZE_POLICY)) {
            checkResizableColumn(tTColumn);
            tTColumn.minWidthProperty().addListener(checkResizableColumnListener);
            tTColumn.maxWidthProperty().addListener(checkResizableColumnListener);
            tTColumn.resizableProperty().addListener(checkResizableColumnListener);
        }

        getField().columnResizePolicyProperty().addListener((e) -> {
            // All three listeners are removed before being re-added, so changing the policy
            // several times never registers them twice. Removing a listener that is absent has no
            // effect.
            tTColumn.minWidthProperty().removeListener(checkResizableColumnListener);
            tTColumn.maxWidthProperty().removeListener(checkResizableColumnListener);
            tTColumn.resizableProperty().removeListener(checkResizableColumnListener);
            if (!getColumnResizePolicy().equals(TableView.UNCONSTRAINED_RESIZE_POLICY)) {
                tTColumn.minWidthProperty().addListener(checkResizableColumnListener);
                tTColumn.maxWidthProperty().addListener(checkResizableColumnListener);
                tTColumn.resizableProperty().addListener(checkResizableColumnListener);
            }
        });

        boolean isEditable = tableColumnConfig.isEditable();
        tTColumn.setEditable(isEditable);
        // Any single editable column makes the whole table editable. Nothing here sets the table
        // back to not editable.
        if (isEditable) {
            tTColumn.setOnEditCommit(getOnEditCommitManager().call(tableColumnConfig));
            getField().setEditable(isEditable);
        }

        Callback<TableColumn<T, ?>, TableCell<T, ?>> cellFactory = getCellFactoryManager().call(tableColumnConfig);
        if (cellFactory != null) {
            tTColumn.setCellFactory((Callback) cellFactory);
        }

        ITXTableViewColumn.SortMode sortMode = tableColumnConfig.getSortMode();
        tTColumn.setSortType(getSortType(sortMode));
        return tableColumnW;
    }

    private static TableColumn.SortType getSortType(ITXTableViewColumn.SortMode sortMode) {
        TableColumn.SortType sortType;
        // Only ASC or a missing mode sort ascending; every other mode sorts descending.
        if (sortMode == null || sortMode.equals(ITXTableViewColumn.SortMode.ASC)) {
            sortType = TableColumn.SortType.ASCENDING;
        } else {
            sortType = TableColumn.SortType.DESCENDING;
        }
        return sortType;
    }

    @Override
    public ObservableList<TableColumn<T, ?>> createColumns(ObservableList<TableColumnConfiguration> columns) {
        ObservableList<TableColumn<T, ?>> tableColumns = this.getField().getColumns();
        // Columns go straight into the control's list, and the configurations are cached per row
        // type for later use.
        tableColumns.addAll(createColumns0(columns));
        ITXTableViewUtils.setNewTableColumnConfigurationInCache(getType(), columns);
        return tableColumns;
    }

    @Override
    public void appendColumnsToParent(TableColumnWrapper<TableColumn<T, ?>> tColumn, ObservableList<TableColumn<T, ?>> nestedTableColumns) {
        tColumn.getTableColumn().getColumns().addAll(nestedTableColumns);
    }

    @Override
    public void configureTableComponent(TableConfiguration tableConfiguration) {
        if (tableConfiguration != null) {
            getField().setEditable(tableConfiguration.isEditable());
            // Setting expandable fires the listener installed in configureField, which adds the
            // expander column when the value becomes true.
            this.setExpandable(tableConfiguration.isExpandable());
            if (!tableConfiguration.getExtensions().isEmpty()) {
                configureTableExtensions(tableConfiguration);
            }

            // The sort order is reapplied every time the items list is replaced, because a new
            // list arrives unsorted.
            this.valueProperty().addListener(e -> {
                if (hasColumnsToSort(tableConfiguration)) {
                    getField().getSortOrder().setAll(sortColumns(tableConfiguration));
                }
            });
        }
    }

    /**
     * Creates the default expander column.
     *
     * @return the i tx table row expander column
     */
    protected ITXTableRowExpanderColumn<T> createTableRowExpanderColumn() {
        final ITXTableRowExpanderColumn<T> tableRowExpanderColumn = new ITXTableRowExpanderColumn<T>(param -> expandableContainerCallback.call(param));
        tableRowExpanderColumn.setId(DEFAULT_EXPANDER_COLUMN_ID);
        tableRowExpanderColumn.setGraphic(createExpanderButton());
        tableRowExpanderColumn.setReorderable(false);
        tableRowExpanderColumn.setResizable(false);
        tableRowExpanderColumn.setSortable(false);

        tableRowExpanderColumn.setMaxWidth(DEFAULT_EXPANDER_COLUMN_WIDTH);
        tableRowExpanderColumn.setPrefWidth(DEFAULT_EXPANDER_COLUMN_WIDTH);
        tableRowExpanderColumn.setMinWidth(DEFAULT_EXPANDER_COLUMN_WIDTH);
        return tableRowExpanderColumn;
    }

    /**
     * Creates the header of the expander column, holding a button that expands or collapses all rows.
     * The button is only visible while the table is expandable and uses its own {@code PseudoClass}
     * for CSS styling when all rows are expanded.
     *
     * @return the node containing the button
     */
    protected Node createExpanderButton() {
        HBox hbox = new HBox();
        hbox.getStyleClass().addAll("expander-header-column", "both-centered");
        final Button button = new Button("+");
        hbox.getChildren().add(button);
        expandAllProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Drives the "expanded" pseudo-class, so CSS can style the button while all rows
                // are expanded.
                button.pseudoClassStateChanged(PSEUDO_CLASS_EXPANDED, newValue);
            }
        });
        expandableProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                button.setVisible(newValue);

            }
        });
        // The listeners react to changes only, so the current state is applied once by hand here.
        button.setVisible(isExpandable());
        button.getStyleClass().setAll("expander-header-button");
        button.setOnAction(event -> toggleExpanded());
        return hbox;
    }

    /**
     * Toggles the expanded state of all rows.
     */
    public void toggleExpanded() {
        // getExpanderColumn() is null until the table has been made expandable, so this must not
        // be called before then. Rows are toggled first; the property then pushes the new state to
        // the control.
        final boolean newValue = !getExpandAll();
        getExpanderColumn().toggleExpanded(newValue);
        setExpandAll(newValue);
    }

    /**
     * Gets the expander column.
     *
     * @return the expander column
     */
    public ITXTableRowExpanderColumn<T> getExpanderColumn() {
        return expanderColumn;
    }

    @Override
    public void clear() {
        if (getField() != null && getField().getItems() != null) {
            ObservableList<T> value = getValue();
            if (value instanceof SortedList) {  // This is needed when the value of the table is a sortedList due to the need of sort the list
                ObservableList<? extends T> source = ((SortedList<T>) value).getSource();
                // With no comparator set, the first column is pushed into the sort order before
                // clearing, as the existing note marks it as needed. This requires at least one
                // table column, or get(0) throws.
                if (((SortedList<T>) value).getComparator() == null) {   // workaround needed to clean the collection
                    getField().getSortOrder().add(getTableColumns().get(0));
                }
                // This ITXFilteredList case is tested first, so its own clear() wins should the
                // list also match the FilteredList branch. Under a SortedList any other source is
                // cleared through its innermost backing list.
                if (source instanceof ITXFilteredList) { // On the global filter scenario a new source is created with the items and the filtered changed applied
                    ((ITXFilteredList<T>) source).clear();
                } else if (source instanceof FilteredList) { // Whit FilteredList the filtered changes applied for a list (source) change this list
                    ((FilteredList<T>) source).getSource().clear();
                } else {
                    this.getSourceValue((ObservableList<T>) source).clear();
                }
            } else {
                // The innermost backing list is cleared, not just the view, so items hidden by a
                // filter are removed too.
                this.getSourceValue(this.getValue()).clear();
            }

            // Cached expanded panes belong to the removed rows, so they are dropped, and the
            // expand-all state goes back to collapsed.
            if (isExpandable()) {
                if (getExpanderColumn() != null) {
                    getExpanderColumn().clearCaches();
                }
                setExpandAll(false);
            }
        }
    }

    @Override
    public void setSelectionMode(SelectionMode mode) {
        if (getField() != null) {
            getField().getSelectionModel().setSelectionMode(mode);
        }
    }

    @Override
    public SelectionMode getSelectionMode() {
        return getField() != null ? getField().getSelectionModel().getSelectionMode() : null;
    }

    /**
     * Sets the visibility of the menu button.
     *
     * @param value the boolean value
     */
    public void setTableMenuButtonVisible(boolean value) {
        getField().setTableMenuButtonVisible(value);
    }

    /**
     * The height of every row will be using to calculated the FitHeight value.
     *
     * @param value
     */
    public final void setTableRowHeight(double value) {
        getField().setTableRowHeight(value);
    }

    /**
     * The height of every row will be using to calculated the FitHeight value. Gets the height of every row will be using to calculated the FitHeight value.
     *
     * @return the height
     */
    public final double getTableRowHeight() {
        return getField().getTableRowHeight();
    }

    /**
     * The height of every row will be using to calculated the FitHeight value. Gets the height of every row will be using to calculated the FitHeight value.
     *
     * @return the table row height property
     */
    public final DoubleProperty tableRowHeightProperty() {
        return getField().tableRowHeightProperty();
    }

    /**
     * This property will indicate if the height of the field will be adapted to the maximum number of rows viewed.
     *
     * @return
     */
    public BooleanProperty fitHeightToRowsProperty() {
        if (fitHeightToRows == null) {
            // Created lazily with false, so reading it never returns null.
            fitHeightToRows = new SimpleBooleanProperty(this, "fitHeightToRows", false);
        }
        return fitHeightToRows;
    }

    public Boolean isFitHeigthToRows() {
        return fitHeightToRowsProperty().get();
    }

    public void setFitHeightToRows(final Boolean b) {
        fitHeightToRowsProperty().set(b);
    }

    /**
     * Nested
     *
     * @return
     */
    public final BooleanProperty nestedProperty() {
        if (nested == null) {
            nested = new SimpleBooleanProperty(this, "nested", false) {

                @Override
                protected void invalidated() {
                    // invalidated() runs only on a change, so the default false is never pushed to
                    // the control; the control sees its first value on the first real change.
                    getField().setNested(get());
                }
            };
        }
        return nested;
    }

    public final boolean isNested() {
        return nestedProperty().get();
    }

    public final void setNested(boolean nested) {
        nestedProperty().set(nested);
    }

    /**
     * SETTER AND GETTER FOR THE EXPANDABLE BOOLEAN PROPERTY.
     *
     * @return
     */
    public BooleanProperty expandableProperty() {
        if (expandable == null) {
            expandable = new SimpleBooleanProperty(this, "expandable", false) {

                @Override
                protected void invalidated() {
                    // As with nested, the control is only told on a change, never at creation.
                    getField().setExpandable(get());
                }
            };
        }
        return expandable;
    }

    public Boolean isExpandable() {
        return expandableProperty().get();
    }

    public void setExpandable(final Boolean b) {
        expandableProperty().set(b);
    }

    public BooleanProperty optimizeExpandableCacheProperty() {
        if (optimizeExpandableCache == null) {
            optimizeExpandableCache = new SimpleBooleanProperty(this, "optimizeExpandableCache", Boolean.FALSE);
        }
        return optimizeExpandableCache;
    }

    public Boolean isOptimizeExpandableCache() {
        return optimizeExpandableCacheProperty().get();
    }

    public void setOptimizeExpandableCache(final Boolean b) {
        optimizeExpandableCacheProperty().set(b);
    }

    /**
     * SelectionModel Property
     *
     * @return
     */
    @Override
    public final ObjectProperty<TableView.TableViewSelectionModel<T>> selectionModelProperty() {
        if (selectionModel == null) {
            selectionModel = new SimpleObjectProperty<TableView.TableViewSelectionModel<T>>(this, "selectionModel");
        }
        return selectionModel;
    }

    @Override
    public final void setSelectionModel(TableView.TableViewSelectionModel<T> value) {
        selectionModelProperty().set(value);
    }

    @Override
    public final TableView.TableViewSelectionModel<T> getSelectionModel() {
        if (selectionModelProperty().get() == null) {
            // The property is filled lazily from the control's model. Once filled, it does not
            // follow a model replaced later on the control.
            setSelectionModel(getField().getSelectionModel());
        }
        return selectionModelProperty().get();
    }

    /**
     * FocusModel Property
     *
     * @return
     */
    @Override
    public ObjectProperty<TableView.TableViewFocusModel<T>> focusModelProperty() {
        if (focusModel == null) {
            focusModel = new SimpleObjectProperty<TableView.TableViewFocusModel<T>>(this, "focusModel");
        }
        return focusModel;
    }

    @Override
    public void setFocusModel(TableView.TableViewFocusModel<T> value) {
        focusModelProperty().set(value);
    }

    @Override
    public TableView.TableViewFocusModel<T> getFocusModel() {
        if (focusModelProperty().get() == null) {
            // Same lazy fill as the selection model; later changes on the control are not
            // followed.
            setFocusModel(getField().getFocusModel());
        }
        return focusModelProperty().get();
    }

    /**
     * Items Property
     *
     * @return
     */
    @Override
    public ObjectProperty<ObservableList<T>> valueProperty() {
        // This is the control's own items property, so setting the value replaces the table items
        // directly.
        return getField().itemsProperty();
    }

    @Override
    public ObservableList<T> getValue() {
        return valueProperty().get();
    }

    @Override
    public void setValue(final ObservableList<T> value) {
        valueProperty().set(value);
    }

    /**
     * Add item.
     *
     * @param item the item
     */
    public void addItem(final T item) {
        try {
            // Adding to the innermost source lets any filter and sort wrappers decide where the
            // item appears. A null table value or an unmodifiable list is logged, not thrown.
            this.getSourceValue(this.getValue()).add(item);
        } catch (final NullPointerException nPE) {
            LOGGER.error("The value of the table is null : " + nPE);
        } catch (final UnsupportedOperationException uOE) {
            LOGGER.error("Add operation is not supported by the observableList of this table : " + uOE);
        } catch (final Exception e) {
            LOGGER.error("Failed to add item : " + e);
        }
    }

    /**
     * Add all items.
     *
     * @param items the items
     */
    public void addAllItems(final Collection<T> items) {
        try {
            this.getSourceValue(this.getValue()).addAll(items);
        } catch (final NullPointerException nPE) {
            LOGGER.error("The value of the table is null : " + nPE);
        } catch (final UnsupportedOperationException uOE) {
            LOGGER.error("AddAll operation is not supported by the observableList of this table : " + uOE);
        } catch (final Exception e) {
            LOGGER.error("Failed to add items : " + e);
        }
    }

    /**
     * Remove item.
     *
     * @param item the item
     */
    public boolean removeItem(final T item) {
        boolean result = false;
        try {
            // On any failure this logs and returns false, the same as when the item was not
            // present.
            result = this.getSourceValue(this.getValue()).remove(item);
        } catch (final NullPointerException nPE) {
            LOGGER.error("The value of the table is null : " + nPE);
        } catch (final UnsupportedOperationException uOE) {
            LOGGER.error("Remove operation is not supported by the observableList of this table : " + uOE);
        } catch (final Exception e) {
            LOGGER.error("Failed to remove item : " + e);
        }
        return result;
    }

    /**
     * Remove all items.
     *
     * @param items the items
     */
    public boolean removeAllItems(final Collection<T> items) {
        boolean result = false;
        try {
            result = this.getSourceValue(this.getValue()).removeAll(items);
        } catch (final NullPointerException nPE) {
            LOGGER.error("The value of the table is null : " + nPE);
        } catch (final UnsupportedOperationException uOE) {
            LOGGER.error("RemoveAll operation is not supported by the observableList of this table : " + uOE);
        } catch (final Exception e) {
            LOGGER.error("Failed to remove items : " + e);
        }
        return result;
    }

    /**
     * Remove all items.
     *
     * @param items the items
     */
    public boolean removeAllItems(final T... items) {
        // Delegates to the collection overload, so the same logging and false result apply on
        // failure.
        return this.removeAllItems(Arrays.asList(items));
    }

    /**
     * This method return the source of a transformation list, recursively, till it is able to reach the non transformation list.
     *
     * @param observableList
     *
     * @return
     */
    public ObservableList<T> getSourceValue(final ObservableList<T> observableList) {
        // Unwraps recursively down to the first list that is not a TransformationList. Example: a
        // SortedList over a FilteredList over a plain list returns the plain list. null comes back
        // as null.
        if (observableList instanceof TransformationList) {
            return this.getSourceValue(((TransformationList) observableList).getSource());
        }

        return observableList;
    }

    /**
     * Checks if is empty value.
     *
     * @return true, if is empty value
     */
    @Override
    protected boolean computeEmptyValue() {
        ObservableList<T> items = getField().getItems();
        // A table with no items list counts as empty, the same as an empty list.
        return items == null || items.isEmpty();
    }

    /**
     * Sets the column resize policy of the table.
     *
     * @param callback the resize policy
     */
    public final void setColumnResizePolicy(final Callback<TableView.ResizeFeatures, Boolean> callback) {
        getField().setColumnResizePolicy(callback);
    }

    /**
     * Call to get the amount of space to divide among all resizable columns.
     *
     * @return the callback
     */
    public final Callback<TableView.ResizeFeatures, Boolean> getColumnResizePolicy() {
        return getField().getColumnResizePolicy();
    }

    /**
     * The column resize policy property of the table.
     *
     * @return the object property
     */
    public final ObjectProperty<Callback<TableView.ResizeFeatures, Boolean>> columnResizePolicyProperty() {
        return getField().columnResizePolicyProperty();
    }

    /**
     * Instance of a Callback for a T as input and returns for each call a Node as output.
     *
     * @return the object property
     */
    public final ObjectProperty<Callback<ITXTableRowDataFeatures<T>, Node>> expandedNodeProperty() {
        if (expandedNode == null) {
            // Starts as null; rows cannot be expanded until a callback is set.
            expandedNode = new SimpleObjectProperty<Callback<ITXTableRowDataFeatures<T>, Node>>(this, "expandableProperty", null);
        }
        return expandedNode;
    }

    /**
     * Expanded node property as callback, defined previously.
     *
     * @return the node property callback
     */
    public final Callback<ITXTableRowDataFeatures<T>, Node> getExpandedNode() {
        return expandedNodeProperty().get();
    }

    /**
     * Expanded node property as callback, defined previously.
     *
     * @param expandedNode Callback mapping additional information for each row. It will produce a node that will appear in extended row. @code{newValue} as {@code ITXTableRowDataFeatures}
     */
    public final void setExpandedNode(Callback<ITXTableRowDataFeatures<T>, Node> expandedNode) {
        expandedNodeProperty().set(expandedNode);
    }

    public final boolean getExpandAll() {
        return expandAllProperty().get();
    }

    public void setExpandAll(boolean expandAll) {
        expandAllProperty().set(expandAll);
    }

    public BooleanProperty expandAllProperty() {
        if (expandAll == null) {
            expandAll = new SimpleBooleanProperty(this, "expandAll", false) {

                @Override
                protected void invalidated() {
                    // Keeps the control's expand-all flag in step with this property on every
                    // change.
                    getField().setExpandAll(get());
                }
            };
        }
        return expandAll;
    }

    /**
     * Cells Value Factory ROperty
     *
     * @return
     */
    public final ObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>>>> cellValueFactoryManagerProperty() {
        if (cellValueFactoryManager == null) {
            cellValueFactoryManager = new SimpleObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>>>>(this,
                    "cellValueFactoryManager", new DefaultTableCellValueFactoryManager<T, Object>());
        }
        return cellValueFactoryManager;
    }

    public final Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>>> getCellValueFactoryManager() {
        return cellValueFactoryManagerProperty().get();
    }

    public final void setCellValueFactoryManager(final Callback<TableColumnConfiguration, Callback<TableColumn.CellDataFeatures<T, Object>, ObservableValue<Object>>> factory) {
        // null restores the default manager, so the getter never returns null for columns created
        // afterwards.
        this.cellValueFactoryManagerProperty().set(factory == null ? new DefaultTableCellValueFactoryManager<>() : factory);
    }

    /**
     * Cells Factory ROperty
     *
     * @return
     */
    public final ObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>>> cellFactoryManagerProperty() {
        if (cellFactoryManager == null) {
            cellFactoryManager = new SimpleObjectProperty<Callback<TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>>>(this, "cellFactoryManager",
                    new DefaultTableCellFactoryManager<T>());
        }
        return cellFactoryManager;
    }

    public final Callback<TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>> getCellFactoryManager() {
        return cellFactoryManagerProperty().get();
    }

    public final void setCellFactoryManager(final Callback<TableColumnConfiguration, Callback<TableColumn<T, ?>, TableCell<T, ?>>> factory) {
        // null restores the default cell factory manager.
        this.cellFactoryManagerProperty().set(factory == null ? new DefaultTableCellFactoryManager<>() : factory);
    }

    /**
     * On edit commit manager property
     *
     * @return
     */
    public final ObjectProperty<Callback<TableColumnConfiguration, EventHandler<TableColumn.CellEditEvent<T, Object>>>> onEditCommitManagerProperty() {
        if (onEditCommitManager == null) {
            onEditCommitManager = new SimpleObjectProperty<Callback<TableColumnConfiguration, EventHandler<TableColumn.CellEditEvent<T, Object>>>>(this, "onEditCommitManager",
                    new DefaultOnEditCommitManager<T, Object>());
        }
        return onEditCommitManager;
    }

    public final Callback<TableColumnConfiguration, EventHandler<TableColumn.CellEditEvent<T, Object>>> getOnEditCommitManager() {
        return onEditCommitManagerProperty().get();
    }

    public final void setOnEditCommitManager(final Callback<TableColumnConfiguration, EventHandler<TableColumn.CellEditEvent<T, Object>>> factory) {
        // null restores the default commit manager.
        this.onEditCommitManagerProperty().set(factory == null ? new DefaultOnEditCommitManager<>() : factory);
    }

    @Override
    public void setCallbackKeyPressed(Callback<KeyEvent, KeyEvent> onKeyPressed) {
        if (getField() != null) {
            getField().setCallbackKeyPressed(onKeyPressed);
        }
    }

    public Callback<KeyEvent, KeyEvent> getCallbackKeyPressed() {
        if (getField() != null) {
            return getField().getCallbackKeyPressed();
        }
        return null;
    }

    public Callback<ITXTableView<T>, Double> getCalculateRowsHeightCallback() {
        return calculateRowsHeightCallback;
    }

    public void setCalculateRowsHeightCallback(Callback<ITXTableView<T>, Double> callback) {
        this.calculateRowsHeightCallback = callback;
    }

    @Override
    protected TableHeaderRow getTableHeaderRow() {
        // Reads through the wrapper field directly, so the control must exist.
        return ITXTableViewSkinUtils.getTableHeaderRow(field.getTable());
    }

    @Override
    public ObservableList<? extends TablePositionBase> getSelectedCells() {
        return getSelectionModel().getSelectedCells();
    }

    @Override
    public boolean isCellSelectionEnabled() {
        return this.getSelectionModel().isCellSelectionEnabled();
    }

    @Override
    public String extractCellData(int row, int col, AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache) {
        // The value comes from the visible column, but the cell used for its converter is looked
        // up through the cache column with the same id. Columns without an id use themselves.
        Object value = getVisibleTableColumns().get(col).getCellData(row);
        TableColumn<T, ?> column = getVisibleTableColumns().get(col);
        String id = column.getId();
        if (id != null && !id.isEmpty()) {
            column = cache.getColumn(id);
        }

        Cell<?> cell = column != null ? cache.getCell(column) : null;
        // A null value becomes "" unless the cell has a converter; in that case the converter
        // receives the null value.
        String text = value != null ? value.toString() : "";
        if (cell != null && ITXTableCell.class.isAssignableFrom(cell.getClass())) {
            ITXTableCell itxTableCell = (ITXTableCell) cell;
            StringConverter converter = itxTableCell.getConverter();
            if (converter != null) {
                text = converter.toString(value);
            }
        }
        return text;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void invertSelection() {
        // When a select-all column extension exists, it owns the selection and does the inversion
        // itself. Only otherwise is the table selection model changed.
        AbstractSelectAllColumnExtension extension = this.getExtension(AbstractSelectAllColumnExtension.class);
        if (extension != null) {
            extension.invertSelection();
        } else {
            TableView.TableViewSelectionModel<T> selectionModel = getSelectionModel();
            // numItems counts the items, not the rows on screen, so every item can end up selected
            // even if it is scrolled out of view.
            final int numItems = field.getTable().getItems().size();
            Set<Integer> actualSelection = new HashSet<>(selectionModel.getSelectedIndices());
            // The HashSet collapses duplicate selected indices, so the array size matches the
            // number of unselected rows. Example: 5 items with {1, 3} selected gives [0, 2, 4].
            int[] notSelected = new int[numItems - actualSelection.size()];
            int index = 0;
            for (int n = 0; n < numItems; n++) {
                if (!actualSelection.contains(n)) {
                    notSelected[index++] = n;
                }
            }
            selectionModel.clearSelection();
            selectionModel.selectIndices(-1, notSelected);
        }

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Pair<Integer, Integer> getClickedCellCoords(Node node, Node parent) {
        // Only the clicked node or its direct parent is checked; a node nested deeper inside a
        // cell gives null.
        boolean isATableCell = TableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATableCell = TableCell.class.isAssignableFrom(parent.getClass());
        if (!isATableCell && !parentIsATableCell) {
            return null;
        }
        TableCell cell = null;
        if (isATableCell) {
            cell = (TableCell) node;
        } else if (parentIsATableCell) {
            cell = (TableCell) parent;
        }
        Integer row = cell.getTableRow().getIndex();
        // The table draws empty rows below the last item, and clicks there must not map to data.
        if (row >= cell.getTableView().getItems().size()) {
            return null; // Empty row below the last item
        }
        // The result is -1 when the cell's column is not a visible leaf column.
        Integer col = this.getVisibleTableColumns().indexOf(cell.getTableColumn());
        return new Pair<>(row, col);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Node getClickedCell(Node node, Node parent) {
        boolean isATableCell = TableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATableCell = TableCell.class.isAssignableFrom(parent.getClass());
        if (!isATableCell && !parentIsATableCell) {
            return null;
        }
        TableCell cell = null;
        if (isATableCell) {
            cell = (TableCell) node;
        } else if (parentIsATableCell) {
            cell = (TableCell) parent;
        }
        return cell;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int getClickedColumn(Node node, Node parent) {
        boolean isATableCell = TableCell.class.isAssignableFrom(node.getClass());
        boolean parentIsATableCell = TableCell.class.isAssignableFrom(parent.getClass());
        if (!isATableCell && !parentIsATableCell) {
            return -1;
        }
        TableCell cell = null;
        if (isATableCell) {
            cell = (TableCell) node;
        } else if (parentIsATableCell) {
            cell = (TableCell) parent;
        }
        // Index within the visible leaf columns.
        return this.getVisibleTableColumns().indexOf(cell.getTableColumn());
    }

    @Override
    public String getAllText(final AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache) {
        return getAllText(cache, false, -1);
    }

    @Override
    public String getAllText(final AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache,
                             boolean excludeColumnsWidthDisabledClipboardMenu) {
        return getAllText(cache, excludeColumnsWidthDisabledClipboardMenu, -1);
    }

    @Override
    public String getAllText(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache,
                             boolean excludeColumnsWithDisabledClipboardMenu, int columna) {

        int minRow = 0;
        // On an empty table this is -1, and rangeClosed(0, -1) is empty, so the result is "".
        int maxRow = field.getTable().getItems().size() - 1;

        // A columna of -1 means all visible columns. Example: with 3 visible columns it gives
        // 0..2, while columna = 1 gives only column 1.
        int minCol = columna != -1 ? columna : 0;
        int maxCol = columna != -1 ? columna : getVisibleTableColumns().size() - 1;
        return processRows(cache, excludeColumnsWithDisabledClipboardMenu, minRow, maxRow, minCol, maxCol);
    }

    @Override
    public String getAllText(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache,
                             boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columnInfos) {
        int minRow = 0;
        int maxRow = field.getTable().getItems().size() - 1;

        return processRows(cache, excludeColumnsWithDisabledClipboardMenu, minRow, maxRow, columnInfos);
    }

    @Override
    protected String processRows(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache, boolean excludeColumnsWithDisabledClipboardMenu,
                                 int minRow, int maxRow, Collection<ColumnInfo> columnInfos) {
        // Rows whose text comes out empty are dropped. That only happens when no column passes the
        // filter, or when a single column has empty text; two empty cells still give "\t". Joining
        // keeps encounter order, so the output stays in row order even when the stream runs in
        // parallel.
        Stream<String> rowTexts = IntStream.rangeClosed(minRow, maxRow).
                mapToObj(row -> processColumns(cache, excludeColumnsWithDisabledClipboardMenu, columnInfos, row))
                .filter(t -> !t.isEmpty());
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            rowTexts = rowTexts.parallel();
        }
        return rowTexts.collect(Collectors.joining("\n"));
    }

    @Override
    protected String processColumns(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache, boolean excludeColumnsWithDisabledClipboardMenu,
                                    Collection<ColumnInfo> columnInfos, int row) {
        final int minCol = 0;
        final int maxCol = getVisibleTableColumns().size() - 1;
        // Ids are collected into a set so each column lookup does not scan columnInfos. A column
        // with a null id only matches if some ColumnInfo also has a null id.
        final Set<String> selectedColumnIds = columnInfos.stream().map(ColumnInfo::getId).collect(Collectors.toSet());

        Stream<String> cellTexts = IntStream.rangeClosed(minCol, maxCol).
                filter(col -> {
                    if (excludeColumnsWithDisabledClipboardMenu) {
                        return isMenuEnabledForColumn(getVisibleTableColumns().get(col).getId());
                    } else {
                        return true;
                    }
                }).
                mapToObj(col -> {
                    String id = getVisibleTableColumns().get(col).getId();
                    // Columns that are not selected still produce "" so tab positions stay
                    // aligned. Example: with columns A, B, C and {A, C} selected, a row becomes
                    // "a\t\tc".
                    if (selectedColumnIds.contains(id)) {

                        return extractCellData(row, col, cache);
                    } else {
                        return "";
                    }
                });
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            cellTexts = cellTexts.parallel();
        }
        return cellTexts.collect(Collectors.joining("\t"));
    }

    protected String processRows(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache, boolean excludeColumnsWithDisabledClipboardMenu,
                                 int minRow, int maxRow, int minCol, int maxCol) {
        Stream<String> rowTexts = IntStream.rangeClosed(minRow, maxRow).
                mapToObj(row -> processColumns(cache, excludeColumnsWithDisabledClipboardMenu, minCol, maxCol, row))
                .filter(t -> !t.isEmpty());
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            rowTexts = rowTexts.parallel();
        }
        return rowTexts.collect(Collectors.joining("\n"));
    }

    protected String processColumns(AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> cache, boolean excludeColumnsWithDisabledClipboardMenu,
                                    int minCol, int maxCol, int row) {
        // Indexes are positions in the visible leaf columns, so hidden and parent columns are
        // never copied. Parallel joining still keeps columns in left-to-right order.
        Stream<String> cellTexts = IntStream.rangeClosed(minCol, maxCol).
                filter(col -> {
                    if (excludeColumnsWithDisabledClipboardMenu) {
                        return isMenuEnabledForColumn(getVisibleTableColumns().get(col).getId());
                    } else {
                        return true;
                    }
                }).
                mapToObj(col -> extractCellData(row, col, cache));
        if (!isUseOnlyOneThreadWhenCopyAllData()) {
            cellTexts = cellTexts.parallel();
        }
        return cellTexts.collect(Collectors.joining("\t"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void selectAll() {
        AbstractSelectAllColumnExtension extension = this.getExtension(AbstractSelectAllColumnExtension.class);
        if (extension != null) {
            extension.setAll(true);
        } else {
            getSelectionModel().selectAll();
        }
    }

    @Override
    public AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> createCache() {
        // Each call builds a new cache bound to this table.
        return new ITXTableCache<T>(this);
    }

    /**
     * The specific implementation of a Wrapper of a <code>TableColumn</code>. Sometimes just need to assign a reference to the wrapped item.
     *
     */
    public static class TableViewColumnWrapper<S> implements TableColumnWrapper<TableColumn<S, ?>> {

        /**
         * The column.
         */
        private final TableColumn<S, ?> column;

        /**
         * Instantiates a new <code>TableViewColumnWrapper</code>.
         *
         * @param tableColumn the table column
         */
        public TableViewColumnWrapper(final TableColumn<S, ?> tableColumn) {
            this.column = tableColumn;
        }

        @Override
        public TableColumn<S, ?> getTableColumn() {
            return this.column;
        }
    }

    /**
     * The specific implementation of a Wrapper of a <code>TableView</code>. Sometimes just need to assign a reference to the wrapped item.
     *
     */
    public static class TableViewWrapper<S> implements TableWrapper<ITXTableViewControl<S>> {

        /**
         * The table.
         */
        private final ITXTableViewControl<S> table;

        /**
         * Instantiates a new <code>TableViewWrapper</code>.
         *
         * @param table the table
         */
        public TableViewWrapper(final ITXTableViewControl<S> table) {
            super();
            this.table = table;
        }

        @Override
        public ITXTableViewControl<S> getTable() {
            return table;
        }
    }
}
