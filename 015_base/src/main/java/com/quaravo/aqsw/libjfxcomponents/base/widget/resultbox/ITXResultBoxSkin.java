package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * Class ITXResultBoxSkin which work as a delegate for the STYLING and STRUCTURE behaviour of an ITXResultBox Component.
 */
public class ITXResultBoxSkin<T> extends ResultBoxSkin<T> {

	private ITXResultBox<T> itxResultBox;
	
	private StackPane textFieldWidthRemoveButton;
	
	private StackPane filterTextFieldWidthRemoveButton;
	
	private GridPane itxResultBoxPane;
	
	private ChangeListener<Number> widthTextFieldListener;

	private ChangeListener<Number> widthFilterTextFieldListener;

	/**
	 * Name of the css style-class for the StackPane that contains the list-view-remove-button.
	 */
	private static final String PANE_REMOVE_BUTON_STYLE = "pane-remove-button";
	
	/**
	 * Name of the css style-class for the Region that represents the icon of the list-view-remove-button.
	 */
	private static final String REMOVE_BUTTON_STYLE = "list-view-remove-button";
	
	protected ITXResultBoxSkin(ITXResultBox<T> resultBox) {
		super(resultBox);
	}
	
	@Override
	protected Node getSelectableField() {
		
		// The pane is built once, on first request; after that, itxResultBoxPane is non-null and
		// initialize() is not repeated.
		if(itxResultBoxPane == null) {
			initialize();
		}
		
		return itxResultBoxPane;
	}
	
	/**
	 * Method used to create an {@link ITXResultBox} graphic
	 */
	protected void initialize() {
		// Order matters: both wrapper StackPanes must exist before createGridPaneResultBox places
		// them, and listeners are registered last.
		createFilterField();
		setClearButtonInTextField();
		createGridPaneResultBox();
		registerListeners();
	}

	protected ITXResultBox<T> getITXResultBox() {
		if(itxResultBox == null) {
			// Cached after the first call; the constructor only accepts an ITXResultBox, so the
			// cast holds.
			itxResultBox = (ITXResultBox<T>) getSkinnable();
		}
		return itxResultBox;
	}

	protected void registerListeners() {
		ITXTextField itxTextField = getITXResultBox().getITXTextField();
		itxTextField.getField().widthProperty().addListener(getWidthTextFieldListener());
	}

	protected void registerListenersForFilterField() {
		ITXTextField field = getITXResultBox().getFilterField();
		field.getField().widthProperty().addListener(getWidthFilterTextFieldListener());
	}

	@Override
	public void dispose() {
		if (itxResultBox != null) {
			if (widthTextFieldListener != null) {
				itxResultBox.getITXTextField().getField().widthProperty().removeListener(widthTextFieldListener);
			}
			ITXTextField field = itxResultBox.getFilterField();
			if (field != null && widthFilterTextFieldListener != null) {
				field.getField().widthProperty().removeListener(widthFilterTextFieldListener);
			}
		}
		super.dispose();
	}

	/**
	 * Method to create the filter field if the indicated.
	 */
	protected void createFilterField() {
        ITXTextField field = getITXResultBox().getFilterField();
		// The filter field is optional. When it is null, no width listener is added and
		// filterTextFieldWidthRemoveButton stays null, which createGridPaneResultBox checks.
		if (field != null) {
			registerListenersForFilterField();
			filterTextFieldWidthRemoveButton = new StackPane();
			filterTextFieldWidthRemoveButton.getChildren().add(field);
		}
	}

	/**
	 * Function that sets the clear button to the Text Field of the {@link ITXResultBox}
	 */
	protected void setClearButtonInTextField() {
		textFieldWidthRemoveButton = new StackPane();
		textFieldWidthRemoveButton.getStyleClass().add("stack-pane");
		textFieldWidthRemoveButton.getChildren().add(getITXResultBox().getITXTextField());
	}
	
	/**
	 * Generates a remove button composed of a standard css style-class region.
	 * @return StackPane that wraps the region  with the REMOVE_BUTTON_STYLE style class.
	 */
	protected static StackPane createRemoveButton() {		
	    Region region = new Region();
	    StackPane pane = new StackPane();
	    pane.setMinSize(  15, 15 );
	    pane.setMaxSize(  15, 15 );
	    // Style classes are cleared so only the given CSS class styles these nodes.
	    region.getStyleClass().clear();	
	    region.getStyleClass().add(REMOVE_BUTTON_STYLE);
	    pane.getChildren().add(region);
	    pane.getStyleClass().clear();
	    pane.getStyleClass().add(PANE_REMOVE_BUTON_STYLE);
	    return pane;
	}
	
	/**
	 * Method used to create the ResultBox Graphic of a {@link ITXResultBox}
	 */
	protected void createGridPaneResultBox() {
		
		// The parent skin builds the search button pane. It goes in column 2, and column 1 is left
		// empty.
		Node searchButtonPane = super.getSelectableField(); // Creamos la parent para caso de filter
		itxResultBoxPane = new GridPane();
		
		itxResultBoxPane.getStyleClass().add("grid-pane");
		
		GridPane.setConstraints(textFieldWidthRemoveButton, 0, 0);
		GridPane.setColumnSpan(textFieldWidthRemoveButton, 1);
		GridPane.setHgrow(textFieldWidthRemoveButton, Priority.ALWAYS);
		GridPane.setConstraints(searchButtonPane, 2, 0);
		
		itxResultBoxPane.getChildren().addAll(textFieldWidthRemoveButton, searchButtonPane);

		// With a filter, the grid is wrapped in an outer grid (filter in column 0, original grid
		// in column 1). itxResultBoxPane then points to the outer grid, and getSelectableField
		// returns that. If the filter field is null, the outer grid holds only the inner grid.
		if (getITXResultBox().isShowFilterField()) {
			GridPane filterTextFieldPane = new GridPane();
			if (filterTextFieldWidthRemoveButton != null) {
				filterTextFieldPane.setHgap(8);
				GridPane.setConstraints(filterTextFieldWidthRemoveButton, 0, 0);
				GridPane.setHgrow(filterTextFieldWidthRemoveButton, Priority.ALWAYS);
				GridPane.setConstraints(itxResultBoxPane, 1, 0);
				filterTextFieldPane.getChildren().add(filterTextFieldWidthRemoveButton);
			}
			filterTextFieldPane.getChildren().add(itxResultBoxPane);
			itxResultBoxPane = filterTextFieldPane;
		}
	}

	StringProperty stringAllSelectedItemsProperty() {
		return getITXResultBox().stringAllSelectedItemsProperty();
	}

	StringProperty stringAllSelectedFilterItemsProperty(){
		return getITXResultBox().stringAllSelectedFilterItemsProperty();
	}

	protected ChangeListener<Number> getWidthTextFieldListener() {
		// Created once and reused, so every registration shares the same listener instance.
		if (widthTextFieldListener == null) {
			widthTextFieldListener = (observable, oldValue, newValue) -> {
				String txt = stringAllSelectedItemsProperty().get();
				// A zero width means the field is not laid out yet. Empty text has nothing to
				// truncate.
				if (newValue.doubleValue() > 0 && !txt.isEmpty()) {
					getITXResultBox().calculateSelectedItemsTextOverflow(txt);
				}
			};
		}
		return widthTextFieldListener;
	}

	protected ChangeListener<Number> getWidthFilterTextFieldListener() {
		if (widthFilterTextFieldListener == null) {
			widthFilterTextFieldListener = (observable, oldValue, newValue) -> {
				// Unlike the main field, the overflow is recalculated even when the filter text is
				// empty.
				if (newValue.doubleValue() > 0){
					String txt = stringAllSelectedFilterItemsProperty().get();
					getITXResultBox().calculateSelectedItemsFilterTextOverflow(txt);
				}
			};
		}
		return widthFilterTextFieldListener;
	}
}
