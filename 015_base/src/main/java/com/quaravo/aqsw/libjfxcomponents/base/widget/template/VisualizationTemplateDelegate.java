package com.quaravo.aqsw.libjfxcomponents.base.widget.template;

/**
 * Interface used to provide some additional functionality to the creator 
 * of a certain visualization component. 
 * <p>
 * Your class should extend this interface to use it. The necessary 
 * methods to be overrided will be invoked by your template.
 */
public interface VisualizationTemplateDelegate<T> {

    /**
     * Method that will be invoked when the user selects a new item.
     * 
     * @param item The current selected item
     * @param isSelected Indicates if the item is now selected
     */
    public void onSelectedItem(T item, boolean isSelected);
}
