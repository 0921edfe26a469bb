/*
 * Checks the library buttons. ITXButton and ITXMenuButton take their type and layout from CSS
 * properties or from setters, and the menu button mirrors its action list as menu items.
 * ITXButtonGroup keeps one toggle selected at a time, and ITXLinkButton fires its handler. Each
 * test runs on the FX thread and shows its controls in a scene so that skins and styles apply.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.controlsfx.control.action.Action;
import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;

import javafx.collections.FXCollections;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Buttons styled from CSS, the menu button built from actions, the button group and the link button.
 */
class ButtonsTest {

	@Test
	void theButtonTypeAndLayoutComeFromTheStyleSheetProperties() throws Exception {
		runFx(() -> {
			ITXButton button = new ITXButton("Aceptar");
			// Type and layout are given as inline style properties, so the style classes asserted
			// below come from the CSS pass and not from setters.
			button.setStyle("-fx-button-type: line; -itx-layout: floatable;");
			button.setAcceptButton(true);
			show(new HBox(button));
			// Applying CSS turns the inline properties into the "itx-line-button" and "itx-layout"
			// style classes, and the accept flag shows as the "accept" pseudo-class.
			button.applyCss();
			assertEquals(List.of("itx-line-button", "itx-layout"), button.getStyleClass());
			assertTrue(button.getPseudoClassStates().contains(PseudoClass.getPseudoClass("accept")));
		});
	}

	@Test
	void everyButtonTypeAndLayoutIsDrawnAsAButton() throws Exception {
		runFx(() -> {
			HBox box = new HBox();
			// Every pairing of ButtonType and ITXLayout is built twice, once as a button and once
			// as a menu button, so a style missing for any pairing fails.
			for (ButtonType type : ButtonType.values()) {
				for (ITXLayout layout : ITXLayout.values()) {
					ITXButton button = new ITXButton("Aceptar");
					button.setType(type);
					button.setITXLayoutProperty(layout);
					ITXMenuButton menuButton = new ITXMenuButton("Exportar");
					menuButton.setType(type);
					menuButton.setITXLayoutProperty(layout);
					box.getChildren().addAll(button, menuButton);
				}
			}
			show(box);
			for (Node button : box.getChildren()) {
				Region region = (Region) button;
				// A drawn button has at least one background fill and some left padding; the
				// failure message names the style classes of the failing control.
				assertTrue(region.getBackground() != null && !region.getBackground().getFills().isEmpty()
						&& region.getPadding().getLeft() > 0, region.getStyleClass().toString());
			}
		});
	}

	@Test
	void theMenuButtonOffersItsActionsAndTheGroupSelectsOneButton() throws Exception {
		runFx(() -> {
			List<String> done = new ArrayList<>();
			ITXMenuButton menuButton = new ITXMenuButton("Exportar", null,
					new Action("Excel", event -> done.add("excel")), new Action("PDF", event -> done.add("pdf")));
			// An action added after construction goes after the constructor's actions, giving
			// Excel, PDF, CSV.
			menuButton.addAction(new Action("CSV", event -> done.add("csv")));
			ITXButtonGroup group = new ITXButtonGroup(FXCollections.observableArrayList("D\u00eda", "Mes"));
			ITXLinkButton link = new ITXLinkButton("M\u00e1s informaci\u00f3n");
			link.setOnAction(event -> done.add("link"));
			show(new HBox(menuButton, group, link));

			assertEquals(List.of("Excel", "PDF", "CSV"),
					menuButton.getItems().stream().map(MenuItem::getText).collect(Collectors.toList()));
			// Item 1 is PDF, so only "pdf" is recorded, ahead of "link".
			menuButton.getItems().get(1).fire();
			ToggleButton day = group.getButtons().get(0);
			ToggleButton month = group.getButtons().get(1);
			day.fire();
			// Firing the month button deselects the day button, leaving one selection in the
			// group.
			month.fire();
			assertFalse(day.isSelected());
			assertTrue(month.isSelected());
			link.fire();
			assertEquals(List.of("pdf", "link"), done);
			assertEquals(List.of("itx-link-button"), link.getStyleClass());
			// Removing Excel from the action list also drops its menu item, so the items follow
			// the list.
			menuButton.getActions().remove(0);
			assertEquals(List.of("PDF", "CSV"),
					menuButton.getItems().stream().map(MenuItem::getText).collect(Collectors.toList()));
		});
	}
}
