/*
 * Skin for the single-line text field that takes its layout from the base field skin and only
 * supplies the rule for when the label floats above the input.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.text;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.TextField;

public class ITXTextFieldSkin extends ITXBaseFieldSkin<ITXTextField> {


    public ITXTextFieldSkin(ITXTextField textField) {
        super(textField);
    }


    /** {@inheritDoc} */
    @Override
    public BooleanBinding isFloatingLabel() {
        TextField field = getSkinnable().getField();
        // The label floats only when there is label text or the field is required, and also prompt
        // text, content or focus is present; for example, a labelled, empty, unfocused field with
        // no prompt gives false until it gains focus.
        return labelProperty().isEmpty().not()
                .or(requiredProperty())
                .and(
                        (field.promptTextProperty().isEmpty().not()
                                .or(getSkinnable().isEmpty().not())
                                .or(field.focusedProperty()))
                );
    }
}
