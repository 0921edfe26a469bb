/*
 * A standalone button that opens the help pane. On each press it builds a new ITXHelpPane, hands
 * it the current delegate if one is set, and shows it in a new non-detachable PopOver anchored
 * under the button. The delegate is read when the button is pressed, so setting it after
 * initialization still affects later presses.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ButtonType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;
import org.controlsfx.control.PopOver;

/**
 * The button to show the help pane.
 *
 */
public class ITXHelpButton extends ITXButton
{
    private static final String STYLE_CLASS = "itx-help-button";

    /**
     * The help pane delegate.
     */
    protected HelpPaneDelegate helpPaneDelegate;

    @Override
    protected void initialize()
    {
        super.initialize();

        setText(ResourceBundleUtils.getI18nText("help.button.text"));
        setType(ButtonType.STANDALONE);
        // setAll replaces every style class the superclass added, leaving only this button's own
        // class.
        getStyleClass().setAll(new String[] { STYLE_CLASS });
        // Keeps the button from shrinking below its preferred size, so the translated label is not
        // truncated.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setOnAction(action -> {

            // Nothing is kept between presses, so each press shows a freshly built pane.
            final ITXHelpPane helpPane = new ITXHelpPane();
            if (helpPaneDelegate != null)
            {
                helpPane.setDelegate(helpPaneDelegate);
            }
            PopOver popOver = new PopOver(helpPane);
            popOver.setDetachable(false);
            popOver.setAnimated(true);
            popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
            popOver.show(this);
        });
    }

    /**
     * Gets the help pane delegate.
     *
     * @return the helpPaneDelegate
     */
    public HelpPaneDelegate getHelpPaneDelegate()
    {
        return helpPaneDelegate;
    }

    /**
     * Sets the help pane delegate.
     *
     * @param helpPaneDelegate
     *            the helpPaneDelegate to set
     */
    public void setHelpPaneDelegate(final HelpPaneDelegate helpPaneDelegate)
    {
        this.helpPaneDelegate = helpPaneDelegate;
    }

}
