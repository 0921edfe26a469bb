/*
 * Wraps a JavaFX CheckBox as a field whose Boolean value is the check box's selected property. The
 * wrapper creates the CheckBox itself and keeps it in the inherited field. It forwards text and
 * indeterminate state straight to that CheckBox, and ITXCheckBoxFieldSkin renders it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.check;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Skin;

public class ITXCheckBoxField extends ITXBaseField<CheckBox, Boolean> {

    /**
     * Cached negation of the selected property, built on the first isEmpty call once the CheckBox
     * exists, so later calls return the same binding instead of creating a new one each time.
     */
    private BooleanBinding emptyCheckBox;

    @Override
    public void clear() {
        // Before createField has assigned the CheckBox, clearing does nothing; afterward it
        // unchecks the box, which makes the value read false.
        if (field != null) {
            field.setSelected(false);
        }
    }

    @Override
    public BooleanBinding isEmpty() {
        if (field != null) {
            if (emptyCheckBox == null) {
                emptyCheckBox = field.selectedProperty().not();
            }
            return emptyCheckBox;
        }
        // Callers get null instead of a binding while no CheckBox exists yet.
        return null;
    }

    public void fire() {
        // Unlike clear and isEmpty, this and the delegators below dereference field without a null
        // check, so createField must already have run.
        field.fire();
    }

    @Override
    protected CheckBox createField() {
        // The CheckBox is both stored in the inherited field and returned; the null checks above
        // and every delegator read it from that field.
        field = new CheckBox();
        return field;
    }

    @Override
    protected Property<Boolean> getFieldValueProperty() {
        return field.selectedProperty();
    }

    public StringProperty textProperty() {
        return field.textProperty();
    }

    public void setText(String value) {
        textProperty().setValue(value);
    }

    public String getText() {
        return textProperty().getValue();
    }

    public BooleanProperty allowIndeterminateProperty() {
        return field.allowIndeterminateProperty();
    }

    public void setAllowIndeterminate(boolean value) {
        field.setAllowIndeterminate(value);
    }

    public boolean isAllowIndeterminate() {
        return field.isAllowIndeterminate();
    }

    public BooleanProperty indeterminateProperty() {
        return field.indeterminateProperty();
    }

    public void setIndeterminate(boolean value) {
        field.setIndeterminate(value);
    }

    public boolean isIndeterminate() {
        return field.isIndeterminate();
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXCheckBoxFieldSkin(this);
    }

    @Override
    public Boolean getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(Boolean value) {
        super.setValue(value);
    }
}
