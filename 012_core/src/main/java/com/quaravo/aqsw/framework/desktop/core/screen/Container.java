package com.quaravo.aqsw.framework.desktop.core.screen;

/**
 * Permite obtener el contenedor de la pantalla
 */
public interface Container {

	/**
	 * obtiene el contenedor
	 * @return el contenedor
	 */
	<T> T getContainer();
}
