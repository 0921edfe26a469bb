package com.quaravo.aqsw.libjfxcomponents.base.widget.range;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import javafx.scene.control.skin.TextFieldSkin;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.shape.Line;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

/**
 * Range skin class
 *
 * @param <B> the value type
 * @param <D> the range value type
 * @param <C> the range control type
 */
public class ITXRangeSkin<B, D extends RangeValue<B>, C extends ITXRange<B, D>> extends SkinBase<C>{
	
	/** The selection area init inner field. */
	private Path selectionAreaInitInnerField;
	
	/** The selection area end inner field. */
	private Path selectionAreaEndInnerField;
	
	/** The focused. */
	private final BooleanBinding focused;
	
	/** The new skin init inner field listener. */
	//LISTENERS//
	// 1. Listeners over the inner fields to know their different states on the skinProperty, focusedProperty and selectionProperty
	//	  Listen to the change but NOT update the PseudoClasses attributed by changes in bindings 
	protected final InvalidationListener newSkinInitInnerFieldListener = e ->{
		// get the hidden inner node of the field of type Path responsible of coloring the selected text
		// (the TextFieldSkin has the selectionHighlightPath field and it is accessed thanks to the ReflectionUtils helper method)
		selectionAreaInitInnerField = (Path)ReflectionUtils.getPrivateFieldValue(ITXRangeSkin.getTextFieldSkin(this.getInitInnerField()), "selectionHighlightPath");	
		// unbind from the TextField property
		selectionAreaInitInnerField.visibleProperty().unbind();
		// The visible property must be unbound before it is set, because JavaFX throws when a
		// bound property is set. Keeping the highlight path visible lets the selection stay drawn
		// when the field is not focused.
		selectionAreaInitInnerField.setVisible(true);		
		// Removing before adding keeps one registration per path, even when the skin is replaced
		// several times. Removing a listener that is not registered does nothing.
		selectionAreaInitInnerField.getElements().removeListener(this.showSelectionAreaInitInnerFieldListener);
		selectionAreaInitInnerField.getElements().addListener(this.showSelectionAreaInitInnerFieldListener);		
	};
	
	/** The new skin end inner field listener. */
	protected final InvalidationListener newSkinEndInnerFieldListener = e ->{
		// The end field mirrors the init field. The highlight path is taken from the current skin,
		// so it is read again on every skin change.
		selectionAreaEndInnerField = (Path)ReflectionUtils.getPrivateFieldValue(ITXRangeSkin.getTextFieldSkin(this.getEndInnerField()), "selectionHighlightPath");		
		// unbind from the TextField property
		selectionAreaEndInnerField.visibleProperty().unbind();
		selectionAreaEndInnerField.setVisible(true);		
		selectionAreaEndInnerField.getElements().removeListener(this.showSelectionAreaEndInnerFieldListener);
		selectionAreaEndInnerField.getElements().addListener(this.showSelectionAreaEndInnerFieldListener);
	};
	
	/** The show selection area init inner field listener. */
	//LISTENERS//
	// 1. Listeners over the inner fields to know their different states on the skinProperty, focusedProperty and selectionProperty	 
	//	  Listen to the change and update the PseudoClasses attributed by changes in selected text bindings 
	protected final  ListChangeListener<? super PathElement> showSelectionAreaInitInnerFieldListener = e -> {					
		// The text-selected class is set only on an unfocused field whose highlight path has
		// elements. A focused field always has it cleared, so the class marks a selection kept in
		// the other half of the range.
		if (!this.getInitInnerField().isFocused()) {
			if (!e.getList().isEmpty())
				this.getInitInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, true);	
			else
				this.getInitInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);	
		}
		else
			this.getInitInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);			
	};	
	
	/** The show selection area end inner field listener. */
	protected final  ListChangeListener<? super PathElement> showSelectionAreaEndInnerFieldListener = e ->{
		// This mirrors the init field. The class is true only when the end field is unfocused and
		// its selection path is not empty.
		if (!this.getEndInnerField().isFocused()) {
			if (!e.getList().isEmpty())
				this.getEndInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, true);	
			else
				this.getEndInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);	
		}else
			this.getEndInnerField().pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);	
	};	
	
	/********************									NORMAL USER CASES								***************************************/	
	// 1. some listeners to let the user do what he usually does in the inner fields, simulating it				//
	protected final ChangeListener<? super Boolean> focusedInitInnerFieldListener = (value, oldValue, newValue) ->{
		//When we loose the focus we have to take the text and change the value of the ValueContainer
		if(!newValue){
			// The typed text is committed on every focus loss, including when focus moves to the
			// end field.
			this.setTextFromInitInnerFieldIntoContainerValue();						
			// The control keeps the focused class while either inner field has focus. When focus
			// passes between the fields, this clears it briefly and the gaining field sets it
			// again.
			if (!this.getEndInnerField().isFocused()){ 
				this.getFocusableArea().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, false);
			}
		}
		// when we get the focus, we select the entire text
		else{
			// defer the selection until the focus change has been processed
			Platform.runLater(this.getInitInnerField()::selectAll);
			this.getFocusableArea().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, true);
		}
	};
	
	/** The focused end inner field listener. */
	protected final ChangeListener<? super Boolean> focusedEndInnerFieldListener = (value, oldValue, newValue) ->{				
		//When we loose the focus we have to take the text and change the value of the ValueContainer
		if(!newValue){
			this.setTextFromEndInnerFieldIntoContainerValue();				
			if (!this.getInitInnerField().isFocused())
				this.getFocusableArea().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, false);
		}
		// when we get the focus, we select the entire text
		else{
			// The select-all is deferred so it runs after the focus change has been handled, as in
			// the init field.
			Platform.runLater(this.getEndInnerField()::selectAll);
			this.getFocusableArea().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, true);
		}
	};
	
	/** The deselect end inner field. */
	// 2. some listeners to let the user do what he usually does in the inner fields, imitating it											//
	protected final InvalidationListener deselectEndInnerField = listener->{						
		// This is a one-shot link. Once the init selection becomes empty, the end selection is
		// cleared too. The listener removes itself and the clear-on-delete filters, so both linked
		// behaviours end together.
		if (this.getInitInnerField().getSelectedText().isEmpty()){
			this.getEndInnerField().deselect();							
			this.getInitInnerField().selectionProperty().removeListener(this.deselectEndInnerField);						
			this.getInitInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);						
			this.getEndInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);
		}
	};
	
	/** The deselect init inner field. */
	protected final InvalidationListener deselectInitInnerField = listener-> { 						
		// This mirrors the init side. It is triggered by the end field's selection becoming empty.
		if (this.getEndInnerField().getSelectedText().isEmpty()){
			this.getInitInnerField().deselect();							
			this.getEndInnerField().selectionProperty().removeListener(this.deselectInitInnerField);						
			this.getInitInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);						
			this.getEndInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);								
		}
	};
	
	/** The select end inner field from init inner field. */
	protected final InvalidationListener selectEndInnerFieldFromInitInnerField = listener->{										
		// The drag has run past the right edge of the init field: the caret is at the end, the
		// button is still pressed, the pointer has left the field and text is selected. The whole
		// end field is then selected, so the selection spans both halves.
		if (this.getInitInnerField().getCaretPosition()==this.getInitInnerField().getText().length()
				&& this.getInitInnerField().isPressed() && !this.getInitInnerField().isHover() && !this.getInitInnerField().getSelectedText().isEmpty()){
			this.getEndInnerField().selectAll();
			// The unlink listener is attached later, after the current selection change has been
			// delivered. It then reacts only to the next collapse of the init selection.
			Platform.runLater(()->this.getInitInnerField().selectionProperty().addListener(this.deselectEndInnerField));						
			this.setDeleteKeys();
		}
	};
	
	/** The select init inner field from end inner field. */
	protected final InvalidationListener selectInitInnerFieldFromEndInnerField = listener->{					
		// This mirrors the init case for a drag leaving the end field to the left: the caret is at
		// 0, the button is pressed and the pointer is outside.
		if(this.getEndInnerField().getCaretPosition()==0 && !this.getEndInnerField().isHover() && this.getEndInnerField().isPressed() && !this.getEndInnerField().getSelectedText().isEmpty() ){
			this.getInitInnerField().selectAll();
			Platform.runLater(()->this.getEndInnerField().selectionProperty().addListener(this.deselectInitInnerField));						
			this.setDeleteKeys();
		}
	};	
	
	/** The focused range listener: deselects both fields when the range loses the focus. */
	private final ChangeListener<? super Boolean> focusedRangeListener = (observable, oldValue, newValue)->{ 
		// The focused binding is true while either inner field is focused. Moving focus between
		// the two fields therefore never deselects; only leaving the range does. The null checks
		// cover a skin with no skinnable control.
		if (!newValue) {
			ITXTypedInputField<B> field = this.getEndField();
			if (field != null)
				this.getEndField().deselect();

			field = this.getInitField();
			if (field != null)
				this.getInitField().deselect();
		}
	};
	
	/** The key pressed init inner field event filter. */
	// 3. Keypress handlers to manage the event																								//
	protected final EventHandler<? super KeyEvent> keyPressedInitInnerFieldEventFilter = keyPressed -> {
		switch (keyPressed.getCode()) {
		// EVENT if we hit the delete key
		case DELETE:
			this.deleteInitInnerFieldKeyEvent(keyPressed);
			break;
		// treat this event as if the user would have pressed the tab key				
		case ENTER:
			this.enterInitInnerFieldKeyEvent(keyPressed);
			break;
		// store the text into the value and move the caret to the end of the text
		case TAB:
			this.tabInitInnerFieldKeyEvent(keyPressed);
			break;
		// EVENT intercept then if we hit the right key and the caret is at the end of the text
		case RIGHT:
			this.rightInitInnerFieldKeyEvent(keyPressed);
			break;
		default: break;
		}
	};
	
	/** The key pressed end inner field event filter. */
	protected final EventHandler<? super KeyEvent> keyPressedEndInnerFieldEventFilter = keyPressed -> {
		switch (keyPressed.getCode()) {					
		// EVENT if we hit the back space key
		case BACK_SPACE:
			this.backSpaceEndInnerFieldKeyEvent(keyPressed);
			break;
		// EVENT if we move to the left
		case LEFT:  
			this.leftEndInnerFieldKeyEvent(keyPressed);
			break;	
		// treat this event as if the user would have pressed the tab key				
		case ENTER:
			this.enterEndInnerFieldKeyEvent(keyPressed);
			break;
		// store the text into the value and move the caret to the end of the text
		case TAB:
			this.tabEndInnerFieldKeyEvent(keyPressed);
			break;
		default: break;
		}
	};	
	
	/** The clean key pressed inner field event filter. */
	protected final EventHandler<? super KeyEvent> cleankeyPressedInnerFieldEventFilter = keyPressed -> {
		switch (keyPressed.getCode()) {
		// EVENT if we hit the delete key
		case DELETE:					
			this.cleanDeleteInnerFieldKeyEvent(keyPressed);
			break;
		// EVENT if we hit the back space key
		case BACK_SPACE:
			this.cleanBackSpaceInnerFieldKeyEvent(keyPressed);
			break;
		default: break;
		}
	};
	
	/** The mouse pressed init inner field event filter. */
	protected final EventHandler<? super MouseEvent> mousePressedInitInnerFieldEventFilter = mousePressed -> {
		switch (mousePressed.getClickCount()) {
		// EVENT if we click we have to deselect the text of the end field
		case 1:
			this.oneClickmousePressedInitInnerField(mousePressed);
			break;
		// EVENT if we double click we have to set the selection on all the text of the init field and deselect the text of the end field
		case 2:
			this.twoClicksmousePressedInitInnerField(mousePressed);
			break;
		// EVENT if we triple click we have to set the selection on all the text of both fields
		case 3:						
			this.threeClicksmousePressedInitInnerField(mousePressed);								
			break;
		default: break;
		}
	};	
	
	/** The mouse pressed end inner field event filter. */
	protected final EventHandler<? super MouseEvent> mousePressedEndInnerFieldEventFilter = mousePressed -> {
		switch (mousePressed.getClickCount()) {
		// EVENT if we click we have to deselect the text of the init field
		case 1:						
			this.oneClickmousePressedEndInnerField(mousePressed);
			break;
		// EVENT if we double click we have to set the selection on all the text of the end field and deselect the text of the init field
		case 2:
			this.twoClicksmousePressedEndInnerField(mousePressed);
			break;
		// EVENT if we triple click we have to set the selection on all the text of both fields
		case 3:						
			this.threeClicksmousePressedEndInnerField(mousePressed);								
			break;
		default: break;
		}
	};	
	
	/** The Constant TEXT_FIELDS_PANE_STYLE. */
	private static final String TEXT_FIELDS_PANE_STYLE = "text-fields-pane";
	
	/** The Constant INIT_BASE_FIELD_STYLE. */
	private static final String INIT_BASE_FIELD_STYLE = "init-base-field";
	
	/** The Constant END_BASE_FIELD_STYLE. */
	private static final String END_BASE_FIELD_STYLE = "end-base-field";
	
	/** The Constant INIT_TEXT_FIELD_STYLE. */
	private static final String INIT_TEXT_FIELD_STYLE = "init-text-field";
	
	/** The Constant END_TEXT_FIELD_STYLE. */
	private static final String END_TEXT_FIELD_STYLE = "end-text-field";
	
	/** The Constant TEXT_SELECTED_STYLE. */
	private static final String TEXT_SELECTED_STYLE = "text-selected";
	
	/** The Constant FOCUSED_STYLE. */
	private static final String FOCUSED_STYLE = "focused";

	// Styling PseudoClasses for the component
	/** The Constant TEXT_SELECTED_PSEUDO_CLASS. */
	private static final PseudoClass TEXT_SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass(ITXRangeSkin.TEXT_SELECTED_STYLE);
	
	/** The Constant FOCUSED_PSEUDO_CLASS. */
	private static final PseudoClass FOCUSED_PSEUDO_CLASS = PseudoClass.getPseudoClass(ITXRangeSkin.FOCUSED_STYLE);
	
	/**
	 * Instantiates a new range skin.
	 *
	 * @param rangeField the range field
	 */
	public ITXRangeSkin(C rangeField) {
		// The layout and field setup read the fields through getSkinnable, so they must run after
		// super has stored the control.
		super(rangeField);

		// create the layout
		this.createLayout();

		// create the init field related with the value
		this.createInitField();

		// create the end field related with the value
		this.createEndField();

		// Logical binary operation
		this.focused = this.getInitInnerField().focusedProperty().or(this.getEndInnerField().focusedProperty());

		// When focused finishes we deselect the text of both fields
		this.focused.addListener(this.focusedRangeListener);
	}

	/**
	 * Gets the ITXTypedInputField init field of the range.
	 * 
	 * @return the init field
	 */
	public ITXTypedInputField<B> getInitField() {

		// This returns null when there is no skinnable control. The inner-field getters below do
		// not check for that.
		C control = this.getSkinnable();
		if (control != null)
			return this.getSkinnable().getInitField();
		else
			return null;
	}

	/**
	 * Gets the ITXTypedInputField end field of the range.
	 *
	 * @return the end field
	 */
	public ITXTypedInputField<B> getEndField() {
		C control = this.getSkinnable();
		if (control != null)
			return this.getSkinnable().getEndField();
		else
			return null;
	}

	/**
	 * Gets the inner field of the ITXTypedInputField init field (it is part of the
	 * ITXTypedInputField field).
	 *
	 * @return the inits the inner field
	 */
	public TextField getInitInnerField() {
		// This assumes the typed field's inner node is a TextField; any other node type fails this
		// cast.
		return this.getInitField().getField();
	}

	/**
	 * Gets the inner field of the ITXTypedInputField end field (it is part of the
	 * ITXTypedInputField field).
	 *
	 * @return the end inner field
	 */
	public TextField getEndInnerField() {
		return this.getEndField().getField();
	}

	/**
	 * Creates the layout.
	 */
	protected void createLayout() {
		GridPane pane = new GridPane();
		pane.getStyleClass().add(ITXRangeSkin.TEXT_FIELDS_PANE_STYLE);
		// add the initField
		pane.add(this.getInitField(), 0, 0);
		// creates a line separator between both fields
		Line separator = this.createSeparator();
		pane.add(separator, 1, 0);
		// add the endField
		pane.add(this.getEndField(), 2, 0);

		// create the columnConstraints
		pane.getColumnConstraints().add(new ColumnConstraints(0, 80, 1000, Priority.SOMETIMES, HPos.CENTER, true));
		// Min, pref and max are all 15, so the separator column stays 15 pixels wide even with
		// Priority.ALWAYS. The outer columns may range from 0 to 1000, with 80 preferred.
		pane.getColumnConstraints().add(new ColumnConstraints(15, 15, 15, Priority.ALWAYS, HPos.CENTER, true));
		pane.getColumnConstraints().add(new ColumnConstraints(0, 80, 1000, Priority.SOMETIMES, HPos.CENTER, true));
		GridPane.setConstraints(this.getInitField(), 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER,
				Priority.ALWAYS);
		GridPane.setConstraints(separator, 1, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.NEVER);
		GridPane.setConstraints(this.getEndField(), 2, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER,
				Priority.NEVER);

		this.getChildren().add(pane);
	}

	/**
	 * Creates the separator.
	 *
	 * @return the line
	 */
	protected Line createSeparator() {
		Line line = new Line();
		// This draws a horizontal 5-pixel dash, 0.5 wide, centred in the 15-pixel middle column.
		line.setStrokeWidth(0.5);
		line.setStartX(0);
		line.setStartY(0);
		line.setEndX(5);
		line.setEndY(0);
		return line;
	}

	/**
	 * Creates the init field.
	 */
	protected void createInitField() {
		// add to the style class the init base field style to be able to customize
		// depending on the field
		this.getInitField().getStyleClass().add(ITXRangeSkin.INIT_BASE_FIELD_STYLE);
		// Pref and max width are both 87, so the field never grows to the column's 1000 maximum.
		this.getInitField().setPrefWidth(87);
		this.getInitField().setMaxWidth(87);
		this.getInitInnerField().setAlignment(Pos.CENTER);
		// add to the style class the init text field style to be able to customize
		// depending on the field
		this.getInitInnerField().getStyleClass().add(ITXRangeSkin.INIT_TEXT_FIELD_STYLE);

		// The selection highlight path belongs to the inner skin, which may not exist yet. It is
		// fetched here when the skin already exists, and again whenever the skin property changes.
		this.getInitInnerField().skinProperty().addListener(this.newSkinInitInnerFieldListener);
		if (this.getInitInnerField().getSkin() != null)
			this.newSkinInitInnerFieldListener.invalidated(this.getInitInnerField().skinProperty());
		this.getInitInnerField().focusedProperty().addListener(this.focusedInitInnerFieldListener);
		// Watching selection changes lets a mouse drag that leaves the field extend the selection
		// into the end field.
		this.getInitInnerField().selectionProperty().addListener(this.selectEndInnerFieldFromInitInnerField);

		// add event filter to capture combination of keys on the init field
		this.getInitInnerField().addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED,
				this.keyPressedInitInnerFieldEventFilter);
		// Filters run before the text field's own handlers. That lets the skin consume or override
		// the default key and mouse behaviour.
		this.getInitInnerField().addEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED,
				this.mousePressedInitInnerFieldEventFilter);
	}

	/**
	 * Creates the end field.
	 */
	protected void createEndField() {
		// This is the same setup as the init field, with end style classes and mirrored listeners.
		this.getEndField().getStyleClass().add(ITXRangeSkin.END_BASE_FIELD_STYLE);
		this.getEndField().setPrefWidth(87);
		this.getEndField().setMaxWidth(87);
		this.getEndInnerField().setAlignment(Pos.CENTER);
		this.getEndInnerField().getStyleClass().add(ITXRangeSkin.END_TEXT_FIELD_STYLE);

		this.getEndInnerField().skinProperty().addListener(this.newSkinEndInnerFieldListener);
		if (this.getEndInnerField().getSkin() != null)
			this.newSkinEndInnerFieldListener.invalidated(this.getEndInnerField().skinProperty());
		this.getEndInnerField().focusedProperty().addListener(this.focusedEndInnerFieldListener);
		this.getEndInnerField().selectionProperty().addListener(this.selectInitInnerFieldFromEndInnerField);

		// add event filter to capture combination of keys on the end field
		this.getEndInnerField().addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED,
				this.keyPressedEndInnerFieldEventFilter);
		this.getEndInnerField().addEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED,
				this.mousePressedEndInnerFieldEventFilter);
	}

	/**
	 * Binds and sets the clean key events.
	 */
	private void setDeleteKeys() {
		// Clear-on-delete is armed only when the range has a value. Removing before adding keeps
		// each filter registered once, however many times selection spanning is triggered.
		if (this.getValue().getInitValue() != null || this.getValue().getEndValue() != null) {
			this.getInitInnerField()
					.removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);
			this.getEndInnerField()
					.removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);
			this.getInitInnerField().addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED,
					this.cleankeyPressedInnerFieldEventFilter);
			this.getEndInnerField().addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED,
					this.cleankeyPressedInnerFieldEventFilter);
		}
	}

	/**
	 * Sets the text from the init inner field into the container min value.
	 */
	protected void setTextFromInitInnerFieldIntoContainerValue() {
		// Empty or null text clears the field instead of parsing. Otherwise the text is converted,
		// and if the end field's parsed text is smaller by the control's predicate, the two values
		// are swapped. For example, typing 50 while the end shows 10 stores init 10 and end 50.
		B value = null;
		if (this.getInitInnerField().getText() != null && !this.getInitInnerField().getText().isEmpty())
			value = this.getInitField().getConverter().fromString(this.getInitInnerField().getText());

		if (value == null)
			this.getInitField().clear();
		else {
			// The comparison uses the end field's current text, not the stored end value.
			B endValue = this.getEndField().getConverter().fromString(this.getEndInnerField().getText());

			if (endValue != null
					&& this.getSkinnable().getEndFieldSmallerPredicate() != null
					&& this.getSkinnable().getEndFieldSmallerPredicate().test(endValue, value)) {
				this.getValue().endValueProperty().set(value);
				this.getValue().initValueProperty().set(endValue);
			} else
				this.getValue().initValueProperty().set(value);
		}
	}

	/**
	 * Sets the text from the end inner field into the container max value.
	 */
	protected void setTextFromEndInnerFieldIntoContainerValue() {
		// This mirrors the init commit. With init text 30 and end typed as 20, a predicate
		// reporting the end as smaller stores init 20 and end 30.
		B value = null;
		if (this.getEndInnerField().getText() != null && !this.getEndInnerField().getText().isEmpty())
			value = this.getEndField().getConverter().fromString(this.getEndInnerField().getText());

		if (value == null)
			this.getEndField().clear();
		else {
			B initValue = this.getInitField().getConverter().fromString(this.getInitInnerField().getText());

			if (initValue != null && this.getSkinnable().getEndFieldSmallerPredicate() != null
					&& this.getSkinnable().getEndFieldSmallerPredicate().test(value, initValue)) {
				this.getValue().initValueProperty().set(value);
				this.getValue().endValueProperty().set(initValue);
			} else
				this.getValue().endValueProperty().set(value);
		}
	}

	/**
	 * Gets the text field skin.
	 *
	 * @param textField the text field
	 * @return the text field skin
	 */
	private static TextFieldSkin getTextFieldSkin(TextField textField) {
		return (TextFieldSkin) textField.getSkin();
	}

	/**
	 * Gets the focusable area.
	 *
	 * @return the focusable area
	 */
	protected Node getFocusableArea() {
		// The focused class goes on the whole control, not on either inner field. Subclasses may
		// return another node.
		return this.getSkinnable();
	}

	/* (non-Javadoc)
	 * @see javafx.scene.control.SkinBase#dispose()
	 */
	@Override
	public void dispose() {
		// Every listener added in createInitField and createEndField, plus the highlight-path and
		// one-shot deselect listeners, is detached. This happens before super.dispose, while the
		// fields are still reachable through the control.
		this.getInitInnerField().skinProperty().removeListener(this.newSkinInitInnerFieldListener);
		this.getInitInnerField().focusedProperty().removeListener(this.focusedInitInnerFieldListener);
		this.getInitInnerField().selectionProperty().removeListener(this.selectEndInnerFieldFromInitInnerField);

		this.getEndInnerField().skinProperty().removeListener(this.newSkinEndInnerFieldListener);
		this.getEndInnerField().focusedProperty().removeListener(this.focusedEndInnerFieldListener);
		this.getEndInnerField().selectionProperty().removeListener(this.selectInitInnerFieldFromEndInnerField);

		this.getInitInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.keyPressedInitInnerFieldEventFilter);
		this.getInitInnerField().removeEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED, this.mousePressedInitInnerFieldEventFilter);
		this.getEndInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.keyPressedEndInnerFieldEventFilter);
		this.getEndInnerField().removeEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED, this.mousePressedEndInnerFieldEventFilter);
		this.getInitInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);
		this.getEndInnerField().removeEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, this.cleankeyPressedInnerFieldEventFilter);

		// The highlight paths stay null while an inner field has never had a skin.
		if (this.selectionAreaInitInnerField != null)
			this.selectionAreaInitInnerField.getElements().removeListener(this.showSelectionAreaInitInnerFieldListener);
		if (this.selectionAreaEndInnerField != null)
			this.selectionAreaEndInnerField.getElements().removeListener(this.showSelectionAreaEndInnerFieldListener);

		this.getInitInnerField().selectionProperty().removeListener(this.deselectEndInnerField);
		this.getEndInnerField().selectionProperty().removeListener(this.deselectInitInnerField);

		super.dispose();
	}

	/**
	 * Value property.
	 *
	 * @return the object property
	 */
	public ObjectProperty<D> valueProperty() {
		return this.getSkinnable().valueProperty();
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public D getValue() {
		return this.valueProperty().get();
	}

	// Methods implementing the behaviour for the listeners ////////////
	/**
	 * Right init inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void rightInitInnerFieldKeyEvent(KeyEvent keyPressed) {
		// Right arrow at the end of an unselected init field moves focus to the end field. The
		// event is consumed so the caret does not also move.
		if (this.getInitInnerField().getCaretPosition() == this.getInitInnerField().getText().length()) {
			// if there is no selected text, we set the focus on the end field
			if (this.getInitInnerField().getSelectedText().isEmpty()) {
				this.getEndInnerField().requestFocus();
				keyPressed.consume();
			}
			// if the whole text is selected with shift and control down, we move the focus
			// to the end field keeping the init field text selected
			else if ((keyPressed.isShiftDown() && keyPressed.isControlDown())
					&& this.getInitInnerField().getSelectedText().equals(this.getInitInnerField().getText())) {
				// With Ctrl+Shift and the whole text selected, focus moves right. The init text is
				// then reselected so it stays highlighted next to the end field's selection.
				this.getEndInnerField().requestFocus();
				this.getInitInnerField().selectAll();
				this.setDeleteKeys();
				Platform.runLater(() -> this.getEndInnerField().selectionProperty()
						.addListener(this.deselectInitInnerField));
				keyPressed.consume();
			}
		}
	}

	/**
	 * Delete init inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void deleteInitInnerFieldKeyEvent(KeyEvent keyPressed) {
		// Delete at the end with nothing selected has nothing to remove, so focus moves on to the
		// end field.
		if (this.getInitInnerField().getCaretPosition() == this.getInitInnerField().getText().length()
				&& this.getInitInnerField().getSelectedText().isEmpty()) {
			this.getEndInnerField().requestFocus();
			keyPressed.consume();
		}
	}

	/**
	 * Enter init inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void enterInitInnerFieldKeyEvent(KeyEvent keyPressed) {
		// Enter behaves exactly like Tab.
		this.tabInitInnerFieldKeyEvent(keyPressed);
	}

	/**
	 * Tab init inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void tabInitInnerFieldKeyEvent(KeyEvent keyPressed) {
		// The event is not consumed here, so the field's own Tab handling still runs after the
		// text is committed.
		this.setTextFromInitInnerFieldIntoContainerValue();
		this.getInitInnerField().selectPositionCaret(this.getInitInnerField().getText().length());
	}

	/**
	 * Left end inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void leftEndInnerFieldKeyEvent(KeyEvent keyPressed) {
		if (this.getEndInnerField().getCaretPosition() == 0) {
			// if there is no selected text, we set the focus on the init field
			if (this.getEndInnerField().getSelectedText().isEmpty()) {
				this.getInitInnerField().requestFocus();
				keyPressed.consume();
			}
			// if the whole text is selected with shift and control down, we move the focus
			// to the init field keeping the end field text selected
			else if ((keyPressed.isShiftDown() && keyPressed.isControlDown())
					&& this.getEndInnerField().getSelectedText().equals(this.getEndInnerField().getText())) {
				this.getInitInnerField().requestFocus();
				this.getEndInnerField().selectAll();
				this.setDeleteKeys();
				Platform.runLater(() -> this.getInitInnerField().selectionProperty()
						.addListener(this.deselectEndInnerField));
				keyPressed.consume();
			}
		}
	}

	/**
	 * Back space end inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void backSpaceEndInnerFieldKeyEvent(KeyEvent keyPressed) {
		// Backspace at position 0 with nothing selected has nothing to remove, so focus moves back
		// to the init field.
		if (this.getEndInnerField().getCaretPosition() == 0 && this.getEndInnerField().getSelectedText().isEmpty()) {
			this.getInitInnerField().requestFocus();
			keyPressed.consume();
		}
	}

	/**
	 * Enter end inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void enterEndInnerFieldKeyEvent(KeyEvent keyPressed) {
		this.tabEndInnerFieldKeyEvent(keyPressed);
	}

	/**
	 * Tab end inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void tabEndInnerFieldKeyEvent(KeyEvent keyPressed) {
		this.setTextFromEndInnerFieldIntoContainerValue();
		this.getEndInnerField().selectPositionCaret(this.getEndInnerField().getText().length());

	}

	/**
	 * Clean back space inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void cleanBackSpaceInnerFieldKeyEvent(KeyEvent keyPressed) {
		this.cleanDeleteInnerFieldKeyEvent(keyPressed);
	}

	/**
	 * Clean delete inner field key event.
	 *
	 * @param keyPressed the key pressed
	 */
	protected void cleanDeleteInnerFieldKeyEvent(KeyEvent keyPressed) {
		// This clears both bounds at once, whichever field has focus. Consuming the event stops
		// the text field from also deleting characters.
		this.getValue().setInitValue(null);
		this.getValue().setEndValue(null);
		keyPressed.consume();
	}

	/**
	 * One click mouse pressed init inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void oneClickmousePressedInitInnerField(MouseEvent mousePressed) {
		// A single click in one field drops any selection in the other.
		this.getEndInnerField().deselect();
	}

	/**
	 * Two clicks mouse pressed init inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void twoClicksmousePressedInitInnerField(MouseEvent mousePressed) {
		// The select-all is deferred because this filter runs before the text field's own
		// double-click handling, which would otherwise replace the selection.
		Platform.runLater(() -> this.getInitInnerField().selectAll());
		this.getEndInnerField().deselect();
	}

	/**
	 * Three clicks mouse pressed init inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void threeClicksmousePressedInitInnerField(MouseEvent mousePressed) {
		// A triple click selects the text of both fields and links them. The end selection is
		// released once the init selection becomes empty.
		this.getInitInnerField().selectAll();
		this.getInitInnerField().selectionProperty().removeListener(this.deselectEndInnerField);
		this.getInitInnerField().selectionProperty().addListener(this.deselectEndInnerField);
		this.getEndInnerField().selectAll();

		Platform.runLater(() -> this.getInitInnerField().selectionProperty().addListener(this.deselectEndInnerField));
		this.setDeleteKeys();
	}

	/**
	 * One click mouse pressed end inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void oneClickmousePressedEndInnerField(MouseEvent mousePressed) {
		// This mirrors the init single click.
		this.getInitInnerField().deselect();
	}

	/**
	 * Two clicks mouse pressed end inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void twoClicksmousePressedEndInnerField(MouseEvent mousePressed) {
		// The select-all is deferred for the same reason as the init double click.
		Platform.runLater(() -> this.getEndInnerField().selectAll());
		this.getInitInnerField().deselect();
	}

	/**
	 * Three clicks mouse pressed end inner field.
	 *
	 * @param mousePressed the mouse pressed
	 */
	protected void threeClicksmousePressedEndInnerField(MouseEvent mousePressed) {
		// This mirrors the init triple click, with the init selection tied to the end field's.
		this.getEndInnerField().selectAll();
		this.getEndInnerField().selectionProperty().removeListener(this.deselectInitInnerField);
		this.getEndInnerField().selectionProperty().addListener(this.deselectInitInnerField);
		this.getInitInnerField().selectAll();

		Platform.runLater(() -> this.getEndInnerField().selectionProperty().addListener(this.deselectInitInnerField));
		this.setDeleteKeys();
	}
}
