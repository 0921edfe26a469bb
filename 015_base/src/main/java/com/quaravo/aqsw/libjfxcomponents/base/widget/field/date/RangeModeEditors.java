package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePickerSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import javafx.scene.control.skin.TextFieldSkin;

import java.time.LocalDate;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.shape.Line;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.util.StringConverter;

/**
 * Implementation of the two date fields of the range mode of the DatePicker
 * 
 * @deprecated Do not replicate use of this class
 */
@Deprecated
public class RangeModeEditors extends GridPane {

	// Names of the texts 
    private static final String 											INIT_NAME_TEXT 					  = ResourceBundleUtils.getI18nText("Desde");
	private static final String 											END_NAME_TEXT 					  = ResourceBundleUtils.getI18nText("Hasta");
	//Formatters and Converters for the texts fields
	private TextFormatter<LocalDate> datePickerFormatter;
	private TextFormatter<LocalDate> datePickerFormatterFromField;
	private TextFormatter<LocalDate> datePickerFormatterUntilField;
	private StringConverter<LocalDate> datePickerConverterTextField1;
	private StringConverter<LocalDate> datePickerConverterTextField2;
    //Internal date picker field
    private ITXDatePickerField 												itxDatePickerField 					 	 = null;
    //Nodes that will contain the text fields and the separator
    private ITXTypedInputField<LocalDate> 				   					fromBaseField;
    private ITXTypedInputField<LocalDate> 				   					untilBaseField;
	//Text fields
	private TextField 	   													fromTextField;
	private TextField 													   	untilTextField;
	// Selection highlight paths of the texts
    private Path 															selectionAreaTextField1;
    private Path															selectionAreaTextField2;
    //Binding to know when the text fields will be empty (with language included)
    private BooleanBinding 			   										emptyFromField;
    private BooleanBinding 			   										emptyUntilField;

    /**
     * Change Listener to the showing state of the Date Picker
     */
    private final ChangeListener<? super Boolean> 							showingDatePickerPopUplistener		 = (ov, o, n) -> Platform.runLater(fromTextField::requestFocus);
    /**
     * DatePickerValue whose start and end properties currently hold the listeners
     */
    private DatePickerValue 												listenedDatePickerValue 			 = null;
    /**
     * Listener of the value of the Date Picker
     */
    private final InvalidationListener 		   								newValueListener 				     = e -> {
    																										// When the whole DatePickerValue is replaced, both
    																										// texts are refreshed and the start and end
    																										// listeners are moved from the old value's
    																										// properties to the new value's properties.
    																										updateTextOfTextField1(fromTextField);
    																										updateTextOfTextField2(untilTextField);
    																										if(this.listenedDatePickerValue != null) {
    																											this.listenedDatePickerValue.initValueProperty().removeListener(this.valueInitDateListener);
    																											this.listenedDatePickerValue.endValueProperty().removeListener(this.valueEndDateListener);
    																										}
    																										this.listenedDatePickerValue = itxDatePickerField.getValue();
    																										this.listenedDatePickerValue
    																										.initValueProperty().addListener(this.valueInitDateListener);
    																										this.listenedDatePickerValue
    																										.endValueProperty().addListener(this.valueEndDateListener);
    																										};
	/**
	 * Listener to the initValueProperty of the DatePickerValue
	 */
	private final InvalidationListener 		   								valueInitDateListener			  	 = e -> {
																									    		updateTextOfTextField1(fromTextField);
																									    		// After a start date is picked while the popup is
																									    		// open, focus moves to the until field so the next
																									    		// pick fills the end date.
																									    		if(itxDatePickerField.getField().isShowing()) {
																									    			untilTextField.requestFocus();
																												}
																											};
	/**
	 * Listener to the endValueProperty of the DatePickerValue
	 */
	private final InvalidationListener 		   								valueEndDateListener 		   	  	 = e -> updateTextOfTextField2(untilTextField);
	/**
	 * Listener to the text field 1 when it has null or empty value
	 */
	private final InvalidationListener 									 	emptyTextField1Listener		 	 		 = e -> {
																										if(fromTextField.getText() == null || fromTextField.getText().isEmpty()){
																							    					// An empty field is refilled with the start label.
																							    					// The refill fires this listener again, but the text
																							    					// is no longer empty, so it stops there. Clearing
																							    					// the text also clears the stored start date, so an
																							    					// empty field never keeps an old value.
																							    					fromTextField.replaceText(0, 0, INIT_NAME_TEXT);
																							    				    DatePickerValue datePickerValue = itxDatePickerField.getValue();
																							    				    if(datePickerValue.getInitValue() != null) {
																							    				    	datePickerValue.setInitValue(null);
																							    				    }
																											    }
																											};
	/**
	 * Listener to the text field 2 when it has null or empty value
	 */
	private final InvalidationListener 									 	emptyTextField2Listener		  		 = e -> {
																										if(untilTextField.getText() == null || untilTextField.getText().isEmpty()){
																											// This mirrors the from-field rule with the end
																											// label and the end date.
																											untilTextField.replaceText(0, 0, END_NAME_TEXT);
																							    				    DatePickerValue datePickerValue = itxDatePickerField.getValue();
																							    				    if(datePickerValue.getEndValue() != null) {
																							    				    	datePickerValue.setEndValue(null);
																							    				    }
																											}
	    																									};
	/**
	 * Listener to the text field 1 Skin when it has it value
	 */
	private final InvalidationListener 									 	newSkinTextField1Listener		  	 = e -> {
																										// The skin keeps its selection highlight in a
																										// private field, so it is read by reflection each
																										// time a new skin is set. Its visibility is unbound
																										// and forced on so a selection still shows when the
																										// field is not focused. The listener is removed
																										// before it is added so a repeated skin change never
																										// registers it twice.
																										selectionAreaTextField1 = (Path) ReflectionUtils.getPrivateFieldValue(getTextFieldSkin(fromTextField), "selectionHighlightPath");
																										selectionAreaTextField1.visibleProperty().unbind();
																										selectionAreaTextField1.setVisible(true);
																										selectionAreaTextField1.getElements().removeListener(this.showSelectionAreaTextField1Listener);
																										selectionAreaTextField1.getElements().addListener(this.showSelectionAreaTextField1Listener);
																										};
	/**
	 * Listener to the text field 2 Skin when it has it value
	 */		
    private final InvalidationListener 									 	newSkinTextField2Listener		  	 = e -> {
																										selectionAreaTextField2 = (Path) ReflectionUtils.getPrivateFieldValue(getTextFieldSkin(untilTextField), "selectionHighlightPath");
    																									selectionAreaTextField2.visibleProperty().unbind();
    																									selectionAreaTextField2.setVisible(true);
																										selectionAreaTextField2.getElements().removeListener(this.showSelectionAreaTextField2Listener);
																										selectionAreaTextField2.getElements().addListener(this.showSelectionAreaTextField2Listener);
    																									};
	/**
	 * List Change Listener to the text field 1 when its text is selected or not
	 */
    private final ListChangeListener<? super PathElement>  					showSelectionAreaTextField1Listener = e -> {
																										// The text-selected pseudo class is set only while
																										// this field is unfocused and its highlight path has
																										// elements, so CSS can show a selection carried over
																										// from the other field. A focused field always
																										// clears it and relies on its own highlight.
																										if(fromTextField.isFocused() == false) {
																											if(e.getList().isEmpty() == false) {
																												fromTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, true);
																											}else {
																												fromTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);
																											}
																										}else {
																											fromTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);
																										}
																									};	
    
    /**
     * List Change Listener to the text field 2 when its text is selected or not
     */
    private final ListChangeListener<? super PathElement>  					showSelectionAreaTextField2Listener = e -> {
																										if(untilTextField.isFocused() == false) {
																											if(e.getList().isEmpty() == false) {
																												untilTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, true);
																											}else {
																												untilTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);
																											}
																										}else {
																											untilTextField.pseudoClassStateChanged(TEXT_SELECTED_PSEUDO_CLASS, false);
																										}
																									};

     /**
      * Change Listener to the focus of the text field 1
      */
    private final ChangeListener<? super Boolean> 						  	focusedTextField1Listener 		       = (ov, o, n) -> {
																									// On focus loss the typed text is committed to the
																									// range. The picker's focused style is cleared only
																									// if the other field is not focused either, so
																									// moving between the two fields keeps the whole
																									// control styled as focused.
																									if(n == false) {
																										setTextFromTextField1IntoDatePickerValue(fromTextField, untilTextField);
																										if(untilTextField.isFocused() == false) {
																											itxDatePickerField.getField().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, false);
																										}
																									}else {
																										// selectAll is deferred so it runs after the focus
																										// change has been handled.
																										Platform.runLater(fromTextField::selectAll);
																										itxDatePickerField.getField().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, true);
																									}
		                                                            										};
    /**
	* Change Listener to the focus of the text field 2
	*/		                                                            										
    private final ChangeListener<? super Boolean>                 			focusedTextField2Listener 		  	   = (ov, o, n) -> {
																									// This mirrors the from-field focus rule for the
																									// until field.
																									if(n == false) {
																										setTextFromTextField2IntoDatePickerValue(fromTextField, untilTextField);
																									    if(fromTextField.isFocused() == false) {
																									    	itxDatePickerField.getField().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, false);
																									    }
																									}else {
																										Platform.runLater(untilTextField::selectAll);
																										itxDatePickerField.getField().pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, true);
																									 }
		                                                            								   };
	/**
	 * Listener to deselect the text field 2 when the text field 1 is no longer selected
	 */
	private final InvalidationListener										deselectTextField2				 	 = listener -> {
																									    		// Once the from field has no selected text, the
																									    		// two-field selection is over. The until field is
																									    		// deselected, and this listener and both clean-key
																									    		// filters remove themselves so Delete and Backspace
																									    		// edit text normally again.
																									    		if(fromTextField.getSelectedText().isEmpty()) {
																									    			untilTextField.deselect();
																									    			fromTextField.selectionProperty().removeListener(this.deselectTextField2);
																									    			fromTextField.removeEventFilter(KeyEvent.KEY_PRESSED, this.cleankeyPressedTextFieldEventFilter);
																									    			untilTextField.removeEventFilter(KeyEvent.KEY_PRESSED, this.cleankeyPressedTextFieldEventFilter);
																									    		}
																										  	  };
	/**
     * Listener to deselect the text field 1 when the text field 2 is no longer selected
     */
	private final InvalidationListener 					       				deselectTextField1				 	 = listener -> {
		  		 																								// This mirrors deselectTextField2 with the two
		  		 																								// fields swapped.
		  		 																								if(untilTextField.getSelectedText().isEmpty()) {
		  		 																									fromTextField.deselect();
		  		 																									untilTextField.selectionProperty().removeListener(this.deselectTextField1);
																									    			fromTextField.removeEventFilter(KeyEvent.KEY_PRESSED, this.cleankeyPressedTextFieldEventFilter);
																									    			untilTextField.removeEventFilter(KeyEvent.KEY_PRESSED, this.cleankeyPressedTextFieldEventFilter);
		  		 						  											                							  	}
		  		 						  										   	  };
    /**
     * Listener to select the text field 2 when the text field 1 is selected
     */
	private final InvalidationListener 									 	selectTextField2FromTextField1		 = listener -> {
																									     		// While the mouse is held and the drag has reached
																									     		// the end of the text and left the field, the
																									     		// selection is extended by selecting all of the
																									     		// until field. The deselect listener is added on a
																									     		// later pulse so the selection change in progress
																									     		// cannot remove it at once. The delete keys are then
																									     		// armed so Delete or Backspace clears the whole
																									     		// range.
																									     		if(fromTextField.getCaretPosition() == fromTextField.getText().length() 
																									     		&& fromTextField.isPressed() && fromTextField.isHover() == false && fromTextField.getSelectedText().isEmpty() == false) {
		    			 		 																								untilTextField.selectAll();
	    			 		 																									Platform.runLater(() -> fromTextField.selectionProperty().addListener(deselectTextField2));
	    			 		 																									setDeleteKeys();
	    			 	  																										}
		    			 																								 } ;
    /**
     * Listener to select the text field 1 when the text field 2 is selected
     */
	private final InvalidationListener 									 	selectTextField1FromTextField2		 = listener -> {
	  		 																							    // This mirrors the from-field rule: with the caret
	  		 																							    // at the start, the mouse held and outside the
	  		 																							    // field, and text selected, the selection spreads
	  		 																							    // back over the whole from field.
	  		 																							    if (untilTextField.getCaretPosition() == 0 
	  		 																							    	&& untilTextField.isHover() == false
	  		 																							    	&& untilTextField.isPressed() 
		    			 																									&& untilTextField.getSelectedText().isEmpty() == false) {
	  		 																							    	fromTextField.selectAll();
		    			 		 																									Platform.runLater(() -> untilTextField.selectionProperty().addListener(deselectTextField1));
		    			 		 																									setDeleteKeys();
	    			 	  																										}
		    			 																								 };
	/**
	 * Key Event Filter to certain keys in the text field 1
	 */
	private final EventHandler<? super KeyEvent>						    keyPressedTextField1EventFilter    = keyPressed -> {
		  		 																										switch (keyPressed.getCode()) {
		  		 																											case DELETE:
		  		 						  											    										deleteTextField1KeyEvent(keyPressed);
		  		 						  											    										break;
		  		 						  											    								case ENTER:
		  		 						  		    										                                    enterTextField1KeyEvent(keyPressed);
		  		 						  		    										                                    break;
		  		 						  											    								case TAB:
		  		 																										tabTextField1KeyEvent(keyPressed);
		  		 						  		    										                                    break;
		  		 						  											    								case RIGHT :
		  		 						  		    										                                    rightTextField1KeyEvent(keyPressed);
		  		 						  		    										                                    break;
		  		 						  											    								default:
		  		 						  											    											break;
		  		 						  											    								}
		    			 																								  	  };
	/**
	 *  Key Event Filter to certain keys in the text field 2
	 */
	private final EventHandler<? super KeyEvent> 							keyPressedTextField2EventFilter    = keyPressed -> {
		  		 																										switch (keyPressed.getCode()) {
				  		 																									case BACK_SPACE:
		  		 						  		 																				backSpaceTextField2KeyEvent(keyPressed);
				  		 						  		 																			break;
		  		 																											case LEFT:
		  		 						  		 																				leftTextField2KeyEvent(keyPressed);
		  		 						  		 																				break;
		  		 						  	                                                                                case ENTER:
		  		 						  		    										                                    enterTextField2KeyEvent(keyPressed);
		  		 						  		    										                                    break;
		  		 						  		    										                        case TAB :
		  		 						  		 																				tabTextField2KeyEvent(keyPressed);
		  		 						  		 																				break;
		  		 						  											    								default:
				  		 						  											    				break;
		  		 						  											    								}
		    			 																								    };
	/**
	 * Key Event Filter to certain keys in both text fields
	 */
	private final EventHandler<? super KeyEvent> 							cleankeyPressedTextFieldEventFilter   = keyPressed -> {
																										switch(keyPressed.getCode()) {
																											case DELETE:
		    			 																										cleanDeleteTextFieldKeyEvent(keyPressed);
		    			 																										break;
				  		 														                                case BACK_SPACE:
		  		 						  		 																				cleanBackSpaceTextFieldKeyEvent (keyPressed);
		  		 						  		 																				break;
		    			 																								    default:
		    			 																								    		break;
				  		 														                                }
		    			 																										};
	/**
	 * Mouse Event Filter to the text field 1 for the different number of clicks 
	 */
	private final EventHandler<? super MouseEvent>							mousePressedTextField1EventFilter = mousePressed -> {
		  		 																								switch (mousePressed.getClickCount()) {
		  		 																									case 1 :
		  		 																										oneClickmousePressedTextField1(mousePressed);
		  		 																										break;
		  		 																									case 2 :
		  		 																										twoClicksmousePressedTextField1(mousePressed);
		  		 																										break;
		  		 																									case 3 :
		  		 																										threeClicksmousePressedTextField1(mousePressed);
		  		 						  		 																			break;
		  		 																								default:
		  		 						  		 																			break;
		  		 						  		 										   							}
	    			 																									 };
	/**
	 * Mouse Event Filter to the text field 2 for the different number of clicks
	 */
	private final EventHandler<? super MouseEvent>							mousePressedTextField2EventFilter = mousePressed -> {
		  		 																								switch (mousePressed.getClickCount()) {
		  		 						  		 																case 1 :
		  		 						  		 																	oneClickmousePressedTextField2(mousePressed);
		  		 						  		 																	break;
		  		 						  		 																case 2 :
		  		 						  		 																	twoClicksmousePressedTextField2(mousePressed);
		  		 						  		 																	break;
		  		 						  		 																case 3 :
		  		 						  		 																	threeClicksmousePressedTextField2(mousePressed);
		  		 						  		 																	break;
		  		 						  		 															default:
		  		 						  		 																	break;
		  		 						  		 															 }	
	    			 																							};

	// CSS Style Classes of the different parts of the component
	private static final String                                             TEXT_FIELDS_PANE_STYLE 			= "text-fields-pane";
    private static final String                                             INIT_BASE_FIELD_STYLE 			= "init-base-field";
    private static final String                                             END_BASE_FIELD_STYLE 			= "end-base-field";
    private static final String                                             INIT_TEXT_FIELD_STYLE 			= "init-text-field";
    private static final String                                             END_TEXT_FIELD_STYLE 			= "end-text-field";
    // Pseudo class names
    private static final String                                             TEXT_SELECTED_STYLE 			= "text-selected";
    private static final String                                             FOCUSED_STYLE 					= "focused";
    
    // PseudoClass Style Classes
    private static final PseudoClass                                        TEXT_SELECTED_PSEUDO_CLASS 		= PseudoClass.getPseudoClass(TEXT_SELECTED_STYLE);
    private static final PseudoClass                                        FOCUSED_PSEUDO_CLASS 			= PseudoClass.getPseudoClass(FOCUSED_STYLE);
    
	@Deprecated
	public RangeModeEditors(ITXDatePickerField itxDatePickerField) {
		
		// The field is assigned before initializeRangeMode, because every listener and creation
		// step reads it.
		this.itxDatePickerField = itxDatePickerField;
		initializeRangeMode();
	}
	
	/**
	 * Returns the internal text field of {@link RangeModeEditors} for the initial value
	 *
	 * @return TextField
	 */
	public TextField getFromField() {
		return fromTextField;
	}
	
	/**
	 * Returns the internal text field of {@link RangeModeEditors} for the last value
	 *
	 * @return TextField
	 */
	public TextField getUntilField() {
		return untilTextField;
	}
	
	/**
	 * Returns the internal ITXTypedInputField field of {@link RangeModeEditors} for the initial value
	 *
	 * @return ITXTypedInputField<LocalDate>
	 */
	public ITXTypedInputField<LocalDate> getITXFromField() {
		return fromBaseField;
	}
	
	/**
	 * Returns the internal ITXTypedInputField field of {@link RangeModeEditors} for last value
	 *
	 * @return ITXTypedInputField<LocalDate>
	 */
	public ITXTypedInputField<LocalDate> getITXUntilField() {
		return untilBaseField;
	}
	
	/**
	 * Initialize the range mode with its internal nodes, configurations and listeners
	 */
	private void initializeRangeMode() {
		
		// The picker must be configured first, because creating the fields reads the formatters
		// and converters stored here.
		configureITXDatePicker();
		createFromField();	
		createUntilField();
		createRangeModeEditors();
	}
	
	/**
	 * Creates the first base date field which is the initial of the range, with its specif listeners and
	 * configuration of nodes.
	 */
    private void createFromField() {
    	
    	// Each field gets its own TextFormatter, built from the picker's converter and filter,
    	// because a TextFormatter can be attached to only one text control at a time.
    	if(datePickerFormatterFromField != null) {
    		fromBaseField = new ITXTypedInputField<LocalDate>(datePickerFormatterFromField) {
    			
    			@Override
    			public BooleanBinding isEmpty() {
    				if(emptyFromField == null) {
    					// The field counts as empty while it shows the start label, not when its
    					// text is empty, since the empty-text listener always refills the label.
    					// The binding is created once and then reused.
    					emptyFromField = field.textProperty().isEqualTo(INIT_NAME_TEXT);
    				}
    				return emptyFromField;
    			}
    		};
    	}else {
    		fromBaseField = new ITXTypedInputField<LocalDate>(datePickerConverterTextField1) {
        		
    			@Override
    			public BooleanBinding isEmpty() {
    				if(emptyFromField == null) {
    					emptyFromField = field.textProperty().isEqualTo(INIT_NAME_TEXT);
    				}
    				return emptyFromField;
    			}
    		};
    	}
		
		fromBaseField.getStyleClass().add(INIT_BASE_FIELD_STYLE);
	    fromTextField = fromBaseField.getField();
	    fromTextField.setAlignment(Pos.CENTER);
	    fromTextField.getStyleClass().add(INIT_TEXT_FIELD_STYLE);
	    // Each date field is fixed at 87 px wide.
	    fromBaseField.setPrefWidth(87);
	    fromBaseField.setMaxWidth(87);
	    
	    fromTextField.skinProperty().addListener(newSkinTextField1Listener);
	    fromTextField.textProperty().addListener(emptyTextField1Listener);
	    fromTextField.focusedProperty().addListener(focusedTextField1Listener);
	    fromTextField.selectionProperty().addListener(selectTextField2FromTextField1);
	    fromTextField.addEventFilter(KeyEvent.KEY_PRESSED, keyPressedTextField1EventFilter);
	    fromTextField.addEventFilter(MouseEvent.MOUSE_PRESSED, mousePressedTextField1EventFilter);
	    
	    // The field starts with the current start date. If that text is empty, the empty-text
	    // listener fills in the label.
	    updateTextOfTextField1(fromTextField);
    }
    
    /**
     * Creates the second base date field which is the last of the range, with its specif listeners and
     * configuration of nodes.
     */
	private void createUntilField() {		
		
    	if(datePickerFormatterUntilField != null) {
    		untilBaseField = new ITXTypedInputField<LocalDate>(datePickerFormatterUntilField) {
    			
    			@Override
    			public BooleanBinding isEmpty() {
    				if(emptyUntilField == null) {
    					// The until field counts as empty while it shows the end label. The
    					// binding is created once and then reused.
    					emptyUntilField = field.textProperty().isEqualTo(END_NAME_TEXT);
    				}
    				return emptyUntilField;
    			}
    		};
    	}else {
    		untilBaseField = new ITXTypedInputField<LocalDate>(datePickerConverterTextField2) {
        		
    			@Override
    			public BooleanBinding isEmpty() {
    				if(emptyUntilField == null) {
    					emptyUntilField = field.textProperty().isEqualTo(END_NAME_TEXT);
    				}
    				return emptyUntilField;
    			}
    		};
    	}
    	  
		untilBaseField.getStyleClass().add(END_BASE_FIELD_STYLE);
	    untilTextField = untilBaseField.getField();    
	    untilTextField.setAlignment(Pos.CENTER);
	    untilTextField.getStyleClass().add(END_TEXT_FIELD_STYLE);
	    untilBaseField.setPrefWidth(87);
	    untilBaseField.setMaxWidth(87);
	    
	    untilTextField.skinProperty().addListener(newSkinTextField2Listener);
	    untilTextField.textProperty().addListener(emptyTextField2Listener);
	    untilTextField.focusedProperty().addListener(focusedTextField2Listener);
	    untilTextField.selectionProperty().addListener(selectTextField1FromTextField2);
	    untilTextField.addEventFilter(KeyEvent.KEY_PRESSED, keyPressedTextField2EventFilter);
	    untilTextField.addEventFilter(MouseEvent.MOUSE_PRESSED, mousePressedTextField2EventFilter);
	    
	    updateTextOfTextField2(untilTextField);
	}
	
	/**
	 * Lays out the two date fields and the separator that compose the range mode
	 */
	private void createRangeModeEditors() {
		
		getStyleClass().add(TEXT_FIELDS_PANE_STYLE);
	    // Adds the init text field to GridPane
	    add(fromBaseField, 0, 0);
	    //Creates the separator
	    Line separator = createDatePickerSeparator();
	    add(separator, 1, 0);	    
	    // Adds the end text field to GridPane
	    add(untilBaseField, 2, 0);	    
	   
	    // Creates the three columns for GridPane: two date columns and a fixed separator column
	    ColumnConstraints columnConstraint1 = new ColumnConstraints(0, 80, 1000, Priority.SOMETIMES, HPos.CENTER, true);
	    ColumnConstraints columnConstraint2 = new ColumnConstraints(10, 10, 10, Priority.NEVER, HPos.CENTER, true);
	    ColumnConstraints columnConstraint3 = new ColumnConstraints(0, 80, 1000, Priority.SOMETIMES, HPos.CENTER, true);
	    getColumnConstraints().add(columnConstraint1);
	    getColumnConstraints().add(columnConstraint2);
	    getColumnConstraints().add(columnConstraint3);
	    
	    GridPane.setConstraints(fromBaseField, 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.ALWAYS);
	    GridPane.setConstraints(separator, 1, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.NEVER);
	    GridPane.setConstraints(untilBaseField, 2, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER, Priority.NEVER);
	}

	/**
	 * Creates the date separator
	 * 
	 * @return Line
	 */
	protected Line createDatePickerSeparator() {
		Line line = new Line();
		// The separator is a 5 px horizontal line with a 0.5 px stroke, centred in its 10 px
		// column.
		line.setStrokeWidth(0.5);
		line.setStartX(0);
		line.setStartY(0);
		line.setEndX(5);
		line.setEndY(0);
		
		return line;
	}
	
	/**
	 * Removes the Range Mode Text Fields
	 */
	protected void removeRangeMode() {
		
		// Remove listeners
		fromTextField.skinProperty().removeListener(newSkinTextField1Listener);
		fromTextField.textProperty().removeListener(emptyTextField1Listener);
		fromTextField.focusedProperty().removeListener(focusedTextField1Listener);
		fromTextField.selectionProperty().removeListener(selectTextField2FromTextField1);
		untilTextField.skinProperty().removeListener(newSkinTextField2Listener);
		untilTextField.textProperty().removeListener(emptyTextField2Listener);
		untilTextField.focusedProperty().removeListener(focusedTextField2Listener);
		untilTextField.selectionProperty().removeListener(selectTextField1FromTextField2);
		// The skin-change listeners are removed first, so a later skin change cannot re-register
		// the highlight listeners.
		selectionAreaTextField1.getElements().removeListener(showSelectionAreaTextField1Listener);
		selectionAreaTextField2.getElements().removeListener(showSelectionAreaTextField2Listener);
		// Remove nodes
		fromBaseField = null;
		untilBaseField = null;
		fromTextField = null;
		untilTextField = null;
		// Last configuration of the ITXDatePicker
		getEditor().setVisible(true);
		itxDatePickerField.getField().setFocusTraversable(true);
		itxDatePickerField.getField().showingProperty().removeListener(showingDatePickerPopUplistener);
		itxDatePickerField.valueProperty().removeListener(newValueListener);
		itxDatePickerField.getValue().initValueProperty().removeListener(valueInitDateListener);
		itxDatePickerField.getValue().endValueProperty().removeListener(valueEndDateListener);
		// The formatter saved in configureITXDatePicker is put back on the picker.
		itxDatePickerField.setFormatter(datePickerFormatter);		
	}
	
	/**
	 * Configure the ITXDatePicker for its use in the Range Mode
	 */
	private void configureITXDatePicker() {
		
		// The picker's own editor is hidden and dropped from focus traversal so Tab moves between
		// the two range fields instead.
		getEditor().setVisible(false);
		itxDatePickerField.getField().setFocusTraversable(false);
		itxDatePickerField.setRemoveButton(false);
		itxDatePickerField.getField().showingProperty().addListener(showingDatePickerPopUplistener);
		itxDatePickerField.valueProperty().addListener(newValueListener);
		listenedDatePickerValue = itxDatePickerField.getValue();
		itxDatePickerField.getValue().initValueProperty().addListener(valueInitDateListener);
		itxDatePickerField.getValue().endValueProperty().addListener(valueEndDateListener);		
		// The picker's formatter is kept so removeRangeMode can restore it. It is then taken off
		// the picker, so each text field formats its date on its own.
		datePickerFormatter = itxDatePickerField.getFormatter();		
		if(datePickerFormatter != null) {
			StringConverter<LocalDate> converter = datePickerFormatter.getValueConverter();
			UnaryOperator<TextFormatter.Change> filter = datePickerFormatter.getFilter();
			datePickerFormatterFromField = new TextFormatter<LocalDate>(converter, null, filter);
			datePickerFormatterUntilField = new TextFormatter<LocalDate>(converter, null, filter);
		}
		// Without a formatter, both fields share the picker's converter, since a converter holds
		// no per-control state.
		StringConverter<LocalDate> converter =itxDatePickerField.getConverter();
		datePickerConverterTextField1 = converter;
		datePickerConverterTextField2 = converter;
		itxDatePickerField.setFormatter(null);
	}
	
	/**
	 * Keys of text fields event filter for certain situations in which the range is restarted.
	 */
	private void setDeleteKeys() {
		
		// The clean-key filters are armed only when a start or end date exists, since with no
		// dates there is nothing to clear. Each filter is removed before it is added so repeated
		// calls never stack duplicate handlers.
		if(itxDatePickerField.getValue().getInitValue() != null || itxDatePickerField.getValue().getEndValue()!= null) {
			fromTextField.removeEventFilter(KeyEvent.KEY_PRESSED, cleankeyPressedTextFieldEventFilter);
			untilTextField.removeEventFilter(KeyEvent.KEY_PRESSED, cleankeyPressedTextFieldEventFilter);
			fromTextField.addEventFilter(KeyEvent.KEY_PRESSED, cleankeyPressedTextFieldEventFilter);
			untilTextField.addEventFilter(KeyEvent.KEY_PRESSED, cleankeyPressedTextFieldEventFilter);
		}				
	}

	/**
	 * Sets the text field 1 into the Date Picker, the other text field 2 serves to check which date will be the first in the range
	 * 
	 * @param textField1
	 * @param textField2
	 */
	private void setTextFromTextField1IntoDatePickerValue(TextField textField1, TextField textField2) {
	
		LocalDate initDate = null;					
		// The placeholder label, or any part of it, counts as no date and is never passed to the
		// converter.
		if(INIT_NAME_TEXT.contains(textField1.getText()) == false) {
			initDate = fromBaseField.getConverter().fromString(textField1.getText());
		}
		if(initDate == null) {
			fromTextField.clear();
			itxDatePickerField.getValue().setInitValue(initDate);
		    // With the start cleared, the picker's own value falls back to the end date, which may
		    // also be null.
		    itxDatePickerField.getField().setValue(itxDatePickerField.getValue().getEndValue());
		}else {
			LocalDate endDate = untilBaseField.getConverter().fromString(textField2.getText());
			// If the typed start date is after the stored end date, the two are swapped so the
			// range stays ordered. The picker value is still set to the typed date, which has now
			// become the end.
			if(endDate!=null && endDate.isBefore(initDate)) {
				itxDatePickerField.getValue().setEndValue(initDate);
				itxDatePickerField.getValue().setInitValue(endDate);
				itxDatePickerField.getField().setValue(initDate);
			}else {
				itxDatePickerField.getValue().setInitValue(initDate);
				itxDatePickerField.getField().setValue(initDate);
			}
		}
	}
	
	/**
	 * Sets the text field 2 into the Date Picker, the other text field 1 serves to check which date will be the first in the range
	 * 
	 * @param textField1
	 * @param textField2
	 */
	private void setTextFromTextField2IntoDatePickerValue(TextField textField1, TextField textField2) {
		
		LocalDate endDate = null;
	    if(END_NAME_TEXT.contains(textField2.getText()) == false) {
			endDate = untilBaseField.getConverter().fromString(textField2.getText());
		}
		if(endDate == null) {
			untilTextField.clear();
			itxDatePickerField.getValue().setEndValue(endDate);
		    // With the end cleared, the picker's own value falls back to the start date.
		    itxDatePickerField.getField().setValue(itxDatePickerField.getValue().getInitValue());
		}else {
			LocalDate initDate = fromBaseField.getConverter().fromString(textField1.getText());
			// This mirrors the from-field rule: an end date typed before the start date becomes
			// the start, and the old start becomes the end.
			if(initDate!= null && endDate.isBefore(initDate)) {
				itxDatePickerField.getValue().setInitValue(endDate);
				itxDatePickerField.getValue().setEndValue(initDate);
				itxDatePickerField.getField().setValue(endDate);
			}else {
				itxDatePickerField.getValue().setEndValue(endDate);
				itxDatePickerField.getField().setValue(endDate);
			}
		}
	}
	
	/**
	 * Sets the initial date into the text field 1 of the range
	 * 
	 * @param textField
	 */
	private void updateTextOfTextField1(TextField textField) {
		String initDate = fromBaseField.getConverter().toString(itxDatePickerField.getValue().getInitValue());
		textField.setText(initDate);
	}
	
	/**
	 * Sets the last date into the text field 2 of the range
	 * 
	 * @param textField
	 */
	private void updateTextOfTextField2(TextField textField) {
		String endDate = untilBaseField.getConverter().toString(itxDatePickerField.getValue().getEndValue());
		textField.setText(endDate);
	}
	
	/**
	 * Get the TextField skin of the textField received
	 * 
	 * @return TextFieldSkin
	 */
	private static TextFieldSkin getTextFieldSkin(TextField textField) {
		// The cast relies on the default TextField skin, whose private highlight path the skin
		// listeners read.
		return (TextFieldSkin)(textField).getSkin();
	}	
	
	/**
	 * Get the ITXDatePickerSkin of the ITXDatePicker component
	 * 
	 * @return ITXDatePickerSkin
	 */
	private ITXDatePickerSkin getITXDatePickerSkin() {
		return (ITXDatePickerSkin)itxDatePickerField.getField().getSkin();		
	}
	
	/**
	 * Get the TextField Editor of the internal ITXDatePickerSkin
	 * 
	 * @return TextField
	 */
	private TextField getEditor() {
		return itxDatePickerField.getField().getEditor();
	}

	/**
	 * Right key event of the text field 1
	 * 
	 * @param keyEvent
	 */
	protected void rightTextField1KeyEvent(KeyEvent keyEvent) {
		
		// Right at the end of the text with nothing selected moves focus to the until field. With
		// Ctrl+Shift and the whole text selected, it extends the selection over both fields and
		// arms the clean keys. The event is consumed in both cases so the caret does not move.
		if(fromTextField.getCaretPosition() == fromTextField.getText().length()) {
			if(fromTextField.getSelectedText().isEmpty()) {
				untilTextField.requestFocus();
				keyEvent.consume();
			  }else if(keyEvent.isShiftDown() && keyEvent.isControlDown() &&
					     fromTextField.getSelectedText().equals(fromTextField.getText())){	
				untilTextField.requestFocus();
				fromTextField.selectAll();
				setDeleteKeys();
				Platform.runLater(() -> untilTextField.selectionProperty().addListener(deselectTextField1));
				keyEvent.consume();
			 }
		}
	}
	
	/**
	 * Delete key event of the text field 1
	 * 
	 * @param keyEvent
	 */
	protected void deleteTextField1KeyEvent(KeyEvent keyEvent) {
		
		// Delete at the very end with no selection moves focus to the until field instead of doing
		// nothing.
		if(fromTextField.getCaretPosition() == fromTextField.getText().length() && fromTextField.getSelectedText().isEmpty()) {
			untilTextField.requestFocus();
			keyEvent.consume();
	    }
	}
	
	/**
	 * Enter key event of the text field 1
	 * 
	 * @param keyEvent
	 */
	protected void enterTextField1KeyEvent(KeyEvent keyEvent) {
	
		// Enter commits the date the same way Tab does.
		tabTextField1KeyEvent(keyEvent);	
	}
	
	/**
	 * Tab key event of the text field 1
	 * 
	 * @param keyEvent
	 */
	protected void tabTextField1KeyEvent(KeyEvent keyEvent) {
		
		setTextFromTextField1IntoDatePickerValue(fromTextField, untilTextField);
		// The event is not consumed, so Tab still moves focus after the date is committed.
		fromTextField.selectPositionCaret(fromTextField.getText().length());
		
	}
	
	/**
	 * Left key event of the text field 2
	 * 
	 * @param keyEvent
	 */
	protected void leftTextField2KeyEvent(KeyEvent keyEvent) {
	
		// Left at the start of the text mirrors the from-field Right rule: it moves focus, or with
		// Ctrl+Shift and a full selection it extends the selection over both fields.
		if(untilTextField.getCaretPosition() == 0) {
			if(untilTextField.getSelectedText().isEmpty()) {
				fromTextField.requestFocus();
				keyEvent.consume();
		    }else if(keyEvent.isShiftDown() && keyEvent.isControlDown() && 
		              untilTextField.getSelectedText().equals(untilTextField.getText())){
				fromTextField.requestFocus();
				untilTextField.selectAll();
				setDeleteKeys();
				Platform.runLater(() -> fromTextField.selectionProperty().addListener(deselectTextField2));
		    	keyEvent.consume();
			}
		}

	}
	
	/**
	 * Back Space key event of the text field 2
	 * 
	 * @param keyEvent
	 */
	protected void backSpaceTextField2KeyEvent(KeyEvent keyEvent) {
		
		// Backspace at the very start with no selection moves focus back to the from field.
		if(untilTextField.getCaretPosition() == 0 && untilTextField.getSelectedText().isEmpty()) {
			fromTextField.requestFocus();
			keyEvent.consume();
		}
	}
	
	/**
	 * Enter key event of the text field 2
	 * 
	 * @param keyEvent
	 */
	protected void enterTextField2KeyEvent(KeyEvent keyEvent) {			
		
		tabTextField2KeyEvent(keyEvent);
	}
	
	/**
	 * Tab key event of the text field 2
	 * 
	 * @param keyEvent
	 */
	protected void tabTextField2KeyEvent(KeyEvent keyEvent) {
			
		// The event is not consumed, so Tab still moves focus after the date is committed.
		setTextFromTextField2IntoDatePickerValue(fromTextField, untilTextField);
		untilTextField.selectPositionCaret(untilTextField.getText().length());
	}
	
	/**
	 * Back Space key event to clean the Date Field
	 * 
	 * @param keyEvent
	 */
	protected void cleanBackSpaceTextFieldKeyEvent(KeyEvent keyEvent) {		
		
	    cleanDeleteTextFieldKeyEvent(keyEvent);		 
	}
	
	/**
	 * Delete key event to clean the Date Field
	 * 
	 * @param keyEvent
	 */
	protected void cleanDeleteTextFieldKeyEvent(KeyEvent keyEvent) {
		
		// While a selection spans both fields, Delete or Backspace clears the whole picker value.
		// The key is consumed so the text field does not also edit its text.
		itxDatePickerField.clear();
		keyEvent.consume();
	}
	
	/**
	 * Mouse pressed action for one click of the mouse in the text field 1
	 * 
	 * @param mouseEvent
	 */
	protected void oneClickmousePressedTextField1(MouseEvent mouseEvent) {
		
		// The skin is told to highlight only the start date. While the popup is open the press is
		// consumed so the caret is not placed, and the text is selected on a later pulse.
		getITXDatePickerSkin().selectOnlyTheFirstDate(fromTextField.getText());
		if(itxDatePickerField.getField().isShowing()) {
				  Platform.runLater(() -> fromTextField.selectAll());
				  if(fromTextField.isFocused() == false) {
					  fromTextField.requestFocus();
				   }
				  mouseEvent.consume();
		 }
		 // A single click in one field always drops any selection left in the other.
		 untilTextField.deselect();	
	}
	
	/**
	 * Mouse pressed action for two clicks of the mouse in the text field 1
	 * 
	 * @param mouseEvent
	 */
	protected void twoClicksmousePressedTextField1(MouseEvent mouseEvent) {
		
		// Selection is deferred so it replaces the default word selection of a double click.
		Platform.runLater(() -> fromTextField.selectAll());
		untilTextField.deselect();
	}
	
	/**
	 * Mouse pressed action for three clicks of the mouse in the text field 1
	 * 
	 * @param mouseEvent
	 */
	protected void threeClicksmousePressedTextField1(MouseEvent mouseEvent) {
		
		// A triple click selects both fields as one range and arms the listener that ends the
		// shared selection. It also arms the delete keys.
		fromTextField.selectAll();
		fromTextField.selectionProperty().removeListener(deselectTextField2);
		fromTextField.selectionProperty().addListener(deselectTextField2);
		untilTextField.selectAll();
		Platform.runLater(() -> fromTextField.selectionProperty().addListener(deselectTextField2));
		setDeleteKeys();
	}
	
	/**
	 * Mouse pressed action for one click of the mouse in the text field 2
	 * 
	 * @param mouseEvent
	 */
	protected void oneClickmousePressedTextField2(MouseEvent mouseEvent) {
		
		((ITXDatePickerSkin)itxDatePickerField.getField().getSkin()).selectOnlyTheSecondDate(untilTextField.getText());
		// This mirrors the from-field single click: the skin highlights only the end date, and the
		// press is consumed while the popup is open.
		if(itxDatePickerField.getField().isShowing()) {
		 		  Platform.runLater(() -> untilTextField.selectAll());
				  if(untilTextField.isFocused() == false) {
					  untilTextField.requestFocus();
				  }
				  mouseEvent.consume();
		  }
		  fromTextField.deselect();
	}
	
	/**
	 * Mouse pressed action for two clicks of the mouse in the text field 2
	 * 
	 * @param mouseEvent
	 */
	protected void twoClicksmousePressedTextField2(MouseEvent mouseEvent) {
		
		// Selection is deferred so it replaces the default word selection of a double click.
		Platform.runLater(() -> untilTextField.selectAll());
		fromTextField.deselect();;
	}
	
	/**
	 * Mouse pressed action for three clicks of the mouse in the text field 2
	 * 
	 * @param mouseEvent
	 */
	protected void threeClicksmousePressedTextField2(MouseEvent mouseEvent) {
		
		// This arms the listener that ends the shared selection once the until-field selection
		// collapses, and it also arms the delete keys.
		fromTextField.selectAll();
		untilTextField.selectionProperty().removeListener(deselectTextField1);
		untilTextField.selectionProperty().addListener(deselectTextField1);
		fromTextField.selectAll();
		Platform.runLater(() -> untilTextField.selectionProperty().addListener(deselectTextField1));
		setDeleteKeys();
	}
}
