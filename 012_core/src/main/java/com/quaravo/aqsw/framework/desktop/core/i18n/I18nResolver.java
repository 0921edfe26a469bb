package com.quaravo.aqsw.framework.desktop.core.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Interfaz para ofrecer servicio de traducción
 */
public interface I18nResolver {

    /**
     * Obtiene un mensaje
     *
     * @param code
     *            clave
     * @param locale
     *            locale
     * @param args
     *            argumentos
     * @return mensaje
     */
    String getMessage(final String code, final Locale locale, final Object... args);

    /**
     * Obtiene un mensaje
     *
     * @param code
     *            clave
     * @param args
     *            argumentos
     * @return mensaje
     */
    String getMessage(final String code, final Object... args);

    /**
     * Obtiene un ResourceBundle
     *
     * @param locale
     *            locale
     * @return ResourceBundle
     */
    ResourceBundle getResourceBundle(final Locale locale);
}
