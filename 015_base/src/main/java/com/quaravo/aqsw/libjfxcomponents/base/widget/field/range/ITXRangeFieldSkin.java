package com.quaravo.aqsw.libjfxcomponents.base.widget.field.range;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout.ITXInlineLayoutField;

/**
 * {@link ITXRangeField} skin implementation.
 *
 * @param <B> Range type
 */
public class ITXRangeFieldSkin<B> extends ITXBaseFieldSkin<ITXRangeField<B>> {

    /**
     * Contructor.
     *
     * @param baseFieldControl NAX base control.
     */
    public ITXRangeFieldSkin(ITXRangeField<B> baseFieldControl) {
        super(baseFieldControl);
    }

    /**
     * Overridden to return a {@link ITXInlineLayoutRangeField}
     *
     * @return {@link ITXInlineLayoutRangeField}
     */
    @Override
    protected ITXInlineLayoutField<ITXRangeField<B>> getITXInlineLayoutField() {
        // Returns a new range-specific layout on each call. That layout passes the remove-button
        // setting on to the initial and end fields.
        return new ITXInlineLayoutRangeField<>(this);
    }
}
