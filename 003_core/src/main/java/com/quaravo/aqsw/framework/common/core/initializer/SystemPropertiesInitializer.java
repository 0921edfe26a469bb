package com.quaravo.aqsw.framework.common.core.initializer;

import java.util.Arrays;
import java.util.ResourceBundle;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/** 
 * Initializador para establecer las properties definidas en el ${@link ResourceBundle}
 * amiga-common.properties como propiedades del sistema al arrancar la aplicacion.
 * Si la propiedad de sistema ya tiene valor, se le concatena el nuevo separado por comas.
 */

public class SystemPropertiesInitializer implements ApplicationContextInitializer {

	/** Nombre del fichero Resource Bundle donde estan las properties comunes usadas en amiga */
	private final String bundleName = "amiga-common";

	/** Propiedad con la lista de propiedades de sistema que deben configurarse 
	 * despues de la carga del Resource Bundle amiga-common*/
	private final String keyProperties = "amiga.common.core.system-properties-initializer.keys";

	/**
	 * Runs before the context is refreshed. ResourceBundle.getBundle throws
	 * MissingResourceException when no amiga-common bundle is found, so startup fails instead of
	 * skipping.
	 */
	public void initialize(ConfigurableApplicationContext configurableApplicationContext) {

		ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);

		/** Se establecen las properties de sistema solo si esta definida la clave con la lista de propiedades */
		if (resourceBundle != null && resourceBundle.containsKey(keyProperties)) {

			// Keys are split on commas without trimming, so "a, b" looks up " b". Every listed key
			// must exist in the bundle, or getString throws MissingResourceException.
			String[] keys = resourceBundle .getString(keyProperties).split(",");

			/** Se establecen las propiedades de sistema */
			final ResourceBundle bundle = resourceBundle;
			Arrays.stream(keys).forEach(key -> setSystemProperty(key, bundle.getString(key)));
		}
	}

	private void setSystemProperty(String key, String value) {
		String propValue = System.getProperty(key);
		if (propValue != null && !propValue.isEmpty()) {
			// An existing non-empty value keeps its place and the bundle value is appended: "x"
			// plus "y" gives "x,y". Running again appends once more.
			System.setProperty(key, new StringBuilder(propValue).append(",").append(value).toString());

		} else {
			System.setProperty(key, value);
		}
	}
}
