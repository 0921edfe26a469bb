/*
 * Checks that XmlScreenWindowBuilderRegistry reads the screen XML into a builder per screen id,
 * the standalone screen id and each screen's settings. It also checks that a builder class that
 * cannot be loaded makes load fail.
 */
package com.quaravo.aqsw.framework.desktop.core.window.builder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreenWindowConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class XmlScreenWindowBuilderRegistryTest {

	@Test
	void theScreenXmlGivesOneBuilderPerScreenAndItsSettings() {
		DesktopCoreContext.runner().run(context -> {
			final ScreenWindowBuilderRegistry registry = context.getBean(ScreenWindowBuilderRegistry.class);

			assertThat(registry.getScreenIds()).containsExactlyInAnyOrder("DEMO01", "DEMO02");
			assertThat(registry.getScreenWindowBuilder("DEMO02")).isInstanceOf(NoWindowBuilder.class);
			// Screens do not share a builder object.
			assertThat(registry.getScreenWindowBuilder("DEMO01"))
					.isNotSameAs(registry.getScreenWindowBuilder("DEMO02"));
			assertThat(registry.getScreenWindowConfig().getStandaloneScreenId()).isEqualTo("DEMO01");
			final List<ScreenWindowConfig> screens = registry.getScreenWindowConfig().getScreenWindowConfigs();
			// containsExactly compares the flags by position, in the order the configs are listed.
			assertThat(screens).extracting(ScreenWindowConfig::getSingleInstance).containsExactly(true, false);
			assertThat(screens).extracting(ScreenWindowConfig::getValidatePermissions).containsExactly(false, true);
		});
	}

	@Test
	void aScreenWhoseBuilderClassIsMissingStopsTheStart() {
		// Built by hand, outside Spring, so load is called directly and its failure reaches the
		// assertion instead of stopping a context.
		final XmlScreenWindowBuilderRegistry registry = new XmlScreenWindowBuilderRegistry();
		registry.setXmlFile("screens-window-conf-missing-builder.xml");

		// The loader's ClassNotFoundException reaches the caller wrapped in a FrameworkException.
		assertThatThrownBy(registry::load).isInstanceOf(FrameworkException.class)
				.hasRootCauseInstanceOf(ClassNotFoundException.class);
	}
}
