/*
 * Adds a paging bar to an ITX table. autoConfigure creates one ITXTablePagination on the host
 * table, and doExtensionLayout puts that same node in the bottom-right area of the skin's bottom
 * grid. Nearly every other public method passes straight through getPagination to that object,
 * which holds all paging state: page size, current page, total size, page factories, async flags,
 * lockers and selection providers. autoConfigure must run before any pass-through call, because
 * until then the pagination field is null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.HeaderFilterTablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.ITXTablePagination;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;

import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase base abstracta para las extensiones de paginación de las ITXTable
 * 
 */
public abstract class AbstractPaginationITXTableExtension<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>, TPR extends TablePaginationRequest<T, D, M>, PR extends PaginationResult<B>>
        extends ITXTableBaseExtension<CC> implements PaginationITXTableExtension<T, B, D, C, CC, M, SM, FM, TPR, PR>, ITXExtensionHelp {

    /**
     * Used only by autoConfigure to report the conflict with the insertable-row extension.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPaginationITXTableExtension.class);

    /**
     * Set by autoConfigure and returned unchanged by buildExtension and getPagination. It is null
     * before autoConfigure, so pass-through calls made earlier throw a NullPointerException unless
     * getPagination is overridden.
     */
    protected ITXTablePagination<T, B, D, C, CC, M, SM, FM, TPR, PR> itxTablePagination;

    @Override
    public void autoConfigure() {
        // Controles si tiene la extension de insertar directamente en la tabla
        if (getTable().getExtension(AbstractInsertableRowITXTableExtension.class) != null) {
            // The conflict is only logged at error level. Setup continues and the pagination is
            // still created, so both extensions stay installed on the table.
            LOGGER.error("La extensión InsertableRow no está preparada para trabajar junto a la extensión Pagination");
        }
        // Each call replaces the previous instance. Anything taken earlier from getPagination, or
        // bound to its properties, keeps pointing at the old object.
        itxTablePagination = new ITXTablePagination<>(getTable());
    }

    /**
     * Position and priority are final, so every pagination subclass sits bottom-right with
     * priority 1. The record-number extension uses BOTTOM_LEFT with the same priority.
     */
    @Override
    public final ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.BOTTOM_RIGHT;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    /**
     * Pairs with doExtensionLayout below, which does the actual placement in the skin's grid.
     */
    @Override
    public boolean isDelegateLayoutOnExtension() {
        return true;
    }

    @Override
    public void doExtensionLayout(Skin<?> skin) {
        Node node = buildExtension();
        // The cast requires an ITXAbstractTableViewSkin; any other skin type fails here with a
        // ClassCastException.
        GridPane bottomGrid = ((ITXAbstractTableViewSkin) skin).getBottomGrid();
        GridPane.setHalignment(node, HPos.RIGHT);
        // The node goes in row 1, column 0, spanning three columns and one row. With the right
        // alignment set above, it sits at the right edge of that span, while the record-number
        // extension takes column 0 of the same row on the left.
        bottomGrid.add(node, 0, 1, 3, 1);
    }

    @Override
    public Node buildExtension() {
        // Returns the instance made in autoConfigure instead of building a new node. The bar on
        // screen and the object set up through the pass-through methods are therefore the same.
        return itxTablePagination;
    }

    // Métodos de instancia para gestión de ITXTablePagination ====================================

    @Override
    public ITXTablePagination<T, B, D, C, CC, M, SM, FM, TPR, PR> getPagination() {
        // Every pass-through method below calls this accessor rather than the field, so a subclass
        // that overrides it redirects all of them at once.
        return itxTablePagination;
    }

    @Override
    public void setPaginationResult(PR paginationResult) {
        // Passed on unchanged; no null or content checks happen at this level.
        getPagination().setPaginationResult(paginationResult);
    }

    // Control de lockers

    @Override
    public void setLockers(Collection<WorkerListener> lockers) {
        // This class neither copies nor filters the lockers collection in either direction.
        getPagination().setLockers(lockers);
    }

    @Override
    public Collection<WorkerListener> getLockers() {
        return getPagination().getLockers();
    }

    // Listener para cambio por el usuario de propiedad

    @Override
    public void startUserPageChangedListener() {
        // Start and stop are passed on separately, and this class keeps no flag saying whether the
        // listener is running. What repeated calls do is decided by the pagination alone.
        getPagination().startUserPageChangedListener();
    }

    @Override
    public void stopUserPageChangedListener() {
        getPagination().stopUserPageChangedListener();
    }

    @Override
    public String getColumnHeader() {
        return getPagination().getColumnHeader();
    }

    @Override
    public void setColumnHeader(String columnHeader) {
        getPagination().setColumnHeader(columnHeader);
    }

    @Override
    public void setDecimalPattern(String pattern) {
        getPagination().setDecimalPattern(pattern);
    }

    @Override
    public String getDecimalPattern() {
        return getPagination().getDecimalPattern();
    }

    @Override
    public ObjectProperty<Integer> rowsPerPageProperty() {
        return getPagination().rowsPerPageProperty();
    }

    @Override
    public void setRowsPerPage(int value) {
        getPagination().setRowsPerPage(value);
    }

    @Override
    public int getRowsPerPage() {
        return getPagination().getRowsPerPage();
    }

    @Override
    public ObjectProperty<Integer> currentPageProperty() {
        return getPagination().currentPageProperty();
    }

    @Override
    public void setCurrentPage(int value) {
        getPagination().setCurrentPage(value);
    }

    @Override
    public int getCurrentPage() {
        return getPagination().getCurrentPage();
    }

    @Override
    public LongProperty totalSizeProperty() {
        return getPagination().totalSizeProperty();
    }

    @Override
    public void setTotalSize(long value) {
        getPagination().setTotalSize(value);
    }

    @Override
    public long getTotalSize() {
        return getPagination().getTotalSize();
    }

    @Override
    public ObjectProperty<Callback<TPR, PR>> pageFactoryProperty() {
        return getPagination().pageFactoryProperty();
    }

    @Override
    public void setPageFactory(Callback<TPR, PR> value) {
        getPagination().setPageFactory(value);
    }

    @Override
    public Callback<TPR, PR> getPageFactory() {
        return getPagination().getPageFactory();
    }

    /**
     * The property accessor is final, but isAsyncFilter and setAsyncFilter can still be
     * overridden. An overriding setter is bypassed by any code that writes or binds the property
     * directly.
     */
    @Override
    public final BooleanProperty asyncFilterProperty() {
        return getPagination().asyncFilterProperty();
    }

    @Override
    public boolean isAsyncFilter() {
        return getPagination().isAsyncFilter();
    }

    @Override
    public void setAsyncFilter(boolean asyncFilter) {
        getPagination().setAsyncFilter(asyncFilter);
    }

    /**
     * Final for the same reason as asyncFilterProperty; only the plain getter and setter can be
     * overridden.
     */
    @Override
    public final BooleanProperty asyncSortProperty() {
        return getPagination().asyncSortProperty();
    }

    @Override
    public boolean isAsyncSort() {
        return getPagination().isAsyncSort();
    }

    @Override
    public void setAsyncSort(boolean asyncSort) {
        getPagination().setAsyncSort(asyncSort);
    }

    @Override
    public BooleanProperty showRowsPerPageSelectorProperty() {
        return getPagination().showRowsPerPageSelectorProperty();
    }

    @Override
    public boolean isShowRowsPerPageSelector() {
        return getPagination().isShowRowsPerPageSelector();
    }

    @Override
    public void setShowRowsPerPageSelector(boolean value) {
        getPagination().setShowRowsPerPageSelector(value);
    }

    @Override
    public BooleanProperty readOnlyRowsPerPageSelectorProperty() {
        return getPagination().readOnlyRowsPerPageSelectorProperty();
    }

    @Override
    public void setReadOnlyRowsPerPageSelector(boolean value) {
        getPagination().setReadOnlyRowsPerPageSelector(value);
    }

    @Override
    public boolean isReadOnlyRowsPerPageSelector() {
        return getPagination().isReadOnlyRowsPerPageSelector();
    }

    @Override
    public BooleanProperty showRowCounterLabelProperty() {
        return getPagination().showRowCounterLabelProperty();
    }

    @Override
    public boolean isShowRowCounterLabel() {
        return getPagination().isShowRowCounterLabel();
    }

    @Override
    public void setShowRowCounterLabel(boolean value) {
        getPagination().setShowRowCounterLabel(value);
    }

    @Override
    public ReadOnlyIntegerProperty lastPageProperty() {
        return getPagination().lastPageProperty();
    }

    @Override
    public int getLastPage() {
        return getPagination().getLastPage();
    }


    /**
     * Holds the choices offered by the rows-per-page selector, passed on as received.
     */
    @Override
    public ObjectProperty<List<Integer>> rowsPerPageItemsProperty() {
        return getPagination().rowsPerPageItemsProperty();
    }

    @Override
    public List<Integer> getRowsPerPageItems() {
        return getPagination().getRowsPerPageItems();
    }

    @Override
    public void setRowsPerPageItems(List<Integer> rowsPerPageItems) {
        getPagination().setRowsPerPageItems(rowsPerPageItems);
    }

    @Override
    public StringProperty rowsPerPageTextProperty() {
        return getPagination().rowsPerPageTextProperty();
    }

    @Override
    public String getRowsPerPageText() {
        return getPagination().getRowsPerPageText();
    }

    @Override
    public void setRowsPerPageText(String value) {
        getPagination().setRowsPerPageText(value);
    }

    /**
     * A separate factory for requests built by header filters. It returns the plain
     * PaginationResult of B, not the PR type produced by pageFactory.
     */
    @Override
    public ObjectProperty<Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>>> headerFilterPageFactoryProperty() {
        return getPagination().headerFilterPageFactoryProperty();
    }

    @Override
    public void setHeaderFilterPageFactory(Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> value) {
        getPagination().setHeaderFilterPageFactory(value);
    }

    @Override
    public Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> getHeaderFilterPageFactory() {
        return getPagination().getHeaderFilterPageFactory();
    }

    @Override
    public BooleanProperty asyncHeaderFilterProperty() {
        return getPagination().asyncHeaderFilterProperty();
    }

    @Override
    public boolean isAsyncHeaderFilter() {
        return getPagination().isAsyncHeaderFilter();
    }

    @Override
    public void setAsyncHeaderFilter(boolean asyncHeaderFilter) {
        getPagination().setAsyncHeaderFilter(asyncHeaderFilter);
    }

    @Override
    public void setShowFilteringOnCurrentPageWarningMessage(boolean value) {
        getPagination().setShowFilteringOnCurrentPageWarningMessage(value);
    }

    @Override
    public boolean isShowFilteringOnCurrentPageWarningMessage() {
        return getPagination().isShowFilteringOnCurrentPageWarningMessage();
    }

    /**
     * Selection state is passed on like the rest. The selected-items provider maps each row item
     * of type D to an Object.
     */
    @Override
    public BooleanProperty allSelectedProperty() {
        return getPagination().allSelectedProperty();
    }

    @Override
    public boolean isAllSelected() {
        return getPagination().isAllSelected();
    }

    @Override
    public void setAllSelected(boolean value) {
        getPagination().setAllSelected(value);
    }

    @Override
    public ObjectProperty<Callback<D, Object>> selectedItemsProviderProperty() {
        return getPagination().selectedItemsProviderProperty();
    }

    @Override
    public Callback<D, Object> getSelectedItemsProvider() {
        return getPagination().getSelectedItemsProvider();
    }

    @Override
    public void setSelectedItemsProvider(Callback<D, Object> provider) {
        getPagination().setSelectedItemsProvider(provider);
    }

    // Implementación ITXExtensionHelp

    @Override
    public String getUserHelpTitleKey() {
        // Title and content are returned as text keys, while the icon key comes from an
        // ImageNaming constant.
        return "table.extension.help.pagination.title";
    }

    @Override
    public String getUserHelpContentKey() {
        return "table.extension.help.pagination.content";
    }

    @Override
    public String getUserHelpIconKey() {
        return ImageNaming.TABLE_EXT_HELP_PAGINATION_ICON;
    }
}
