package com.quaravo.aqsw.libjfxcomponents.base.widget.message;

import java.util.function.Consumer;

import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

/**
 * ITX default skin for the ITXMessagePanel control.
 */
public class ITXMessagePanelSkin extends SkinBase<ITXMessagePanel> {

	/**
	 * Creates a new message panel skin.
	 *
	 * @param control
	 *            The behavior control.
	 */
	public ITXMessagePanelSkin(ITXMessagePanel control) {
		super(control);
		configureLayout();
		// A later change of the type, title or content builds the layout again from the new values.
		Consumer<ObservableValue<?>> rebuild = observable -> {
			getChildren().clear();
			configureLayout();
		};
		registerChangeListener(control.messageTypeProperty(), rebuild);
		registerChangeListener(control.titleProperty(), rebuild);
		registerChangeListener(control.contentProperty(), rebuild);
	}

	/**
	 * Initialize layout behavior.
	 */
	protected void configureLayout() {
		// The layout has two columns. Column 0 holds the icon across both rows; column 1 holds the
		// title in row 0 and the content in row 1.
		GridPane rootPane = new GridPane();
		Label messageIcon = createIconLabel(getSkinnable().getMessageType());
		Label messageTitle = createTitleLabel(getSkinnable().getTitle());
		// The type, title and content are read each time the layout is built.
		Pane messageContent = createContentLabel(getSkinnable().getContent());

		// The factory methods are protected and can be overridden, so each result is null-checked
		// and a missing part is left out of the grid.
		if (messageIcon != null) {
			rootPane.getChildren().add(messageIcon);
			GridPane.setConstraints(messageIcon, 0, 0, 1, 2, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.NEVER,
					new Insets(10));
		}
		if (messageContent != null) {
			rootPane.getChildren().add(messageContent);
			GridPane.setConstraints(messageContent, 1, 1, 1, 1, HPos.CENTER, VPos.CENTER, Priority.ALWAYS,
					Priority.ALWAYS, new Insets(10));
		}
		if (messageTitle != null) {
			// The title is shown only while its text is non-empty. The listener watches the
			// label's own text, not the control's title property.
			messageTitle.textProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue != null && !messageTitle.getText().isEmpty()) {
					rootPane.getChildren().add(messageTitle);
				} else {
					rootPane.getChildren().remove(messageTitle);
				}
			});

			// A null or empty title leaves row 0 empty.
			if (messageTitle.getText() != null && !messageTitle.getText().isEmpty()) {
				rootPane.getChildren().add(messageTitle);
			}

			// The constraints are set even when the title is not yet in the grid, so they already
			// apply if the listener adds it later.
			GridPane.setConstraints(messageTitle, 1, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.NEVER,
					new Insets(5, 0, 5, 0));
		}
		getChildren().add(rootPane);
	}

	/**
	 * Create a message title label.
	 *
	 * @param title
	 *            The string title of the label.
	 * @return The message title label.
	 */
	protected Label createTitleLabel(String title) {
		Label _titleLabel = new Label(title);
		_titleLabel.setAlignment(Pos.CENTER);
		_titleLabel.getStyleClass().add(ITXMessagePanel.TITLE_LABEL_STYLE_CLASS);
		return _titleLabel;
	}

	/**
	 * Create a message content label.
	 *
	 * @param content
	 *            The string message of the label.
	 * @return The message content label.
	 */
	protected Pane createContentLabel(String content) {
		Label _contentLabel = new Label(content);
		_contentLabel.getStyleClass().add(ITXMessagePanel.CONTENT_LABEL_STYLE_CLASS);
		HBox contentContainer = new HBox();
		contentContainer.setAlignment(Pos.CENTER);
		contentContainer.getChildren().add(_contentLabel);
		return contentContainer;
	}

	/**
	 * Create a message icon label.
	 *
	 * @param iconType
	 *            The icon type of the label.
	 * @return The message icon label.
	 */
	protected Label createIconLabel(ITXMessagePanel.MessageType iconType) {
		Label iconLabel = new Label();
		iconLabel.getStyleClass().add(ITXMessagePanel.ICON_STYLE_CLASS);
		// NONE and any other value keep only the base icon class.
		switch (iconType) {
		case INFORMATION:
			iconLabel.getStyleClass().add(ITXMessagePanel.INFO_ICON_STYLE_CLASS);
			break;
		case WARNING:
			iconLabel.getStyleClass().add(ITXMessagePanel.WARNING_ICON_STYLE_CLASS);
			break;
		case ERROR:
			iconLabel.getStyleClass().add(ITXMessagePanel.ERROR_ICON_STYLE_CLASS);
			break;
		case NONE:
		default:
			break;
		}
		return iconLabel;
	}

}
