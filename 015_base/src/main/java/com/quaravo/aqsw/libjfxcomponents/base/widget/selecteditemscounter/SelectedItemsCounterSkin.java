package com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButton;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SkinBase;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.util.StringConverter;

public class SelectedItemsCounterSkin<T, C extends SelectedItemsCounter<T, ?>>
        extends

            SkinBase<C> {
    /**
     * Text for the tooltip of the popup button
     */
    private static final String TOOLTIP_TEXT = ResourceBundleUtils
            .getI18nText("NumberItemsSelected");
    /**
     * Height of a cell
     */
    private static final double CELL_HEIGHT = 25;
    /**
     * Height/Width of the Counter Button
     */
    private static final double PANE_SELECTED_NUMBER_SIZE = 16;
    /**
     * Maximum number of items visible without scrolling. For high multi-select.
     */
    private static final double MAX_VISIBLE_ITEMS_WITHOUT_SCROLL = 10;

    /**
     * Vertical padding added to the height of the list view
     */
    private static final double PADDING_Y_LIST_VIEW = 2;

    /**
     * Height of the Scroll
     */
    private static final double SCROLL_HEIGHT = 13;

    /**
     * Tooltip of the popUpButton: Shows the number of items selected
     */
    private Tooltip popUpButtonTooltip;

    /**
     * List of the selected items shown in the pop up list view.
     */
    private ListView<T> listView;

    /**
     * List on which listenerSelectedItems is currently registered.
     */
    private ObservableList<T> observedSelectedItems;

    /**
     * This popup contains the list of the selected items
     */
    private Popup popupListView;

    /**
     * Popup button that shows the number of elements selected
     */
    private Button popUpButton;

    /**
     * Panel which contains the selectableField and the counterField
     */
    private final StackPane finalPane = new StackPane();

    /**
     * Opens and shows the popup with all the selected items when the user clicks
     * on the popUpButton.
     */
    private final EventHandler<ActionEvent> popUpButtonAction = event -> {

        // The counter button toggles the popup. A second click while it is showing closes it.
        if (popupListView.isShowing()) {
            popupListView.hide();
        } else {
            // Bounds of the final pane on the screen
            final Bounds boundsInScreen = finalPane
                    .localToScreen(finalPane.getBoundsInLocal());

            // Compute X coordinate on the screen to position the popup
            final double anchorX = (boundsInScreen.getMaxX()
                    - getListViewWidth());
            // Compute Y coordinate on the screen to position the popup
            final double anchorY = (boundsInScreen.getMaxY() + 8);
            popupListView.show(popUpButton, anchorX, anchorY);
            // The list is filled after show(), so resizeListView can read the list view's width
            // once it is on screen.
            updateListView();
        }
    };

    /**
     * Listener for adding/removing selected items from the list view.
     */
    private final ListChangeListener<T> listenerSelectedItems = e -> {

        // While the popup is open, updateListView refreshes both the list and the counter.
        // Otherwise only the counter text changes.
        if (isShowSelectedNumberPane()) {

            if (popupListView.isShowing()) {
                // Update the listView when there are changes
                updateListView();
            } else {
                // Refresh the counter when there are changes
                refreshResultCounter();
            }
        }
    };

    /**
     * Listener for replacing the list of selected items.
     */
    private final InvalidationListener changedSelectedItemsObservableList = e -> {

        // Registers the list listener on the newly assigned list, so edits made to it keep
        // updating the counter.
        observedSelectedItems.removeListener(listenerSelectedItems);
        observedSelectedItems = getSelectedItems();
        observedSelectedItems.addListener(listenerSelectedItems);
        if (popupListView.isShowing()) {
            // Update the listView when there are changes
            updateListView();
        } else {
            // Refresh the counter when there are changes
            refreshResultCounter();
        }
    };

    // //////////////////////////
    // CHANGE LISTENERS //
    // //////////////////////////
    /**
     * Change listener for changing the text of the popup button and
     * hiding/showing the popup button
     */
    private final ChangeListener<? super String> textProperyPopUpButtonListener = (
            observable, oldValue, newValue) -> {

        // A count of zero hides the counter button and closes any open popup. Any other text,
        // including "+99", shows the button.
        if ("0".equals(newValue)) {
            popUpButton.setVisible(false);
            popupListView.hide();
        } else {
            popUpButton.setVisible(true);
        }
    };

    /**
     * Change listener that is registered when the user changes the
     * counterFocusTraversable property for the popUpButton.
     */
    private final ChangeListener<? super Boolean> counterFocusTraversableListener = (
            ObservableValue<? extends Boolean> ov, Boolean o,
            Boolean n) -> popUpButton.setFocusTraversable(n);

    /**
     * Updates the list view when the width mode (FIELD_WIDTH, AUTO_WIDTH &
     * FIXED_WIDTH) changes
     */
    private final InvalidationListener widthModeOfSelectedItemsCounterListListener = e -> updateWidthMode();

    /**
     * Setting a fixed width always sets the FIXED_WIDTH mode for the pane
     */
    private final InvalidationListener fixedWidthOfSelectedItemsCounterListListener = e -> this
            .setWidthModeOfSelectedItemsCounterList(
                    WidthModeOfSelectedItemsCounterList.FIXED_WIDTH);

    /**
     * Change listener that is registered when the user changes the
     * showSelectedNumberPane property
     */
    private final ChangeListener<? super Boolean> showSelectedNumberPaneListener = (
            ov, o, n) -> {
        // Builds or tears down the whole counter: list view, popup, button and layout margin.
        if (n) {
            createSelectedItemsCounter();
        } else {
            removeSelectedItemsCounter();
        }
    };
    /**
     * Change listener that is registered when the user changes focused property
     */
    private final ChangeListener<? super Boolean> traverseFocusListener = (
            ov, o, n) -> {

        // Focus that lands on this control is passed on to the field returned by getField.
        if (n) {
            getSkinnable().getField().requestFocus();
        }
    };

    private static final String POPUP_BUTTON_STYLE = "popup-button";
    private static final String PANE_STYLE = "pane";

    public SelectedItemsCounterSkin(final C selectedItemsCounter) {

        super(selectedItemsCounter);

        // The pane must exist first, because setCounterInLayout adds the button to it.
        createFinalPane();
        if (isShowSelectedNumberPane()) {
            createSelectedItemsCounter();
        }
        registerSelectedItemsCounterListeners();
    }

    protected void createFinalPane() {
        finalPane.getStyleClass().add(PANE_STYLE);
        final Node selectableField = getSelectableField();
        finalPane.getChildren().add(selectableField);
        StackPane.setAlignment(selectableField, Pos.CENTER_LEFT);
        StackPane.setMargin(selectableField, new Insets(0, 0, 0, 0));
        getChildren().add(finalPane);
    }

    protected void createSelectedItemsCounter() {

        // Order matters. The popup needs listView as content, and the layout needs popUpButton.
        // refreshResultCounter sets the button text, which fires the text listener that uses
        // popupListView. updateWidthMode binds listView.
        this.createListView();
        this.createPopUpListView();
        this.createPopUpButton();
        this.setCounterInLayout();
        this.refreshResultCounter();
        this.updateWidthMode();
    }

    protected void removeSelectedItemsCounter() {

        // The layout must be updated before removePopUpButton sets popUpButton to null.
        this.removeListView();
        this.removePopUpListView();
        this.removeCounterFromLayout();
        this.removePopUpButton();
    }

    protected void registerSelectedItemsCounterListeners() {

        this.showSelectedNumberPaneProperty()
                .addListener(showSelectedNumberPaneListener);
        this.fixedWidthOfSelectedItemsCounterListProperty()
                .addListener(fixedWidthOfSelectedItemsCounterListListener);
        this.getSkinnable().focusedProperty().addListener(traverseFocusListener);
    }

    protected void createListView() {

        listView = new ListView<>();
        listView.setCellFactory(list -> new ItemCellWithRemoveButton<>(
                this.getSkinnable(), this.getSkinnable().getConverter()));
        listView.setMinHeight(CELL_HEIGHT);
        listView.setFixedCellSize(CELL_HEIGHT);
        listView.setMaxHeight(SCROLL_HEIGHT + PADDING_Y_LIST_VIEW + CELL_HEIGHT
                * MAX_VISIBLE_ITEMS_WITHOUT_SCROLL);
        listView.setFocusTraversable(false);
        listView.setPrefWidth(220);
        // Listens both for a new list being set and for changes inside the current list.
        selectedItemsProperty().addListener(changedSelectedItemsObservableList);
        widthModeOfSelectedItemsCounterListProperty()
                .addListener(widthModeOfSelectedItemsCounterListListener);
        this.observedSelectedItems = this.getSelectedItems();
        this.observedSelectedItems.addListener(listenerSelectedItems);
    }

    protected void removeListView() {

        this.widthModeOfSelectedItemsCounterListProperty()
                .removeListener(widthModeOfSelectedItemsCounterListListener);
        this.observedSelectedItems.removeListener(listenerSelectedItems);
        this.observedSelectedItems = null;
        selectedItemsProperty().removeListener(changedSelectedItemsObservableList);
        this.listView.setCellFactory(null);
        this.listView = null;
    }

    protected void createPopUpListView() {

        this.popupListView = new Popup();
        // The popup shows listView, so listView must be created before this call.
        this.popupListView.getContent().add(listView);
        popupListView.setAutoHide(true);
        popupListView.setAutoFix(true);
        // Clicks that close the popup still reach the node under them.
        popupListView.setConsumeAutoHidingEvents(false);
    }

    protected void removePopUpListView() {

        this.popupListView.hide();
        this.popupListView.getContent().clear();
        this.popupListView = null;
    }

    protected void createPopUpButton() {

        popUpButton = new Button();
        popUpButton.getStyleClass().setAll(POPUP_BUTTON_STYLE);
        // Equal min and max sizes fix the button at 16x16 until the count goes above 99.
        popUpButton.setMaxSize(PANE_SELECTED_NUMBER_SIZE,
                PANE_SELECTED_NUMBER_SIZE);
        popUpButton.setMinSize(PANE_SELECTED_NUMBER_SIZE,
                PANE_SELECTED_NUMBER_SIZE);
        popUpButton.setOnAction(popUpButtonAction);
        popUpButton.textProperty().addListener(textProperyPopUpButtonListener);
        // The button starts with empty text. The first refreshResultCounter therefore always
        // changes the text and fires the visibility listener.
        popUpButtonTooltip = new Tooltip("0");
        popUpButton.setTooltip(popUpButtonTooltip);
        popUpButton.setFocusTraversable(this.isCounterFocusTraversable());
        this.counterFocusTraversableProperty()
                .addListener(counterFocusTraversableListener);
    }

    protected void removePopUpButton() {

        this.counterFocusTraversableProperty()
                .removeListener(counterFocusTraversableListener);
        this.popUpButton.textProperty().removeListener(textProperyPopUpButtonListener);
        this.popUpButton.setOnAction(null);
        this.popUpButton.setTooltip(null);
        this.popUpButton = null;
        this.popUpButtonTooltip = null;
    }

    protected void setCounterInLayout() {

        finalPane.getChildren().add(popUpButton);
        StackPane.setAlignment(popUpButton, Pos.CENTER_RIGHT);
        // 7 leaves space between the field and the counter button
        StackPane.setMargin(getSelectableField(),
                new Insets(0, popUpButton.getMinWidth() + 7, 0, 0));
    }

    protected void removeCounterFromLayout() {

        finalPane.getChildren().remove(popUpButton);
        StackPane.setMargin(getSelectableField(), new Insets(0, 0, 0, 0));
    }

    /**
     * When the user selects an item it populates the list view.
     */
    private void updateListView() {

        // Copies the current selection into the list. The list view keeps its own items, not the
        // value list.
        listView.getItems().setAll(getSelectedItems());
        resizeListView(getCellMaxWidth());
        refreshResultCounter();
    }

    /**
     * Resize the height of the ListViewPopUp, leaving room for the Scroll if
     * the texts have more size than the width of the list
     * 
     * @param cellMaxWidth
     *            The maximum width of the cells
     */
    private void resizeListView(final double cellMaxWidth) {

        // Extra height for a horizontal scroll bar is added only when the widest cell is wider
        // than the list view.
        final double scrollBarHeight = cellMaxWidth > listView.getWidth()
                ? SCROLL_HEIGHT
                : 0;

        // Height is capped at 10 rows. For example, 3 items without a scroll bar give 3*25 + 2 =
        // 77. 15 items with a scroll bar give 10*25 + 2 + 13 = 265.
        final int itemsSize = listView.getItems()
                .size() < MAX_VISIBLE_ITEMS_WITHOUT_SCROLL
                        ? listView.getItems().size()
                        : (int) MAX_VISIBLE_ITEMS_WITHOUT_SCROLL;

        listView.setPrefHeight(
                (itemsSize * CELL_HEIGHT) + PADDING_Y_LIST_VIEW + scrollBarHeight);

    }

    /**
     * Gets the maximum width from the items in the popup listView
     * 
     * @return The maximum width
     */
    protected double getCellMaxWidth() {

        final ObservableList<T> selectedItems = this.getSelectedItems();
        // Only the first 100 items are measured, which limits the cost of measuring large
        // selections.
        final List<T> items = selectedItems.size() > 100
                ? selectedItems.subList(0, 100)
                : getSelectedItems();
        // 80 px is added to the widest text, as room for the cell's other content.
        final double cellMaxWidth = getMaxItemWidthOfItemCellForFilterList(items)
                + 80;
        return cellMaxWidth;
    }

    /**
     * Gets the maximum width needed for the longest item in the list of items
     * <T>.
     * 
     * @param items
     *            The list of items to evaluate
     * @return double with the maximum width
     */
    private double getMaxItemWidthOfItemCellForFilterList(final List<T> items) {

        // A detached cell is used only to measure the preferred width of each item's text.
        final ListCell<T> cell = new ItemCellWithRemoveButton<>(listView);
        final StringConverter<T> converter = getSkinnable().getConverter();
        Double width = 0.0;
        for (final T item : items) {
            // Without a converter, the item's toString() is measured instead.
            final String cellText = (converter != null)
                    ? converter.toString(item)
                    : item.toString();
            cell.setText(cellText);
            width = Math.max(width, cell.prefWidth(-1));
        }
        // The result is truncated to whole pixels.
        return width.intValue();

    }

    private void refreshResultCounter() {

        final int selectedItemsSize = getSelectedItems().size();

        // Counts above 99 show "+99", and the button widens by 4 px to 20 px to fit the text. The
        // tooltip still shows the exact count.
        if (selectedItemsSize > 99) {
            popUpButton.setText("+99");
            popUpButton.setMaxSize(PANE_SELECTED_NUMBER_SIZE + 4,
                    PANE_SELECTED_NUMBER_SIZE);
            popUpButton.setMinSize(PANE_SELECTED_NUMBER_SIZE + 4,
                    PANE_SELECTED_NUMBER_SIZE);
        } else {
            popUpButton.setText(String.valueOf(selectedItemsSize));
            popUpButton.setMaxSize(PANE_SELECTED_NUMBER_SIZE,
                    PANE_SELECTED_NUMBER_SIZE);
            popUpButton.setMinSize(PANE_SELECTED_NUMBER_SIZE,
                    PANE_SELECTED_NUMBER_SIZE);
        }
        popUpButtonTooltip.setText(TOOLTIP_TEXT + ": " + selectedItemsSize);

    }

    private void updateWidthMode() {

        // Only FIELD_WIDTH and FIXED_WIDTH bind the preferred width.
        if (getWidthModeOfSelectedItemsCounterList()
                .equals(WidthModeOfSelectedItemsCounterList.FIELD_WIDTH)) {
            this.listView.prefWidthProperty().unbind();
            this.listView.prefWidthProperty()
                    .bind(this.getSkinnable().widthProperty());
        } else if (getWidthModeOfSelectedItemsCounterList()
                .equals(WidthModeOfSelectedItemsCounterList.FIXED_WIDTH)) {
            this.listView.prefWidthProperty().unbind();
            this.listView.prefWidthProperty()
                    .bind(fixedWidthOfSelectedItemsCounterListProperty());
        } else {
            // AUTO_WIDTH leaves the width unbound, so getListViewWidth can set it when the popup
            // opens. Setting a bound property would throw.
            this.listView.prefWidthProperty().unbind();
        }
    }

    private double getListViewWidth() {

        // In AUTO_WIDTH mode, this also sets the list view's preferred width as a side effect.
        if (getWidthModeOfSelectedItemsCounterList()
                .equals(WidthModeOfSelectedItemsCounterList.AUTO_WIDTH)) {
            double cellMaxWidth;
            cellMaxWidth = getCellMaxWidth();
            this.listView.setPrefWidth(cellMaxWidth);
            return cellMaxWidth;
        } else if (getWidthModeOfSelectedItemsCounterList()
                .equals(WidthModeOfSelectedItemsCounterList.FIXED_WIDTH)) {
            return this.getFixedWidthOfSelectedItemsCounterList();
        }
        return this.getSkinnable().getWidth();
    }

    protected Node getSelectableField() {
        return this.getSkinnable().getSelectableField();
    }

    public BooleanProperty showSelectedNumberPaneProperty() {
        return this.getSkinnable().showSelectedNumberPaneProperty();
    }

    public boolean isShowSelectedNumberPane() {
        return this.showSelectedNumberPaneProperty().get();
    }

    /**
     * ObservableList for items selected in filter list
     */
    public ObjectProperty<ObservableList<T>> selectedItemsProperty() {
        return this.getSkinnable().valueProperty();
    }

    public ObservableList<T> getSelectedItems() {

        // When the value is null, a new empty list is returned on every call. Nothing is stored
        // back, so changes to that list are lost.
        if (selectedItemsProperty().get() == null) {
            return FXCollections.observableArrayList();
        }
        return selectedItemsProperty().get();
    }

    public BooleanProperty counterFocusTraversableProperty() {
        return this.getSkinnable().counterFocusTraversableProperty();
    }

    public boolean isCounterFocusTraversable() {
        return counterFocusTraversableProperty().get();
    }

    public ObjectProperty<WidthModeOfSelectedItemsCounterList> widthModeOfSelectedItemsCounterListProperty() {
        return this.getSkinnable().widthModeOfSelectedItemsCounterListProperty();
    }

    public final void setWidthModeOfSelectedItemsCounterList(
            final WidthModeOfSelectedItemsCounterList value) {
        this.widthModeOfSelectedItemsCounterListProperty().set(value);
    }

    public final WidthModeOfSelectedItemsCounterList getWidthModeOfSelectedItemsCounterList() {
        return this.widthModeOfSelectedItemsCounterListProperty().get();
    }

    public DoubleProperty fixedWidthOfSelectedItemsCounterListProperty() {
        return this.getSkinnable().fixedWidthOfSelectedItemsCounterListProperty();
    }

    public double getFixedWidthOfSelectedItemsCounterList() {
        return this.fixedWidthOfSelectedItemsCounterListProperty().get();
    }

    /**
     * Replaced by fixedWidthOfSelectedItemsCounterListProperty
     * 
     * @return DoubleProperty
     */
    @Deprecated
    public DoubleProperty widthListViewProperty() {
        return this.getSkinnable().fixedWidthOfSelectedItemsCounterListProperty();
    }

    @Deprecated
    protected void configureWidthdFilterListView() {

    }

}
