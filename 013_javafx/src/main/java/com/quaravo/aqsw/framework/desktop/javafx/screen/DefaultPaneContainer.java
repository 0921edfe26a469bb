package com.quaravo.aqsw.framework.desktop.javafx.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.Container;

import javafx.scene.layout.Pane;

/**
 * Implementación por defecto de ScreenContainer que utiliza un Pane como
 * contenedor.
 */
public class DefaultPaneContainer implements Container {

    private final Pane container;

    /**
     * Constructor
     *
     * @param container
     */
    public DefaultPaneContainer(final Pane container) {
        this.container = container;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getContainer() {
        // The caller picks T without any check. A mismatched type fails with ClassCastException
        // where the result is assigned.
        return (T) this.container;
    }

}
