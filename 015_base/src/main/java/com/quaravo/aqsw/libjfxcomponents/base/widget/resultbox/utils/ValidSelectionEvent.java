package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils;

import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ITXResultBox;

import javafx.event.ActionEvent;

/**
 * Fired by a result box with the text the user typed, for an input the box accepts as a valid
 * selection.
 */
public class ValidSelectionEvent<T> extends ActionEvent {

    private static final long serialVersionUID = 20121107L;
    private final ITXResultBox<T> itxResultBox;
    private final String userInputText;

    /**
     * Constructs an event with the specified source object.
     *
     * @param source
     *            the object where the event originated
     * @param userInputText
     *            the text entered by the user
     */
    public ValidSelectionEvent(final ITXResultBox<T> source, final String userInputText) {
	// The event target is null. The source is also kept as a typed field, so getSource can return
	// it without a cast.
	super(source, null);
	this.itxResultBox = source;
	this.userInputText = userInputText;
    }

    public String getUserInputText() {
	return userInputText;
    }

    /**
     * Narrows the return type to the result box that fired the event.
     */
    @Override
    public ITXResultBox<T> getSource() {
	return itxResultBox;
    }
}
