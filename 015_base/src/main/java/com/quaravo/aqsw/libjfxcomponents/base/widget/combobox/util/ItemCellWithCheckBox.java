package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * List cell that shows a check box and an optional graphic for each item.
 *
 * @param <M> the type of the items in the list
 */
public class ItemCellWithCheckBox<M> extends CheckBoxListCell<M> {

    /**
     * the Check box present in the cell
     **/
    private CheckBox checkBox = new CheckBox();

    /**
     * The Node to store in the cell Currently, it is only needed the ImageView.
     **/
    private Node graphic = new ImageView();

    /**
     * Call back
     **/
    Callback<Object, Node> callBackGraphicById;

    /**
     * Node container
     **/
    private HBox graphicContainer;

    private ObservableValue<Boolean> booleanProperty;

    public ItemCellWithCheckBox(ListView<M> listView) {
        updateListView(listView);
        setSkin(createDefaultSkin());
    }

    /**
     * The container holds the check box at index 0 and the item graphic at index 1; updateItem
     * relies on that order.
     */
    public ItemCellWithCheckBox(Callback<M, ObservableValue<Boolean>> selectedStateCallback,
            StringConverter<M> converter, Callback<Object, Node> callBackGraphicById) {
        super(selectedStateCallback);
        setConverter(converter);

        // A click anywhere on the cell toggles the check box.
        this.setOnMouseClicked(onMouseClicked);
        this.callBackGraphicById = callBackGraphicById;
        checkBox.setMouseTransparent(true);
        graphicContainer = new HBox(checkBox, graphic);
        setGraphic(graphicContainer);
        setContentDisplay(ContentDisplay.LEFT);
    }

    /** {@inheritDoc} */
    @Override
    public void updateItem(M item, boolean empty) {
        super.updateItem(item, empty);

        // In some cases the call back is not set, so it has to be checked
        if (callBackGraphicById != null) {

            graphic = callBackGraphicById.call(item);

            if (graphic != null) {
                // Replaces only the graphic slot, keeping the check box at index 0. A null graphic
                // leaves the previous one in place.
                graphicContainer.getChildren().set(1, graphic);
                setGraphic(graphicContainer);
            }

            Callback<M, ObservableValue<Boolean>> callback = getSelectedStateCallback();

            // Unbind from the previous item's property before binding the new one, or a reused
            // cell would keep syncing the old item too. The casts require the callback to return a
            // BooleanProperty.
            if (null != booleanProperty) {
                checkBox.selectedProperty().unbindBidirectional((BooleanProperty) booleanProperty);
            }

            booleanProperty = callback.call(item);

            if (null != booleanProperty) {
                checkBox.selectedProperty().bindBidirectional((BooleanProperty) booleanProperty);
            }
        } else if (null != getGraphic()) {
            // Without a graphic callback, the graphic the superclass sets is taken as the check
            // box, so it must be a CheckBox. It is made mouse-transparent so it does not react to
            // clicks itself.
            checkBox = (CheckBox) getGraphic();
            checkBox.setMouseTransparent(true);
        }
    }


    private final EventHandler<? super MouseEvent> onMouseClicked = (event) -> {
        handleMouseClicked(event);
    };

    private void handleMouseClicked(MouseEvent event) {
        if (null != checkBox) {
            checkBox.setSelected(!checkBox.isSelected());
        }
    }
}
