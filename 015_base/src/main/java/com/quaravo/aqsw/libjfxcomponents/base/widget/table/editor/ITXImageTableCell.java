/*
 * Abstract table cell that shows an image per item inside an HBox: subclasses supply getImage, and
 * updateItem swaps the box's content while always keeping the box as the graphic. One ImageView is
 * reused across updates until an empty update discards it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * A {@link TableCell} implementation that renders an {@link ImageView} or allow new Node render like Checkbox.
 * 
 *
 * @param <S> The type of the TableView generic type
 * @param <T> The type of the elements contained within the TableColumn.
 */
public abstract class ITXImageTableCell<S, T> extends TableCell<S, T> {

    private HBox box;
    private ImageView imgView;
    
    public ITXImageTableCell() {
        initialize();
    }

    protected void initialize() {
        this.box = new HBox();
        this.box.getStyleClass().add("image-cell-box");
        // Copies the height of the row the cell is attached to; later height changes of that same
        // row are not followed.
        tableRowProperty().addListener((ChangeListener<TableRow>) (observable, oldValue, newValue) -> {
            if(newValue != null) {
                box.setPrefHeight(newValue.getHeight());
                box.setMaxHeight(newValue.getHeight());
            }
        });
        getStyleClass().add("image-table-cell");
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (empty || item == null) {
            // Dropping the view here makes the next non-empty update build a fresh ImageView.
            this.imgView = null;
            this.box.getChildren().clear();
            setGraphic(box);
        } else {


            this.imgView = createImageView(item);
            // createImageView may be overridden to return null, in which case the box is shown
            // empty.
            if (imgView != null) {
                this.box.getChildren().setAll(this.imgView);
                setGraphic(this.box);
            } else {
                this.box.getChildren().clear();
                setGraphic(this.box);
            }
        }
    }

    protected ImageView createImageView(T item) {
        Image img = getImage(item);
        if (imgView != null) {
            imgView.setImage(img);
        } else {
            this.imgView = new ImageView(img);
        }
        // getImage may return null; the view then holds no image and is not resized.
        if (img != null) {
            imgView.autosize();
        }
        return imgView;
    }

    public abstract Image getImage(T item);
}
