package com.quaravo.aqsw.libjfxcomponents.base.widget.template;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for visualization templates implementations.
 * <p>
 * Extending this class you can implement behavior applied to an specific
 * visualizations like {@link ListView}, {@link TreeTableView} ...
 * 
 * <p>
 * 
 * @param <T>
 *            The domain object managed by this template
 * @see VisualizationTemplate
 */
public abstract class AbstractVisualizationTemplate<T> implements VisualizationTemplate<T> {

    // Constructor parameters
    protected final VisualizationDataExtractor<T> extractor;

    // ..............................................................................................
    // Delegates. Assigned when the visualization is created.
    /** The creator's delegate. */
    protected VisualizationTemplateDelegate<T> delegate;

    // The data handled by the visualization
    protected List<T> data;

    // ..............................................................................................
    /**
     * Default constructor.
     * 
     * @param extractor
     *            The {@link VisualizationDataExtractor} used by this template
     */
    public AbstractVisualizationTemplate(VisualizationDataExtractor<T> extractor) {
        // The extractor is final, so subclasses that need a narrower type cast it rather than
        // replace it.
        this.extractor = extractor;
    }

    // ..............................................................................................
    @Override
    public void addDelegate(VisualizationTemplateDelegate<T> delegate) {
        // Only one delegate is kept; each call replaces the one set before.
        this.delegate = delegate;
    }

    // ..............................................................................................
    /**
     * Gets the data handled by the visualization.
     * 
     * @return A copy of the visualization data
     */
    public List<T> getData() {
        // A new list is returned, so callers cannot change the stored one; data starts null, so
        // calling this before setData throws NullPointerException.
        return new ArrayList<>(data);
    }

    /**
     * Sets the data handled by the visualization.
     * 
     * @param data
     *            The visualization data
     */
    public void setData(List<T> data) {
        // The caller's list itself is stored, not a copy, so later changes to it show up in
        // getData.
        this.data = data;
    }

    // ..............................................................................................
    /**
     * Gets the data extractor.
     * 
     * @return The {@link VisualizationDataExtractor} used by the template
     */
    public VisualizationDataExtractor<T> getExtractor() {
        return extractor;
    }
}
