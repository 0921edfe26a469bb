/*
 * Checks that the context's I18nResolver builds a resource bundle for the root locale with a
 * non-blank text for every key constant in I18nNaming. The keys are found by reflection over that
 * class's static fields. The resolver keeps the bundle per locale, so a second call returns the
 * same object.
 */
package com.quaravo.aqsw.framework.desktop.core.i18n;

import static org.assertj.core.api.Assertions.assertThat;

import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class MessageSourceI18nResolverTest {

	@Test
	void theResolverGivesABundleWithEveryFrameworkKey() {
		DesktopCoreContext.runner().run(context -> {
			final I18nResolver resolver = context.getBean(I18nResolver.class);
			final ResourceBundle bundle = resolver.getResourceBundle(Locale.ROOT);

			final String[] keys = Arrays.stream(I18nNaming.class.getDeclaredFields())
					.filter(field -> Modifier.isStatic(field.getModifiers())).map(MessageSourceI18nResolverTest::value)
					.toArray(String[]::new);
			assertThat(keys).isNotEmpty().allSatisfy(key -> assertThat(bundle.getString(key)).isNotBlank());
			assertThat(resolver.getResourceBundle(Locale.ROOT)).isSameAs(bundle);
			// With the root locale the password label comes out in Spanish.
			assertThat(resolver.getMessage(I18nNaming.LOGIN_WINDOW_PASSWORD, Locale.ROOT)).isEqualTo("Contrase\u00f1a");
		});
	}

	/**
	 * Reads the value of a static field; each static field of I18nNaming is taken as a String key,
	 * and the cast throws ClassCastException for any other type.
	 */
	private static String value(final Field field) {
		try {
			return (String) field.get(null);
		} catch (final IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
