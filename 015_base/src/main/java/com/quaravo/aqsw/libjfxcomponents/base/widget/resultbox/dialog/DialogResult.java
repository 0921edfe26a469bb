package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Result of the {@link ResultBoxDialog}: the items selected when the dialog was closed.
 */
public class DialogResult<T> {

    private final Collection<T> selected;

    /**
     * The selection is copied, so later changes to the dialog's selection don't reach the result.
     */
    public DialogResult(Collection<T> selected) {
        this.selected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
    }

    public Collection<T> getSelected() {
        return selected;
    }
}
