package com.quaravo.aqsw.libjfxcomponents.base.widget.template;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;

/**
 * Hierarchical visualization template base implementation.
 * <p>
 * Extending this class you can implement behavior applied to hierarchical
 * visualizations.
 * 
 * <p>
 * 
 * @param <T>
 *            The domain object managed by this template
 * @see VisualizationTemplate
 */
public abstract class AbstractHierarchyVisualizationTemplate<T> extends AbstractVisualizationTemplate<T> {

    /**
     * Default constructor.
     * 
     * @param extractor
     *            The {@link HierarchicalVisualizationDataExtractor} used by this template
     */
    public AbstractHierarchyVisualizationTemplate(HierarchicalVisualizationDataExtractor<T> extractor) {
        // Only a hierarchical extractor is accepted here, which is what lets getDataExtractor cast
        // the inherited field back to that type.
        super(extractor);
    }

    /**
     * Abstract method used to customize the hierarchical child that matches
     * with the generic passed.
     * 
     * @param child
     *            The child to customize
     */
    public abstract <C> void customizeChild(C child);

    // ..............................................................................................
    /**
     * Gets the data extractor.
     * 
     * This abstract class casts the internal extractor to use it as a
     * {@link HierarchicalVisualizationDataExtractor}.
     * 
     * @return The {@link HierarchicalVisualizationDataExtractor} used by the template
     */
    public HierarchicalVisualizationDataExtractor<T> getDataExtractor() {
        // This unchecked cast holds because the field is final and this class's only constructor
        // stores a HierarchicalVisualizationDataExtractor in it.
        return (HierarchicalVisualizationDataExtractor<T>) extractor;
    }
}
