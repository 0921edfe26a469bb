/*
 * Tests a resizable popover shown from a button. Its skin node is an AnchorPane styled
 * popover-container. Moving the mouse close to its right edge sets the resize cursor, and pressing
 * and dragging there widens the container's preferred width by the drag distance. Turning
 * resizable off must take the popover root out of that anchor pane while keeping it in a scene.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.popup.popover;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

/**
 * The popover that the header filters and search popups open, resized by dragging its edge.
 */
class ITXPopOverTest {

	@Test
	void aResizablePopoverFollowsTheDragOfItsRightEdge() throws Exception {
		runFx(() -> {
			Button owner = new Button("Filtro");
			show(new StackPane(owner));
			ITXPopOver popOver = new ITXPopOver();
			popOver.setContentNode(new Label("Criterios de b\u00fasqueda"));
			popOver.setResizable(true);
			popOver.show(owner);
			AnchorPane container = (AnchorPane) popOver.getSkin().getNode();
			assertTrue(container.getStyleClass().contains("popover-container"));
			// CSS and layout run first, so the width read next is the real one the drag is
			// measured against.
			container.applyCss();
			container.layout();
			double width = container.getWidth();
			// A point five pixels inside the right edge of the popover's scene, where the test
			// expects the resize cursor.
			double edge = container.getScene().getWidth() - 5;
			mouse(container, MouseEvent.MOUSE_MOVED, 0, edge, 20, 0, 0);
			assertEquals(Cursor.E_RESIZE, container.getScene().getCursor());
			mouse(container, MouseEvent.MOUSE_PRESSED, 1, edge, 20, 0, 0);
			mouse(container, MouseEvent.MOUSE_DRAGGED, 1, edge + 40, 20, 0, 0);
			// A 40 pixel drag must add 40 to the preferred width, within one pixel.
			assertEquals(width + 40, container.getPrefWidth(), 1);
			popOver.setResizable(false);
			assertFalse(popOver.getRoot().getParent() instanceof AnchorPane);
			assertNotNull(popOver.getRoot().getScene());
		});
	}
}
