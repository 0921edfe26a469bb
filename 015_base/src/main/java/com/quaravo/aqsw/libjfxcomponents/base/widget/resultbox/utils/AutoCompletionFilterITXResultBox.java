/*
 * Wires auto-completion onto a result box's filter field. It copies the filter field, the inner
 * result box, the filter converter and the items into the base class, then builds and configures a
 * binding there.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils;

import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ITXResultBox;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.control.textfield.ITXAutoCompletionBinding;

/**
 * The Class AutoCompletionFilterITXResultBox.
 *
 * @param <T>
 *            the generic type
 */
public class AutoCompletionFilterITXResultBox<T> extends AbstractAutoCompletionITXResultBox<T> {

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.AbstractAutoCompletionITXResultBox#
     * configureAutoCompletion(com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ITXResultBox)
     */
    @Override
    public void configureAutoCompletion(final ITXResultBox<T> itxResultBox) {
	setItxResultBox(itxResultBox);
	setItxTextField(itxResultBox.getFilterField());
	setResultBox(itxResultBox.getField());
	setConverter(itxResultBox.getFilterConverter());
	setItems(itxResultBox.getItems());
	// Must follow the setters, since building reads the text field, converter and items, plus the
	// result box's selection mode and width.
	final ITXAutoCompletionBinding<T> autoCompletionBinding = builITXdAutoCompletion();
	configureITXAutoCompletion(autoCompletionBinding);
    }
}
