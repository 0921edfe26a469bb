package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellForFilterList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithCheckBox;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;

import java.lang.reflect.Method;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Gestiona el comportamiento y visualizaci贸n de un ITXComboBox
 */
public class ITXComboBoxSkin<M> extends ComboBoxListViewSkin<M> {

	/********************************** CONSTANTES **********************************/

	// Variables static con dimensiones en px
	private static final double PADDING_Y_LIST_VIEW = 2;
	/**
	 * Horizontal space added to the widest item text to leave room for the checkbox in each cell.
	 */
	private static final double PADDING_X_CELL_CHECK_BOX_LIST_VIEW = 50;
	/**
	 * Horizontal margin added to the widest item text in search-only mode.
	 */
	private static final double PADDING_X_CELL_FILTER_LIST_VIEW = 20;
	/**
	 * Fixed row height in px, used both as the cell size and in every popup height calculation.
	 */
	private static final double HEIGHT_CELL_LIST_VIEW = 23;

	/********************************** ATRIBUTOS **********************************/

	// Referencia al control
	private ITXComboBox<M> itxComboBox = null;
	// Elementos del control
	private HBox selectAllCheckBoxPane;
	private CheckBox selectAllCheckBox;
	private TextField searchBox;
	private ListView<M> customlistView;
	// Contenido del popup, creado por popupContentHandler
	private Node popupContent;
	// Ancho m谩ximo del control
	private double maxItemWidth = 0;

	/********************************** LISTENERS **********************************/

	// Listener que actualiza el ancho que ocupa el control cuando se modifica el
	// tama帽o del mismo
	private final ChangeListener<Number> updateTextWidthEditableMode = (observable, oldValue, newValue) -> {
		// Recomputes the ellipsis on every width change. A width of 0, as seen before layout, or
		// an empty text leaves the editor untouched.
		String formatedComboBoxText = getFormattedComboBoxText(itxComboBox);
		// Comprueba que el ancho sea mayor que 0 y que la lista de items seleccionados no esta vacia
		if( newValue.doubleValue() > 0 && !formatedComboBoxText.isEmpty() ) {
			// Calcular texto con overflow
			calculateSelectedItemsTextOverflow(itxComboBox.getEditor(), formatedComboBoxText);
		}
	};

	/*Listener que actualiza el listView personalizado y la altura de la lista
	cuando se actualiza la lista de la que se basa el MultiComboBox*/
	private final ChangeListener<ObservableList<M>> updateCustomListViewMultiMode = (observable, oldValue, newValue) -> {
		// Actualiza la lista de la custom list view con la nueva lista
		customlistView.setItems( itxComboBox.getItems() );
		// Mueve a la nueva lista el listener que actualiza el ancho
		oldValue.removeListener(this.updateSizeCheckBoxListView);
		newValue.addListener(this.updateSizeCheckBoxListView);
		// Se configura la altura de la lista
		configureHeightCheckBoxList(customlistView, getITXComboBox());
		// Se actualiza el ancho de la lista al nuevo items + checkBox
		maxItemWidth = configureWidthCheckBoxList();
	};

	// Listener que actualiza la altura de la lista del ComboBox por defecto
	private final InvalidationListener updateHeightDefacultComboBoxListView = (e) -> configureHeightDefaultCheckBoxList();

	// Listener que actualiza la altura de la lista filtrada cuando cambia el filtro
	private final InvalidationListener updateHeightFilterListListener = (e) -> configureHeightFilterList();

	// Listener que actualiza el listener de cada checkedValue por si se asigna un nuevo objeto Observable a la lista
	private final InvalidationListener updateCheckedValueListenersListener = (e) -> updateCheckedValueListeners();

	// Listener que actualiza el customlistView y la altura de la lista con multi y search
	// cuando se actualiza la lista de la que se basa el MultiComboBox
	private final ChangeListener<ObservableList<M>> updateCustomListViewMultiAndSearchMode = (observable, oldValue, newValue) -> {
		// Actualiza la lista de la custom list view con la nueva lista
		customlistView.setItems( itxComboBox.getFilterList() );
		// Mueve a la nueva lista el listener que actualiza el ancho
		oldValue.removeListener(this.updateSizeCheckBoxListView);
		newValue.addListener(this.updateSizeCheckBoxListView);
		// Se configura la altura de la lista
		configureHeightFilterList();
		// Se actualiza el ancho de la lista al nuevo items
		maxItemWidth = configureWidthCheckBoxList();

		itxComboBox.getFilterList().predicateProperty().removeListener(updateHeightFilterListListener);
		itxComboBox.getFilterList().predicateProperty().addListener(updateHeightFilterListListener);
	};

	// Listener que actualiza el ancho del customListView cuando se modifica el tama帽o de la lista con MultiComboBox
	private final ListChangeListener<? super M> updateSizeCheckBoxListView = (e) -> {
		// Actualiza el ancho m谩ximo que ocupa la lista
		maxItemWidth = configureWidthCheckBoxList();
		// Actualiza el alto de la lista y accede al tama帽o de la misma desde el combo
		configureHeightCheckBoxList(customlistView, getITXComboBox());
	};

	// Listener que actualiza el ancho del customListView cuando se modifica el tama帽o del filtro de b煤squedad
	private final ListChangeListener<? super M> updateSizeFilterListView = (e) -> {
		// Actualiza el ancho m谩ximo que ocupa la lista
		maxItemWidth = configureWidthFilterList();
		// Actualiza el alto de la lista
		configureHeightFilterList();
	};

	// Listener que se encarga de comprobar si la lista del control se encuentra completa y se selecciona el selectAllCheckBox
	private final ListChangeListener<? super M> selectAllListener = e -> updateSelectAllItemsCheck();

	// Listener que actualiza el ButtonCell y la celdaFactory cuando son modificados en la vista por defecto de items
	private final InvalidationListener changeButtonCellorCellFactoryDefaultMode = e -> {
		// Actualizar componentes del itxComboBox
		resetITXComboBox();
		// Selecciona el modo de uso del ITXComboBox y crea los ListeneR pertinentes a cada modo
		selectModeITXComboBox();
	};

	// Listener que actualiza el selectAllCheckBox cuando es modificado el filterList
	private final InvalidationListener filterListListener = e -> {
		// Cuando el filterList es modificado se accede al valor por defecto (Con o sin b煤squeda) y se comprueba que sea multiComboBox
		if (multiComboBoxProperty().get()) {
			updateSelectAllItemsCheck();
		}
	};

	// Listener que asigna el listener comboBoxTextListener al nuevo observableList de checkedItems
	private final InvalidationListener newObservableList = e ->
		// ListChangeListener creado para llamar al m茅todo que actualiza el texto del boton de la celda
		getITXComboBox().checkedItemsProperty().get().addListener(this.comboBoxTextListener);

	// Listener que actualiza el button cell y editor con el texto correspondiente cuando el MultiComboBox se encuentra
	// en modo checkBox
	private final InvalidationListener comboBoxTextListener = e -> {
		//Comprueba si el itxComboBox es una instancia de un MultiComboBox
		if (multiComboBoxProperty().get()) {
			// Si se han seleccionado mas de un item se cargan en el bot贸n 煤nicamente aquellos con checkedItem a true
			if ( !itxComboBox.getCheckedItems().isEmpty() ) {
				// Obtiene el texto correspondiente a los checkedItems
				String formatedComboBoxText = getFormattedComboBoxText(itxComboBox);
				// Il铆nea para arreglar que el texto que se deja seleccionado en el editor no se quede mal cuando se cambia
				// de EditableMode a NonEditableMode
				if (itxComboBox.isEditable()) {
					// Calcula el texto con overflow que se debe visualizar en el TextField
					calculateSelectedItemsTextOverflow(itxComboBox.getEditor(), formatedComboBoxText);
				} else {
					// In non-editable mode the text is written straight into the button cell,
					// bypassing its updateItem.
					itxComboBox.getButtonCell().setText(formatedComboBoxText);
				}
			} else {
				// En el caso de no tener ning煤n item seleccionado se borra el texto del campo de edici贸n si se encuetra en
				// modo editable
				if (itxComboBox.isEditable()) {
					itxComboBox.getEditor().clear();
				} else {
					itxComboBox.getButtonCell().setText("");
				}
			}
		}
	};

	// Listener que actualiza la lista de la vista personalizada con el filtro cuando
	// el textProperty del searchBox es modificado
	private final ChangeListener<String> textPropertySearchBoxListener = (observable, oldValue, newValue) ->
		handleTextChangeSearchBox(newValue);

	/******************************** ESTILOS CSS ********************************/

	// Estilo del popup del comboBox
	private static final String COMBO_BOX_STYLE = "combo-box-popup";
	// Estilo aplicado al searchBox de un ITXComboBox
	private static final String SEARCH_BOX_STYLE = "search-box";
	// Estilo aplicado al botton selectAll de un ITXCombobox
	private static final String SELECT_ALL_BOX_STYLE = "select-all-box";
	// Etilo aplicado a las lista de items del comboBox
	private static final String ITEM_VIEW_STYLE = "item-view";

	/********************************** HANDLERS **********************************/
	/********************************** MODO FILTRO **********************************/
	// EventHandler que captura los diferentes KeyEvents que se pueden producir sobre la lista de items filtrada
	private final EventHandler<KeyEvent> keyEventHandlerFilterMode = (KeyEvent event) -> {

		// Seleccion la funci贸n correspondiente a cada tecla pulsada
		switch (event.getCode()) {
			// Key events are not consumed here, so the ListView's own key handling also runs for
			// these keys.
			case ENTER:
				enterKeyEventFilterMode(event);
				break;

			case SPACE:
				spaceKeyEventFilterMode(event);
				break;

			case TAB:
				tabKeyEventFilterMode(event);
				break;

			case ESCAPE:
				escapeKeyEventFilterMode(event);
				break;

			default:
				break;
			}
		};

		/********************************** MODO MULTI CHECKBOX **********************************/
		// EventHandler que captura los diferentes KeyEvents que se pueden producir sobre la lista de items
		private final EventHandler<KeyEvent> keyEventHandlerMultiMode = (KeyEvent event) -> {

			switch (event.getCode()) {
				case ENTER:
					enterKeyEventMultiMode(event);
					break;

				case SPACE:
					spaceKeyEventMultiMode(event);
					break;

				case TAB:
					tabKeyEventMultiMode(event);
					break;

				case ESCAPE:
					escapeKeyEventMultiMode(event);
					break;

				default:
					break;
				}
			};

	/************************************ CONSTRUCTOR ************************************/

	/**
	 * Constructor
	 *
	 * @param comboBox El componente a gestionar
	 */
	public ITXComboBoxSkin(ITXComboBox<M> comboBox) {
		// Constructor del padre ComboBoxListViewSkin
		super(comboBox);

		// Se importa la referencia
		itxComboBox = comboBox;

		// Se crean los ListenerProperty de los diferentes tipos de mvisageria
		propertyListeners();

		// Selecciona el modo de uso del ITXComboBox y crea los ListenerS pertinentes a cada modo
		selectModeITXComboBox();

		// Comprueba si el itxComboBox es editable en el constructor
		changeEditableMode(itxComboBox.isEditable());

		// JavaFX 21 gives no overridable hooks for these, so they are attached as listeners, which
		// run after the ones of the parent skin.
		registerChangeListener(comboBox.showingProperty(), e -> handleControlPropertyChanged("SHOWING"));
		comboBox.addEventFilter(KeyEvent.KEY_RELEASED, e -> {
			if (e.getCode() == KeyCode.ENTER) {
				setTextFromTextFieldIntoComboBoxValue();
			}
		});
		registerChangeListener(comboBox.focusedProperty(), e -> {
			if (!comboBox.isFocused()) {
				setTextFromTextFieldIntoComboBoxValue();
			}
		});
		hideOnClickProperty().bind(multiComboBoxProperty().not().and(autoHideProperty()));
	}

	/************************************ M脡TODOS ************************************/
	/************************************ CREAR COMPONENTES ************************************/

	// Se crea el selectAllCheckBoxPane y selectAllCheckBox
	protected void createSelectAllCheckBox() {
		selectAllCheckBoxPane = new HBox();
		selectAllCheckBox = new CheckBox();
		selectAllCheckBox.setText(ResourceBundleUtils.getI18nText("SelectAll"));
		// Importante que el selectAllCheckBox sea MouseTransparent para que el control del evento se lo lleve la HBox que lo contiene
		selectAllCheckBox.setMouseTransparent(true);

		// Control del evento para seleccionar los valores de la lista
		selectAllCheckBoxPane.setOnMouseClicked(event -> {
			// Si el boton de seleccionar todo esta activo
			if(selectAllCheckBox.isSelected()) {
				// Se desmarca el boton
				selectAllCheckBox.setSelected(false);
				// Se borran los item seleccionados
				itxComboBox.clearCheckedItems();
			} else {
				// Si el boton no esta activo se activa
				selectAllCheckBox.setSelected(true);
				// Se seleccionan todos los items
				itxComboBox.checkAllItems();
			}
			// Consuming the click keeps it from reaching further handlers once the checked items
			// have been changed.
			event.consume();
		});

		// Comprobaci贸n inicial del selectAllCheckBox
		updateSelectAllItemsCheck();

		// Se a帽ade el listener al checkedItems para controlar que cuando se hayan seleccionado q todos los items se seleccione el selectAllCheckBox
		itxComboBox.getCheckedItems().addListener(selectAllListener);

		// Se a帽ade el checkBox a la HBox contenedora
		selectAllCheckBoxPane.getChildren().add(selectAllCheckBox);
		// Se le a帽ade la clase css
		selectAllCheckBoxPane.getStyleClass().add(SELECT_ALL_BOX_STYLE);
		// Centra el checkBox en la celda
		selectAllCheckBoxPane.setAlignment(Pos.CENTER_LEFT);
		// A帽ade margen al checkBox para seperarlo del borde de la celda de la lista
		HBox.setMargin(selectAllCheckBox, new Insets(0, 10, 0, 0));
	}

	// Crea el searchBox y su listener
	protected TextField createSearchField() {
		TextField searchField = new TextField();
		searchField.setPromptText(ResourceBundleUtils.getI18nText("Buscar"));
		// Listener que actualiza el t茅xto del filtro cuando es modificado el valor del searchBox
		searchField.textProperty().addListener(textPropertySearchBoxListener);
		// Aplica el estilo de ITXComboBox al searchField
		searchField.getStyleClass().add(SEARCH_BOX_STYLE);

		return searchField;
	}

	// Crea un ListView base para poder configurarlo para cada tipo de desarollo del ITXComboBox
	protected ListView<M> createCustomListView() {
		// Crea un listView
		ListView<M> listView = new ListView<>();
		listView.getStyleClass().add(ITEM_VIEW_STYLE);
		// Se coloca el tama帽o de cada celda de la lista a 23 px
		listView.setFixedCellSize(HEIGHT_CELL_LIST_VIEW);
		// Se configura la altura de la lista
		configureHeightCheckBoxList(listView, getITXComboBox());

		return listView;
	}

	// Se crea un buttonCell para mostrar correctamente los items seleccionados
	protected void createButtonCell() {
		// Celda personalizada para representar el texto con la informaci贸n correspondieten de los diferentes
		// items seleccionados
		ListCell<M> buttonCell = new ListCell<M>() {
			@Override
			protected void updateItem(M item, boolean empty) {
				// Obtiene la representaci贸n correcta del texto de los items seleccionados para mostrar
				// el texto por pantalla
				String formatedComboBoxText = getFormattedComboBoxText(getITXComboBox());
				// Comprobaci贸n de que el texto tiene alg煤n contenido
				if (formatedComboBoxText.isEmpty()) {
					// En el caso de estar vacio se muestra el promptText del control
					this.setText(getITXComboBox().getPromptText());
				} else {
					// Se escribe en el ButtonCell los items seleccionados
					this.setText(formatedComboBoxText);
				}
			}
		};

		// Se personaliza el buttonCell para que represente los items correctamente
		getITXComboBox().setButtonCell(buttonCell);
	}

	/************************************ CONFIGURACIN ************************************/

	// Metodo que selecciona el modo de uso del ITXComboBox y crea los ListeneR pertinentes a cada modo
	protected void selectModeITXComboBox() {
		// Se le indica al itxComboBox que en funci贸n de sus propetiades gestione la propiedad
		// fieldSearchProperty correctamente
		itxComboBox.configureFieldSearchProperty();
		// Comprueba si el combo es de tipo Multi y tiene filtro de busqueda
		if( multiComboBoxProperty().get() && fieldSearchProperty().get() ) {
			configureMultiAndSearchMode();
		} else if ( multiComboBoxProperty().get() ){
			// Comprueba si el tipo de combo es Multi
			configureMultiCheckBoxMode();
			// Comprueba si el combo es de tipo search
		} else if ( fieldSearchProperty().get() ) {
			configureSearchMode();
			// En el caso de ser un ComboBox por defecto se obtiene la customListView y
			// se le asigna la customCellFactory.
		} else {
			configureDefaultMode();
		}
	}

	/**
	 * Si se produce un cambio en los atributos de visualizaci贸n se deben resetear todos los componente
	 * y listener de visualizaci贸n espec铆ficos a cada configuraci贸n para evitar que se produzcan errores
	 */
	protected void resetITXComboBox() {
		// Se resetea el valor del itxComobox
		itxComboBox.setValue(null);
		// Se eliminan todos los componentes personalizados de visualizaci贸n
		selectAllCheckBox = null;
		customlistView = null;
		searchBox = null;
		selectAllCheckBoxPane = null;

		// Eliminar listener updateHeightDefacultComboBoxListView
		itxComboBox.getItems().removeListener(updateHeightDefacultComboBoxListView);
		itxComboBox.itemsProperty().removeListener(updateHeightDefacultComboBoxListView);

		// Eliminar listener updateCustomListViewMultiAndSearchMode
		itxComboBox.itemsProperty().removeListener(updateCustomListViewMultiAndSearchMode);

		// Eliminar el listener updateSizeCheckBoxListView
		itxComboBox.itemsProperty().get().removeListener(updateSizeCheckBoxListView);

		// Eliminar el listener updateSizeFilterListView
		itxComboBox.itemsProperty().get().removeListener(updateSizeFilterListView);

		// Eliminar el listener updateCustomListViewMultiMode
		itxComboBox.itemsProperty().removeListener(updateCustomListViewMultiMode);

		// Eliminar los listener newObservableList y comboBoxTextListener
		itxComboBox.checkedItemsProperty().removeListener(newObservableList);
		// comboBoxTextListener is registered both on the property and on the list it holds, so it
		// has to be removed from both.
		itxComboBox.checkedItemsProperty().removeListener(comboBoxTextListener);
		itxComboBox.checkedItemsProperty().get().removeListener(comboBoxTextListener);

		// Eliminar los listener del selectAllCheckBox y de los checkedItems
		itxComboBox.getCheckedItems().removeListener(selectAllListener);
		itxComboBox.checkedItemsProperty().removeListener(updateCheckedValueListenersListener);

		// Eliminar el listener de altura del filtro, que solo existe con busqueda
		if (itxComboBox.getFilterList() != null) {
			itxComboBox.getFilterList().predicateProperty().removeListener(updateHeightFilterListListener);
		}

		// Eliminar listener
		itxButtonCellProperty().removeListener(changeButtonCellorCellFactoryDefaultMode);
		itxCellFactoryProperty().removeListener(changeButtonCellorCellFactoryDefaultMode);
	}

	// Se crea el comboBox en modo Multi y filtro de busqueda
	protected void configureMultiAndSearchMode() {
		// Configura y crea el selectAllCheckBox
		createSelectAllCheckBox();

		// Se crea el searchBox
		searchBox = createSearchField();

		// Crea el custom listView con el tama帽o especificado
		customlistView = createCustomListView();

		//Le asigno el evento con la tecla Enter
		customlistView.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandlerMultiMode);
		// Se configura la lista filtrada y el cellFactory de la nueva lista
		configureFilterList();
		// Configura el cellFactory de la lista
		configureCellFactoryCheckBoxList();

		// Se actualiza el ancho de la lista al nuevo items + checkBox
		maxItemWidth = configureWidthCheckBoxList();

		// Obtiene el buttonCell personalizado
		createButtonCell();

		// Se actualiza el popup del itxComboBox
		udpatePopup();

		// Se a帽ade el listener que actualiza el customListView y la altura de la lista con multi y search
		itxComboBox.itemsProperty().addListener(updateCustomListViewMultiAndSearchMode);

		// Se a帽ade el listener que actualiza el ancho del customListView
		itxComboBox.itemsProperty().get().addListener(updateSizeCheckBoxListView);

		// Si al entrar al modo multiCheckBox previamente se han seleccionado alg煤n objeto es necesario actualizar
		// y mostrar en el itxComboBox los items seleccionados
		if ( !itxComboBox.getCheckedItems().isEmpty() ) {
			// Obtiene el texto formateado
			String formatedComboBoxText = getFormattedComboBoxText(itxComboBox);
			// Presenta el texto en el itxComboBox
			itxComboBox.getButtonCell().setText(formatedComboBoxText);
			// Se comprueba si es editable y se le asigna un texto con elipsis
			if( itxComboBox.isEditable() ) {
				calculateSelectedItemsTextOverflow( itxComboBox.getEditor(), formatedComboBoxText );
			}
		}
	}

	// Se crea el comboBox en modo Multi
	protected void configureMultiCheckBoxMode() {
		// Configura y crea el selectAllCheckBox
		createSelectAllCheckBox();

		// Creaci贸n de lista personalizada
		customlistView = createCustomListView();

		// Se asocia la lista a la lista de items del comboBox
		customlistView.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandlerMultiMode);
		customlistView.setItems( itxComboBox.getItems() );

		// Configura el cellFactory de la lista
		configureCellFactoryCheckBoxList();

		// Se actualiza el ancho de la lista al nuevo items + checkBox
		maxItemWidth = configureWidthCheckBoxList();

		// Obtiene el buttonCell personalizado
		createButtonCell();

		// Llama al procedimiendo que configura el popup del combo
		udpatePopup();

		// Se a帽ade el listener que actualiza el customListView cuando se actualice la lista del itxComboBox
		itxComboBox.itemsProperty().addListener(updateCustomListViewMultiMode);

		// Se a帽ade el listener que actualiza el ancho del customListView
		itxComboBox.itemsProperty().get().addListener(updateSizeCheckBoxListView);

		// Si al entrar al modo multiCheckBox previamente se han seleccionado alg煤n objeto es necesario actualizar
		// y mostrar en el itxComboBox los items seleccionados
		if ( !itxComboBox.getCheckedItems().isEmpty() ) {
			// Obtiene el texto formateado
			String formatedComboBoxText = getFormattedComboBoxText(itxComboBox);
			// Presenta el texto en el itxComboBox
			itxComboBox.getButtonCell().setText(formatedComboBoxText);
			// Se comprueba si es editable y se le asigna un texto con elipsis
			if( itxComboBox.isEditable() ) {
				calculateSelectedItemsTextOverflow( itxComboBox.getEditor(), formatedComboBoxText );
			}
		}
	}

	// Se crea el comboBox en modo search
	protected void configureSearchMode() {
		// Se crea el searchBox
		searchBox = createSearchField();

		// Crea el custom listView con el tama帽o especificado
		customlistView = createCustomListView();

		//Le asigno el evento con la tecla Enter
		customlistView.addEventHandler(KeyEvent.KEY_PRESSED, keyEventHandlerFilterMode);
		// Any click on the list, not only on a cell, sets the value from the current selection and
		// closes the popup.
		customlistView.setOnMouseClicked(event -> setValueFilterMode());

		// Obtiene el buttonCell personalizado
		createButtonCell();

		// Configurar el modo de busqueda
		configureFilterList();

		// Configura el ancho del popup
		maxItemWidth = configureWidthFilterList();

		// Llama al procedimiendo que configura el popup del combo
		udpatePopup();

		// Se a帽ade el listener que actualiza el ancho del customListView
		itxComboBox.itemsProperty().get().addListener(updateSizeFilterListView);
	}

	// Se configura la lista filtrada y el cellFactory de la nueva lista
	protected void configureFilterList() {
		// Se elimina si existe el listener filterListListener
		getITXComboBox().getFilterList().removeListener(filterListListener);

		// Comprueba que se aplique el filtrado de la nueva lista a la lista del comboBox
		customlistView.setItems( itxComboBox.getFilterList() );

		// Se le asigna al CustomListView el cellFactory necesario para
		// el correcto funcionamiento en modo search
		customlistView.setCellFactory(lv -> new ItemCellForFilterList<>(itxComboBox.getConverter()));

		// Se modifica la altura de la lista cuando cambia el filtro
		itxComboBox.getFilterList().predicateProperty().removeListener(updateHeightFilterListListener);
		itxComboBox.getFilterList().predicateProperty().addListener(updateHeightFilterListListener);

		/*Comprueba si se ha pulsado el bot贸n enter o escape en el searchBox para pasar el foco
		a la lista de items*/
		searchBox.setOnKeyPressed(t -> {
			// Enter or Escape in the search box hands focus to the list, where the mode's key
			// handler then applies.
			if (t.getCode() == KeyCode.ENTER || t.getCode() == KeyCode.ESCAPE) {
				customlistView.requestFocus();
			}
		});

		// Se a帽ade el listener al filterList
		getITXComboBox().getFilterList().addListener(filterListListener);
	}

	// Se crea el comboBox en modo normal
	protected void configureDefaultMode() {
		// Llama al procedimiendo que configura el popup del combo
		udpatePopup();

		// Cuando se seleccona el modo de comboBox por defecto se modifica al ButtonCell y CellFactory correspondiente
		// en tal caso de que fuese de tipo Multi y Search o b煤squeda modifica el buttonCell o CeldaFactory del itxComboBox
		itxComboBox.setButtonCell(itxComboBox.getItxButtonCell());
		// Se le asigna la configuraci贸n de la celda por defecto
		itxComboBox.setCellFactory(itxComboBox.getItxCellFactory());

		// Listener call que actualiza la altura del customListView en modo default al modificarse los items del comboBox
		itxComboBox.getItems().addListener(updateHeightDefacultComboBoxListView);
		itxComboBox.itemsProperty().addListener(updateHeightDefacultComboBoxListView);

		// Se a帽ade un listener al property para detectar cuando se modifica el buttonCell
		itxButtonCellProperty().addListener(changeButtonCellorCellFactoryDefaultMode);
		// Se a帽ade un listener al property para detectar cuando se modifica el cellFactory
		itxCellFactoryProperty().addListener(changeButtonCellorCellFactoryDefaultMode);
	}

	// Devuelve el texto que se presenta cuando es un combobox de tipo Multi
	protected String getFormattedComboBoxText(ITXComboBox<M> comboBox) {
		StringBuilder stringBuilder = new StringBuilder();

		M value = comboBox.getValue();
		StringConverter<M> converter = comboBox.getConverter();
		ObservableList<M> checkedItems = comboBox.getCheckedItems();

		if (comboBox.isMultiComboBox()) {
			for (M v : checkedItems) {
				// Without a converter the item's own toString() is used, which throws
				// NullPointerException for a null item. Items appear in checkedItems order, not in
				// list order.
				stringBuilder.append((converter != null ? converter.toString(v) : v.toString()))
					.append(", ");
			}
			if (stringBuilder.length() > 0) {
				// Each checked item appends its text followed by ", ", so a non-empty builder
				// always ends with that two-character separator. Deleting the last two characters
				// turns "A, B, " into "A, B". With no checked items the builder stays empty and
				// nothing is deleted.
				stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
			}
		} else if (value != null) {
			stringBuilder
				.append(converter != null ? converter.toString(value) : value.toString());
		}

		return stringBuilder.toString();
	}

	// CellFactory para el modo checkBox
	protected void configureCellFactoryCheckBoxList() {
		// Obtenci贸n del booleanProperty asociado al item
		ObservableMap<M, ObservableValue<Boolean>> statusItems = getITXComboBox().getStatusItems();
		// Items missing from the status map yield null here.
		Callback<M, ObservableValue<Boolean>> itemToBoolean = statusItems::get;

		// Se crea el cellFactory
		getCustomListView().setCellFactory( listView ->
		new ItemCellWithCheckBox<>(itemToBoolean,
				getITXComboBox().getConverter(), (Callback<Object, Node>) getITXComboBox().getGraphicItemCallback()) );

		// Listener que actualiza el listener de cada checkedValue por si se asigna un nuevo objeto Observable a la lista
		getITXComboBox().checkedItemsProperty().addListener(updateCheckedValueListenersListener);

		/*A帽ade un listener al checkedItems para que actualice el button cell y el editor del itxcombobox con el
		texto correspondiente a los items seleccionados en modo multi comboBox*/
		itxComboBox.checkedItemsProperty().addListener(newObservableList);

		// Se le a帽ade un listener que detecte los cambios del comboboxText en la lista de items seleccionados
		getITXComboBox().checkedItemsProperty().addListener(comboBoxTextListener);

		// A帽ade el listener a la lista actual de checkedItems
		getITXComboBox().checkedItemsProperty().get().addListener(comboBoxTextListener);
	}

	// Funci贸n para el calculo del ancho maximo del content del ITXComobox en el modo multi checkBox
	protected double configureWidthCheckBoxList() {
		// Obtiene informacin de los borders e insets de la lista de items
		Insets insetsListView = getCustomListView().getInsets();

		// Creo una listCell con el cellFactory del itxComboBox
		ListCell<M> cell = new ItemCellWithCheckBox<>(getCustomListView());

		// Obtiene el ancho mximo de la lista de items
		double itemMaxWidth = getItemMaxWidthList(cell);

		// Se obtiene el ancho mximo de los items
		double maxWidth = itemMaxWidth + insetsListView.getLeft() + insetsListView.getRight();
		// El ancho mximo de la lista es es el tamao
		// mxo de los items ms el margen que ocupa el checkBox
		maxWidth += PADDING_X_CELL_CHECK_BOX_LIST_VIEW;

		// Asigna como ancho del popup el ancho maximo de la lista
		getCustomListView().setPrefWidth(maxWidth);

		return maxWidth;
	}

	// Funci贸n para el calculo del ancho maximo del content del ITXComobox en el modo search
	protected double configureWidthFilterList() {
		// Obtiene informacin de los borders e insets de la lista de items
		Insets insetsListView = getCustomListView().getInsets();

		// Creo una listCell con el cellFactory del itxComboBox
		ListCell<M> cell = new ItemCellForFilterList<>(getCustomListView());

		// Obtiene el ancho mximo de la lista de items
		double itemMaxWidth = getItemMaxWidthList(cell);

		// Se obtiene el ancho mximo de los items
		double maxWidth = itemMaxWidth + insetsListView.getLeft() + insetsListView.getRight();
		// El ancho mximo de la lista es es el tamao
		// mxo de los items ms el margen de la celda
		maxWidth += PADDING_X_CELL_FILTER_LIST_VIEW;

		// Asigna como ancho del popup el ancho maximo de la lista
		getCustomListView().setPrefWidth(maxWidth);

		return maxWidth;
	}

	// Obtiene el ancho maximo de los item checkBox
	private double getItemMaxWidthList(ListCell<M> cell) {
		// Variable que contendra el ancho del item mas largo
		double width = 0;
		// Obtiene el converter del objeto que maneja el texto en la lista de items
		StringConverter<M> converter = getITXComboBox().getConverter();

		// Iterates the full item list even in search mode, so the measured popup width does not
		// shrink while filtering. With no items the loop leaves the width at 0, and the popup is
		// only insets plus padding wide.
		for( M item: getITXComboBox().getItems() ) {
			// Obtenci贸n del texto que se va a mostrar en la lista
			cell.setText(converter != null ? converter.toString(item) : item.toString());
			// A帽ade el ancho del item con ms ancho
			width = Math.max(width, cell.prefWidth(-1));
		}

		return width;
	}

	// M茅todo para seleccionar el alto del custom popup en MultiCheckBox y SearchComboBox
	protected void configureHeightCheckBoxList(ListView<M> listView, ITXComboBox<M> comboBox) {
		// Obtiene el tama帽o de la lista de la que se alimenta el combo
		int itemsSize = getITXComboBox().getItems().size();
		// Se obtiene el numero de items maximos a mostrar en la lita
		int maxVisibleItems = comboBox.getMaxVisibleItemsWithoutScroll();
		// Obtiene el tama帽o a mostrar
		int visibleItems = getVisibleItems(itemsSize, maxVisibleItems);

		// Cambia el alto de la lista para mostrar todas las posibles opciones
		listView.setPrefHeight(PADDING_Y_LIST_VIEW + (visibleItems * HEIGHT_CELL_LIST_VIEW));
	}

	// Configura la altura del customListView
	protected void configureHeightDefaultCheckBoxList() {
		// Se obtiene el tama帽o de los items de la lista
		int itemsSize = getITXComboBox().getItems().size();
		// Se obtiene el numero de items maximos a mostrar en la lita
		int maxVisibleItems = getITXComboBox().getMaxVisibleItemsWithoutScroll();
		// Comprobaci贸n de si la lista tiene un 煤nico item
		boolean onlyOneItem = itemsSize < maxVisibleItems && itemsSize == 1;
		// Obtiene el tama帽o a mostrar
		int visibleItems = getVisibleItems(itemsSize, maxVisibleItems);

		// A lone item gets a 28 px cell, and the preferred height is computed with the same row
		// size (2 + 28 = 30 px). An empty list gives a height of 2 px.
		double cellSize = onlyOneItem ? HEIGHT_CELL_LIST_VIEW + 5 : HEIGHT_CELL_LIST_VIEW;
		getDefaultListView().setFixedCellSize(cellSize);
		getDefaultListView().setPrefHeight(PADDING_Y_LIST_VIEW + (visibleItems * cellSize));
	}

	// obtener el tama帽o de los items de la lista
	protected static int getVisibleItems(int itemsSize, int maxVisibleItems) {
		int visibleItems;
		if (itemsSize > maxVisibleItems) {
			visibleItems = maxVisibleItems;
		} else {
			visibleItems = itemsSize;
		}
		return visibleItems;
	}

	// Configura la altura del customListView para el modo MultiAndSearch
	protected void configureHeightFilterList() {
		// Se lee el nuevo tama帽o del filterList
		int filteredItemsSize = getITXComboBox().getFilterList().size();
		// Se obtiene el numero de items maximos a mostrar en la lita
		int maxVisibleItems = getITXComboBox().getMaxVisibleItemsWithoutScroll();
		// Obtiene el tama帽o a mostrar
		int visibleItems = getVisibleItems(filteredItemsSize, maxVisibleItems);

		// Se configura la altura del customListView con el propertyListener de property predicateProperty()
		getCustomListView().setPrefHeight(PADDING_Y_LIST_VIEW + (visibleItems * HEIGHT_CELL_LIST_VIEW));
	}

	// Se actualiza el ListenerList para comprobar cuando se modifican los checkedItem
	protected void updateCheckedValueListeners() {
		// Comprueba si la lista de datos tiene el mismo tama帽o que la de objetos seleccionados
		// y en tal caso de que sea as铆 selecciona automaticamente el selectAllCheckBox
		updateSelectAllItemsCheck();

		// a帽ade el listener al nuevo objectProperty de la lista de items seleccionados
		itxComboBox.getCheckedItems().addListener(selectAllListener);
	}

	// Actualiza el popup del comboBox
	protected void udpatePopup() {
		// The popup is rebuilt through a method looked up by name on the runtime class. Any
		// failure is swallowed and the current popup stays in place, so a change of mode may then
		// not be reflected in the popup content.
		// The content is built again for the new popup.
		popupContent = null;
		try {
			// Se obtiene el m茅todo createPopup de la clase ComboBoxBaseSkin
			Method createPopup = ReflectionUtils.getPrivateMethod(this
					.getClass(), "createPopup", new Class[0]);
			// Unicamente desea invocar el m茅todo para refrescar el popup del comboBox
			createPopup.invoke(this);
		} catch (Exception e) {
			// Si no se puede invocar el m茅todo se mantiene el popup actual
		}
	}

	// Metodo para indicar qu茅 componentes de visialzaci贸n se desean mostrar
	protected Node popupContentHandler() {
		VBox vbox = new VBox();
		// Shifts the popup content 4 px down, the same offset applied to the default list view.
		vbox.setTranslateY( 4 );
		vbox.getStyleClass().add(COMBO_BOX_STYLE);
		vbox.setFocusTraversable(false);

		// Si es una MultiComboBox desea mostrar el selectAllCheckBox y si es un searchComboBox quiere mostrar
		// el searchBox
		if ( !fieldSearchProperty().get() && !multiComboBoxProperty().get() ) {
			ListView<M> listView = getDefaultListView();
			listView.setFixedCellSize(HEIGHT_CELL_LIST_VIEW);
			listView.setTranslateY(4);
			// Se configura la altura de la lista
			configureHeightDefaultCheckBoxList();
			// En este caso no se a帽ade contenido adicional al popup de ITXComboBox
			return super.getPopupContent();
		} else {
			if ( fieldSearchProperty().get() && multiComboBoxProperty().get() ) {
				// Order inside the popup: search box on top, then the select-all row, then the
				// list.
				vbox.getChildren().addAll(searchBox, selectAllCheckBoxPane, customlistView);
			} else if ( fieldSearchProperty().get() ) {
				vbox.getChildren().addAll(searchBox, customlistView);
			} else {
				vbox.getChildren().addAll(selectAllCheckBoxPane, customlistView);
			}
			return vbox;
		}
	}

	// Metodo que actualiza la lista de items seleccionados en funci贸n del searchBox
	protected void handleTextChangeSearchBox(String str) {
		// The empty-string check comes first, so clearing the search box shows every item without
		// calling getFilter(). Otherwise the item text and the search text are both lower-cased
		// before reaching the filter, so matching ignores case. This path requires a non-null
		// converter, unlike the other text conversions in this class.
		itxComboBox.setPredicateFilter(
				item -> str.isEmpty() ? true : itxComboBox.getFilter().test(itxComboBox.getConverter().toString(item).toLowerCase(),
						str.toLowerCase()));
	}

	protected boolean isHideOnClickEnabled() {
		// In multi mode the popup is never hidden on click, so several items can be checked in one
		// opening.
		return !multiComboBoxProperty().get() && autoHideProperty().get();
	}

	// Sobreescrito para que el popup muestre el contenido devuelto por popupContentHandler
	@Override
	public Node getPopupContent() {
		// The content is built once for each popup that udpatePopup creates, so it matches the
		// current mode and the components created for it. This is also why the mode setup creates
		// searchBox, selectAllCheckBoxPane and customlistView before udpatePopup is called.
		if (popupContent == null) {
			popupContent = popupContentHandler();
		}
		return popupContent;
	}

	/**
	 * Este metodo es llamado cuando las propiedades del modelo cambian
	 *
	 * @param propertyName Nombre de la propiedad que ha cambiado
	 */
	protected void handleControlPropertyChanged(String propertyName) {
		// The parent skin has already shown or hidden the popup, so the additions below see the
		// popup state it has updated. BUTTON_CELL draws the button cell again from the value.
		if ("BUTTON_CELL".equals(propertyName)) {
			getDisplayNode();
		}

		// Si la propiedad que ha cambiado es SHOWING y en el itxComboBox se encuetra TRUE la propiedad fieldSearch entonces
		// se desea borrar el filtro, seleccionar el item que aparece en el combo boton y colocar el cursor encima de ese item.
		if ("SHOWING".equals(propertyName)) {
			// Clearing the search box fires textPropertySearchBoxListener, which resets the
			// predicate to accept everything before the current value is selected. This ensures
			// the value is not hidden by a leftover filter when it is looked up in the list.
			if (fieldSearchProperty().get() && itxComboBox.isShowing()) {
				// Elimina el texto al crear de nuevo el filtro
				searchBox.clear();
				// Selecciona el item que se muestra en el bot贸n por defecto que
				// en caso de no tener ninguno elegido sera el prompText
				customlistView.getSelectionModel().select(itxComboBox.getValue());
				// Solicita el foco en la lista de items
				customlistView.requestFocus();
			}
			// Comprueba que el fieldSearch o el multiComboBox se encuentran en true
			if (fieldSearchProperty().get() || multiComboBoxProperty().get()) {
				// En el caso de que el ancho del comboBox sea mayor que el contenido se igualan anchuras del popup y el
				// ITXComboBox
				if (itxComboBox.getWidth() > maxItemWidth) {
					customlistView.setPrefWidth(itxComboBox.getWidth());
				} else {
					// Se coloca el tama帽o maximo del popup al tama帽o del contenido + el CheckBox
					customlistView.setPrefWidth(maxItemWidth);
				}
			}
		}
	}

	// M茅todo que detecta el cambio del property del control
	protected void propertyListeners() {
		// Escucha los cambios del modo de items que se pueden seleccionar en el desplegable
		fieldSearchProperty().addListener((InvalidationListener) e -> {
			// Si se produce un cambio en los atributos de visualizaci贸n se deben resetear todos los componente
			// y listener de visualizaci贸n espec铆ficos a cada configuraci贸n para evitar que se produzcan errores
			resetITXComboBox();

			// Selecciona el modo de uso del ITXComboBox y crea los ListeneR pertinentes a cada modo
			selectModeITXComboBox();
		});

		multiComboBoxProperty().addListener((InvalidationListener) e -> {
			// Si se produce un cambio en los atributos de visualizaci贸n se deben resetear todos los componente
			// y listener de visualizaci贸n espec铆ficos a cada configuraci贸n para evitar que se produzcan errores
			resetITXComboBox();

			// Selecciona el modo de uso del ITXComboBox y crea los ListeneR pertinentes a cada modo
			selectModeITXComboBox();
		});

		getSkinnable().editableProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			// Si se produce un cambio en los atributos de visualizaci贸n se deben resetear todos los componente
			// y listener de visualizaci贸n espec铆ficos a cada configuraci贸n para evitar que se produzcan errores
			resetITXComboBox();

			// Selecciona el modo de uso del ITXComboBox y crea los ListeneR pertinentes a cada modo
			selectModeITXComboBox();

			// Si es un Multi comboBox es necesario limpiar la lista de campos seleccionados ya que el comportamiento y visualizaci贸n
			// del NonEditableMode y EditableMode es diferente
			if ( multiComboBoxProperty().get() ) {
				// Checked items are cleared only after the mode has been rebuilt, so the freshly
				// attached listeners update the button cell and editor text.
				itxComboBox.clearCheckedItems();
			}

			// Comprueba si se ha pasado el comboBox a modo Editable
			changeEditableMode(newValue);
		});

		// Se produce si se invoca el m茅todo refresh de la propiedad
		getSkinnable().getProperties().addListener((MapChangeListener<Object, Object>) c -> {
			// Only additions of the "refresh" key react. Removing the key afterwards lets the next
			// put of the same key fire again, and that removal itself produces a removal change,
			// which this check ignores.
			if (c.wasAdded() && "refresh".equals(c.getKey())) {
				// Se comprueba si la refrescada afecta al modo por defecto del combo vuelve a actualizar los items
				if ( !fieldSearchProperty().get() && !multiComboBoxProperty().get() ) {
					getDefaultListView().refresh();
					// Se fuerza una llamada para actualizar los caracteres del comboBox
					handleControlPropertyChanged("BUTTON_CELL");
				} else {
					if(customlistView != null) {
						customlistView.refresh();
					}
				}

				// Se fuerza una llamada para actualizar los caracteres del comboBox
				handleControlPropertyChanged("BUTTON_CELL");

				// Se elimina del property list la llamada al m茅todo refresh, para que no vuelva a ejecutarse esta acci贸n cuando otra de las propiedades modificala
				getSkinnable().getProperties().remove(c.getKey());
			}
		});
	}

	// Administra los listener que se deben ejecutar en caso de que se active el modo editable o activo
	protected void changeEditableMode(boolean newValue) {
		// The width listener exists only while the combo is editable; in non-editable mode the
		// text goes into the button cell instead.
		if (newValue) {
			// Si el itxComboBox es editable se mantiene el tama帽o del combo adaptando el editor para mantener los
			// items seleccionados
			// Se le a帽ade un Listener que actualiza el texto del TextFiel del comboBox cuando se modifica su ancho
			itxComboBox.widthProperty().addListener(updateTextWidthEditableMode);
		} else {
			// Se elimina el Listener que actualiza el texto del TextFiel del comboBox cuando se modifica su ancho
			itxComboBox.widthProperty().removeListener(updateTextWidthEditableMode);
		}
	}

	// Procedimiento que comprueba que textField necesita poner los puntos suspensivos ellipsis
	protected static void calculateSelectedItemsTextOverflow(TextField textField, String newText) {
		// Comprueba si el texto es vacio; en tal caso se limpia el TextField
		if( !isNewTextEmpty(newText) ) {
			// Obtiene el objeto Text asociado al newText
			Text text = stringToText(textField, newText);
			// Obtiene el tama帽o del ancho del TextField para visualizar el texto en la
			double widthTextField = getWidthTextField(textField);
			// Comprueba si el contenido excede el ancho del TextField
			if( isOverflow(widthTextField, text) ) {
				// Se eliminan los elementos con overflow para crear la cadena correctamente
				setEllipsis(widthTextField, text);
			}
			// actualiza el texto
			textField.setText(text.getText());
		} else {
			textField.clear();
		}
	}

	// Comprueba si el texto es vacio
	private static boolean isNewTextEmpty(String newText) {
		return newText == null || newText.isEmpty();
	}

	// Obtiene el espacio disponible para visualizar texto en el TextField
	private static double getWidthTextField(TextField textField) {
		// The available width excludes left and right padding. Before the first layout getWidth()
		// is 0, so the result is negative, any text counts as overflowing, and it collapses to
		// "...". For this reason the width listener skips a width of 0.
		return textField.getWidth() - textField.getPadding().getRight() - textField.getPadding().getLeft();
	}

	// Obtiene el objeto Text asociado al newText
	private static Text stringToText(TextField textField, String string) {
		Text text = new Text(string);
		// Aplica la fuente
		text.setFont(textField.getFont());
		return text;
	}

	// Comprueba si el content text excede el ancho del TextField
	private static boolean isOverflow(double widthTextField, Text text) {
		// Overflow counts only when the text is strictly wider than the available space; a text of
		// exactly the same width is shown untouched.
		return widthTextField < text.getLayoutBounds().getWidth();
	}

	// Obtenci贸n del numero de caracteres visibles en el TextField
	private static int getNumberOfVisibleCharacters(double widthTextField, Text text) {
		// Obtiene una proporci贸n de cuantos caracteres para ocupar todo el espacio disponible
		Number value = (double) text.getText().length() * widthTextField / text.getLayoutBounds().getWidth();
		// intValue() truncates toward zero, so 14.9 becomes 14. The estimate assumes every
		// character has the average width of the whole string, so the cut text can still be
		// slightly wider or narrower than the field.
		return value.intValue();
	}

	// Procedimiento que coloca los puntos suspensivos en funci贸n del tama帽o del campo de visualizaci贸n
	private static void setEllipsis(double widthTextField, Text text) {
		// Obtiene la informaci贸n del n煤mero de caracteres visibles en el TextField
		int visibleCharacters = getNumberOfVisibleCharacters(widthTextField, text);
		// En el caso de que por espacio puedan visualizarse m谩s de 3 caracteres se le elimina 3
		// caracteres para luego a帽adir los puntos suspensivos
		if( visibleCharacters > 3) {
			// Worked example for the truncation: a 40-character text measuring 400 px in a 150 px
			// field gives 40 * 150 / 400 = 15 visible characters. The first 12 are kept and "..."
			// is appended, so the result is again 15 characters long. With 3 or fewer visible
			// characters the result is "..." alone.
			text.setText(text.getText().substring(0, visibleCharacters - 3));
		} else {
			// En el caso de no tener espacio para colocar si quiera puntos suspesivos se limpia el el ancho
			// disponible para mostrar el texto se borra el texto
			text.setText("");
		}
		// Se a帽aden puntos de suspensi贸n al final de la cadena
		text.setText(text.getText().concat("..."));
	}

	// Se comprueba si la lista de datos tiene el mismo tama帽o que la de objetos seleccionados
	// y en tal caso de que sea as铆 selecciona automaticamente el selectAllCheckBox
	private void updateSelectAllItemsCheck() {
		ObservableList<M> items = getITXComboBox().getItems();

		boolean fieldSearch = getITXComboBox().isFieldSearch();
		ObservableList<M> currentItems = fieldSearch ?
			getITXComboBox().getFilterList() : items;

		ObservableList<M> checkedItems = getITXComboBox().getCheckedItems();
		// The select-all box is ticked only when the full item list is non-empty and every item
		// currently shown is checked. In search mode "shown" means the filter list, so all visible
		// matches being checked is enough. A filter that matches nothing also gives true, because
		// containsAll of an empty list is true.
		boolean allChecked = !items.isEmpty() && checkedItems.containsAll(currentItems);

		getSelectAllCheckBox().setSelected(allChecked);
	}

	protected void setTextFromTextFieldIntoComboBoxValue() {
		// Runs after the combo has committed the editor text through the converter. An empty
		// editor in editable mode clears the value instead of keeping the converted empty string.
		if (itxComboBox.isEditable() && itxComboBox.getEditor().textProperty().isEmpty().get()) {
			itxComboBox.setValue(null);
		}
	}

	// Se altera el valor del ITXComboBox
	protected void setValueFilterMode() {
		// Si se ha seleccionado un valor del combo debe reflejarse en el itxComboBox
		// se comprueba si existe datos seleccionados y en tal caso que el valor
		// seleccionado actualice el itxComboBox
		M selectedItem = getCustomListView().getSelectionModel().getSelectedItem();
		// With nothing selected the value is left as it was, but the popup is still hidden below.
		if (selectedItem != null) {
			getITXComboBox().setValue(selectedItem);
		}

		// Lleva el cursor al final del texto que se visualiza en el editor del ITXComboBox en funci贸n del tama帽o del mismo
		if ( getITXComboBox().isEditable() ) {
			TextField editor = getITXComboBox().getEditor();
			// Moves the caret to the end so the tail of the editor text is visible.
			editor.positionCaret(editor.getText().length());
		}

		// se cierra el popup
		getITXComboBox().hide();
	}

	/**
	 * Moves the focus from the combo to the next control.
	 */
	public void traverseNext() {
		FocusTraversalInputMap.traverse(getSkinnable(), Direction.NEXT, TraversalMethod.KEY);
	}

	/************************************ GETERS AND SETTERS ************************************/

	// Devuelve la referencia al itxComboBox asociado
	protected ITXComboBox<M> getITXComboBox(){
		return this.itxComboBox;
	}

	// Devuelve la defualtListView del ListView
	protected ListView<M> getDefaultListView() {
		// This cast assumes the parent popup content is a ListView; the class relies on it only
		// for default mode.
		return (ListView<M>) super.getPopupContent();
	}

	// Devuelve el customListView
	protected ListView<M> getCustomListView() {
		return customlistView;
	}

	// Devuelve el selectAllCheckBox del itxComboBox
	private CheckBox getSelectAllCheckBox() {
		return selectAllCheckBox;
	}

	// Devuelve la el booleanProperty multiComboBox del ITXComboBox
	public BooleanProperty multiComboBoxProperty() {
		return itxComboBox.multiComboBoxProperty();
	}

	// Devuelve la el booleanProperty fieldSearch del ITXComboBox
	public BooleanProperty fieldSearchProperty() {
		return itxComboBox.fieldSearchProperty();
	}

	// Devuelve la el booleanProperty autoHide del ITXComboBox
	public BooleanProperty autoHideProperty() {
		return itxComboBox.autoHideProperty();
	}

	// Devuelve el maximo de items sin scroll que se desea mostrar por defecto en la lista
	public final IntegerProperty maxVisibleItemsWithoutScrollProperty() {
		return itxComboBox.maxVisibleItemsWithoutScrollProperty();
	}

	// Devuelve el objectProperty itxButtonCell
	public final ObjectProperty<ListCell<M>> itxButtonCellProperty() {
		return itxComboBox.itxButtonCellProperty();
	}

	// Devuelve el objectProperty itxCellFactory
	public final ObjectProperty<Callback<ListView<M>, ListCell<M>>> itxCellFactoryProperty() {
		return itxComboBox.itxCellFactoryProperty();
	}

	/********************************* KEYEVENT HANDLERS *********************************/

	// Gestiona el evento cuando se pulsa la tecla Enter en el modo filtro del ITXCombobox
	protected void enterKeyEventFilterMode(KeyEvent keyEvent) {
		// Se comprueba si se ha seleccionado un valor para actualizar los elementos pertienetes
		setValueFilterMode();
	}

	// Gestiona el evento cuando se pulsa la tecla Space en el modo filtro del ITXCombobox
	protected void spaceKeyEventFilterMode(KeyEvent keyEvent) {
		// Se comprueba si se ha seleccionado un valor para actualizar los elementos pertienetes
		setValueFilterMode();
	}

	// Gestiona el evento cuando se pulsa la tecla Tab en el modo filtro del ITXCombobox
	protected void tabKeyEventFilterMode(KeyEvent keyEvent) {
		// Se comprueba si se ha seleccionado un valor para actualizar los elementos pertienetes
		setValueFilterMode();
		// Se traslada el foco
		traverseNext();
	}

	// Gestiona el evento cuando se pulsa la tecla Escape en el modo filtro del ITXCombobox
	protected void escapeKeyEventFilterMode(KeyEvent keyEvent) {
		// Se oculta el popup
		getITXComboBox().hide();
	}

	// Gestiona el evento cuando se pulsa la tecla Enter en el modo multichechBox del ITXCombobox
	protected void enterKeyEventMultiMode(KeyEvent keyEvent) {
		// Cambia el valor de checkedItem que ha seleccionado el usuario
		checkedValueByKeyEvent();
	}

	// Gestiona el evento cuando se pulsa la tecla Space en el modo multichechBox del ITXCombobox
	protected void spaceKeyEventMultiMode(KeyEvent keyEvent) {
		// Cambia el valor de checkedItem que ha seleccionado el usuario
		checkedValueByKeyEvent();
	}

	// Gestiona el evento cuando se pulsa la tecla Tab en el modo multichechBox del ITXCombobox
	protected void tabKeyEventMultiMode(KeyEvent keyEvent) {
		// Cambia el valor de checkedItem que ha seleccionado el usuario
		checkedValueByKeyEvent();
		// Se traslada el foco
		traverseNext();
	}

	// Gestiona el evento cuando se pulsa la tecla Escape en el modo multichechBox del ITXCombobox
	protected void escapeKeyEventMultiMode(KeyEvent keyEvent) {
		// Se oculta el popup
		getITXComboBox().hide();
	}

	// En funci贸n de la tecla pulsada en la lista de items seleccionados se realiza la accion correspondiente
	protected void checkedValueByKeyEvent() {
		// Se obtiene el valor selecionado por el usuario
		M selectedItem = getCustomListView().getSelectionModel().getSelectedItem();
		// Se comprueba que haya seleccionado un elemento valido
		if (selectedItem != null) {
			// Se comprueba si el elemento se encuentra en los checkedItem
			if (getITXComboBox().getCheckedItems().contains(selectedItem)) {
				// Se elimina el checkedItem
				getITXComboBox().clearCheckedItem(selectedItem);
			} else {
				// Se a帽ade el checkedItem
				getITXComboBox().checkItem(selectedItem);
			}
		}
	}
}
