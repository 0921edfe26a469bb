package com.quaravo.aqsw.framework.common.core.metadata;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.NamedThreadLocal;

/**
 * Clase auxiliar que gestiona los metadatos sobre el contexto actual de la
 * ejecución
 */
public final class MetadataContextHolder {
	/**
	 * State is kept per thread. On a reused thread, values stay for the next task unless
	 * clearMetadata runs.
	 */
	private MetadataContextHolder() {
	}

	/**
	 * Contexto de metadatos propio de un hilo
	 */
	private static final ThreadLocal<Map<String, String>> CONTEXT = new NamedThreadLocal<Map<String, String>>(
			"MetadataContextHolder");

	/**
	 * Establece un valor de metadato, de una clave y un valor, al contexto actual
	 * 
	 * @param key   clave del metadato
	 * @param value valor del metadato
	 */
	public static void addMetadata(String key, String value) {
		getContext(true).put(key, value);
	}

	/**
	 * Busca un metadato del contexto actual
	 * 
	 * @param key clave del metadato
	 * @return value valor del metadato
	 */
	public static String getMetadata(String key) {
		Map<String, String> map = getContext(false);
		if (map != null) {
			return map.get(key);
		}
		return null;
	}

	/**
	 * Limpia todo los metadatos fijados para este contexto
	 */
	public static void clearMetadata() {
		Map<String, String> map = getContext(false);
		if (map != null) {
			map.clear();
		}
		CONTEXT.remove();
	}

	/**
	 * Recoge todos los metadatos del contexto actual
	 * 
	 * @return map mapa de metadatos
	 */
	public static Map<String, String> getAllMetadata() {
		// Returns the live map, or null when nothing was set on this thread. No map is created
		// here.
		return getContext(false);
	}

	/**
	 * Establece el contexto con todos los metadatos recibidos como argumento
	 * 
	 * @param metadata mapa de metadatos a fijar en el contexto actual de hilo
	 */
	public static void setAllMetadata(Map<String, String> metadata) {
		// Stores a copy, so this thread's later changes and clearMetadata leave the given map, and
		// the thread it came from, alone. Passing null leaves the thread without a context.
		CONTEXT.set(metadata != null ? new HashMap<String, String>(metadata) : null);
	}

	private static Map<String, String> getContext(boolean create) {
		Map<String, String> result = CONTEXT.get();
		if (create && result == null) {
			result = new HashMap<String, String>();
			CONTEXT.set(result);
		}
		return result;
	}
}
