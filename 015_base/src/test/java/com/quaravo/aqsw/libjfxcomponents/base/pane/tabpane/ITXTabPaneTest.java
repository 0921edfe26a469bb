/*
 * Exercises ITXTabPane behaviour that users reach through menus and drag-and-drop: the per-tab
 * context menu of close commands, the remove buttons in the overflow menu, and moving a tab
 * between two panes that share one drag manager. Work on controls runs on the FX thread through
 * runFx or onFx. waitUntil and waitForFx let updates that the skin makes later settle before the
 * assertions run.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.tabpane;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;

/**
 * The tab close menu, the remove buttons of the overflow menu and dragging tabs between panes.
 */
class ITXTabPaneTest {

	private static List<String> texts(List<Tab> tabs) {
		return tabs.stream().map(Tab::getText).collect(Collectors.toList());
	}

	/**
	 * Builds a pane with one tab per name, in the given order; the fixed preferred width of 200
	 * gives every test the same header size.
	 */
	private static ITXTabPane pane(String... names) {
		ITXTabPane pane = new ITXTabPane(java.util.Arrays.stream(names).map(Tab::new).toArray(Tab[]::new));
		pane.setPrefWidth(200);
		return pane;
	}

	@Test
	void theTabMenuClosesTheTabsToTheRightAndLeavesUnclosableOnes() throws Exception {
		runFx(() -> {
			ITXTabPane pane = pane("A", "B", "C", "D");
			// Tab A cannot be closed, so "Cerrar todas" must leave it in place.
			pane.getTabs().get(0).setClosable(false);
			show(new HBox(pane));
			ContextMenu menu = pane.getTabs().get(1).getContextMenu();
			assertEquals(List.of("Cerrar", "Cerrar las dem\u00e1s", "Cerrar todas", "Cerrar las de la izquierda",
					"Cerrar las de la derecha"), menu.getItems().stream().map(MenuItem::getText).collect(Collectors.toList()));
			// Item 4 is "Cerrar las de la derecha", fired from tab B's menu, so C and D go while A
			// and B stay.
			menu.getItems().get(4).fire();
			assertEquals(List.of("A", "B"), texts(pane.getTabs()));
			// Item 2, "Cerrar todas", then removes B but keeps the unclosable A.
			menu.getItems().get(2).fire();
			assertEquals(List.of("A"), texts(pane.getTabs()));
		});
	}

	@Test
	void theOverflowMenuKeepsARemoveButtonPerTabAfterTabsChange() throws Exception {
		ITXTabPane pane = onFx(() -> {
			ITXTabPane p = pane("Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho");
			p.setShowRemoveButtonsInPopup(true);
			show(new HBox(p));
			return p;
		});
		ITXTabPaneSkin skin = onFx(() -> (ITXTabPaneSkin) pane.getSkin());
		// The test polls until the overflow menu exists and every item carries a Button graphic,
		// rather than asserting at once.
		waitUntil("remove buttons", () -> skin.extractContextMenu() != null && skin.extractContextMenu().getItems()
				.stream().allMatch(item -> item.getGraphic() instanceof Button));
		// Firing the first item's button removes tab "Uno", leaving seven tabs with "Dos" first.
		runFx(() -> ((Button) skin.extractContextMenu().getItems().get(0).getGraphic()).fire());
		// Lets any menu rebuild that follows the tab change run before the test checks that there
		// is still one button per item.
		waitForFx();
		runFx(() -> {
			assertEquals(7, pane.getTabs().size());
			assertEquals("Dos", pane.getTabs().get(0).getText());
			assertTrue(skin.extractContextMenu().getItems().stream().allMatch(item -> item.getGraphic() instanceof Button));
		});
	}

	@Test
	void aTabDroppedOnAnotherPaneMovesThere() throws Exception {
		ITXTabPane[] panes = onFx(() -> {
			ITXTabPane source = pane("Clientes", "Pedidos");
			ITXTabPane target = pane("Facturas");
			// Sharing the source's drag manager lets the target see which tab is being dragged.
			target.setDragManager(source.getDragManager());
			source.setEnableTabDragAndDrop(true);
			target.setEnableTabDragAndDrop(true);
			show(new HBox(source, target));
			return new ITXTabPane[] { source, target };
		});
		runFx(() -> {
			Tab dragged = panes[0].getTabs().get(1);
			// Drag state is set directly on the manager instead of through a mouse gesture, and
			// the drop on the target and the drag-done on the tab header are fired by hand, in
			// that order.
			panes[0].getDragManager().setDraggingTab(dragged);
			Event.fireEvent(panes[1], new DragEvent(DragEvent.DRAG_DROPPED, null, 0, 0, 0, 0, TransferMode.MOVE,
					null, null, null));
			javafx.scene.Node header = ((ITXTabPaneSkin) panes[0].getSkin()).getTabHeaderSkin(dragged);
			Event.fireEvent(header, new DragEvent(DragEvent.DRAG_DONE, null, 0, 0, 0, 0, TransferMode.MOVE, null,
					null, null));
		});
		// Waits for the target to reach two tabs rather than checking right after the events.
		waitUntil("tab moved", () -> panes[1].getTabs().size() == 2);
		runFx(() -> {
			assertEquals(List.of("Clientes"), texts(panes[0].getTabs()));
			assertEquals(List.of("Facturas", "Pedidos"), texts(panes[1].getTabs()));
			// The moved tab lands after the target's own tab and becomes its selected tab.
			assertEquals("Pedidos", panes[1].getSelectionModel().getSelectedItem().getText());
		});
	}
}
