/*
 * Tests a header bar built from title and value configurations. After the bar is shown and one
 * value changes, its labels must read each title before its current value, in configuration order.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.labelheaderbar;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import javafx.scene.control.Label;

/**
 * A header of title and value pairs whose values follow their configuration.
 */
class LabelHeaderBarTest {

	@Test
	void eachPairShowsItsTitleAndTheCurrentValueBetweenSeparators() throws Exception {
		runFx(() -> {
			HeaderItemConfig<Integer> orders = new HeaderItemConfig<>("pedidos", "Pedidos", 12);
			LabelHeaderBar bar = new LabelHeaderBar(new HeaderItemConfig<>("cliente", "Cliente", "ACME"), orders);
			show(bar);
			// The value is set after show, so the label must follow the configuration's value
			// rather than keep the 12 read at construction.
			orders.setValue(13);
			assertEquals(List.of("Cliente", "ACME", "Pedidos", "13"),
					find(bar, Label.class).stream().map(Label::getText).collect(Collectors.toList()));
			// There are two pairs and three children, so exactly one child sits between them, the
			// separator the test name speaks of.
			assertEquals(3, bar.getChildren().size());
		});
	}
}
