/*
 * Drives the library's date pickers and date fields on the JavaFX thread and checks what a user
 * would see and get: the header's month and year panes, the weekday layout, a non-ISO chronology,
 * range and multi-date selection, typed shortcuts, month mode and the date-time picker. Each test
 * builds a control, puts it in a shown scene through show, opens the popup with show() where
 * needed and reaches the popup content through the skin's getPopupContent. The private cell and
 * click helpers stand in for the mouse: cell finds the in-month DateCell of a date and click fires
 * a primary click on it, optionally with Control held.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.chrono.HijrahChronology;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker.ITXDateTimePicker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker.ITXDateTimePickerSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.date.ITXDatePickerField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.date.ITXDateTimePickerField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.BaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.empty.ITXEmptyValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.SpeedDialDateITXFormatter;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.DateCell;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

class ITXDatePickerTest {


	/**
	 * Fires MOUSE_CLICKED straight at the node with the primary button, click count 1 and all
	 * coordinates 0, flagged as synthesized and still since press, so click handlers run without a
	 * real pointer; control sets only the Control-down flag, which the multi-date test uses to add
	 * dates.
	 */
	private static void click(Node node, boolean control) {
		Event.fireEvent(node, new MouseEvent(node, node, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, control, false, false, true, false, false, true, false, true, new PickResult(node, 0, 0)));
	}

	/**
	 * Searches every .day-cell under the popup for the cell holding the date, skipping cells
	 * styled previous-month or next-month, which pad the grid with days of the adjacent months; a
	 * date that also appears as padding therefore resolves to its own month's cell. get() throws
	 * NoSuchElementException when no such cell is shown, failing the test.
	 */
	private static DateCell cell(Parent popup, LocalDate date) {
		return popup.lookupAll(".day-cell").stream().map(DateCell.class::cast)
				.filter(cell -> date.equals(cell.getItem()) && !cell.getStyleClass().contains("previous-month")
						&& !cell.getStyleClass().contains("next-month"))
				.findFirst().get();
	}

	@Test
	void headerLabelOpensTheMonthsThenTheYearsPane() throws Exception {
		runFx(() -> {
			ITXDatePicker picker = new ITXDatePicker();
			picker.setValue(LocalDate.of(2024, 3, 10));
			show(new VBox(picker));
			picker.show();
			// The header is the spinner label of the month-year pane; the .date-picker-popup
			// StackPane holds the days, months and years panes at children 0, 1 and 2.
			ITXDatePickerContent popup = ((ITXDatePickerSkin) picker.getSkin()).getPopupContent();
			Label header = (Label) popup.lookup(".month-year-pane .spinner-label");
			javafx.scene.layout.StackPane panes = (javafx.scene.layout.StackPane) popup.lookup(".date-picker-popup");
			// The first click swaps to the months pane, child 1, and the header then shows only
			// the year.
			click(header, false);
			assertTrue(panes.getChildren().get(1).isVisible());
			assertEquals("2024", header.getText());
			// The second click moves up to the years pane, child 2; for 2024 the header shows the
			// span 2020 - 2030.
			click(header, false);
			assertTrue(panes.getChildren().get(2).isVisible());
			assertEquals("2020 - 2030", header.getText());
		});
	}

	@Test
	void daysAreLaidOutFromTheChosenFirstDayOfWeek() throws Exception {
		runFx(() -> {
			// Takes the day after the locale's first weekday, so the chosen start always differs
			// from the default; DayOfWeek.plus wraps, so a Monday-first locale gives Tuesday and a
			// Sunday-first one gives Monday.
			DayOfWeek first = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().plus(1);
			ITXDatePicker picker = new ITXDatePicker();
			picker.setFirstDayOfWeek(first);
			picker.setValue(LocalDate.of(2024, 9, 1));
			show(new VBox(picker));
			picker.show();
			ITXDatePickerContent popup = ((ITXDatePickerSkin) picker.getSkin()).getPopupContent();
			// The day-name cell in grid column 0 must carry the short name of the chosen day,
			// compared ignoring case.
			DateCell firstName = (DateCell) popup.lookupAll(".day-name-cell").stream()
					.filter(name -> GridPane.getColumnIndex(name) == 0).findFirst().get();
			assertTrue(firstName.getText().equalsIgnoreCase(first.getDisplayName(TextStyle.SHORT, Locale.getDefault())));
			LocalDate sunday = LocalDate.of(2024, 9, 1);
			// 1 September 2024 is a Sunday, value 7, so its cell must sit (7 - first + 7) % 7
			// columns from the left: column 5 when the week starts on Tuesday (2), column 6 when
			// it starts on Monday (1).
			assertEquals((sunday.getDayOfWeek().getValue() - first.getValue() + 7) % 7,
					GridPane.getColumnIndex(cell(popup, sunday)));
		});
	}

	@Test
	void pickerWithAHijrahChronologyTakesTheClickedDay() throws Exception {
		runFx(() -> {
			ITXDatePicker picker = new ITXDatePicker();
			// The calendar is drawn in the Hijrah chronology while the value stays a LocalDate;
			// clicking the cell of 20 March must give back exactly that date.
			picker.setChronology(HijrahChronology.INSTANCE);
			picker.setValue(LocalDate.of(2024, 3, 10));
			show(new VBox(picker));
			picker.show();
			ITXDatePickerContent popup = ((ITXDatePickerSkin) picker.getSkin()).getPopupContent();
			click(cell(popup, LocalDate.of(2024, 3, 20)), false);
			assertEquals(LocalDate.of(2024, 3, 20), picker.getValue());
		});
	}

	@Test
	void rangeFieldPicksBothEndsInTwoCalendars() throws Exception {
		// The field is built and shown in one FX call and the popup opened in a later one, with
		// waitForFx between them.
		ITXDatePickerField field = onFx(() -> {
			ITXDatePickerField range = new ITXDatePickerField();
			range.setDatePickerType(DatePickerType.RANGE);
			show(new VBox(range));
			return range;
		});
		waitForFx();
		runFx(() -> {
			field.show();
			ITXDatePickerContent popup = ((ITXDatePickerSkin) field.getField().getSkin()).getPopupContent();
			// In RANGE mode the first child of the .date-picker-popup node is an HBox holding two
			// calendars side by side.
			assertEquals(2, ((HBox) ((Parent) popup.lookup(".date-picker-popup")).getChildrenUnmodifiable().get(0))
					.getChildren().size());
			// Days of the current month are used because the test relies on a field with no value
			// opening its first calendar on the current month; otherwise cell would find nothing.
			LocalDate tenth = YearMonth.now().atDay(10);
			LocalDate third = YearMonth.now().atDay(3);
			// The later day is clicked first: the field must still store the earlier day as the
			// start and the later as the end, and close the popup after the second pick.
			click(cell(popup, tenth), false);
			click(cell(popup, third), false);
			assertEquals(third, field.getValue().getInitValue());
			assertEquals(tenth, field.getValue().getEndValue());
			assertFalse(field.getField().isShowing());
		});
	}

	@Test
	void replacedValueObjectNoLongerDrivesThePicker() throws Exception {
		runFx(() -> {
			ITXDatePicker picker = new ITXDatePicker();
			show(new VBox(picker));
			// The first value object is kept so it can be changed after being replaced; that
			// change must not reach the new object, which keeps its default of 4 March 2024.
			DatePickerValue old = picker.getDatePickerValue();
			DatePickerValue value = new DatePickerValue(null, null, LocalDate.of(2024, 3, 4));
			picker.setDatePickerValue(value);
			old.setDefaultValue(LocalDate.of(2024, 5, 6));
			assertEquals(LocalDate.of(2024, 3, 4), value.getDefaultValue());
		});
	}

	@Test
	void multiDatePickerAddsEachControlClickedDate() throws Exception {
		runFx(() -> {
			MultiDatePicker picker = new MultiDatePicker();
			picker.setValue(LocalDate.of(2024, 3, 4));
			show(new VBox(picker));
			picker.show();
			ITXDatePickerContent popup = ((ITXDatePickerSkin) picker.getSkin()).getPopupContent();
			// Control-clicks add dates to the selection, after the initial value of 4 March.
			click(cell(popup, LocalDate.of(2024, 3, 20)), true);
			click(cell(popup, LocalDate.of(2024, 3, 12)), true);
			// getDatesSelected keeps the order the dates were added (4, 20, 12), while the editor
			// lists the same dates sorted ascending in dd/MM/yyyy form.
			assertEquals(Arrays.asList(LocalDate.of(2024, 3, 4), LocalDate.of(2024, 3, 20), LocalDate.of(2024, 3, 12)),
					picker.getDatesSelected());
			assertEquals("04/03/2024, 12/03/2024, 20/03/2024", picker.getEditor().getText());
		});
	}

	@Test
	void speedDialFieldCompletesATypedDayAndMonth() throws Exception {
		runFx(() -> {
			ITXDatePickerField field = new ITXDatePickerField();
			// With DAY_MONTH_YEAR order the shortcut 7-2 reads as day 7 of month 2 and the missing
			// year becomes the current one; committing must set both the inner picker's value and
			// the field's value object.
			field.setFormatter(new SpeedDialDateITXFormatter(new DatePickerSpeedDial(SpeedDialDateOrder.DAY_MONTH_YEAR)));
			show(new VBox(field));
			field.getEditor().setText("7-2");
			field.getField().commitValue();
			// withMonth(2) first clamps a day past the end of February, then withDayOfMonth(7)
			// sets the day, so the expected date is valid on any day of the year.
			assertEquals(LocalDate.now().withMonth(2).withDayOfMonth(7), field.getField().getValue());
			assertEquals(LocalDate.now().withMonth(2).withDayOfMonth(7), field.getValue().getDefaultValue());
		});
	}

	@Test
	void monthPickerTakesATypedMonthAsItsFirstDay() throws Exception {
		runFx(() -> {
			ITXDatePicker picker = new ITXDatePicker();
			picker.setMonthPickerMode(true);
			show(new VBox(picker));
			picker.requestFocus();
			picker.getEditor().setText("03/2024");
			// Enter goes as a press and then a release to whatever holds focus after requestFocus,
			// as a real keystroke would; in month mode the text 03/2024 then commits as 1 March
			// 2024.
			for (EventType<KeyEvent> type : Arrays.asList(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
				Event.fireEvent(picker.getScene().getFocusOwner(), new KeyEvent(type, "", "", KeyCode.ENTER, false, false, false, false));
			}
			assertEquals(LocalDate.of(2024, 3, 1), picker.getValue());
		});
	}

	@Test
	void fieldWithoutRemoveButtonIsShown() throws Exception {
		runFx(() -> {
			ITXDatePickerField field = new ITXDatePickerField();
			// Without the remove button the field must still be laid out with a positive width,
			// and after setLabelWidth(100) its first GridPane must need more than 100 pixels.
			field.setRemoveButton(false);
			show(new VBox(field));
			assertTrue(field.getField().getScene() != null && field.getField().getWidth() > 0);
			field.setLabelWidth(100);
			assertTrue(find(field, GridPane.class).get(0).getMinWidth() > 100);
		});
	}

	@Test
	void dateTimePickerJoinsTheClickedDayAndTheTypedTime() throws Exception {
		runFx(() -> {
			ITXDateTimePicker picker = new ITXDateTimePicker();
			picker.setValue(LocalDate.of(2024, 3, 4));
			show(new VBox(picker));
			picker.show();
			ITXDateTimePickerSkin skin = (ITXDateTimePickerSkin) picker.getSkin();
			// The day comes from the calendar click and the time from the popup's time field;
			// committing the time must give 14 March 2024 at 09:30 on the date-time value object.
			click(cell(skin.getPopupContent(), LocalDate.of(2024, 3, 14)), false);
			skin.getPopupTimeField().getField().setText("09:30");
			skin.getPopupTimeField().commitValue();
			assertEquals(LocalDateTime.of(2024, 3, 14, 9, 30), picker.getDateTimePickerValue().getDefaultValue());
		});
	}

	@Test
	void dateTimeFieldValidatorReadsTheValueOfItsMode() throws Exception {
		// setShowErrorAfterFirstTimeFocused(false) lets the validator report before the field is
		// ever focused, so the empty field is invalid right after being shown.
		ITXEmptyValidator<Object> required = new ITXEmptyValidator<>("Obligatoria");
		required.setShowErrorAfterFirstTimeFocused(false);
		ITXDateTimePickerField field = onFx(() -> {
			ITXDateTimePickerField dateTime = new ITXDateTimePickerField();
			show(new VBox(dateTime));
			// The raw BaseValidator cast lets a validator typed for Object be set on the date-time
			// field.
			dateTime.setBaseValidator((BaseValidator) required);
			return dateTime;
		});
		waitForFx();
		runFx(() -> {
			assertTrue(field.isInvalid());
			// Setting the default value on the field's value object, not through the editor, must
			// be enough for the validator, checked in a later FX call after waitForFx.
			field.getValue().setDefaultValue(LocalDateTime.of(2024, 3, 14, 9, 30));
		});
		waitForFx();
		runFx(() -> assertFalse(field.isInvalid()));
	}
}
