/*
 * Applies the library style sheet to a scene through the shared StyleManager. It then checks that
 * the sheet is registered once, that the manager reports itself initialized, and that CSS gives
 * the context-help item its image.
 */
package com.quaravo.aqsw.libjfxcomponents.base.stylesheet;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpItem;

import javafx.scene.Scene;
import javafx.scene.layout.Pane;

/**
 * The library style sheet applied to a scene, as the desktop windows do.
 */
class StyleManagerTest {

	@Test
	void theLibraryStyleReachesTheControlsOfTheScene() throws Exception {
		runFx(() -> {
			StyleManager styleManager = StyleManagerContext.getStyleManager();
			ITXContextHelpItem item = new ITXContextHelpItem(info -> null, null);
			Scene scene = new Scene(new Pane(item));
			styleManager.applyITXStyle(scene);
			// Forces a CSS pass so the image that comes from the style sheet is present on the
			// item before it is asserted.
			item.applyCss();
			assertTrue(styleManager.isInitialized());
			assertEquals(1, scene.getStylesheets().size());
			assertTrue(scene.getStylesheets().get(0).endsWith("css/quaravo.css"));
			assertNotNull(item.getImage(), "context-help item image from the style sheet");
		});
	}
}
