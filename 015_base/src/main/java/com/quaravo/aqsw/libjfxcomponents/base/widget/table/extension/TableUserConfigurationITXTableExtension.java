package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import java.util.Map;

/**
 * Extensions whose state is stored in the user configuration. The values map returned by the
 * getter is what the setter is given back on restore.
 */
public interface TableUserConfigurationITXTableExtension {

	/**
	 * Orden en la que se deben ejecutar las extensiones
	 * 
	 * @see RunOrder
	 * 
	 * @return elemento de la enumeración de {@link RunOrder} con la posición que tendrá nuestra extensión en cuanto al
	 *         orden de ejecución
	 */
	RunOrder getRunOrder();

	/**
	 * Nombre de la configuración de nuestra extensión
	 * 
	 * @return {@link String} con el nombre de nuestra extensión
	 */
	String getExtensionConfigurationName();

	/**
	 * Map con los valores de las propiedades que se almacenarán en la configuración de usuario
	 * 
	 * @return Map<String, Object> con las propiedades a almacenar
	 */
	Map<String, Object> getExtensionConfigurationValues();

	/**
	 * Establecemos los valores de configuración que se restablecerán por parte del usuario
	 * 
	 * @param extensionConfigurationValues Map<String, Object> de propiedades que establecerán el estado de la extensión
	 */
	void setExtensionConfigurationValues(Map<String, Object> extensionConfigurationValues);

	/**
	 * Orden de ejecución de las extensiones
	 */
	enum RunOrder {
		/**
		 * Declaration order here is the execution order the interface names. Inserting or moving a
		 * constant changes when each extension runs relative to the others.
		 */
		ColumnVisibilityExtension,
		HeaderFilterExtension,
		FilterExtension,
		lockableExtension,
	}
}
