package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ItemTreeComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter.SelectedItemsCounter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Implementation of a {@link ITXTreeComboBoxBaseField} including a {@link SelectedItemsCounter} to show the items number
 * selected
 *
 * @param <M> the type of the items returned by the {@link ITXTreeComboBoxBaseField} field.
 */
public class ITXTreeComboBoxField<M extends ItemTreeComboBox<M>> extends SelectedItemsCounter<M, ITXTreeComboBoxBaseField<M>> {

	/**
	 * This is the only wrapped base field. It is final and every delegate below goes through it
	 * via getField().
	 */
	private final ITXTreeComboBoxBaseField<M> itxTreeComboBoxBaseField;

	/**
	 * Instantiate the component initializing the {@link ITXTreeComboBoxBaseField} assigned to the field.
	 */
	public ITXTreeComboBoxField() {
		// The base field builds its own tree combo and applies the default name-based converter.
		this.itxTreeComboBoxBaseField = new ITXTreeComboBoxBaseField<>();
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
		// The index is resolved against the top-level items list. An out-of-range index throws
		// before anything is cleared.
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
		// As with clearCheckedItem(int), the index maps through getItems(). A bad index throws
		// before anything is checked.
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
	 * Clear checked items.
	 */
	public void clearCheckedItems() {
		getField().clearCheckedItems();
	}

	/**
	 * Check all items.
	 */
	public void checkAllItems() {
		getField().checkAllItems();
	}

	/**
	 * Customize graphic items.
	 *
	 * @param callBackGraphicById the callback to the graphic nodes
	 */
	public void setGraphicItems(Callback<Object, Node> callBackGraphicById) {
		getField().setGraphicItems(callBackGraphicById);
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
	 * {@link ITXTreeComboBoxField} treeViewVisualizationTemplate property
	 *
	 * @return the treeViewVisualizationTemplate property
	 */
	public final ObjectProperty<TreeViewVisualizationTemplate<M>> treeViewVisualizationTemplateProperty() {
		return getField().treeViewVisualizationTemplateProperty();
	}

	/**
	 * Set {@link ITXTreeComboBoxField} treeViewVisualizationTemplate
	 *
	 * @param value the property value
	 */
	public final void setTreeViewVisualizationTemplate(TreeViewVisualizationTemplate<M> value) {
		treeViewVisualizationTemplateProperty().set(value);
	}

	/**
	 * Get {@link ITXTreeComboBoxField} treeViewVisualizationTemplate
	 *
	 * @return The property value
	 */
	public final TreeViewVisualizationTemplate<M> getTreeViewVisualizationTemplate() {
		return treeViewVisualizationTemplateProperty().get();
	}

	/**
	 * The editable property. True if the combo must be editable
	 *
	 * @return the {@link ITXTreeComboBoxField} editable property
	 */
	public BooleanProperty editableProperty() {
		return getField().editableProperty();
	}

	/**
	 * Sets the editable state
	 *
	 * @param value true for edition
	 */
	public final void setEditable(boolean value) {
		editableProperty().set(value);
	}

	/**
	 * Returns the editable state
	 *
	 * @return true for edition
	 */
	public final boolean isEditable() {
		return editableProperty().get();
	}

	/**
	 * The items property. The list of items of type {@link ItemTreeComboBox}
	 *
	 * @return the {@link ITXTreeComboBoxField} items property
	 */
	public ObjectProperty<ObservableList<M>> itemsProperty() {
		return getField().itemsProperty();
	}

	/**
	 * Sets the list of items
	 *
	 * @param value the property values
	 */
	public final void setItems(ObservableList<M> value) {
		itemsProperty().set(value);
	}

	/**
	 * Returns the list of items
	 *
	 * @return the property values
	 */
	public final ObservableList<M> getItems() {
		return itemsProperty().get();
	}

	/**
	 * {@link ITXTreeComboBoxField} auto hide property. True if the dropdown must auto-hide on change
	 *
	 * @return the {@link ITXTreeComboBoxField} autoHide property
	 */
	@Deprecated
	public BooleanProperty autoHideProperty() {
		return getField().autoHideProperty();
	}

	/**
	 * Indicates if the dropdown list has to auto-hide on change
	 *
	 * @param value property value
	 */
	@Deprecated
	public void setAutoHide(boolean value) {
		autoHideProperty().set(value);
	}

	/**
	 * Returns true if the dropdown list has to auto-hide on change
	 *
	 * @return property value
	 */
	@Deprecated
	public boolean isAutoHide() {
		return autoHideProperty().get();
	}

	/**
	 * Gets the {@link ITXTreeComboBoxField} string converter property
	 *
	 * @return the string converter
	 */
	@Override
	public ObjectProperty<StringConverter<M>> converterProperty() {
		// The converter is overridden to forward to the inner combo, so the counter and the
		// dropdown render items with one converter.
		return getField().converterProperty();
	}

	/**
	 * Sets the field string converter
	 *
	 * @param value the new string converter
	 */
	@Override
	public final void setConverter(StringConverter<M> value) {
		converterProperty().set(value);
	}

	/**
	 * Returns the field string converter
	 *
	 * @return the string converter
	 */
	@Override
	public final StringConverter<M> getConverter() {
		return converterProperty().get();
	}

	/**
	 * Gets the {@link ITXTreeComboBoxField} promptTextProperty
	 *
	 * @return the prompt text property
	 */
	public StringProperty promptTextProperty() {
		return getField().promptTextProperty();
	}

	/**
	 * Returns the prompt text.
	 *
	 * @return the actual prompt text
	 */
	public String getPromptText() {
		return promptTextProperty().get();
	}

	/**
	 * Sets the prompt text.
	 *
	 * @param value prompt text value
	 */
	public void setPromptText(String value) {
		promptTextProperty().set(value);
	}

	/**
	 * Gets the value property of {@link ITXTreeComboBoxField}
	 *
	 * @return the checkedValue property
	 */
	@Deprecated
	public ObjectProperty<ObservableList<M>> checkedValueProperty() {
		// This returns the inner combo's checked list, the same property the base field reports as
		// its field value.
		return getField().checkedValueProperty();
	}

	/**
	 * Sets the values property of {@link ITXTreeComboBoxField}
	 *
	 * @param value the field value
	 */
	@Deprecated
	public final void setcheckedValue(ObservableList<M> value) {
		checkedValueProperty().set(value);
	}

	/**
	 * Returns the actual list of values
	 *
	 * @return the actual list of selected item
	 */
	@Deprecated
	public final ObservableList<M> getCheckedValue() {
		return checkedValueProperty().get();
	}

	/**
	 * Gets the {@link ITXTreeComboBoxField} maxVisibleItemsWithoutScroll property
	 *
	 * @return the treeView maxVisibleItemsWithoutScroll property
	 */
	public final IntegerProperty maxVisibleItemsWithoutScrollProperty() {
		return getField().maxVisibleItemsWithoutScrollProperty();
	}

	/**
	 * Sets the number of items visible without scroll in the opened dropdown
	 *
	 * @param value the max number value
	 */
	public final void setMaxVisibleItemsWithoutScroll(int value) {
		maxVisibleItemsWithoutScrollProperty().set(value);
	}

	/**
	 * Returns the actual max number of items visible without scroll
	 *
	 * @return the max items visible without scroll
	 */
	public final int getMaxVisibleItemsWithoutScroll() {
		return maxVisibleItemsWithoutScrollProperty().get();
	}

	/**
	 * Gets the {@link ITXTreeComboBoxField} expandAllToLevel property
	 *
	 * @return the treeView expandAllToLevel property
	 */
	public final IntegerProperty expandAllToLevelProperty() {
		return getField().expandAllToLevelProperty();
	}

	/**
	 * Sets the expand to a desired level.
	 *
	 * @param value the level to expand
	 */
	public final void setExpandAllToLevel(int value) {
		expandAllToLevelProperty().set(value);
	}

	/**
	 * Returns the level expanded item
	 *
	 * @return the level expanded
	 */
	public final int getExpandAllToLevel() {
		return expandAllToLevelProperty().get();
	}

	/**
	 * The required property
	 *
	 * @return the required property
	 */
	public BooleanProperty requiredProperty() {
		// Required, label and label width belong to the base field rather than the combo. The skin
		// reads required and label when deciding whether the label floats.
		return getField().requiredProperty();
	}

	/**
	 * Sets the required state
	 *
	 * @param value true for required
	 */
	public void setRequired(boolean value) {
		requiredProperty().set(value);
	}

	/**
	 * Returns the required state
	 *
	 * @return true for required
	 */
	public boolean isRequired() {
		return requiredProperty().get();
	}

	/**
	 * The label property
	 *
	 * @return the label property
	 */
	public StringProperty labelProperty() {
		return getField().labelProperty();
	}

	/**
	 * Returns the label text
	 *
	 * @return the label text
	 */
	public String getLabel() {
		return labelProperty().get();
	}

	/**
	 * Sets the label text
	 *
	 * @param value the label text value
	 */
	public void setLabel(String value) {
		labelProperty().set(value);
	}

	/**
	 * The label width property
	 *
	 * @return the label width property
	 */
	public DoubleProperty labelWidthProperty() {
		return getField().labelWidthProperty();
	}

	/**
	 * Returns the label width value
	 *
	 * @return the label width value
	 */
	public double getLabelWidth() {
		return labelWidthProperty().get();
	}

	/**
	 * Sets the label width value
	 *
	 * @param value the label width value
	 */
	public void setLabelWidth(double value) {
		labelWidthProperty().set(value);
	}

	/**
	 * Return the field where items available to be selected
	 *
	 * @return the field
	 */
	@Override
	protected Control getSelectableField() {
		// The base field wrapper is what the counter treats as selectable, not the inner combo.
		return getField();
	}

	/**
	 * Return the values property where the selected items are added
	 *
	 * @return the values property
	 */
	@Override
	protected ObjectProperty<ObservableList<M>> selectedItemsProperty() {
		// The counter takes its selected items from the value property. It therefore counts
		// exactly the checked items of the tree combo.
		return valueProperty();
	}

	/**
	 * Return the component wrapped
	 *
	 * @return the component wrapped
	 */
	@Override
	public ITXTreeComboBoxBaseField<M> getField() {
		return itxTreeComboBoxBaseField;
	}

	/**
	 * Return the value property
	 *
	 * @return the value property
	 */
	@Override
	public ObjectProperty<ObservableList<M>> valueProperty() {
		// Value is delegated to the base field, so this component and the wrapped field never hold
		// separate values.
		return getField().valueProperty();
	}

	/**
	 * Sets the items stored
	 *
	 * @param value the list of items
	 */
	@Override
	public final void setValue(ObservableList<M> value) {
		// Setting the value replaces the whole checked list on the base field.
		getField().setValue(value);
	}

	/**
	 * Returns the actual list of items selected
	 *
	 * @return the actual items selected
	 */
	@Override
	public final ObservableList<M> getValue() {
		return getField().getValue();
	}

	/**
	 * Clear selected items
	 */
	@Override
	public void clear() {
		// This empties the checked list in place through the base field. A null value leaves
		// everything unchanged.
		getField().clear();
	}

	/**
	 * Unselect the clicked item from dropdown
	 *
	 * @param event event clicked item
	 * @param item  the clicked item
	 */
	@Override
	public void onMouseClick(MouseEvent event, M item) {
		// Clicking an item in the counter unchecks it in the tree. The mouse event itself is
		// ignored.
		clearCheckedItem(item);
	}

}
