package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

/**
 * Map the different kind of visualizations components with its correspondig VisualizationTemplate.
 * 
 *
 */
public enum PopOverVisualizationTemplateType {
    /**
     * Only two kinds of visualization exist: table and tree.
     */
    TABLE, TREE;
}
