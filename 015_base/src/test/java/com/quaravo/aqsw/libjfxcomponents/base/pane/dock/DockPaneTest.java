/*
 * Checks that docking four panels around a main node builds nested split panes: a vertical split
 * of top, middle and bottom rows, whose middle item is a horizontal split of left, main and right.
 * The test body runs on the JavaFX thread through runFx, and show places the pane in a displayed
 * scene before its layout is inspected.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.dock;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;

/**
 * Docking around a main node, as the dockable filter screen lays out its panels.
 */
class DockPaneTest {

	@Test
	void sidePanelsGoBesideTheMainNodeAndTopAndBottomPanelsAcrossThem() throws Exception {
		runFx(() -> {
			DockPane dockPane = new DockPane();
			DockNode main = new DockNode(new Label("Resultados"));
			// With no title bar, the main node holds only its content, which is why it later
			// reports one child against two for the left panel.
			main.setDockTitleBar(null);
			DockNode left = new DockNode(new Label("Filtros"));
			DockNode right = new DockNode(new Label("Detalle"));
			DockNode top = new DockNode(new Label("Cabecera"));
			DockNode bottom = new DockNode(new Label("Pie"));
			main.dock(dockPane, DockPos.CENTER);
			left.dock(dockPane, DockPos.LEFT);
			right.dock(dockPane, DockPos.RIGHT);
			top.dock(dockPane, DockPos.TOP);
			bottom.dock(dockPane, DockPos.BOTTOM);
			show(dockPane);

			SplitPane rows = (SplitPane) dockPane.getChildren().get(0);
			assertEquals(Orientation.VERTICAL, rows.getOrientation());
			// The middle row is read out first so that the expected row order can name that same
			// split pane instance.
			SplitPane columns = (SplitPane) rows.getItems().get(1);
			assertEquals(List.of(top, columns, bottom), rows.getItems());
			assertEquals(Orientation.HORIZONTAL, columns.getOrientation());
			assertEquals(List.of(left, main, right), columns.getItems());
			assertEquals(1, main.getChildren().size());
			assertEquals(2, left.getChildren().size());
		});
	}
}
