/*
 * Answers message lookups by passing them to the Spring MessageSource given at construction. It
 * also hands out one MessageSourceResourceBundle per Locale, built on the first request and reused
 * afterwards.
 */
package com.quaravo.aqsw.framework.desktop.core.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceResourceBundle;

/**
 * Implementacion por defecto de I18nResolver, apoyado en un MessageSource
 *
 */
public class MessageSourceI18nResolver implements I18nResolver {
    private final MessageSource messageSource;

    /**
     * Cache of bundles by locale. It only grows, with one entry for each distinct Locale
     * requested.
     */
    private final Map<Locale, MessageSourceResourceBundle> messageSourceResourceBundleByLocale;

    /**
     * Constructor
     *
     * @param messageSource
     *            MessageSource
     */
    public MessageSourceI18nResolver(final MessageSource messageSource) {
        this.messageSource = messageSource;
        this.messageSourceResourceBundleByLocale = new HashMap<>();
    }

    @Override
    public String getMessage(final String code, final Locale locale, final Object... args) {
        return this.messageSource.getMessage(code, args, locale);
    }

    @Override
    public String getMessage(final String code, final Object... args) {
        // Locale.getDefault() is read on every call, so changing the JVM default locale affects
        // later messages without rebuilding this object.
        return this.messageSource.getMessage(code, args, Locale.getDefault());
    }

    @Override
    public ResourceBundle getResourceBundle(final Locale locale) {

        MessageSourceResourceBundle messageSourceResourceBundle = this.messageSourceResourceBundleByLocale.get(locale);

        // On a miss the bundle is created over the same MessageSource and stored, so a second
        // request for, say, Locale.FRENCH returns the same instance.
        if (messageSourceResourceBundle == null) {
            messageSourceResourceBundle = new MessageSourceResourceBundle(this.messageSource, locale);
            this.messageSourceResourceBundleByLocale.put(locale, messageSourceResourceBundle);
        }

        return messageSourceResourceBundle;
    }
}
