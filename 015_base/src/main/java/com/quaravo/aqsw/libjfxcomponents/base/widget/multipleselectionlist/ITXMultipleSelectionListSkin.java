package com.quaravo.aqsw.libjfxcomponents.base.widget.multipleselectionlist;

import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SkinBase;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A multiple select list Skin .
 */
public class ITXMultipleSelectionListSkin<T> extends SkinBase<ITXMultipleSelectionList<T>> {

	private ITXButton addButton;
	private ITXButton removeButton;
	private ITXButton addAllButton;
	private ITXButton removeAllButton;

	/**
	 * This holds the selection captured when a drag starts. Null means no drag from either list is
	 * active, and it is reset to null after a drop or when the drag ends.
	 */
	List<T> currentDraggingItems = null;

	public ITXMultipleSelectionListSkin(ITXMultipleSelectionList<T> control) {
		super(control);

		initialize();
	}

	/**
	 * Initializes the lists, buttons and their behaviour.
	 */
	private void initialize() {
		// The buttons must exist before configureRootPane, because it adds them as children and a
		// null child would fail.
		configureSourceValues();
		configureValues();
		configureAddButton();
		configureRemoveButton();
		configureAddAllButton();
		configureRemoveAllButton();
		addMoveEvents();
		configureRootPane();
		configureDragAndDrop();
		configureDoubleClick();
	}

	private ListView<T> getListView() {
		return getSkinnable().getField();
	}

	private ListView<T> getSourceListView() {
		return getSkinnable().getSourceValues();
	}

	/**
	 * Configure the root pane layout.
	 */
	private void configureRootPane() {
		HBox box = new HBox();
		VBox buttonsPane = new VBox(10);
		buttonsPane.setAlignment(Pos.CENTER);
		buttonsPane.getChildren().addAll(addButton, addAllButton, removeButton, removeAllButton);
		box.setSpacing(20);
		box.getStyleClass().add("multiple-selection-list");
		box.getChildren().addAll(getSourceListView(), buttonsPane, getListView());

		// The height follows the control's preferred height, and the button column sets the
		// minimum height.
		box.prefHeightProperty().bind(getSkinnable().prefHeightProperty());

		box.minHeightProperty().bind(buttonsPane.minHeightProperty());

		getChildren().add(box);
	}

	/**
	 * Configure the source values for the multiple select list.
	 */
	private void configureSourceValues() {
		getSkinnable().getSourceValues().setId("choices");
		getSkinnable().getSourceValues().setItems(getSkinnable().getItems());
		getSkinnable().getSourceValues().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	/**
	 * Configure the values list for the multiple select list.
	 */
	private void configureValues() {
		getSkinnable().getField().setId("values");
		getSkinnable().getField().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	/**
	 * Configure the add button for the multiple select list.
	 */
	private void configureAddButton() {
		addButton = new ITXButton();
		addButton.getStyleClass().add("button");
		addButton.getStyleClass().add("add");
		addButton.setOnAction(e -> {
			// The selection is copied first, because removing entries from the source changes the
			// live selected-items list.
			ObservableList<T> itemsSelected = FXCollections
					.observableArrayList(getSkinnable().getSourceValues().getSelectionModel().getSelectedItems());

			// The entries are added to the target before they are removed from the source, so
			// nothing is lost between the two steps.
			getSkinnable().getValue().addAll(itemsSelected);
			getSkinnable().getItems().removeAll(itemsSelected);
			getSkinnable().getSourceValues().getSelectionModel().clearSelection();

			// When the source is empty, focus moves to the target so the keyboard still works.
			if (getSkinnable().getSourceValues().getItems().isEmpty())
				getSkinnable().getField().requestFocus();

		});
	}

	/**
	 * Configure the remove button for the multiple select list.
	 */
	private void configureRemoveButton() {
		removeButton = new ITXButton();
		removeButton.getStyleClass().add("button");
		removeButton.getStyleClass().add("remove");
		removeButton.setOnAction(e -> {
			ObservableList<T> valuesSelected = FXCollections
					.observableArrayList(getSkinnable().getField().getSelectionModel().getSelectedItems());

			getSkinnable().getItems().addAll(valuesSelected);
			getSkinnable().getValue().removeAll(valuesSelected);
			getSkinnable().getField().getSelectionModel().clearSelection();

			if (getSkinnable().getField().getItems().isEmpty())
				getSkinnable().getSourceValues().requestFocus();
		});
	}

	/**
	 * Configure the add all button for the multiple select list.
	 */
	private void configureAddAllButton() {
		addAllButton = new ITXButton();
		addAllButton.getStyleClass().add("button");
		addAllButton.getStyleClass().add("addAll");
		addAllButton.setOnAction(e -> {
			// The order matters here: clearing the source first would leave nothing to copy.
			getSkinnable().getValue().addAll(getSkinnable().getItems());
			getSkinnable().getItems().clear();
			getSkinnable().getField().requestFocus();

		});
	}

	/**
	 * Configure the remove all button for the multiple select list.
	 */
	private void configureRemoveAllButton() {
		removeAllButton = new ITXButton();
		removeAllButton.getStyleClass().add("button");
		removeAllButton.getStyleClass().add("removeAll");
		removeAllButton.setOnAction(e -> {
			getSkinnable().getItems().addAll(getSkinnable().getValue());
			getSkinnable().getValue().clear();
			getSkinnable().getSourceValues().requestFocus();
		});
	}

	/**
	 * Configure the source values and values list to move the selection with the arrow keys.
	 */
	private void addMoveEvents() {
		// An event filter sees the key before the list's own handlers. Consuming left or right
		// stops the list from acting on it, while up and down still move the selection.
		getSkinnable().getSourceValues().addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			KeyCode keyCode = e.getCode(); // Get key pressed.
			// Check if its arrow key.
			if (keyCode.isArrowKey()) {
				switch (keyCode) {
				case LEFT:
				case RIGHT:
				case KP_LEFT:
				case KP_RIGHT:
					addButton.fire();
					e.consume();
					break;
				default:
					break;
				}
			}
		});

		getSkinnable().getField().addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			KeyCode keyCode = e.getCode(); // Get key pressed.

			// Check if its arrow key.
			if (keyCode.isArrowKey()) {
				switch (keyCode) {
				case LEFT:
				case RIGHT:
				case KP_LEFT:
				case KP_RIGHT:
					removeButton.fire();
					e.consume();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Configure the source values and values list to enable drag and drop action.
	 */
	private void configureDragAndDrop() {
		getSourceListView().setOnDragDetected(event -> onListDrag(getSourceListView()));
		getListView().setOnDragDetected(event -> onListDrag(getListView()));

		getSourceListView().setOnDragDone(event -> currentDraggingItems = null);
		getListView().setOnDragDone(event -> currentDraggingItems = null);

		getSourceListView().setOnDragDropped(event -> onListDrop((ListView<T>) event.getGestureSource(), getSourceListView()));
		getListView().setOnDragDropped(event -> onListDrop((ListView<T>) event.getGestureSource(), getListView()));

		getSourceListView().setOnDragOver(event -> {
			ListView<T> listView = (ListView<T>) event.getGestureSource();
			ListView<T> targetListView = getSourceListView();
			// A drop is accepted only from the other list and only while a drag from this skin is
			// active, so dropping onto the source list itself is refused.
			if (listView != targetListView && currentDraggingItems != null) {
				event.acceptTransferModes(TransferMode.MOVE);
			}
		});

		getListView().setOnDragOver(event -> {
			ListView<T> listView = (ListView<T>) event.getGestureSource();
			ListView<T> targetListView = getListView();
			if (listView != targetListView && currentDraggingItems != null) {
				event.acceptTransferModes(TransferMode.MOVE);
			}
		});
	}

	/**
	 * The event definition for dropping an element in the list.
	 *
	 * @param fromList
	 *            The list where the origin element will be removed.
	 * @param toList
	 *            The list where the origin element will be added.
	 */
	private void onListDrop(ListView<T> fromList, ListView<T> toList) {
		// removeAll drops every entry equal to a dragged one, not only the selected occurrences.
		if (fromList != toList && currentDraggingItems != null) {
			fromList.getItems().removeAll(currentDraggingItems);
			toList.getItems().addAll(currentDraggingItems);
			currentDraggingItems = null;
			fromList.getSelectionModel().clearSelection();
		}
	}

	/**
	 * The event definition for dragging an element in the list.
	 *
	 * @param listView
	 *            The list that has the element.
	 */
	private void onListDrag(ListView listView) {
		Dragboard dragboard = listView.startDragAndDrop(TransferMode.MOVE);
		ClipboardContent content = new ClipboardContent();
		// This is a snapshot taken at drag start. The dragboard string is just the items'
		// toString(); the drop moves currentDraggingItems.
		List<T> items = FXCollections.observableArrayList(listView.getSelectionModel().getSelectedItems());
		String draggingText = items.toString();
		content.putString(draggingText);
		dragboard.setContent(content);
		currentDraggingItems = items;
	}

	/**
	 * Configure the source values and values list to move the item from one list to
	 * another with double click.
	 */
	private void configureDoubleClick() {
		getListView().setOnMouseClicked(event -> {
			// Only a click count of exactly 2 triggers the move, so a third quick click does
			// nothing more.
			if (event.getClickCount() == 2) {
				doubleClick(getListView(), getSourceListView());
			}
		});

		getSourceListView().setOnMouseClicked(event -> {
			if (event.getClickCount() == 2) {
				doubleClick(getSourceListView(), getListView());
			}
		});
	}

	/**
	 * The event definition for double clicking an element in the list.
	 *
	 * @param fromList
	 *            The list where the origin element will be removed.
	 * @param toList
	 *            The list where the origin element will be added.
	 */
	private void doubleClick(ListView<T> fromList, ListView<T> toList) {
		// Even when several items are selected, only the selection model's single selected item
		// moves.
		T item = fromList.getSelectionModel().getSelectedItem();
		// Nothing selected, e.g. a double click on an empty area of the list.
		if (item == null) {
			return;
		}
		// remove(Object) takes out only the first equal entry.
		fromList.getItems().remove(item);
		toList.getItems().add(item);
		fromList.getSelectionModel().clearSelection();
	}
}
