/*
 * An image node placed over a help-enabled control. When clicked, it asks its callback for a
 * PopOver for the stored help info and shows it anchored at the item. If the PopOver's content is
 * an ITXContextHelpPane, the item first copies the title, content and image into it and rebuilds
 * its layout. The callback decides whether each click gets a new PopOver or a reused one.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import org.controlsfx.control.PopOver;

import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

/**
 * The Class ITXContextHelpItem.
 */
public class ITXContextHelpItem extends ImageView
{
    /**
     * This class sets no image in code, so the icon must come from the stylesheet rules for this
     * style class.
     */
    private static final String STYLE_CLASS = "itx-context-help-item";
    protected ITXContextHelpInfo contextHelpInfo;
    private final Callback<ITXContextHelpInfo, PopOver> contextHelpPopupCallback;

    /**
     * Instantiates a new ITX context help item.
     *
     * @param contextHelpPopupCallback
     *            the context help popup callback
     * @param contextHelpInfo
     *            the context help info
     */
    public ITXContextHelpItem(final Callback<ITXContextHelpInfo, PopOver> contextHelpPopupCallback,
            final ITXContextHelpInfo contextHelpInfo)
    {
        getStyleClass().add(STYLE_CLASS);
        this.contextHelpInfo = contextHelpInfo;
        this.contextHelpPopupCallback = contextHelpPopupCallback;

        // Handlers are installed last, after both fields are set, because they read the fields.
        configure();
    }

    /**
     * Configure.
     */
    protected void configure()
    {
        setOnMouseExited(h -> {
        });

        setOnMouseClicked(h -> {
            PopOver popOver = contextHelpPopupCallback.call(contextHelpInfo);
            // The callback may return a PopOver that was filled for another item, so the pane is
            // refilled and doLayout rebuilds its children on every click.
            if (popOver.getContentNode() instanceof ITXContextHelpPane)
            {
                ITXContextHelpPane helpPane = (ITXContextHelpPane) popOver.getContentNode();
                helpPane.setTitle(contextHelpInfo.getContextHelpTitle());
                helpPane.setContent(contextHelpInfo.getContextHelpContent());
                helpPane.setImage(contextHelpInfo.getContextHelpImage());
                helpPane.doLayout();

            }

            popOver.show((Node) h.getSource());
        });
    }
}
