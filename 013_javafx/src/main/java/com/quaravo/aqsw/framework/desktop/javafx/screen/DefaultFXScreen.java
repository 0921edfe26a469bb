/*
 * Screen base that tags its root with the fx-screen-content style class after the parent
 * constructor has stored the context and autowired the screen.
 */
package com.quaravo.aqsw.framework.desktop.javafx.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;

public abstract class DefaultFXScreen extends AbstractFXScreen {

    /**
     * Constructor
     *
     * @param screenContext
     */
    public DefaultFXScreen(final ScreenContext screenContext) {
        super(screenContext);
        getStyleClass().add(AbstractFXScreen.FX_SCREEN_CONTENT_CSS_CLASS);
    }

}
