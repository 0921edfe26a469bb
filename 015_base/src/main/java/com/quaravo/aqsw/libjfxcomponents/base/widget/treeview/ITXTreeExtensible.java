package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import java.util.List;

/**
 * The Interface ITXTreeExtensible.
 */
public interface ITXTreeExtensible {

	/**
	 * Gets the extension.
	 *
	 * @param <T>
	 *            the generic type
	 * @param extensionClazz
	 *            the extension clazz
	 * @return the extension
	 */
	<T extends ITXTreeViewExtension> T getExtension(final Class<T> extensionClazz);

	/**
	 * Adds the extension.
	 *
	 * @param extension
	 *            the extension
	 * @return the extensible
	 */
	ITXTreeExtensible addExtension(ITXTreeViewExtension<?> extension);

	/**
	 * Adds the all extensions.
	 *
	 * @param extensions
	 *            the extensions
	 * @return the extensible
	 */
	ITXTreeExtensible addAllExtensions(List<ITXTreeViewExtension<?>> extensions);

	/**
	 * Adds the all extensions.
	 *
	 * @param extensions
	 *            the extensions
	 * @return the extensible
	 */
	ITXTreeExtensible addAllExtensions(ITXTreeViewExtension<?>... extensions);

	/**
	 * Sets all extensions.
	 *
	 * @param extensions
	 *            the extensions
	 * @return the extensible
	 */
	ITXTreeExtensible setAllExtensions(ITXTreeViewExtension<?>... extensions);
}
