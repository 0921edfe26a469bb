package com.quaravo.aqsw.libjfxcomponents.base.widget.message;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 *  A message panel with a title, an icon and content.
 *
 */
public class ITXMessagePanel extends Control {

	public static final String MESSAGE_PANEL_STYLE_CLASS = "itx-message-panel";

	public static final String ICON_STYLE_CLASS = "icon";

	public static final String INFO_ICON_STYLE_CLASS = "info";

	public static final String WARNING_ICON_STYLE_CLASS = "warning";

	public static final String ERROR_ICON_STYLE_CLASS = "error";

	public static final String NONE_ICON_STYLE_CLASS = "none";

	public static final String TITLE_LABEL_STYLE_CLASS = "title";

	public static final String CONTENT_LABEL_STYLE_CLASS = "content";

	/**
	 * The three properties are created on first access; the constructor calls every setter, so all
	 * three exist from construction onwards.
	 */
	private StringProperty title;
	private StringProperty content;
	private ObjectProperty<MessageType> messageType;

	/**
	 * The type picks the extra style class the skin puts on the icon label; NONE adds no extra
	 * class.
	 */
	public static enum MessageType {
		INFORMATION, WARNING, ERROR, NONE
	};

	/**
	 * Builds a new message panel.
	 *
	 * @param type
	 *            The type of the message.
	 */
	public ITXMessagePanel(MessageType type) {
		// Content and title default to empty strings, not null, because the skin calls isEmpty()
		// on the title text.
		this(type, "");
	}

	/**
	 * Builds a new message panel.
	 *
	 * @param type
	 *            The type of the message.
	 * @param message
	 *            The content of the message.
	 */
	public ITXMessagePanel(MessageType type, String message) {
		this(type, message, "");
	}

	/**
	 * Builds a new message panel.
	 *
	 * @param type
	 *            The type of the message.
	 * @param message
	 *            The content of the message.
	 * @param title
	 *            The title of the message.
	 */
	public ITXMessagePanel(MessageType type, String message, String title) {
		// The type must not be null when the skin is built, because the skin switches on it and a
		// switch on a null enum throws NullPointerException.
		setMessageType(type);
		setContent(message);
		setTitle(title);
		// This class is the CSS hook for the whole panel. The icon, title and content classes are
		// applied by the skin to its child labels.
		getStyleClass().add(MESSAGE_PANEL_STYLE_CLASS);
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXMessagePanelSkin(this);
	}

	/**
	 * The title property.
	 *
	 * @return property.
	 */
	public StringProperty titleProperty() {
		// Same lazy pattern as the other properties. Reading the title before any set returns
		// null.
		if (title == null) {
			title = new SimpleStringProperty();
		}
		return title;
	}

	/**
	 * Gets the title of the message.
	 *
	 * @return The title value.
	 */
	public String getTitle() {
		return titleProperty().get();
	}

	/**
	 * Set the title for the message.
	 *
	 * @param title
	 *            The title value.
	 */
	public void setTitle(String title) {
		titleProperty().set(title);
	}

	/**
	 * The content property.
	 *
	 * @return property.
	 */
	public StringProperty contentProperty() {
		if (content == null) {
			content = new SimpleStringProperty();
		}
		return content;
	}

	/**
	 * Gets the content of the message.
	 *
	 * @return The message content value.
	 */
	public String getContent() {
		return contentProperty().get();
	}

	/**
	 * Set the content for the message.
	 *
	 * @param message
	 *            The message content.
	 */
	public void setContent(String message) {
		contentProperty().set(message);
	}

	/**
	 * The message type property.
	 *
	 * @return property.
	 */
	public ObjectProperty<MessageType> messageTypeProperty() {
		if (messageType == null) {
			messageType = new SimpleObjectProperty<MessageType>();
		}
		return messageType;
	}

	/**
	 * Gets the message type.
	 *
	 * @return The message type value.
	 */
	public MessageType getMessageType() {
		return messageTypeProperty().get();
	}

	/**
	 * Set the type for message.
	 *
	 * @param messageType
	 *            The message type.
	 */
	public void setMessageType(MessageType messageType) {
		messageTypeProperty().set(messageType);
	}

}
