/*
 * Date range control made of two inline typed date inputs, one for the init date and one for the
 * end date, both bound to a shared DatePickerValue. It is built either from a TextFormatter or
 * from a StringConverter, and each input is created with whichever of the two is available,
 * formatter first. Each input's clear also nulls its side of the shared value. It keeps a
 * reference to the date picker field it belongs to and swaps the base range style class for its
 * own.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.range.ITXRange;

import java.time.LocalDate;

import javafx.beans.property.Property;
import javafx.scene.control.Skin;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public class RangeEditors extends ITXRange<LocalDate, DatePickerValue> {

    /**
     * Prompt texts of the two inputs, looked up once through the resource bundle when the class
     * loads.
     */
    public static final String INIT_NAME_TEXT = ResourceBundleUtils.getI18nText("Desde");
    public static final String END_NAME_TEXT = ResourceBundleUtils.getI18nText("Hasta");
    /**
     * Owning date picker field, stored as given and only handed back by the getter.
     */
    private final ITXDatePickerField itxDatePickerField;

    public RangeEditors(ITXDatePickerField itxDatePickerField, TextFormatter<LocalDate> formatter, DatePickerValue value) {
        super(formatter, value);
        this.itxDatePickerField = itxDatePickerField;
    }

    public RangeEditors(ITXDatePickerField itxDatePickerField, StringConverter<LocalDate> converter, DatePickerValue value) {
        super(converter, value);
        this.itxDatePickerField = itxDatePickerField;
    }

    public ITXDatePickerField getITXDatePickerField() {
        return this.itxDatePickerField;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The predicate is true when the end date is before the init date; for example an end date
        // one day earlier than the init date gives true, while equal dates give false.
        setEndFieldSmallerPredicate((end, init) -> end.isBefore(init));
        // The base range style class is replaced so range-editors styles apply instead.
        getStyleClass().remove("itx-range");
        getStyleClass().add("range-editors");
    }

    public void removeRangeEditors() {
        // Disposes the current skin; a skin must already be set, since getSkin is not checked for
        // null.
        this.getSkin().dispose();
    }

    @Override
    protected ITXTypedInputField<LocalDate> createInitField() {
        // A formatter for the init field takes precedence; the converter is used only when no
        // formatter is set. Both variants behave the same apart from the text conversion.
        ITXTypedInputField<LocalDate> initField;
        if (this.getFormatterInitField() != null) {
            initField = new ITXTypedInputField<LocalDate>(this.getFormatterInitField()) {

                @Override
                public void clear() {
                    // Besides clearing the text, the shared value's init date is set to null, so
                    // the model empties even if no binding carries the cleared text.
                    super.clear();
                    RangeEditors.this.getValue().setInitValue(null);
                }

                @Override
                protected Property<LocalDate> getFieldValueProperty() {
                    // Ties this input to the init side of the shared range value.
                    return RangeEditors.this.getValue().initValueProperty();
                }
            };
        } else {
            initField = new ITXTypedInputField<LocalDate>(this.getInitConverter()) {

                @Override
                public void clear() {
                    super.clear();
                    RangeEditors.this.getValue().setInitValue(null);
                }

                @Override
                protected Property<LocalDate> getFieldValueProperty() {
                    return RangeEditors.this.getValue().initValueProperty();
                }
            };
        }
        // Inline layout with the prompt text as the only label.
        initField.setITXLayout(ITXLayout.INLINE);
        initField.setPromptText(INIT_NAME_TEXT);
        return initField;
    }

    @Override
    protected ITXTypedInputField<LocalDate> createEndField() {
        // Mirrors createInitField for the end side: formatter first, converter otherwise, and
        // clear also sets the end value to null.
        ITXTypedInputField<LocalDate> endField;
        if (this.getFormatterEndField() != null) {
            endField = new ITXTypedInputField<LocalDate>(this.getFormatterEndField()) {

                @Override
                public void clear() {
                    super.clear();
                    RangeEditors.this.getValue().setEndValue(null);
                }

                @Override
                protected Property<LocalDate> getFieldValueProperty() {
                    // Ties this input to the end side of the shared range value.
                    return RangeEditors.this.getValue().endValueProperty();
                }
            };
        } else {
            endField = new ITXTypedInputField<LocalDate>(this.getEndConverter()) {

                @Override
                public void clear() {
                    super.clear();
                    RangeEditors.this.getValue().setEndValue(null);
                }

                @Override
                protected Property<LocalDate> getFieldValueProperty() {
                    return RangeEditors.this.getValue().endValueProperty();
                }
            };
        }
        endField.setITXLayout(ITXLayout.INLINE);
        endField.setPromptText(END_NAME_TEXT);
        return endField;
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new RangeEditorsSkin(this);
    }
}
