package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;

/**
 * Base pagination control that executes a search whenever the page changes.
 * @param <B> Data type to paginate.
 * @param <I> {@link PaginationRequest} type
 * @param <O> {@link PaginationResult} type
 */
public abstract class ITXPagination<B, I extends PaginationRequest, O extends PaginationResult<B>> extends Control {

	/**
	 * Result of the last pagination execution.
	 */
	private ExecutionResult<O> lastExecution;
	/**
	 * {@link Object} to lock pagination execution task.
	 */
	private final Object paginationTaskLock = new Object();

	/**
	 * List of {@link WorkerListener}
	 */
	private final List<WorkerListener> lockers;

	/**
	 * The total number of elements to paginate.
	 */
	private final LongProperty totalSize = new SimpleLongProperty(this, "totalSize", 0) {
		/**
		 * @see SimpleLongProperty#invalidated()
		 */
		@Override
		protected void invalidated() {
			// Negative totals are clamped to 0. The nested set re-enters this method with 0 and
			// runs the checks below once more; they give the same outcome.
			if (get() < 0) {
				set(0);
			}//if
			// If the total shrank so that the current page starts past the end, the page moves to
			// the last page. For example, with total 35, 20 rows and page 3, 35 < 40, so the page
			// becomes 2. A total of 0 gives page 0, which currentPage clamps to 1. The listener
			// stays attached here, so this move starts a search.
			if (isWrongCurrentPage(get())) {
				setCurrentPage((int) ((get() + getRowsPerPage() - 1) / getRowsPerPage()));
			}//if
			calculateLastPage();
		}
	};

	/**
	 * Property to store the current page. Start on 1.
	 */
	private final ObjectProperty<Integer> currentPage = new SimpleObjectProperty<Integer>(this, "currentPage", 1) {
		/**
		 * @see SimpleObjectProperty#invalidated()
		 */
		@Override
		protected void invalidated() {
			// Pages are 1-based: null or anything below 1 becomes 1.
			if (get() == null || get() < 1) {
				set(1);
			}//if
			// The last page is never wrong again, because (page - 1) * rows < total, so the nested
			// set does not recurse further. Detaching the listener keeps the nested set from
			// starting its own search.
			if (isWrongCurrentPage(getTotalSize())) {
				// stop the listener logic to avoid do the search logic
				stopUserPageChangedListener();
				setCurrentPage((int) ((getTotalSize() + getRowsPerPage() - 1) / getRowsPerPage()));
				startUserPageChangedListener();
			}//if
		}
	};

	/**
	 * Kept at 1 or more, so every division by getRowsPerPage() is safe from zero.
	 */
	private final ObjectProperty<Integer> rowsPerPage = new SimpleObjectProperty<Integer>(this, "rowsPerPage", 20) {
		/**
		 * @see SimpleObjectProperty#invalidated()
		 */
		@Override
		protected void invalidated() {
			if (get() == null || get() < 1) {
				set(1);
			}//if
			calculateLastPage();
		}
	};

	/**
	 * Property with the last page.
	 */
	private final IntegerProperty lastPage;

	/**
	 * A function which given a pagination request returns the result of the page
	 */
	private ObjectProperty<Callback<I, O>> pageFactory;

	// ---- Show row management stuff
	/**
	 *  Show the control to manage rows per page (ITXpagination)
	 */
	private final BooleanProperty showRowsPerPageSelector;

	/**
	 * Mark the control as read only.
	 */
	private final BooleanProperty readOnlyRowsPerPageSelector;

	/**
	 *  Show the row counter label (ITXpagination)
	 */
	private final BooleanProperty showRowCounterLabel;

	/**
	 * Possible <strong>Rows</strong> values to select.
	 */
	private ObjectProperty<List<Integer>> rowsPerPageItems;

	/**
	 * Rows per page Text define by the user. The default value is the i18n rows per page text
	 */
	private final StringProperty rowsPerPageText =
			new SimpleStringProperty(this, "rowsPerPageText",
					ResourceBundleUtils.getI18nText("pagination.rowsPerPage"));

	/**
	 * String pattern for create the decimal formatter.
	 * {@link StringProperty}
	 */
	private final StringProperty decimalPattern = new SimpleStringProperty(this, "decimalPattern", "%,d");


	/**
	 * Listener to execute when the current page changed.
	 */
	private final InvalidationListener userPageChangedListener = e -> onUserPageChanged();
	/**
	 * ITXPagination style class name.
	 */
	private static final String ITX_PAGINATION_STYLE = "itx-pagination";

	/**
	 * Default constructor.
	 */
	public ITXPagination() {
		super();
		// Initialize final objects
		lockers = new ArrayList<>();
		// Starts at 1, the same floor calculateLastPage enforces.
		lastPage = new SimpleIntegerProperty(this, "lastPage", 1);
		showRowsPerPageSelector = new SimpleBooleanProperty(this, "showRowsPerPageSelector", true);
		readOnlyRowsPerPageSelector = new SimpleBooleanProperty(this, "readOnlyRowsPerPageSelector", false);
		showRowCounterLabel = new SimpleBooleanProperty(this, "showRowCounterLabel", true);
		// Add css class
		getStyleClass().add(ITX_PAGINATION_STYLE);
		// Set the page factory to the execute action
		configurePageFactory();
	}
	/**
	 * Set the {@link PaginationResult}
	 * @param result with the result to process
	 */
	public void setPaginationResult(O result) {
		// A null result is ignored. start / rowsPerPage is the 0-based page: start 40 with 20 rows
		// gives page index 2, shown as page 3. The page is synced with the listener detached so
		// the result just received does not trigger another search. setTotalSize runs with the
		// listener attached, so a total that makes the page wrong starts a new search.
		if (result != null) {
			int page = result.getStart() / getRowsPerPage();
			if (getCurrentPage() != page + 1) {
				stopUserPageChangedListener();
				setCurrentPage(page + 1);
				startUserPageChangedListener();
			}//if
			setTotalSize(result.getTotalSize());
			processPaginationResult(result);
		}//if
	}//setPaginationResult
	/**
	 * @return the lockers
	 */
	public List<WorkerListener> getLockers() {
		// This is the live list; changes apply to the next search.
		return lockers;
	}//getLockers
	/**
	 * Set locker list
	 * @param collection of {@link WorkerListener}
	 */
	public void setLockers(Collection<WorkerListener> collection) {
		// The list is cleared before copying, so a null collection leaves it empty and addAll then
		// throws NullPointerException.
		lockers.clear();
		lockers.addAll(collection);
	}//setLockers
	/**
	 * Add a listener current page.
	 */
	public void startUserPageChangedListener() {
		// Each start must be paired with a stop; starting twice in a row attaches the listener
		// twice and runs two searches per change.
		currentPageProperty().addListener(userPageChangedListener);
	}//startUserPageChangedListener
	/**
	 * Remove a listener of the current page.
	 */
	public void stopUserPageChangedListener() {
		currentPageProperty().removeListener(userPageChangedListener);
	}//stopUserPageChangedListener
	/**
	 * Initialize and configure the default properties and listener for search by page.
	 */
	protected void configurePageFactory() {
		startUserPageChangedListener();
		// Runs only when a page factory is set. The rowsPerPage invalidated() call has already
		// recalculated lastPage. For example, with 95 rows on page 5 of 20 per page, switching to
		// 50 per page gives last page 2. Moving the page to 2 starts the search through the page
		// listener; otherwise the search is started directly.
		rowsPerPageProperty().addListener((observable, oldValue, newValue) -> {
			if (getPageFactory() != null) {
				if (getLastPage() < getCurrentPage()) {
					setCurrentPage(getLastPage());
				}//if
				else {
					onUserPageChanged();
				}//else
			}//if
		});
	}//configurePageFactory
	/**
	 * <p>Description: Calculate (and set to {@link ITXPagination#lastPage}) the last page taking into consideration the {@link ITXPagination#totalSize} and the {@link ITXPagination#rowsPerPage}.</p>
	 */
	protected void calculateLastPage() {
		// Ceiling division with a floor of 1. A total of 45 with 20 rows gives 2 remainder 5, so 3
		// pages; a total of 0 gives 1.
		double remainder = getTotalSize() % getRowsPerPage();
		int lastPageValue = (int) getTotalSize() / getRowsPerPage();
		if (remainder > 0) {
			lastPageValue++;
		}//if
		lastPage.set(lastPageValue > 0 ? lastPageValue : 1);
	}
	/**
	 * <p>Description: Runs the search for the current page between the before and after hooks.</p>.
	 */
	protected void onUserPageChanged() {
		// Both hooks run on the calling thread around starting the search.
		beforeUserPageChanged();
		startPaginationExecutor();
		afterUserPageChanged();
	}//onUserPageChanged
	/**
	 * <p>Description: Execute a search.</p>
	 */
	protected void startPaginationExecutor() {
		// The lock lets only one call at a time replace lastExecution and the locker list.
		synchronized (paginationTaskLock) {
			// Gets the executor to run the pagination task
			ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
			// Creates a default serviceExecutor
			if (serviceExecutor == null) {
				serviceExecutor = new SimpleServiceExecutor();
			}
			// Cancels the task executed to give prevalence to the last
			// execution.
			if (lastExecution != null && lastExecution.getWorker() != null && lastExecution.getWorker().isRunning()) {
				// Lockers are told the running worker has finished before it is cancelled, so they
				// are released before the newer search replaces it.
				lockers.forEach(locker -> {
					if (locker != null) {
						locker.onFinish(lastExecution.getWorker());
					} // if
				});
				lastExecution.getWorker().cancel();
			} // if
			// If we do not have a locker, the getDefaultLocker method give us a
			// default one
			if (lockers.isEmpty()) {
				// The default locker stays in the list, so later searches reuse it instead of
				// adding another.
				lockers.add(getDefaultLocker());
			} // if

			// Execute the task
			lastExecution = serviceExecutor.execute(getPaginationTask(), getWorkerConfigurer(),
					getExecutionStateControl(), lockers.toArray(new WorkerListener[lockers.size()]));
		}
	}
	/**
	 * {@link ExecutionStateControl}
	 * @return with the {@link ExecutionStateControl}
	 */
	protected ExecutionStateControl<O> getExecutionStateControl() {
		// A new control is created on each run; it routes the result back through
		// setPaginationResult.
		return new ExecutionStateControlPagination<B, I, O, ITXPagination<B, I, O>>(this);
	}
	/**
	 * {@link PaginationTask}
	 * @return with the {@link PaginationTask}
	 */
	protected PaginationTask<B, I, O> getPaginationTask() {
		// The request is built when the search starts, so it reflects the page and rows at that
		// moment.
		return new PaginationTask<B, I, O>(createPaginationRequest(), getPageFactory());
	}
	/**
	 * @return the {@link WorkerConfigurer}
	 */
	protected WorkerConfigurer<O> getWorkerConfigurer() {
		// Null means no worker configuration; subclasses override this to supply one.
		return null;
	}//getWorkerConfigurer
	/**
	 * Check if the size given and the current page produces an empty page. This is because in case of delete a row, and the current page
	 * is the last one, the result of the request will be empty, so we need to adjust the page to do the search request.
	 * @param value to checks.
	 * @return {@link boolean} value, true if the page can produce empty result.
	 */
	protected boolean isWrongCurrentPage(long value) {
		// True when the current page starts at or past the end, that is value <= (page - 1) * rows.
		// With page 3 and 20 rows that index is 40, so totals of 35 and 40 are wrong. Page 1 is
		// never wrong.
		return getCurrentPage() > 1 && value <= (long) (getCurrentPage() - 1) * getRowsPerPage();
	}//isWrongCurrentPage
	/**
	 * Hook executed before the search on a page change. Does nothing by default.
	 */
	protected void beforeUserPageChanged() {
	}//beforeUserPageChanged
	/**
	 * Hook executed after the search is started on a page change. Does nothing by default.
	 */
	protected void afterUserPageChanged() {
	}//afterUserPageChanged
	/**
	 * Creates the pagination request object with the information to search.
	 * @return {@link PaginationRequest} to used in the search process.
	 */
	protected abstract I createPaginationRequest();
	/**
	 * <p>Description: Gets de default {@link WorkerListener}.</p>
	 * @return The {@link WorkerListener} with the configuration to execute.
	 */
	protected abstract WorkerListener getDefaultLocker();
	/**
	 * <p>Description: Process the result of the {@link PaginationTask}.</p>
	 * @param result {@link PaginationResult} to process
	 */
	protected abstract void processPaginationResult(O result);
	// Properties

	/**
	 * The total number of element to paginate
	 * @return the {@link #totalSize} property
	 */
	public LongProperty totalSizeProperty() {
		return totalSize;
	}//totalSizeProperty
	/**
	 * Gets de rows to paginate
	 * @return value of the {@link ITXPagination#totalSize}
	 */
	public long getTotalSize() {
		return totalSizeProperty().get();
	}//getTotalSize
	/**
	 * <p>Description: Sets the total column of {@link ITXPagination#totalSize}.</p>
	 * @param value to set to the {@link ITXPagination#totalSize} property
	 */
	public void setTotalSize(long value) {
		totalSizeProperty().set(value);
	}//setTotalSize
	/**
	 * The property has the current page
	 * @return the {@link ObjectProperty} with the current page
	 */
	public ObjectProperty<Integer> currentPageProperty() {
		return currentPage;
	}//currentPageProperty
	/**
	 * Get the current page.
	 * @return the {@link Integer} with the value of the current page property.
	 */
	public int getCurrentPage() {
		return currentPageProperty().get();
	}//getCurrentPage
	/**
	 * Set the value for the current page.
	 * @param value {@link int} with the value to set as current page
	 */
	public void setCurrentPage(int value) {
		currentPageProperty().set(value);
	}//setCurrentPage
	/**
	 * The rows per page defaults to 20.
	 * @return the rowsPerPage property
	 */
	public ObjectProperty<Integer> rowsPerPageProperty() {
		return rowsPerPage;
	}//rowsPerPageProperty
	/**
	 * The rows per page defaults to value 20.
	 * Get the current rows per page.
	 * @return the {@link Integer} with the value of the rows per page property.
	 */
	public int getRowsPerPage() {
		return rowsPerPageProperty().get();
	}//getRowsPerPage
	/**
	 * Set the value for the rows per page.
	 * @param value {@link int} with the value to set as rows per page
	 */
	public void setRowsPerPage(int value) {
		rowsPerPageProperty().set(value);
	}//setRowsPerPage
	/**
	 * The last page defaults to 1.
	 * @return the lastPage property
	 */
	public ReadOnlyIntegerProperty lastPageProperty() {
		return lastPage;
	}//lastPageProperty
	/**
	 * Gt the {@link ITXPagination#lastPage}.
	 * @return {@link int}
	 */
	public int getLastPage() {
		return lastPageProperty().get();
	}//getLastPage
	/**
	 * A function which given a pagination request returns the result
	 * of the page. This object is a {@link Callback}.
	 * @return the pageFactory property
	 */
	public ObjectProperty<Callback<I, O>> pageFactoryProperty() {
		// Created on first access, and getPageFactory also creates it.
		if (pageFactory == null) {
			pageFactory = new SimpleObjectProperty<Callback<I, O>>(this, "pageFactory") {
				@Override
				protected void invalidated() {
					// Every change of factory, including to null, starts a search at once.
					onUserPageChanged();
				}
			};
		}
		return pageFactory;
	}
	/**
	 * <p>Description: Sets the {@link ITXPagination#pageFactory}.</p>
	 * @param value {@link Callback} that contains the method called after the search page event is triggered.
	 */
	public void setPageFactory(Callback<I, O> value) {
		pageFactoryProperty().set(value);
	}//setPageFactory
	/**
	 * <p>Description: Gets de {@link ITXPagination#pageFactory}.</p>
	 * @return The {@link Callback} that makes the pageFactory transformation.
	 */
	public Callback<I, O> getPageFactory() {
		return pageFactoryProperty().get();
	}//getPageFactory
	/**
	 * <p>Description: Gets de {@link ITXPagination#showRowsPerPageSelector} property.</p>
	 * @return The {@link BooleanProperty} with the property.
	 */
	public BooleanProperty showRowsPerPageSelectorProperty() {
		return showRowsPerPageSelector;
	}//showRowsPerPageSelectorProperty
	/**
	 * return the {@link ITXPagination#showRowsPerPageSelector} value.
	 * @return {@link boolean} the value with the actual value of the {@link BooleanProperty}
	 */
	public boolean isShowRowsPerPageSelector() {
		return showRowsPerPageSelectorProperty().getValue();
	}//isShowRowsPerPageSelector
	/**
	 * Set to {@link BooleanProperty#setValue(Boolean)} the value of the given {@link ITXPagination#showRowsPerPageSelector}
	 * @param value {@link boolean} with the value to set.
	 */
	public void setShowRowsPerPageSelector(boolean value) {
		showRowsPerPageSelectorProperty().setValue(value);
	}//setShowRowsPerPageSelector
	/**
	 * <p>Description: Gets de {@link ITXPagination#readOnlyRowsPerPageSelector} property.</p>
	 * @return The {@link BooleanProperty} with the property.
	 */
	public BooleanProperty readOnlyRowsPerPageSelectorProperty() {
		return readOnlyRowsPerPageSelector;
	}//readOnlyRowsPerPageSelectorProperty
	/**
	 * return the {@link ITXPagination#readOnlyRowsPerPageSelector} value.
	 * @return {@link boolean} the value with the actual value of the {@link BooleanProperty}
	 */
	public boolean isReadOnlyRowsPerPageSelector() {
		return readOnlyRowsPerPageSelectorProperty().getValue();
	}//isReadOnlyRowsPerPageSelector
	/**
	 * Set to {@link BooleanProperty#setValue(Boolean)} the value of the given {@link ITXPagination#readOnlyRowsPerPageSelector}
	 * @param value {@link boolean} with the value to set.
	 */
	public void setReadOnlyRowsPerPageSelector(boolean value) {
		readOnlyRowsPerPageSelectorProperty().setValue(value);
	}//setReadOnlyRowsPerPageSelector
	/**
	 * <p>Description: Gets de {@link ITXPagination#showRowCounterLabel} property.</p>
	 * @return The {@link BooleanProperty} with the property.
	 */
	public BooleanProperty showRowCounterLabelProperty() {
		return showRowCounterLabel;
	}//showRowCounterLabelProperty
	/**
	 * return the {@link ITXPagination#showRowCounterLabel} value.
	 * @return {@link boolean} the value with the actual value of the {@link BooleanProperty}
	 */
	public boolean isShowRowCounterLabel() {
		return showRowCounterLabelProperty().getValue();
	}//isShowRowCounterLabel
	/**
	 * Set to {@link BooleanProperty#setValue(Boolean)} the value of the given {@link ITXPagination#showRowCounterLabel}
	 * @param value {@link boolean} with the value to set.
	 */
	public void setShowRowCounterLabel(boolean value) {
		showRowCounterLabelProperty().setValue(value);
	}//setShowRowCounterLabel

	/**
	 * <p>Description: Gets de {@link ITXPagination#rowsPerPageItems} property containing the list of options to show.</p>
	 * @return The {@link ObjectProperty} with the rows per page items options.
	 */
	public ObjectProperty<List<Integer>> rowsPerPageItemsProperty() {
		// Arrays.asList is fixed-size, so adding to or removing from the default list throws
		// UnsupportedOperationException; replace the list with setRowsPerPageItems.
		if (rowsPerPageItems == null) {
			// Initialize the rowsPerPageItems the first time it is requested.
			rowsPerPageItems = new SimpleObjectProperty<>(this, "rowsPerPageItems",
					Arrays.asList(10, 20, 30, 40, 50, 75, 100));

		}
		return rowsPerPageItems;
	}//rowsPerPageItemsProperty
	/**
	 * <p>Description: Gets the list of possible values for rows per page.</p>
	 * @return {@link List} of {@link Integer} with the values.
	 */
	public List<Integer> getRowsPerPageItems() {
		return rowsPerPageItemsProperty().get();
	}//getRowsPerPageItems
	/**
	 * <p>Description: Set the list of possible values for rows per page.</p>
	 * @param rowsPerPageItems {@link List} of {@link Integer} with the values.
	 */
	public void setRowsPerPageItems(List<Integer> rowsPerPageItems) {
		rowsPerPageItemsProperty().set(rowsPerPageItems);
	}//setRowsPerPageItems
	/**
	 * <p>Description: Gets the actual {@link StringProperty} for the rowsPerPageText option.</p>
	 * @return {@link StringProperty}
	 */
	public StringProperty rowsPerPageTextProperty() {
		return rowsPerPageText;
	}//rowsPerPageTextProperty
	/**
	 * <p>Description: Gets the string for the rowsPerPageText option.</p>
	 * @return {@link String} with the value of the property {@link ITXPagination#rowsPerPageTextProperty}.
	 */
	public String getRowsPerPageText() {
		return rowsPerPageTextProperty().getValue();
	}//getRowsPerPageText
	/**
	 * <p>Description: Sets the rows per page text.</p>.
	 * @param value the {@link String} to sets to the rowsPerPageText option.
	 */
	public void setRowsPerPageText(String value) {
		rowsPerPageTextProperty().setValue(value);
	}//setRowsPerPageText
	/**
	 * <p>Description: Gets the decimalPattern property to set from a {@link ITXPagination#setDecimalPattern(String)} method.</p>
	 * @return {@link StringProperty} with the {@link ITXPagination#decimalPattern}.
	 */
	public StringProperty decimalPatternProperty() {
		return decimalPattern;
	}//decimalPatternProperty
	/**
	 * <p>Description: Sets the decimalPatter {@link StringProperty}.</p>
	 * @param pattern {@link String} with the pattern to set to decimalFormatter.
	 */
	public void setDecimalPattern(String pattern) {
		decimalPatternProperty().set(pattern);
	}//setDecimalPattern
	/**
	 * <p>Description: Gets the decimalPattern.</p>
	 * @return {@link String} with the value of the decimalPattern property.
	 */
	public String getDecimalPattern() {
		return decimalPatternProperty().get();
	}//getDecimalPattern
	/**
	 * @see javafx.scene.control.Control#createDefaultSkin
	 */
	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXPaginationSkin<>(this, new ITXPaginationBehavior<>(this));
	}
}
