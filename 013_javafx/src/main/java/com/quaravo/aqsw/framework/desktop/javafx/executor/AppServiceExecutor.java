package com.quaravo.aqsw.framework.desktop.javafx.executor;

import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;

import java.util.concurrent.Executor;

/**
 * Ejecutor de tareas de la aplicación: ejecuta cada tarea en el ejecutor asíncrono dado y pasa
 * los fallos, y los de los callbacks, al manejador de excepciones de la aplicación con la
 * ventana actual.
 */
public class AppServiceExecutor extends SimpleServiceExecutor {

	/**
	 * Constructor.
	 *
	 * @param executor El ejecutor que ejecuta las tareas.
	 */
	public AppServiceExecutor(final Executor executor) {
		super(executor);
	}

	@Override
	public <T> ExecutionResult<T> execute(final CallableTask<T> callableTask, final WorkerConfigurer<T> configurer,
			final ExecutionStateControl<T> control, final WorkerListener... listeners) {
		// The window current when the task is sent is the one the error dialog belongs to.
		return super.execute(callableTask, configurer,
				new AppExecutionStateControl<>(ScreenWindowContext.getContext().getCurrentScreenWindow(),
						BeansFactory.getBean(AppThrowableHandler.class), control),
				listeners);
	}
}
