/*
 * Skin for the date-time picker field that places the field's typed editor in the same layout cell
 * as the wrapped picker and sends focus from the picker's own editor to it. Construction first
 * runs the base skin, then captures read-only views of the time formatter and the current-mode
 * value property, then rearranges the layout. When a remove button is shown it also sets a minimum
 * layout width.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import java.time.LocalDateTime;
import java.time.LocalTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.GridPane;

/**
 * Skin for {@link ITXDateTimePickerField}.
 */
public class ITXDateTimePickerFieldSkin extends ITXBaseFieldSkin<ITXDateTimePickerField> {

    private final ReadOnlyObjectProperty<TextFormatter<LocalTime>> timeFieldFormatter;
    private final ReadOnlyObjectProperty<ObjectProperty<LocalDateTime>> pickerTypeDateTimeValue;

    /**
     * Added to the remove button area's width to give the layout's minimum width.
     */
    private static final double MINIMUM_BASIC_WIDTH = 105;

    public ITXDateTimePickerFieldSkin(ITXDateTimePickerField datePickerField) {
        super(datePickerField);
        // The base skin constructor has already run at this point, so the base layout exists
        // before replaceEditors changes it.
        this.timeFieldFormatter = datePickerField.timeFieldFormatterProperty().getReadOnlyProperty();
        this.pickerTypeDateTimeValue = datePickerField.getField()
                .currentModeValueProperty()
                .getReadOnlyProperty();
        replaceEditors();
    }

    protected void replaceEditors() {
        // Whenever the picker's internal editor gains focus, focus is handed to the field's typed
        // editor, so the user types into the one that drives the model.
        this.getDateTimePicker().getField().getEditor().focusedProperty().addListener((ob, o, n) -> {
            if (n) {
                this.getDateTimePicker().getEditor().requestFocus();
            }
        });
        // The picker must have both a column and a row index set in the layout, since these
        // Integers are unboxed by GridPane.add.
        Integer columnIndex = GridPane.getColumnIndex(this.getDateTimePicker().getField());
        Integer rowIndex = GridPane.getRowIndex(this.getDateTimePicker().getField());
        // The editor is added to the picker's cell after the picker, so it is drawn on top of it.
        this.getLayout().add(this.getDateTimePicker().getEditor(), columnIndex, rowIndex, 1, 1);
        if (this.getDateTimePicker().isRemoveButton()) {
            this.getLayout().getChildren().get(2).toFront();
            // Example: a remove button area 24 pixels wide gives a minimum layout width of 24 +
            // 105 = 129, and it follows later width changes.
            this.getLayout().minWidthProperty().bind(this.getRemoveButtonArea().widthProperty().add(MINIMUM_BASIC_WIDTH));
            this.getRemoveButtonArea().getStyleClass().add("datepicker-remove-button");
        }
    }

    protected TextFormatter<LocalTime> getTimeFieldFormatter() {
        return timeFieldFormatter.get();
    }

    protected ObjectProperty<LocalDateTime> getPickerTypeDateTimeValue() {
        return this.pickerTypeDateTimeValue.get();
    }

    public ITXDateTimePickerField getDateTimePicker() {
        return this.getSkinnable();
    }
}
