package com.quaravo.aqsw.libjfxcomponents.base.widget.field.radio;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleGroup;

/**
 * Base field for {@link RadioButton}.
 */

public class ITXRadioButtonField extends ITXBaseField<RadioButton, Boolean> {

    /**
     * Empty value for checked box.
     */
    private BooleanBinding emptyRadioButton;

    @Override
    protected RadioButton createField() {
        // Assigns the inherited field as well as returning it, because the methods below read
        // field directly.
        field = new RadioButton();
        return field;
    }

    @Override
    public void clear() {
        // Clearing means deselecting the button. Before the button exists, clear does nothing.
        if (field != null) {
            field.setSelected(false);
        }
    }

    @Override
    public BooleanBinding isEmpty() {
        // "Empty" means not selected. The binding is built once and cached, and it is null until
        // the button exists.
        if (field != null) {
            if (emptyRadioButton == null) {
                emptyRadioButton = field.selectedProperty().not();
            }
            return emptyRadioButton;
        }
        return null;
    }

    /**
     * {@link RadioButton#fire()};
     */
    public void fire() {
        // There is no null guard here, so the button must already exist.
        field.fire();
    }

    /**
     * {@link RadioButton#setUserData} delegation method
     *
     * @param value Value to set in the user data
     */
    @Override
    public void setUserData(Object value) {
        // The data is stored on the wrapped RadioButton itself, which is the toggle a ToggleGroup
        // reports as selected. It can therefore be read from the group's selection.
        field.setUserData(value);
    }

    /**
     * {@link RadioButton#getUserData} delegation method
     *
     * @return The user data
     */
    public Object getUserData() {
        return field.getUserData();
    }

    /**
     * Creates a field value property used in validations.
     *
     * @return property
     */
    @Override
    protected Property<Boolean> getFieldValueProperty() {
        // The Boolean value of this field mirrors the selected state of the button.
        return field.selectedProperty();
    }

    /**
     * Wrapped Radiobutton methods
     */

    /**
     * @return RadioButton text property
     */
    public StringProperty textProperty() {
        return field.textProperty();
    }

    /**
     * Set radiobutton text.
     *
     * @param text Text to set in the radiobutton
     */
    public void setText(String text) {
        textProperty().setValue(text);
    }

    /**
     * @return radiobutton text
     */
    public String getText() {
        return textProperty().getValue();
    }

    /**
     * @return Property containing the {@code ToggleGroup}
     */
    public ObjectProperty<ToggleGroup> toggleGroupProperty() {
        return getField().toggleGroupProperty();
    }

    /**
     * Sets the toggle group.
     *
     * @param value New value
     */
    public void setToggleGroup(ToggleGroup value) {
        getField().setToggleGroup(value);
    }

    /**
     * @return Toggle group
     */
    public ToggleGroup getToggleGroup() {
        return getField().getToggleGroup();
    }

    /**
     * Indicates whether this {@code ToggleButton} is selected or not.
     */
    @Deprecated
    public boolean isSelected() {
        // These deprecated accessors use the same selected property that getFieldValueProperty
        // exposes.
        return getField().isSelected();
    }

    /**
     * Sets a value indicating whether this {@code ToggleButton} is selected or not.
     *
     * @param value New selection state.
     */
    @Deprecated
    public void setSelected(boolean value) {
        getField().setSelected(value);
    }

    /**
     * A boolean value representing the selection state, {@code true} if it's selected else {@code false}.
     *
     * @return Property containing the selection state.
     */
    @Deprecated
    public BooleanProperty selectedProperty() {
        return getField().selectedProperty();
    }

    /**
     * Callback to use wrapped {@link RadioButton#onActionProperty()}
     *
     * @return wrapped property.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
        return field.onActionProperty();
    }

    /**
     * Set action handler.
     *
     * @param value Event Handler.
     */
    public void setOnAction(EventHandler<ActionEvent> value) {
        field.setOnAction(value);
    }

    /**
     * @return The action handler attached to the field
     */
    public EventHandler<ActionEvent> getOnAction() {
        return field.getOnAction();
    }

    /**
     * Creates the default skin for this field.
     *
     * @return skin
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXRadioButtonFieldSkin(this);
    }

    /**
     * @return The value of the control
     */
    @Override
    public Boolean getValue() {
        return super.getValue();
    }

    /**
     * @param value Value to set in the control
     */
    @Override
    public void setValue(Boolean value) {
        super.setValue(value);
    }

}
