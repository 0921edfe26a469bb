/*
 * Tests a message panel made of a type, a content and an optional title. find returns the labels
 * in scene order, and the assertions take the first as the icon, styled 'icon' plus the type name
 * in lower case, then the content and then the title. A panel built without a title, or with a
 * null or emptied title, has only the icon and content labels. Changes of type, content and title
 * made after show are reflected in place.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.message;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.message.ITXMessagePanel.MessageType;

import javafx.scene.control.Label;

/**
 * A message with a typed icon and an optional title.
 */
class ITXMessagePanelTest {

	@Test
	void theMessageShowsItsTypedIconTitleAndContent() throws Exception {
		runFx(() -> {
			ITXMessagePanel panel = new ITXMessagePanel(MessageType.WARNING, "Faltan datos", "Atenci\u00f3n");
			ITXMessagePanel untitled = new ITXMessagePanel(MessageType.ERROR, "Sin conexi\u00f3n");
			ITXMessagePanel nullTitle = new ITXMessagePanel(MessageType.INFORMATION, "Guardado", null);
			show(new javafx.scene.layout.VBox(panel, untitled, nullTitle));
			List<Label> labels = find(panel, Label.class);
			// The icon label carries no text; it is told apart only by its style classes.
			assertTrue(labels.get(0).getStyleClass().containsAll(List.of("icon", "warning")));
			assertEquals(List.of("Faltan datos", "Atenci\u00f3n"),
					labels.stream().skip(1).map(Label::getText).collect(Collectors.toList()));
			// Both the constructor without a title and a null title leave out the title label,
			// giving two labels.
			assertEquals(2, find(untitled, Label.class).size());
			assertEquals(2, find(nullTitle, Label.class).size());
		});
	}

	@Test
	void theMessageFollowsLaterChangesOfItsTypeTitleAndContent() throws Exception {
		runFx(() -> {
			ITXMessagePanel panel = new ITXMessagePanel(MessageType.INFORMATION, "Guardando");
			show(new javafx.scene.layout.VBox(panel));
			// All three setters run after show, so the existing labels must update rather than
			// keep the constructor's values.
			panel.setMessageType(MessageType.ERROR);
			panel.setContent("No se pudo guardar");
			panel.setTitle("Error");
			List<Label> labels = find(panel, Label.class);
			assertTrue(labels.get(0).getStyleClass().containsAll(List.of("icon", "error")));
			assertEquals(List.of("No se pudo guardar", "Error"),
					labels.stream().skip(1).map(Label::getText).collect(Collectors.toList()));
			// An empty title removes the title label just as a null one does.
			panel.setTitle("");
			assertEquals(2, find(panel, Label.class).size());
		});
	}
}
