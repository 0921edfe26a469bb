package com.quaravo.aqsw.libjfxcomponents.base.utils.selectable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Base bean of the rows that can be selected with a check box.
 */
public class SelectableBean {

    /** Whether the bean is selected. */
    private final BooleanProperty selected = new SimpleBooleanProperty(this, "selected", false);

    /**
     * @return the property that tells whether the bean is selected.
     */
    public BooleanProperty selectedProperty() {
        return selected;
    }

    /**
     * @return whether the bean is selected.
     */
    public boolean getSelected() {
        return selected.get();
    }

    /**
     * @param selected
     *            whether the bean is selected.
     */
    public void setSelected(final boolean selected) {
        this.selected.set(selected);
    }

}
