/*
 * Presents an ITXComboBoxField built in multi mode through the selected-items counter base, and
 * the wrapper's list value is the inner combo box's checked items. Reading, writing and clearing
 * the value all go to that checked list. Nearly every other member forwards to the wrapped field,
 * so the label, required flag, prompt, items and converter live on the inner field. The deprecated
 * members map old names onto getField, clear and getValue.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter.SelectedItemsCounter;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class ITXMultiComboBoxField<M> extends SelectedItemsCounter<M, ITXComboBoxField<M>> {

    /**
     * Created once in the constructor with multi mode on and returned by getField; every delegator
     * depends on it.
     */
    private final ITXComboBoxField<M> itxComboBoxField;

    public ITXMultiComboBoxField() {
        // This wrapper itself is skipped in focus traversal.
        setFocusTraversable(false);
        // Passing true makes the inner field's constructor switch it to multi mode, so its value
        // extractors and isEmpty read the checked list.
        itxComboBoxField = new ITXComboBoxField<>(true);
    }

    @Deprecated
    public ITXComboBoxField<M> getITXComboBoxField() {
        return getField();
    }

    @Deprecated
    public void clearCheckedItems() {
        clear();
    }

    @Deprecated
    public ObservableList<M> getCheckedItems() {
        return getValue();
    }

    public ObservableMap<M, ObservableValue<Boolean>> getStatusItems() {
        return getField().getStatusItems();
    }

    public ObservableValue<Boolean> isChecked(int index) {
        return getField().isChecked(index);
    }

    public ObservableValue<Boolean> isChecked(M item) {
        return getField().isChecked(item);
    }

    public void clearCheckedItem(int index) {
        // Index variants delegate to the combo field's index overloads, which first look up the
        // item in its items list.
        getField().clearCheckedItem(index);
    }

    public void clearCheckedItem(M item) {
        getField().clearCheckedItem(item);
    }

    public void checkItem(int index) {
        getField().checkItem(index);
    }

    public void checkItem(M item) {
        getField().checkItem(item);
    }

    public void setGraphicItems(Callback<M, Node> callBackGraphicById) {
        getField().setGraphicItems(callBackGraphicById);
    }

    public Callback<M, Node> getGraphicItemCallback() {
        return getField().getGraphicItemCallback();
    }

    public final void setItems(ObservableList<M> value) {
        getField().itemsProperty().set(value);
    }

    public final ObservableList<M> getItems() {
        return getField().itemsProperty().get();
    }

    public ObjectProperty<ObservableList<M>> itemsProperty() {
        return getField().itemsProperty();
    }

    public BooleanProperty fieldSearchProperty() {
        return getField().fieldSearchProperty();
    }

    public void setFieldSearch(boolean value) {
        fieldSearchProperty().set(value);
    }

    public boolean isFieldSearch() {
        return fieldSearchProperty().get();
    }

    public final IntegerProperty maxVisibleItemsWithoutScrollProperty() { return getField().maxVisibleItemsWithoutScrollProperty(); }

    public final void setMaxVisibleItemsWithoutScroll(int value) {
        maxVisibleItemsWithoutScrollProperty().set(value);
    }

    public final int getMaxVisibleItemsWithoutScroll() {
        return maxVisibleItemsWithoutScrollProperty().get();
    }

    public BooleanProperty requiredProperty() { return getField().requiredProperty(); }

    public void setRequired(boolean value) { getField().requiredProperty().set(value); }

    public boolean isRequired() { return getField().requiredProperty().get(); }

    public StringProperty labelProperty() {
        return getField().labelProperty();
    }

    public String getLabel() {
        return getField().labelProperty().get();
    }

    public void setLabel(String value) {
        getField().labelProperty().set(value);
    }

    public DoubleProperty labelWidthProperty() {
        return getField().labelWidthProperty();
    }

    public double getLabelWidth() {
        return getField().getLabelWidth();
    }

    public void setLabelWidth(double value) {
        getField().labelWidthProperty().set(value);
    }

    public StringProperty promptTextProperty() {
        return getField().promptTextProperty();
    }

    public String getPromptText() {
        return getField().getPromptText();
    }

    public void setPromptText(String value) {
        getField().setPromptText(value);
    }

    public BooleanProperty editableProperty() {
        return getField().editableProperty();
    }

    public final void setEditable(boolean value) {
        editableProperty().set(value);
    }

    public final boolean isEditable() {
        return editableProperty().get();
    }

    @Override
    protected Control getSelectableField() {
        // Both this method and selectedItemsProperty resolve to the inner combo field and its
        // checked list, so the counter tracks the same list that getValue returns.
        return getField();
    }

    @Override
    protected ObjectProperty<ObservableList<M>> selectedItemsProperty() {
        return valueProperty();
    }

    @Override
    public ObjectProperty<StringConverter<M>> converterProperty() { return itxComboBoxField.converterProperty(); }

    @Override
    public final void setConverter(StringConverter<M> value) { converterProperty().set(value); }

    @Override
    public final StringConverter<M> getConverter() { return converterProperty().get(); }

    @Override
    public ITXComboBoxField<M> getField() {
        return itxComboBoxField;
    }

    @Override
    public ObjectProperty<ObservableList<M>> valueProperty() {
        // Reads the checked-items property of the inner ITXComboBox directly, skipping the
        // wrapper's own delegator.
        return itxComboBoxField.getField().checkedItemsProperty();
    }

    @Override
    public ObservableList<M> getValue() {
        return valueProperty().get();
    }

    @Override
    public void setValue(ObservableList<M> value) {
        // Writes go to the same checked-items property that valueProperty exposes.
        itxComboBoxField.getField().setCheckedItems(value);
    }

    @Override
    public void clear() {
        // Clears only the checked items; unlike the inner field's clear, it leaves the combo box's
        // single value untouched.
        itxComboBoxField.clearCheckedItems();
    }

    @Override
    public void onMouseClick(MouseEvent event, M item) {
        // Handling a mouse click on an item unchecks that item, so it drops out of getValue.
        getField().clearCheckedItem(item);
    }
}
