package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public interface ITXExtensionPopOverDelegate {	
	
	/**
	 * Crea y devuelve el contenido del popover 
	 * @return Node	
	 */
    default Node createPopOverContent() {
    	// Implementers that do not override this still get a non-null, empty node.
    	return new StackPane();
    }


    

}
