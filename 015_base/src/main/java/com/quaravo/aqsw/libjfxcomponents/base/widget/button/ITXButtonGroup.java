/*
 * Segmented group of toggle buttons marked with the itx-button-group style class; the buttons come
 * from strings, from existing ToggleButtons, or are added later.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

import org.controlsfx.control.SegmentedButton;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ToggleButton;

/**
 *  Colección de botones, agrupados, para ser usados en la aplicación, con un
 *  estilo FX concreto.
 */
public class ITXButtonGroup extends SegmentedButton {
    
    private static final String DEFAULT_STYLE_CLASS = "itx-button-group";
    
    public ITXButtonGroup() {
        super();
        initialize();
    }
    
    /**
     * A null list gives an empty group; otherwise each string becomes one ToggleButton, in list
     * order, added both to the displayed buttons and to the group's toggle group.
     */
    public ITXButtonGroup (ObservableList<String> options) {
        super();
        if (options != null) {
            ObservableList<ToggleButton> buttons = FXCollections.observableArrayList();
            options.stream().forEach((String option) -> {
                buttons.add(createToggleButton(option));
            });
            super.getButtons().addAll(buttons);
            this.getToggleGroup().getToggles().addAll(buttons);
        }
        initialize();
    }
    
    public ITXButtonGroup(ToggleButton... buttons) {
        super(buttons);
        initialize();
    }
    
    /**
     * add keeps any classes already present, unlike ITXLinkButton, which replaces them.
     */
    protected void initialize() {
        getStyleClass().add(DEFAULT_STYLE_CLASS);
    }
    
    private ToggleButton createToggleButton(String text) {
        return new ToggleButton(text);
    }
}
