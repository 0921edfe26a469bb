package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageException;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.DialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialogOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.ObservableSingleList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter.SelectedItemsCounter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>ResultBox component</h1>
 * 
 * <p>
 * Component used to configure a single grey box with a special button
 * configured with an image that opens a dialog where you can select values from a List or Collection <T>.
 * The images beside the button is overriden with the method setSearchButtonIcon.
 * Using setSelectionMode changes the way the searchsub-box works, allowing the
 * selection of a single value or multiple flag values
 *
 *@param <T> Object to be managed by the component
 **/
@SuppressWarnings("deprecation")
public class ResultBox<T> extends SelectedItemsCounter<T, ResultBox<T>> {

	/**
	 * Logger of the ResultBox class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ResultBox.class);
	
	/**
	 * Options that configure the ResultBoxDialog, as owner, title, etc
	 */
	private ResultBoxDialogOptions dialogOptions;
	
	/**
	 * Attribute to the ResultBoxDelegate to trigger the business logic custom.
	 */
	private ResultBoxDelegate delegate;
	
	/**
	 * Image that is presented as button of the dialog.
	 */
	private ImageView searchButtonImage;
	
	/**
	 * Dialog of the ResultBox component.
	 */
	private ResultBoxDialog<T> dialog;
	
	/**
	 * Configurable width of the dialog box.
	 */
	private double dialogWidth = 0;
	
	/**
	 * {@link ObjectProperty} that represents the converter function for the ResultBox component
	 */
	private ObjectProperty<StringConverter<T>> converter;

    /**
     * {@link ObjectProperty} that represents the list of selected values
     */
	private ObjectProperty<ObservableList<T>> valueProperty;
	
	/**
	 * {@link ObjectProperty} that represents the Image that is being presented in the button of the dialog.
	 */
	private ObjectProperty<ImageView> imageSearchButtonProperty;
	
	/**
	 * {@link ObjectProperty} that represents the selection mode (single or multiple) of the component.
	 */
	private ObjectProperty<SelectionMode> selectionMode;
	
	/**
	 * {@link BooleanProperty} that determines if the search button is focus traversable.
	 */
	private BooleanProperty searchButtonFocusTraversable;

	/**
	 * ListChangeListener that listens to changes in the List of values {@link ObservableList} assigned
	 */
	private final ListChangeListener<? super T> observableListValueListener = change -> {
		// Runs on every change to the current list but only notifies when it ends up empty.
		// Because of this, clear() and an empty MULTIPLE dialog result both reach
		// delegate.onCleanButtonClicked().
		if (change.getList().isEmpty() && this.delegate != null) {
			delegate.onCleanButtonClicked();
		}
	};


    /**
     * Css style class applied to the ResultBox component.
     */
    private static final String RESULT_BOX_STYLE = "result-box";
	/**
	 * Default constructor.
	 */
	public ResultBox() {
		
		super();

		configureResultBox();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResultBox<T> getField() {
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// Empties the current list in place. observableListValueListener then calls the delegate's
		// onCleanButtonClicked.
		getValue().clear();
	}
	
	/**
	 * Select an item to the component. Adding it to the <T> list previously.
	 * @param item appended to the current valueProperty.
	 */
	public void addSelectedItem(T item) {
		if (item != null) {
			// Only this single-item add notifies delegate.afterOpen(); addAllSelectedItem does
			// not.
			this.getValue().add(item);
			if (delegate != null) {
				delegate.afterOpen();
			}
		}
	}
	
	/**
	 * Select a Collection of items in the component.
	 * @param items Collection(of <T>) to be added to the valueProperty List. 
	 */
	public void addAllSelectedItem(Collection<T> items) {
		if (items != null) {
			this.getValue().addAll(items);
		}

	}
	
	/**
	 * Opens the ResultBoxDialog on the search button and set the item/s selected to the component.
	 * @param event the event of the search button
	 */
	public void onSearchButtonClicked(Event event) {
		if (delegate != null) {
			delegate.beforeOpen();
		}
		
		this.doOpen();
		
		if (delegate != null) {
			delegate.afterOpen();
		}
	}

	/**
	 * Public method to be invoked (no-event) by a standalone use of the component
	 * 
	 * <p>This method is invoked by {@link #onSearchButtonClicked(Event)} to open the dialog and its owner
	 * window. The method also contains the code to decide what to do with the selected values in the dialog
	 * peforming some validation over the mode of selection of the {@code ResultBox} component (single or multiple) and
	 * replacing any previously assigned value.
	 * After assigning values to valueProperty, it triggers the {@link ResultBox#observableListValueListener}.
	 */
	public void doOpen() {
		
		if (getDialogOptions() == null) {
			LOGGER.warn("ResultBoxDialogOptions is null, dialog will not be opened");
			return;
		} 
			
		if (getDialogOptions().getOwner() == null) {
			// Without an explicit owner, the control must already be in a Scene attached to a
			// Window.
			getDialogOptions().owner(this.getScene().getWindow());
		}

		// Create component, opens sub-window and assigns to variable dialog.
		dialog = createDialog(getDialogOptions());
		// Blocks until the dialog closes. An empty result leaves the current value untouched.
		Optional<DialogResult<T>> dialogResult = dialog.showAndWait();
		
		if(dialogResult.isPresent()) {					
			Object[] startingArray = getValue().toArray();
			Collection<T> selected = dialogResult.get().getSelected();
			Object[] resultArray = selected.toArray();
			
			// isModified returns true when the arrays are equal, so the value is replaced only
			// when the selection differs. For example, [a,b] to [a,b] does nothing, while [a] to
			// [a,b] replaces it.
			if (!isModified(startingArray, resultArray)) {
				if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
					// An empty selection here clears the value, which triggers the delegate's
					// clean callback.
					valueProperty.get().setAll(selected);	
				} else if (!selected.isEmpty()) {
					// In SINGLE mode only the first selected item is kept; an empty selection
					// keeps the previous value.
					Iterator<T> iterator = selected.iterator();
					T elementoIterado = iterator.next();
					this.getValue().setAll(elementoIterado);
				}
			}
		}
	}

	/**
	 * Setter for the current Delegated assigned to the ResultBox.
	 * @param delegate SubClass to encapsulate all implementations needed for the ResultBox/Dialog functionality.
	 */
	public void setDelegate(ResultBoxDelegate delegate) {
	 	this.delegate = delegate;
	}
	
	/**
	 * Setter for the current Dialog options assigned to the ResultBox.
	 * @param dialogOptions Collection of the options to be used in the ResultBoxDialog on each use.
	 * @see ResultBoxDialogOptions
	 */
	public void setDialogOptions(ResultBoxDialogOptions dialogOptions) {
		this.dialogOptions = dialogOptions;
	}
	
	/**
	 * Getter for the current Dialog options assigned to the ResultBox.
	 * @see ResultBoxDialogOptions
	 * @return dialogOptions Collection of the options to be used in the ResultBoxDialog on each use.
	 */
	public ResultBoxDialogOptions getDialogOptions() {
		return dialogOptions;
	}

	/**
	 * Getter for the related dialog to the ResultBox. Getter for publication of the ResultBoxDialog, allowing the retrieval of the
	 * filter values (DialogFilterContent), the list of values before and after the selection (DialogResult), and the dialog itself. 
	 * @return Dialog currently owned by the ResultBox. Current instance.
	 */
	public ResultBoxDialog<T> getDialog() {
		return this.dialog;
	}
	
	/**
	 * Sets the search iconm button image with the desired image.
	 * @param image Image to be displayed as a button in the ResultBox (search button).
	 */
	public void setSearchButtonIcon(Image image) {
		ImageView iconImage = new ImageView(image);
		iconImage.setPreserveRatio(true);
		iconImage.setPickOnBounds(true);
		// The fit size matches the image's own size, so the icon is not scaled. The image must be
		// non-null.
		iconImage.setFitWidth(image.getWidth());
		iconImage.setFitHeight(image.getHeight());
		this.imageSearchButtonProperty().set(iconImage);
	}
	
	/**
	 * Setter for the width of the ResultBoxDialog box width.
	 * @param value Width to be set in (double) for the ResultBoxDialog box width.
	 */
	public void setDialogWidth(double value) {
		this.dialogWidth = value;
	}
	
	/**
	 * Getter for the private dialogWidth, used for the width configuration of the ResultBoxDialog box width.
	 * @return double currently configured for the ResultBoxDialog box width.
	 */
	public double getDialogWidth() {
		return this.dialogWidth;
	}

	/**
	 * Configures the style, the value listeners and the default search button image of the component.
	 */
	protected void configureResultBox() {
		this.setFocusTraversable(false);
		this.getStyleClass().add(RESULT_BOX_STYLE);
		
		// Instancias comunes
		this.getValue().addListener(observableListValueListener);
		// When the list instance is replaced, the listener is added to the new list so that
		// emptying it still notifies the delegate.
		this.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
			if (oldValue != null) {
				((ObservableList) oldValue).removeListener(observableListValueListener);
			}
			this.getValue().addListener(observableListValueListener);
		});

		// If the icon cannot be loaded, the button has no graphic and imageSearchButtonProperty
		// starts as null.
		try {
			searchButtonImage = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_BUSCAR_16));
			this.imageSearchButtonProperty().set(searchButtonImage);
		} catch (ImageException ex) {
			searchButtonImage = null;
		}	
	}

	/**
	 * Creates the ResultBoxDialog configured with the given options and the current selected values.
	 * @param resultBoxDialogOption options used to build the dialog
	 * @return the created dialog
	 */
	protected ResultBoxDialog<T> createDialog(ResultBoxDialogOptions resultBoxDialogOption) {
		
		Window owner = resultBoxDialogOption.getOwner();
		final String title = resultBoxDialogOption.getTitle();
		// The options' content must be a ResultBoxDialogFilterContent, or this cast throws
		// ClassCastException.
		final ResultBoxDialogFilterContent<T> content = (ResultBoxDialogFilterContent<T>) resultBoxDialogOption.getContent();
		
		
		ResultBoxDialog<T> resultBoxDialog = new ResultBoxDialog<>(owner, title);
		resultBoxDialog.setShowOverlay(resultBoxDialogOption.isShowOverlay());
		
		// Widths of 50 or less, including the default 0, keep the content's own preferred width.
		if (this.getDialogWidth() > 50) {	
			content.setPrefWidth(this.getDialogWidth());
		}
		
		resultBoxDialog.setDialogPane(content);
		// The dialog first receives an empty selection, then the current values.
		resultBoxDialog.selectItems(FXCollections.observableArrayList());
		resultBoxDialog.selectItems(this.getValue());
		return resultBoxDialog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control getSelectableField() {
		return this;
	}
	
	/**
	 * Methods that checks if the effective values of the selected items in the {@code ResultBox} component has changed
	 * @param startingArray the initial value of the properties
	 * @param resultArray the result value of the properties
	 * @return true if the values of both arrays (startingArray and resultArray) are the same, false
	 * if they are different
	 */
	protected boolean isModified(Object[] startingArray, Object[] resultArray) {
		
		// Order-sensitive and element-wise equals(): [a,b] against [b,a] gives false.
		return Arrays.equals(startingArray, resultArray); 
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ObjectProperty<StringConverter<T>> converterProperty() {
		if (converter == null) {
			converter = new SimpleObjectProperty<>(this, "converter", null);
		}
		return converter;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setConverter(StringConverter<T> value) {
		this.converterProperty().set(value);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public StringConverter<T> getConverter() {
		return converterProperty().get();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ObjectProperty<ObservableList<T>> valueProperty() {
		if (valueProperty == null) {
			valueProperty = new SimpleObjectProperty<ObservableList<T>>(this, "valueProperty",
				FXCollections.observableArrayList()) {
				@Override
				public void set(ObservableList<T> value) {		

					// SINGLE mode always stores a new ObservableSingleList with at most the first
					// element. For example, [x,y,z] is stored as [x], and null or empty is stored
					// as an empty list.
					if (getSelectionMode().equals(SelectionMode.SINGLE)) {
						if ((value == null) || (value.isEmpty())) {
							super.set(new ObservableSingleList<T>(new ArrayList<T>()));
						} else {
                            ArrayList<T> singleList = new ArrayList<T>();
							singleList.add(value.get(0));
							super.set(new ObservableSingleList<T>(singleList));
						}
					} else {
						// In MULTIPLE mode the given list instance is stored as is. Null becomes a
						// new empty list, so getValue() never returns null.
						if (value == null) {
							super.set(FXCollections.observableArrayList());
						} else {
							super.set(value);
						}	
					}
				}
			};
		}
		return valueProperty;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ObservableList<T> getValue() {
		return valueProperty().get();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(ObservableList<T> value) {
		this.valueProperty().set(value);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ObjectProperty<ObservableList<T>> selectedItemsProperty() {
		return this.valueProperty();
	}
	
	/** 
	 * Sets the selected items of the component.
	 * @param selectedItems the items to be selected
	 */
	public void setSelectedItems(Collection<T> selectedItems) {
		// An ObservableList is passed through unchanged; any other collection is copied first.
		if (selectedItems instanceof ObservableList){
            this.setValue((ObservableList<T>) selectedItems);
        } else{
            this.setValue(FXCollections.observableArrayList(selectedItems));
        }
	}
	
	/** 
	 * Gets the selected items of the component.
	 * @return the selected items
	 */
	public Collection<T> getSelectedItems() {
		return getValue();
	}

	/**
	 * Checking a {@link ObjectProperty} that is associated with the image placed on a {@code ResultBox} dialog component
	 * <p>This method is called by {@link ResultBox#configureResultBox()}</p>
	 * @return the {@link ObjectProperty} that contains the image placed on the dialog
	 */
	public ObjectProperty<ImageView> imageSearchButtonProperty() {
		
		if (imageSearchButtonProperty == null) {			
			imageSearchButtonProperty = new SimpleObjectProperty<>(this, "imageSearchButton", searchButtonImage);
		}
		
		return imageSearchButtonProperty;
	}
	
	/** 
	 * Sets the selection mode of the component.
	 * @param value the selection mode
	 */
	public final void setSelectionMode(SelectionMode value) {
		 selectionModeProperty().set(value);
	}
	
	/** 
	 * Gets the selection mode of the component, MULTIPLE by default.
	 * @return the selection mode
	 */
	public final SelectionMode getSelectionMode() {
		// Reading the mode does not create the property, and the default is MULTIPLE.
		// valueProperty().set relies on this during construction.
		if (selectionMode == null) {
			return SelectionMode.MULTIPLE;
		}else {
			return selectionModeProperty().get();	
		}
		
	}

	/**
	 * Factory method to create an instance of the
	 * {@linkplain ObjectProperty} wrapping a {@link SelectionMode}. This
	 * property allows for a {@linkplain SelectionMode} to be associated with this
	 * component. The selection mode determines whether a single or multiple
	 * items may be selected at any one time.
	 * 
	 * @return the {@linkplain ObjectProperty} wrapping the {@code
	 *         SelectionMode}
	 */
	public final ObjectProperty<SelectionMode> selectionModeProperty() {
		if (selectionMode == null) {
			selectionMode = new ObjectPropertyBase<SelectionMode>(SelectionMode.MULTIPLE) {
				@Override
				protected void invalidated() {
					// Switching to SINGLE re-sets the value so it is cut down to its first item,
					// and hides the counter pane.
					if (getValue().equals(SelectionMode.SINGLE)) {
						ResultBox.this.setValue(ResultBox.this.getValue());
						setShowSelectedNumberPane(false);
						if(!getSelectedItems().isEmpty()){
							setSelectedItems(FXCollections.observableArrayList(getSelectedItems().iterator().next()));;
						}
					} else {
						// Switching to MULTIPLE copies the items into a plain observable list,
						// replacing the single-item list, and shows the counter pane.
						ResultBox.this.setValue(FXCollections.observableArrayList(ResultBox.this.getValue()));
						setShowSelectedNumberPane(true);
					}
				}

				@Override
				public Object getBean() {
					return ResultBox.this;
				}

				@Override
				public String getName() {
					return "selectionMode"; 
				}
			};
		}
		return selectionMode;
	}

	/**
	 * Checked focusTraversable for the search button.
	 * @return BooleanProperty that determines if the button should be set to FocusTraversable in true or false. 
	 */
	public BooleanProperty searchButtonFocusTraversableProperty() {
		if (searchButtonFocusTraversable == null) {
			// The search button is focus traversable by default.
			searchButtonFocusTraversable = new SimpleBooleanProperty(this, "searchButtonFocusTraversable", true);
		}

		return searchButtonFocusTraversable;
	}

	/**
	 * Sets the focusTraversable in the search button.
	 *
	 * @param  value True to set the search button as focusTraversable false otherwise.
	 */
	public void setSearchButtonFocusTraversable(boolean value) {
		searchButtonFocusTraversableProperty().set(value);
	}

	/**
	 * Checked focusTraversable for the search button.
	 * @return boolean  True if the button is focusTraversable and false otherwise.
	 */
	public boolean getSearchButtonFocusTraversable() {
		return searchButtonFocusTraversableProperty().get();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected Skin<?> createDefaultSkin(){
		return new ResultBoxSkin<>(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMouseClick(MouseEvent mouseEvent, T elemento) {
		super.onMouseClick(mouseEvent, elemento);

		if(delegate != null) {
			// A mouse click on an item also notifies delegate.afterOpen().
			delegate.afterOpen();
		}
	}

	@Deprecated
	public ObjectProperty<StringConverter<T>> stringConverterProperty() {
		return converterProperty();
	}

	@Deprecated
	public void setStringConverter(StringConverter<T> value) {
		this.stringConverterProperty().set(value);
	}

	@Deprecated
	public StringConverter<T> getStringConverter() {
		return stringConverterProperty().get();
	}
	
	@Deprecated
	public void onCleanButtonClicked() {
		// Clearing a non-empty value lets the list listener call the delegate's onCleanButtonClicked;
		// an already empty value calls the delegate directly.
		if (getValue() != null && !getValue().isEmpty()) {
			getValue().clear();
		} else if(delegate != null) {
			delegate.onCleanButtonClicked();
		}	
	}
}
