package com.quaravo.aqsw.framework.common.core.metadata;

import ch.qos.logback.classic.Level;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Esta clase recoge metadatos de la aplicación, vía configuración o desde el
 * contexto de ejecución actual
 */
public class ContextApplicationMetadata implements ApplicationMetadata, InitializingBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(ContextApplicationMetadata.class);

	private Map<String, String> metadata;

	/**
	 * Establece un mapa con los valores de configuración para los metadatos de la
	 * aplicación
	 * 
	 * @param metadata
	 */
	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	/**
	 * Busca, en un primer caso en su valor de configuración y, en caso de no
	 * obtenerse, en el contexto actual (hilo en ejecución)
	 * 
	 * @param metadata nombre del metadato a recuperar
	 * @return value valor del metadato recuperado
	 */
	@Override
	public String getMetadataValue(String metadata) {
		// A configured value wins. The thread context is read only when the key is absent or maps
		// to null. This needs afterPropertiesSet to have replaced a null map first.
		String value = this.metadata.get(metadata);
		if (value == null) {
			value = MetadataContextHolder.getMetadata(metadata);
		}
		return value;
	}

	/**
	 * Incorpora, además del mapa de metadata con los valores de configuración, los
	 * metadata del contexto actual
	 * 
	 * @return metadata mapa de valores de metadatos
	 */
	@Override
	public Map<String, String> getAllMetadata() {
		Map<String, String> context = MetadataContextHolder.getAllMetadata();
		// With no thread context, the configured map comes back as a read-only view, not a copy.
		Map<String, String> result = this.metadata;
		if (context != null) {
			result = new HashMap<String, String>(context);
			result.putAll(this.metadata); // Lo que hay en configuración prevalece sobre el contexto
		}
		return Collections.unmodifiableMap(result);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (metadata == null) {
			metadata = new HashMap<String, String>();
		}
		// Lifts a Logback logger to INFO when it sits below it, so the metadata dump in the next
		// step is always written.
		if (!LOGGER.isInfoEnabled() && LOGGER instanceof ch.qos.logback.classic.Logger) {
			((ch.qos.logback.classic.Logger) LOGGER).setLevel(Level.INFO);
		}
		LOGGER.info(toString());
	}

	@Override
	public String toString() {
		String content;
		if (metadata == null) {
			content = "Null metadata object found.";
		} else {
			// Null or blank values print as NULL, e.g. build="NULL".
			content = metadata.entrySet().stream().map(
					entry -> entry.getKey() + "=\"" + StringUtils.defaultIfBlank(entry.getValue(), "NULL") + "\"")
					.collect(Collectors.joining("\n"));
		}
		return String.format("%nContextApplicationMetadata:%n-------------------------%n%s%n-------------------------%n",
				content);
	}
}
