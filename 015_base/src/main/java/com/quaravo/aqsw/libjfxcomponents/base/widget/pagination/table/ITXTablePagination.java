/*
 * Drives a paged table or tree table: it gathers the filter text, case flag, searchable columns,
 * header-filter selections and sort order into a page request. On each result it loads the rows
 * into the wrapped table and restores the sort order, header filters, focus and selection. Row
 * selection is kept across pages as keys in selectedKeyItems; a listener on the selection model
 * fills that list, and the keys are applied again to every new page, while
 * lockChangesSelectionModel mutes the listener whenever the code itself changes the selection. The
 * constructor wires the selection listeners first, and each skin change then looks up the table's
 * filter, header-filter and select-all extensions and sets up asynchronous sorting. The
 * asyncFilter, asyncSort and asyncHeaderFilter properties run their part of that setup again
 * whenever they change.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table;

import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.WaitingNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.ITXPagination;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.ITXPaginationBehavior;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControlSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.FilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.HeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ActivableTableSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.ActivableTreeTableSelectionModel;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

import org.reactfx.EventStreams;
import org.reactfx.Subscription;

/**
 * Pagination control bound to one wrapped table; the filter, header-filter and select-all
 * extensions are only picked up after a skin is set, so features that depend on them take effect
 * from then on.
 */
@SuppressWarnings({"all"})
public class ITXTablePagination<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>, TPR extends TablePaginationRequest<T, D, M>, PR extends PaginationResult<B>>
        extends ITXPagination<B, TPR, PR> {

    // Wrapped table; configureSelectionModelListeners expects its getField() control to be an
    // ITXTableViewControl or an ITXTreeTableViewControl.
    private CC itxTableView = null;
    // Refers to the inner control's own selectionModel property, so replacing the model there
    // fires selectionModelListener here.
    private ObjectProperty<SM> selectionModel;
    // Starts empty, is set by filterAction and is reset to empty when asynchronous filtering is
    // switched off.
    private String filterText = "";
    private boolean distinguishUpperCase = false;
    private Collection<ColumnInfo> searchableColumns;
    // Copy of the table's sort order taken by sortActionEvent; it is sent with each request and
    // added back to the table's sort order after each result.
    private final List<M> sortOrder = new ArrayList<>();
    private AbstractFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> filterExtension;
    private AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> headerFilterExtension;
    // Live map from the header-filter extension, keyed by column id as processPaginationResult
    // uses it; assigned on the map's first change and passed into every request.
    private Map<String, List<T>> headerFilterItems;

    // Captured in beforeUserPageChanged; processPaginationResult moves focus after a page load
    // only if a skin existed at that moment.
    private boolean initializedSkin = false;
    // Focused table row saved before a user page change and focused again after the next result;
    // -1 means no row.
    private int focusedIndex = -1;
    // True from a filterAction until a later result has returned focus to the filter field.
    private boolean isFiltering = false;
    private String columnHeader;
    private Subscription subscribeEventStreamAsyncFilter;
    private boolean showFilteringOnCurrentPageWarningMessage = true;
    private AbstractSelectAllColumnExtension<T, CC> selectAllExtension;
    // Keys of the selected rows across all pages, each made through selectedItemsProvider; emptied
    // when all rows are selected or a filter finishes in select-all mode.
    private final ObservableList<Object> selectedKeyItems = FXCollections.observableArrayList();
    // Set while the code changes the selection itself, so that selectedItemsListener neither
    // records nor drops keys for those changes.
    private boolean lockChangesSelectionModel = false;
    // Last filter extension that got the FINISHED handler; the identity check keeps that handler
    // from being added twice when configureAsyncFilter runs again.
    private Object finishedHandlerFilterExtension;
    // Same guard for the header-filter extension, so its map listener and FINISHED handler are
    // attached once per instance.
    private Object configuredHeaderFilterExtension;
    
    public ITXTablePagination(final CC itxTableView) {
        this.itxTableView = itxTableView;
        configureSelectionModelListeners();
        // Extension lookup and async sort setup run on every skin change, because
        // configureAsyncSort reaches the header row through the skin and only adds its filter when
        // that row is found.
        this.skinProperty().addListener((InvalidationListener) e -> {
            configureITXTableExtension();
            configureAsyncSort();
        });
    }

    public String getColumnHeader() {
        return columnHeader;
    }

    public void setColumnHeader(final String columnHeader) {
        this.columnHeader = columnHeader;
    }

    public void setShowFilteringOnCurrentPageWarningMessage(final boolean value) {
        this.showFilteringOnCurrentPageWarningMessage = value;
    }

    public boolean isShowFilteringOnCurrentPageWarningMessage() {
        return this.showFilteringOnCurrentPageWarningMessage;
    }

    public ObservableList<Object> getSelectedKeyItems() {
        return selectedKeyItems;
    }

    public ObjectProperty<SM> getSelectionModelProperty() {
        return selectionModel;
    }

    public CC getTable() {
        return itxTableView;
    }

    @Override
    protected TPR createPaginationRequest() {
        // A non-null columnHeader selects the header-filter request, which also carries that
        // column header; otherwise a plain table request carries the same filter, header-filter
        // and sort state.
        if (this.getColumnHeader() != null) {
            return (TPR) new HeaderFilterTablePaginationRequest<>(getCurrentPage(), getRowsPerPage(),
                    getTotalSize(), this.filterText, this.distinguishUpperCase, this.searchableColumns, this.headerFilterItems,
                    this.sortOrder, getColumnHeader());
        } else {
            return (TPR) new TablePaginationRequest<>(getCurrentPage(), getRowsPerPage(), getTotalSize(),
                    this.filterText, this.distinguishUpperCase, this.searchableColumns, this.headerFilterItems, this.sortOrder);
        }
    }

    @Override
    protected WorkerListener getDefaultLocker() {
        // The default worker listener for page work is a WaitingNodeLocker on the wrapped table.
        return new WaitingNodeLocker(itxTableView);
    }

    @Override
    protected void processPaginationResult(final PR result) {
        // Muting selectedItemsListener here keeps the changes caused by the new rows and by the
        // reselection below out of selectedKeyItems until the lock is released at the end.
        this.lockChangesSelectionModel = true;
        this.itxTableView.setValue(result.getResult());
        // Restores the sort order that was sent with the request onto the table.
        this.itxTableView.getSortOrder().addAll(this.sortOrder);
        // With synchronous header filtering, each column's saved selection is applied again to the
        // freshly loaded rows, but only while the extension reports it is filtering.
        if (this.headerFilterExtension != null && !this.isAsyncHeaderFilter()) {
            if (this.headerFilterExtension.isFiltering()) {
                this.headerFilterExtension.getHeaderSelectedItems().forEach(
                        (idColumn, selected) ->
                                this.headerFilterExtension.handlerHeaderFilterAction(
                                        this.headerFilterExtension.getTable()
                                        .getTableColumnById(idColumn), selected));
            }

        }
        
        // Platform.runLater defers the focus step: during an async text filter the filter field
        // gets focus with the caret at the end of its text, otherwise the table gets focus on the
        // saved row.
        if (this.initializedSkin) {
            Platform.runLater(() -> {
                if (this.isFiltering) {
                    if (this.filterExtension != null && this.isAsyncFilter()) {
                        this.filterExtension.getFilterField().requestFocus();
                        this.filterExtension.getFilterField().selectPositionCaret(this.filterExtension.getFilterField().getText().length());
                        this.isFiltering = false;
                    }
                } else {
                    this.itxTableView.getField().requestFocus();
                    this.itxTableView.getFocusModel().focus(this.focusedIndex);
                }
            });
        }
        // Reselection runs while the listener is still muted, and only then is the lock released.
        processPaginationSelection();
        this.lockChangesSelectionModel = false;
    }

    protected void setSelectionModelProperty(ObjectProperty<SM> model) {
        this.selectionModel = model;
    }

    // With all rows selected the whole page is selected; otherwise the page selection is cleared
    // and rebuilt from selectedKeyItems. The provider check always passes because the getter falls
    // back to an identity callback.
    protected void processPaginationSelection() {
        final SM sm = getSelectionModelProperty().get();
        if (this.getSelectedItemsProvider() != null && !this.isAllSelected()) {
            sm.clearSelection();
            selectSavedItems(getCurrentItems());
        }
        if (this.isAllSelected()) {
            sm.selectAll();
        }
    }

    /**
     * Selects the saved items that are present in the given current items.
     *
     * @param currentItems items currently shown in the table
     */
    protected void selectSavedItems(List<D> currentItems) {
        final Callback<D, Object> provider = this.getSelectedItemsProvider();
        // Keys of the page rows in row order, so a key's position here is its row index. Example:
        // page keys [a, b, c] and saved keys [c, x, a] give the indices [2, 0]; x belongs to
        // another page and is skipped.
        final List<Object> currentKeys = currentItems.stream().map(provider::call).collect(Collectors.toList());
        // saved items in current page:
        final Stream<Object> selectedKeys = selectedKeyItems.stream().filter(currentKeys::contains);
        // Get indices of selected items.
        final int[] indicesSelectedKeys = selectedKeys.mapToInt(currentKeys::indexOf).toArray();
        // Select the saved items from current items
        SM selectionModel = getSelectionModelProperty().get();
        if (selectionModel != null) {
            selectionModel.selectIndices(-1, indicesSelectedKeys);
        }
        // Clears the focused row in a later task, after the selection calls above, so the
        // reselection leaves no row focused.
        Platform.runLater(() ->  {
            this.getTable().getFocusModel().focus(-1);     
        });
    }

    /**
     * Current visible items in the table, in the case of the table have a tree
     * it return all expanded items
     *
     * @return list of current items
     */
    protected List<D> getCurrentItems() {
        // For a plain table the page rows are the table's value list itself; for a tree table each
        // visible row's TreeItem, from 0 to getExpandedItemCount() - 1, is cast to D, so children
        // of collapsed nodes are left out.
        List<D> currentItems = new ArrayList<>();
        // in case of table without tree the list of current items is the property value
        if (this.getTable() instanceof ITXTableView) {
            currentItems = (List<D>) this.getTable().getValue();
        } else {
            final TreeTableView<T> treeTable = (TreeTableView<T>) this.itxTableView.getField();
            for (int i = 0; i < treeTable.getExpandedItemCount(); i++) {
                currentItems.add((D) treeTable.getTreeItem(i));
            }
        }

        return currentItems;
    }

    protected void configureSelectionModelListeners() {
        // The selection model property comes from the inner control; if the field is neither kind,
        // it stays null and the listener registration below throws a NullPointerException.
        if (this.itxTableView.getField() instanceof ITXTableViewControl) {
            setSelectionModelProperty(((ITXTableViewControl) this.itxTableView.getField()).selectionModelProperty());
        } else if (this.itxTableView.getField() instanceof ITXTreeTableViewControl) {
            setSelectionModelProperty(((ITXTreeTableViewControl) this.itxTableView.getField()).selectionModelProperty());
        }
        // A new provider re-attaches selectedItemsListener, a new selection model moves it, and
        // the current model's selected items feed it from the start.
        selectedItemsProviderProperty().addListener(this.selectionProviderListener);
        getSelectionModelProperty().addListener(this.selectionModelListener);
        ((TableSelectionModel) getSelectionModelProperty().get()).getSelectedItems().addListener(this.selectedItemsListener);
    }

    /**
     * Select or clear the items in the selection model regarding to the param
     * value.
     *
     * @param selectAll value to indicate select all or not
     */
    protected void updateSelectionModel(final boolean selectAll) {
        // disable header checkbox:
        if (this.selectAllExtension != null) {
            // The header checkbox is unchecked, and it stays disabled for as long as all rows are
            // selected.
            this.selectAllExtension.setSelectedHeaderCheckBox(false);
            this.selectAllExtension.getSelectAllCheckBox().setDisable(selectAll);
        }
        
        SM selectionModel = getSelectionModelProperty().get();
        // Keys are cleared after selectAll because selectedItemsListener, which is not locked
        // here, records the newly selected rows as keys during that call.
        if (selectAll) {
            selectionModel.selectAll();
            this.selectedKeyItems.clear();
        } else {
            selectionModel.clearSelection();
        }
    }

    /**
     * Enables or disables the row selection and blocks mouse presses on the
     * rows while all items are selected.
     *
     * @param selectAll whether all items are selected
     */
    protected void lockTableSelectionModel(final boolean selectAll) {
        // Turns the select-all extension's selection model on or off according to the table kind;
        // the casts require that the extension uses the Activable model matching that kind.
        if (this.selectAllExtension != null) {
            TableSelectionModel<T> selectionModel = this.selectAllExtension.getSelectionModel();
            if (this.getTable() instanceof ITXTableView) {
                ((ActivableTableSelectionModel) selectionModel).setSelectionEnabled(!selectAll);
            } else {
                ((ActivableTreeTableSelectionModel) selectionModel).setSelectionEnabled(!selectAll);
            }
        }
        // While all rows are selected, the shared static mousePressedEvent filter swallows presses
        // over the rows; removing that same instance undoes it.
        if (selectAll) {
            this.getTable().getField().addEventFilter(MouseEvent.MOUSE_PRESSED, mousePressedEvent);
        } else {
            this.getTable().getField().removeEventFilter(MouseEvent.MOUSE_PRESSED, mousePressedEvent);
        }
    }

    @Override
    protected void beforeUserPageChanged() {
        // Saved before the page changes and used by processPaginationResult once the new rows
        // arrive.
        this.focusedIndex = itxTableView.getFocusModel().getFocusedIndex();
        this.initializedSkin = this.getSkin() != null;
    }

    protected void configureITXTableExtension() {
        ObservableList<ITXTableExtension> extensionsAsList = this.itxTableView.getExtensionsAsList();
        // An extension may pass more than one check; each match is stored and configured, and this
        // runs again on every skin change.
        extensionsAsList.forEach((extension) -> {
            if (extension instanceof FilterITXTableExtension) {
                this.filterExtension = (AbstractFilterITXTableExtension<T, B, D, C, CC, M, SM, FM>) extension;
                configureAsyncFilter();
            }
            if (extension instanceof HeaderFilterITXTableExtension) {
                this.headerFilterExtension = (AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM>) extension;
                configureAsyncHeaderFilter();
            }
            if (extension instanceof AbstractSelectAllColumnExtension) {
                this.selectAllExtension = (AbstractSelectAllColumnExtension<T, CC>) extension;
            }
        });
    }

    protected void configureAsyncSort() {
        // In async mode the inner table hands sorting to sortActionEvent, which requests a new
        // page, and a header-row filter turns the inner async flag back on for sortable columns;
        // the other branch undoes all three steps.
        if (this.isAsyncSort()) {
            this.setAsyncSortInInnerTable(true);
            this.setSortActionEvent(this.sortActionEvent);
            // No header row means no filter is added yet; a later skin change runs this again.
            final TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow(this.itxTableView.getField());
            if (tableHeaderRow != null) {
                tableHeaderRow.addEventFilter(MouseEvent.MOUSE_RELEASED, this.activeAsyncSortInInnerTableEvent);
            }
        } else {
            this.setAsyncSortInInnerTable(false);
            this.setSortActionEvent(null);
            final TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow(this.itxTableView.getField());
            if (tableHeaderRow != null) {
                tableHeaderRow.removeEventFilter(MouseEvent.MOUSE_RELEASED, this.activeAsyncSortInInnerTableEvent);
            }
        }
    }

    protected void setAsyncSortInInnerTable(final boolean value) {
        final Control field = this.itxTableView.getField();
        if (field instanceof ITXTableViewControl) {
            ((ITXTableViewControl) field).setAsyncSort(value);
        } else if (field instanceof ITXTreeTableViewControl) {
            ((ITXTreeTableViewControl) field).setAsyncSort(value);
        }
    }

    protected void setSortActionEvent(final EventHandler<ActionEvent> value) {
        final Control field = this.itxTableView.getField();
        if (field instanceof ITXTableViewControl) {
            ((ITXTableViewControl) field).setSortActionEvent(value);
        } else if (field instanceof ITXTreeTableViewControl) {
            ((ITXTreeTableViewControl) field).setSortActionEvent(value);
        }
    }

    protected void configureAsyncFilter() {
        if (this.filterExtension != null) {
            this.filterExtension.setPaginationExtension(this.isAsyncFilter());
            if (this.isAsyncFilter()) {
                // With no skin yet, attaching firstFilter waits for the table's next skin change.
                if (this.filterExtension.getTable().getSkin() != null) {
                    configureFilterITXTableExtension(filterExtension);
                } else {
                    this.filterExtension.getTable().skinProperty()
                            .addListener((InvalidationListener) e -> {
                                configureFilterITXTableExtension(filterExtension);
                            });
                }
            } else {
                // Switching off detaches firstFilter and the debounced stream, empties filterText,
                // and clears the extension's filter while the base class's user-page listener is
                // stopped.
                this.filterExtension.filterTextProperty().removeListener(this.firstFilter);
                if (this.subscribeEventStreamAsyncFilter != null) {
                    this.subscribeEventStreamAsyncFilter.unsubscribe();
                }
                this.filterText = "";
                this.stopUserPageChangedListener();
                this.filterExtension.clearFilter();
                this.startUserPageChangedListener();
            }
            // This method runs on every asyncFilter change and every skin change, so the identity
            // check keeps a single FINISHED handler per extension.
            if (this.finishedHandlerFilterExtension != this.filterExtension) {
                this.finishedHandlerFilterExtension = this.filterExtension;
                // After a text filter finishes, the rows now shown get either the select-all state
                // or the saved keys.
                this.filterExtension.addEventHandler(AbstractFilterITXTableExtension.FilterEvent.FINISHED, (e) -> {
                    if (this.isAllSelected()) {
                        SM selectionModel = getSelectionModelProperty().get();
                        selectionModel.selectAll();
                        this.selectedKeyItems.clear();
                    } else {
                        this.selectSavedItems(getCurrentItems());
                    }
                });
            }
        }
    }

    protected void configureAsyncHeaderFilter() {
        if (this.headerFilterExtension != null) {
            this.configureHeaderFilterITXTableExtension(headerFilterExtension);
        }
    }

    protected void configureHeaderFilterITXTableExtension(
            final AbstractHeaderFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> headerExtension) {
        // The pagination link is set on every call, but the listeners below are attached only once
        // per extension instance.
        headerExtension.setPagination(this);
        if (this.configuredHeaderFilterExtension == headerExtension) {
            return;
        }
        this.configuredHeaderFilterExtension = headerExtension;
        final ObservableMap<String, List<T>> headerSelectedItems = headerExtension.getHeaderSelectedItems();
        // Any change to the header selections is stored for the next request; only in async mode
        // does it also request a page at once, otherwise processPaginationResult applies the
        // selections to the loaded rows.
        headerSelectedItems.addListener((InvalidationListener) e -> {
            this.headerFilterItems = headerSelectedItems;
            if (this.isAsyncHeaderFilter()) {
                this.onUserPageChanged();
            }
        });
        // Same reselection as for the text filter, once header filtering finishes.
        headerExtension.addEventHandler(AbstractHeaderFilterITXTableExtension.HeaderFilterEvent.FINISHED, (e) -> {
            if (this.isAllSelected()) {
                SM selectionModel = getSelectionModelProperty().get();
                selectionModel.selectAll();
                this.selectedKeyItems.clear();
            } else {
                this.selectSavedItems(getCurrentItems());
            }
        });
    }

    protected void configureFilterITXTableExtension(
            final AbstractFilterITXTableExtension<T, B, D, C, CC, M, SM, FM> filterExtension) {
        // firstFilter runs once and then replaces itself with a debounced stream.
        filterExtension.filterTextProperty().addListener(this.firstFilter);
    }

    protected void filterAction(final String userText) {
        // Columns and case flag are read from the extension on each call, so the request carries
        // their values at the time the text arrives.
        this.searchableColumns = this.filterExtension.getCurrentSearchableColumns();
        this.filterText = userText;
        this.distinguishUpperCase = this.filterExtension.isDistinguishUpperCase();
        this.onUserPageChanged();
        // Set after the request starts; processPaginationResult reads it inside a
        // Platform.runLater task and clears it once focus is back in the filter field.
        this.isFiltering = true;
    }

    /*
     * ------------------ ---- PropertyS ----- --------------------
     */
    /**
     * Indicate if the table pagination executed the filter request
     * asynchronously, by default false.
     *
     */
    private final BooleanProperty asyncFilter = new SimpleBooleanProperty(this, "asyncFilter", false) {
        @Override
        protected void invalidated() {
            // Any change of the flag reruns the filter setup, which attaches or detaches the text
            // listeners.
            ITXTablePagination.this.configureAsyncFilter();
        }

    };

    public final BooleanProperty asyncFilterProperty() {
        return this.asyncFilter;
    }

    public final boolean isAsyncFilter() {
        return this.asyncFilterProperty().get();
    }

    public final void setAsyncFilter(final boolean asyncFilter) {
        this.asyncFilterProperty().set(asyncFilter);
    }

    /**
     * Indicate if the table pagination executed the sort request asynchronously
     * by default true.
     *
     */
    private final BooleanProperty asyncSort = new SimpleBooleanProperty(this, "asyncSort", true) {
        @Override
        protected void invalidated() {
            // Each change switches the inner table between the pagination sort handler and its own
            // sorting.
            ITXTablePagination.this.configureAsyncSort();
        }
    };

    public final BooleanProperty asyncSortProperty() {
        return this.asyncSort;
    }

    public final boolean isAsyncSort() {
        return this.asyncSortProperty().get();
    }

    public final void setAsyncSort(final boolean asyncSort) {
        this.asyncSortProperty().set(asyncSort);
    }

    /**
     * Indicate if the table pagination executed the header filter request
     * asynchronously, by default false.
     *
     */
    private final BooleanProperty asyncHeaderFilter = new SimpleBooleanProperty(this, "asyncHeaderFilter", false) {
        @Override
        protected void invalidated() {
            // Reruns the header-filter setup, which does nothing new for an extension already
            // configured; the mode itself is read again on every header change.
            ITXTablePagination.this.configureAsyncHeaderFilter();
        }

    };

    public final BooleanProperty asyncHeaderFilterProperty() {
        return this.asyncHeaderFilter;
    }

    public final boolean isAsyncHeaderFilter() {
        return this.asyncHeaderFilterProperty().get();
    }

    public final void setAsyncHeaderFilter(final boolean asyncHeaderFilter) {
        this.asyncHeaderFilterProperty().set(asyncHeaderFilter);
    }

    /**
     * Page factory for Pagination page request with header filter selectable.
     *
     */
    private ObjectProperty<Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>>> headerFilterPageFactory;

    public ObjectProperty<Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>>> headerFilterPageFactoryProperty() {
        if (this.headerFilterPageFactory == null) {
            // Created lazily; setting a new factory requests the page again through
            // onUserPageChanged.
            this.headerFilterPageFactory = new SimpleObjectProperty<Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>>>(this, "headerFilterPageFactory") {
                @Override
                protected void invalidated() {
                    ITXTablePagination.this.onUserPageChanged();
                }

            };
        }
        return this.headerFilterPageFactory;
    }

    public void setHeaderFilterPageFactory(
            final Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> value) {
        this.headerFilterPageFactoryProperty().set(value);
    }

    public Callback<HeaderFilterTablePaginationRequest<T, D, M>,
            PaginationResult<B>> getHeaderFilterPageFactory() {
        return
                this.headerFilterPageFactoryProperty().get();
    }

    private BooleanProperty allSelected;

    public BooleanProperty allSelectedProperty() {
        if (this.allSelected == null) {
            // Created lazily; each change first locks or unlocks row selection, then selects all
            // rows or clears the selection.
            this.allSelected = new SimpleBooleanProperty(this, "allSelected", false) {
                @Override
                protected void invalidated() {
                    ITXTablePagination.this.lockTableSelectionModel(getValue());
                    ITXTablePagination.this.updateSelectionModel(getValue());
                }
            };
        }
        return this.allSelected;
    }

    public boolean isAllSelected() {
        return this.allSelectedProperty().get();
    }

    public void setAllSelected(final boolean value) {
        this.allSelectedProperty().set(value);
    }

    private final ObjectProperty<Callback<D, Object>> selectedItemsProvider
            = new SimpleObjectProperty<Callback<D, Object>>(this, "selectedItemsProvider") {

        @Override
        public Callback<D, Object> get() {
            // With no provider set, the getter returns an identity callback, so the row object is
            // its own key and this getter never returns null.
            return super.get() != null ? super.get() : (final D item) -> item;
        }
    };

    public ObjectProperty<Callback<D, Object>> selectedItemsProviderProperty() {
        return this.selectedItemsProvider;
    }

    public Callback<D, Object> getSelectedItemsProvider() {
        return this.selectedItemsProviderProperty().get();
    }

    public void setSelectedItemsProvider(final Callback<D, Object> provider) {
        this.selectedItemsProviderProperty().set(provider);
    }

    /*
     * ------------------ ---- Handlers -----
     * --------------------
     */
    private final EventHandler<ActionEvent> sortActionEvent = event -> {
        // Copies the table's current sort order so that createPaginationRequest sends it with the
        // request started here.
        this.sortOrder.clear();
        this.itxTableView.getSortOrder().forEach(this.sortOrder::add);
        this.onUserPageChanged();
    };
    private final ChangeListener<? super String> firstFilter = (ov, o, n) -> {
        // The first change filters at once if the text is not empty; later changes go through the
        // stream subscribed below.
        if (!n.isEmpty()) {
            this.filterAction(n);
        }
        final StringProperty textProperty = this.filterExtension.filterTextProperty();
        this.subscribeEventStreamAsyncFilter = EventStreams.valuesOf(textProperty)
                .successionEnds(Duration.ofMillis(1000)) // filters once the text has not changed for one second.
                .subscribe(this::filterAction);

        // Removing itself makes this run once per attachment; configureAsyncFilter attaches it
        // again when async filtering is switched on.
        this.filterExtension.filterTextProperty().removeListener(this.firstFilter);
    };

    private final ListChangeListener<D> selectedItemsListener = change -> {
        if (!this.lockChangesSelectionModel) {
            while (change.next()) {
                int selectedIndex = ((TableSelectionModel) getSelectionModelProperty().get())
                        .getSelectedIndex();
                // A replace while nothing is selected restores the saved keys instead of updating
                // them, and the rest of the change is not processed.
                if (change.wasReplaced() && selectedIndex == -1) {
                    if (!this.selectedKeyItems.isEmpty()) {
                        this.lockChangesSelectionModel = true;
                        selectSavedItems(getCurrentItems());
                        this.lockChangesSelectionModel = false;
                    }
                    return;
                }
                // The provider turns each added or removed row into the key that is stored.
                final Callback<D, Object> provider = getSelectedItemsProvider();
                if (change.wasAdded()) {
                    final List<? extends D> addedItems = change.getAddedSubList();
                    List<Object> keys = addedItems.stream().map(provider::call).collect(Collectors.toList());
                    // Keys already saved are skipped, so the list holds each key once. Example:
                    // saved [k2] and added keys [k1, k2] append only k1, giving [k2, k1].
                    LinkedHashSet<Object> selectedKeyItemsSet = new LinkedHashSet<>(selectedKeyItems);
                    keys = keys.stream().filter(item -> !selectedKeyItemsSet.contains(item)).collect(Collectors.toList());
                    this.selectedKeyItems.addAll(keys);
                }
                if (change.wasRemoved()) {
                    final List<? extends D> removedItems = change.getRemoved();
                    final List<Object> keys = removedItems.stream().map(provider::call).collect(Collectors.toList());
                    LinkedHashSet<Object> selectedKeyItemsSet = new LinkedHashSet<>(this.selectedKeyItems);
                    // Each removed key is dropped from an ordered copy, which then replaces the
                    // list in one setAll, so the remaining keys keep their order. Example: saved
                    // [a, b, c] and removed [b] give [a, c].
                    for (int j = keys.size() - 1; j >= 0; j--) {
                        final Object current = keys.get(j);
                        if (selectedKeyItemsSet.contains(current)) {
                            selectedKeyItemsSet.remove(current);
                        }
                    }
                    this.selectedKeyItems.setAll(selectedKeyItemsSet);
                }
            }
        }
    };
    // A new non-null provider re-attaches selectedItemsListener, removing it first so that it is
    // not registered twice on the same list.
    private final ChangeListener<? super Callback<D, Object>> selectionProviderListener = (ov, o, n) -> {
        if (n != null) {
            final ObservableList<D> selectedItems = ((TableSelectionModel) getSelectionModelProperty().get())
                    .getSelectedItems();
            selectedItems.removeListener(this.selectedItemsListener);
            selectedItems.addListener(this.selectedItemsListener);
        }
    };
    // Moves selectedItemsListener from the old selection model's list to the new one.
    private final ChangeListener<? super SM> selectionModelListener = (ov, o, n) -> {
        if (o != null) {
            o.getSelectedItems().removeListener(this.selectedItemsListener);
        }
        if (n != null && this.getSelectedItemsProvider() != null) {
            n.getSelectedItems().addListener(this.selectedItemsListener);
        }
    };
    // Consumes a press only when it falls inside the row flow's local bounds, so presses on the
    // header still get through; for a plain table the flow comes from its skin.
    private static final EventHandler<MouseEvent> mousePressedEvent = event -> {
        // A tree table's skin has no getter for its flow, so the flow is looked up by its style class.
        final Node flow = event.getSource() instanceof ITXTableViewControl
                ? ((ITXTableViewControlSkin) ((ITXTableViewControl) event.getSource()).getSkin()).getITXVirtualFlow()
                : ((Node) event.getSource()).lookup(".virtual-flow");
        if (flow.getBoundsInLocal().contains(flow.sceneToLocal(event.getSceneX(), event.getSceneY()))) {
            event.consume();
        }
    };

    private final EventHandler<? super MouseEvent> activeAsyncSortInInnerTableEvent
            = new EventHandler<MouseEvent>() {
        @Override
        public void handle(final MouseEvent event) {
            // Reacts to a primary-button release with the drag-detect flag set whose target is not
            // a Rectangle; the target's parent is resolved to its column header.
            if (event.getButton() == MouseButton.PRIMARY && event.isDragDetect()
                    && !Rectangle.class.isAssignableFrom(event.getTarget().getClass())) {
                final TableColumnHeader columnHeader = ITXTableViewSkinUtils
                            .getTableColumnHeaderFromHeaderNode( ((Node) event.getTarget()).getParent());
                if (columnHeader != null) {
                    TableColumnBase tableColumn = columnHeader.getTableColumn();
                    // Only a sortable column turns the inner table's async sort back on.
                    if (tableColumn != null && tableColumn.isSortable()) {
                        ITXTablePagination.this.setAsyncSortInInnerTable(true);
                    }
                }
            }
        }
    };

    @Override
    protected Skin<?> createDefaultSkin() {
        // The default skin is paired with a pagination behavior built for this control.
        return new ITXTablePaginationSkin<>(this, new ITXPaginationBehavior<>(this));
    }
}
