/*
 * Wraps an ITXComboBox as a field whose value is either one selected item of type M or, in multi
 * mode, a list of checked items. Most members forward to the inner combo box. The wrapper adds its
 * own editable property, to which the inner combo box's editable flag is bound, and an emptiness
 * binding that is cached until multi mode changes. The constructor registers value extractors, so
 * validators read the checked list or the single value according to the current mode.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ITXComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;

import java.util.Collections;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXComboBoxField<M> extends ITXBaseField<ITXComboBox<M>, M> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXComboBoxField.class);

    /**
     * Cached emptiness binding; it is reset to null whenever multi mode changes, so the next
     * isEmpty call rebuilds it for the new mode.
     */
    private BooleanBinding emptyComboBox;
    private Callback<Object,Node> callBackGraphicItems;
    /**
     * Created lazily by editableProperty and starts false.
     */
    private BooleanProperty editable;

    public ITXComboBoxField() {
        this(false);
    }

    public ITXComboBoxField(boolean multiComboBox) {
        // The extractors query isMultiComboBox each time they run, so they follow the multi flag
        // even though it is set after they are registered.
        setComboValuePropertyToValidator();
        multiComboBoxProperty().set(multiComboBox);
        // Combo fields start without the remove button, and ITXComboBoxFieldSkin also supplies no
        // remove-button pane.
        setRemoveButton(false);
    }

    @Override
    protected ITXComboBox<M> createField() {
        field = new ITXComboBox<>();
        // One-way binding, so editability is controlled only through this wrapper's
        // editableProperty; setting the inner combo box's editable flag directly fails while it is
        // bound.
        field.editableProperty().bind(editableProperty());
        // Dropping the cached binding makes isEmpty pick the checked-list test or the null-value
        // test that matches the new mode.
        multiComboBoxProperty().addListener(e -> emptyComboBox = null);

        return field;
    }

    // Validators read the checked items in multi mode and the selected value otherwise
    protected void setComboValuePropertyToValidator() {
        // The predicate matches any ITXComboBoxField instance, subclasses included, and the raw
        // cast lets one extractor serve every element type.
        ValueExtractor.addObservableValueExtractor(candidate -> candidate instanceof ITXComboBoxField, given -> {
            ITXComboBoxField combo = (ITXComboBoxField) given;
            return combo.isMultiComboBox() ? combo.checkedItemsProperty() : combo.valueProperty();
        });
        ValueExtractor.addValueExtractor(candidate -> candidate instanceof ITXComboBoxField, given -> {
            ITXComboBoxField combo = (ITXComboBoxField) given;
            return combo.isMultiComboBox() ? combo.getCheckedItems() : combo.getValue();
        });
    }

    // Registered again right before each validator, ahead of any catch-all extractor
    @Override
    protected void setValuePropertyToValidator() {
        setComboValuePropertyToValidator();
    }

    @Override
    protected Property<M> getFieldValueProperty() {
        return field.valueProperty();
    }

    @Override
    public void clear() {
        if (field != null) {
            // The single value is always reset, but the checked list is cleared only in multi
            // mode, so in single mode any checked items stay.
            field.setValue(null);
            if (isMultiComboBox()) {
                field.clearCheckedItems();
            }
        }
    }

    @Override
    public BooleanBinding isEmpty() {
        if (field != null) {
            if (emptyComboBox == null) {
                if (isMultiComboBox()) {
                    // Compares the checked list with an empty list by equality, so a list holding
                    // two items reads as non-empty and one emptied by clearCheckedItems reads as
                    // empty.
                    emptyComboBox = checkedItemsProperty().isEqualTo(Collections.emptyList());
                }
                else {
                    // In single mode the field is empty exactly when no value is selected.
                    emptyComboBox = field.valueProperty().isNull();
                }
            }
            return emptyComboBox;
        }
        // Null until the inner combo box exists.
        return null;
    }

    public void show() {
        field.show();
    }

    public void hide() {
        field.hide();
    }

    public ObservableMap<M, ObservableValue<Boolean>> getStatusItems() {
        // Map keyed by item whose values are each item's observable checked flag, taken from the
        // inner combo box.
        return getField().getStatusItems();
    }

    public ObservableValue<Boolean> isChecked(int index) {
        return getField().isChecked(index);
    }

    public ObservableValue<Boolean> isChecked(M item) {
        return getField().isChecked(item);
    }

    public void clearCheckedItem(int index) {
        // Index overloads look up the item in the current items list first, so an index outside
        // that list throws from get before the combo box is touched.
        clearCheckedItem(getItems().get(index));
    }

    public void clearCheckedItem(M item) {
        getField().clearCheckedItem(item);
    }

    public void checkItem(int index) {
        checkItem(getItems().get(index));
    }

    public void checkItem(M item) {
        getField().checkItem(item);
    }

    public void clearCheckedItems() {
        getField().clearCheckedItems();
    }

    public void checkAllItems() {
        getField().checkAllItems();
    }

    public void setGraphicItems(Callback<M, Node> callBackGraphicById) {
        getField().setGraphicItems(callBackGraphicById);
    }

    public Callback<M, Node> getGraphicItemCallback() {
        return getField().getGraphicItemCallback();
    }

    public ObjectProperty<ObservableList<M>> checkedItemsProperty() {
        return getField().checkedItemsProperty();
    }

    public void setCheckedItems(ObservableList<M> value) {
        getField().setCheckedItems(value);
    }

    public ObservableList<M> getCheckedItems() {
        return getField().getCheckedItems();
    }

    public StringProperty promptTextProperty() {
        return field.promptTextProperty();
    }

    public void setPromptText(String value) {
        field.setPromptText(value);
    }

    public String getPromptText() {
        return field.getPromptText();
    }

    public BooleanProperty editableProperty() {
        if (editable == null) {
            // The anonymous subclass mirrors every change of this flag onto the wrapper's own
            // editable pseudo-class, so CSS can style the whole field and not only the inner combo
            // box.
            editable = new SimpleBooleanProperty(this, "editable", false) {
                @Override
                protected void invalidated() {
                    pseudoClassStateChanged(PseudoClass.getPseudoClass("editable"), get());
                }
            };
        }
        return editable;
    }

    public void setEditable(boolean value) {
        editableProperty().set(value);
    }

    public boolean isEditable() {
        return editableProperty().get();
    }

    public ObjectProperty<ObservableList<M>> itemsProperty() {
        return getField().itemsProperty();
    }

    public void setItems(ObservableList<M> value) {
        itemsProperty().set(value);
    }

    public ObservableList<M> getItems() {
        return itemsProperty().get();
    }

    public BooleanProperty multiComboBoxProperty() {
        return getField().multiComboBoxProperty();
    }

    public void setMultiComboBox(boolean value) {
        multiComboBoxProperty().set(value);
    }

    public boolean isMultiComboBox() {
        return multiComboBoxProperty().get();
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

    public BooleanProperty autoHideProperty() {
        return getField().autoHideProperty();
    }

    public void setAutoHide(boolean value) {
        autoHideProperty().set(value);
    }

    public boolean isAutoHide() {
        return autoHideProperty().get();
    }

    public final IntegerProperty maxVisibleItemsWithoutScrollProperty() { return getField().maxVisibleItemsWithoutScrollProperty(); }

    public final void setMaxVisibleItemsWithoutScroll(int value) {
        maxVisibleItemsWithoutScrollProperty().set(value);
    }

    public final int getMaxVisibleItemsWithoutScroll() {
        return maxVisibleItemsWithoutScrollProperty().get();
    }

    public final ObjectProperty<ListCell<M>> buttonCellProperty() {
        // The button cell and cell factory go through the combo box's itx-prefixed properties, not
        // the standard ComboBox ones.
        return getField().itxButtonCellProperty();
    }

    public final void setButtonCell(ListCell<M> buttonCell) {
        getField().setItxButtonCell(buttonCell);
    }

    public final ListCell<M> getButtonCell() {
        return getField().getItxButtonCell();
    }

    public final ObjectProperty<Callback<ListView<M>, ListCell<M>>> cellFactoryProperty() {
        return getField().itxCellFactoryProperty();
    }

    public final void setCellFactory(Callback<ListView<M>,ListCell<M>> cellFactory) {
        getField().setItxCellFactory(cellFactory);
    }

    public final Callback<ListView<M>, ListCell<M>> getCellFactory() {
        return getField().getItxCellFactory();
    }

    public ObjectProperty<StringConverter<M>> converterProperty() { return getField().converterProperty(); }

    public final void setConverter(StringConverter<M> value) { converterProperty().set(value); }

    public final StringConverter<M> getConverter() { return converterProperty().get(); }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXComboBoxFieldSkin<>(this);
    }
}
