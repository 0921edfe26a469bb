package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import org.controlsfx.control.CheckListView;
import org.controlsfx.control.IndexedCheckModel;

import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.scene.input.MouseEvent;

//..............................................................................................
/**
 * List cell that uses a checkbox to allow the multiple selection of items.
 */
public class ITXCheckBoxListCell<T> extends CheckBoxListCell<T> implements ITXCheckBoxCellDelegate<T> {

    // ..............................................................................................
    /** Extractor of data */
    private final VisualizationDataExtractor<T> dataExtrator;

    /** The instance of CheckListView to use */
    private final CheckListView<T> checkListView;

    // ..............................................................................................
    /** Event filter to do quick actions in the rows executed on mouse click. */
    @SuppressWarnings("unchecked")
    public EventHandler<? super MouseEvent> eventFilter = (EventHandler<MouseEvent>) (event) -> {
        // Consuming the press stops the default handlers, so the selection changes only through
        // actionPressedItem.
        ITXCheckBoxCellUtils.actionPressedItem(event, this.getItem(), getIndex(), this);
        event.consume();
    };

    // ..............................................................................................
    /**
     * Creates a list cell for the given data extractor. The data extractor
     * extracts the textual representation for the specified list cell item.
     * 
     * @param checkListView
     *            The instance of {@link CheckListView} to use
     * @param dataExtrator
     *            The data extractor to use
     */
    public ITXCheckBoxListCell(CheckListView<T> checkListView, VisualizationDataExtractor<T> dataExtrator) {
        // Each checkbox is bound to the CheckListView's boolean property for that item.
        super(checkListView::getItemBooleanProperty);

        this.checkListView = checkListView;
        this.dataExtrator = dataExtrator;
        // Set click event single and double 
        ITXCheckBoxCellUtils.setClickEventSingleMode(this);
    }

    // display components
    // ..............................................................................................
    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (item != null && !empty) {

            this.setText(ITXCheckBoxCellUtils.generateText(item, this.getDataExtrator()));

            // Cells are reused, so the selection is restored from the check model every time an
            // item is shown.
            selectCheckedItem(getItem());

            // The checkbox ignores the mouse and focus, so clicks reach the cell's filter instead
            // of toggling the box directly.
            if (this.getGraphic() != null && this.getGraphic() instanceof CheckBox) {
                final CheckBox checkBox = (CheckBox) this.getGraphic();
                checkBox.setFocusTraversable(false);
                checkBox.setMouseTransparent(true);
            }
            // Removing before adding keeps a reused cell from registering the filter twice;
            // removing a filter that is not registered does nothing.
            this.removeEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter);
            this.addEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter);
            this.setDisable(false);
        } else {
            this.setText(null);
            // Empty cells are disabled so they cannot be pressed.
            this.setDisable(true);
        }

    }

    // ..............................................................................................
    @Override
    public boolean isCheckedItem(T item) {
        return getCheckModel().isChecked(item);
    }

    @Override
    public void checkItem(T item) {
        // In any mode other than MULTIPLE, all checks are cleared first, so at most one item stays
        // checked.
        if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
            getCheckModel().check(item);
        } else {
            getCheckModel().clearChecks();
            getCheckModel().check(item);
        }
    }

    @Override
    public void uncheckItem(T item) {
        getCheckModel().clearCheck(item);
    }

    @Override
    public void deselectItem(int indexItem) {
        // This clears by index, while selectItem selects by item.
        getSelectionModel().clearSelection(indexItem);
    }

    @Override
    public void selectItem(T item) {
        getSelectionModel().select(item);
    }

    @Override
    public MultipleSelectionModel<T> getSelectionModel() {
        return checkListView.getSelectionModel();
    }

    @Override
    public SelectionMode getSelectionMode() {
        return this.getSelectionModel().getSelectionMode();
    }

    @Override
    public boolean isSingleSelectionMode() {
        return this.getSelectionMode().equals(SelectionMode.SINGLE);
    }

    @Override
    public void selectCheckedItem(final T item) {
        if (this.isCheckedItem(item)) {
            this.selectItem(item);
        }
    }

    @Override
    public T getCurrentItem() {
        return this.getItem();
    }

    // ..............................................................................................

    /**
     * Gets the check model attached to this item.
     * 
     * @return The {@link IndexedCheckModel} attached to this item.
     */
    public IndexedCheckModel<T> getCheckModel() {
        return checkListView.getCheckModel();
    }

    // ..............................................................................................
    // getters and setters
    // ..............................................................................................
    /**
     * @return the extrator
     */
    public VisualizationDataExtractor<T> getDataExtrator() {
        return dataExtrator;
    }

    @Override
    public FocusModel<T> getFocusModel() {
        return this.getListView().getFocusModel();
    }

}
