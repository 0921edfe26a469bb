/*
 * Pop-over that takes its content node straight from a delegate, with no cast or wrapping; a null
 * delegate gives null content. The delegate is stored before initialize() runs in the constructor,
 * so content created during initialization sees it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverOptions;

import javafx.scene.Node;

public class DefaultExtensionPopOver extends ITXExtensionPopOver {
	
	private final ITXExtensionPopOverDelegate delegate;

    public DefaultExtensionPopOver(ITXExtensionPopOverOptions options, ITXExtensionPopOverDelegate delegate) {
    	super(options);
        this.delegate = delegate;
        initialize();
    }
    
    @Override
    protected Node configurePopOverContent() {
        return delegate != null ? delegate.createPopOverContent() : null;
    }

}
