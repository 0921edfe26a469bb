package com.quaravo.aqsw.libjfxcomponents.base;

import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once per test JVM and runs test code on the JavaFX thread.
 */
public final class FxTestSupport {

	private static boolean started;

	private FxTestSupport() {
	}

	/**
	 * Starts the toolkit (once) and installs the library's message bundle, as the desktop client does.
	 */
	public static synchronized void startToolkit() {
		if (!started) {
			CompletableFuture<Void> up = new CompletableFuture<>();
			Platform.startup(() -> up.complete(null));
			up.join();
			Platform.setImplicitExit(false);
			ResourceBundleContext.setResourceBundle(ResourceBundle.getBundle("i18n/libjfxcomponents"));
			started = true;
		}
	}

	/**
	 * Runs the code on the JavaFX thread and waits for its result; its exception is rethrown.
	 */
	public static <T> T onFx(Callable<T> code) throws Exception {
		startToolkit();
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/**
	 * Runs the code on the JavaFX thread and waits for it.
	 */
	public static void runFx(ThrowingRunnable code) throws Exception {
		onFx(() -> {
			code.run();
			return null;
		});
	}

	/**
	 * Lets the JavaFX thread handle what is queued (layout, pulses, runLater calls).
	 */
	public static void waitForFx() throws Exception {
		runFx(() -> { });
	}

	/** Lets the JavaFX thread run layout and what the controls post for later, then waits the time and does so again. */
	public static void settle(long millis) throws Exception {
		waitForFx();
		Thread.sleep(millis);
		waitForFx();
	}

	@FunctionalInterface
	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
