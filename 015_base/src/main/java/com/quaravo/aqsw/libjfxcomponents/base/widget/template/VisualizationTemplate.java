package com.quaravo.aqsw.libjfxcomponents.base.widget.template;

import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;

/**
 * Visualization templates allow to separate the implementation of some new
 * visualization components from any final widget.
 * <p>
 * To include some new visualization components you only need to extend this
 * class and implement the necessary behavior and apply it into the widget.
 * 
 * <p>
 * 
 * @param <T>
 *            The domain object managed by this template
 */
public interface VisualizationTemplate<T> {

    /**
     * Method used to build the visualization.
     * <p>
     * The visualization will represent or handle the data passed.
     * 
     * @param choices The list of choices
     * @return The new visualization
     */
    public Node buildNode(List<T> choices);

    /**
     * Gets the current visualization selection.
     * 
     * @return The current selection
     */
    public List<T> getSelection();

    /**
     * Sets a specific selection for the current visualization.
     * 
     * @param selection The selection to set
     */
    public void setSelection(Collection<T> selection);

    /** Selects all the items represented by the visualization. */
    public void selectAll();

    /** Swaps the visualization current selection */
    public void swapSelection();

    /* ........................................................................................ */
    /**
     * Adds some new {@link VisualizationTemplateDelegate} to execute additional
     * functions on the visualization creation process.
     * 
     * @param delegate An instance of {@link VisualizationTemplateDelegate} to execute additional
     *            functionality
     */
    public void addDelegate(VisualizationTemplateDelegate<T> delegate);

    // ........................................................................................
    /**
     * Filters the data of the visualization with some filters text passed.
     * @param filters A list of strings with the information used to filter
     * @throws UnsupportedOperationException If the visualization extends a {@link VisualizationTemplate}
     *          that doesn't support filter behavior.  
     */
    public void filter(List<String> filters);
    
    /**
     * Boolean property that indicates if the filter is case sensitive.
     * @return the property indicating the case sensitive
     * @throws UnsupportedOperationException If the visualization extends a {@link VisualizationTemplate}
     *          that doesn't support filter behavior.
     */
    public BooleanProperty caseSensitive();

    /**
     * Sets the selection mode for this visualization.
     * 
     * @param selectionMode An instance of {@link SelectionMode}
     * @throws UnsupportedOperationException If the visualization extends a {@link VisualizationTemplate}
     *          that doesn't support selectable behavior.
     */
    public void setSelectionMode(SelectionMode selectionMode);
    
    /**
     * Defines if the visualization should execute advanced filtering.
     * 
     * @return Defines if the visualization should execute advanced filtering
     * @throws UnsupportedOperationException If the visualization extends a {@link VisualizationTemplate}
     *          that doesn't support filter behavior.
     */
    public BooleanProperty advancedFiltering();
}
