/*
 * Hyperlink marked with the itx-link-button style class that also carries context-help data. It
 * exposes a title, content, an image and an on/off flag through ITXContextHelpInfo, and names
 * itself as the help source.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpInfo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.image.Image;

/**
 * Enlace con estilo, para ser usado en la aplicación
 *
 */
public class ITXLinkButton extends Hyperlink implements ITXContextHelpInfo {

    public ITXLinkButton() {
        // Delegates with null text, so both constructors go through the same initialization.
        this(null);
    }

    public ITXLinkButton(String text) {
        super();
        this.setText(text);
        initialize();
    }

    protected void initialize() {
        // setAll replaces Hyperlink's own default class, so only itx-link-button remains and rules
        // written for the default class no longer match; a subclass that overrides initialize
        // should call super to keep this class.
        getStyleClass().setAll(DEFAULT_STYLE_CLASS);
    }

    /**
     * Atributos que abstrae la logica del contextHelp
     */
    private final StringProperty contextHelpTitle = new SimpleStringProperty();

    /**
     * The help properties are created with the object and start empty, so these getters return
     * null until a value is set.
     */
    public StringProperty contextHelpTitleProperty() {
        return contextHelpTitle;
    }

    @Override
    public String getContextHelpTitle() {
        return contextHelpTitle.get();
    }

    public void setContextHelpTitle(String title) {
        this.contextHelpTitle.set(title);
    }

    private final StringProperty contextHelpContent = new SimpleStringProperty();

    public StringProperty contextHelpContentProperty() {
        return contextHelpContent;
    }

    @Override
    public String getContextHelpContent() {
        return contextHelpContent.get();
    }

    public void setContextHelpContent(String content) {
        this.contextHelpContent.set(content);
    }

    private final ObjectProperty<Image> contextHelpImage = new SimpleObjectProperty<Image>();

    public ObjectProperty<Image> contextHelpImageProperty() {
        return contextHelpImage;
    }

    public final void setContextHelpImage(Image value) {
        contextHelpImage.set(value);
    }

    @Override
    public Image getContextHelpImage() {
        return contextHelpImage.get();
    }

    /**
     * Help stays disabled until it is set to true.
     */
    private final BooleanProperty contextHelp = new SimpleBooleanProperty(false);

    private static final String DEFAULT_STYLE_CLASS = "itx-link-button";

    public BooleanProperty contextHelpProperty() {
        return contextHelp;
    }

    @Override
    public boolean isContextHelp() {
        return contextHelp.get();
    }

    public final void setContextHelp(boolean value) {
        contextHelp.set(value);
    }

    @Override
    public Node getContextHelpNodeSource() {
        // The link itself is the node reported as the help source.
        return this;
    }

}
