/*
 * Extends ITXDatePicker so that more than one date can be selected. A custom day cell gives the
 * "selected" style class to the picker value and to every date in the selected list. Ctrl-clicks
 * and non-primary clicks toggle a day in the list. A new value that is not yet in the list
 * replaces the whole list with that single date. MultiDatePickerSkin draws the control.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Skin;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class MultiDatePicker extends ITXDatePicker {
	private static final String STYLE_SELECTED = "selected";

	/**
	 * The list sits inside a property so that setDatesSelected can swap in a new list object.
	 * Listeners attached to the old list are not carried over to the new one.
	 */
	private final ObjectProperty<ObservableList<LocalDate>> datesSelectedProperty = new SimpleObjectProperty<>(FXCollections.observableArrayList());

	public MultiDatePicker() {
		super();

		setDayCellFactory(new Callback<DatePicker, DateCell>() {
			@Override
			public DateCell call(final DatePicker dp) {
				final DateCell dc = new DateCell() {
					@Override
					public void updateItem(LocalDate item, boolean empty) {
						super.updateItem(item, empty);

						// Cells are reused as the month changes, so the style is added or removed
						// on every update instead of only ever being added.
						if ((getValue() != null && getValue().equals(item)) || getDatesSelected().contains(item)) {
							if (!getStyleClass().contains(STYLE_SELECTED)) getStyleClass().add(STYLE_SELECTED);
						} else {
							getStyleClass().remove(STYLE_SELECTED);
						}
					}
				};

				dc.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						// Plain primary clicks and clicks on the current value keep the default behaviour
						if ((!event.isControlDown() && event.getButton() == MouseButton.PRIMARY) || dc.getItem().equals(getValue())) {
							return;
						}

						// Toggles the day. For example, a Ctrl-click on the 3rd adds it to the
						// list and a second Ctrl-click removes it, and this cell's style changes
						// at once.
						if (!datesSelectedProperty().get().contains(dc.getItem())) {
							getDatesSelected().add(dc.getItem());
							dc.getStyleClass().add(STYLE_SELECTED);
						} else {
							getDatesSelected().remove(dc.getItem());
							dc.getStyleClass().remove(STYLE_SELECTED);
						}

						// Consuming the event in the filter keeps the click from reaching the
						// cell's normal handling, so the picker value stays as it was.
						event.consume();
					}
				});

				return dc;
			}
		});

		valueProperty().addListener(new ChangeListener<LocalDate>() {
			@Override
			public void changed(ObservableValue<? extends LocalDate> ov, LocalDate oldValue, LocalDate newValue) {
				// A value already in the list leaves the list as it is. Otherwise the list becomes
				// that one date: for example, a list [2nd, 5th] and a new value on the 7th gives
				// [7th]. A null value leaves the list unchanged.
				if (newValue != null && !getDatesSelected().contains(newValue)) {
					getDatesSelected().setAll(newValue);
				}
			}
		});

	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new MultiDatePickerSkin(this);
	}

	public ObservableList<LocalDate> getDatesSelected() {
		return datesSelectedProperty().get();
	}

	/**
	 * FXCollections copies the given list into a new observable list, so later changes to the
	 * argument do not reach the picker.
	 */
	public void setDatesSelected(List<LocalDate> datesSelected) {
		datesSelectedProperty().set(FXCollections.observableArrayList(datesSelected));
	}

	public final ObjectProperty<ObservableList<LocalDate>> datesSelectedProperty() {
		return datesSelectedProperty;
	}
}
