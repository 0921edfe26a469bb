package com.quaravo.aqsw.libjfxcomponents.base.widget.field;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Control;

/**
 * A class that represents a base field that can be implemented in the library.
 *
 * @param <T> the value control  *
 * @param <B> the base value
 */
public interface BaseField<T extends Control, B> {


    /**
     * This method returns {@link Control}
     *
     * @return {@link T extends Control}
     */
    public T getField();

    /**
     * This method calls to "clear()" to control to clear the field.
     */
    public void clear();

    /**
     * This method returns the value property.
     *
     * @return: property of type {@link B}.
     */
    public ObjectProperty<B> valueProperty();

    /**
     * This method returns the value from the value property.
     *
     * @return: value of the {@link BaseField}
     */
    public B getValue();

    /**
     * This method sets the value to the value property.
     *
     * @param value: value of the {@link BaseField}
     */
    public void setValue(B value);

}
