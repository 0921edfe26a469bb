/*
 * Skin for the multi-line field that keeps the base field skin's layout and only defines when the
 * label floats, observing the wrapped TextArea.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.TextArea;

public class ITXTextAreaFieldSkin extends ITXBaseFieldSkin<ITXTextAreaField> {


    public ITXTextAreaFieldSkin(ITXTextAreaField textAreaField) {
        super(textAreaField);
    }

    /** {@inheritDoc} */
    @Override
    public BooleanBinding isFloatingLabel() {
        TextArea field = getSkinnable().getField();
        // The result is (label text or required) and (prompt text, content or focus). A required
        // field with no label text still floats once it has content or focus.
        return labelProperty().isEmpty().not()
                .or(requiredProperty())
                .and(
                        (field.promptTextProperty().isEmpty().not()
                                .or(getSkinnable().isEmpty().not())
                                .or(field.focusedProperty()))
                );
    }
}
