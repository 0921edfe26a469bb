/*
 * Tests a from-to integer range field whose end counts as smaller than its start by the predicate
 * given. Text is typed into each inner field while it holds focus. Moving the focus away ends the
 * edit and runs the check. The assertions expect an end before the start to be swapped into order,
 * and unreadable text to be cleared and read as null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.range;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.range.ITXRangeField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

class ITXRangeFieldTest {

	/**
	 * A focus target outside the range field, replaced by each showRange call.
	 */
	private static Button other;

	private static ITXRangeField<Integer> showRange() throws Exception {
		return onFx(() -> {
			ITXRangeField<Integer> range = new ITXRangeField<>(new IntegerITXConverter());
			// Defines the order used for the swap: the end counts as smaller when end < init.
			range.setEndFieldSmallerPredicate((end, init) -> end < init);
			other = new Button("otro");
			show(new VBox(range, other));
			return range;
		});
	}

	private static void type(TextField field, String text) throws Exception {
		runFx(() -> {
			field.requestFocus();
			field.setText(text);
		});
		// Lets the pending FX work run, so focus and text changes are processed before the next
		// step.
		waitForFx();
	}

	@Test
	void anEndBeforeTheStartIsSwappedWhenTheEndIsLeft() throws Exception {
		ITXRangeField<Integer> range = showRange();
		type(range.getInitField().getField(), "50");
		type(range.getEndField().getField(), "10");
		// Leaving the end field triggers the check. Since 10 < 50 the bounds swap to 10 and 50,
		// and the start field's text follows.
		runFx(() -> other.requestFocus());
		waitForFx();
		runFx(() -> {
			assertEquals(Integer.valueOf(10), range.getValue().getInitValue());
			assertEquals(Integer.valueOf(50), range.getValue().getEndValue());
			assertEquals("10", range.getInitField().getField().getText());
		});
	}

	@Test
	void aStartAfterTheEndIsSwappedAndUnreadableTextIsCleared() throws Exception {
		ITXRangeField<Integer> range = showRange();
		type(range.getEndField().getField(), "20");
		type(range.getInitField().getField(), "30");
		// Focusing the end field leaves the start field holding 30 after an end of 20, so they
		// swap to 20 and 30. 'x' then cannot be converted, so the end becomes null and its text
		// empty.
		type(range.getEndField().getField(), "x");
		runFx(() -> other.requestFocus());
		waitForFx();
		runFx(() -> {
			assertEquals(Integer.valueOf(20), range.getValue().getInitValue());
			assertNull(range.getValue().getEndValue());
			assertEquals("", range.getEndField().getField().getText());
		});
	}
}
