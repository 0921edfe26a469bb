/*
 * Skin for the typed input field that keeps the base field skin's layout and only defines when the
 * label floats, using the field's own emptiness test.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.TextField;

public class ITXTypedInputFieldSkin<T> extends ITXBaseFieldSkin<ITXTypedInputField<T>> {

    public ITXTypedInputFieldSkin(ITXTypedInputField<T> textField) {
        super(textField);
    }

    /** {@inheritDoc} */
    @Override
    public BooleanBinding isFloatingLabel() {
        // Raw casts reach the inner TextField and the typed isEmpty binding through the skinnable.
        TextField field = (TextField) ((ITXTypedInputField) getSkinnable()).getField();
        // Emptiness comes from the typed field's binding, which looks at both the text and the
        // value, so a set value keeps the label floating even when the text is "".
        return labelProperty().isEmpty().not()
                .or(requiredProperty())
                .and(
                        (field.promptTextProperty().isEmpty().not()
                                .or(((ITXTypedInputField) getSkinnable()).isEmpty().not())
                                .or(field.focusedProperty()))
                );
    }
}
