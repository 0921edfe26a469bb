package com.quaravo.aqsw.framework.desktop.core.screen.context;

/**
 * Permite acceder al objeto ScreenContext
 */
public final class ScreenContextHolder {

	private ScreenContextHolder(){};

	/** contexto de la pantalla tal como se registra en el framework */
	private static final ThreadLocal<ScreenContext> CONTEXT = new ThreadLocal<ScreenContext>();

	/**
	 * Obtiene el contexto asociado al hilo de ejecución
	 *
	 * @return el contexto o un null si no lo hay
	 */
	public static ScreenContext get() {
		return CONTEXT.get();
	}

	/**
	 * Asocia un determinado la información de pantalla al contexto del hilo
	 * @param screenContext el contexto de pantalla
	 */
	public static void set(final ScreenContext screenContext) {
		CONTEXT.set(screenContext);
	}

	/**
	 * Elimina la influencia de un contexto de pantalla 
	 */
	public static void remove() {
		// Each thread sees only its own context. Pooled threads keep the value until this is
		// called.
		CONTEXT.remove();
	}

}
