package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import java.util.List;

/**
 * Interface that defines the methods that can be applied to a table that accepts extensions.
 *
 */
public interface ITXTableExtensible {

  /**
   * Returns the extension of the given type defined in the table.
   *
   * @param clazz the type of extension to retrieve.
   *
   * @return the extension of the type specified by the argument or null if none found.
   */
  <T extends ITXTableExtension> T getExtension(final Class<T> clazz);

  /**
   * Adds an extension to the table that will provide an additional functionality or element.
   *
   * @param extension the extension that will be added.
   *
   * @return this same instance so we can add sequentially different extensions.
   */
  ITXTableExtensible addExtension(final ITXTableExtension<?> extension);

  /**
   * Adds all the specified extensions to the table.
   *
   * @param extensions the extensions that will be added.
   *
   * @return this same instance so we can add sequentially different extensions.
   */
  ITXTableExtensible addAllExtensions(final List<ITXTableExtension<?>> extensions);

  /**
   * Adds all the specified extensions to the table.
   *
   * @param columnExtensions the extensions that will be added.
   *
   * @return this same instance so we can add sequentially different extensions.
   */
  ITXTableExtensible addAllExtensions(final ITXTableExtension<?>... columnExtensions);

  /**
   * Sets the specified extensions as the extensions of the table.
   *
   * @param columnExtensions the extensions that will be set.
   *
   * @return this same instance so we can add sequentially different extensions.
   */
  ITXTableExtensible setAllExtensions(ITXTableExtension<?>... columnExtensions);
}
