/*
 * Modal window that uses the same StackPane root as the application window and an empty VBox as
 * its content. Each constructor passes the parent window, and optionally the modality and the
 * autoSize flag, straight to AbstractModalWindow, which decides how they are applied.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Window;

public class DefaultFXModalWindow extends AbstractModalWindow {

    public static final String CSS_CLASS = "layout";

    public DefaultFXModalWindow(final Window parentWindow, final Modality modality) {
        super(parentWindow, modality);
    }

    public DefaultFXModalWindow(final Window parentWindow) {
        super(parentWindow);
    }

    public DefaultFXModalWindow(final Window parentWindow, final Modality modality, final boolean autoSize) {
        super(parentWindow, modality, autoSize);
    }

    @Override
    public Pane buildMainContainer() {
        final Pane containerPane = new StackPane();
        containerPane.setScaleY(1D);
        containerPane.setScaleX(1D);
        // Both minimums use USE_COMPUTED_SIZE (-1), so the pane shrinks only as far as its
        // children allow.
        containerPane.setMinWidth(-1D);
        containerPane.setMinHeight(-1D);
        containerPane.getStyleClass().add(CSS_CLASS);
        return containerPane;
    }

    @Override
    public Node doCreateContent() {
      return new VBox();
    }
}
