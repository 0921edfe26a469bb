package com.quaravo.aqsw.framework.desktop.javafx.window.titlebar;

import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;

/**
 * Implementación de {@link TitleBar} basada en JavaFx.
 * 
 * 
 * 
 */
public interface FXTitleBar extends TitleBar {

    /**
     * Establece el delegate para la ayuda.
     * 
     * @param helpDelegate
     *            delegate para la ayuda
     */
    void setHelpPaneDelegate(final HelpPaneDelegate helpDelegate);

}
