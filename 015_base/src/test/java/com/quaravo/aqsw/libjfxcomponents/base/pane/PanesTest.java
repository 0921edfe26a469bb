/*
 * Tests the layout panes of the library: ColumnPane and RowPane placing children in a VBox or HBox
 * content under a title, ITXAdvancedSearchPane's buttons and the message texts they get from the
 * bundle FxTestSupport installs, where ITXCollapsiblePane puts its main controls, and SidebarPane
 * shutting and opening. The sidebar tests wait from the test thread with settle and waitUntil,
 * because its shut and open states are checked only after time has passed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.pane.ITXCollapsiblePane.MainControlsPosition;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPane;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPanel;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Title, column and row panes, the collapsible and advanced-search panes, and the sliding sidebar.
 */
class PanesTest {

	@Test
	void columnAndRowPanesTakeTheirChildrenUnderTheTitle() throws Exception {
		runFx(() -> {
			Label name = new Label("Nombre");
			Label city = new Label("Ciudad");
			ColumnPane column = new ColumnPane();
			column.setTitle("Datos");
			// Children added to the pane itself end up in its content pane, as the assertion below
			// checks.
			column.getChildren().addAll(name, city);
			RowPane row = new RowPane();
			row.add(new Label("Uno"), new Label("Dos"));
			show(new VBox(column, row));
			assertEquals(List.of(name, city), column.getContentPane().getChildren());
			assertTrue(column.getContentPane() instanceof VBox && row.getContentPane() instanceof HBox);
			// The title label is the first Label under the pane's first child.
			assertEquals("Datos", find(column.getChildren().get(0), Label.class).get(0).getText());
			column.setGap(4);
			assertEquals(4, ((VBox) column.getContentPane()).getSpacing());
			// Making the pane scrollable wraps the same content pane instance in a ScrollPane
			// rather than replacing it.
			column.setScrollable(true);
			assertSame(column.getContentPane(), find(column, ScrollPane.class).get(0).getContent());
		});
	}

	@Test
	void theCollapsibleButtonOpensThePaneAndTheAdvancedSearchRunsItsActions() throws Exception {
		runFx(() -> {
			ITXAdvancedSearchPane pane = new ITXAdvancedSearchPane();
			AtomicBoolean searched = new AtomicBoolean();
			pane.setSearchButtonAction(event -> searched.set(true));
			pane.setFilter(new Label("Filtro"));
			pane.setContent(new Label("Criterios"));
			show(new VBox(pane));
			assertFalse(pane.isExpanded());
			// The Spanish texts come from the i18n/libjfxcomponents bundle that startToolkit
			// installs; another bundle would make these fail.
			assertEquals("B\u00fasqueda avanzada", pane.getCollapsibleButton().getText());
			assertEquals("Buscar", pane.getSearchButton().getText());
			assertEquals("Limpiar", pane.getCleanButton().getText());
			// The pane starts collapsed, so firing the collapsible button once expands it.
			pane.getCollapsibleButton().fire();
			assertTrue(pane.isExpanded());
			// The ready-to-search label is shown only once the flag is set.
			pane.setReadyToSearch(true);
			assertTrue(pane.getLabelReadyToSearch().isVisible());
			pane.getSearchButton().fire();
			assertTrue(searched.get());

			ITXCollapsiblePane collapsible = new ITXCollapsiblePane();
			collapsible.addSecondaryControls(new Label("Extra"));
			// With the main controls on the right, the HBox styled hbox-main is the graphic's
			// second child.
			collapsible.setMainControlsPosition(MainControlsPosition.RIGHT);
			HBox controls = (HBox) collapsible.getGraphic();
			assertTrue(controls.getChildren().get(1).getStyleClass().contains("hbox-main"));
		});
	}

	@Test
	void theSidebarSlidesShutAndOpenFromItsControlPanel() throws Exception {
		SidebarPane pane = onFx(() -> {
			SidebarPane p = new SidebarPane(new Label("Opciones"), new Label("Contenido"));
			show(p);
			return p;
		});
		SidebarPanel panel = onFx(() -> find(pane, SidebarPanel.class).get(0));
		// The control button is the first Button carrying the control-button style class.
		Button control = onFx(() -> find(pane, Button.class).stream()
				.filter(button -> button.getStyleClass().contains("control-button")).findFirst().get());
		// Shuts and reopens the sidebar within one turn of the JavaFX thread.
		runFx(() -> {
			pane.setExpanded(false);
			pane.setExpanded(true);
		});
		// Lets layout and queued work run, waits 400 ms, then lets them run again before the state
		// is read.
		settle(400);
		// When open, the panel's preferred width is the pane's sidebar width less 24.
		assertTrue(onFx(() -> panel.isVisible() && panel.getPrefWidth() == pane.getSidebarPaneWidth() - 24));
		runFx(() -> pane.setExpanded(false));
		// Shutting hides the panel and gives the control button the closed style class.
		waitUntil("sidebar shut", () -> !panel.isVisible() && control.getStyleClass().contains("closed"));
		// One click on the control button reopens the sidebar and restores the panel width.
		runFx(() -> mouse(control, MouseEvent.MOUSE_CLICKED, 1));
		waitUntil("sidebar open", () -> panel.isVisible() && control.getStyleClass().contains("opened")
				&& panel.getPrefWidth() == pane.getSidebarPaneWidth() - 24);
	}

	@Test
	void theSidebarControlStripHasAWidthAndAClickOnItCollapsesTheSidebar() throws Exception {
		SidebarPane pane = onFx(() -> {
			SidebarPane p = new SidebarPane(new Label("Opciones"), new Label("Contenido"));
			show(p);
			return p;
		});
		Node strip = onFx(() -> pane.lookup(".sidebar-control-panel"));
		Node control = onFx(() -> pane.lookup(".control-button"));
		// After show lays the pane out, both the strip and its button have a non-zero width.
		assertTrue(onFx(() -> strip.getLayoutBounds().getWidth() > 0 && control.getLayoutBounds().getWidth() > 0));
		// No setExpanded call comes first, so this expects the sidebar to start open, and one
		// click shuts it.
		runFx(() -> mouse(control, MouseEvent.MOUSE_CLICKED, 1));
		waitUntil("sidebar shut", () -> !find(pane, SidebarPanel.class).get(0).isVisible());
	}
}
