/*
 * Skin for the label field that reuses the base field skin, overriding only the floating-label
 * binding.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.label;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;

/**
 * {@link ITXLabelField} skin implementation.
 */
public class ITXLabelFieldSkin extends ITXBaseFieldSkin<ITXLabelField> {

    /**
     * Constructor.
     *
     * @param baseFieldControl ITX label field
     */
    public ITXLabelFieldSkin(ITXLabelField baseFieldControl) {
        super(baseFieldControl);
    }

    @Override
    public BooleanBinding isFloatingLabel() {
        // True when the label text is non-empty or the field is required, so an empty required
        // field still floats.
        return labelProperty().isEmpty().not().or(requiredProperty());
    }
}
