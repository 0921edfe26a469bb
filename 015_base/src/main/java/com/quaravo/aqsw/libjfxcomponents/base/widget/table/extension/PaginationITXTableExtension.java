package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.HeaderFilterTablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.ITXTablePagination;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;

import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.util.Callback;

public interface PaginationITXTableExtension<T, B, D, C extends Control,
		CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>,
		M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>,
		FM extends TableFocusModel<D, M>,
		TPR extends TablePaginationRequest<T, D, M>,
		PR extends PaginationResult<B>> {

	/**
	 * Get the {@link ITXTablePagination} root node
	 * 
	 * @return
	 */
	ITXTablePagination<T, B, D, C, CC, M, SM, FM, TPR, PR> getPagination();

	/**
	 * Load the pagination result in the current page
	 * 
	 * @param paginationResult
	 *            to load
	 */
	void setPaginationResult(PR paginationResult);

	/**
	 * Table loading locks
	 * 
	 * @param lockers
	 *            table locked labels collection
	 */
	void setLockers(Collection<WorkerListener> lockers);

	/**
	 * Table loading locks
	 * 
	 * @return the table locked labels collection
	 */
	Collection<WorkerListener> getLockers();

	/**
	 * Start user dinamic page change listener
	 */
	void startUserPageChangedListener();

	/**
	 * Stop user dinamic change of page. The next change of page will not apply
	 * any filter, yet current filters still applied
	 */
	void stopUserPageChangedListener();

	/**
	 * The column header and the warning flag below are plain accessors with no backing property,
	 * unlike the settings that follow. Changes to them cannot be bound or observed through this
	 * interface.
	 */
	String getColumnHeader();

	/**
	 * Setter for the value getColumnHeader returns. With no property behind it, other code sees a
	 * new value only by calling the getter again.
	 */
	void setColumnHeader(String columnHeader);

	/**
	 * Flag for the warning about filtering on the current page. As a bare boolean accessor, it
	 * cannot be bound like the properties below.
	 */
	void setShowFilteringOnCurrentPageWarningMessage(
			boolean showFilteringOnCurrentPageWarningMessage);

	/**
	 * Reads back the flag set above. Its initial value is left to the implementation.
	 */
	boolean isShowFilteringOnCurrentPageWarningMessage();

	//***************************************************************************
	// Main properties
	//***************************************************************************

	/**
	 * Número de filas que se muestran por página.
	 * 
	 * @return número de filas que se muestran por página
	 */
	public ObjectProperty<Integer> rowsPerPageProperty();

	/**
	 * Establecemos el número de filas que se muestran por página.
	 * 
	 * @param rowsPerPage
	 */
	public void setRowsPerPage(int rowsPerPage);

	/**
	 * Devolvemos el número de filas que se muestran por página.
	 * 
	 * @return número de filas que se muestran por página
	 */
	public int getRowsPerPage();

	/**
	 * Página actual.
	 * 
	 * @return propiedad de la página actual
	 */
	public ObjectProperty<Integer> currentPageProperty();

	/**
	 * Establecemos la página actual.
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage);

	/**
	 * Página actual.
	 * 
	 * @return número de la página actual
	 */
	public int getCurrentPage();

	/**
	 * Tamaño de la paginación.
	 * 
	 * @return propiedad con el tamaño de la paginación
	 */
	public LongProperty totalSizeProperty();

	/**
	 * Establecemos el tamaño de la paginación
	 * 
	 * @param totalSize
	 */
	public void setTotalSize(long totalSize);

	/**
	 * Tamaño de la paginación.
	 * 
	 * @return tamaño de la paginación
	 */
	public long getTotalSize();

	/**
	 * Función factoría para obtener los datos de cada página
	 * 
	 * @return función factoría para obtener los datos de cada página
	 */
	public ObjectProperty<Callback<TPR, PR>> pageFactoryProperty();

	/**
	 * Establecemos la función factoría para obtener los datos de cada página
	 * 
	 * @param pageFactory
	 */
	public void setPageFactory(Callback<TPR, PR> pageFactory);

	/**
	 * Función factoría para obtener los datos de cada página
	 * 
	 * @return factoría para obtener los datos de cada página
	 */
	public Callback<TPR, PR> getPageFactory();

	/**
	 * Ultima página de la paginación.
	 * 
	 * @return última página de la paginación
	 */
	public ReadOnlyIntegerProperty lastPageProperty();

	/**
	 * Ultima página de la paginación.
	 * 
	 * @return última página de la paginación
	 */
	public int getLastPage();

	/**
	 * Filtrado asíncrono.
	 * 
	 * @return propiedad que define si el filtrado es asíncrono
	 */
	public BooleanProperty asyncFilterProperty();

	/**
	 * El filtrado es asíncrono.
	 * 
	 * @return <code>true</code> si el filtrado es asíncrono, <code>false</code> en otro caso
	 */
	public boolean isAsyncFilter();

	/**
	 * Establecemos si el filtrado es asíncrono.
	 * 
	 * @param asyncFilter indicamos si el filtrado es asíncrono
	 */
	public void setAsyncFilter(boolean asyncFilter);

	/**
	 * Ordenación asíncrona.
	 * 
	 * @return propiedad indicando si la ordenación es asíncrona
	 */
	public BooleanProperty asyncSortProperty();

	/**
	 * La ordenación es asíncrona.
	 * 
	 * @return <code>true</code> si la ordenación es asíncrona, <code>false</code> en caso contrario
	 */
	public boolean isAsyncSort();

	/**
	 * Establecemos si la ordenación es asíncrona.
	 * 
	 * @param asyncSort indicamos si la ordenación es asíncrona
	 */
	public void setAsyncSort(boolean asyncSort);

	/**
	 * Propiedad que indica si se muestra la etiqueta que indica las filas por página.
	 * 
	 * @return propiedad
	 */
	public BooleanProperty showRowsPerPageSelectorProperty();

	/**
	 * La etiqueta está visible.
	 * 
	 * @return <code>true</code> si está visible, <code>false</code> en caso contrario
	 */
	public boolean isShowRowsPerPageSelector();

	/**
	 * Mostramos u ocultamos la etiqueta con las filas por página.
	 * 
	 * @param showRowsPerPageSelector
	 *            indicamos si se muestra la etiqueta con las filas por página
	 */
	public void setShowRowsPerPageSelector(boolean showRowsPerPageSelector);

	/**
	 * Propiedad que indica si el combo es no editable.
	 * 
	 * @return propiedad que indica si el combo es no editable
	 */
	public BooleanProperty readOnlyRowsPerPageSelectorProperty();

	/**
	 * Establecemos si el combo es editable o no.
	 * 
	 * @param readOnlyRowsPerPageSelector
	 *            indicamos si el combo esta en modo de solo lectura o no
	 */
	public void setReadOnlyRowsPerPageSelector(boolean readOnlyRowsPerPageSelector);

	/**
	 * Devolvemos si el combo es solo lectura o no.
	 * 
	 * @return <code>true</code> si es solo lectura, <code>false</code> en otro caso
	 */
	public boolean isReadOnlyRowsPerPageSelector();

	/**
	 * Propiedad que indica si la etiqueta de número de filas está visible o no.
	 * 
	 * @return propiedad que indica si la etiqueta de número de filas está visible o no
	 */
	public BooleanProperty showRowCounterLabelProperty();

	/**
	 * La etiqueta de número de filas está visible o no.
	 * 
	 * @return <code>true</code> si la etiqueta de número de filas está visible, <code>false</code> en caso contrario
	 */
	public boolean isShowRowCounterLabel();

	/**
	 * Establecemos si la etiqueta de número de filas está visible o no.
	 * 
	 * @param showRowCounterLabel indicamos si la etiqueta del número de filas está visible o no
	 */
	public void setShowRowCounterLabel(boolean showRowCounterLabel);

	/**
	 * Devolvemos el listado de items que se ve en el combo.
	 * 
	 * @return listado de items
	 */
	public ObjectProperty<List<Integer>> rowsPerPageItemsProperty();

	/**
	 * Devolvemos el listado de items definidos para mostrar en el combo.
	 * 
	 * @return listado de items definidos para mostrar en el combo
	 */
	public List<Integer> getRowsPerPageItems();

	/**
	 * Establecemos el listado de items para el combo
	 * 
	 * @param rowsPerPageItems listado de items para el combo
	 */
	public void setRowsPerPageItems(List<Integer> rowsPerPageItems);

	/**
	 * Devolvemos la etiqueta que se pone al lado del combo.
	 * 
	 * @return etiqueta que se pone al lado del combo
	 */
	public StringProperty rowsPerPageTextProperty();

	/**
	 * Devolvemos el texto que se pone en la etiqueta al lado del combo.
	 * 
	 * @return texto que se pone en la etiqueta al lado del combo
	 */
	public String getRowsPerPageText();

	/**
	 * Establecemos el texto que se pone en la etiqueta al lado del combo.
	 * 
	 * @param rowsPerPageText texto para la etiqueta
	 */
	public void setRowsPerPageText(String rowsPerPageText);

	//***************************************************************************
	// Header filter properties
	//***************************************************************************

	/**
	 * Función factoría para obtener los datos de la página cuando el filtrado se aplique a través de una cabecera
	 * 
	 * @return cabecera filtrada
	 */
	public ObjectProperty<Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>>> headerFilterPageFactoryProperty();

	/**
	 * Establecemos y función factoría para obtener los datos de la página cuando el filtrado se aplique a través de una cabecera
	 * 
	 * @param headerFilterPageFactory cabecera filtrada
	 */
	public void setHeaderFilterPageFactory(Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> headerFilterPageFactory);

	/**
	 * Función factoría para obtener los datos de la página cuando el filtrado se aplique a través de una cabecera
	 * 
	 * @return función factoría para obtener los datos de la cabecera
	 */
	public Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> getHeaderFilterPageFactory();

	/**
	 * Indicamos si el filtrado será asíncrono.
	 * 
	 * @return propiedad que indica si el filtrado será asíncrono
	 */
	public BooleanProperty asyncHeaderFilterProperty();

	/**
	 * Obtenemos propiedad que indica si el filtrado es asíncrono
	 * 
	 * @return el filtrado es asíncrono
	 */
	public boolean isAsyncHeaderFilter();

	/**
	 * Establecemos que el filtrado de la cabecera es asíncrono.
	 * 
	 * @param asyncHeaderFilter indicamos si el filtrado de la cabecera es asíncrono
	 */
	public void setAsyncHeaderFilter(boolean asyncHeaderFilter);

	//***************************************************************************
	// Select all properties
	//***************************************************************************

	/**
	 * Todas las filas seleccionadas.
	 * 
	 * @return propiedad que nos indica si todas las filas están seleccionadas
	 */
	public BooleanProperty allSelectedProperty();

	/**
	 * Indicamos si todos los elementos están seleccionados.
	 * 
	 * @return <code>true</code> si todos los elementos están seleccionados, <code>false</code> en caso contrario
	 */
	public boolean isAllSelected();

	/**
	 * Establecemos si todos los elementos sobre los que aplicamos el filtrado, están seleccionados.
	 * 
	 * @param allSelected indicamos si todos los elementos están seleccionados
	 */
	public void setAllSelected(boolean allSelected);

	/**
	 * Proveedor de items seleccionados.
	 * 
	 * @return propiedad con el proveedor de items seleccionados
	 */
	public ObjectProperty<Callback<D, Object>> selectedItemsProviderProperty();

	/**
	 * Devolvemos el proveedor de los items que están seleccionados.
	 * 
	 * @return proveedor de los items seleccionados
	 */
	public Callback<D, Object> getSelectedItemsProvider();

	/**
	 * Establecemos el proveedor de los items seleccionados.
	 * 
	 * @param selectedItemsProvider proveedor de los items seleccionados
	 */
	public void setSelectedItemsProvider(Callback<D, Object> selectedItemsProvider);

	//***************************************************************************
	// Decimal pattern properties
	//***************************************************************************

	/**
	 * Devolvemos el patrón decimal que aplicamos en los números.
	 * 
	 * @return patrón decimal que utilizamos para el formatado de números
	 */
	public String getDecimalPattern();

	/**
	 * Establecemos el patrón decimal que se utiliza en cualquier número dentro de la tabla
	 * 
	 * @param decimalPattern el patrón decimal que queremos aplicar
	 */
	public void setDecimalPattern(String decimalPattern);
}
