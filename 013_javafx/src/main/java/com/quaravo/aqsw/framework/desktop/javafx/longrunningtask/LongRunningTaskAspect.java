/*
 * Intercepts methods marked @LongRunningTask and hands them to the ServiceExecutor instead of
 * running them on the caller's thread. It first reflects on the concrete target method to check
 * that it returns a Future and to pull out the arguments tagged with LongRunningTaskParam: a
 * required screen context, an optional state control and optional widget lockers. The join point
 * is wrapped in a CallableTask that publishes the TaskControl through a thread-local while the
 * body runs, and the executor's Future goes back to the caller.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.exception.LongRunningTaskException;
import com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.execution.LongRunningTaskStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.WidgetLocker;
import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.Future;

import org.apache.commons.lang.Validate;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

/**
 * Runs methods annotated with {@link LongRunningTask} through the
 * {@link ServiceExecutor}, using the parameters marked with
 * {@link LongRunningTaskParam} as screen context, widget lockers and state
 * control.
 */
@Aspect
public class LongRunningTaskAspect implements Ordered {

	private static final Logger LOGGER = LoggerFactory.getLogger(LongRunningTaskAspect.class);

	/**
	 * Lower values run earlier among ordered advice; 10 applies unless setOrder replaces it.
	 */
	private Integer order = 10;

	@Autowired
	private ServiceExecutor serviceExecutor;

	/**
	 * Only parameter collection and submission happen on the caller's thread, so validation errors
	 * are thrown here before any work is queued.
	 */
	@Around("@annotation(longRunningTask)")
	public Future<Object> longRunningTask(final ProceedingJoinPoint call, final LongRunningTask longRunningTask)
			throws Throwable {

		final LongRunningTaskData longRunningTaskData = createLongRunningTaskData(call);
		final ExecutionResult<Object> executionResult = serviceExecutor.execute(buildCallable(call),
				buildWorkerConfigurer(longRunningTaskData), buildExecutionStateControl(longRunningTaskData),
				buildWorkerListeners(call, longRunningTaskData));

		return executionResult.getFuture();
	}

	/**
	 * The method is looked up again on the concrete target class so that the return type and
	 * parameter annotations come from its declaration; getMethod finds public methods only,
	 * otherwise NoSuchMethodException escapes.
	 */
	private LongRunningTaskData createLongRunningTaskData(final ProceedingJoinPoint call)
			throws NoSuchMethodException, SecurityException {

		final LongRunningTaskData data = new LongRunningTaskData();

		Class<?> targetClass = AopProxyUtils.ultimateTargetClass(call.getTarget());
		if (targetClass == null && call.getTarget() != null) {
			targetClass = call.getTarget().getClass();
		}
		if (targetClass == null) {
			throw new RuntimeException(String.format("Target class null on method '%s'", call.getSignature().getName()));
		}
		final MethodSignature methodSignature = (MethodSignature) call.getSignature();
		final Method targetMethod = methodSignature.getMethod();
		final Method realMethod = targetClass.getMethod(targetMethod.getName(), targetMethod.getParameterTypes());

		// The caller receives the executor's Future in place of the method's own result, so any
		// other return type is rejected up front.
		if (!Future.class.isAssignableFrom(realMethod.getReturnType())) {

			final String msg = String.format("@LongRunningTask method have to return a type of '%s'",
					Future.class.getName());
			LOGGER.error(msg);
			throw new InternalErrorException(msg);

		}
		final Annotation[][] parametersAnnotations = realMethod.getParameterAnnotations();
		LongRunningTaskParam executionContextParam;
		ScreenContext screenContext = null;
		ExecutionStateControl executionStateControl = null;
		WidgetLocker[] widgetLockers = null;
		// Walks parameters by index so annotation row i matches call.getArgs()[i]; if several
		// parameters carry the same type, the last one wins.
		for (int i = 0; i < parametersAnnotations.length; i++) {
			final Annotation[] parameterAnnotations = parametersAnnotations[i];
			for (final Annotation parameterAnnotation : parameterAnnotations) {
				if (LongRunningTaskParam.class.isAssignableFrom(parameterAnnotation.annotationType())) {
					executionContextParam = (LongRunningTaskParam) parameterAnnotation;
					if (LongRunningTaskParamType.SCREEN_CONTEXT.equals(executionContextParam.type())) {
						screenContext = (ScreenContext) call.getArgs()[i];
					}
					if (LongRunningTaskParamType.EXECUTION_STATE_CONTROL.equals(executionContextParam.type())) {
						executionStateControl = (ExecutionStateControl) call.getArgs()[i];
					} else if (LongRunningTaskParamType.WIDGET_LOCKER.equals(executionContextParam.type())) {
						// Lockers may come as a Collection, copied into an array, or as an array
						// cast directly; a null argument or any other type leaves them null.
						final Object lockers = call.getArgs()[i];
						if (lockers != null) {
							if (Collection.class.isAssignableFrom(lockers.getClass())) {
								widgetLockers = ((Collection<WidgetLocker>) lockers).toArray(new WidgetLocker[0]);
							} else if (lockers.getClass().isArray()) {
								widgetLockers = (WidgetLocker[]) lockers;
							}
						}
					}

				}
			}
		}

		// Validate.notNull throws IllegalArgumentException when no argument was tagged
		// SCREEN_CONTEXT or the tagged argument was null.
		Validate.notNull(screenContext, "SCREEN_CONTEXT parameter not founded into @LongRunningTask method");
		data.screenContext = screenContext;
		data.widgetLockers = widgetLockers;
		data.executionStateControl = executionStateControl;

		return data;

	}

	/**
	 * The widget lockers double as the executor's worker listeners; with no lockers this passes
	 * null.
	 */
	private static WorkerListener[] buildWorkerListeners(final ProceedingJoinPoint call,
			final LongRunningTaskData longRunningTaskData) {
		return (WorkerListener[]) (Object) longRunningTaskData.widgetLockers;
	}

	/**
	 * Always wrapped, even without a caller control, so that failures get unwrapped and absent
	 * controls are tolerated.
	 */
	private ExecutionStateControl buildExecutionStateControl(final LongRunningTaskData longRunningTaskData) {
		return new LongRunningTaskStateControl(longRunningTaskData.screenContext,
				longRunningTaskData.executionStateControl);

	}

	private static WorkerConfigurer<Object> buildWorkerConfigurer(final LongRunningTaskData longRunningTaskData) {
		return null;
	}

	private CallableTask<Object> buildCallable(final ProceedingJoinPoint call) {
		return new ProceedingJoinPointCallableTask(call);
	}

	private class LongRunningTaskData {
		private ScreenContext screenContext;
		private WidgetLocker[] widgetLockers;
		private ExecutionStateControl executionStateControl;
	}

	private class ProceedingJoinPointCallableTask implements CallableTask<Object> {

		private final ProceedingJoinPoint call;

		public ProceedingJoinPointCallableTask(final ProceedingJoinPoint call) {
			this.call = call;
		}

		@Override
		public Future<Object> call(final TaskControl taskControl) {
			try {
				// Set before proceed so code inside the annotated method can reach the TaskControl
				// through LongRunningTaskContext.get().
				LongRunningTaskContextData contextData = new LongRunningTaskContextData(taskControl);
				LongRunningTaskContext.set(contextData);
				return (Future<Object>) call.proceed();
			} catch (Throwable ex) {
				if (ex instanceof RuntimeException) {
					throw (RuntimeException) ex;
				} else {
					throw new LongRunningTaskException(ex);
				}
			} finally {
				// Cleared in finally, even when proceed throws, so a reused executor thread does
				// not carry this task's context into the next one.
				LongRunningTaskContext.remove();
			}
		}

	}

	public void setServiceExecutor(final ServiceExecutor serviceExecutor) {
		this.serviceExecutor = serviceExecutor;
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(final Integer order) {
		this.order = order;
	}

}
