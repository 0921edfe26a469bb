/*
 * Builds the root container for an application window: a StackPane carrying the "layout" style
 * class, at identity scale, with its minimum size left for JavaFX to compute from its children.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;

import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class DefaultFXAppWindow extends AbstractAppWindow {
    /**
     * Style class added to the root pane so stylesheets can target it.
     */
    public static final String CSS_CLASS = "layout";

    public DefaultFXAppWindow(final ScreenContext screenContext, final ScreenKey screenKey) {
        super(screenContext, screenKey);
    }

    @Override
    public Pane buildMainContainer() {
        final Pane containerPane = new StackPane();
        containerPane.setScaleY(1D);
        containerPane.setScaleX(1D);
        // -1 is Region.USE_COMPUTED_SIZE, so the minimum follows the content rather than being
        // fixed.
        containerPane.setMinWidth(-1D);
        containerPane.setMinHeight(-1D);
        containerPane.getStyleClass().add(CSS_CLASS);
        return containerPane;
    }
}
