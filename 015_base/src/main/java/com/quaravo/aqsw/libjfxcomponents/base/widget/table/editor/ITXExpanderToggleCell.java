package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXExpandableTableRowUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;

import javafx.css.PseudoClass;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.layout.HBox;

/**
 * Expander TableCell to use in the ITXExpandableTableRowFactory
 *
 * @param <S> ITXTable's data type
 */
public class ITXExpanderToggleCell<S> extends TableCell<S, Boolean> {

    /** Constant to manage expadend css state */
    private static final PseudoClass PSEUDO_CLASS_EXPANDED = PseudoClass.getPseudoClass("expanded");

    /** Button to manage togle expanded action */
    private final Button button = new Button();

    /** HBox container */
    private final HBox pane = new HBox();

    /**
     * Constructor of the ITXExpanderToggleCell class
     * 
     * @param column Reference to the information of the column where will be used
     */
    public ITXExpanderToggleCell(ITXTableRowExpanderColumn<S> column) {

        pane.getStyleClass().add("expander-header-column");
        pane.getChildren().add(button);
        // The button never takes keyboard focus, leaving focus handling to the table.
        button.setFocusTraversable(false);
        button.getStyleClass().setAll("expander-button");
        // The index is read at click time, because the same cell is reused for other rows while
        // scrolling.
        button.setOnAction(evt -> column.toggleExpanded(getIndex()));

    }

    @Override
    protected void updateItem(Boolean expanded, boolean empty) {

        super.updateItem(expanded, empty);

        // A null value, an empty cell or an item the subclass hides gets no button at all.
        if (expanded == null || empty || !isExpanderButtonVisible(getTableRow().getItem())) {
            setGraphic(null);
        } else {

            // While the table is scrolling, the button is drawn collapsed whatever the value is.
            if (ITXExpandableTableRowUtils.isScrolling(getTableView()) || ITXExpandableTableRowUtils.isWheelScrolling(getTableView())) {
                button.pseudoClassStateChanged(PSEUDO_CLASS_EXPANDED, false);
            } else {
                button.pseudoClassStateChanged(PSEUDO_CLASS_EXPANDED, expanded);
            }

            setGraphic(pane);
        }
    }

    /**
     * Method that notifies if an item can implement expanded row button and expandable area.
     * <p>
     * Is true by default but can be disabled or hidden to specific item.
     * </p>
     *
     * @param item the tree view's data
     * @return True if item can show the visible button and expandable area
     */
    public boolean isExpanderButtonVisible(S item) {
        // Override this to hide the button and expandable area for particular items.
        return true;
    }

}
