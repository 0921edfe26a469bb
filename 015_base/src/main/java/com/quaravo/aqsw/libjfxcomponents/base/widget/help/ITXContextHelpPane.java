package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * The Class ITXContextHelpPane.
 */
public class ITXContextHelpPane extends VBox
{

    /**
     * These are plain fields, not properties. Changing them does not update the view until
     * doLayout() runs.
     */
    private String title;
    private String content;
    private Image image;
    private static final String STYLE_CLASS = "itx-context-help-pane";

    /**
     * Instantiates a new ITX context help pane.
     */
    public ITXContextHelpPane()
    {
        getStyleClass().add(STYLE_CLASS);
    }

    /**
     * Do layout.
     */
    protected void doLayout()
    {
        // Children are cleared first because a shared pane is rebuilt on each click. Without this,
        // title and content rows would pile up.
        getChildren().clear();
        createTitle();
        createCenterContent();
    }

    /**
     * Creates the title.
     */
    protected void createTitle()
    {
        HBox rowTitle = new HBox();
        // This is bound to the pane width so that the wrapping label breaks lines within the pane.
        rowTitle.prefWidthProperty().bind(widthProperty());
        rowTitle.getStyleClass().add(STYLE_CLASS + "-title");

        Label titleLabel = new Label(getTitle());
        titleLabel.setWrapText(true);
        titleLabel.getStyleClass().add(STYLE_CLASS + "-title-label");

        rowTitle.getChildren().add(titleLabel);

        Separator separator = new Separator(Orientation.HORIZONTAL);
        getChildren().addAll(rowTitle, separator);

    }

    /**
     * Creates the center content.
     */
    protected void createCenterContent()
    {
        HBox rowContent = new HBox();
        rowContent.prefWidthProperty().bind(widthProperty());
        rowContent.getStyleClass().add(STYLE_CLASS + "-content");

        Label labelContent = new Label(getContent());
        labelContent.setWrapText(true);
        labelContent.getStyleClass().add(STYLE_CLASS + "-content-label");
        // The image is optional. When present, it is shown as the label's graphic beside the text.
        if (getImage() != null)
        {
            labelContent.setGraphic(new ImageView(getImage()));
        }
        rowContent.getChildren().add(labelContent);

        getChildren().addAll(rowContent);

    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title
     *            the new title
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param content
     *            the new content
     */
    public void setContent(final String content)
    {
        this.content = content;
    }

    /**
     * Gets the image.
     *
     * @return the image
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Sets the image.
     *
     * @param image
     *            the new image
     */
    public void setImage(final Image image)
    {
        this.image = image;
    }

}
