package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextFieldSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialogOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContentOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.SingleFilterDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.AutoCompletionFilterITXResultBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.AutoCompletionITXResultBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.InvalidSelectionEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.utils.ValidSelectionEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

public class ITXResultBox<T> extends ResultBox<T> implements ResultBoxDelegate {

    // Atributos propios del campo de texto
    private final StringProperty stringAllSelectedItems = new SimpleStringProperty("");
    private final StringProperty stringToShowInTextField = new SimpleStringProperty("");
    private final StringProperty stringAllSelectedFilterItems = new SimpleStringProperty("");
    private List<T> items;
    private ResultBoxDialogFilterContentOptions<T> contentOptions;
    private ITXTextField itxTextField;
    private VisualizationTemplate<T> visualizationTemplate;
    private String titleResultBoxDialog;
    private WidgetDataProvider<T> dataProvider;
    private List<ResultBoxDialogButton> controlButtons;
    private boolean visibleFooter = true;
    private ITXTextField filterField;
    private StringConverter<T> filterConverter;
    private boolean showFilterField;
    // Tiempo de demora (ms) para aplicar el filtro del cuadro de busqueda
    private int filterDelay = 500;
    private EventHandler<InvalidSelectionEvent<T>> onInvalidSelection;
    private EventHandler<ValidSelectionEvent<T>> onValidSelection;
    private ObjectProperty<AutoCompletionITXResultBox<T>> autoCompletionITXResultBox = null;
    private ObjectProperty<AutoCompletionFilterITXResultBox<T>> autoCompletionFilterITXResultBox = null;
    private final ChangeListener<? super Boolean> changeFocusSingleModeListener = (ov, o, n) -> {
        if (n) {
            // On focus gain, the field is unbound so the user can type. It is then filled with the
            // full joined text rather than the truncated copy, because isInvalidTextSingleMode
            // compares against that full text.
            itxTextField.valueProperty().unbind();
            itxTextField.setValue(stringAllSelectedItems.get());
            // se selecciona todo el texto del textField al recibir el foco.
            Platform.runLater(() -> getITXTextField().selectAll());
            // Se asocia el evento a la escucha del input cooresppondiente al
            // componete ITXTextField
            getITXTextField().getField().removeEventFilter(KeyEvent.KEY_PRESSED, this.blackSpaceSingleMode);
            getITXTextField().getField().addEventFilter(KeyEvent.KEY_PRESSED, this.blackSpaceSingleMode);

        } else {
            // Si el texto es invalido se debera borrar el contenido
            if (isInvalidTextSingleMode()) {
                fireOnInvalidSelection(getITXTextField().getValue());
            } else if (getOnValidSelection() != null) {
                fireOnValidSelection(getITXTextField().getValue());
            }

            // Rebinding restores the truncated joined text, whatever the user typed.
            itxTextField.valueProperty().bind(stringToShowInTextField);

        }
    };

    // En modo MULTIPLE, al recibir el foco se desvincula y se limpia el texto
    // del textField; al perderlo se valida el texto introducido y se vuelve a
    // vincular el textField con el texto a mostrar, el cual posee el valor
    // fusionado de los elementos seleccionados en el dialog.
    private final ChangeListener<? super Boolean> keyHandlerMultiMode = (ov, o, n) -> {
        if (n) {
            itxTextField.valueProperty().unbind();
            // In MULTIPLE mode the field starts empty on focus, so typed text is checked against
            // the end of the joined text.
            getITXTextField().setValue("");
        } else {
            // Si el texto es invalido se debera borrar el contenido
            if (isInvalidTextMultiMode()) {
                fireOnInvalidSelection(getITXTextField().getValue());
            } else if (getOnValidSelection() != null) {
                fireOnValidSelection(getITXTextField().getValue());
            }

            // Se utiliza el binding con el texto fusionado de todos los
            // elementos seleccionados en el dialog (* para 1..* elementos
            // seleccionados)
            itxTextField.valueProperty().bind(stringToShowInTextField);
        }
    };
    private final ListChangeListener<T> listenerStringAllSelectedItem = e -> stringAllSelectedItemsProperty()
            .set(parseSelectedItemsText());
    private final ListChangeListener<T> listenerStringAllSelectedFilterItem = e -> stringAllSelectedFilterItemsProperty()
            .set(parseSelectedFilterItemsText());
    /** List on which the listeners above are currently registered. */
    private ObservableList<T> observedValue;
    /**
     * Runs on the first key press after focus, whatever the key, and then removes itself. Only
     * that first key can clear the selection. BACK_SPACE or DELETE clears everything, not just one
     * character.
     */
    private final EventHandler<? super KeyEvent> blackSpaceSingleMode = eventKey -> {
        // Si en el evento de teclado se encuente al BLACK SPACE o el DELETE, se
        // limpiara el componente, la cual borrara todos los elementos
        // seleccionados en el cuadro de dialogo y borrara el contendio del
        // ITXTextField

        if (eventKey.getCode().equals(KeyCode.BACK_SPACE) || eventKey.getCode().equals(KeyCode.DELETE)) {
            // The field text is unbound at this point, and clear() empties the selected list.
            clear();
        }

        // Se elimina la escucha del evento despues de su utilizacion
        getITXTextField().getField().removeEventFilter(KeyEvent.KEY_PRESSED, this.blackSpaceSingleMode);

    };
    /**
     * Constantes
     */
    private static final String INLINE_STYLE = "inline";
    private static final String ITX_RESULT_BOX_STYLE = "itx-result-box";

    // /////////////////////////////////////
    // CONSTRUCOTRES
    // ////////////////////////////////////
    public ITXResultBox() {
        this(null, null);
    }

    /**
     * Constructs a new ITXResultBox object.
     * 
     * @param items
     *            the model to use
     * @param stringConverter
     *            the string converter to use - could be provided later
     */
    public ITXResultBox(List<T> items, StringConverter<T> stringConverter) {
        this(items, stringConverter, false);
    }

    /**
     * Constructs a new ITXResultBox object.
     * 
     * @param items
     *            the model to use
     * @param converter
     *            the string converter to use - could be provided later
     * @param showFilterField
     *            flag to show filter text field
     */
    public ITXResultBox(List<T> items, StringConverter<T> converter, boolean showFilterField) {
        super();
        // Must be set before initialize, because the filter field reads it.
        this.showFilterField = showFilterField;
        // initialize must run before addAllItems and setConverter, because both call
        // updateAutoCompletion on the text field it creates.
        initialize();
        if (items != null) {
            addAllItems(items);
        }
        if (converter != null) {
            setConverter(converter);
        }
    }

    public ITXTextField getITXTextField() {
        return itxTextField;
    }

    public ITXBaseField<TextField, String> getITXTextFilterField() {
        return filterField;
    }

    public boolean isShowFilterField() {
        return showFilterField;
    }

    public void setShowFilterField(boolean showFilterField) {
        this.showFilterField = showFilterField;
    }

    public void setEditable(boolean value) {
        itxTextField.setEditable(value);
    }

    public void setDataProvider(WidgetDataProvider<T> dataProvider) {
        this.dataProvider = dataProvider;
        this.items = dataProvider.getData();
        // Clearing the options makes beforeOpen rebuild the dialog with the new provider the next
        // time it opens.
        super.setDialogOptions(null);
        updateAutoCompletion();
    }

    @Override
    public void setConverter(StringConverter<T> converter) {
        super.setConverter(converter);
        updateAutoCompletion();
    }

    /**
     * @param converter
     *            the string converter to use - could be provided later
     */
    public void setFilterConverter(StringConverter<T> converter) {
        this.filterConverter = converter;
        // This getter creates the filter auto-completion on first use, so this call never sees
        // null.
        getAutoCompletionFilterITXResultBox().configureAutoCompletion(this);
        registerFilterListeners();
    }

    public StringConverter<T> getFilterConverter() {
        return filterConverter;
    }

    public void setDialogTitle(String title) {
        titleResultBoxDialog = title;
        // If the dialog is already built, the title is applied to it as well. Otherwise it is
        // stored for the next build.
        if (null != getDialogOptions()) {
            getDialogOptions().title(title);
        }
    }

    public void setDialogVisualizationTemplate(VisualizationTemplate<T> visualizationTemplate) {
        this.visualizationTemplate = visualizationTemplate;
    }

    /*
     * Configuración de los botones de control
     */
    public void setDialogControlButtons(List<ResultBoxDialogButton> buttons) {
        controlButtons = buttons;
    }

    public void setVisibleFooter(boolean value) {
        visibleFooter = value;
    }

    /**
     * El método setFilterDelay(int value) establece demora (ms) para aplicar el
     * filtro.
     * 
     * @param value
     *            demora (ms) para aplicar el filtro
     */
    public void setFilterDelay(int value) {
        this.filterDelay = value;
    }

    /**
     * El método getFilterDelay() obtiene la demora (ms) para aplicar el filtro.
     * 
     * @return Demora para aplicar el filtro
     */
    public int getFilterDelay() {
        return this.filterDelay;
    }

    public void setItems(List<T> items) {
        this.items = items;
        createDataProvider();
        updateAutoCompletion();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        // Requires items to be set; with no list this throws NullPointerException.
        items.add(item);
        createDataProvider();
        updateAutoCompletion();
    }

    public void addAllItems(List<T> items) {
        // With no list yet, the caller's list itself is kept, so later add and remove calls modify
        // that list.
        if (null != this.items) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        createDataProvider();
        updateAutoCompletion();
    }

    public void removeItem(T item) {
        items.remove(item);
        createDataProvider();
        updateAutoCompletion();
    }

    public void removeAllItems(List<T> items) {
        this.items.removeAll(items);
        createDataProvider();
        updateAutoCompletion();
    }

    /**
     * Configura el layout del componente ITXTextField interno del ITXResultBox
     * 
     * @param value
     */
    public void setITXLayout(ITXLayout value) {
        itxTextField.setITXLayout(value);
    }

    // -----------------------------------------
    // Dialog Options
    // -----------------------------------------
    @Override
    public void setDialogOptions(ResultBoxDialogOptions options) {
        // Requires options with content; null throws NullPointerException. That is why the
        // internal resets call super.setDialogOptions(null) directly instead of this override.
        ResultBoxDialogFilterContent<T> content = options.getContent();
        // Keeps the content settings in fields so a dialog rebuilt after options are reset reuses
        // the same provider, template, buttons and title.
        this.contentOptions = content.getResultBoxDialogFilterContentOptions();
        this.controlButtons = contentOptions.getControlButtons();
        this.dataProvider = contentOptions.getDataProvider();
        this.visualizationTemplate = contentOptions.getVisualizationTemplate();
        this.titleResultBoxDialog = options.getTitle();
        super.setDialogOptions(options);
    }

    /**
     * Obtiene el manejador por defecto del evento InvalidSelectionEvent
     * 
     * @return el manejador del evento
     */
    private EventHandler<InvalidSelectionEvent<T>> getDefaultOnInvalidSelection() {
        return event -> event.getSource().getITXTextField().clear();
    }

    /**
     * Configura el manejador para el evento InvalidSelectionEvent
     * 
     * @param onInvalidSelection
     *            el manejador del evento
     */
    public void setOnInvalidSelection(EventHandler<InvalidSelectionEvent<T>> onInvalidSelection) {
        this.onInvalidSelection = onInvalidSelection;
    }

    /**
     * Obtiene el manejador para el evento InvalidSelectionEvent
     * 
     * @return el manejador del evento InvalidSelectionEvent
     */
    public EventHandler<InvalidSelectionEvent<T>> getOnInvalidSelection() {
        // Lazily falls back to a handler that clears the text field, which also clears the
        // selection.
        if (onInvalidSelection == null) {
            onInvalidSelection = getDefaultOnInvalidSelection();
        }
        return onInvalidSelection;
    }

    public void fireOnInvalidSelection(String text) {
        getOnInvalidSelection().handle(new InvalidSelectionEvent<T>(this, text));
    }

    /**
     * Configura el manejador para el evento ValidSelectionEvent
     * 
     * @param onValidSelection
     *            el manejador del evento
     */
    public void setOnValidSelection(EventHandler<ValidSelectionEvent<T>> onValidSelection) {
        this.onValidSelection = onValidSelection;
    }

    /**
     * Obtiene el manejador para el evento ValidSelectionEvent
     * 
     * @return el manejador del evento ValidSelectionEvent
     */
    public EventHandler<ValidSelectionEvent<T>> getOnValidSelection() {
        return onValidSelection;
    }

    public void fireOnValidSelection(String text) {
        // There is no default valid-selection handler, so nothing happens when none is set.
        if (getOnValidSelection() != null) {
            getOnValidSelection().handle(new ValidSelectionEvent<T>(this, text));
        }
    }

    /** PROTEGIDOS */

    protected void initialize() {
        createResultBoxField();
        createITXTextField();
        createITXFilterField();
        registerListeners();
        setFocusTraversable(false);
        getStyleClass().add(ITX_RESULT_BOX_STYLE);
    }

    protected void registerListeners() {
        // Every change to the joined text recomputes the truncated copy that the text field is
        // bound to.
        stringAllSelectedItemsProperty()
                .addListener((ChangeListener<String>) (ov, o, n) -> calculateSelectedItemsTextOverflow(n));
        // A change of the field width recomputes the truncated copy as well.
        itxTextField.getField().widthProperty().addListener(
                (InvalidationListener) e -> calculateSelectedItemsTextOverflow(stringAllSelectedItems.get()));
        getValue().addListener(listenerStringAllSelectedItem);
        observedValue = getValue();
        // When the whole selected list is replaced, the text is recomputed and the listeners move
        // from the old list to the new one. Without this, changes inside the new list would not
        // update the text.
        valueProperty().addListener((InvalidationListener) e -> {
            stringAllSelectedItemsProperty().set(parseSelectedItemsText());
            observedValue.removeListener(listenerStringAllSelectedItem);
            observedValue.removeListener(listenerStringAllSelectedFilterItem);
            observedValue = getValue();
            getValue().addListener(listenerStringAllSelectedItem);
            getValue().addListener(listenerStringAllSelectedFilterItem);
        });
    }

    protected void registerFilterListeners() {
        if (isShowFilterField() && getFilterConverter() != null) {
            stringAllSelectedFilterItemsProperty()
                    .addListener((ChangeListener<String>) (ov, o, n) -> calculateSelectedItemsFilterTextOverflow(n));

            // Registered only when the filter field is shown and a filter converter exists.
            // Calling setShowFilterField(true) after setFilterConverter does not register these
            // listeners.
            valueProperty().addListener((ChangeListener<ObservableList<T>>) (observable, oldValue, newValue) -> {

                stringAllSelectedFilterItemsProperty().set(parseSelectedFilterItemsText());

            });

            valueProperty().get().addListener(listenerStringAllSelectedFilterItem);
        }

    }

    protected void updateAutoCompletion() {
        // Unlike the filter variant, no default is created here, so a null auto-completion is
        // skipped.
        if (getAutoCompletionITXResultBox() != null) {
            getAutoCompletionITXResultBox().configureAutoCompletion(this);
        }
    }

    /**
     * Metodo para aplicar el efecto de puntos unicamente en el contenido del
     * textField del componente ITXResultBox introducido por la lista de
     * elementos seleccionados.
     * 
     * @param newText
     *            nuevo String de elementos seleccionados
     */
    protected void calculateSelectedItemsTextOverflow(String newText) {
        TextField innerField = itxTextField.getField();
        Text text = new Text(newText);
        text.setFont(innerField.getFont());

        // A field not yet laid out has width 0, so the full text is kept until it is laid out.
        if (innerField.getWidth() <= 0) {
            stringToShowInTextField.set(text.getText());
            return;
        }

        // A fixed 24 px is reserved along with the left padding.
        double widthTextField = innerField.getWidth() - 24 - innerField.getPadding().getLeft();

        if (widthTextField < text.getLayoutBounds().getWidth()) {
            // Estimates how many characters fit by assuming an even width per character. For
            // example, 40 characters measuring 400 px in a 200 px field give 20; two more are
            // dropped to make room for the ellipsis, leaving 18 characters plus "...".
            Number visibleCharacters = (text.getText().length() * widthTextField / text.getLayoutBounds().getWidth());
            if (visibleCharacters.intValue() > 2) {
                text.setText(text.getText().substring(0, visibleCharacters.intValue() - 2));
            } else {
                text.setText("");
            }

            text.setText(text.getText().concat("..."));
        }

        // The estimate can still overflow, so this loop trims until the text fits. Each pass drops
        // four characters and appends "...", so the text shrinks by one visible character per
        // pass. It stops once the text is three characters or fewer, meaning "..." alone is never
        // trimmed.
        while (text.getLayoutBounds().getWidth() > widthTextField && text.getText().length() > 3) {
            text.setText(text.getText().substring(0, text.getText().length() - 4) + "...");
        }

        stringToShowInTextField.set(text.getText());

    }

    /**
     * Metodo para aplicar el efecto de puntos unicamente en el contenido del
     * campo de filtrado del componente ITXResultBox introducido por la lista de
     * elementos seleccionados.
     * 
     * @param newText
     *            nuevo String de elementos seleccionados
     */
    protected void calculateSelectedItemsFilterTextOverflow(String newText) {
        TextField innerField = filterField.getField();
        boolean isBlank = newText == null || newText.isEmpty();
        // While the filter field has focus, it is kept empty so the user types over nothing. The
        // joined text is only shown when the field is unfocused.
        if (!isBlank && !filterField.getField().isFocused()) {
            Text text = new Text(newText);
            text.setFont(innerField.getFont());

            // Both paddings are subtracted and no fixed margin is reserved. Only the proportional
            // estimate is applied here, with no trimming loop afterwards.
            double widthTextField = innerField.getWidth() - innerField.getPadding().getRight() - innerField.getPadding().getLeft();

            if (widthTextField < text.getLayoutBounds().getWidth()) {
                Number visibleCharacters = (text.getText().length() * widthTextField
                        / text.getLayoutBounds().getWidth());
                if (visibleCharacters.intValue() > 2) {
                    text.setText(text.getText().substring(0, visibleCharacters.intValue() - 2));
                } else {
                    text.setText("");
                }

                text.setText(text.getText().concat("..."));
            }
            filterField.setValue(text.getText());
        } else {
            filterField.setValue("");
        }

    }

    private void createDataProvider() {
        // The provider returns the items field at the time getData is called, not a snapshot taken
        // here.
        dataProvider = new WidgetDataProvider<T>() {

            @Override
            public List<T> getData() {
                return items;
            }

        };
        // Clears the options so the next open rebuilds the dialog. Calls the superclass directly
        // because this class's override rejects null.
        super.setDialogOptions(null);
    }

    protected void configureResultBoxDialog() {
        updateContentOptions();
        updateOptions();
    }

    protected void updateContentOptions() {
        if (null == visualizationTemplate) {
            createDefaultVisualizationTemplate();
        }
        // Default buttons are used only when none were configured.
        if (null == controlButtons) {
            configurateDefaultControlButtons();
        }
        this.contentOptions = new ResultBoxDialogFilterContentOptions<T>().dataProvider(dataProvider)
                .visualizationTemplate(visualizationTemplate).delay(filterDelay).showFooter(visibleFooter)
                .controlButtons(controlButtons);
    }

    protected void updateOptions() {
        // The title comes from the resource bundle only when none has been set.
        if (null == titleResultBoxDialog) {
            titleResultBoxDialog = createDefaultTitle();
        }
        ResultBoxDialogFilterContent<T> filterDialogContent = createFilterDialogContent(contentOptions);
        /*
         * Valor para indicar de que se le pondra el modo de seleccion al cuadro
         * de dialogo. Si su valor es <code>true</code> se creara con el modo de
         * seleccion simple, en otro caso <code>multiple</code>.
         */
        filterDialogContent.setSingleSelection(getSelectionMode().equals(SelectionMode.SINGLE));

        // Goes through this class's setDialogOptions, which copies the values back into the
        // fields.
        setDialogOptions(new ResultBoxDialogOptions().title(titleResultBoxDialog).content(filterDialogContent));
    }

    protected ResultBoxDialogFilterContent<T> createFilterDialogContent(
            ResultBoxDialogFilterContentOptions<T> filterContentOptions) {
        return new SingleFilterDialogContent<T>(filterContentOptions);
    }

    private void configurateDefaultControlButtons() {
        /* Se configuran los botones de control */
        controlButtons = Arrays.asList(ResultBoxDialogButton.SELECT_ALL, ResultBoxDialogButton.DESELECT_ALL,
                ResultBoxDialogButton.SWAP_SELECTION);
    }

    protected String createDefaultTitle() {
        return ResourceBundleUtils.getI18nText("BusquedaAvanzada");
    }

    private void createDefaultVisualizationTemplate() {
        TreeViewVisualizationTemplate<T> treeViewVisualizationTemplate = new TreeViewVisualizationTemplate<T>(
                new HierarchicalVisualizationDataExtractor<T>() {

                    @Override
                    public String getRepresentation(T dataElement) {
                        // The default template needs a converter. Opening the dialog with no
                        // converter set throws NullPointerException here.
                        return getConverter().toString(dataElement);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public <K> K getId(T dataElement) {
                        // The id is the converter text, so two items with the same text share an
                        // id.
                        return (K) getConverter().toString(dataElement);
                    }

                    @Override
                    public List<T> getChildren(T dataElement) {
                        // The default template is flat: no element has children.
                        return new ArrayList<T>();
                    }

                });

        treeViewVisualizationTemplate.setSelectionMode(getSelectionMode());
        visualizationTemplate = treeViewVisualizationTemplate;

    }

    // /////////////////////////////////
    // IMPLEMENTACION DE LA INTERFAZ DELEGATED
    // /////////////////////////////////
    /** Creamos el elemento visual 1 - ResultBoxField */
    protected void createResultBoxField() {
        super.setDelegate(this);

    }

    /** Creamos el elemento visual 2 - ITXTextField */
    private void createITXTextField() {
        itxTextField = new ITXTextField() {

            private BooleanBinding isEmpty;

            @Override
            public void clear() {
                // Clearing the inner field clears the whole selection. This also means the default
                // InvalidSelectionEvent handler empties the selected list.
                ITXResultBox.this.clear();
            }

            @Override
            public BooleanBinding isEmpty() {

                // A new binding is created on each call. Emptiness follows the selected list, not
                // the typed text. not().not() gives the same value as emptyProperty.
                SimpleListProperty<T> emptyProperty = new SimpleListProperty<>();
                emptyProperty.bind(ITXResultBox.this.valueProperty());
                isEmpty = emptyProperty.emptyProperty().not().not();

                return isEmpty;
            }

            @Override
            protected Skin<?> createDefaultSkin() {
                return new ITXTextFieldSkin(this) {
                    @Override
                    public BooleanBinding isFloatingLabel() {
                        // The label stays floating while items are selected, even when the field
                        // text is empty during MULTIPLE-mode editing.
                        return super.isFloatingLabel().or(stringAllSelectedItems.isEmpty().not());
                    }
                };
            }
        };
        // Añadimos una clase en caso de estar inline
        itxTextField.itxLayoutProperty()
                .addListener((InvalidationListener) e -> itxTextField.getField()
                        .pseudoClassStateChanged(PseudoClass.getPseudoClass(INLINE_STYLE),
                                itxTextField.getITXLayout().equals(ITXLayout.INLINE)));
        itxTextField.setPromptText(ResourceBundleUtils.getI18nText("Buscar"));

        // Auto-completion must exist before selectKeyHandler and the item setters call
        // updateAutoCompletion.
        setAutoCompletionITXResultBox(new AutoCompletionITXResultBox<T>());

        selectKeyHandler();

        // Switching the selection mode swaps the focus listener and reconfigures auto-completion
        // to match.
        selectionModeProperty().addListener((InvalidationListener) e -> {

            selectKeyHandler();

            updateAutoCompletion();

            if (visualizationTemplate != null) {
                visualizationTemplate.setSelectionMode(getSelectionMode());
            }

        });

        // Initial binding. The focus listeners unbind it on focus gain and restore it on focus
        // loss.
        itxTextField.valueProperty().bind(stringToShowInTextField);

    }

    /**
     * Metodo para seleccionar el modo de interaccion del campo interno del
     * textField del ITXResultBox segun el modo de seleccion.
     * <p>
     * En modo MULTIPLE se registra el listener de foco
     * <code>keyHandlerMultiMode</code>. En otro caso se registra
     * <code>changeFocusSingleModeListener</code>:
     * <ul>
     * <li>Al recibir el foco se muestra en el textField el valor de
     * <code>${stringAllSelectedItems}</code>, se selecciona todo su contenido y
     * se escucha la pulsacion de BACK SPACE o DELETE para borrar todos los
     * elementos seleccionados en el cuadro de dialogo.</li>
     * <li>Al perder el foco se dispara el evento
     * <code>InvalidSelectionEvent</code> o si no el
     * <code>ValidSelectionEvent</code>, seguido del bindeo del textField con
     * el atributo <code>${stringToShowInTextField}</code>, el cual posee el
     * valor fusionado de todos los elementos seleccionados del cuadro de
     * dialogo.</li>
     * </ul>
     * </p>
     */
    protected void selectKeyHandler() {
        if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
            // Only one mode's focus listener may be attached at a time; the other one is removed
            // first.
            getITXTextField().getField().focusedProperty().removeListener(changeFocusSingleModeListener);

            getITXTextField().getField().focusedProperty().addListener(keyHandlerMultiMode);

        } else {
            getITXTextField().getField().focusedProperty().removeListener(keyHandlerMultiMode);

            getITXTextField().getField().focusedProperty().addListener(changeFocusSingleModeListener);

        }
    }

    /** Creamos el elemento visual 3 para filtrado */
    protected void createITXFilterField() {
        filterField = new ITXTextField() {

            private BooleanBinding isEmpty;

            @Override
            public void clear() {
                ITXResultBox.this.clear();
            }

            @Override
            public BooleanBinding isEmpty() {

                SimpleListProperty<T> emptyProperty = new SimpleListProperty<T>();
                emptyProperty.bind(ITXResultBox.this.valueProperty());
                isEmpty = emptyProperty.emptyProperty().not().not();
                return isEmpty;
            }

            @Override
            protected Skin<?> createDefaultSkin() {
                return new ITXTextFieldSkin(this) {
                    @Override
                    public BooleanBinding isFloatingLabel() {
                        return super.isFloatingLabel().or(stringAllSelectedFilterItems.isEmpty().not());
                    }
                };
            }
        };

        // Añadimos una clase en caso de estar inline
        filterField.itxLayoutProperty()
                .addListener((InvalidationListener) e -> filterField.getField()
                        .pseudoClassStateChanged(PseudoClass.getPseudoClass(INLINE_STYLE),
                                filterField.getITXLayout().equals(ITXLayout.INLINE)));
        filterField.setPromptText(ResourceBundleUtils.getI18nText("Buscar"));
        filterField.getField().focusedProperty().addListener((ChangeListener<Boolean>) (ov, o, n) -> {

            // The filter field is emptied on focus gain. On focus loss it shows the truncated
            // filter text only when it is configured, and stays empty otherwise.
            if (n) {
                filterField.setValue("");
            } else {
                if (isShowFilterField() && getFilterConverter() != null) {
                    calculateSelectedItemsFilterTextOverflow(stringAllSelectedFilterItemsProperty().get());
                } else {
                    filterField.setValue("");
                }
            }
        });

    }

    public ITXTextField getFilterField() {
        return filterField;
    }

    @Override
    public void afterOpen() {
        // Applies only in SINGLE mode, when the search button cannot take focus and the inner
        // field holds focus.
        if (!getSearchButtonFocusTraversable() && itxTextField.getField().isFocused()
                && getSelectionMode().equals(SelectionMode.SINGLE)) {
            // Binding and then unbinding copies the full, untruncated selection text into the
            // field. The field is left unbound so the user can edit it after the dialog opens.
            itxTextField.valueProperty().bind(stringAllSelectedItems);
            itxTextField.valueProperty().unbind();

        }
    }

    @Override
    public void beforeOpen() {
        // The dialog is built lazily, only when no options exist, so later setters take effect on
        // the next open after a reset.
        if (null == super.getDialogOptions()) {
            configureResultBoxDialog();
        }
    }

    protected String parseSelectedItemsText() {
        StringBuilder builder = new StringBuilder();
        for (T e : getValue()) {
            if (null != getConverter()) {
                builder.append(getConverter().toString(e) + ", ");
            } else {
                // Without a converter, toString() is used, so a null element throws
                // NullPointerException.
                builder.append(e.toString() + ", ");
            }
        }

        // Se quitan lo 2 últimos caracteres, es decir ", "
        if (builder.length() > 0) {
            // Drops the trailing ", " added after the last element. For example, "A, B, " becomes
            // "A, B". An empty selection leaves the builder empty and skips this step.
            builder.replace(builder.length() - 2, builder.length(), "");
        }
        return builder.toString();
    }

    protected String parseSelectedFilterItemsText() {
        StringBuilder builder = new StringBuilder();
        for (T e : getValue()) {
            if (null != filterConverter) {
                // Same joining as parseSelectedItemsText, but uses filterConverter and never the
                // main converter.
                builder.append(filterConverter.toString(e) + ", ");
            } else {
                builder.append(e.toString() + ", ");
            }
        }

        // Se quitan lo 2 últimos caracteres, es decir ", "
        if (builder.length() > 0) {
            builder.replace(builder.length() - 2, builder.length(), "");
        }
        return builder.toString();
    }

    /** Comportamiento del evento onCleanButtonClicked */
    @Override
    public void onCleanButtonClicked() {
        // No está contemplado el segundo campo de búsqueda.
        if (!getValue().isEmpty()) {
            getValue().clear();
        }
    }

    /**
     * Metodo para comprobar si en el modo de seleccion SINGLE el texto
     * tecleado es invalido, es decir, si no coincide con la cadena de los
     * elementos ya seleccionados. En ese caso se debera de disparar el evento
     * <code>InvalidSelectionEvent</code>
     * 
     * @return <code>true</code> si el texto introducido es invalido
     */
    protected boolean isInvalidTextSingleMode() {

        String valueTextField = getITXTextField().getValue();
        // Valid only when the typed text equals the full joined text of all selected items. For
        // example, "Red" is invalid when the selection shows "Red, Blue".
        return !valueTextField.equals(stringAllSelectedItems.get());

    }

    /**
     * Metodo para comprobar si en el modo de seleccion MULTIPLE el texto
     * tecleado, no se da nada tecleado o no es valido. Para ello el contendio
     * del teclado tiene que corresponderse con el final del contenido del texto
     * que hay 'pintado' de los elementos seleccionados del cuadro de dialogo.
     * 
     * @return <code>true</code> si el texto introducido es invalido
     */
    protected boolean isInvalidTextMultiMode() {
        boolean invalidText = true;

        String stringUserInput = getITXTextField().getValue();

        String allSelectedItemsText = stringAllSelectedItems.get();

        // Input longer than the joined text can never be a suffix of it, so it is invalid.
        boolean invalidLegth = stringUserInput.length() > allSelectedItemsText.length();

        if (!invalidLegth) {
            // Se obtiene la cadena con los elementos sleccionados.
            // Se debe de buscar para comprobar si el texto introducido es
            // valido
            int initLastItem = allSelectedItemsText.length() - stringUserInput.length();
            String lastItemToShow = allSelectedItemsText.substring(initLastItem, allSelectedItemsText.length());

            invalidText = !lastItemToShow.equals(stringUserInput);
        }

        return invalidLegth || invalidText;

    }

    // /////////////////////////////////
    // PROPIEDADES DEL CAMPO DE TEXTO
    // /////////////////////////////////
    StringProperty stringAllSelectedItemsProperty() {
        return stringAllSelectedItems;
    }

    StringProperty stringAllSelectedFilterItemsProperty() {
        return stringAllSelectedFilterItems;
    }

    public StringProperty labelProperty() {
        return itxTextField.labelProperty();
    }

    public String getLabel() {
        return labelProperty().get();
    }

    public void setLabel(String value) {
        labelProperty().set(value);
    }

    public DoubleProperty labelWidthProperty() {
        return itxTextField.labelWidthProperty();
    }

    public double getLabelWidth() {
        return labelWidthProperty().get();
    }

    public void setLabelWidth(double value) {
        labelWidthProperty().set(value);
    }

    public ObjectProperty<AutoCompletionITXResultBox<T>> autoCompletionITXResultBoxProperty() {
        if (autoCompletionITXResultBox == null) {
            autoCompletionITXResultBox = new SimpleObjectProperty<AutoCompletionITXResultBox<T>>(this,
                    "autoCompletionITXResultBox", null);
        }
        return autoCompletionITXResultBox;
    }

    public AutoCompletionITXResultBox<T> getAutoCompletionITXResultBox() {
        return autoCompletionITXResultBoxProperty().get();
    }

    public void setAutoCompletionITXResultBox(AutoCompletionITXResultBox<T> autoCompletionITXResultBox) {

        // The previous binding is disposed first so it stops reacting to the field once it is
        // replaced.
        if (autoCompletionITXResultBoxProperty().get() != null) {
            autoCompletionITXResultBoxProperty().get().getAutoCompletionBinding().dispose();
        }

        autoCompletionITXResultBoxProperty().set(autoCompletionITXResultBox);
    }

    public ObjectProperty<AutoCompletionFilterITXResultBox<T>> autoCompletionFilterITXResultBoxProperty() {
        if (autoCompletionFilterITXResultBox == null) {
            autoCompletionFilterITXResultBox = new SimpleObjectProperty<AutoCompletionFilterITXResultBox<T>>(this,
                    "autoCompletionFilterITXResultBox", null);
        }
        return autoCompletionFilterITXResultBox;
    }

    public AutoCompletionFilterITXResultBox<T> getAutoCompletionFilterITXResultBox() {
        // A default filter auto-completion is created on first access.
        if (autoCompletionFilterITXResultBoxProperty().get() == null) {
            setAutoCompletionFilterITXResultBox(new AutoCompletionFilterITXResultBox<T>());
        }
        return autoCompletionFilterITXResultBoxProperty().get();
    }

    public void setAutoCompletionFilterITXResultBox(
            AutoCompletionFilterITXResultBox<T> autoCompletionFilterITXResultBox) {

        if (autoCompletionFilterITXResultBoxProperty().get() != null) {
            autoCompletionFilterITXResultBoxProperty().get().getAutoCompletionBinding().dispose();
        }

        autoCompletionFilterITXResultBoxProperty().set(autoCompletionFilterITXResultBox);
    }

    // /////////////////////////////////
    // GET/SET Y PROPIEDADES HEREDADAS
    // /////////////////////////////////
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXResultBoxSkin<>(this);
    }

}
