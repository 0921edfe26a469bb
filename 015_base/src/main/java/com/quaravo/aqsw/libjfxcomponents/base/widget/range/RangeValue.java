package com.quaravo.aqsw.libjfxcomponents.base.widget.range;

import javafx.beans.property.ObjectProperty;

/**
 * Class that encapsulates an Object type Pair, representing the value of an ITXDatePickerRange Component.
 * 
 * @param <B> Object type to manage
 */
public interface RangeValue<B> {
	/**
	 * Getter of the initValue property: Represents the start of the range in the ITXDatePickerRange.
	 * @return the initValue property of the component
	 */
	ObjectProperty<B> initValueProperty();

	/**
	 * Getter for the attribute initValue.
	 * @return Object attribute for the component
	 */
	B getInitValue();

	/**
     * Setter for the attribute initValue.
     * @param initValue value of a Object type.
     */
	void setInitValue(B initValue);

	/**
	 * Getter of the endValue property: Represents the end of the range in the ITXDatePickerRange.
	 * @return the endValue property of the component
	 */
	ObjectProperty<B> endValueProperty();

	/**
	 * Getter for the attribute endValue.
	 * @return Object attribute for the component
	 */
	B getEndValue();

	/**
     * Setter for the attribute endValue.
     * @param endValue value of a Object type.
     */
	void setEndValue(B endValue);

	/**
     * Functionality to clear the values of the RangeValue object assigning to the initValueProperty and endValueProperty the null value.
     */
	void clear();
}
