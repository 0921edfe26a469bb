/*
 * Extends the visualization extractor so each source item can also report its child items.
 */
package com.quaravo.aqsw.libjfxcomponents.base.utils.extractor;

import java.util.List;

public interface HierarchicalVisualizationDataExtractor<T> extends VisualizationDataExtractor<T> {

    List<T> getChildren(T source);

}
