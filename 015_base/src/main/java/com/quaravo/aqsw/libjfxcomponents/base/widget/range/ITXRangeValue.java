package com.quaravo.aqsw.libjfxcomponents.base.widget.range;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Class that encapsulates an Object type Pair, representing the value of an ITXDatePickerRange Component.
 * 
 * @param <B> Object type to manage
 */
public class ITXRangeValue<B> implements RangeValue<B> {

    /**
	 * Attribute that represents the start range value to manage
	 */
    private final ObjectProperty<B> initValue = new SimpleObjectProperty<>();

    /**
	 * Attribute that represents the end range value to manage
	 */
    private final ObjectProperty<B> endValue = new SimpleObjectProperty<>();

    /**
     * Default constructor for the RangeValue with null values.
     */
    public ITXRangeValue() {
        super();
    }

    /**
     * Constructor for the RangeValue.
     * @param initValue start date of the range.
     * @param endValue end date of the range.
     */
    public ITXRangeValue(B initValue, B endValue){
        super();
        // Values go through the overridable setters, so a subclass override of setInitValue or
        // setEndValue also applies during construction.
        setInitValue(initValue);
        setEndValue(endValue);
    }

    /** {@inheritDoc} */
    @Override
    public ObjectProperty<B> initValueProperty() {
        return initValue;
    }

    /** {@inheritDoc} */
    @Override
    public B getInitValue() {
        return initValueProperty().get();
    }

    /** {@inheritDoc} */
    @Override
    public void setInitValue(B initValue) {
        this.initValueProperty().set(initValue);
    }

    /** {@inheritDoc} */
    @Override
    public ObjectProperty<B> endValueProperty() {
        return endValue;
    }

    /** {@inheritDoc} */
    @Override
    public B getEndValue() {
        return this.endValueProperty().get();
    }

    /** {@inheritDoc} */
    @Override
    public void setEndValue(B endValue) {
        this.endValueProperty().set(endValue);
    }

    /** {@inheritDoc} */
    @Override
    public void clear(){
        // The start is cleared before the end, so a listener on the start property still sees the
        // old end value when it fires.
        this.setInitValue(null);
        this.setEndValue(null);
    }
}
