/*
 * An abstract JavaFX control that shows a selectable field next to a small counter of the selected
 * items, whose value is an observable list of those items. Subclasses supply the field, the
 * converter and the value, while this class holds the settings the skin reads: whether the counter
 * is shown, whether it takes focus, and how wide the popup list of selected items is. The skin
 * watches these properties and rebuilds or resizes the counter when they change. Removing an item
 * through a popup cell edits the value list directly, and the skin's list listener then refreshes
 * the count.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButtonDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

public abstract class SelectedItemsCounter<M, C extends Control>
        extends
            Control
        implements
            ItemCellWithRemoveButtonDelegate<M>, BaseField<C,
                ObservableList<M>> {

    /**
     * ObservableList for items selected in filter list
     */
    @Deprecated // use valueProperty to get or set
    protected abstract ObjectProperty<ObservableList<M>> selectedItemsProperty();

    /**
     * The skin places this node on the left of its stack pane and widens its right margin to make
     * room for the counter button.
     */
    protected abstract Control getSelectableField();

    public abstract ObjectProperty<StringConverter<M>> converterProperty();

    public abstract StringConverter<M> getConverter();

    public abstract void setConverter(StringConverter<M> value);

    private BooleanProperty counterFocusTraversable;

    public BooleanProperty counterFocusTraversableProperty() {

        // Created lazily with a default of true. The skin copies the value to the counter button
        // and follows later changes.
        if (this.counterFocusTraversable == null) {
            this.counterFocusTraversable = new SimpleBooleanProperty(this,
                    "counterFocusTraversable", true);
        }

        return this.counterFocusTraversable;
    }

    public void setCounterFocusTraversable(boolean value) {
        counterFocusTraversableProperty().set(value);
    }

    public boolean isCounterFocusTraversable() {
        return counterFocusTraversableProperty().get();
    }

    @Deprecated
    public boolean getCounterFocusTraversable() {
        return counterFocusTraversableProperty().get();
    }

    @Override
    public void onMouseClick(MouseEvent event, M item) {
        // The skin's list cells pass this control as their delegate, so clicking a cell's remove
        // button edits the value list in place. The skin's list listener then updates the count or
        // the open popup.
        this.getValue().remove(item);
    }

    /**
     * The skin builds the list, popup and button when this becomes true and removes them when it
     * becomes false.
     */
    private final BooleanProperty showSelectedNumberPane = new SimpleBooleanProperty(
            this, "showSelectedNumberPane", true);

    public BooleanProperty showSelectedNumberPaneProperty() {
        return showSelectedNumberPane;
    }

    public void setShowSelectedNumberPane(boolean value) {
        showSelectedNumberPaneProperty().set(value);
    }

    public boolean isShowSelectedNumberPane() {
        return showSelectedNumberPaneProperty().get();
    }

    /** Width mode of the list view when it pops up. */
    private ObjectProperty<WidthModeOfSelectedItemsCounterList> widthModeOfSelectedItemsCounterList;

    public final ObjectProperty<WidthModeOfSelectedItemsCounterList> widthModeOfSelectedItemsCounterListProperty() {
        if (widthModeOfSelectedItemsCounterList == null) {
            // The property is created without a bean or name, and its default is FIELD_WIDTH.
            widthModeOfSelectedItemsCounterList = new SimpleObjectProperty<>(
                    WidthModeOfSelectedItemsCounterList.FIELD_WIDTH);
        }
        return widthModeOfSelectedItemsCounterList;
    }

    public final void setWidthModeOfSelectedItemsCounterList(
            WidthModeOfSelectedItemsCounterList value) {
        this.widthModeOfSelectedItemsCounterListProperty().set(value);
    }

    public final WidthModeOfSelectedItemsCounterList getWidthModeOfSelectedItemsCounterList() {
        // Returns the same default without creating the property when it has not been used yet.
        return this.widthModeOfSelectedItemsCounterList == null
                ? WidthModeOfSelectedItemsCounterList.FIELD_WIDTH
                : this.widthModeOfSelectedItemsCounterListProperty().get();
    }

    private DoubleProperty fixedWidthOfSelectedItemsCounterList;

    public DoubleProperty fixedWidthOfSelectedItemsCounterListProperty() {
        if (this.fixedWidthOfSelectedItemsCounterList == null) {
            // Defaults to 250. The skin switches the width mode to FIXED_WIDTH on any change to
            // this value, so setting a width also changes the mode.
            this.fixedWidthOfSelectedItemsCounterList = new SimpleDoubleProperty(
                    250);
        }
        return this.fixedWidthOfSelectedItemsCounterList;
    }

    public void setFixedWidthOfSelectedItemsCounterList(double width) {
        this.fixedWidthOfSelectedItemsCounterListProperty().set(width);
    }

    public double getFixedWidthOfSelectedItemsCounterList() {
        return this.fixedWidthOfSelectedItemsCounterListProperty().get();
    }

    /**
     * Replaced by fixedWidthOfSelectedItemsCounterListProperty
     * 
     * @return DoubleProperty
     */
    @Deprecated
    public final DoubleProperty widthListViewProperty() {
        return this.fixedWidthOfSelectedItemsCounterListProperty();
    }

    /**
     * Replaced by getFixedWidthOfSelectedItemsCounterList
     * 
     * @return double
     */
    @Deprecated
    public final double getWidthListView() {
        // The fixed value counts only in FIXED_WIDTH mode, and AUTO_WIDTH also falls back to the
        // control width. For example, in FIELD_WIDTH mode with a control 180 wide this returns 180
        // even though the fixed width is 250.
        if (this.getWidthModeOfSelectedItemsCounterList().equals(
                WidthModeOfSelectedItemsCounterList.FIXED_WIDTH)) {
            return this.getFixedWidthOfSelectedItemsCounterList();
        } else {
            return this.getWidth();
        }
    }

    /**
     * Replaced by setFixedWidthOfSelectedItemsCounterList
     */
    @Deprecated
    public final void setWidthListView(double width) {
        this.setFixedWidthOfSelectedItemsCounterList(width);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new SelectedItemsCounterSkin<>(this);
    }

}
