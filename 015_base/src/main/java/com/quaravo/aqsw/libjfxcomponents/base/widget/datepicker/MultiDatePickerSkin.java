/*
 * Skin for MultiDatePicker that keeps the editor text and the selected-dates list matched in both
 * directions. ENTER parses the editor's comma-separated text with the control's converter and
 * replaces the list with the pieces that parse. A change to the list, the value or the popup's
 * showing state rewrites the editor from the list.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.DatePicker;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

public class MultiDatePickerSkin extends ITXDatePickerSkin {
	public MultiDatePickerSkin(final DatePicker control) {
		super(control);

		// On ENTER the comma-separated editor text replaces the selected dates
		((ComboBoxBase) this.getSkinnable()).addEventFilter(KeyEvent.ANY, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {

				// The filter listens for KeyEvent.ANY, so both the press and the release of ENTER
				// pass this check, and the list is rebuilt with the same content each time.
				if (!event.getCode().equals(KeyCode.ENTER)) {
					return;
				}

				String text = getEditor().getText(); 

				// Each piece keeps its surrounding spaces, so "a, b" gives "a" and " b". Whether a
				// padded piece parses is up to the converter.
				String[] split = text.split(",");

				StringConverter<LocalDate> stringConverter = getConverter();

				List<LocalDate> parsed = new ArrayList<>();

				for (String string : split) {
					LocalDate date = stringConverter.fromString(string);

					// Pieces for which the converter returns null are skipped instead of being
					// added.
					if (date != null) {
						parsed.add(date);
					}
				}

				((MultiDatePicker) getSkinnable()).getDatesSelected().clear();
				((MultiDatePicker) getSkinnable()).getDatesSelected().addAll(parsed);
			}
		});

		final MultiDatePicker multiDatePicker = (MultiDatePicker) getSkinnable();

		multiDatePicker.getDatesSelected().addListener(new ListChangeListener<LocalDate>() {
			@Override
			public void onChanged(javafx.collections.ListChangeListener.Change<? extends LocalDate> c) {
				updateEditorText();
			}
		});

		// DatePickerSkin writes the single value into the editor when the value changes or the
		// popup closes, so the comma-separated text is written again after it.
		registerChangeListener(multiDatePicker.valueProperty(), e -> updateEditorText());
		registerChangeListener(multiDatePicker.showingProperty(), e -> updateEditorText());
	}

	/**
	 * Writes the sorted selected dates into the editor, joined with ", ".
	 */
	private void updateEditorText() {
		StringConverter<LocalDate> stringConverter = getConverter();

		List<LocalDate> dates = new ArrayList<>(((MultiDatePicker) getSkinnable()).getDatesSelected());
		// Sorts a copy, so the control's own list keeps the order in which dates were selected.
		Collections.sort(dates);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < dates.size(); i++) {
			final String string = stringConverter.toString(dates.get(i));

			sb.append(string);
			// The separator goes only between entries, so one date gives no trailing comma and an
			// empty list gives an empty editor.
			if (i < dates.size() - 1) {
				sb.append(", ");
			}
		}

		getEditor().setText(sb.toString());
	}

	/**
	 * Supplies no click handler for the normal calendar. Day clicks are handled by the cell
	 * filters that MultiDatePicker installs.
	 */
	@Override
	public EventHandler<MouseEvent> getEventMouseClickedNormalCalendar() {
		return null;
	}

}
