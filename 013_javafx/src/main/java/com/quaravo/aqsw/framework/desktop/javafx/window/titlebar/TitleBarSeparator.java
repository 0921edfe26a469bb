/*
 * A vertical Separator tagged with its own style class, so stylesheets can style title bar
 * dividers apart from other separators.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window.titlebar;

import javafx.geometry.Orientation;
import javafx.scene.control.Separator;

/**
 * Separador para el título.
 */
public class TitleBarSeparator extends Separator {

    /**
     * Constructor.
     */
    public TitleBarSeparator() {
        super(Orientation.VERTICAL);
        // This class is added alongside the Separator's default style classes.
        getStyleClass().add("title-bar-separator");
    }

}
