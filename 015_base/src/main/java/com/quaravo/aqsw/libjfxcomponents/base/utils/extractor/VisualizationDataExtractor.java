/*
 * Contract for turning a source item into display text and an identifier.
 */
package com.quaravo.aqsw.libjfxcomponents.base.utils.extractor;

public interface VisualizationDataExtractor<T> {

    String getRepresentation(T source);
    
    <K> K getId(T source);

}
