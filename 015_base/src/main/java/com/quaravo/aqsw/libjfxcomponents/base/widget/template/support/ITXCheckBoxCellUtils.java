package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TreeItem;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

public class ITXCheckBoxCellUtils {

    private ITXCheckBoxCellUtils() {

    }

    /**
     * Set Event to support two clicks
     * 
     * @param delegate
     *            The cell delegate
     */
    protected static <T> void setClickEventSingleMode(ITXCheckBoxCellDelegate<T> delegate) {
        final ITXCheckBoxCellDelegate<T> delegateCopy = delegate;
        ((Node) delegate).addEventFilter(MouseEvent.MOUSE_CLICKED, (MouseEvent mouseEvent) -> {
            // Only double clicks in SINGLE mode are handled here; single presses go through the
            // MOUSE_PRESSED filter each cell adds in updateItem.
            if (delegateCopy.isSingleSelectionMode() && (mouseEvent.getClickCount() == 2)) {
                selectAndCheckItem(delegateCopy.getCurrentItem(), delegateCopy.getIndex(), delegateCopy);
                // Press OK Button if this component is in a Popup
                if (isRootADialogPane(delegateCopy)) {
                    // Inside a dialog, a double click confirms the choice by firing OK. The cast
                    // holds because the root was just checked, and lookupButton gives null when
                    // there is no OK button.
                    DialogPane dialogPane = (DialogPane) ((Node) delegateCopy).getScene().getRoot();
                    Button button = (Button) dialogPane.lookupButton(ButtonType.OK);
                    if (button != null) {
                        button.fire();
                    }
                }
            }
        });
    }

    /**
     * Check if shift key is pressed.
     * 
     * @param event
     *            Event
     * @return boolean with the state
     */
    protected static boolean isShiftDown(InputEvent event) {
        // Input events other than mouse and key events report false.
        boolean shiftDown = false;
        if (event instanceof MouseEvent) {
            shiftDown = ((MouseEvent) event).isShiftDown();

        } else if (event instanceof KeyEvent) {
            shiftDown = ((KeyEvent) event).isShiftDown();
        }
        return shiftDown;
    }

    /**
     * Selects and check item representation passed.
     * 
     * @param item
     *            the item
     * @param indexItem
     *            the last item pressed
     */
    public static <T> void selectAndCheckItem(T item, int indexItem, ITXCheckBoxCellDelegate<T> delegate) {
        // The item is checked first, then selected.
        delegate.checkItem(item);
        delegate.selectItem(item);
        // Tree propagation to children, parents and siblings happens only in MULTIPLE mode, and
        // the item must then be a TreeItem because of the cast.
        if (delegate instanceof ITXCheckBoxTreeCellDelegate && delegate.isSingleSelectionMode() == false) {
            ((ITXCheckBoxTreeCellDelegate) delegate).checkChildren(item);
            ((ITXCheckBoxTreeCellDelegate) delegate).checkOrUncheckParents(((TreeItem<T>) item).getParent());
            ((ITXCheckBoxTreeCellDelegate) delegate).selectChildrenAndBrothers(item, indexItem);
        }

    }

    /**
     * Get data object from model.
     * 
     * @param item
     *            representation.
     * @param dataExtractor
     *            VisualizationDataExtractor
     * @return the item representation
     */
    protected static <T> String getItemRepresentation(T item, VisualizationDataExtractor<T> dataExtractor) {
        return dataExtractor.getRepresentation(item);
    }

    // ............................................................................................
    /**
     * Generates a text for the item, using the extractor when present or the item's own
     * string representation otherwise.
     * 
     * @param item
     *            The initial data
     * @param dataExtractor
     *            The used {@link VisualizationDataExtractor}, may be {@code null}
     * @return The generated text
     */
    protected static <T> String generateText(T item, VisualizationDataExtractor<T> dataExtractor) {
        String text;
        if (dataExtractor != null) {
            text = getItemRepresentation(item, dataExtractor);
        } else {
            // With no extractor, toString is used, so the item must not be null here.
            text = item.toString();
        }

        return text;
    }

    /**
     * Selects and checks every item between the previous selected index and the pressed one.
     * 
     * @param indexPreviousItem
     *            index of the previously selected item, -1 if none
     * @param indexItem
     *            index of the pressed item
     * @param delegate
     *            the cell delegate
     */
    public static <T> void shiftDownEvent(int indexPreviousItem, int indexItem, ITXCheckBoxCellDelegate<T> delegate) {

        int index = -1, initItem = -1, lastItem = -1;

        // With no previous selection (-1), index 0 is the anchor. For example, previous 5 and
        // pressed 2 give the range 2..5, while previous -1 and pressed 3 give 0..3.
        lastItem = (indexPreviousItem != -1) ? indexPreviousItem : 0;
        if (lastItem > indexItem) {
            initItem = indexItem;
        } else {
            initItem = lastItem;
            lastItem = indexItem;
        }
        // Both ends are inclusive. Each index is focused first so that the focus model returns the
        // item at that index.
        for (int i = initItem; i <= lastItem; i++) {
            // select checkedItem
            delegate.getFocusModel().focus(i);
            index = i;
            selectAndCheckItem(delegate.getFocusModel().getFocusedItem(), index, delegate);
        }
    }

    /**
     * Execute action for the click of item.
     * 
     * @param event
     *            InputEvent event
     * @param item
     *            T item pressed
     * @param indexItem
     *            int index of item pressed
     */
    // declared as delegate because same for ListCell and TreeCell
    public static <T> void actionPressedItem(InputEvent event, T item, int indexItem, ITXCheckBoxCellDelegate<T> delegate) {

        if (item != null && delegate != null) {
            // Pressing a checked item always unchecks and deselects it, in either mode.
            if (delegate.isCheckedItem(item)) {
                uncheckAndDeselectItem(item, indexItem, delegate);
            } else {
                if (delegate.isSingleSelectionMode()) {
                    // The previous selection is read before the new item is selected, so it can
                    // still be unchecked.
                    T checkedPreviusItem = getSelectedItem(delegate);
                    uncheckPreviousItem(checkedPreviusItem, item, delegate);
                    selectAndCheckItem(item, indexItem, delegate);
                } else {
                    if (isShiftDown(event)) {
                        // The shift range runs from the model's current selected index to the
                        // pressed one.
                        shiftDownEvent(delegate.getSelectionModel().getSelectedIndex(), indexItem, delegate);
                    } else {
                        selectAndCheckItem(item, indexItem, delegate);
                    }

                }
            }
        }
    }

    /**
     * Get selected item in model
     * 
     * @param delegate
     *            the cell delegate
     * @return T item
     */
    public static <T> T getSelectedItem(ITXCheckBoxCellDelegate<T> delegate) {
        return delegate.getSelectionModel().getSelectedItem();
    }

    /**
     * Uncheck Previous item in mode single selection
     * 
     * @param checkedPreviusItem
     *            T item checked previously
     * @param item
     *            T item pressed
     */
    public static <T> void uncheckPreviousItem(T checkedPreviusItem, T item, ITXCheckBoxCellDelegate<T> delegate) {
        // Nothing is unchecked when there was no previous selection.
        if (checkedPreviusItem != null && item != null) {
            delegate.uncheckItem(checkedPreviusItem);
        }
    }

    /**
     * Unchecks and deselects the item passed.
     * 
     * @param item
     *            the item
     * @param indexItem
     *            index of the item
     * @param delegate
     *            the cell delegate
     */
    public static <T> void uncheckAndDeselectItem(T item, int indexItem, ITXCheckBoxCellDelegate<T> delegate) {
        // Unlike checking, tree propagation on uncheck runs in both selection modes.
        delegate.uncheckItem(item);
        delegate.deselectItem(indexItem);
        if (delegate instanceof ITXCheckBoxTreeCellDelegate) {
            ((ITXCheckBoxTreeCellDelegate) delegate).uncheckChildren(item);
            ((ITXCheckBoxTreeCellDelegate) delegate).uncheckAndDeselectChildrenAndBrothers(item, indexItem);
        }
    }

    /**
     * @return {@code true} if the root of the delegate's scene is a {@link DialogPane}
     */
    public static <T> boolean isRootADialogPane(ITXCheckBoxCellDelegate<T> delegate) {
        // The delegate must be a Node attached to a scene; otherwise getScene() is null and this
        // throws.
        return ((Node) delegate).getScene().getRoot() instanceof DialogPane;
    }

    /**
     * 
     * @param item
     * @return the internal children of the item
     */
    protected static <T> ObservableList<TreeItem<T>> getChildren(TreeItem<T> item) {
        // Only FilterableTreeItem is accepted; any other TreeItem throws ClassCastException.
        return ((FilterableTreeItem<T>) item).getInternalChildren();
    }

}
