package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;
import com.sun.javafx.binding.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.IndexRange;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

/**
 * Skin implementation for the {@link ITXPagination} object
 *
 * The structure of the pagination control is the following:
 * <pre>
 * .main-container:container
 *    |
 *    +  .rows-per-page-container:container
 *    |     |
 *    |     +  .rows-per-page-selector:ITXComboBoxField "label: rowsPerPage"
 *    |
 *    +  .row-counter-label-container:container
 *    |     |
 *    |     +  .row-counter-label:label "start - end of totalRows"
 *    |
 *    +  .pagination-container:container
 *          |
 *          +  .button-total-left:button "<<"
 *          |
 *          +  .button-left:button "<"
 *          |
 *          +  .pagination-label:label "currentPage of lastPage"
 *          |
 *          +  .button-right:button ">"
 *          |
 *          +  .button-total-right:button ">>"
 * </pre>
 * NOTE: The rows-per-page-selector control could exist or not.
 *
 * @param <B>    the type of the collection whose contents is paginated
 * @param <I>    the {@link PaginationRequest} class associated
 * @param <O>    the {@link PaginationResult} class associated
 */
public class ITXPaginationSkin<B, I extends PaginationRequest, O extends PaginationResult<B>>
        extends SkinBase<ITXPagination<B, I, O>> {

    /**
     * Read once when the class loads, so the text follows the locale active then. No space is
     * inserted between it and the number that follows.
     */
    private static final String OF = ResourceBundleUtils.getI18nText("pagination.of");
    /**
     * Index in mainContainer's children for the rows-per-page container;
     * getRowCounterLabelPosition assumes it is 0, so the counter goes at 1 right after it.
     */
    private static final Integer ROWS_PER_PAGE_POSITION = 0;

    private final ITXPaginationBehavior<B, I, O> behavior;
    private final HBox mainContainer = new HBox();
    private final List<Runnable> disposeActions = new ArrayList<>();
    private ITXComboBoxField<Integer> rowsPerPageSelector;
    private Label rowCounterLabel;
    private HBox rowCounterLabelContainer;
    private HBox rowsPerPageContainer;

    /**
     * These listeners are held in fields so that removeRowCounterLabel can remove the same
     * instances; a new lambda would not match the registered one.
     */
    private final InvalidationListener updateRowCounterLabelByCurrentPage = event -> updateRowCounterLabel(rowCounterLabel);
    private final InvalidationListener updateRowCounterLabelByTotalSize = event -> updateRowCounterLabel(rowCounterLabel);
    /**
     * Example: on page 3 with 10 rows per page the check is 20 <= totalSize; when it fails the
     * label keeps its previous text until the page or total size changes.
     */
    private final InvalidationListener updateRowCounterLabelByRowsPerPage = event -> {
        // If we are in the last page or before, update the row counter label
        if ((getCurrentPage() - 1) * getRowsPerPage() <= getTotalSize()) {
            updateRowCounterLabel(rowCounterLabel);
        }
    };

    /**
     * Copies the control's rowsPerPage into the selector, the reverse of the selector's value
     * listener. The round trip stops because change listeners are not notified when the new value
     * equals the old one.
     */
    private final ChangeListener<? super Integer> rowsPerPageSelectorValueListener = (ov, o, n) -> rowsPerPageSelector.setValue(n);
    /**
     * Replaces the whole item list instead of merging it with the old one.
     */
    private final ChangeListener<? super List<Integer>> rowsPerPageOptionsListener = (ov, o, n) -> {
        rowsPerPageSelector.getItems().clear();
        rowsPerPageSelector.getItems().addAll(n);
    };
    private final InvalidationListener rowsPerPageTextListener = event -> rowsPerPageSelector.setLabel(getRowsPerPageText());

    private final ChangeListener<? super Boolean> showRowsPerPageListener = (ov, o, n) -> {
        // Checks presence in the container, so a repeated true does not create a second selector.
        boolean existRowsPerPage = mainContainer.getChildren().contains(rowsPerPageContainer);

        if (n && !existRowsPerPage) {
            createRowsPerPage();
        }
        else if (existRowsPerPage) {
            removeRowsPerPage();
        }
    };

    /**
     * Decides by the label container's presence in mainContainer, so a repeated true does not add
     * a second label.
     */
    private final ChangeListener<? super Boolean> showRowCounterLabelListener = (ov, o, n) -> {
        boolean existRowCounterLabel = mainContainer.getChildren().contains(rowCounterLabelContainer);
        if (n && !existRowCounterLabel) {
            createRowCounterLabel();
        }
        else if (existRowCounterLabel) {
            removeRowCounterLabel();
        }
    };

    private final ChangeListener<? super Boolean> readOnlyRowsPerPageListener = (ov, o, n) -> updateStateRowsPerPage(n);

    // If the rowsPerPageSelector is readonly and we click it, the pop up should not be shown
    private static final EventHandler<? super MouseEvent> blockComboBoxPopUp = event -> event.consume();

    private static final String MAIN_CONTAINER_STYLE = "main-container";
    private static final String PAGINATION_CONTAINER_STYLE = "pagination-container";
    private static final String PAGINATION_LABEL_STYLE = "pagination-label";
    private static final String ROW_COUNTER_LABEL_STYLE = "row-counter-label";
    private static final String ROW_COUNTER_LABEL_CONTAINER_STYLE = "row-counter-label-container";
    private static final String ROWS_PER_PAGE_SELECTOR = "rows-per-page-selector";
    private static final String ROWS_PER_PAGE_CONTAINER_STYLE = "rows-per-page-container";
    private static final String BUTTON_TOTAL_LEFT_STYLE = "button-total-left";
    private static final String BUTTON_LEFT_STYLE = "button-left";
    private static final String BUTTON_RIGHT_STYLE = "button-right";
    private static final String BUTTON_TOTAL_RIGHT_STYLE = "button-total-right";
    /**
     * Set on the inner field so CSS can style a read-only selector.
     */
    private static final PseudoClass READ_ONLY_PSEUDO_CLASS = PseudoClass.getPseudoClass("read-only");

    /**
     * Create a skin for the pagination control.
     *
     * @param control    the {@link ITXPagination} control
     * @param behavior   the {@link ITXPaginationBehavior} associated with the {@link ITXPagination} control
     */
    protected ITXPaginationSkin(ITXPagination<B, I, O> control, ITXPaginationBehavior<B, I, O> behavior) {
        super(control);
        this.behavior = behavior;

        // Runs after super so getSkinnable() already returns the control. This method is
        // overridable, so an override runs before any subclass field initializers.
        createMainContainer();
    }

    @Override
    public void dispose() {
        showRowsPerPageSelectorProperty().removeListener(showRowsPerPageListener);
        showRowCounterLabelProperty().removeListener(showRowCounterLabelListener);
        if (rowsPerPageContainer != null) {
            removeRowsPerPage();
        }
        if (rowCounterLabelContainer != null) {
            removeRowCounterLabel();
        }
        disposeActions.forEach(Runnable::run);
        disposeActions.clear();
        super.dispose();
        behavior.dispose();
    }

    private void registerListener(Observable observable, InvalidationListener listener) {
        observable.addListener(listener);
        disposeActions.add(() -> observable.removeListener(listener));
    }

    /**
     * Create the main container of the pagination
     *
     * @return   the main container
     */
    protected HBox createMainContainer() {
        mainContainer.getStyleClass().add(MAIN_CONTAINER_STYLE);

        // The selector must be inserted before the counter. getRowCounterLabelPosition returns 1
        // when the selector is shown, and add(1, ...) on an empty list throws
        // IndexOutOfBoundsException.
        if (isShowRowsPerPageSelector()) {
            createRowsPerPage();
        }

        if (isShowRowCounterLabel()) {
            createRowCounterLabel();
        }

        // When we enable/disable rowsPerPageSelector we should add/remove it to the pagination
        showRowsPerPageSelectorProperty().addListener(showRowsPerPageListener);

        // When we enable/disable rowCounterLabel we should add/remove it to the pagination
        showRowCounterLabelProperty().addListener(showRowCounterLabelListener);

        // Appended last, so the pagination buttons stay after the optional containers, which are
        // inserted by index.
        mainContainer.getChildren().add(createPaginationLayout());

        // The skin's single child; everything else hangs under mainContainer.
        getChildren().add(mainContainer);

        return mainContainer;
    }

    /**
     * Create the ITXComboBoxField to select rows per page and its container
     */
    protected void createRowsPerPage() {
        createRowsPerPageSelector();

        // Applied right after the selector exists, because updateStateRowsPerPage does nothing
        // while rowsPerPageSelector is null.
        updateStateRowsPerPage(isReadOnlyRowsPerPageSelector());

        // When we enable/disable rowsPerPageSelector read only we should set/unset it to the pagination
        readOnlyRowsPerPageSelectorProperty().addListener(readOnlyRowsPerPageListener);

        rowsPerPageContainer = new HBox();
        rowsPerPageContainer.getStyleClass().add(ROWS_PER_PAGE_CONTAINER_STYLE);
        rowsPerPageContainer.getChildren().add(rowsPerPageSelector);

        // We set it in the first position
        mainContainer.getChildren().add(ROWS_PER_PAGE_POSITION, rowsPerPageContainer);
    }

    /**
     * Remove the rows per page selector
     */
    protected void removeRowsPerPage() {
        // Remove listeners
        readOnlyRowsPerPageSelectorProperty().removeListener(readOnlyRowsPerPageListener);
        // These listeners dereference rowsPerPageSelector, which is set to null below. They must
        // be removed first, or the next property change throws NullPointerException.
        getSkinnable().rowsPerPageItemsProperty().removeListener(rowsPerPageOptionsListener);
        rowsPerPageProperty().removeListener(rowsPerPageSelectorValueListener);
        rowsPerPageTextProperty().removeListener(rowsPerPageTextListener);

        // Remove rowsPerPageSelector control from rowsPerPageContainer
        rowsPerPageContainer.getChildren().remove(rowsPerPageSelector);
        rowsPerPageSelector = null;

        // Remove rowsPerPageContainer
        mainContainer.getChildren().remove(rowsPerPageContainer);
        rowsPerPageContainer = null;
    }

    /**
     * Create the label that shows the range of rows in the current page and the total rows
     */
    protected void createRowCounterLabel() {
        rowCounterLabelContainer = new HBox();
        rowCounterLabelContainer.getStyleClass().add(ROW_COUNTER_LABEL_CONTAINER_STYLE);

        rowCounterLabel = new Label();
        rowCounterLabel.getStyleClass().add(ROW_COUNTER_LABEL_STYLE);

        // Sets the text before the listeners attach, so the label is correct before the first
        // change.
        updateRowCounterLabel(rowCounterLabel);

        currentPageProperty().addListener(updateRowCounterLabelByCurrentPage);
        totalSizeProperty().addListener(updateRowCounterLabelByTotalSize);
        rowsPerPageProperty().addListener(updateRowCounterLabelByRowsPerPage);

        rowCounterLabelContainer.getChildren().add(rowCounterLabel);

        // Goes at 1 when the selector is shown and at 0 otherwise, so the counter always sits
        // between the selector and the pagination buttons.
        mainContainer.getChildren().add(getRowCounterLabelPosition(), rowCounterLabelContainer);
    }

    /**
     * Remove the label that shows the range of rows in the current page and the total rows
     */
    protected void removeRowCounterLabel() {
        // Remove listeners
        currentPageProperty().removeListener(updateRowCounterLabelByCurrentPage);
        totalSizeProperty().removeListener(updateRowCounterLabelByTotalSize);
        rowsPerPageProperty().removeListener(updateRowCounterLabelByRowsPerPage);

        // Remove rowCounterLabel control from rowCounterLabelContainer
        rowCounterLabelContainer.getChildren().remove(rowCounterLabel);
        // Safe only because the listeners that call updateRowCounterLabel were removed above.
        rowCounterLabel = null;

        // Remove rowCounterLabelContainer
        mainContainer.getChildren().remove(rowCounterLabelContainer);
        rowCounterLabelContainer = null;
    }

    /**
     * Create the layout that shows the pagination buttons and counter
     *
     * @return   the horizontal box with all buttons and counter
     */
    protected HBox createPaginationLayout() {
        HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.getStyleClass().add(PAGINATION_CONTAINER_STYLE);

        hBox.getChildren().add(createButtonTotalLeft());
        hBox.getChildren().add(createButtonLeft());

        hBox.getChildren().add(createPaginationLabel());

        hBox.getChildren().add(createButtonRight());
        hBox.getChildren().add(createButtonTotalRight());

        return hBox;
    }

    /**
     * Create the button to go to the first page
     *
     * @return   the button
     */
    protected Button createButtonTotalLeft() {
        Button buttonTotalLeft = new Button();
        buttonTotalLeft.getStyleClass().add(BUTTON_TOTAL_LEFT_STYLE);

        // Pages are 1-based; page 1 is the first. These listeners are removed in dispose.
        buttonTotalLeft.setDisable(getCurrentPage() == 1);

        // Listen the current page to set disable the button
        registerListener(currentPageProperty(), event -> buttonTotalLeft.setDisable(getCurrentPage() == 1));

        buttonTotalLeft.setOnAction(action -> currentPageProperty().set(1));

        return buttonTotalLeft;
    }

    /**
     * Create the button to go to the previous page
     *
     * @return   the button
     */
    protected Button createButtonLeft() {
        Button buttonLeft = new Button();
        buttonLeft.getStyleClass().add(BUTTON_LEFT_STYLE);

        buttonLeft.setDisable(getCurrentPage() == 1);

        // Listen the current page to set disable the button
        registerListener(currentPageProperty(), event -> buttonLeft.setDisable(getCurrentPage() == 1));

        // Has no lower bound of its own; it depends on the button being disabled on page 1.
        buttonLeft.setOnAction(action -> currentPageProperty().set(getCurrentPage() - 1));

        return buttonLeft;
    }

    /**
     * Create the label that shows the current page and the last page
     *
     * @return   the label
     */
    protected Label createPaginationLabel() {
        Label paginationLabel = new Label();
        paginationLabel.getStyleClass().add(PAGINATION_LABEL_STYLE);

        updatePageCounter(paginationLabel);

        // Listen the current page, total size and rows per page to update the label
        registerListener(currentPageProperty(), event -> updatePageCounter(paginationLabel));
        registerListener(totalSizeProperty(), event -> updatePageCounter(paginationLabel));
        registerListener(rowsPerPageProperty(), event -> updatePageCounter(paginationLabel));

        return paginationLabel;
    }

    /**
     * Create the button to go to the next page
     *
     * @return   the button
     */
    protected Button createButtonRight() {
        Button buttonRight = new Button();
        buttonRight.getStyleClass().add(BUTTON_RIGHT_STYLE);

        // Also listens to lastPage, since changes to the total size or rows per page can move the
        // last page onto the current one.
        buttonRight.setDisable(getCurrentPage() == getLastPage());

        // Listen the current and last page to set disable the button
        registerListener(currentPageProperty(), event -> buttonRight.setDisable(getCurrentPage() == getLastPage()));
        registerListener(lastPageProperty(), event -> buttonRight.setDisable(getCurrentPage() == getLastPage()));

        // Has no upper bound of its own; it depends on the button being disabled on the last page.
        buttonRight.setOnAction(action -> currentPageProperty().set(getCurrentPage() + 1));

        return buttonRight;
    }

    /**
     * Create the button to go to the last page
     *
     * @return   the button
     */
    protected Button createButtonTotalRight() {
        Button buttonTotalRight = new Button();
        buttonTotalRight.getStyleClass().add(BUTTON_TOTAL_RIGHT_STYLE);

        buttonTotalRight.setDisable(getCurrentPage() == getLastPage());

        // Listen the current and last page to set disable the button
        registerListener(currentPageProperty(), event -> buttonTotalRight.setDisable(getCurrentPage() == getLastPage()));
        registerListener(lastPageProperty(), event -> buttonTotalRight.setDisable(getCurrentPage() == getLastPage()));

        buttonTotalRight.setOnAction(action -> currentPageProperty().set(getLastPage()));

        return buttonTotalRight;
    }

    /**
     * Create the rows per page label
     *
     * @return   the label
     */
    protected Label createRowsPerPageLabel() {
        // The number is appended with no separator, and toString requires rowsPerPage to be
        // non-null.
        Label label = new Label(getRowsPerPageText() + rowsPerPageProperty().get().toString());
        ChangeListener<Integer> rowsPerPageLabelListener = (ov, o, n) -> label.setText(getRowsPerPageText() + n.toString());
        ObjectProperty<Integer> rowsPerPage = rowsPerPageProperty();
        rowsPerPage.addListener(rowsPerPageLabelListener);
        disposeActions.add(() -> rowsPerPage.removeListener(rowsPerPageLabelListener));

        return label;
    }

    /**
     * Create the field to restrict options of rows per page
     */
    protected void createRowsPerPageSelector() {
        rowsPerPageSelector = new ITXComboBoxField<>();
        rowsPerPageSelector.getStyleClass().add(ROWS_PER_PAGE_SELECTOR);
        rowsPerPageSelector.setITXLayout(ITXLayout.INLINE);
        rowsPerPageSelector.getItems().addAll(getSkinnable().getRowsPerPageItems());
        rowsPerPageSelector.setConverter(new IntegerITXConverter());
        // Editable so the user can type a value. The combo value stays unset; only the editor text
        // is seeded with the current rows per page.
        rowsPerPageSelector.setEditable(true);
        rowsPerPageSelector.getField().getEditor().setText(getRowsPerPage().toString());
        rowsPerPageSelector.setLabel(getRowsPerPageText());

        // Update the rowsPerPage of the pagination with the value of the field
        rowsPerPageSelector.valueProperty().addListener((ov, o, n) -> rowsPerPageProperty().set(n));

        rowsPerPageTextProperty().addListener(rowsPerPageTextListener);
        rowsPerPageProperty().addListener(rowsPerPageSelectorValueListener);
        getSkinnable().rowsPerPageItemsProperty().addListener(rowsPerPageOptionsListener);
    }

    // Update the row label
    protected void updateRowCounterLabel(Label counterLabel) {
        // Example: page 3, 10 rows per page, 25 total gives the range 21-25 and the text "21 - 25
        // " + OF + "25". The decimal pattern must accept both int and long arguments.
        IndexRange rangePage = calculateIndexRange();

        // Set the start position of the current page
        String start = StringFormatter.format(getDecimalPattern(), rangePage.getStart()).get();

        // Set the end position of the current page
        String end = StringFormatter.format(getDecimalPattern(), rangePage.getEnd()).get();

        // Set the total rows of the pagination
        String total = StringFormatter.format(getDecimalPattern(), getTotalSize()).get();

        // 1 - 10 of 100
        counterLabel.setText(start + " - " + end + " " + OF + total);
    }

    // Update the page counter label
    protected void updatePageCounter(Label pageCounterLabel) {
        // Set current page number
        String currentPage = StringFormatter.format(getDecimalPattern(), getCurrentPage()).get();
        // Set last page number
        String lastPage = StringFormatter.format(getDecimalPattern(), getLastPage()).get();

        // "1 of 10"
        pageCounterLabel.setText(currentPage + " " + OF + lastPage);
    }

    // Returns the indexRange of rows that are displayed on the current page.
    protected IndexRange calculateIndexRange() {
        // Rows are 1-based and the end is inclusive: page 3 with 10 rows gives init 21 and end 30.
        int end = getCurrentPage() * getRowsPerPage();
        int init = end - getRowsPerPage() + 1;

        // If last page is incomplete
        if (getTotalSize() < end) {
            // This is the clamp to a short last page: with 25 total rows, end becomes 25.
            end = (int)getTotalSize();
        }

        // If totalSize is 0 or the range is empty, the start is 0
        if (getTotalSize() == 0 || end < init) {
            init = 0;
        }

        return new IndexRange(init, end);
    }

    /**
     * Get the position of the row index label depending on the presence of the rows per page selector
     *
     * @return    the position
     */
    protected int getRowCounterLabelPosition() {
        // Reads the property rather than checking whether the container exists; it is
        // ROWS_PER_PAGE_POSITION plus one.
        return isShowRowsPerPageSelector() ? 1 : 0;
    }

    // Updates the state of the ComboBox depending on the value of readOnly
    protected void updateStateRowsPerPage(boolean readOnly) {
        // Called both from the read-only listener and from createRowsPerPage, so the selector may
        // be absent.
        if (rowsPerPageSelector != null) {
            // Disabling the editor and setting the pseudo class do not block the popup; the mouse
            // filter below does that.
            rowsPerPageSelector.getField().getEditor().setDisable(readOnly);
            rowsPerPageSelector.getField().pseudoClassStateChanged(READ_ONLY_PSEUDO_CLASS, readOnly);

            if (readOnly) {
                // If is readOnly, we need to block pop up of the rowsPerPageSelector
                rowsPerPageSelector.addEventFilter(MouseEvent.MOUSE_RELEASED, blockComboBoxPopUp);
            }
            else {
                rowsPerPageSelector.removeEventFilter(MouseEvent.MOUSE_RELEASED, blockComboBoxPopUp);
            }
        }
    }

    /**
     * Get total size property
     *
     * @return    the property
     */
    public LongProperty totalSizeProperty() {
        return getSkinnable().totalSizeProperty();
    }

    /**
     * Get total size
     *
     * @return    the total size
     */
    public long getTotalSize() {
        return getSkinnable().getTotalSize();
    }

    /**
     * Get current page property
     *
     * @return    the property
     */
    public ObjectProperty<Integer> currentPageProperty() {
        return getSkinnable().currentPageProperty();
    }

    /**
     * Get current page
     *
     * @return    the current page
     */
    public Integer getCurrentPage() {
        return getSkinnable().getCurrentPage();
    }

    /**
     * Get rows per page property
     *
     * @return    the property
     */
    public ObjectProperty<Integer> rowsPerPageProperty() {
        return getSkinnable().rowsPerPageProperty();
    }

    /**
     * Get rows per page
     *
     * @return    rows per page
     */
    public Integer getRowsPerPage() {
        return getSkinnable().getRowsPerPage();
    }

    /**
     * Get last page property
     *
     * @return    the property
     */
    public ReadOnlyIntegerProperty lastPageProperty() {
        return getSkinnable().lastPageProperty();
    }

    /**
     * Get last page
     *
     * @return    last page
     */
    protected int getLastPage() {
        return getSkinnable().getLastPage();
    }

    /**
     * Get show rows per page selector property
     *
     * @return    the property
     */
    public BooleanProperty showRowsPerPageSelectorProperty() {
        return getSkinnable().showRowsPerPageSelectorProperty();
    }

    /**
     * Check if show rows per page selector is enabled
     *
     * @return   true if enabled, false otherwise
     */
    public boolean isShowRowsPerPageSelector() {
        return getSkinnable().isShowRowsPerPageSelector();
    }

    /**
     * Get read only rows per page selector property
     *
     * @return   the property
     */
    public BooleanProperty readOnlyRowsPerPageSelectorProperty() {
        return getSkinnable().readOnlyRowsPerPageSelectorProperty();
    }

    /**
     * Check if read only rows per page selector is enabled
     *
     * @return   true if enabled, false otherwise
     */
    public boolean isReadOnlyRowsPerPageSelector() {
        return getSkinnable().isReadOnlyRowsPerPageSelector();
    }

    /**
     * Get show row counter label property
     *
     * @return   the property
     */
    public BooleanProperty showRowCounterLabelProperty() {
        return getSkinnable().showRowCounterLabelProperty();
    }

    /**
     * Check if show row counter label is enabled
     *
     * @return   true if enabled, false otherwise
     */
    public boolean isShowRowCounterLabel() {
        return getSkinnable().isShowRowCounterLabel();
    }

    /**
     * Get rows per page text property
     *
     * @return   the property
     */
    public StringProperty rowsPerPageTextProperty() {
        return getSkinnable().rowsPerPageTextProperty();
    }

    /**
     * Get rows per page text
     *
     * @return   rows per page text
     */
    public String getRowsPerPageText() {
        return getSkinnable().getRowsPerPageText();
    }

    /**
     * Get decimal pattern
     *
     * @return   the pattern
     */
    public String getDecimalPattern() {
        return getSkinnable().getDecimalPattern();
    }
}
