package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import org.controlsfx.control.PopOver;

import javafx.scene.control.Control;
import javafx.scene.layout.GridPane;

/**
 * Interface that all layouted field must implemente.
 */
public interface ITXLayoutFieldManager<T extends ITXBaseField<? extends Control, ? extends Object>> {

    /**
     * Configure layout.
     *
     * @return the grid pane
     */
    GridPane configureLayout();
    
    /**
     * Update children if necessary.
     */
    void updateChildren();
    
    /**
     * Connect this class with bindable properties.
     */
    void registerPropertiesBinding();
    
    /**
     * Show a error pop over window.
     *
     * @param errorPopOver
     *            the error pop over element
     */
    void showErrorPopOver(final PopOver errorPopOver);
    
}
