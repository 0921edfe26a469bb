package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import javafx.scene.Node;
import javafx.scene.image.Image;

/**
 * The Interface ITXContextHelpInfo.
 */
public interface ITXContextHelpInfo
{

    /**
     * Gets the context help title.
     *
     * @return the context help title
     */
    public String getContextHelpTitle();

    /**
     * Gets the context help content.
     *
     * @return the context help content
     */
    public String getContextHelpContent();

    /**
     * Gets the context help image.
     *
     * @return the context help image
     */
    public Image getContextHelpImage();

    /**
     * Checks if is context help.
     *
     * @return true, if is context help
     */
    public boolean isContextHelp();

    /**
     * Gets the context help node source.
     *
     * @return the context help node source
     */
    public Node getContextHelpNodeSource();
}
