/*
 * Pairs two list views, a source of choices and a target of chosen values, with the skin moving
 * entries between them. The field value is the target view's item list and the items are the
 * source view's item list. Both property methods return the views' own items properties, so
 * setting or binding them changes what each view shows.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.multipleselectionlist;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;

import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;

public class ITXMultipleSelectionList<T> extends Control implements BaseField<ListView<T>, ObservableList<T>> {

    // the target list
    private ListView<T> values = new ListView<>();
    // the source list
    private ListView<T> sourceValues = new ListView<>();

    public ITXMultipleSelectionList() {
        this(FXCollections.observableArrayList());
    }

    /**
     * The given list becomes the source; the target keeps the empty list a new ListView starts
     * with.
     */
    public ITXMultipleSelectionList(final ObservableList<T> items) {
        setItems(items);
    }

    @Override
    public ListView<T> getField() {
        return values;
    }

    public ListView<T> getSourceValues() {
        return sourceValues;
    }

    @Override
    public void clear() {
        // Empties the target's current list in place instead of replacing it.
        getValue().clear();
    }

    @Override
    public ObjectProperty<ObservableList<T>> valueProperty() {
        return values.itemsProperty();
    }

    @Override
    public ObservableList<T> getValue() {
        return valueProperty().get();
    }

    @Override
    public void setValue(ObservableList<T> value) {
        valueProperty().set(value);
    }

    public ObjectProperty<ObservableList<T>> itemsProperty() {
        return sourceValues.itemsProperty();
    }

    public ObservableList<T> getItems() {
        return itemsProperty().get();
    }

    public void setItems(ObservableList<T> value) {
        itemsProperty().set(value);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXMultipleSelectionListSkin<T>(this);
    }

}
