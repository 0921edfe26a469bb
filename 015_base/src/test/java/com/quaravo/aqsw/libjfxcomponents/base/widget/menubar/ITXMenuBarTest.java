/*
 * Tests a menu bar built from a list of MenuItemConfig. Nested configs become menu items reachable
 * by id, and a config without children fires its own action when its button is pressed. The config
 * helper records each fired id in the shared fired list, so the list's order shows which actions
 * ran. The second test switches off menu display, after which pressing a button selects it through
 * the selected pseudo-class. In that mode the first menu is selected at start, and menus added to
 * the configs later behave the same way.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.menubar;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.css.PseudoClass;
import javafx.scene.control.MenuButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

/**
 * The menu bar built from its configuration, in menu mode and in the selection mode of the result box.
 */
class ITXMenuBarTest {

	private static final PseudoClass SELECTED = PseudoClass.getPseudoClass("selected");

	/**
	 * Ids of fired actions in firing order. JUnit creates one instance per test method, so each
	 * test starts with an empty list.
	 */
	private final List<String> fired = new ArrayList<>();

	private MenuItemConfig config(String id, String text) {
		MenuItemConfig config = new MenuItemConfig(id, text);
		config.setOnAction(event -> fired.add(id));
		return config;
	}

	/**
	 * Matches the MenuButton whose id is the config id; get() throws when none matches, which
	 * fails the test.
	 */
	private static MenuButton button(ITXMenuBar bar, String id) {
		return find(bar, MenuButton.class).stream().filter(b -> id.equals(b.getId())).findFirst().get();
	}

	@Test
	void theConfigurationBuildsMenusAndAMenuWithoutItemsFiresOnPress() throws Exception {
		runFx(() -> {
			MenuItemConfig customers = new MenuItemConfig("clientes", "Clientes");
			customers.getChildren().add(config("alta", "Alta"));
			ITXMenuBar bar = new ITXMenuBar(List.of(customers, config("pedidos", "Pedidos")));
			show(new VBox(bar));
			assertEquals("Alta", bar.getMenuItemByID("alta").getText());
			bar.getMenuItemByID("alta").fire();
			// A press, not a full click, on the childless 'pedidos' button must already run its
			// action.
			mouse(button(bar, "pedidos"), MouseEvent.MOUSE_PRESSED, 1);
			assertEquals(List.of("alta", "pedidos"), fired);
		});
	}

	@Test
	void inSelectionModeAPressSelectsTheMenuAlsoForMenusAddedLater() throws Exception {
		runFx(() -> {
			ITXMenuBar bar = new ITXMenuBar(List.of(config("todos", "Todos"), config("activos", "Activos")));
			// Switched off before show, so the bar is in selection mode from the start.
			bar.setAllowMenuDisplay(false);
			show(new VBox(bar));
			assertTrue(button(bar, "todos").getPseudoClassStates().contains(SELECTED));
			bar.getMenuItemConfigs().add(config("bajas", "Bajas"));
			// The CSS and layout pass builds the button for the newly added config, so it can be
			// found and pressed.
			bar.applyCss();
			bar.layout();
			mouse(button(bar, "bajas"), MouseEvent.MOUSE_PRESSED, 1);
			assertFalse(button(bar, "todos").getPseudoClassStates().contains(SELECTED));
			assertTrue(button(bar, "bajas").getPseudoClassStates().contains(SELECTED));
			assertEquals(List.of("todos", "bajas"), fired);
			assertEquals(3, bar.getMenus().size());
		});
	}
}
