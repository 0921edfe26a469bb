package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

/**
 * Define the operations to have a expandable table row
 * 
 */
public interface ExpandableContainer {

    /**
     * Gets if is expanded a row or not.
     * 
     * @return the expanded
     */
    public boolean isExpanded();

    /**
     * Sets if is expanded a row or not.
     * 
     * @param expanded the expanded to set
     */
    public void setExpanded(boolean expanded);
}
