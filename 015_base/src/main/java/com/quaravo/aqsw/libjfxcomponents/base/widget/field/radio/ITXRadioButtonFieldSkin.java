/*
 * Skin for the radio button field built on the base field skin; it tags itself with the check
 * pseudo-class, floats the label the same way as the label field skin, and returns no remove
 * button pane.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.radio;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.css.PseudoClass;
import javafx.scene.layout.StackPane;

/**
 * {@link ITXRadioButtonField} skin implementation.
 */
public class ITXRadioButtonFieldSkin extends ITXBaseFieldSkin<ITXRadioButtonField> {
    /**
     * Constructor.
     *
     * @param radioButtonField Parent ITX conrol
     */
    public ITXRadioButtonFieldSkin(ITXRadioButtonField radioButtonField) {
        super(radioButtonField);
        // Set once at construction so stylesheets can target radio fields through the check
        // pseudo-class.
        this.pseudoClassStateChanged(PseudoClass.getPseudoClass("check"), true);
    }

    @Override
    public BooleanBinding isFloatingLabel() {
        return labelProperty().isEmpty().not().or(requiredProperty());
    }

    @Override
    public StackPane createRemoveButtonPane() {

        // It must never create the remove button.
        return null;
    }
}
