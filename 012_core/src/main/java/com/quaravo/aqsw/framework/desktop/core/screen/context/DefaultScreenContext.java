package com.quaravo.aqsw.framework.desktop.core.screen.context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementación por defecto del contexto de pantalla
 */
public class DefaultScreenContext implements ScreenContext{

	/** identificador para la pantalla */
	private String screenId;
	/** contexto auxiliar */
	private Map<String,Object> auxContext;
	/** indica si es la pantalla inicial */
	private boolean initialScreen=false;
	
	/**
	 * Contructor parametrizado con el identificador de la pantalla
	 * @param screenId el identificador de la pantalla
	 */
	public DefaultScreenContext(final String screenId) {
		this.screenId = screenId;
		// A concurrent map lets several threads read and write properties. Being a
		// ConcurrentHashMap, it rejects null names and values.
		this.auxContext = new ConcurrentHashMap<String, Object>();
	}
	
	/**
	 * @return the screenId
	 */
	@Override
	public String getScreenId() {
		return screenId;
	}

	/**
	 * @param screenId the screenId to set
	 */
	@Override
	public void setScreenId(final String screenId) {
		this.screenId = screenId;
	}
	/**
	 * @return the auxContext
	 */
	@Override
	public Map<String, Object> getAuxContext() {
		return auxContext;
	}

	/**
	 * @param auxContext the auxContext to set
	 */
	@Override
	public void setAuxContext(final Map<String, Object> auxContext) {
		// Replaces the map entirely, so thread safety and null handling then depend on the map
		// passed in. A null map makes the property methods throw.
		this.auxContext = auxContext;
	}

	/** {@inheritDoc} */
	@Override
	public final void addProperty(final String propName, final Object propValue){
		this.auxContext.put(propName, propValue);
	}

	/** {@inheritDoc} */
	@Override
	public final Object getPropertyValue(final String propName){
		return this.auxContext.get(propName);
	}
	
	/** {@inheritDoc} */
	@Override
	final public Set<String> getPropertyNames(){
		// Read-only view of the live key set, so it reflects later additions.
		return Collections.unmodifiableSet(this.auxContext.keySet());
	}
	
	
	/**
	 * False unless setInitialScreen is called, and that setter exists only on this class, not on
	 * ScreenContext.
	 */
	@Override
	public boolean isInitialScreen() {
		return this.initialScreen;
	}
	
	/** fija si es la pantalla inicial
	 * @param initialScreen true si es la pantalla inicial
	 */
	public void setInitialScreen(final boolean initialScreen) {
		this.initialScreen = initialScreen;
	}

}
