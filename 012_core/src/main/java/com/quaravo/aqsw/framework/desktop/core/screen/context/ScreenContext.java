package com.quaravo.aqsw.framework.desktop.core.screen.context;

import java.util.Map;
import java.util.Set;

/**
 * Interfaz de la información de la pantalla
 */
public interface ScreenContext {
	
	/** @return el identificador de la pantalla */
	String getScreenId();

	/** @param screenId el identificador de la pantalla */
	void setScreenId(final String screenId);

	/** @return el contexto auxiliar */
	Map<String, Object> getAuxContext();

	/** @param auxContext el contexto auxiliar de la pantalla */
	void setAuxContext(final Map<String, Object> auxContext);

	/** añade una propiedad al contexto de pantalla 
	 * @param propName el nombre de la propiedad
	 * @param propValue el valor de la propiedad
	 */
	void addProperty(final String propName, final Object propValue);
	/** recupera el valor de la propiedad 
	 * @param propName el nombre de la propiedad
	 * @return el valor de la propiedad
	 */
	Object getPropertyValue(final String propName);
	/** obtiene todos los nombres de las propiedades del contexto
	 * @return los nombres de las propiedades del concetxo
	 */
	Set<String> getPropertyNames();
	
	/**
	 * indica si se trata de una pantalla inicial
	 * @return true si se trata de una pantalla inicial
	 */
	boolean isInitialScreen();

}
