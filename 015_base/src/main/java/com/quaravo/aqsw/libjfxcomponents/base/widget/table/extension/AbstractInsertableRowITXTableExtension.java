package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableRowResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import org.controlsfx.control.PopOver;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "unchecked", "unused" })
public abstract class AbstractInsertableRowITXTableExtension<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>> extends ITXTableBaseExtension<CC> implements InsertableRowITXTableExtension<T, B>, ITXExtensionHelp {

	// ------------------------------------------------------------------------
	// CONSTANTS
	// ------------------------------------------------------------------------

	/** Objeto Logeo */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractInsertableRowITXTableExtension.class);

	// ------------------------------------------------------------------------
	// GLOBAL VARIABLES
	// ------------------------------------------------------------------------

	/** Columnas insertables en la tabla */
	private final ObservableList<InsertableColumn<T>> insertableColumns = FXCollections.observableArrayList();

	/** Lista de IDS de las columnas que se pueden insertar por la tabla */
	private final List<String> insertableIdColumns = new ArrayList<>();

	/** Último ID de las columnas insertables */
	private String lastInsertableIdColumn = "";

	/** Primer ID de las columnas insertables */
	private String firstInsertableIdColumn = "";

	/** Scroll Vertical de la tabla */
	private ScrollBar vScrollBar;

	/** PopOver que aparece al salir de una celda ITX con valor invalido */
	private PopOver itxPopOver;

	/** Callback encargado de implementar como se crea un nuevo tipo T */
	private Callback<Integer, T> newItemCallback;

	/** Callback encargado de ejecutar una insercción */
	private Callback<T, InsertableRowResult<T>> insertedRowCallback;

	// ------------------------------------------------------------------------
	// LISTENERS
	// ------------------------------------------------------------------------

	/**
	 * Listener que, al ganar la tabla el foco sin fila enfocada, enfoca la
	 * primera fila en la primera columna insertable.
	 */
	private final ChangeListener<? super Boolean> tableViewFocusListener = (ov, o, n) -> {
		// A focused index of -1 means no row has focus. An existing focus is left untouched.
		if (n && getTable().getFocusModel().getFocusedIndex() == -1) {
			getTable().getFocusModel().focus(0, getTable().getTableColumnById(getFirstInsertableIdColumn()));
		}
	};

	/**
	 * Listener que se añade a la lista de columnas insertables
	 */
	private final InvalidationListener insertableColumnsListener = e -> updateInsertableIdColumns();

	/**
	 * Filtro que se añade al TAB: cierra el popOver de error y procesa la
	 * pulsación de TAB
	 */
	private final EventHandler<? super KeyEvent> tabEventFilter = event -> {
		// This filter runs for every key pressed on the table, so any key hides a visible error
		// popover, not only TAB.
		if (itxPopOver != null) {
			itxPopOver.hide();
			itxPopOver = null;
		}

		if (event.getCode().equals(KeyCode.TAB)) {
			tabKeyEvent(event);
		}
	};

	/**
	 * Callback de tecla pulsada en la tabla que consume el evento TAB
	 */
	private final Callback<KeyEvent, KeyEvent> onKeyPressedTableView = event -> {

		// TAB is consumed here so it triggers no other key handling on the table. The move to the
		// next cell is done by tabEventFilter.
		if (event.getCode().equals(KeyCode.TAB)) {
			event.consume();
		}

		return event;
	};

	// ------------------------------------------------------------------------
	// GETTERS & SETTERS
	// ------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public ObservableList<InsertableColumn<T>> getInsertableColumns() {
		return insertableColumns;
	}

	/** {@inheritDoc} */
	@Override
	public Callback<Integer, T> getNewItemCallback() {
		return newItemCallback;
	}

	/** {@inheritDoc} */
	@Override
	public void setNewItemCallback(Callback<Integer, T> newItemCallback) {
		this.newItemCallback = newItemCallback;
	}

	/** {@inheritDoc} */
	@Override
	public Callback<T, InsertableRowResult<T>> getInsertedRowCallback() {
		return insertedRowCallback;
	}

	/** {@inheritDoc} */
	@Override
	public void setInsertedRowCallback(Callback<T, InsertableRowResult<T>> insertedRowCallback) {
		this.insertedRowCallback = insertedRowCallback;
	}

	/** {@inheritDoc} */
	@Override
	public ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	/** {@inheritDoc} */
	@Override
	public int getPriority() {
		return 0;
	}

	// ------------------------------------------------------------------------
	// MÉTODOS PÚBLICOS
	// ------------------------------------------------------------------------

	/**
	 * Construye y ejecuta los pasos necesarios para inicializar y montar la
	 * extensión
	 * 
	 * @return nodo raiz de la extensión de la tabla
	 */
	@Override
	public Node buildExtension() {

		// The ids are computed before the listener is attached; afterwards the listener keeps them
		// in step with every change to the list.
		updateInsertableIdColumns();
		getInsertableColumns().addListener(insertableColumnsListener);
		setFocusedCellListener();
		vScrollBar = ITXTableViewSkinUtils.getScrollBar(getTable().getField(), Orientation.VERTICAL);
		getTable().addEventFilter(KeyEvent.KEY_PRESSED, tabEventFilter);
		getTable().setCallbackKeyPressed(onKeyPressedTableView);
		getTable().getField().focusedProperty().addListener(tableViewFocusListener);
		configureOtherExtensions();

		// No node is added to the table; the extension works only through the listeners installed
		// above.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void autoConfigure() {
		configureTableValue();
		getTable().setFocusTraversable(false);
		// Cell selection is enabled so clearAndSelect(row, column) selects a single cell rather
		// than a whole row.
		getTable().getSelectionModel().setCellSelectionEnabled(true);
	}

	// ------------------------------------------------------------------------
	// MÉTODOS PRIVADOS
	// ------------------------------------------------------------------------

	/**
	 * Evento al presionar la tecla TAB
	 * 
	 * @param keyEvent
	 */
	private void tabKeyEvent(KeyEvent keyEvent) {
		FM focusModel = getTable().getFocusModel();
		final M firstInsertableColumn = getTable().getTableColumnById(getFirstInsertableIdColumn());
		final int focusedIndex = focusModel.getFocusedIndex();
		// A focused index of -1 means no row is focused; it is treated as row 0.
		final int currentIndex = focusedIndex < 0 ? 0 : focusedIndex;
		final M focusedColumn = getFocusedColumn(focusModel);
		final M currentColumn = focusedColumn == null ? firstInsertableColumn : focusedColumn;

		// If nothing was focused, row 0 (or the focused row) and the first insertable column are
		// focused first, so the edit cycle and the move start from a defined cell.
		if (focusedIndex < 0 || focusedColumn == null) {
			focusModel.focus(currentIndex, currentColumn);
		}

		C field = getTable().getField();
		// Each TAB press registers one listener on the table's properties and waits for the cell
		// editor to report its state under "editCellState". Navigation runs only at
		// POST_COMMIT_EDIT, so the edited value is already committed to the item before it is
		// validated or the row is inserted. The column and row captured at the key press are used,
		// even if focus moves in between.
		MapChangeListener<? super Object, ? super Object> validateCellInputListener = new MapChangeListener<Object, Object>() {

			@Override
			public void onChanged(MapChangeListener.Change<?, ?> change) {
				if (change.wasAdded() && change.getKey().equals("editCellState")) {
					ITXCell.EDITING_CELL_STATE cellState = (ITXCell.EDITING_CELL_STATE) change.getValueAdded();
					if (cellState.name().equals("POST_COMMIT_EDIT")) {
						if (!keyEvent.isShiftDown()) {
							tabKeyEventWidthOutShift(currentColumn, currentIndex);
						} else {
							tabKeyEventWidthShiftDown(currentColumn, currentIndex);
						}
					}

					// The listener removes itself once the state returns to NONE, so listeners
					// from earlier TAB presses do not pile up and fire again on later edits.
					if (cellState.name().equals("NONE")) {
						field.getProperties().removeListener(this);
					}
				}
			}
		};

		field.getProperties().addListener(validateCellInputListener);

	}

	/**
	 * Evento al presionar la tecla TAB con la tecla SHIFT
	 * 
	 * @param currentColumn
	 * @param currentIndex
	 */
	private void tabKeyEventWidthShiftDown(M currentColumn, int currentIndex) {
		C tableView = getTable().getField();
		FM focusModel = getTable().getFocusModel();
		SM selectionModel = getTable().getSelectionModel();
		boolean isFirstInsertableColumn = this.getFirstInsertableIdColumn().equals(currentColumn.getId());

		if (isFirstInsertableColumn && vScrollBar.isVisible()) {
			ITXTableViewSkinUtils.scrollToMiddle(tableView, focusModel);
		}

		boolean isFirstRow = 0 == currentIndex;
		// Shift+TAB from the first insertable column steps back one row;
		// getPreviousInsertableColumn wraps to the last insertable column.
		int indexToFocus = isFirstInsertableColumn ? currentIndex - 1 : currentIndex;

		int currentColumnIndex = getVisibleLeafIndex(tableView, currentColumn);
		M previousInsertableColumn = getPreviousInsertableColumn(currentColumnIndex);

		Platform.runLater(() -> {
			// On row 0 there is no earlier cell to wrap to, so traversePrevious decides where
			// focus goes instead.
			if (isFirstRow && (isFirstInsertableColumn || previousInsertableColumn == null)) {
				traversePrevious(selectionModel, focusModel);
			} else {
				selectionModel.clearAndSelect(indexToFocus, previousInsertableColumn);
				openCellEditor(indexToFocus, previousInsertableColumn);
			}
		});
	}

	/**
	 * Evento al presionar la tecla TAB sin la tecla SHIFT
	 * 
	 * @param currentColumn
	 * @param currentIndex
	 */
	private void tabKeyEventWidthOutShift(M currentColumn, int currentIndex) {
		C tableView = getTable().getField();
		FM focusModel = getTable().getFocusModel();
		String currentIdColumn = currentColumn.getId();
		T currentItem = getCurrentItem(currentIndex);

		// If the current column is insertable and its predicate rejects the item, focus stays on
		// the same cell. The editor is reopened and the column's error popover is shown, and the
		// insert callback is never reached. The editor is reopened on a later pulse, once the
		// committing cell has disposed its control, so the new one stays usable.
		if (this.isInsertableColumn(currentIdColumn) && !getPredicateById(currentIdColumn).test(currentItem)) {
			Platform.runLater(() -> {
				updateLayout();
				openCellEditor(currentIndex, currentColumn);
				// The focus owner after reopening the editor is only the starting point; the popover
				// walks up from it to the enclosing IndexedCell.
				Node focusOwner = tableView.getScene().getFocusOwner();
				showInvalidFieldValuePopOver(focusOwner, currentIdColumn);
			});

		} else {

			boolean isLastInsertableColumn = this.isLastInsertableColumn(currentIdColumn);
			// Only TAB on the last row's last insertable column commits the row through
			// insertedRowCallback. A failed result shows an alert, and a null item is logged. In
			// both cases the method returns without moving, and the row stays in place.
			if (isLastRow(currentIndex) && isLastInsertableColumn) {

				if (getInsertedRowCallback() == null) {
					LOGGER.error("se debe establecer un insertedRowCallback");
					return;
				}

				InsertableRowResult<T> insertableRowResult = getInsertedRowCallback().call(currentItem);
				if (!insertableRowResult.isInsertedSuccessful()) {
					showUnsuccessfulInsertedRowAlert(insertableRowResult.getErrorMessage());
					return;
				}

				if (insertableRowResult.getItem() == null) {
					LOGGER.error("No se debe devolver un elemento nulo");
					return;
				}

				// Only after a successful insert does the inserted row receive the returned item,
				// before the move to the next row below.
				setInsertableRow(insertableRowResult.getItem());
			}

			if (isLastInsertableColumn && vScrollBar.isVisible()) {
				ITXTableViewSkinUtils.scrollToMiddle(tableView, focusModel);
			}

			selectAndOpenCellEditorNextCell(currentColumn, currentIndex);
		}
	}

	/**
	 * Selecciona y abre la celda editable seguiente a la posición pasada por
	 * parametro
	 * 
	 * @param currentColumn columna actual
	 * @param currentIndex  indice actual
	 */
	private void selectAndOpenCellEditorNextCell(M currentColumn, int currentIndex) {
		Platform.runLater(() -> {
			C tableView = getTable().getField();
			SM selectionModel = getTable().getSelectionModel();
			FM focusModel = getTable().getFocusModel();
			String currentIdColumn = currentColumn.getId();

			boolean isLastInsertableColumn = this.isLastInsertableColumn(currentIdColumn);

			// The layout is refreshed inside runLater, before column indexes are read, so a newly
			// inserted row is in place before selecting and opening the editor.
			this.updateLayout();

			int currentColumnIndex = this.getVisibleLeafIndex(tableView, currentColumn);
			M nextInsertableColumn = this.getNextInsertableColumn(currentColumnIndex);

			// From the last insertable column the move wraps to the next row.
			// getNextInsertableColumn then falls back to the first insertable column.
			int indexToOpenCellEditor = isLastInsertableColumn ? currentIndex + 1 : currentIndex;

			selectionModel.clearAndSelect(indexToOpenCellEditor, nextInsertableColumn);
			focusModel.focus(indexToOpenCellEditor, nextInsertableColumn);
			openCellEditor(indexToOpenCellEditor, nextInsertableColumn);
		});
	}

	/**
	 * Retorna si la currentIndex es la última fila..
	 * 
	 * @param currentIndex
	 * @return
	 */
	private boolean isLastRow(int currentIndex) {
		return this.getLastRowIndex(getTable().getField()) == currentIndex;
	}

	/**
	 * Retorna si la columna es el ID de la última columna insertable
	 * 
	 * @param currentIdColumn
	 * @return
	 */
	private boolean isLastInsertableColumn(String currentIdColumn) {
		return this.getLastInsertableIdColumn().equals(currentIdColumn);
	}

	/**
	 * Muestra el PopOver de error de inserabilidad de una columna.
	 * 
	 * @param cellView         vista de la celda
	 * @param currentIdColumn
	 */
	private void showInvalidFieldValuePopOver(Node cellView, String currentIdColumn) {

		/** Cierra el popOver de error anterior si existe */
		if (itxPopOver != null) {
			this.itxPopOver.hide();
			itxPopOver = null;
		}

		// If the focus owner is not inside a table cell, no popover is shown.
		IndexedCell cell = getAncestorOfClass(IndexedCell.class, VirtualFlow.class, cellView);

		if (cell != null) {
			VBox vBox = new VBox();
			vBox.setPadding(new Insets(5d, 5d, 0d, 5d));
			vBox.getChildren().add(new Label(this.getErrorMessageById(currentIdColumn)));

			Bounds cellBounds = cell.localToScreen(cell.getBoundsInLocal());
			// The popover is anchored below the cell, 33 px left of its horizontal centre. A cell
			// spanning x 100 to 300 on screen gives x = 200 - 33 = 167.
			double x = cellBounds.getMinX() + ((cellBounds.getMaxX() - cellBounds.getMinX()) / 2.0) - 33d;
			double y = cellBounds.getMaxY();

			itxPopOver = new PopOver();
			itxPopOver.setDetachable(false);
			itxPopOver.setDetached(false);
			itxPopOver.setArrowSize(8);
			itxPopOver.setArrowIndent(8);
			itxPopOver.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
			itxPopOver.setCornerRadius(5d);
			itxPopOver.setHeaderAlwaysVisible(false);
			itxPopOver.setAnimated(true);
			itxPopOver.getStyleClass().add("error-popover");
			itxPopOver.setContentNode(vBox);
			itxPopOver.show(cell, x, y);
		}
	}

	/**
	 * Obtiene el ancestro de la clase pasada por parametro mediante una búsqueda
	 * hacia el root, finalizando al encontrar un nodo de la clase lastClass.
	 * 
	 * @param classToFind clase de la que se desea obtener el ancestro
	 * @param lastClass   clase hasta la que finaliza la busqueda
	 * @param node        nodo en el que se va a buscar el padre
	 * @return el ancestro del nodo
	 */
	protected <T> T getAncestorOfClass(Class<T> classToFind, Class<?> lastClass, Node node) {
		Node currentNode = node;
		// The walk stops at the first lastClass ancestor, so only cells inside that VirtualFlow
		// match. It returns null if lastClass or the scene root is reached first. This method's
		// type parameter T hides the class parameter T.
		while (currentNode != null && ! lastClass.isInstance(currentNode)) {
			if (classToFind.isInstance(currentNode)) {
				return classToFind.cast(currentNode);
			}

			currentNode = currentNode.getParent();
		}

		return null;
	}

	/** Muestra el error Alert si la insercción no es exitosa */
	private void showUnsuccessfulInsertedRowAlert(String errorMessage) {
		AlertBuilder builder = AlertBuilder.create().appendAlertType(Alert.AlertType.ERROR)
				.appendModality(Modality.APPLICATION_MODAL).appendOwner(getTable().getScene().getWindow())
				.appendContentText(errorMessage);
		builder.appendButtonTypes(ButtonType.OK);
		final Alert alert = builder.build();
		alert.show();
	}

	/**
	 * Retorna si la columna indicada por el Id es insertable. Con relación a la
	 * lista insertableColumns
	 * 
	 * @param currentIdColumn ID de la columna a consultar
	 * @return si la columns es insertable
	 */
	protected boolean isInsertableColumn(String currentIdColumn) {
		return insertableIdColumns.contains(currentIdColumn);
	}

	/**
	 * <p>
	 * Retorna la siguiente columna insertable:
	 * <uL>
	 * <li>Si existe una columna insertable visible posterior a la posición
	 * currentColumnIndex, la obtiene
	 * <li>Si no existe ninguna, obtiene la primera columna insertable
	 * <li>Si la lista insertableColumns esta vacia, devuelve null
	 * </uL>
	 * </p>
	 * 
	 * @param currentColumnIndex indice de la columna actual
	 * @return La siguiente insertable
	 */
	private M getNextInsertableColumn(int currentColumnIndex) {

		if (insertableIdColumns.isEmpty()) {
			return null;
		}
		
		ObservableList<M> allVisibleLeafColumns = getVisibleLeafColumns(getTable().getField());
		// This is a copy, so the removals below leave insertableIdColumns untouched. Example:
		// visible columns A,B,C,D and insertable A,C. At B (index 1), A and B are removed, leaving
		// {C}, so C is returned. At D (index 3) nothing remains, so the first insertable column,
		// A, is returned.
		List<String> insertableIdColumnsOptions = insertableIdColumns.stream().collect(Collectors.toList());
		List<M> visibleLeafColumns = allVisibleLeafColumns.subList(0, currentColumnIndex+1);
		
		for (M visibleLeafColumn : visibleLeafColumns) {
			insertableIdColumnsOptions.remove(visibleLeafColumn.getId());
		
		}
		
		Optional<M> visibleLeafColumn = allVisibleLeafColumns.
				subList(currentColumnIndex, allVisibleLeafColumns.size()).stream().filter(column ->
						insertableIdColumnsOptions.contains(column.getId())
				).findFirst();
		
		if (visibleLeafColumn.isPresent()) {
			return visibleLeafColumn.get();
		}

		return getTable().getTableColumnById(getFirstInsertableIdColumn());
	}

	/**
	 * <p>
	 * Retorna la columna insertable anterior a la posición currentColumnIndex.
	 * <uL>
	 * <li>Si no queda ninguna columna insertable fuera de las columnas desde
	 * currentColumnIndex en adelante, obtiene la última columna insertable
	 * <li>En otro caso obtiene la columna insertable visible más cercana
	 * anterior a currentColumnIndex
	 * <li>Si la lista insertableColumns esta vacia, devuelve null
	 * </uL>
	 * </p>
	 * 
	 * @param currentColumnIndex indice de la columna actual
	 * @return Previa columna insertable, null si insertableColumns esta vacia
	 */
	private M getPreviousInsertableColumn(int currentColumnIndex) {

		if (insertableIdColumns.isEmpty()) {
			return null;
		}
		
		ObservableList<M> allVisibleLeafColumns = getVisibleLeafColumns(getTable().getField());
		List<String> insertableIdColumnsOptions = insertableIdColumns.stream().collect(Collectors.toList());
		// Every id from the current column onward is dropped. Example: visible A,B,C,D and
		// insertable A,C. At C (index 2), {A} remains, so A is returned. At A (index 0), nothing
		// remains, so the last insertable column, C, is returned.
		List<M> visibleLeafColumns  = allVisibleLeafColumns.
				subList(currentColumnIndex, allVisibleLeafColumns.size());

		for (M visibleLeafColumn : visibleLeafColumns) {
			insertableIdColumnsOptions.remove(visibleLeafColumn.getId());
		
		}
		
		if(insertableIdColumnsOptions.isEmpty()) {
			return getTable().getTableColumnById(getLastInsertableIdColumn());
		}
		
		List<M> visibleLeafColumnsPredecessor = 
			allVisibleLeafColumns.subList(0, currentColumnIndex).stream()
				.filter(column ->
					insertableIdColumnsOptions.contains(column.getId()))
				.collect(Collectors.toList());
		
		
		if (visibleLeafColumnsPredecessor.isEmpty()) {
			return getTable().getTableColumnById(getLastInsertableIdColumn());
		}

		return visibleLeafColumnsPredecessor.get(visibleLeafColumnsPredecessor.size() -1);
	}

	/**
	 * Obtiene el predicado de validación de la columna insertable indicada; si
	 * no existe, uno que acepta cualquier elemento
	 * 
	 * @param currentIdColumn ID de la columna
	 * @return predicado de validación
	 */
	private Predicate<T> getPredicateById(String currentIdColumn) {
		Optional<Predicate<T>> columnPredicate = getInsertableColumns().stream()
				.filter(column -> column.getId().equals(currentIdColumn)).map(InsertableColumn::getPredicate)
				.findFirst();
		if (columnPredicate.isPresent()) {
			return columnPredicate.get();
		}

		// A column with no matching InsertableColumn, for example when the ids come from the
		// visible-column fallback, accepts any item.
		return item -> true;
	}

	/**
	 * Obtiene el mensaje de error de la columna insertable indicada; si no
	 * existe, cadena vacía
	 * 
	 * @param id ID de la columna
	 * @return mensaje de error
	 */
	private String getErrorMessageById(String id) {
		Optional<String> errorMessage = getInsertableColumns().stream().filter(column -> column.getId().equals(id))
				.map(InsertableColumn::getErrorMessage).findFirst();
		if (errorMessage.isPresent()) {
			return errorMessage.get();
		}

		return "";
	}

	/**
	 * Actualiza la primera y la última columna insertable con relación a un
	 * grupo de columnas
	 */
	private void updateFirstAndLastInsertableColumns(ObservableList<M> visibleColumns) {

		// First and last follow the visible column order, not the order of insertableColumns. If
		// no insertable column is visible, the previous first and last ids are kept.
		List<M> insertableTableColumns = visibleColumns.stream()
				.filter(column -> insertableIdColumns.contains(column.getId())).collect(Collectors.toList());
		if (!insertableTableColumns.isEmpty()) {
			setLastInsertableIdColumn(insertableTableColumns.get(insertableTableColumns.size() - 1).getId());
			setFirstInsertableIdColumn(insertableTableColumns.get(0).getId());
		}
	}

	/**
	 * Obtiene una instancia nueva de un elemento T
	 * 
	 * @return nuevo elemento del tipo de la tabla, null si no se puede crear
	 */
	protected T getNewInstance() {
		try {

			// newItemCallback receives the last row index. Without it, the table type's
			// no-argument constructor is called reflectively, and null is returned if that fails.
			return getNewItemCallback() != null ? getNewItemCallback().call(getLastRowIndex(getTable().getField()))
					: getTable().getType().newInstance();

		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	/** Actualiza los Ids de las columnas insertables */
	private void updateInsertableIdColumns() {
		insertableIdColumns.clear();
		List<String> columnsToInsert = getInsertableColumns().stream().map(InsertableColumn::getId)
				.collect(Collectors.toList());
		// An empty insertableColumns list makes every visible leaf column insertable.
		if (columnsToInsert.isEmpty()) {
			columnsToInsert = getVisibleLeafColumns(getTable().getField()).stream().map(c -> c.getId())
					.collect(Collectors.toList());
		}

		insertableIdColumns.addAll(columnsToInsert);
		updateFirstAndLastInsertableColumns(getVisibleLeafColumns(getTable().getField()));
	}

	/**
	 * Obtiene el ID de la primera columna insertable
	 * 
	 * @return id de la primera columna insertable
	 */
	protected String getFirstInsertableIdColumn() {
		return firstInsertableIdColumn;
	}

	/**
	 * Establece el id de la columna insertable la cual debe ser la primera
	 * 
	 * @param idColumn nuevo id de la primera columna insertable
	 */
	private void setFirstInsertableIdColumn(String idColumn) {
		this.firstInsertableIdColumn = idColumn;
	}

	/**
	 * Obtiene el ID de la última columna insertable
	 * 
	 * @return id de la última columna insertable
	 */
	private String getLastInsertableIdColumn() {
		return lastInsertableIdColumn;
	}

	/**
	 * Establece el id de la columna insertable que debe ser la última
	 * 
	 * @param idColumn nuevo id de la última columna insertable
	 */
	private void setLastInsertableIdColumn(String idColumn) {
		this.lastInsertableIdColumn = idColumn;
	}

	// ------------------------------------------------------------------------
	// MÉTODOS ABSTRACTOS
	// ------------------------------------------------------------------------

	/**
	 * Abre la celda editable.
	 * 
	 * @param indexToOpenCellEditor fila de la celda
	 * @param nextInsertableColumn  columna de la celda
	 */
	protected abstract void openCellEditor(int indexToOpenCellEditor, M nextInsertableColumn);

	/**
	 * Se agrega el listener para cuando la celda editable gana focus
	 */
	protected abstract void setFocusedCellListener();

	/**
	 * Establece el nuevo elemento de la fila insertable
	 * 
	 * @param item elemento tipo object que representa la fila
	 */
	protected abstract void setInsertableRow(T item);

	/**
	 * Obtiene elemento correspondiente a la fila con indice currentIndex.
	 * 
	 * @param currentIndex indice de la fila
	 * @return Tipo de obejto de la fila
	 */
	protected abstract T getCurrentItem(int currentIndex);

	/**
	 * Coloca selección en el elemento anterior.
	 * 
	 * @param selectionModel
	 * @param focusModel
	 */
	protected abstract void traversePrevious(SM selectionModel, FM focusModel);

	/**
	 * Obtiene la columna que tiene el foco
	 * 
	 * @param focusModel
	 * @return columna en foco
	 */
	protected abstract M getFocusedColumn(FM focusModel);

	/**
	 * Obtiene el indice de la última fila
	 * 
	 * @param field control de la tabla
	 * @return indice de la última fila
	 */
	protected abstract int getLastRowIndex(C field);

	protected abstract ObservableList<M> getVisibleLeafColumns(C container);

	/**
	 * Obtiene el indice de la columna indicada.
	 * 
	 * @param tableView control de la tabla
	 * @param column    columna indicada mediante el tipo generico
	 * @return indice numerico de la columna
	 */
	protected abstract int getVisibleLeafIndex(C tableView, M column);

	/**
	 * Configura la tabla según las necesidades propias de la extensión
	 */
	protected abstract void configureTableValue();

	/**
	 * Permite refrescar la interfaz grafica
	 */
	protected abstract void updateLayout();

	/** Configura la extensiones necesarias */
	protected abstract void configureOtherExtensions();

	/** {@inheritDoc} */
	@Override
	public String getUserHelpTitleKey() {
		return "table.extension.help.insertablerow.title";
	}

	/** {@inheritDoc} */
	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.insertablerow.content";
	}

	/** {@inheritDoc} */
	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_HELP_INSERTABLE_ROW_ICON;
	}

}
