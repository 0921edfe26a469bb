package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter.SelectedItemsCounterSkin;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * This is a {@link javafx.scene.control.Skin} class for the {@link ResultBox} class, responsible for the rendering of the visual representation
 * of the class (UI) and the interactivity of the user with it. It contains the default rendering for the control itself,
 * its layout and the control sizing logic.
 *
 *@param <T> the object value managed by the {@link ResultBox}
 **/
public class ResultBoxSkin<T> extends SelectedItemsCounterSkin<T, ResultBox<T>> {

	/**
	 * The pane that contains the button that opens the dialog
	 */
	private StackPane searchButtonPane;
	
	/**
	 * The CSS style of the button that opens the dialog
	 */
	private static final String SEARCH_BUTTON_STYLE = "search-button";
	
	
	protected ResultBoxSkin(ResultBox<T> resultBox) {
		
		super(resultBox);	
	}

	/**
	 * Method that builds the button that opens the dialog to search or modify the value
	 */
	protected void createSearchButton() {
		Button sb = new Button();
		// The graphic is read once here; later changes to imageSearchButtonProperty do not reach
		// this button.
		sb.setGraphic(imageSearchButtonProperty().get());
		sb.setOnAction(getSkinnable()::onSearchButtonClicked);
		sb.getStyleClass().setAll(SEARCH_BUTTON_STYLE);
		sb.setFocusTraversable(searchButtonFocusTraversableProperty().get());
		// This keeps the button in step with the control's property after creation.
		searchButtonFocusTraversableProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			sb.setFocusTraversable(newValue);
		});
		
		searchButtonPane = new StackPane();
		// Fixed 23x16 size, so the button pane does not stretch within the grid cell.
		searchButtonPane.setMaxSize(23, 16);
		searchButtonPane.setMinSize(23, 16);
		searchButtonPane.getChildren().add(sb);
		searchButtonPane.setAlignment(Pos.CENTER_RIGHT);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected Node getSelectableField() {

		// The button is created lazily on first request and reused afterwards.
		if(searchButtonPane == null) {
			createSearchButton();
		}

		return searchButtonPane;
	}
	
	/** 
	 * Gets the image property of the search button of the skinnable {@link ResultBox}.
	 * @return the image property of the search button
	 */
	public ObjectProperty<ImageView> imageSearchButtonProperty() {
		return this.getSkinnable().imageSearchButtonProperty();
	}

	public BooleanProperty searchButtonFocusTraversableProperty() {
		return this.getSkinnable().searchButtonFocusTraversableProperty();
	}

}
