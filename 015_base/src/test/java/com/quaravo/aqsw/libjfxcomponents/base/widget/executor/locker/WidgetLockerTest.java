/*
 * Runs a blocking task through the shared service executor with each locker and watches the screen
 * from the test thread. runUntil starts the task and returns a holder that the success callback
 * fills; each test checks the locked state, counts down the latch, then waits with waitUntil for
 * the callback and for the lock to be gone. ownedWindows counts the extra stages a locker opens
 * over a window.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.shownTexts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.WaitingNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.WaitingWindowLocker;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * A task run through the shared service executor, with each kind of widget locker the screens pass to it.
 */
class WidgetLockerTest {

	/** Runs a task that waits for the latch and succeeds with "hecho"; returns the value handed to onSucceeded. */
	private static AtomicReference<String> runUntil(CountDownLatch release, WorkerListener locker) throws Exception {
		// Stays null until onSucceeded runs, so tests poll it to know the task has finished.
		AtomicReference<String> result = new AtomicReference<>();
		// execute is called on the JavaFX thread through onFx; the task publishes its message,
		// then blocks on the latch for at most 10 seconds before returning hecho wrapped in an
		// AsyncResult.
		onFx(() -> ServiceExecutorContext.getServiceExecutor().<String>execute(control -> {
			control.updateMessage("Paso 1");
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared; the task then still returns its
				// result.
				Thread.currentThread().interrupt();
			}
			// The success callback stores the value only when called on the JavaFX thread and a
			// marker string otherwise, so asserting hecho also checks the thread; the error
			// callback does nothing.
			return new AsyncResult<>("hecho");
		}, value -> result.set(Platform.isFxApplicationThread() ? value : "off the JavaFX thread"), error -> {
		}, locker));
		return result;
	}

	private static Button shownButton(String text) {
		Button button = new Button(text);
		show(new StackPane(button));
		return button;
	}

	@Test
	void nodeLockerDisablesTheNodeWhileTheTaskRuns() throws Exception {
		Button button = onFx(() -> shownButton("Guardar"));
		CountDownLatch release = new CountDownLatch(1);
		// The button must be disabled while the task blocks and enabled again once the success
		// callback has run.
		AtomicReference<String> result = runUntil(release, new SimpleNodeLocker(button));
		assertTrue(onFx(button::isDisabled));
		release.countDown();
		waitUntil("success callback", () -> result.get() != null);
		assertEquals("hecho", result.get());
		assertFalse(onFx(button::isDisabled));
	}

	@Test
	void waitingNodeLockerShowsTheSpinnerOverTheNode() throws Exception {
		Button button = onFx(() -> shownButton("Buscar"));
		CountDownLatch release = new CountDownLatch(1);
		AtomicReference<String> result = runUntil(release, new WaitingNodeLocker(button));
		// The spinner is a stage owned by the button's window: the test waits for exactly one such
		// stage, and after the release for the result together with no owned stage left.
		waitUntil("spinner shown", () -> ownedWindows(button.getScene().getWindow()) == 1);
		assertTrue(onFx(button::isDisabled));
		release.countDown();
		waitUntil("spinner hidden", () -> result.get() != null && ownedWindows(button.getScene().getWindow()) == 0);
		assertFalse(onFx(button::isDisabled));
	}

	@Test
	void waitingWindowLockerShowsTheWorkerMessageInALoadingDialog() throws Exception {
		Stage stage = onFx(() -> show(new StackPane()));
		// The locker is made on the JavaFX thread; its loading dialog must show the task's Paso 1
		// message, close after success and leave no stage owned by the main one.
		WaitingWindowLocker locker = onFx(() -> new WaitingWindowLocker(stage));
		CountDownLatch release = new CountDownLatch(1);
		AtomicReference<String> result = runUntil(release, locker);
		waitUntil("loading dialog with the worker message", () -> shownTexts().contains("Paso 1"));
		release.countDown();
		waitUntil("loading dialog closed", () -> result.get() != null && !shownTexts().contains("Paso 1"));
		assertEquals(0, (int) onFx(() -> ownedWindows(stage)));
	}

	private static int ownedWindows(Window owner) {
		// Owners are compared by identity and only Stage windows are counted.
		return (int) Window.getWindows().stream().filter(w -> w instanceof Stage && ((Stage) w).getOwner() == owner).count();
	}
}
