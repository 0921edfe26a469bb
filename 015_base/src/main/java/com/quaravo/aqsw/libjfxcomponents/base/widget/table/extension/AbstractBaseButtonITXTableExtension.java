/*
 * Builds one button as a table extension: buildExtension asks the subclass for the button and its
 * tooltip, adds the shared style class, sets the tooltip only while the tooltip property is
 * unbound, then calls the listener hook. The built button is stored, so getExtensionButton returns
 * null until buildExtension has run and the last built button after that. A subclass that returns
 * a null button gets no style, tooltip or listeners, and buildExtension returns null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Tooltip;

public abstract class AbstractBaseButtonITXTableExtension<B extends ButtonBase, C extends ITXAbstractTableView> extends ITXTableBaseExtension<C> {

    private B extButton;

    /** The Constant DEFAULT_EXTENSION_BUTTON_STYLE_CLASS. */
    protected static final String DEFAULT_EXTENSION_BUTTON_STYLE_CLASS = "ext-button";

    @Override
    public Node buildExtension() {
        extButton = buildExtensionButton();
        if (extButton != null) {
            extButton.getStyleClass().add(DEFAULT_EXTENSION_BUTTON_STYLE_CLASS);

            Tooltip tip = buildExtensionButtonTooltip();
            // Calling set on a bound JavaFX property throws, so a bound tooltip is kept and the
            // built one is dropped.
            if (tip != null && !extButton.tooltipProperty().isBound()) {
                extButton.setTooltip(tip);
            }

            installExtensionButtonListeners(extButton);
        }
        return extButton;

    }

    protected void installExtensionButtonListeners(B button) {
        //Child class can override
    }

    /**
     * Getter for property 'extButton'.
     *
     * @return value for property 'extButton'.
     */
    public B getExtensionButton() {
        return extButton;
    }

    @Override
    public boolean isDelegateLayoutOnExtension() {
        return false;
    }

    protected abstract B buildExtensionButton();

    protected abstract Tooltip buildExtensionButtonTooltip();
}
