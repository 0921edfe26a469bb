package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.ITXAutoCompletionBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ITXResultBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ResultBox;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.control.textfield.ITXAutoCompletionBinding;
import org.controlsfx.control.textfield.AutoCompletionBinding.AutoCompletionEvent;
import org.controlsfx.control.textfield.AutoCompletionBinding.ISuggestionRequest;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.control.behavior.TextFieldBehavior;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import impl.org.controlsfx.skin.AutoCompletePopup;
import impl.org.controlsfx.skin.AutoCompletePopupSkin;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.TextFieldSkin;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * The Class AbstractAutoCompletionITXResultBox.
 *
 * @param <T>             the generic type
 */
public abstract class AbstractAutoCompletionITXResultBox<T> {

    /** The Constant DEFAULT_CALLBACK_KEY_PRESSED_AUTO_COMPLETION. */
    private static final Callback<KeyEvent, KeyEvent> DEFAULT_CALLBACK_KEY_PRESSED_AUTO_COMPLETION = keyEvent -> identityKeyEvent(keyEvent);

    /** The call back key pressed auto completion. */
    private Callback<KeyEvent, KeyEvent> callBackKeyPressedAutoCompletion;

    /** The auto completion binding. */
    private ITXAutoCompletionBinding<T> autoCompletionBinding = null;

    /** The auto complete popup. */
    private AutoCompletePopup<T> autoCompletePopup = null;

    /** The auto complete list view. */
    private ListView<T> autoCompleteListView = null;

    /** The itx text field. */
    private ITXTextField itxTextField = null;

    /** The result box. */
    private ResultBox<T> resultBox = null;

    /** The itx result box. */
    private ITXResultBox<T> itxResultBox = null;

    /** The string converter. */
    private StringConverter<T> stringConverter = null;

    /** The items. */
    private List<T> items;

    /** The delay. */
    private final LongProperty delay = new SimpleLongProperty(this, "delay", 400L);

    /** The input text predicate. */
    private final ObjectProperty<Predicate<String>> inputTextPredicate = new SimpleObjectProperty<>(this,
	    "inputTextPredicate", null);

    /**
     * Lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Gets the auto completion binding.
     *
     * @return the auto completion binding
     */
    public ITXAutoCompletionBinding<T> getAutoCompletionBinding() {
	// Null until configureITXAutoCompletion runs. It is replaced on every rebuild.
	return autoCompletionBinding;
    }

    /**
     * Sets the auto completion binding.
     *
     * @param autoCompletionBinding the new auto completion binding
     */
    public void setAutoCompletionBinding(final ITXAutoCompletionBinding<T> autoCompletionBinding) {
	this.autoCompletionBinding = autoCompletionBinding;
    }

    /**
     * Gets the auto complete popup.
     *
     * @return the auto complete popup
     */
    public AutoCompletePopup<T> getAutoCompletePopup() {
	return autoCompletePopup;
    }

    /**
     * Sets the auto complete popup.
     *
     * @param autoCompletePopup the new auto complete popup
     */
    public void setAutoCompletePopup(final AutoCompletePopup<T> autoCompletePopup) {
	this.autoCompletePopup = autoCompletePopup;
    }

    /**
     * Gets the auto complete list view.
     *
     * @return the auto complete list view
     */
    public ListView<T> getAutoCompleteListView() {
	return autoCompleteListView;
    }

    /**
     * Sets the auto complete list view.
     *
     * @param autoCompleteListView the new auto complete list view
     */
    public void setAutoCompleteListView(final ListView<T> autoCompleteListView) {
	this.autoCompleteListView = autoCompleteListView;
    }

    /**
     * Gets the itx text field.
     *
     * @return the itx text field
     */
    public ITXTextField getItxTextField() {
	return itxTextField;
    }

    /**
     * Sets the itx text field.
     *
     * @param itxTextField the new itx text field
     */
    public void setItxTextField(final ITXTextField itxTextField) {
	this.itxTextField = itxTextField;
    }

    /**
     * Gets the result box.
     *
     * @return the result box
     */
    public ResultBox<T> getResultBox() {
	return resultBox;
    }

    /**
     * Sets the result box.
     *
     * @param resultBox the new result box
     */
    public void setResultBox(final ResultBox<T> resultBox) {
	this.resultBox = resultBox;
    }

    /**
     * Gets the itx result box.
     *
     * @return the itx result box
     */
    public ITXResultBox<T> getItxResultBox() {
	return itxResultBox;
    }

    /**
     * Sets the itx result box.
     *
     * @param itxResultBox the new itx result box
     */
    public void setItxResultBox(final ITXResultBox<T> itxResultBox) {
	this.itxResultBox = itxResultBox;
    }

    /**
     * Gets the string converter.
     *
     * @return the string converter
     */
    public StringConverter<T> getConverter() {
	return stringConverter;
    }

    /**
     * Sets the string converter.
     *
     * @param stringConverter the new string converter
     */
    public void setConverter(final StringConverter<T> stringConverter) {
	this.stringConverter = stringConverter;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<T> getItems() {
	return items;
    }

    /**
     * Sets the items.
     *
     * @param items the new items
     */
    public void setItems(final List<T> items) {
	this.items = items;
    }

    /**
     * Gets the delay.
     *
     * @return the delay
     */
    public long getDelay() {
	// The value is handed to the builder as is. Changing it rebuilds the binding once
	// configureITXAutoCompletion has attached its listeners.
	return delay.get();
    }

    /**
     * Sets the delay.
     *
     * @param delay the new delay
     */
    public void setDelay(final long delay) {
	this.delay.set(delay);
    }

    /**
     * Gets the input text predicate.
     *
     * @return the input text predicate
     */
    public Predicate<String> getInputTextPredicate() {
	return inputTextPredicate.get();
    }

    /**
     * Sets the input text predicate.
     *
     * @param predicate the new input text predicate
     */
    public void setInputTextPredicate(final Predicate<String> predicate) {
	this.inputTextPredicate.set(predicate);
    }

    /**
     * Rebuild auto completion.
     */
    private final InvalidationListener rebuildAutoCompletion = observable -> {
	// Rebuilds the whole binding from the current getters. Only the predicate, the suggestion
	// callback, the delay and the input text predicate trigger this. Changing the items or the
	// converter has no effect until some other rebuild happens.
	configureAutoCompletion(getItxResultBox());

    };

    /**
     * Auto completion binding skin listener.
     */
    private final ChangeListener<? super Skin<?>> autoCompletionBindingSkinListener = (observable, oldSkin, newSkin) -> {
	// Fires each time the popup gets a skin. That is the first point at which its ListView exists.
	onAutoCompletePopupSkinChanged(observable, oldSkin, newSkin);
    };

    /**
     * Methods es abstractos.
     *
     * @param itxResultBox the itx result box
     */
    public abstract void configureAutoCompletion(final ITXResultBox<T> itxResultBox);

    /**
     * Sets the callback key pressed auto completion.
     *
     * @param onKeyPressed the new callback key pressed auto completion
     */
    public void setCallbackKeyPressedAutoCompletion(final Callback<KeyEvent, KeyEvent> onKeyPressed) {
	this.callBackKeyPressedAutoCompletion = onKeyPressed;
    }

    /**
     * Gets the callback key pressed auto completion.
     *
     * @return the callback key pressed auto completion
     */
    public Callback<KeyEvent, KeyEvent> getCallbackKeyPressedAutoCompletion() {
	// Falls back to the identity callback, so the key handlers never call through null.
	if (callBackKeyPressedAutoCompletion == null) {
	    this.callBackKeyPressedAutoCompletion = DEFAULT_CALLBACK_KEY_PRESSED_AUTO_COMPLETION;
	}
	return callBackKeyPressedAutoCompletion;
    }

    /**
     * Choose selected item.
     */
    public void chooseSelectedItem() {
	// The list view stays null until the popup skin has been created. Choosing before that does
	// nothing.
	if (getAutoCompleteListView() != null) {
	    onSuggestionChoosen(getAutoCompleteListView().getSelectionModel().getSelectedItem(), getAutoCompletePopup());
	}
    }

    /**
     * Traverse next.
     */
    public void traverseNext() {
	FocusTraversalInputMap.traverse(getItxTextField().getField(), Direction.NEXT, TraversalMethod.KEY);

    }

    /**
     * Traverse previous.
     */
    public void traversePrevious() {
	FocusTraversalInputMap.traverse(getItxTextField().getField(), Direction.PREVIOUS, TraversalMethod.KEY);
    }

    /**
     * Metodos de gestion de la libreria que autocompletar.
     *
     * @return the auto completion binding
     */

    protected ITXAutoCompletionBinding<T> builITXdAutoCompletion() {
	// LOCK is static, so builds are serialized across all instances, not per instance.
	synchronized (LOCK) {
	    if (getAutoCompletionBinding() != null) {
		// The old binding is disposed before a new one is created on the same field, so two
		// bindings never serve one field. The new binding is not stored here;
		// configureITXAutoCompletion does that.
		getAutoCompletionBinding().dispose();
	    }
	    // Every setting is read through the getters at this moment. Matching is always
	    // case-insensitive.
	    final ITXAutoCompletionBinding<T> binding = ITXAutoCompletionBuilder.create(getItxTextField().getField())
		    .appendConverter(getConverter()).appendAutoCompletationCallBack(getAutoCompletationCallBack())
		    .appendData(getItems()).appendOnAutoCompleted(getAutoCompletionEvent())
		    .appendPredicate(getPredicate()).appendWidthProperty(getItxResultBox().widthProperty())
		    .appendSensitiveCase(false).appendDelay(getDelay())
		    .appendInputTextPredicate(getInputTextPredicate()).build();
	    return binding;
	}
    }

    /**
     * Configure ITXAutoCompletion.
     *
     * @param binding the binding
     */
    protected void configureITXAutoCompletion(final ITXAutoCompletionBinding<T> binding) {
	// This must be set first, because the popup is read out of the stored binding.
	setAutoCompletionBinding(binding);
	// Reads the binding's private field "autoCompletionPopup" by name. Renaming that field breaks
	// this lookup.
	final AutoCompletePopup<T> popup = getAutoCompletePopUpByReflection(getAutoCompletionBinding());
	configureAutoCompletePopup(popup);
	// The popup must be stored before the skin listener below is attached through
	// getAutoCompletePopup().
	setAutoCompletePopup(popup);
	// Each pair removes before it adds. This method runs again on every rebuild, and without the
	// removal the listeners would pile up and one change would trigger several rebuilds.
	getItxTextField().getField().focusedProperty().removeListener(lostFocusListener);
	getItxTextField().getField().focusedProperty().addListener(lostFocusListener);
	getAutoCompletePopup().skinProperty().removeListener(autoCompletionBindingSkinListener);
	getAutoCompletePopup().skinProperty().addListener(autoCompletionBindingSkinListener);
	predicateAutoCompletationProperty().removeListener(rebuildAutoCompletion);
	predicateAutoCompletationProperty().addListener(rebuildAutoCompletion);
	autoCompletationCallBackProperty().removeListener(rebuildAutoCompletion);
	autoCompletationCallBackProperty().addListener(rebuildAutoCompletion);
	delay.removeListener(rebuildAutoCompletion);
	delay.addListener(rebuildAutoCompletion);
	inputTextPredicate.removeListener(rebuildAutoCompletion);
	inputTextPredicate.addListener(rebuildAutoCompletion);
    }

    /**
     * Configure auto complete popup.
     *
     * @param popup the popup
     *
     * @return the iTX auto complete popup
     */
    protected AutoCompletePopup<T> configureAutoCompletePopup(final AutoCompletePopup<T> popup) {
	// Lets the clicks and key presses that auto-hide the popup still reach the rest of the scene.
	popup.setConsumeAutoHidingEvents(false);
	return popup;
    }

    /**
     * Gets the auto completion event.
     *
     * @return the auto completion event
     */
    protected EventHandler<AutoCompletionEvent<T>> getAutoCompletionEvent() {
	// The selection mode is read once, when the binding is built. Changing it later only takes
	// effect after a rebuild.
	if (getResultBox().getSelectionMode().equals(SelectionMode.MULTIPLE)) {
	    return getAutoCompletionEventMultiMode();
	} else {
	    return getAutoCompletionEventSingleMode();
	}
    }

    /**
     * Read when the popup skin changes. The chosen handler stays on that list view until a new
     * skin arrives.
     */
    protected EventHandler<KeyEvent> getEventHandlerAutoCompleteListView() {
	if (getResultBox().getSelectionMode().equals(SelectionMode.MULTIPLE)) {
	    return eventHandlerAutoCompleteListViewMultiMode;
	} else {
	    return eventHandlerAutoCompleteListViewSingleMode;
	}
    }

    /**
     * Gets the auto completion event multi mode.
     *
     * @return the auto completion event multi mode
     */
    protected EventHandler<AutoCompletionEvent<T>> getAutoCompletionEventMultiMode() {
	return event -> {
	    // Adds to the ResultBox and leaves the popup open, so several items can be picked. Focus
	    // moves to the result box only if the text field still has it.
	    getResultBox().addSelectedItem(event.getCompletion());
	    if (getItxTextField().getField().focusedProperty().get()) {
		getItxResultBox().requestFocus();
	    }
	};
    }

    /**
     * Custom key bindings.
     *
     * @param keyEvent the key event
     */
    protected void tabKeyEventMultiMode(final KeyEvent keyEvent) {
	// In multi mode TAB picks an item but does not move focus.
	chooseSelectedItem();
	keyEvent.consume();

    }

    /**
     * Enter key event multi mode.
     *
     * @param keyEvent the key event
     */
    protected void enterKeyEventMultiMode(final KeyEvent keyEvent) {
	chooseSelectedItem();
	keyEvent.consume();
    }

    /**
     * Escape key event multi mode.
     *
     * @param keyEvent the key event
     */
    protected void escapeKeyEventMultiMode(final KeyEvent keyEvent) {
	// The event is consumed even when the popup is not hidden on escape.
	if (getAutoCompletePopup().isHideOnEscape()) {
	    getAutoCompletePopup().hide();
	}
	keyEvent.consume();
    }

    /**
     * Tab key event single mode.
     *
     * @param keyEvent the key event
     */
    protected void tabKeyEventSingleMode(final KeyEvent keyEvent) {
	chooseSelectedItem();
	// In single mode TAB picks the item and then moves focus to the next control.
	traverseNext();
	keyEvent.consume();
    }

    /**
     * Enter key event single mode.
     *
     * @param keyEvent the key event
     */
    protected void enterKeyEventSingleMode(final KeyEvent keyEvent) {
	chooseSelectedItem();
	keyEvent.consume();
    }

    /**
     * Escape key event single mode.
     *
     * @param keyEvent the key event
     */
    protected void escapeKeyEventSingleMode(final KeyEvent keyEvent) {
	if (getAutoCompletePopup().isHideOnEscape()) {
	    getAutoCompletePopup().hide();
	}
	keyEvent.consume();
    }

    /**
     * Gets the auto completion event single mode.
     *
     * @return the auto completion event single mode
     */
    protected EventHandler<AutoCompletionEvent<T>> getAutoCompletionEventSingleMode() {
	return event -> {
	    // Adds through the ITXResultBox, unlike multi mode, and then closes the popup.
	    getItxResultBox().addSelectedItem(event.getCompletion());
	    getAutoCompletePopup().hide();
	};
    }

    /**
     * Gets private fields.
     *
     * @param binding the binding
     *
     * @return the auto complete pop up by reflection
     */

    protected AutoCompletePopup<T> getAutoCompletePopUpByReflection(final ITXAutoCompletionBinding<T> binding) {
	// The cast is unchecked. The field is assumed to hold a popup of the same T.
	return (AutoCompletePopup<T>) ReflectionUtils.getPrivateFieldValue(binding, "autoCompletionPopup");
    }

    /**
     * Gets the auto complete list view by skin.
     *
     * @param autoCompletePopupSkin the auto complete popup skin
     *
     * @return the auto complete list view by skin
     */
    protected ListView<T> getAutoCompleteListViewBySkin(final AutoCompletePopupSkin<T> autoCompletePopupSkin) {
	// Assumes the skin's node is the suggestion ListView.
	return (ListView<T>) autoCompletePopupSkin.getNode();
    }

    /**
     * Static methods para usar como utilidades.
     *
     * @param itxTextField the itx text field
     *
     * @return the text field skin
     */

    protected static TextFieldSkin getTextFieldSkin(final ITXTextField itxTextField) {
	return (TextFieldSkin) itxTextField.getField().getSkin();
    }

    /**
     * Gets the text field behavior.
     *
     * @param textFieldSkin the text field skin
     *
     * @return the text field behavior
     */
    protected static TextFieldBehavior getTextFieldBehavior(final TextFieldSkin textFieldSkin) {
	// The skin keeps its behavior in the private field "behavior".
	return (TextFieldBehavior) ReflectionUtils.getPrivateFieldValue(textFieldSkin, "behavior");
    }

    /**
     * Listeners on FireEvent.
     *
     * @param suggestion      the suggestion
     * @param autoCompletePop the auto complete pop
     */
    protected void onSuggestionChoosen(final T suggestion, final AutoCompletePopup<T> autoCompletePop) {
	// A null selection is ignored. While the text field value is bound, no choice is made; the
	// list-view focus listener unbinds it first.
	if (suggestion != null && !getItxTextField().valueProperty().isBound()) {
	    Event.fireEvent(autoCompletePop, new AutoCompletePopup.SuggestionEvent<>(suggestion));
	}
    }

    /**
     * Listener de perdida de foco del campo de texto.
     */
    private final ChangeListener<? super Boolean> lostFocusListener = (observable, oldValue, newValue) -> onFocusedChanged(
	    observable, oldValue, newValue);

    /**
     * Escuchador de eventos sobre las listView configuradas.
     */
    private final EventHandler<KeyEvent> eventHandlerAutoCompleteListViewMultiMode = keyEvent -> {
	handleMultiModeKeyPressed(keyEvent);
    };

    /**
     * Event handler single mode.
     */
    private final EventHandler<KeyEvent> eventHandlerAutoCompleteListViewSingleMode = keyEvent -> {
	handleSingleModeKeyPressed(keyEvent);
    };

    /**
     * Predicate autocompletation.
     */

    private ObjectProperty<Predicate<T>> predicateAutoCompletation;
    private ObjectProperty<Callback<ISuggestionRequest, Collection<T>>> autoCompletationCallBack;

    /**
     * Predicate autocompletation property.
     *
     * @return the object property
     */
    private ObjectProperty<Predicate<T>> predicateAutoCompletationProperty() {
	if (predicateAutoCompletation == null) {
	    predicateAutoCompletation = new SimpleObjectProperty<>(this, "predicateAutoCompletation", null);
	}
	return predicateAutoCompletation;
    }

    /**
     * Obtiene el Predicate de autocompletar en memoria.
     *
     * @return the predicate
     */
    public Predicate<T> getPredicate() {
	// A null predicate is replaced by the default and written back to the property, so callers
	// never get null.
	if (predicateAutoCompletationProperty().get() == null) {
	    setPredicate(getDefaultPredicate());
	}
	return predicateAutoCompletationProperty().get();
    }

    /**
     * Sets the predicate autocompletation.
     *
     * @param predicateAutoCompletation the new predicate
     */
    public void setPredicate(final Predicate<T> predicateAutoCompletation) {
	predicateAutoCompletationProperty().set(predicateAutoCompletation);
    }

    private Predicate<T> getDefaultPredicate() {
	// Hides suggestions already present in the result box value. The value is read on each test,
	// not copied.
	return item -> (!getResultBox().getValue().contains(item));
    }

    /**
     * Setter y getter del callBack Autocompletador.
     *
     * @return the object property
     */
    private ObjectProperty<Callback<ISuggestionRequest, Collection<T>>> autoCompletationCallBackProperty() {
	if (autoCompletationCallBack == null) {
	    autoCompletationCallBack = new SimpleObjectProperty<>(this, "autoCompletationCallBack", null);
	}
	return autoCompletationCallBack;
    }

    /**
     * Gets the auto completation call back.
     *
     * @return the auto completation call back
     */
    public Callback<ISuggestionRequest, Collection<T>> getAutoCompletationCallBack() {
	return autoCompletationCallBackProperty().get();
    }

    /**
     * Sets the auto completation call back.
     *
     * @param callBack the new auto completation call back
     */
    public void setAutoCompletationCallBack(final Callback<ISuggestionRequest, Collection<T>> callBack) {
	autoCompletationCallBackProperty().set(callBack);
    }

    /**
     * Handle single mode key pressed.
     *
     * @param keyEvent the key event
     */
    private void handleSingleModeKeyPressed(final KeyEvent keyEvent) {
	final KeyEvent keyEventResult = getCallbackKeyPressedAutoCompletion().call(keyEvent);
	// The returned event is only checked for consumption; the switch still works on the original
	// event. A custom callback can consume the event to block the TAB, ENTER and ESCAPE handling.
	if (!keyEventResult.isConsumed()) {
	    switch (keyEvent.getCode()) {
		case TAB:
		    tabKeyEventSingleMode(keyEvent);
		    break;
		case ENTER:
		    enterKeyEventSingleMode(keyEvent);
		    break;
		case ESCAPE:
		    escapeKeyEventSingleMode(keyEvent);
		    break;
		default:
		    break;
	    }
	}
    }

    /**
     * Handle multi mode key pressed.
     *
     * @param keyEvent the key event
     */
    private void handleMultiModeKeyPressed(final KeyEvent keyEvent) {
	final KeyEvent keyEventResult = getCallbackKeyPressedAutoCompletion().call(keyEvent);
	// Same rule as single mode. A consumed result skips the built-in key handling.
	if (!keyEventResult.isConsumed()) {
	    switch (keyEvent.getCode()) {
		case TAB:
		    tabKeyEventMultiMode(keyEvent);
		    break;
		case ENTER:
		    enterKeyEventMultiMode(keyEvent);
		    break;
		case ESCAPE:
		    escapeKeyEventMultiMode(keyEvent);
		    break;
		default:
		    break;
	    }
	}
    }

    /**
     * On focused changed.
     *
     * @param observable the observable
     * @param oldValue   the old value
     * @param newValue   the new value
     */
    private void onFocusedChanged(final ObservableValue observable, final Boolean oldValue, final Boolean newValue) {
	// Requires a binding to exist; the listener is only attached after one has been stored.
	final ExecutionResult<Void> execute = getAutoCompletionBinding().getExecute();
	// hide popup and cancel any running autocompletion task when losing focus
	if (!newValue && execute != null && execute.getWorker() != null && execute.getWorker().isRunning()) {
	    getAutoCompletionBinding().getExecute().getWorker().cancel();
	    if (getAutoCompletePopup() != null) {
		getAutoCompletePopup().hide();
	    }
	}
    }

    /**
     * On auto complete popup skin changed.
     *
     * @param observable the observable
     * @param oldSkin    the old skin
     * @param newSkin    the new skin
     */
    @SuppressWarnings("synthetic-access")
    private void onAutoCompletePopupSkinChanged(final ObservableValue observable, final Skin oldSkin, final Skin newSkin) {
	if (newSkin != null) {
	    final ListView<T> listView = getAutoCompleteListViewBySkin((AutoCompletePopupSkin<T>) newSkin);
	    // A new skin brings a new ListView, so the stored reference and its handlers are replaced.
	    setAutoCompleteListView(listView);
	    getAutoCompleteListView().addEventFilter(KeyEvent.KEY_PRESSED, getEventHandlerAutoCompleteListView());
	    getAutoCompleteListView().setOnMouseClicked(me -> {
		// Focus moves to the list before choosing, so its focus listener unbinds the text field
		// value first.
		if (me.getButton() == MouseButton.PRIMARY) {
		    getAutoCompleteListView().requestFocus();
		    chooseSelectedItem();
		}
	    });
	    // A new listener is added for each skin's list view.
	    getAutoCompleteListView().focusedProperty()
		    .addListener((ChangeListener<Boolean>) (focusObservable, oldValue, newValue) -> {
			if (newValue && getItxTextField().valueProperty().isBound()) {
			    getItxTextField().valueProperty().unbind();
			}
			// When the list loses focus and the text field does not have it, focus goes back to
			// the text field.
			if (!newValue && !getItxTextField().getField().isFocused()) {
			    getItxTextField().getField().requestFocus();
			}
		    });
	}
    }

    /**
     * Identity key event.
     *
     * @param keyEvent the key event
     *
     * @return the key event
     */

    private static KeyEvent identityKeyEvent(final KeyEvent keyEvent) {
	return keyEvent;
    }

}
