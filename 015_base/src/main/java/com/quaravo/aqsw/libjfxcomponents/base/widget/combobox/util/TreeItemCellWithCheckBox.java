package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ItemTreeComboBox;
import org.controlsfx.control.CheckTreeView;

import javafx.scene.control.CheckBox;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.scene.layout.StackPane;

/**
 * Tree cell with a check box that toggles when the cell is clicked.
 *
 * @param <M> the internal object modelling the ItemTreeComboBox
 * @deprecated
 */
@Deprecated
public final class TreeItemCellWithCheckBox<M extends ItemTreeComboBox<M>> extends CheckBoxTreeCell<M> {

    /** the Check box present in the cell **/
    private CheckBox checkBox;

    public TreeItemCellWithCheckBox(CheckTreeView<M> treeView) {
        this();
        updateTreeView(treeView);
        setSkin(createDefaultSkin());    
    }

    public TreeItemCellWithCheckBox() {
        this.setOnMouseClicked(event -> {
          // Clicks whose picked node is a StackPane do not toggle the box.
          if (!(event.getPickResult().getIntersectedNode() instanceof StackPane)){
            // While the cell has no item there is no check box, and the click does nothing.
            if (null != checkBox && checkBox.isSelected()) {
                checkBox.setSelected(false);
            } else if (null != checkBox) {
                checkBox.setSelected(true);
            }
          }
        });
    }

    /** {@inheritDoc} */
    @Override 
    public void updateItem(final M item, final boolean empty) {
        super.updateItem(item, empty);

        if (null != item) {
            setText(item.getName());

            // The superclass sets the check box as the graphic, so the cast must hold. Being
            // mouse-transparent, the box toggles only through the cell's click handler.
            if (null != getGraphic()) {
                checkBox = (CheckBox) getGraphic();
                checkBox.setMouseTransparent(true);
            }
        } else {
            checkBox = null;
        }

    }


}
