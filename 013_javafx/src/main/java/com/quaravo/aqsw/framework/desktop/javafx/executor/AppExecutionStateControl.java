package com.quaravo.aqsw.framework.desktop.javafx.executor;

import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;

import javafx.concurrent.WorkerStateEvent;

/**
 * Implementación por defecto del manejo del ciclo de vida de las ejecuciones.
 *
 * @param <T> Tipo de datos.
 */
public class AppExecutionStateControl<T> implements ExecutionStateControl<T> {
    /**
     * El objetivo.
     */
    private final ExecutionStateControl<T> target;

    /**
     * El manejador de ventana.
     */
    private final ScreenWindow screenWindow;

    /**
     * El manejador de excepciones.
     */
    private final AppThrowableHandler appThrowableHandler;

    /**
     * Constructor.
     *
     * @param screenWindow       El manejador de ventana.
     * @param appThrowableHandler El manejador de excepciones.
     * @param target             El objetivo.
     */
    public AppExecutionStateControl(final ScreenWindow screenWindow, final AppThrowableHandler appThrowableHandler,
                                    final ExecutionStateControl<T> target) {
        // Wraps target so that exceptions thrown by its callbacks are reported to the handler with
        // this window instead of reaching the caller.
        this.screenWindow = screenWindow;
        this.appThrowableHandler = appThrowableHandler;
        this.target = target;
    }

    /** {@inheritDoc} */
    @Override
    public void onSucceeded(final WorkerStateEvent workerStateEvent, final T userData) {

        // Catches Throwable, Errors included, so a failing callback never propagates out of this
        // method.
        try {
            this.target.onSucceeded(workerStateEvent, userData);
        } catch (final Throwable throwable) {
            this.appThrowableHandler.handle(this.screenWindow, throwable);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onFailed(final WorkerStateEvent workerStateEvent, final Throwable throwable) {

        // Unlike the other callbacks, the worker's failure is always passed to the handler, even
        // when target.onFailed throws.
        try {
            this.target.onFailed(workerStateEvent, throwable);
        } catch (final Throwable callbackThrowable) {
            this.appThrowableHandler.handle(this.screenWindow, callbackThrowable);
        } finally {
            // If target.onFailed throws, its exception is passed to the handler first, then the
            // worker's failure.
            this.appThrowableHandler.handle(this.screenWindow, throwable);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCancelled(final WorkerStateEvent workerStateEvent) {

        try {
            this.target.onCancelled(workerStateEvent);
        } catch (final Throwable throwable) {
            this.appThrowableHandler.handle(this.screenWindow, throwable);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRunning(final WorkerStateEvent workerStateEvent) {

        try {
            this.target.onRunning(workerStateEvent);
        } catch (final Throwable throwable) {
            this.appThrowableHandler.handle(this.screenWindow, throwable);
        }
    }
}
