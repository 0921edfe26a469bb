package com.quaravo.aqsw.libjfxcomponents.base.widget.field.text;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXInputField;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;

/**
 * Componente que define un campo de texto. Tiene diferentes estados en función del componente
 * que lo alberga o de las acciones realizadas sobre los mismos. Esto se consigue a traves de las
 * CSS por lo que hay que tener esto en cuenta a la hora de diseñar la aplicación.
 */
public class ITXTextField extends ITXInputField<TextField, String> {

    /** {@inheritDoc} */
    @Override
    protected TextField createField() {
        // Assigned to field as well as returned, because the delegates below read field directly
        // instead of calling getField().
        field = new TextField();
        return field;
    }

    /**
     * Returns the content of this TextInputControl.
     *
     * @return The content of this TextInputControl.
     */
    public CharSequence getCharacters(){
        return field.getCharacters();
    }

    /**
     * These accessors return the inner TextField's own properties, so anything bound to them is
     * bound to the inner control.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
        return field.onActionProperty();
    }

    public EventHandler<ActionEvent> getOnAction() {
        return field.getOnAction();
    }

    public void setOnAction(final EventHandler<ActionEvent> value) {
        field.setOnAction(value);
    }

    public ObjectProperty<Pos> alignmentProperty() {
        return field.alignmentProperty();
    }

    public Pos getAlignment() {
        return field.getAlignment();
    }

    public void setAlignment(final Pos value) {
        field.setAlignment(value);
    }

    /** {@inheritDoc} */
    @Override
    protected Skin<?> createDefaultSkin() {
        // The skin decides when the label floats, from the inner field's prompt text, focus and
        // content.
        return new ITXTextFieldSkin(this);
    }
}
