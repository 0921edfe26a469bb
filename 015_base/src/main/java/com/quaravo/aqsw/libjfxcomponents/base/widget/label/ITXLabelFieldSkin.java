package com.quaravo.aqsw.libjfxcomponents.base.widget.label;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;

/**
 * Skin implementation with floating prompt over component field
 */
@Deprecated
public class ITXLabelFieldSkin extends ITXBaseFieldSkin<ITXLabelField> {

	/**
	 * Default constructor of skin
	 * 
	 * @param field toolkit component
	 */
	public ITXLabelFieldSkin(ITXLabelField field) {
		super(field);	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public BooleanBinding isFloatingLabel() {
		// The prompt floats whenever a label text is set or the field is required, regardless of
		// the value.
		return labelProperty().isEmpty().not().or(requiredProperty());
	}
}
