package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util;

import javafx.animation.FadeTransition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Fades a node in or out. Only the opacity of the node is animated: its visible property is left
 * alone (it may be bound), and the state shown is kept here.
 */
public class VisibleFadeTransition {

    private static final Duration FADE_DURATION = Duration.millis(350);

    private final FadeTransition fadeTransition;

    private boolean visible = true;

    public VisibleFadeTransition(Node node) {
        this.fadeTransition = new FadeTransition(FADE_DURATION, node);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Fades the node from its current opacity to fully opaque (true) or fully transparent (false).
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        fadeTransition.stop();
        fadeTransition.setFromValue(fadeTransition.getNode().getOpacity());
        fadeTransition.setToValue(visible ? 1.0 : 0.0);
        fadeTransition.play();
    }
}
