/*
 * Pop-over whose content is asked of a delegate and cast to a pane of ColumnInfo items; with no
 * delegate the content is null. The delegate is stored before initialize() is called, so content
 * built during initialization can already reach it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;

public class ColumnVisibilityPopOver extends AbstractPopOver<ColumnInfo> {
	
	private final ITXExtensionPopOverDelegate delegate;

    public ColumnVisibilityPopOver(ITXExtensionPopOverOptions options, ITXExtensionPopOverDelegate delegate) {
    	super(options);
        this.delegate = delegate;
        initialize();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected VisualizationTemplatePane<ColumnInfo> configurePopOverContent() {
    	if (delegate != null) {
    		// The cast to VisualizationTemplatePane is checked at run time, so a delegate node of
    		// any other type throws ClassCastException here.
    		return (VisualizationTemplatePane<ColumnInfo>) delegate.createPopOverContent();
    	}
    	
    	return null;
    }
	
}
