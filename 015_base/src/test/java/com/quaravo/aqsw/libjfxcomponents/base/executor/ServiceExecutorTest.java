/*
 * Tests the shared ServiceExecutor: the order of listener, task and state callbacks, a task that
 * returns a null future being reported as an IllegalStateException failure, and the value of the
 * returned future. Every execute call is made through onFx on the JavaFX thread, and callbacks are
 * awaited by polling with waitUntil.
 */
package com.quaravo.aqsw.libjfxcomponents.base.executor;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;

/**
 * The rules of the default service executor that the screens and controls rely on.
 */
class ServiceExecutorTest {

	private final ServiceExecutor executor = ServiceExecutorContext.getServiceExecutor();

	@Test
	void listenersStartBeforeTheTaskAndFinishBeforeTheStateCallback() throws Exception {
		// Filled through the executor and read both by waitUntil's probe on the JavaFX thread and
		// by the test thread, hence a concurrent list.
		List<String> events = new CopyOnWriteArrayList<>();
		WorkerListener listener = new WorkerListener() {

			@Override
			public <T> void onStart(Worker<T> worker) {
				events.add("start " + worker.getState());
			}

			@Override
			public <T> void onFinish(Worker<T> worker) {
				events.add("finish " + worker.getState());
			}
		};
		ExecutionResult<String> result = onFx(() -> executor.execute(control -> {
			events.add("call");
			return new AsyncResult<>("ok");
		}, null, new ExecutionStateControl<String>() {

			@Override
			public void onSucceeded(WorkerStateEvent event, String value) {
				events.add("succeeded " + value);
			}
		}, listener));
		// Expects four events: listener start, task body, listener finish and success callback.
		// Waiting on the count and then comparing the whole list also checks their order, and that
		// onStart still sees READY.
		waitUntil("success callback", () -> events.size() == 4);
		assertEquals(List.of("start READY", "call", "finish SUCCEEDED", "succeeded ok"), events);
		assertEquals(Worker.State.SUCCEEDED, onFx(() -> result.getWorker().getState()));
	}

	@Test
	void aNullFutureIsAFailureAndNoListenersAreNeeded() throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// The cast passes a null array, not an array holding one null, so this checks that execute
		// accepts no listeners at all.
		onFx(() -> executor.<String>execute(control -> null, value -> {
		}, failure::set, (WorkerListener[]) null));
		waitUntil("failure callback", () -> failure.get() != null);
		assertTrue(failure.get() instanceof IllegalStateException);
	}

	@Test
	void theFutureReadOnTheJavaFxThreadGivesTheTaskValue() throws Exception {
		// get runs on the JavaFX thread right after execute. If completing that future needed the
		// JavaFX thread, this call would block it and onFx would fail with a timeout after 30
		// seconds.
		assertEquals("valor", onFx(() -> executor.<String>execute(control -> new AsyncResult<>("valor"), value -> {
		}, error -> {
		})
				.getFuture().get()));
	}
}
