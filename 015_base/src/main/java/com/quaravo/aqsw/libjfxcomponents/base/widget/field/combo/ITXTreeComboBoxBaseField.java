package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ITXTreeComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ItemTreeComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * A {@link ITXTreeComboBox} wrapped inside a {@link ITXBaseField}
 *
 * @param <M> type of the items returned by this {@link ITXTreeComboBox} instance.
 */
public class ITXTreeComboBoxBaseField<M extends ItemTreeComboBox<M>> extends ITXBaseField<ITXTreeComboBox<M>, ObservableList<M>> {

    /**
     * The {@link BooleanBinding} is used to know when the field is empty.
     */
    private BooleanBinding emptyTreeComboBox;

    /**
     * Creates the field using the default {@link StringConverter}.
     */
    public ITXTreeComboBoxBaseField() {
        // Field initializers run before the constructor body, so defaultStringConverter is already
        // set here even though it is declared at the end of the class.
        setConverter(defaultStringConverter);
    }

    /**
     * Show dropDown list.
     */
    public void show() {
        getField().show();
    }

    /**
     * Hide dropDown list.
     */
    public void hide() {
        getField().hide();
    }

    /**
     * Return if the giving index is checked or not.
     *
     * @param index the index of the element to check
     * @return true or false
     */
    public Boolean isChecked(int index) {
        return getField().isChecked(index);
    }

    /**
     * Return if the giving item is checked or not.
     *
     * @param item the item to check
     * @return true or false
     */
    public Boolean isChecked(M item) {
        return getField().isChecked(item);
    }

    /**
     * Clear checked item.
     *
     * @param index index of the element to clear
     */
    public void clearCheckedItem(int index) {
        // The index points into the items list, not into visible tree rows. An index out of range
        // throws from List.get before the field is touched.
        clearCheckedItem(getItems().get(index));
    }

    /**
     * Clear checked item.
     *
     * @param item item to clear
     */
    public void clearCheckedItem(M item) {
        getField().clearCheckedItem(item);
    }

    /**
     * Check item
     *
     * @param index index of the element to check
     */
    public void checkItem(int index) {

        // Same as clearCheckedItem(int): the index is resolved against getItems(). A bad index
        // throws before anything is checked.
        checkItem(getItems().get(index));

    }

    /**
     * Check item
     *
     * @param item item to check
     */
    public void checkItem(M item) {
        getField().checkItem(item);
    }

    /**
     * Clear checked items
     */
    public void clearCheckedItems() {
        getField().clearCheckedItems();
    }

    /**
     * Check all items in tree
     */
    public void checkAllItems() {
        getField().checkAllItems();
    }

    /**
     * Set graphic items in dropdown.
     *
     * @param callBackGraphicById the callback to the graphic nodes
     */
    public void setGraphicItems(Callback<Object, Node> callBackGraphicById) {
        getField().setGraphicItems(callBackGraphicById);
    }

    /**
     * Return an {@link ITXTreeComboBox}
     *
     * @return an instance of {@link ITXTreeComboBox}
     */
    @Override
    protected ITXTreeComboBox<M> createField() {
        // The field is assigned before it is returned, so later getField() calls see this same
        // instance.
        this.field = new ITXTreeComboBox<>();
        // The remove button is turned off here, and the skin also returns no remove pane. Both
        // must change together to bring it back.
        setRemoveButton(false);
        return field;
    }

    /**
     * Return the value property of the field.
     *
     * @return the field value property
     */
    @Override
    protected Property<ObservableList<M>> getFieldValueProperty() {
        // The field's value is the list of checked items, not a single selection. Setting the
        // value replaces that checked list.
        return getField().checkedValueProperty();
    }

    /**
     * Returns a {@link BooleanBinding} with the emptiness state of the field, based on the value property of this field.
     *
     * @return a {@link BooleanBinding} with the state, or {@code null} if there is no field.
     */
    @Override
    public BooleanBinding isEmpty() {

        // With no wrapped field this returns null, so callers that chain on the result must be
        // able to handle that.
        if(getField() != null) {
            // The binding is created once and cached, so every later call returns the same
            // instance.
            if (emptyTreeComboBox == null) {
                // Tracks both the list reference and its content, so a null list or a list
                // with no checked items, including after clear(), makes this binding true.
                ListProperty<M> checkedList = new SimpleListProperty<>();
                checkedList.bind(valueProperty());
                emptyTreeComboBox = Bindings.isEmpty(checkedList);
            }
            return emptyTreeComboBox;
        }
        return null;
    }

    /**
     * clear方法重写实现，使其能够清除下拉框选中的所有值
     */
    @Override
    public void clear() {
        // A null value makes clear() a no-op. Otherwise the same list is emptied in place rather
        // than replaced, so the reference held by the property does not change.
        if(getValue() != null){
            getValue().clear();
        }
    }

    /****************************************************
     * ITXTreeComboBox方法实现
     ****************************************************/

    /**
     * {@link ITXTreeComboBox} treeViewVisualizationTemplate property.
     *
     * @return the property
     */
    public final ObjectProperty<TreeViewVisualizationTemplate<M>> treeViewVisualizationTemplateProperty() {
        // All tree-combo state lives in the wrapped ITXTreeComboBox. These accessors only forward
        // to it and keep no copy here.
        return getField().treeViewVisualizationTemplateProperty();
    }

    /**
     * Set {@link ITXTreeComboBox} treeViewVisualizationTemplate
     *
     * @param value the property value
     */
    public final void setTreeViewVisualizationTemplate(TreeViewVisualizationTemplate<M> value) {
        treeViewVisualizationTemplateProperty().set(value);
    }

    /**
     * Get {@link ITXTreeComboBox} treeViewVisualizationTemplate
     *
     * @return The property value
     */
    public final TreeViewVisualizationTemplate<M> getTreeViewVisualizationTemplate() {
        return treeViewVisualizationTemplateProperty().get();
    }

    /**
     * {@link ITXTreeComboBox} editable property.
     *
     * @return the property
     */
    public BooleanProperty editableProperty() {
        return getField().editableProperty();
    }

    /**
     * Set {@link ITXTreeComboBox} editable.
     *
     * @param value the property value
     */
    public final void setEditable(boolean value) {
        editableProperty().set(value);
    }

    /**
     * Get {@link ITXTreeComboBox} editable.
     *
     * @return the property value
     */
    public final boolean isEditable() {
        return editableProperty().get();
    }

    /**
     * {@link ITXTreeComboBox} items property.
     *
     * @return the property
     */
    public ObjectProperty<ObservableList<M>> itemsProperty() {
        // Items come from the wrapped combo's property. setItems and getItems therefore act on the
        // very list that the index-based check and clear methods read.
        return getField().itemsProperty();
    }

    /**
     * Sets the {@link ITXTreeComboBox} items list
     *
     * @param value the property values
     */
    public final void setItems(ObservableList<M> value) {
        itemsProperty().set(value);
    }

    /**
     * Returns the {@link ITXTreeComboBox} items list
     *
     * @return the property values
     */
    public final ObservableList<M> getItems() {
        return itemsProperty().get();
    }

    /**
     * {@link ITXTreeComboBox} auto hide property.
     *
     * @return the property
     */
    @Deprecated
    public BooleanProperty autoHideProperty() {
        return getField().autoHideProperty();
    }

    /**
     * Indicates if the {@link ITXTreeComboBox} has to auto close on selection change
     *
     * @param value property value
     */
    @Deprecated
    public void setAutoHide(boolean value) {
        autoHideProperty().set(value);
    }

    /**
     * Returns if the {@link ITXTreeComboBox} has to auto close on selection change
     *
     * @return property value
     */
    @Deprecated
    public boolean isAutoHide() {
        return autoHideProperty().get();
    }

    /**
     * Gets the {@link ITXTreeComboBox} string converter property
     *
     * @return the {@link ITXTreeComboBox} string converter property
     */
    public ObjectProperty<StringConverter<M>> converterProperty() {
        return getField().converterProperty();
    }

    /**
     * Set {@link ITXTreeComboBox} string converter
     *
     * @param value the new string converter
     */
    public final void setConverter(StringConverter<M> value) {
        converterProperty().set(value);
    }

    /**
     * Get {@link ITXTreeComboBox} string converter
     *
     * @return the actual string converter
     */
    public final StringConverter<M> getConverter() {
        return converterProperty().get();
    }

    /**
     * Gets the {@link ITXTreeComboBox} prompt text property
     *
     * @return the {@link ITXTreeComboBox} prompt text property
     */
    public StringProperty promptTextProperty() {
        return getField().promptTextProperty();
    }

    /**
     * Get {@link ITXTreeComboBox} prompt text
     *
     * @return the actual prompt text
     */
    public String getPromptText() {
        return promptTextProperty().get();
    }

    /**
     * Set {@link ITXTreeComboBox} prompt text
     *
     * @param value the new prompt text
     */
    public void setPromptText(String value) {
        promptTextProperty().set(value);
    }

    /**
     * {@link ITXTreeComboBox} checked value property.
     *
     * @return the property
     */
    @Deprecated
    public ObjectProperty<ObservableList<M>> checkedValueProperty() {
        // This is the same property returned by getFieldValueProperty(), so it and the field value
        // are one property.
        return getField().checkedValueProperty();
    }

    /**
     * Sets the {@link ITXTreeComboBox} checked values list
     *
     * @param value the property values
     */
    @Deprecated
    public final void setcheckedValue(ObservableList<M> value) {
        checkedValueProperty().set(value);
    }

    /**
     * Returns the {@link ITXTreeComboBox} checked values list
     *
     * @return the property values
     */
    @Deprecated
    public final ObservableList<M> getCheckedValue() {
        return checkedValueProperty().get();
    }

    /**
     * Gets the {@link ITXTreeComboBox} maxVisibleItemsWithoutScroll property
     *
     * @return the {@link ITXTreeComboBox} maxVisibleItemsWithoutScroll property
     */
    public final IntegerProperty maxVisibleItemsWithoutScrollProperty() {
        return getField().maxVisibleItemsWithoutScrollProperty();
    }

    /**
     * Set {@link ITXTreeComboBox} maxVisibleItemsWithoutScroll value
     *
     * @param value the new maxVisibleItemsWithoutScroll value
     */
    public final void setMaxVisibleItemsWithoutScroll(int value) {
        maxVisibleItemsWithoutScrollProperty().set(value);
    }

    /**
     * Get {@link ITXTreeComboBox} maxVisibleItemsWithoutScroll value
     *
     * @return the actual maxVisibleItemsWithoutScroll value
     */
    public final int getMaxVisibleItemsWithoutScroll() {
        return maxVisibleItemsWithoutScrollProperty().get();
    }

    /**
     * Gets the {@link ITXTreeComboBox} expandAllToLevel property
     *
     * @return the {@link ITXTreeComboBox} expandAllToLevel property
     */
    public final IntegerProperty expandAllToLevelProperty() {
        return getField().expandAllToLevelProperty();
    }

    /**
     * Set {@link ITXTreeComboBox} expandAllToLevel value
     *
     * @param value the new expandAllToLevel value
     */
    public final void setExpandAllToLevel(int value) {
        expandAllToLevelProperty().set(value);
    }

    /**
     * Get {@link ITXTreeComboBox} expandAllToLevel value
     *
     * @return the actual expandAllToLevel value
     */
    public final int getExpandAllToLevel() {
        return expandAllToLevelProperty().get();
    }

    /**
     * The default {@link StringConverter} used.
     */
    private final StringConverter<M> defaultStringConverter = new StringConverter<M>() {

        @Override
        public String toString(M item) {

            // Items are shown by name. A null item yields null text instead of throwing.
            return item == null ? null : item.getName() ;
        }

        // Typed text is never turned back into an item: fromString always returns null.
        @Override
        public M fromString(String string) { return null; }
    };

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXTreeComboBoxBaseFieldSkin<>(this);
    }

}
