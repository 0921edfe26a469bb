/*
 * Skin for the check box field that marks the control with the check pseudo-class and floats the
 * label whenever the label text is non-empty or the field is required.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.check;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.css.PseudoClass;

public class ITXCheckBoxFieldSkin extends ITXBaseFieldSkin<ITXCheckBoxField> {

    public ITXCheckBoxFieldSkin(ITXCheckBoxField checkBoxField) {
        super(checkBoxField);
        pseudoClassStateChanged(PseudoClass.getPseudoClass("check"), true);
    }

    @Override
    public BooleanBinding isFloatingLabel() {
        return labelProperty().isEmpty().not()
                .or(requiredProperty());
    }
}
