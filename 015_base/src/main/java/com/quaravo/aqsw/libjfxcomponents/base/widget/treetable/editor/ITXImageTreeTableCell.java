/*
 * Tree table cell that shows an image, supplied by subclasses through getImage, inside an HBox
 * that serves as the cell's graphic and is sized to the row height. updateItem refills the box on
 * every item change. createImageView reuses one ImageView and only swaps its image.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public abstract class ITXImageTreeTableCell<S, T> extends TreeTableCell<S, T> {

    private HBox box;

    private ImageView imgView;

    public ITXImageTreeTableCell() {
        initialize();
    }

    protected void initialize() {
        this.box = new HBox();
        this.box.getStyleClass().add("image-cell-box");

        // The row height is read once each time the cell is assigned to a row; later height
        // changes of the same row are not tracked here.
        this.tableRowProperty().addListener((ChangeListener<TreeTableRow<S>>) (ObservableValue<? extends TreeTableRow<S>> observable, TreeTableRow<S> oldValue, TreeTableRow<S> newValue) -> {
            TreeTableRow row = newValue;
            if (row != null) {
                box.setPrefHeight(row.getHeight());
                box.setMaxHeight(row.getHeight());
            }
        });

        this.getStyleClass().add("image-table-cell");
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        // Empty or null items still install the emptied box as the graphic, so the cell keeps the
        // same graphic node rather than none.
        if (empty || item == null) {
            box.getChildren().clear();
            this.setGraphic(box);
            return;
        }

        this.imgView = this.createImageView(item);
        if (this.imgView != null) {
            box.getChildren().setAll(new Node[]{this.imgView});
            this.setGraphic(box);
        } else {
            box.getChildren().clear();
            this.setGraphic(box);
        }
    }

    /**
     * A null image still leaves an ImageView in place that shows nothing, so this method never
     * returns null and the else branch in updateItem is reached only through an override. autosize
     * runs only when there is an image.
     */
    protected ImageView createImageView(T item) {
        Image img = this.getImage(item);
        if (this.imgView != null) {
            this.imgView.setImage(img);
        } else {
            this.imgView = new ImageView(img);
        }
        if (img != null) {
            this.imgView.autosize();
        }

        return this.imgView;
    }

    public abstract Image getImage(T item);
}
