/*
 * Checks how BeanLoadTypeUtils merges a framework init-mode properties file with an application's
 * one into one pattern per BeanLoadTypeEnum. It also checks how the exclusions pattern is applied
 * to the spring.autoconfigure.exclude system property. That property is saved first and restored
 * in the finally block, or cleared when it had no value, so other tests in the same JVM see it
 * unchanged.
 */
package com.quaravo.aqsw.framework.desktop.core.beans.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.quaravo.aqsw.framework.desktop.core.beans.enums.BeanLoadTypeEnum;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanLoadTypeUtilsTest {

	@Test
	void theApplicationsInitModeFileMovesFrameworkPatternsBetweenModesAndAddsExclusions() {
		// The framework file is passed first and the application's second; the expectations below
		// show the second file's settings moving a bean name from the eager pattern to the lazy
		// one.
		final Map<BeanLoadTypeEnum, String> patterns = BeanLoadTypeUtils.loadBeanLoadProperties(
				"amiga-desktop-init-mode-fwk.properties", "amiga-desktop-init-mode-dev.properties");

		// the framework makes beansFactory eager; the application's file makes it lazy
		assertThat(patterns.get(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_LAZY)).isEqualTo("(beansFactory)");
		// The eager pattern is a set of parenthesised alternatives joined by '|', so splitting it
		// makes the check independent of their order.
		assertThat(patterns.get(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_EAGER).split("\\|"))
				.containsExactlyInAnyOrder("(propagationHook)", "(.*\\.DNSJdk11AutoConfiguration)",
						"(.*\\.LoggingAutoConfiguration)", "(gracefulShutdown)", "(sessionManager)", "(loginContext)");
		assertThat(patterns.get(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_LAZY)).isEmpty();

		final String exclusions = System.getProperty("spring.autoconfigure.exclude");
		try {
			System.setProperty("spring.autoconfigure.exclude", "a.Configuration");
			// setPattern adds the exclusion after the value already in the property instead of
			// replacing it, as the assertion shows: the preset entry stays first, followed by a
			// comma.
			BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS
					.setPattern(patterns.get(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS));
			assertThat(System.getProperty("spring.autoconfigure.exclude"))
					.isEqualTo("a.Configuration,org.springframework.boot.autoconfigure.jmx.JmxAutoConfiguration");
		} finally {
			if (exclusions == null) {
				System.clearProperty("spring.autoconfigure.exclude");
			} else {
				System.setProperty("spring.autoconfigure.exclude", exclusions);
			}
		}
	}
}
