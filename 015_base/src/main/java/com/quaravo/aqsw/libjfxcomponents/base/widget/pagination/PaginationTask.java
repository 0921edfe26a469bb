package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

import java.util.concurrent.Future;

import javafx.util.Callback;

/**
 * This is a generic implementation of the {@link CallableTask} interface designed to be used with the {@link ITXPaginationBehavior}
 *
 * @param <B>    the type of the collection whose contents is paginated
 * @param <I>    the {@link PaginationRequest} class associated
 * @param <O>    the {@link PaginationResult} class associated
 */
public class PaginationTask<B, I extends PaginationRequest, O extends PaginationResult<B>> implements CallableTask<O> {

    /**
     * May be null, in which case call produces a null result.
     */
    private final Callback<I, O> provider;
    private final I paginationRequest;

    /**
     * Create a pagination task asking the {@link PaginationRequest} and the {@link Callback} object
     *
     * @param paginationRequest    the {@link PaginationRequest} object
     * @param provider             the {@link Callback} object
     */
    public PaginationTask(I paginationRequest, Callback<I, O> provider) {
        this.paginationRequest = paginationRequest;
        this.provider = provider;
    }

    /**
     * Run the provider to retrieve data to paginate
     *
     * @param taskControl    the {@link TaskControl} object
     */
    @Override
    public Future<O> call(TaskControl taskControl) {
        O result = null;

        // Cancellation is checked only once, before the provider runs; a cancel during
        // provider.call does not stop it. When skipped, the result is null and consumers must
        // handle that.
        if (provider != null && !taskControl.isCancelled()) {
            result = provider.call(paginationRequest);
        }

        // The provider has already finished synchronously inside call; the Future only carries the
        // finished value.
        return new AsyncResult<>(result);
    }
}
