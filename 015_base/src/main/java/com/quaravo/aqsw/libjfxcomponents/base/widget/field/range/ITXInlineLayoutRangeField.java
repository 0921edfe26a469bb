package com.quaravo.aqsw.libjfxcomponents.base.widget.field.range;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout.ITXInlineLayoutField;

/**
 * Inline widget view for {@link ITXRangeField}s.
 *
 * @param <T> Wrapped field type
 */
public class ITXInlineLayoutRangeField<T> extends ITXInlineLayoutField<ITXRangeField<T>> {

    /**
     * Contructor
     *
     * @param baseFieldSkin NAX base skin
     */
    public ITXInlineLayoutRangeField(ITXBaseFieldSkin<ITXRangeField<T>> baseFieldSkin) {
        super(baseFieldSkin);
    }

    /**
     * Configures the remove button.
     */
    @Override
    protected void configureRemoveButton() {

        // The range's remove-button flag is copied to both inner fields. It is copied rather than
        // bound, so later changes only take effect if this runs again.
        getSkinnable().getInitField().setRemoveButton(getSkinnable().isRemoveButton());
        getSkinnable().getEndField().setRemoveButton(getSkinnable().isRemoveButton());
    }

}
