package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;

import javafx.concurrent.WorkerStateEvent;

/**
 * <p>Description: Implementation of {@link ExecutionStateControl} that updates the properties of {@link ITXPagination}.</p>
 * @param <B> Data type to paginate.
 * @param <I> {@link PaginationRequest} type
 * @param <O> {@link PaginationResult} type
 * @param <P> {@link ITXPagination} type with B, I and O type params.
 */
public final class ExecutionStateControlPagination<B, I extends PaginationRequest,
	O extends PaginationResult<B>, P extends ITXPagination<B, I, O>>
	implements ExecutionStateControl<O> {

	/**
	 * {@link ITXPagination}
	 */
	private final P itxPagination;

	/**
	 * <p>Description: Default constructor.</p>
	 * @param itxPagination {@link ITXPagination}
	 */
	public ExecutionStateControlPagination(final P itxPagination) {
		super();
		this.itxPagination = itxPagination;
	}

	/**
	 * @see ExecutionStateControl#onSucceeded(WorkerStateEvent, Object)
	 */
	@Override
	public void onSucceeded(final WorkerStateEvent workerStateEvent, final O value) {
		// Only success is handled. The result goes back to the pagination, which syncs the current
		// page without starting a new search and then updates the total.
		this.itxPagination.setPaginationResult(value);
	}
}
