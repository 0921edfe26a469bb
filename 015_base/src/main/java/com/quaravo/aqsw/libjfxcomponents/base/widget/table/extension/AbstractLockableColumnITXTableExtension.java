/*
 * Splits one table into two side-by-side inner tables so that the leading columns, up to a chosen
 * one, stay fixed on the left while the rest scroll on the right. Setting the locked column id
 * through the lazily created property runs handleLockEvent once the main table has a skin. That
 * call first unlocks, merging columns back and dissolving temporary group columns, and then locks
 * by freezing widths, moving columns into the lockable table and sizing it to their summed width.
 * Each lock and unlock is wrapped in before and after steps that save and restore resize policy,
 * cell selection, sort order, header filter selections and the search field's columns. Listeners
 * keep the combined column lists, focus styling, scroll bars and keyboard and mouse navigation
 * consistent across both tables, while subclasses supply table-kind access through the abstract
 * methods.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.SearchTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultLockableITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.LockableEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultHeaderFilterITXTreeTableExtension;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 *
 * @param <T> Item type
 * @param <B> rowBox
 * @param <D> data inside row
 * @param <C> Inner widget (TableView - TreeTableView)
 * @param <CC> Control
 * @param <M> TableColumnBase (TableColumn/TreeTableColumn)
 * @param <SM> SelectionModel
 * @param <FM> FocusModel
 */
public abstract class AbstractLockableColumnITXTableExtension<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>>
extends ITXTableBaseExtension<CC>
implements LockableColumnITXTableExtension<C, CC>,
TableUserConfigurationITXTableExtension {

    /**
     * Left-hand table created in autoConfigure; its visibility is the lock state read by isLocked,
     * so hideLockableTable is what switches that state.
     */
    private CC lockableTable;

    /**
     * Called by handleLockEvent after any lock or unlock actually happened, with the resulting
     * lock state.
     */
    private EventHandler<LockableEvent> lockableEventHandler;
    /**
     * These extension references are looked up in configureExtensions on the pulse after
     * buildExtension, and each stays null when the main table lacks the matching extension; every
     * use is guarded by that null check.
     */
    private AbstractTotalRowITXTableExtension<T, B, D, C, CC, M, SM, FM> totalRowExtension;
    /**
     * Lockable extension installed on the total row's own table so the total row splits at the
     * same column as the data table.
     */
    private DefaultLockableITXTableExtension<T> lockableExtensionOfTotalRow;
    private AbstractHeaderFilterITXTableExtension<T,B,D,C,CC,M, SM,FM > lockableTableHeaderFilterExtension; // headerFilter of lockableTable
    private AbstractHeaderFilterITXTableExtension<T,B,D,C,CC,M, SM,FM> tableHeaderFilterExtension; // headerFilter of table
    private AbstractFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> tableFilterExtension;

    /**
     * Hash codes of the group columns created by splitColumns, newest first; removeFakeColumns
     * only merges columns whose hash is listed here, and the list is emptied after each unlock.
     */
    private final List<Integer> fakeColumns = new ArrayList<>();
    /**
     * Filled per lock by chargeWidthColumnsCache before widths are pinned, keyed by column hash
     * code, and read back by widthColumnCacheDump to restore each column's original min and max.
     */
    private Map<Integer, Pair<Double, Double>> widthColumnsCache; // min and max column width copy
    /**
     * Non-null only between the before and after steps of a lock or unlock, and only when the main
     * table had a resize policy other than the unconstrained one.
     */
    private Callback policy;
    /**
     * Lockable columns followed by main columns, rebuilt on every add or remove in either table;
     * handed to the main table while locked so callers still see every column in one list.
     */
    private final ObservableList<M> totalColumns = FXCollections.observableArrayList();
    private final ObservableList<M> totalVisibleColumns = FXCollections.observableArrayList();
    private ArrayList<TableColumnHeader> flatHeaderList;

    /**
     * Column to row map of selected cells from both tables, built before an unlock and replayed on
     * the main table afterwards; one row survives per column.
     */
    private Map<M, Integer> selectedCellsCache;

    /**
     * Selected cells of the main table split by the lock index before a lock, replayed into each
     * table after the columns have moved, then set back to null.
     */
    private Map<M, Integer> selectedCellsLockableTableCache;
    private Map<M, Integer> selectedCellsTableCache;
    /**
     * Header to saved filter items, rebuilt by populateSelectedItems after each lock or unlock and
     * replayed into the header filter of the table that now owns those headers.
     */
    private Map<TableColumnHeader, List<T>> selectedItemsHeaderFilterExtension; // headerFilter of table, ITEMS INSIDE HEADER

    /**
     * Column id to a copy of the selected filter items, carried from before a lock or unlock to
     * the matching after step.
     */
    private Map<String, List<T>> headerSelectedItems; // headerFilter of table, ITEMS INSIDE HEADER

    /**
     * Summed width of the columns being locked; setLockableTableWidth adds one pixel to it.
     */
    private double tableWidth = 0;
    /**
     * Main table header height captured before the split and applied to both header rows so they
     * line up.
     */
    private double headerHeigth = 0;

    /**
     * Ids of filterable columns that ended up in the lockable table after the last lock.
     */
    private List filterableLeftColumns = FXCollections.observableArrayList();

    /**
     * Pseudo-class set of the main inner table and the listener on it; the listener is swapped
     * each time the right horizontal scroll bar changes visibility, so at most one is attached at
     * a time.
     */
    private ObservableSet<PseudoClass> pseudoClassStates;
    private SetChangeListener<PseudoClass> totalRowPseudoClassListener;

    private boolean forceLayoutPass = true;
    private boolean refreshCellsAfterLock = false;
    private boolean redirectShortcutsToMain = true;
    /**
     * Set to <code> true</code> to force cells refresh on lock/unlock action
     * @param state
     */
    public void setRefreshCellsAfterLock(boolean state) {
        this.refreshCellsAfterLock = state;
    }
    /**
     * @return <code>true</code> if refresh cells after lock property is actived
     */
    public boolean isRefreshCellsAfterLock() {
        return refreshCellsAfterLock;
    }
    /**
     * Set to <code> true</code> to force the table header layout pass on lock/unlock action
     * @param state
     */
    public void setForceLayoutPass(boolean state) {
        this.forceLayoutPass = state;
    }
    /**
     * Set to <code> true</code> to allow inner tables send shortcuts to the main table when it has focus
     * @param state
     */
    public void setRedirectShortcutsToMain(boolean state) {
        redirectShortcutsToMain = state;
    }

    public boolean isRedirectShortcutsToMain() {
        return redirectShortcutsToMain;
    }

    public boolean isForceLayoutPass() {
        return forceLayoutPass;
    }

    /**
     * Combined sort order across both tables. It is copied from the main table before a lock,
     * extended by shift-click sorting while locked, and written back to both tables after a lock
     * and to the main table after an unlock.
     */
    private List<M> totalSortOrder = new ArrayList<>();

    @Override
    public CC getLockableTable() {
        return lockableTable;
    }

    @Override
    public C getInnerLockableTable() {
        // The lockable table's inner control, which is the table that actually receives columns
        // and events.
        return getLockableTable().getField();
    }

    @Override
    public C getInnerTable() {
        return getTable().getField();
    }

    @Override
    public boolean isLocked() {
        // Visibility doubles as the lock flag: hideLockableTable(true) turns it off and
        // lockTableColumns turns it on only after the split.
        return getLockableTable().isVisible();
    }

    @Override
    public void setLockableEventHandler(EventHandler<LockableEvent> event) {
        this.lockableEventHandler = event;
    }

    @Override
    public EventHandler<LockableEvent> getLockableEventHandler() {
        return lockableEventHandler;
    }

    @Override
    public final ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_LEFT;
    }

    @Override
    public final int getPriority() {
        return 2;
    }

    @Override
    public TableUserConfigurationITXTableExtension.RunOrder getRunOrder() {
        return TableUserConfigurationITXTableExtension.RunOrder.lockableExtension;
    }

    @Override
    public boolean isDelegateLayoutOnExtension() {
        return true;
    }

    @Override
    public void doExtensionLayout(Skin<?> skin) {
        // buildExtension configures the lockable table and returns it, and it is placed left of
        // the main inner table inside a new pane that replaces the skin's inner layout center.
        Node node = buildExtension();

        BorderPane container = ((ITXAbstractTableViewSkin<?, ? extends Control>) skin).getInnerLayout();

        // lockable table on the left, main table in the center
        BorderPane borderPane = new BorderPane();
        borderPane.setLeft(node);
        borderPane.setCenter(getInnerTable());

        container.setCenter(borderPane);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void autoConfigure() {
        // The lockable table must exist before the main table gets its new selection and focus
        // models, since configureLockableTable later shares or mirrors those models into it.
        lockableTable = getNewLockableTableView();
        getTable().setSelectionModel(getNewSelectionModel());
        getTable().setFocusModel(getNewFocusModel());
        lockableTable.getStyleClass().add(LEFT_LOCKED_TABLE_VIEW_STYLE);
        lockableTable.setId(LEFT_LOCKABLE_TABLE);
        getInnerTable().setId(RIGHT_LOCKABLE_TABLE);
    }

    /**
     * Configures the lockable table and returns it as the content of this extension.
     *
     * @return the lockable table
     */
    @Override
    public Node buildExtension() {
        // Configuration happens before the null check, so configureLockableTable relies on
        // autoConfigure having already created the lockable table.
        configureLockableTable();
        if (getLockableTable() != null) {
            // The lockable table starts hidden at zero width, so the main table fills the space
            // until a column is locked.
            hideLockableTable(true);
            addInitialListeners();
            // Extension lookups run on the next pulse so they see extensions added to the main
            // table after this one.
            Platform.runLater(this::configureExtensions);
        }
        return lockableTable;
    }


    protected void configureLockableTable() {
        // With row selection both inner tables share the same selection and focus model instances,
        // so a row picked in one is picked in the other. With cell selection each keeps its own
        // model, the flag is mirrored and the lock mode event filters join the two.
        SM innerTableSelectionModel = getInnerSelectionModel(getInnerTable());
        if (innerTableSelectionModel.isCellSelectionEnabled()) {
            configureCellSelectionEnable();
        } else {
            setInnerSelectionModel(getInnerLockableTable(), innerTableSelectionModel);
            setInnerFocusModel(getInnerLockableTable(), getInnerFocusModel(getInnerTable()));
        }
        // Re-applies the mirroring whenever the main table toggles cell selection; turning it off
        // also removes the lock mode event filters.
        innerTableSelectionModel.cellSelectionEnabledProperty().addListener(e -> configureCellSelectionEnable());

        // When the main table's focus changes, the lockable table gets the same focused
        // pseudo-class so both halves look focused together.
        getInnerTable().focusedProperty().addListener(replicateFocusedLockableTableListener);

        getLockableTable().setActivateClipboardMenu(false);
        // The lockable table stays unconstrained so its columns keep their pinned widths while it
        // fills; widthColumnCacheDump switches it to constrained after a lock.
        setInnerResizePolicy(getInnerLockableTable(),getUnconstrainedResizePolicy()); // UNCONSTRAINED_RESIZE_POLICY

        // TODO install context menu on the split column?
        getInnerLockableTable().setContextMenu(getInnerTable().getContextMenu());
        // That's important, set all style classes to get the same style that the original table
        getInnerLockableTable().getStyleClass().setAll(getInnerTable().getStyleClass());

        // Bound rather than copied so later changes on the main table carry over.
        getInnerLockableTable().focusTraversableProperty().bind(getInnerTable().focusTraversableProperty());

        getInnerLockableTable().focusedProperty().addListener(replicateFocusedTableListener);

        // On every new lockable skin the header height is copied on the next pulse, and any locked
        // column id set earlier is applied, because the property's invalidation only locks when
        // the main table already has a skin.
        getInnerLockableTable().skinProperty().addListener(e -> {
            Platform.runLater(() -> {
                // calculate header heigth from original table
                getLockableTableHeaderHeigth();
                setLockableTableHeaderHeigth();
            });

            if(getLockedColumn() != null && !getLockedColumn().isEmpty()) {
                Platform.runLater(() -> {
                    handleLockEvent(getTable().getTableColumnById(getLockedColumn()));
                });
            }
        });

        // The value is bound, but the selection mode is copied once, so later changes to the main
        // table's mode are not carried over.
        getLockableTable().valueProperty().bind(getTable().valueProperty());
        getLockableTable().setSelectionMode(getTable().getSelectionMode());
    }

    protected void configureExtensions() {
        // With a total row, a lockable extension is installed on the total row's table, and
        // changes to the lockable table's visible columns keep the left total row columns in step
        // through the listener.
        totalRowExtension = getTable().getExtension(AbstractTotalRowITXTableExtension.class);
        if(totalRowExtension != null) {
            lockableExtensionOfTotalRow = new DefaultLockableITXTableExtension<T>();
            totalRowExtension.getTotalRowTable().addExtension(lockableExtensionOfTotalRow);
            lockableExtensionOfTotalRow.getLockableTable().setId(LEFT_TOTAL_ROW);
            lockableExtensionOfTotalRow.getLockableTable().getStyleClass().add(LEFT_TOTAL_ROW_STYLE);
            lockableExtensionOfTotalRow.getInnerTable().setId(RIGHT_TOTAL_ROW);
            lockableExtensionOfTotalRow.getInnerTable().getStyleClass().add(RIGHT_TOTAL_ROW_STYLE);
            ObservableList<M> tableColumns = getInnerVisibleTableColumns(getInnerLockableTable());
            tableColumns.addListener(sincronizeLockableTotalRowColumnsListener);
        }

        // The lockable table gets its own header filter of the same kind, so filters stay usable
        // on locked columns.
        tableHeaderFilterExtension = getTable().getExtension(AbstractHeaderFilterITXTableExtension.class);
        if(tableHeaderFilterExtension != null) {
            lockableTableHeaderFilterExtension = getNewHeaderFilterITXTableExtension();
            getLockableTable().addExtension(lockableTableHeaderFilterExtension);
        }
        tableFilterExtension = getTable().getExtension(AbstractFilterITXTableExtension.class);
    }

    /**
     * Sorting
     */
    protected void sortColumn(M column, MouseEvent event) {
        // Only reached while locked, from eventHeaderAction. The focused table's sorted list is
        // bound first to the other table's comparator while that table's sort order is set, then
        // to the focused table's comparator, so the list ends bound to the table the user clicked.
        C focusedTable = getFocusedInnerTable();
        C table = getNotFocusedInnerTable();

        // You need to get items in this way
        ObservableList<D> items = getInnerSortedList(focusedTable);
        if (items instanceof SortedList) {
            ObservableList<M> tableSO = getInnerSortOrder(table);
            ObservableList<M> focusedTableSO = getInnerSortOrder(focusedTable);

            // Shift-click sets the same combined order on both tables and consumes the event. For
            // example, shift-clicking A and then B gives both tables the order A, B.
            if (event.isShiftDown()) {
                List<M> totalSortColumns = getTotalSortColumns(column);
                // bind comparator property to the not focused table
                bindComparatorProperty(items, table);
                tableSO.setAll(totalSortColumns);
                // bind comparator property to the focused table
                bindComparatorProperty(items, focusedTable);
                focusedTableSO.setAll(totalSortColumns);
                event.consume();
            } else {
                // if we comeback to a one column sorting, the rest of sortColumns must be deleted!
                bindComparatorProperty(items, table);
                // A plain click clears the other table's sort order and restarts the combined
                // order with this column alone; the event is not consumed, so the focused table's
                // own header handling then sorts it.
                tableSO.clear();
                // bind comparator property to the focused table
                bindComparatorProperty(items, focusedTable);
                totalSortOrder.clear();
                totalSortOrder.add(column);
            }
        }
    }

    protected C getFocusedInnerTable() {
        // When neither table has focus, the main table counts as focused here and the lockable one
        // as not focused in getNotFocusedInnerTable.
        if(getInnerLockableTable().isFocused()) {
            return getInnerLockableTable();
        }

        return getInnerTable();
    }

    protected C getNotFocusedInnerTable() {
        if(!getInnerLockableTable().isFocused()) {
            return getInnerLockableTable();
        }

        return getInnerTable();
    }

    protected void addInitialListeners() {
        // Each new lockable skin rebinds the scroll bars, and column changes in either table
        // rebuild the combined lists.
        getInnerLockableTable().skinProperty().addListener(newSkinListener);
        getInnerTableColumns(getInnerTable()).addListener(innerColumnsListener);
        getInnerTableColumns(getInnerLockableTable()).addListener(innerColumnsListener);
        getInnerVisibleTableColumns(getInnerTable()).addListener(innerVisibleColumnsListener);
        getInnerVisibleTableColumns(getInnerLockableTable()).addListener(innerVisibleColumnsListener);

        TableHeaderRow tableHeaderRow = getTableHeaderRow();
        if (tableHeaderRow != null) {
            // header actions are installed on the next pulse
            Platform.runLater(() -> {
                ObservableList<TableColumnHeader> columnHeaders = tableHeaderRow.getRootHeader().getColumnHeaders();
                setLockableHeaderAction(columnHeaders);
                columnHeaders.addListener((InvalidationListener) e -> setLockableHeaderAction(columnHeaders));
            });
        }
    }

    /**
     * Any current lock is always removed first, so switching columns is an unlock followed by a
     * lock, and a null or hidden column only unlocks. A group column is locked at its last visible
     * leaf.
     */
    protected void handleLockEvent(M column) {
        boolean newEvent = false;
        if(isLocked()) {
            unlockTableColumns();
            newEvent = true;
        }

        if(column != null && (column.isVisible())) {
            lockTableColumns(getLastColumnOfGroupColumn(column));
            newEvent = true;
        }

        // The handler is told only when something changed; the event carries the lock state after
        // both steps.
        if(getLockableEventHandler() != null && newEvent) {
            LockableEvent lockableEvent = new LockableEvent(this, getLockableTable(), isLocked());
            getLockableEventHandler().handle(lockableEvent);
        }

        // Lays out the header row and the pane holding both tables right away, so the new widths
        // are visible before the next pulse.
        if(forceLayoutPass) {
            getTableHeaderRow().layout();

            Skin<?> skin = getTable().getSkin();
            if (skin != null) {
                BorderPane container = ((ITXAbstractTableViewSkin<?, ? extends Control>) skin).getInnerLayout();
                ((Region) container.getCenter()).layout();
            }
        }

        if(refreshCellsAfterLock) {
            // requestCellLayout is protected in JavaFX 21
            try {
                // Asks the main table's VirtualFlow to lay out its cells again through its
                // non-public method; if the method cannot be found the failure surfaces as
                // IllegalStateException.
                ReflectionUtils.invokeMethod(ReflectionUtils.getPrivateMethod(VirtualFlow.class, "requestCellLayout"),
                        ITXTableViewSkinUtils.getVirtualFlow(getTable().getField()));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected void beforeUnlockTableColumns() {
        // Order matters: selection, sort comparator and header filters are captured and cleared
        // while the columns are still in the lockable table.
        updateTableInnerPolicyBeforeAction();

        getInnerTable().pseudoClassStateChanged(LOCKED_PSEUDO_CLASS_STATE, false);
        setInnerResizePolicy(getInnerLockableTable(),getUnconstrainedResizePolicy());
        beforeUnlockTableColumnsCellSelectionEnable();
        unlockTableColumnTotalRowExtension();

        // The lockable sorted list is rebound to its own table's comparator so the sort binding
        // made while locked no longer reaches it.
        bindComparatorProperty(getInnerSortedList(getInnerLockableTable()), getInnerLockableTable());

        beforeUnlockHeaderFilterExtension();
        beforeUnLockFilterExtension();
    }

    protected void unlockTableColumns() {
        beforeUnlockTableColumns();
        // The last top-level lockable column is taken before combineTableColumns empties that
        // table; removeFakeColumns walks down from it.
        M lastColumnLockableTable = getLastColumn(getInnerTableColumns(getInnerLockableTable()));
        // Columns go back to the main table before the fake group columns are merged, because
        // mergeFakeColumn expects each real group column right after its fake one.
        combineTableColumns();
        removeFakeColumns(lastColumnLockableTable);
        fakeColumns.clear();
        hideLockableTable(true);
        afterUnlockTableColumns();
    }

    protected void afterUnlockTableColumns() {
        updateTableInnerPolicyAfterAction();
        afterUnlockTableColumnsCellSelectionEnable();

        // The main sorted list is bound to the main table's comparator before the combined sort
        // order is written back, so the restored order sorts the rows.
        bindComparatorProperty(getInnerSortedList(getInnerTable()), getInnerTable());
        getInnerSortOrder(getInnerTable()).setAll(totalSortOrder);

        // The main table's column lists point back at the inner table's own lists once nothing is
        // locked.
        configureUnlockTableColumns();

        bindComparatorProperty(getInnerSortedList(getInnerTable()), getInnerTable());
        afterUnlockHeaderFilterExtension();
        afterUnLockFilterExtension();
    }

    protected void beforeLockTableColumns(M column) {
        // The resize policy is relaxed first so moving columns does not make the main table
        // redistribute widths.
        updateTableInnerPolicyBeforeAction();
        beforeLockTableColumnsCellSelectionEnable(column);
        lockTableColumnTotalRowExtension(column);

        // A copy is taken because the main table's sort order changes as columns move out of it.
        totalSortOrder = getInnerSortOrder(getInnerTable()).stream().collect(Collectors.toList());
        beforeLockHeaderFilterExtension(column);
        beforeLockFilterExtension();
    }

    protected void lockTableColumns(M column) {
        beforeLockTableColumns(column);
        // The header height is read before the split, while the main header row still holds every
        // column.
        getLockableTableHeaderHeigth();

        // Original min and max widths are cached before fixColumnsWidth overwrites them, and the
        // total width is summed after pinning.
        chargeWidthColumnsCache(column);
        fixColumnsWidth(column);
        getLockableTableWidth(column);

        setHeaderActionInLockableTable();
        // The table is split before it is shown, and its width is set after showing because
        // hideLockableTable(false) resets the sizes to computed values.
        splitTable(column);
        hideLockableTable(false);
        setLockableTableWidth();
        setLockableTableHeaderHeigth();

        afterLockTableColumns();
    }

    protected void afterLockTableColumns() {
        // The main table gets the locked pseudo-class, and its column lists are switched to the
        // combined lists.
        getInnerTable().pseudoClassStateChanged(LOCKED_PSEUDO_CLASS_STATE, true);
        configureLockTableColumns();

        afterLockTableColumnsCellSelectionEnable();
        updateTableInnerPolicyAfterAction();
        widthColumnCacheDump();

        // The combined order is written to both tables so sort indicators appear on both halves.
        getInnerSortOrder(getInnerTable()).setAll(totalSortOrder);
        getInnerSortOrder(getInnerLockableTable()).setAll(totalSortOrder);

        afterLockHeaderFilterExtension();
        afterLockFilterExtension();
    }

    protected void fixColumnsWidth(M column) {
        ObservableList<M> tableColumns = getInnerVisibleTableColumns(getInnerTable());
        int columnIndex = tableColumns.indexOf(column);
        // Pins min, pref and max to the current width for each visible column up to and including
        // the locked one, so the columns keep their size once moved. Columns whose min width is
        // bound are skipped, and if the column is not visible no column is pinned.
        tableColumns.stream().filter(c -> tableColumns.indexOf(c) <= columnIndex).forEach(c -> {
            if(!c.minWidthProperty().isBound()) {
                c.setMinWidth(c.getWidth());
                c.setPrefWidth(c.getWidth());
                c.setMaxWidth(c.getWidth());
            }
        });
    }

    /*
     * A dirty trick to restore columns constraint
     */
    protected void widthColumnCacheDump() {
        // Runs on the next pulse, after the lockable table has taken the pinned widths: the
        // lockable table becomes constrained and each column gets back its cached min and max,
        // while its pref width stays at the pinned value.
        Platform.runLater(() -> {
            setInnerResizePolicy(getInnerLockableTable(), getConstrainedResizePolicy());
            getInnerVisibleTableColumns(getInnerLockableTable()).stream().forEach(c -> {
                if(!c.minWidthProperty().isBound()) {
                    c.setMinWidth(widthColumnsCache.get(c.hashCode()).getKey());
                    c.setMaxWidth(widthColumnsCache.get(c.hashCode()).getValue());
                }
            });
        });
    }

    /*
     * Stores min and max width of the columns up to the locked one
     */
    protected void chargeWidthColumnsCache(M column) {
        // A fresh map per lock, holding only columns at or before the locked one in the main
        // table's visible order.
        widthColumnsCache = new HashMap<>();

        ObservableList<M> visibleTableColumns = getInnerVisibleTableColumns(getInnerTable());
        int indexOfLockColumn = visibleTableColumns.indexOf(column);
        visibleTableColumns.stream().filter(c -> visibleTableColumns.indexOf(c) <= indexOfLockColumn).forEach(c -> {
            widthColumnsCache.put(c.hashCode(), new Pair(c.getMinWidth(), c.getMaxWidth()));
        });
    }

    /*
     * Sums the current width of the columns up to the locked one
     */
    protected void getLockableTableWidth(M column) {
        ObservableList<M> columns = getInnerVisibleTableColumns(getInnerTable());
        int colIndex = columns.indexOf(column);

        // Sums current widths in visible order up to the locked column. For example, widths 80,
        // 120 and 50 with the lock on the third give 250, and setLockableTableWidth makes the
        // lockable table 251 wide.
        tableWidth = columns.stream().filter(c -> columns.indexOf(c) <= colIndex).mapToDouble(TableColumnBase :: getWidth).sum();
    }

    protected void updateTableInnerPolicyBeforeAction() {
        // The policy is saved only when it is not already unconstrained, so a null field
        // afterwards means nothing needs restoring.
        if(!getInnerResizePolicy(getInnerTable()).equals(getUnconstrainedResizePolicy())) {
            policy = getInnerResizePolicy(getInnerTable());
            setInnerResizePolicy(getInnerTable(),getUnconstrainedResizePolicy()); // UNCONSTRAINED_RESIZE_POLICY
        }
    }

    protected void updateTableInnerPolicyAfterAction() {
        if(policy != null) {
            // Sets the policy returned by getConstrainedResizePolicy, not the saved value, then
            // clears the marker.
            setInnerResizePolicy(getInnerTable(),getConstrainedResizePolicy()); // CONSTRAINED_RESIZE_POLICY;
            policy = null;
        }
    }

    protected void combineTableColumns() {
        ObservableList<M> lockableTableColumns = getInnerTableColumns(getInnerLockableTable());
        ObservableList<M> tableColumns = getInnerTableColumns(getInnerTable());
        // Walks the lockable columns from last to first, inserting each at index 0 of the main
        // table, so they return to the front in their original order. For example, A, B, C become
        // C, then B, C, then A, B, C. A column already present in the main table is removed first
        // so it is not listed twice.
        for (int i = lockableTableColumns.size() - 1; i >= 0; i--) {
            M movedColumn = lockableTableColumns.remove(i);
            if (tableColumns.contains(movedColumn)) {
                tableColumns.remove(movedColumn);
            }
            tableColumns.add(0, movedColumn);
        }
    }

    protected void removeFakeColumns(M columnToCombine) {
        // Follows the chain of last columns downward. splitColumns leaves each fake group as the
        // last column at its level, so every fake column made by the split lies on this path.
        if (columnToCombine != null) {
            M lastColumn = getLastColumn((ObservableList<M>) columnToCombine.getColumns());
            if (fakeColumns.contains(columnToCombine.hashCode())) {
                // A top-level fake column is merged within the main table's column list; a nested
                // one is merged within its parent's children.
                if (columnToCombine.getParentColumn() == null) {
                   mergeFakeColumn(getInnerTableColumns(getInnerTable()), columnToCombine);
                } else {
                    M parentColumn = (M) columnToCombine.getParentColumn();
                    mergeFakeColumn((ObservableList<M>) parentColumn.getColumns(), columnToCombine);
                }
            }
            removeFakeColumns(lastColumn);
        }
    }

    /**
     * Merge the content of the fakeColumn with the real column, and then remove the fake column
     */
    protected void mergeFakeColumn(ObservableList<M> parentColumns, M fakeColumn) {
        // The real group column is expected right after the fake one. Children are moved from last
        // to first and inserted at index 0, keeping their order ahead of the real column's
        // remaining children; for example, fake X, Y and real Z give real X, Y, Z.
        int columnIndex = parentColumns.indexOf(fakeColumn);
        M realColumn = parentColumns.get(columnIndex + 1);
        ObservableList<M> childFakeColumns = (ObservableList<M>) fakeColumn.getColumns();
        for (int j = childFakeColumns.size() - 1; j >= 0; j--) {
            ((ObservableList<M>) realColumn.getColumns()).add(0, childFakeColumns.remove(j));
        }

        parentColumns.remove(fakeColumn);
    }

    protected M getLastColumn(ObservableList<M> columns) {
        // Returns null for an empty list, which ends the recursion in removeFakeColumns.
        return !columns.isEmpty() ? columns.get(columns.size() - 1) : null;
    }

    protected void setHeaderActionInLockableTable() {
        // Installs the header action on the lockable table's headers on the next pulse and again
        // whenever its header list changes.
        Platform.runLater(() -> {
            ObservableList<TableColumnHeader> columnHeaders = getLockableTableHeaderRow().getRootHeader().getColumnHeaders();
            setLockableHeaderAction(columnHeaders);
            columnHeaders.addListener((InvalidationListener) e -> setLockableHeaderAction(columnHeaders));
        });
    }

    protected void setLockableHeaderAction(ObservableList<TableColumnHeader> headers) {
        // Nested headers lose their mouse-released handler and their children are processed
        // recursively. Every header's filter is removed before being added, so repeated calls
        // never stack duplicate handlers.
        headers.forEach(header -> {
            if (header instanceof NestedTableColumnHeader) {
                header.setOnMouseReleased(null);
                setLockableHeaderAction(((NestedTableColumnHeader) header).getColumnHeaders());
            }
            header.removeEventFilter(MouseEvent.MOUSE_RELEASED, eventHeaderAction);
            header.addEventFilter(MouseEvent.MOUSE_RELEASED, eventHeaderAction);
        });
    }

    protected void setLockableTableWidth() {
        // Min and max are both set so the lockable table holds exactly the summed width plus one
        // pixel.
        getLockableTable().setMinWidth(tableWidth + 1);
        getLockableTable().setMaxWidth(tableWidth + 1);
    }

    /*
     * Stores the header height of the main table
     */
    protected void getLockableTableHeaderHeigth() {
        headerHeigth = getTableHeaderRow().getHeight();
    }

    protected void setLockableTableHeaderHeigth() {
        // skipped for the total row table
        if(!getInnerTable().getStyleClass().contains(TOTAL_TABLE_ROW_STYLE)) {
            TableHeaderRow lockableTableHeaderRow = getLockableTableHeaderRow();
            TableHeaderRow tableHeaderRow = getTableHeaderRow();
            tableHeaderRow.setPrefHeight(headerHeigth);
            lockableTableHeaderRow.setPrefHeight(headerHeigth);
        }
    }

    /**
     * Finds the top-level ancestor of the column and returns the main table index just before it.
     * For example, an ancestor at index 3 gives 2, so top-level columns 0 to 2 move along with it;
     * an ancestor at index 0 gives -1 and nothing extra moves.
     */
    protected int getIndexToSplit(M column) {
        int index = 0;

        M parentColumn = (M)column.getParentColumn();
        if (parentColumn != null) {
            index = getIndexToSplit(parentColumn);
        } else {
            index = getInnerTableColumns(getInnerTable()).indexOf(column) - 1;
        }

        return index;
    }

    protected void splitTable(M column) {
        ObservableList<M> tableColumns = getInnerTableColumns(getInnerTable());
        ObservableList<M> lockableTableColumns = getInnerTableColumns(getInnerLockableTable());
        // The split index is computed before splitColumns changes the group structure.
        int indexToSplit = getIndexToSplit(column);
        M splitColumn = column;
        // Split columns to the upper level
        while(splitColumn.getParentColumn() != null) {
            splitColumn = splitColumns(splitColumn);
        }

        // move columns to the lockable table
        List<M> subList = tableColumns.subList(0, indexToSplit + 1).stream().collect(Collectors.toList());
        subList.add(splitColumn);
        tableColumns.removeAll(subList);
        lockableTableColumns.addAll(subList);
    }

    protected M splitColumns(M column) {
        M parentColumn = (M) column.getParentColumn();
        ObservableList<M> columnsParentColumn = (ObservableList<M>) parentColumn.getColumns();
        int colIndex = columnsParentColumn.indexOf(column);
        // A parent is split only when the column has later siblings; otherwise the whole parent
        // moves and is returned. For example, a group G with children A, B, C split at B becomes a
        // fake group F holding A, B, and G keeps C.
        if (columnsParentColumn.size() > 1 && colIndex != (columnsParentColumn.size() -1)) {
            // Create column to host columns without his own header
            M fakeColumn = createFakeColumn(parentColumn);
            configureFakeColumn(fakeColumn, parentColumn);

            // The fake column's hash code is recorded so removeFakeColumns can tell it from real
            // groups on unlock.
            fakeColumns.add(0, fakeColumn.hashCode());

            // Split
            ObservableList<M> childFakeColums = (ObservableList<M>) fakeColumn.getColumns();
            // Removing from colIndex down to 0 and inserting at index 0 keeps the children's
            // original order inside the fake column.
            for (int i = colIndex; i >= 0; i--) {
                childFakeColums.add(0, columnsParentColumn.remove(i));
            }

            M grandParentColumn = (M) parentColumn.getParentColumn();
            // The fake column is placed just before its parent in the grandparent, which is where
            // the next pass and mergeFakeColumn expect it. Without a grandparent it is carried up
            // by splitTable instead.
            if (grandParentColumn != null) {
                ObservableList<M> childsOfGrandParentColumn = (ObservableList<M>) grandParentColumn.getColumns();
                int colIndexOfParentColumn = childsOfGrandParentColumn.indexOf(parentColumn);
                childsOfGrandParentColumn.add(colIndexOfParentColumn, fakeColumn);
            }

            return fakeColumn;
        }

        return parentColumn;
    }

    protected void configureFakeColumn(M fakeColumn, M originalColumn) {
        // Copies header behaviour and look from the real group so the fake one sorts, edits and
        // renders like it.
        fakeColumn.setComparator((Comparator) originalColumn.getComparator());
        fakeColumn.setContextMenu(originalColumn.getContextMenu());
        fakeColumn.setEditable(originalColumn.isEditable());
        fakeColumn.setGraphic(originalColumn.getGraphic());
        fakeColumn.setId(originalColumn.getId());
        fakeColumn.setResizable(originalColumn.isResizable());
        fakeColumn.setSortable(originalColumn.isSortable());
        fakeColumn.setSortNode(originalColumn.getSortNode());
        fakeColumn.setStyle(originalColumn.getStyle());
        fakeColumn.setVisible(originalColumn.isVisible());
    }

    protected void hideLockableTable(boolean value) {
        // Hidden means invisible and zero wide, so the main table takes all the space; showing
        // restores computed sizes before setLockableTableWidth pins the width.
        if (value) {
            getLockableTable().setVisible(false);
            getLockableTable().setMaxWidth(0);
            getLockableTable().setMinWidth(0);
            getLockableTable().setPrefWidth(0);
        } else {
            getLockableTable().setVisible(true);
            getLockableTable().setMaxWidth(Region.USE_COMPUTED_SIZE);
            getLockableTable().setMinWidth(Region.USE_COMPUTED_SIZE);
            getLockableTable().setPrefWidth(Region.USE_COMPUTED_SIZE);
        }
    }

    protected void setScrollBarBinding() {
        // The scroll bars are looked up through the skin, so they can be null; each pair is bound
        // only when both bars exist.
        ScrollBar leftTableHorizontalScrollBar = getScrollBar(getInnerLockableTable(), Orientation.HORIZONTAL);
        ScrollBar leftTableVerticalScrollBar = getScrollBar(getInnerLockableTable(), Orientation.VERTICAL);
        ScrollBar rightTableHorizontalScrollBar = getScrollBar(getInnerTable(), Orientation.HORIZONTAL);
        ScrollBar rightTableVerticalScrollBar = getScrollBar(getInnerTable(), Orientation.VERTICAL);

        if (leftTableVerticalScrollBar != null && rightTableVerticalScrollBar != null) {
            leftTableVerticalScrollBar.getStyleClass().add(LOCKABLE_TABLE_VIEW_SCROLL_BAR_STYLE);
            leftTableVerticalScrollBar.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE, true);
            // The vertical values are bound in both directions so rows stay aligned whichever
            // table scrolls, and the lockable vertical bar is hidden through the invisible
            // pseudo-class.
            rightTableVerticalScrollBar.valueProperty().bindBidirectional(leftTableVerticalScrollBar.valueProperty());

            getInnerTable().addEventFilter(ActionEvent.ACTION, new EventHandler<Event>() {
                @Override
                public void handle(Event event) {
                    // Waits 15 ms on a background thread and then refreshes the lockable table;
                    // the Task's succeeded handler runs on the JavaFX application thread.
                    Task timer = new Task() {
                        @Override
                        protected Object call() throws Exception {
                            Thread.sleep(15);
                            return null;
                        }
                    };

                    timer.setOnSucceeded(evt -> {
                        if (ITXTreeTableViewControl.class.isAssignableFrom(getLockableTable().getField().getClass())) {
                            ITXTreeTableViewControl control = (ITXTreeTableViewControl) getLockableTable().getField();
                            control.refresh();
                        } else if (ITXTableViewControl.class.isAssignableFrom(getLockableTable().getField().getClass())) {
                            ITXTableViewControl control = (ITXTableViewControl) getLockableTable().getField();
                            control.refresh();
                        }
                    });
                    new Thread(timer).start();
                }
            });
        }

        if (leftTableHorizontalScrollBar != null && rightTableHorizontalScrollBar != null) {
            leftTableHorizontalScrollBar.getStyleClass().add(LOCKABLE_TABLE_VIEW_SCROLL_BAR_STYLE);
            leftTableHorizontalScrollBar.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE,true);
            // Whether a total row exists is read once, when the bars are bound.
            boolean totalRowExtensionInstalled = getTable().getExtension(AbstractTotalRowITXTableExtension.class) != null;
            rightTableHorizontalScrollBar.visibleProperty().addListener((observable, oldValue, newValue) -> {
                // The left horizontal bar's invisible state follows the right bar's visibility,
                // inverted when there is no total row.
                if (newValue) {
                    leftTableHorizontalScrollBar.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE, totalRowExtensionInstalled);
                } else {
                    leftTableHorizontalScrollBar.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE, !totalRowExtensionInstalled);
                }

                // With a total row, the left bar tracks the main table's scrolled pseudo-class;
                // the previous listener is removed first so only one stays attached.
                if (totalRowExtensionInstalled) {
                    if (pseudoClassStates != null && totalRowPseudoClassListener != null) {
                        pseudoClassStates.removeListener(totalRowPseudoClassListener);
                    }
                    pseudoClassStates = getInnerTable().getPseudoClassStates();
                    totalRowPseudoClassListener = e -> updatePseudoClassTotalRow(leftTableHorizontalScrollBar);
                    pseudoClassStates.addListener(totalRowPseudoClassListener);
                    updatePseudoClassTotalRow(leftTableHorizontalScrollBar);
                } else {
                    C table = getInnerLockableTable();;

                    // Without a total row, the lockable table is refreshed, choosing the tree
                    // table or table control by its runtime class.
                    if (ITXTreeTableViewControl.class.isAssignableFrom(table.getClass())) {
                        ITXTreeTableViewControl control = (ITXTreeTableViewControl) table;
                        control.refresh();
                    } else if (ITXTableViewControl.class.isAssignableFrom(table.getClass())) {
                        ITXTableViewControl control = (ITXTableViewControl) table;
                        control.refresh();
                    }
                }
            });
        }
    }

    protected void updatePseudoClassTotalRow(ScrollBar hSBlockableTable) {
        // Mirrors the total row's scrolled state onto the lockable table and shows the left
        // horizontal bar only while that state is set.
        if (pseudoClassStates.contains(AbstractTotalRowITXTableExtension.SCROLLED_PSEUDOCLASS_STATE)) {
            getInnerLockableTable().pseudoClassStateChanged(AbstractTotalRowITXTableExtension.SCROLLED_PSEUDOCLASS_STATE, true);
            hSBlockableTable.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE, false);
        } else {
            getInnerLockableTable().pseudoClassStateChanged(AbstractTotalRowITXTableExtension.SCROLLED_PSEUDOCLASS_STATE, false);
            hSBlockableTable.pseudoClassStateChanged(INVISIBLE_PSEUDOCLASS_STATE, true);
        }
    }

    protected ScrollBar getScrollBar(C tableView, Orientation orientation) {
        return ITXTableViewSkinUtils.getScrollBar(tableView, orientation);
    }

    protected M getLastColumnOfGroupColumn(M column) {
        // Descends through the last visible child at each level until a leaf. For example, group G
        // with visible A and hidden B gives A.
        ObservableList<M> columns = (ObservableList<M>) column.getColumns();
        if (!columns.isEmpty()) {
            M lastColumn = columns.stream().filter(TableColumnBase::isVisible).reduce((first, second) -> second).orElse(null);
            return getLastColumnOfGroupColumn(lastColumn);
        }

        return column;
    }

    protected void beforeLockHeaderFilterExtension(M column) {
        if(tableHeaderFilterExtension != null) {
            // Filter selections for columns at or before the lock index are copied into
            // headerSelectedItems and cleared in the main header filter, so they can be re-applied
            // in the lockable table.
            Map<String, List<T>> selectedItems = tableHeaderFilterExtension.getHeaderSelectedItems();
            headerSelectedItems = new HashMap<>();

            // save headerFilter selected items
            ObservableList<M> visibleTableColumns = getInnerVisibleTableColumns(getInnerTable());
            int indexOfLockColumn = visibleTableColumns.indexOf(column);
            selectedItems.forEach((k, v) -> {
                if (visibleTableColumns.indexOf(getTable().getTableColumnById(k)) <= indexOfLockColumn) {
                    headerSelectedItems.put(k, v.stream().collect(Collectors.toList()));
                    selectedItems.get(k).clear();
                }
            });
        }
    }

    protected void afterLockHeaderFilterExtension() {
        if(tableHeaderFilterExtension != null) {
            TableHeaderRow tableHeaderRow = getLockableTableHeaderRow();
            if (tableHeaderRow != null) {
                ObservableList<TableColumnHeader> columnHeaders = tableHeaderRow.getRootHeader().getColumnHeaders();
                // The saved selections are matched to the lockable table's headers;
                // populateSelectedItems also clears the main filter for each matched column.
                selectedItemsHeaderFilterExtension = new HashMap<>();
                populateSelectedItems(columnHeaders, headerSelectedItems);
            }

            // Configure Filter in the proper headers:
            selectedItemsHeaderFilterExtension.forEach((k,v) -> {
                lockableTableHeaderFilterExtension.handlerHeaderFilterAction((M) k.getTableColumn(), v);
            });

            // Set filtered columns when locking action is made, only joined columns
            filterableLeftColumns = tableHeaderFilterExtension.getFilterableColumns().stream().filter(columnId -> getLockableTable().getTableColumnById(columnId) != null).collect(Collectors.toList());
            lockableTableHeaderFilterExtension.setFilterableColumns(filterableLeftColumns);
        }
    }

    protected void beforeUnlockHeaderFilterExtension() {
        if(tableHeaderFilterExtension != null) {
            // Copies the lockable table's filter selections; when either this copy or the header
            // map has entries, the lockable filters and both maps are cleared.
            Map<String, List<T>> selectedItems = lockableTableHeaderFilterExtension.getHeaderSelectedItems();
            headerSelectedItems = new HashMap<>();
            selectedItems.forEach((k, v) -> headerSelectedItems.put(k, new ArrayList<> (v)));

            if(!headerSelectedItems.isEmpty() || !selectedItemsHeaderFilterExtension.isEmpty()) {
                lockableTableHeaderFilterExtension.clearFilters();
                selectedItemsHeaderFilterExtension.clear();
                headerSelectedItems.clear();
            }
        }
    }

    protected void afterUnlockHeaderFilterExtension() {
        if(tableHeaderFilterExtension != null) {
            TableHeaderRow tableHeaderRow = getTableHeaderRow();
            if (tableHeaderRow != null) {
                ObservableList<TableColumnHeader> columnHeaders = tableHeaderRow.getRootHeader().getColumnHeaders();
                // Saved selections are matched to the main table's headers and re-applied through
                // the main header filter.
                selectedItemsHeaderFilterExtension = new HashMap<>();
                populateSelectedItems(columnHeaders, headerSelectedItems);
            }

            // Configure Filter in the proper headers:
            selectedItemsHeaderFilterExtension.forEach((k, v) -> {
                tableHeaderFilterExtension.handlerHeaderFilterAction((M) k.getTableColumn(), v);
            });
        }
    }

    protected void beforeLockFilterExtension() {
        if(tableFilterExtension != null) {
            // remove listener before the lock/unlock action
            tableFilterExtension.removeVisibleTableColumnsListener();
            SearchTextField<CC> filterField = tableFilterExtension.getFilterField();
            selectedSearchableColumns = filterField.getSelectedSearchableColumns();
        }
    }

    protected void afterLockFilterExtension() {
        if(tableFilterExtension != null) {
            SearchTextField<CC> filterField = tableFilterExtension.getFilterField();
            // Puts back the search columns saved before the lock, since moving columns can change
            // the field's selection.
            filterField.setSelectedSearchableColumns(selectedSearchableColumns);
        }
    }

    protected void beforeUnLockFilterExtension() {
        if(tableFilterExtension != null) {
            // remove listener before the lock/unlock action
            tableFilterExtension.removeVisibleTableColumnsListener();
            SearchTextField<CC> filterField = tableFilterExtension.getFilterField();
            selectedSearchableColumns = filterField.getSelectedSearchableColumns();
        }
    }

    protected void afterUnLockFilterExtension() {
        if(tableFilterExtension != null) {
            SearchTextField<CC> filterField = tableFilterExtension.getFilterField();
            // Puts back the search columns saved before the unlock.
            filterField.setSelectedSearchableColumns(selectedSearchableColumns);
        }
    }

    /**
     * Search field columns carried from a before step to its after step.
     */
    Collection<ColumnInfo>  selectedSearchableColumns;

    /**
     * Walks headers depth-first. For each leaf header whose column id has saved items, the main
     * filter for that column is first cleared with an empty list and the header is recorded with
     * its items for replay.
     */
    protected void populateSelectedItems(ObservableList<TableColumnHeader> headers, Map<String, List<T>> headerSelectedItems) {
        for (TableColumnHeader header : headers) {
            if (header instanceof NestedTableColumnHeader) {
                NestedTableColumnHeader nestedHeader = (NestedTableColumnHeader) header;
                ObservableList<TableColumnHeader> nestedHeaderColumns = nestedHeader.getColumnHeaders();
                populateSelectedItems(nestedHeaderColumns, headerSelectedItems);
            } else {
                List<T> list = headerSelectedItems.get(header.getTableColumn().getId());
                if (list != null) {
                    tableHeaderFilterExtension.handlerHeaderFilterAction((M) header.getTableColumn(), new ArrayList<>());
                    selectedItemsHeaderFilterExtension.put(header, list);
                }
            }
        }
    }

    protected void unlockTableColumnTotalRowExtension() {
        if(totalRowExtension != null) {
            // Unlocks the total row by clearing its locked column id.
            lockableExtensionOfTotalRow.setLockedColumn(null);
        }
    }

    protected void lockTableColumnTotalRowExtension(M column) {
        ObservableList<M> innerTableVisibleTableColumns = getInnerVisibleTableColumns(getInnerTable());
        // Runs only for a visible main column. If the total row is already locked it is unlocked,
        // otherwise it is locked at the same column id.
        if(totalRowExtension != null && (innerTableVisibleTableColumns).contains(column)) {
            if(lockableExtensionOfTotalRow.isLocked()) {
                lockableExtensionOfTotalRow.setLockedColumn(null);
            }
            else {
                lockableExtensionOfTotalRow.setLockedColumn(column.getId());
            }
        }
    }

    protected void configureUnlockTableColumns() {
        // Points the main table's column lists back at its own inner lists after an unlock.
        getTable().setTableColumns(getInnerTableColumns(getInnerTable()));
        getTable().setVisibleTableColumns(getInnerVisibleTableColumns(getInnerTable()));
    }

    protected void configureLockTableColumns() {
        // While locked the main table reports the combined lists, so callers see every column
        // across both halves.
        getTable().setTableColumns(totalColumns);
        getTable().setVisibleTableColumns(totalVisibleColumns);
    }

    protected void replicateFocusedTable(C tableView, boolean isFocused) {
        // Sets the focused pseudo-class when the other table gains focus, and clears it only if
        // this table does not itself hold focus.
        if(isFocused) {
            tableView.pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS_STATE, true);
        } else if(!tableView.isFocused()) {
            tableView.pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS_STATE, false);
        }
    }

    protected AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> getNewHeaderFilterITXTableExtension() {
        // Matches the kind of header filter on the main table: the table variant if that is a
        // DefaultHeaderFilterITXTableExtension, otherwise the tree table variant.
        AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> headerFilterExtension = getTable().getExtension(AbstractHeaderFilterITXTableExtension.class);
        if (headerFilterExtension instanceof DefaultHeaderFilterITXTableExtension) {
            return new DefaultHeaderFilterITXTableExtension();
        }

        return new DefaultHeaderFilterITXTreeTableExtension();
    }

    protected List<M> getTotalSortColumns(M column) {
        // Unsortable columns leave the order unchanged. A new column is appended. A present
        // ascending column has its sort type advanced and is re-inserted at the same index, while
        // any other present column is removed after advancing. For example, A, B with B ascending
        // keeps A, B; a further shift-click on B removes it.
        if (column.isSortable()) {
            if (!totalSortOrder.contains(column)) {
                totalSortOrder.add(column);
            } else {
                if (isSortASC(column)) {
                    int index = totalSortOrder.indexOf(column);
                    nextSortType(column);
                    totalSortOrder.remove(column);
                    totalSortOrder.add(index, column);
                } else {
                    totalSortOrder.remove(column);
                    nextSortType(column);
                }
            }
        }

        return totalSortOrder;

    }

    protected void updateTotalColumns(ListChangeListener.Change<? extends M> change) {
        List<M> list;
        // Any add or remove rebuilds the whole list as lockable columns then main columns;
        // permutation-only changes leave it as it was.
        while (change.next()) {
            if (change.wasRemoved() || change.wasAdded()) {
                list = new ArrayList<>();
                list.addAll(getInnerTableColumns(getInnerLockableTable()));
                list.addAll(getInnerTableColumns(getInnerTable()));

                totalColumns.setAll(list);
            }
        }
    }

    protected void updateTotalVisibleColumns(ListChangeListener.Change<? extends M> change) {
        List<M> list;
        while (change.next()) {
            if (change.wasRemoved() || change.wasAdded()) {
                list = new ArrayList<>();
                list.addAll(getInnerVisibleTableColumns(getInnerLockableTable()));
                list.addAll(getInnerVisibleTableColumns(getInnerTable()));

                totalVisibleColumns.setAll(list);
            }
        }
    }

    /**
     * Binds the comparator of the sorted list to the comparator of the given table
     *
     * @param sortedList
     * @param tableView
     */
    protected void bindComparatorProperty(ObservableList<D> sortedList, C tableView) {
        // Only a SortedList has a comparator to bind; binding again replaces the earlier binding.
        if (sortedList instanceof SortedList) {
            ((SortedList) sortedList).comparatorProperty().bind(getInnerComparatorProperty(tableView));
        }
    }

    /**
     * It get the recursively ancestor for a node
     */
    public <Type> Type getAncestorOfClass(Class<Type> classToFind, Class<?> lastClass, Node node) {
        // Starts at the node itself and walks up its parents, stopping at the first instance of
        // lastClass without testing it. Returns the first match, or null when none is found or the
        // node is null.
        for (;node != null && !lastClass.isInstance(node); node = node.getParent()) {
            if (classToFind.isInstance(node)) {
                return (Type) node;
            }
        }

        return null;
    }

    protected List<M> getColumnLeaf(List<M> columns) {
        // Depth-first list of leaf columns in display order, hidden ones included.
        List<M> leafColumns = new ArrayList<>();
        for (M column : columns) {
            if (column.getColumns().isEmpty()) {
                leafColumns.add(column);
            } else {
                List<M> childColumns = ((ObservableList<M>) column.getColumns()).stream().collect(Collectors.toList());
                leafColumns.addAll(getColumnLeaf(childColumns));
            }
        }

        return leafColumns;
    }

    protected void configureCellSelectionEnable() {
        // Mirrors the main table's cell selection flag onto the lockable table; when it is off the
        // lock mode event filters are removed.
        if (getInnerSelectionModel(getInnerTable()).isCellSelectionEnabled()) {
            getInnerSelectionModel(getInnerLockableTable()).setCellSelectionEnabled(true);
        } else {
            getInnerSelectionModel(getInnerLockableTable()).setCellSelectionEnabled(false);
            removeLockModeEvents();
        }
    }

    protected void selectRangeByMouse(C firstTable, C secondTable, MouseEvent event) {
        // The first table is the other half and the second is the one clicked. Only primary clicks
        // on a cell are handled, and the first table's focus is always cleared for them.
        if (event.getButton().equals(MouseButton.PRIMARY) && isCell(event)) {
            if (isMultipleSelectionMode() && isKeyModifierDown(event)) {
                TablePositionBase<M> focusedCell = getFocusedCell();
                M tableColumn = getTableColumnOfTableCell(event);
                // A range spans both tables only when the focused cell is in the other table, the
                // clicked column is visible in the clicked table and Shift is held.
                boolean selectRange = focusedColumnIsInTheOtherTable(firstTable, focusedCell)
                    && clickedInVisibleColumn(secondTable, tableColumn)
                    && event.isShiftDown();
                if (selectRange) {
                    M minColumn;
                    M maxColumn;
                    // The left column comes from the lockable table, so clicking there makes the
                    // clicked column the range start. For example, focus at row 7 in the main
                    // table and Shift-click at row 3 of lockable column A select rows 3 to 7 from
                    // A to the focused column.
                    if (firstTable.equals(getInnerTable())) {
                        minColumn = tableColumn;
                        maxColumn = focusedCell.getTableColumn();
                    } else {
                        minColumn = focusedCell.getTableColumn();
                        maxColumn = tableColumn;
                    }
                    int row = focusedCell.getRow();
                    int index = getIndexOfTableCell(event);
                    int max = Integer.max(index, row);
                    int min = Integer.min(index, row);
                    getTable().getSelectionModel().selectRange(min, minColumn, max, maxColumn);
                    getInnerFocusModel(secondTable).focus(index, tableColumn);
                    event.consume();
                }
            } else {
                // Without a modifier, or in single selection mode, a click clears the other
                // table's selection.
                clearTableSelection(firstTable);
            }
            clearTableFocus(firstTable);
        }
    }

    protected boolean isCell(MouseEvent event) {
        // The ancestor search stops at the table row, so only cells inside a row count.
        IndexedCell<T> cell = getAncestorOfClass(IndexedCell.class, TableRow.class, event.getPickResult().getIntersectedNode());

        return cell != null;
    }

    protected boolean clickedInVisibleColumn(C tableView, M tableColumn) {
        return getInnerVisibleTableColumns(tableView).contains(tableColumn);
    }

    protected boolean isKeyModifierDown(MouseEvent event) {
        return event.isShiftDown() || event.isControlDown();
    }

    protected boolean isMultipleSelectionMode() {
        return getTable().getSelectionMode().equals(SelectionMode.MULTIPLE);
    }

    protected boolean focusedColumnIsInTheOtherTable(C tableView, TablePositionBase<M> focusedCell) {
        // True when the focused cell's column is visible in the given table.
        return (getInnerVisibleTableColumns(tableView).contains(focusedCell.getTableColumn()));
    }

    protected void beforeUnlockTableColumnsCellSelectionEnable() {
        // The combined selection is cached before the columns return to the main table, and the
        // lock mode filters are removed.
        if (getInnerSelectionModel(getInnerTable()).isCellSelectionEnabled()) {
            chargeCacheSelectedCells();
            removeLockModeEvents();
        }
    }

    protected void afterUnlockTableColumnsCellSelectionEnable() {
        // The cached cells are reselected on the main table, which then takes focus.
        if (getInnerSelectionModel(getInnerTable()).isCellSelectionEnabled()) {
            selectedCellsCacheDump();
            getInnerTable().requestFocus();
        }
    }

    protected void beforeLockTableColumnsCellSelectionEnable(M column) {
        // The lock mode filters are added and the selection is split by the lock index before the
        // columns move.
        if (getInnerSelectionModel(getInnerTable()).isCellSelectionEnabled()) {
            addLockModeEvents();
            chargeCacheInnerTablesSelectedCells(column);
        }
    }

    protected void afterLockTableColumnsCellSelectionEnable() {
        // The split selection is replayed into each table, and focus goes to the lockable table if
        // its focused cell lies there.
        if (getInnerSelectionModel(getInnerTable()).isCellSelectionEnabled()) {
            innerTablesSelectedCellsChacheDump();
            focusInnerTable();
        }
    }

    protected void focusInnerTable() {
        // Focuses the lockable table only when its focused cell is in one of its own visible
        // columns.
        ObservableList<M> lockableTableColumns = getInnerVisibleTableColumns(getInnerLockableTable());
        TablePositionBase<M> focusedCell = getInnerFocusedCell(getInnerLockableTable());
        if (lockableTableColumns.contains(focusedCell.getTableColumn())) {
            getInnerLockableTable().requestFocus();
        }
    }

    protected void innerTablesSelectedCellsChacheDump() {
        // Both selections are cleared first so only the cached cells remain, and the caches are
        // dropped afterwards.
        getInnerSelectionModel(getInnerLockableTable()).clearSelection();
        getInnerSelectionModel(getInnerTable()).clearSelection();

        SM lockableTableSelectionModel = getInnerSelectionModel(getInnerLockableTable());
        SM tableSelectionModel = getInnerSelectionModel(getInnerTable());
        selectedCellsLockableTableCache.forEach((column, row) -> lockableTableSelectionModel.select(row, column));
        selectedCellsTableCache.forEach((column, row) -> tableSelectionModel.select(row, column));

        selectedCellsLockableTableCache = null;
        selectedCellsTableCache = null;
    }

    /**
     * Splits the selection by comparing each cell's column index with the locked column's index in
     * the main table's visible leaf columns. The map is keyed by column, so only one row per column
     * survives. For example, cells at rows 2 and 5 of the same column keep only the one iterated
     * last.
     */
    protected void chargeCacheInnerTablesSelectedCells(M column) {
        selectedCellsLockableTableCache = new HashMap<>();
        selectedCellsTableCache = new HashMap<>();

        // An index of -1, when the locked column is not visible, sends every selected cell to the
        // main table cache.
        int indexOfLockColumn = getInnerVisibleTableColumns(getInnerTable()).indexOf(column);
        ObservableList<TablePositionBase<M>> selectedCells = getInnerSelectedCells(getInnerTable());
        for(TablePositionBase<M> position : selectedCells) {
            if (position.getColumn() <= indexOfLockColumn) {
                selectedCellsLockableTableCache.put(position.getTableColumn(), position.getRow());
            } else {
                selectedCellsTableCache.put(position.getTableColumn(), position.getRow());
            }
        }
    }

    protected void chargeCacheSelectedCells() {
        // The main table cells are read first and the lockable ones second, so for a shared column
        // the lockable row wins; either way one row per column remains.
        selectedCellsCache = new HashMap<>();

        ObservableList<TablePositionBase<M>> tableSelectedCells = getInnerSelectedCells(getInnerTable());
        tableSelectedCells.forEach(pos -> {
            selectedCellsCache.put(pos.getTableColumn(), pos.getRow());
        });

        ObservableList<TablePositionBase<M>> lockableSelectCells = getInnerSelectedCells(getInnerLockableTable());
        lockableSelectCells.forEach(pos -> {
            selectedCellsCache.put(pos.getTableColumn(), pos.getRow());
        });
    }

    protected void selectedCellsCacheDump() {
        // Selection is cleared first so only the cached cells are selected.
        SM innerTableSelectionModel = getInnerSelectionModel(getInnerTable());
        innerTableSelectionModel.clearSelection();
        selectedCellsCache.forEach((column, row) -> {
            innerTableSelectionModel.select(row, column);
        });

        selectedCellsCache = null;
    }

    protected void addLockModeEvents() {
        // Mouse and key filters on both tables carry range selection and arrow or Tab navigation
        // across the split; removeLockModeEvents takes off the same four.
        getInnerLockableTable().addEventFilter(MouseEvent.MOUSE_PRESSED,lockableTableMouseEvent);
        getInnerTable().addEventFilter(MouseEvent.MOUSE_PRESSED,tableMouseEvent);
        getInnerLockableTable().addEventFilter(KeyEvent.KEY_PRESSED,lockableTableKeyEvent);
        getInnerTable().addEventFilter(KeyEvent.KEY_PRESSED,tableKeyEvent);
    }

    protected void removeLockModeEvents() {
        getInnerLockableTable().removeEventFilter(MouseEvent.MOUSE_PRESSED,lockableTableMouseEvent);
        getInnerTable().removeEventFilter(MouseEvent.MOUSE_PRESSED,tableMouseEvent);
        getInnerLockableTable().removeEventFilter(KeyEvent.KEY_PRESSED,lockableTableKeyEvent);
        getInnerTable().removeEventFilter(KeyEvent.KEY_PRESSED,tableKeyEvent);
    }

    protected void scrollToMiddle(C tableView) {
        // Scrolls so the focused row sits mid-view. For example, focus at row 40 with 20 visible
        // rows scrolls to row 30; the target can be negative near the top.
        scrollTo(tableView, getInnerFocusModel(tableView).getFocusedIndex() - getLengthVisibleRows(tableView) / 2);
    }

    protected VirtualFlow getVirtualFlow(C tableView) {
        return ITXTableViewSkinUtils.getVirtualFlow(tableView);
    }

    protected int getLengthVisibleRows(C tableView) {
        // The distance between the first and last visible cell indices, rounded down to an even
        // number, or 0 when no cell is visible. For example, first 10 and last 25 give 15, which
        // becomes 14.
        VirtualFlow virtualFlow = getVirtualFlow(tableView);
        if (virtualFlow.getFirstVisibleCell() != null && virtualFlow.getLastVisibleCell() != null) {
            int first = virtualFlow.getFirstVisibleCell().getIndex();
            int last = virtualFlow.getLastVisibleCell().getIndex();
            int lengthVisibleRows = last - first;
            lengthVisibleRows = (lengthVisibleRows % 2 != 0) ? lengthVisibleRows - 1 : lengthVisibleRows;

            return lengthVisibleRows;
        }

        return 0;
    }

    private boolean isLeftAction(KeyEvent event) {
        // Left arrow or Shift+Tab counts as moving left.
        return event.getCode().equals(KeyCode.LEFT) || (event.getCode().equals(KeyCode.TAB) && event.isShiftDown());
    }

    private boolean isRightAction(KeyEvent event) {
        // Right arrow or Tab without Shift counts as moving right.
        return event.getCode().equals(KeyCode.RIGHT) || (event.getCode().equals(KeyCode.TAB) && !event.isShiftDown());
    }

    protected boolean keepSelectedCells(KeyEvent event) {
        // The other table's selection is kept only with cell selection, multiple selection mode
        // and Ctrl or Shift held.
        return getTable().getSelectionModel().isCellSelectionEnabled() && getTable().getSelectionMode().equals(SelectionMode.MULTIPLE) && (event.isControlDown() || event.isShiftDown());
    }

    private boolean isFocusInLastColumn(C tableView, M column) {
        // Compared by identity with the last visible column of the given table.
        int lastColumnIndex = getInnerVisibleTableColumns(tableView).size() - 1;
        return getInnerVisibleTableColumns(tableView).get(lastColumnIndex) == column;
    }

    private boolean isFocusInFirstColumn(C tableView, M column) {
        // Compared by identity with the first visible column of the given table.
        return getInnerVisibleTableColumns(tableView).get(0) == column;
    }

    protected abstract int getItemsSize(C tableView);

    protected abstract void scrollTo(C tableView, int i);

    protected abstract void setInnerSelectionModel(C tableView, SM selectionModel);

    protected abstract void setInnerFocusModel(C tableView, FM focusModel);

    protected abstract boolean isTableEmpty(C tableView);

    /**
     * Top-level column list of the given inner table; splitting, combining and fake column merging
     * edit it directly.
     */
    protected abstract ObservableList<M> getInnerTableColumns(C tableView);

    /**
     * Visible columns of the given inner table; locking looks up a leaf column here by index, and
     * the width sums and index checks use this order.
     */
    protected abstract ObservableList<M> getInnerVisibleTableColumns(C tableView);

    protected abstract TableHeaderRow getTableHeaderRow();

    protected abstract TableHeaderRow getLockableTableHeaderRow();

    /**
     * Builds the empty group column used by splitColumns; configureFakeColumn then copies the
     * original group's properties onto it.
     */
    protected abstract M createFakeColumn(M originalColumn);

    protected abstract CC getNewLockableTableView();

    protected abstract SM getNewSelectionModel();

    protected abstract FM getNewFocusModel();

    protected abstract void clearTableSelection(C tableView);

    protected abstract void clearTableFocus(C tableView);

    protected abstract int getIndexOfTableCell(MouseEvent event);

    protected abstract M getTableColumnOfTableCell(MouseEvent event);

    protected abstract TablePositionBase<M> getFocusedCell();

    protected abstract TablePositionBase<M> getInnerFocusedCell(C tableView);

    protected abstract FM getInnerFocusModel(C tableView);

    protected abstract SM getInnerSelectionModel(C tableView);

    protected abstract ObservableList<TablePositionBase<M>> getInnerSelectedCells(C tableView);

    protected abstract ObservableList<M> getInnerSortOrder(C tableView);

    protected abstract ObservableList<D> getInnerSortedList(C tableView);

    protected abstract ReadOnlyObjectProperty<Comparator<D>> getInnerComparatorProperty(C tableView);

    protected abstract Callback getUnconstrainedResizePolicy();

    protected abstract Callback getConstrainedResizePolicy();

    protected abstract void setInnerResizePolicy(C tableView, Callback policy);

    protected abstract Callback getInnerResizePolicy (C tableView);

    /**
     * Together with nextSortType, this drives how getTotalSortColumns cycles a column already in
     * the combined sort order.
     */
    protected abstract boolean isSortASC(M column);

    protected abstract void nextSortType(M column);

    /**
     * Keeps totalColumns in step with both tables.
     */
    private final ListChangeListener<M> innerColumnsListener = change -> updateTotalColumns(change);

    /**
     * Besides rebuilding the visible list, while locked it clamps the lockable table's width
     * between the summed min and max widths of its visible columns. For example, two columns with
     * max 100 each in a 251-wide table shrink it to 200.
     */
    private final ListChangeListener<M> innerVisibleColumnsListener = change -> {
        updateTotalVisibleColumns(change);

        if (isLocked()) {
            ObservableList<M> visibleColumns = getInnerVisibleTableColumns(getInnerLockableTable());
            double maxWidthColumn = visibleColumns.stream().mapToDouble(TableColumnBase::getMaxWidth).sum();
            if (maxWidthColumn < getLockableTable().getWidth()) {
                getLockableTable().setMinWidth(maxWidthColumn);
                getLockableTable().setMaxWidth(maxWidthColumn);
            }

            double minWidthColumn = visibleColumns.stream().mapToDouble(TableColumnBase::getMinWidth).sum();
            if (minWidthColumn > getLockableTable().getWidth()) {
                getLockableTable().setMinWidth(minWidthColumn);
                getLockableTable().setMaxWidth(minWidthColumn);
            }
        }
    };

    /**
     * Each new lockable skin rebuilds the scroll bar links.
     */
    private final InvalidationListener newSkinListener = observable -> setScrollBarBinding();

    /**
     * Main table focus changes are mirrored onto the lockable table at once.
     */
    private final ChangeListener<? super Boolean> replicateFocusedLockableTableListener = (observable, oldValue, newValue) -> {
        replicateFocusedTable(getInnerLockableTable(), newValue);
    };

    /**
     * Lockable table focus changes are mirrored onto the main table on the next pulse.
     */
    private final ChangeListener<? super Boolean> replicateFocusedTableListener = (observable, oldValue, newValue) -> {
        Platform.runLater(() ->{
            replicateFocusedTable(getInnerTable(), newValue);
        });
    };

    private final ListChangeListener<? super M> sincronizeLockableTotalRowColumnsListener = c -> {
        // Reads only the first change, then rebuilds the whole left total row column list from the
        // lockable table's leaf columns, matched by id; leaves without a total row column are
        // skipped.
        c.next();
        ITXTableView<T> tableTotalRow = lockableExtensionOfTotalRow.getTable();
        ITXTableView<T> lockableTableTotalRow = lockableExtensionOfTotalRow.getLockableTable();

        List<TableColumn<T, ?>> lockedTotalRowColumns = new ArrayList<>();
        for (M col : getColumnLeaf(getInnerTableColumns(getInnerLockableTable()))) {
            TableColumn<T, ?> tableColumnById = tableTotalRow.getTableColumnById(col.getId());
            if (tableColumnById != null) {
                lockedTotalRowColumns.add(tableColumnById);
            }
        }
        lockableTableTotalRow.getField().getColumns().setAll(lockedTotalRowColumns);
    };

    /**
     * A press in the main table treats the lockable table as the other half, and the next handler
     * does the reverse.
     */
    private final EventHandler<MouseEvent> tableMouseEvent = event -> selectRangeByMouse(getInnerLockableTable(), getInnerTable(), event);

    private final EventHandler<MouseEvent> lockableTableMouseEvent = event -> selectRangeByMouse(getInnerTable(), getInnerLockableTable(), event);

    /**
     * Works out the clicked header from the pick result, stopping at the header row.
     */
    private final EventHandler<MouseEvent> eventHeaderAction = event -> {
        Node intersectedNode = event.getPickResult().getIntersectedNode();
        TableColumnHeader header = getAncestorOfClass(TableColumnHeader.class, TableHeaderRow.class, intersectedNode);
        if (header != null) {
            // A primary click while locked sorts the column, unless the event source is a nested
            // header.
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isLocked()) {
                    if (!(event.getSource() instanceof NestedTableColumnHeader)) {
                        sortColumn((M) header.getTableColumn(), event);
                    }
                }
            } else if (event.getButton().equals(MouseButton.SECONDARY)) {
                // Ctrl with the secondary button toggles the lock: it unlocks if locked, otherwise
                // it locks at the clicked column, and consumes the event.
                if (event.isControlDown()) {
                    if (isLocked()) {
                        setLockedColumn(null);
                    } else {
                        setLockedColumn(header.getTableColumn().getId());
                    }
                    event.consume();
                }
            }

        }
    };

    private final EventHandler<KeyEvent> lockableTableKeyEvent = event -> {
        TablePositionBase<M> focusedLockableTableCell = getInnerFocusedCell(getInnerLockableTable());
        // Skipped when the main table has no rows.
        if (!isTableEmpty(getInnerTable())) {
            if (isRightAction(event)) {
                // Right at the last lockable column moves focus into the main table and steps
                // right through the main table's focus model.
                if (isFocusInLastColumn(getInnerLockableTable(), focusedLockableTableCell.getTableColumn())) {
                    getInnerTable().requestFocus();
                    if (!keepSelectedCells(event)) {
                        clearTableSelection(getInnerLockableTable());
                    }
                    getTable().getFocusModel().focusRightCell();
                    event.consume();
                }
            } else if (isLeftAction(event)) {
                // At row 0 there is no previous row to wrap to, so the key passes through
                // unhandled.
                if (focusedLockableTableCell.getRow() == 0) {
                    return;
                }
                // Left at the first lockable column wraps to the last main column of the previous
                // row, selecting that cell and scrolling it mid-view.
                if (isFocusInFirstColumn(getInnerLockableTable(), focusedLockableTableCell.getTableColumn())) {
                    ObservableList<M> visibleLeafColumns = getInnerVisibleTableColumns(getInnerTable());
                    if (!keepSelectedCells(event)) {
                        clearTableSelection(getInnerLockableTable());
                    }
                    getInnerFocusModel(getInnerLockableTable()).focus(-1, null);
                    M lastTableColumn = visibleLeafColumns.get(visibleLeafColumns.size() - 1);
                    getInnerFocusModel(getInnerTable()).focus(focusedLockableTableCell.getRow() - 1, lastTableColumn);
                    getInnerSelectionModel(getInnerTable()).select(focusedLockableTableCell.getRow() - 1, lastTableColumn);
                    getInnerTable().requestFocus();
                    scrollToMiddle(getInnerTable());
                    event.consume();
                }
            }
        }
    };

    /**
     * Left at the first main column hands focus to the lockable table's previous cell. Right at
     * the last main column wraps to the first lockable column of the next row, and is skipped when
     * the focused row is the last row.
     */
    private final EventHandler<KeyEvent> tableKeyEvent = event -> {
        if (!isTableEmpty(getInnerLockableTable())) {
            TablePositionBase<M> focusedTableCell = getInnerFocusedCell(getInnerTable());
            if (isLeftAction(event)) {
                if (isFocusInFirstColumn(getInnerTable(), focusedTableCell.getTableColumn())) {
                    getInnerLockableTable().requestFocus();

                    if (!keepSelectedCells(event)) {
                        clearTableSelection(getInnerTable());
                    }
                    getTable().getFocusModel().focusLeftCell();
                    event.consume();
                }
            } else if (isRightAction(event)) {
                // On the last row there is no next row, so the key passes through unhandled.
                if (focusedTableCell.getRow() == getItemsSize(getInnerTable()) - 1) {
                    return;
                }
                if (isFocusInLastColumn(getInnerTable(), focusedTableCell.getTableColumn())) {
                    ObservableList<M> visibleLeafColumns = getInnerVisibleTableColumns(getInnerLockableTable());
                    if (!keepSelectedCells(event)) {
                        clearTableSelection(getInnerTable());
                    }
                    // The main table is scrolled before its focus is cleared, since scrollToMiddle
                    // reads the focused index.
                    scrollToMiddle(getInnerTable());
                    getInnerFocusModel(getInnerTable()).focus(-1, null);
                    M firstTableColumn = visibleLeafColumns.get(0);
                    getInnerFocusModel(getInnerLockableTable()).focus(focusedTableCell.getRow() + 1, firstTableColumn);
                    getInnerSelectionModel(getInnerLockableTable()).select(focusedTableCell.getRow() + 1, firstTableColumn);
                    getInnerLockableTable().requestFocus();
                    event.consume();
                }
            }
        }
    };

    /**
     * Keys used in the configuration map; the filter selections themselves are stored under their
     * column ids.
     */
    private static final String LOCKED_COLUMN = "lockableColumns";
    private static final String LOCKABLE_FILTERED_DATA = "lockableFilteredData";
    private static final String LOCKABLE_FILTERABLE_COLUMNS = "lockableFilterableColumns";
    /**
     * Style class that marks a total row table, checked before header heights are copied.
     */
    private static final String TOTAL_TABLE_ROW_STYLE = "total-table";
    private static final String RIGHT_TOTAL_ROW = "right-total-row";
    private static final String LEFT_TOTAL_ROW = "left-total-row";
    private static final String RIGHT_LOCKABLE_TABLE = "right-lockable-table";
    private static final String LEFT_LOCKABLE_TABLE = "left-lockable-table";
    private static final String LEFT_TOTAL_ROW_STYLE = "lockable-table-left-total-row";
    private static final String RIGHT_TOTAL_ROW_STYLE = "lockable-table-right-total-row";
    private static final String LOCKABLE_TABLE_VIEW_SCROLL_BAR_STYLE = "lockable-table-view-scroll-bar";
    private static final String RIGHT_LOCKED_TABLE_VIEW_STYLE = "right-locked";
    private static final String LEFT_LOCKED_TABLE_VIEW_STYLE = "left-locked";

    /**
     * Pseudo-classes used as style hooks: invisible for the hidden scroll bars, locked on the main
     * table while split, focused mirrored between the halves.
     */
    private static final PseudoClass INVISIBLE_PSEUDOCLASS_STATE = PseudoClass.getPseudoClass("invisible");
    private static final PseudoClass LOCKED_PSEUDO_CLASS_STATE = PseudoClass.getPseudoClass("locked");
    private static final PseudoClass FOCUSED_PSEUDO_CLASS_STATE = PseudoClass.getPseudoClass("focused");

    private StringProperty lockedColumn;

    @Override
    public StringProperty lockedColumnProperty() {
        // Created lazily. Each invalidation runs handleLockEvent, but only once the main table has
        // a skin; before that, the lockable skin listener applies the id.
        if (lockedColumn == null) {
            lockedColumn = new SimpleStringProperty(this, "lockedColumn") {
                protected void invalidated() {
                    if(getTable().getSkin() != null) {
                        handleLockEvent(getTable().getTableColumnById(getLockedColumn()));
                    }
                }
            };
        }

        return lockedColumn;
    }

    @Override
    public String getLockedColumn() {
        return lockedColumnProperty().get();
    }

    @Override
    public void setLockedColumn(String idColumn) {
        lockedColumnProperty().set(idColumn);
    }

    public AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> getLockableTableHeaderFilterExtension(){
        return lockableTableHeaderFilterExtension;
    }

    /**
     * TableUserConfigurationITXTableExtension implementation
     */
    @Override
    public String getExtensionConfigurationName() {
        // Display name read from the resource bundle.
        return ResourceBundleUtils.getI18nText("user.configuration.extension.lockedcolumns");
    }

    @Override
    public Map<String, Object> getExtensionConfigurationValues() {
        Map<String, Object> configurationValues = new HashMap<>();
        // The locked column id is stored only while locked.
        if(isLocked()) {
            configurationValues.put(LOCKED_COLUMN, getLockedColumn());
        }

        if (isLocked() && getTable().getExtension(AbstractHeaderFilterITXTableExtension.class) != null) {
            // For every lockable column, leaf or group, with a header filter selection, its
            // selected cell data is stored under its column id, together with the filterable
            // column list.
            lockableTableHeaderFilterExtension.forEachHeader(getLockableTable().getTableColumns(), column -> {
                if (lockableTableHeaderFilterExtension.getHeaderSelectedItems().get(column.getId()) != null) {
                    List<Object> selectedHeaderFilterCellData = lockableTableHeaderFilterExtension.getSelectedHeaderFilterCellData(column);
                    configurationValues.put(column.getId(), selectedHeaderFilterCellData);
                }
            });
            configurationValues.put(LOCKABLE_FILTERABLE_COLUMNS, lockableTableHeaderFilterExtension.getFilterableColumns());
        }

        return configurationValues;
    }

    @Override
    public void setExtensionConfigurationValues(Map<String, Object> settings) {
        // unlock, so we know that we are going to restore column lock status
        if(isLocked()) {
            setLockedColumn(null);
        }

        if(settings.isEmpty()) {
            return;
        }

        // Column lock
        String id = (String) settings.get(LOCKED_COLUMN);
        if(id != null) {
            // Setting the id locks right away when the main table has a skin, which the following
            // isLocked check depends on.
            setLockedColumn(id);
        }

        if (isLocked() && getTable().getExtension(AbstractHeaderFilterITXTableExtension.class) != null) {
            // Each lockable column's filter is rebuilt from the value stored under its id, and the
            // filterable columns are copied into a new set.
            forEachHeader(getLockableTable().getTableColumns(), column -> {
                lockableTableHeaderFilterExtension.handlerHeaderFilterAction(column, lockableTableHeaderFilterExtension.getSelectedHeaderFilterItems(column, (List<Object>)settings.get(column.getId())));
            });
            if(settings.get(LOCKABLE_FILTERABLE_COLUMNS) != null) {
                getLockableTableHeaderFilterExtension().setFilterableColumns(new HashSet<>((Collection<String>) settings.get(LOCKABLE_FILTERABLE_COLUMNS)));
            }
        }
    }

    protected void forEachHeader(ObservableList<M> columns, Consumer<M> consumer) {
        // Visits each column before its children, depth first, in display order.
        for (M column : columns) {
            consumer.accept(column);
            if (!column.getColumns().isEmpty()) {
                forEachHeader((ObservableList<M>)column.getColumns(), consumer);
            }
        }
    }
}
