/*
 * Edits a cell through an ITXComboBox. The base class builds the combo and wires the shared key,
 * mouse and focus handlers; this subclass moves the value in and out of the combo and commits it
 * when Enter or Tab is released. A converter set on this control, or taken from an
 * ITXAbstractTableCell when the cell is set, is forwarded to the combo. The items, multi-selection
 * and field search settings are the combo's own properties, exposed directly.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ITXComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

public class ComboBoxCellEditorControl<M> extends BaseCellEditorControl<ITXComboBox<M>, M> {

   public ComboBoxCellEditorControl(Cell<M> cell) {
      super(cell);
   }

   
   @Override
   public ITXComboBox<M> createControl() {
      return new ITXComboBox<>();
   }

   @Override
   protected void registerListeners(ITXComboBox<M> control) {
      super.registerListeners(control);
      // This runs from the base constructor, so converterProperty() is created here with the
      // default ObjectStringConverter. The listener only forwards later changes, so the combo
      // keeps its own converter until setConverter changes the value.
      converterProperty().addListener((ChangeListener<? super StringConverter<M>>) (observable, oldValue, newValue) -> {
         getControl().setConverter(newValue);
      });
   }

   /**
    * Se añade el converter de la cell.
    */
   @Override
   public void setCell(Cell<M> cell) {
      super.setCell(cell);
      if (cell instanceof ITXAbstractTableCell) {
         // A null converter from the cell becomes the default ObjectStringConverter in
         // setConverter, and the listener above then pushes that to the combo.
         setConverter(((ITXAbstractTableCell<M>) cell).getConverter());
      }
   }
   
   @Override
   protected void onEnterKeyReleased(KeyEvent event) {
      // Requires a cell to be set; the item the combo holds at this moment becomes the committed
      // value.
      getCell().commitEdit(getValue());
    
   }
   
   @Override
   protected void onTabKeyReleased(KeyEvent event) {
      getCell().commitEdit(getValue());
      
   }
   
   @Override
   public void setValue(M value) {
      getControl().setValue(value);
   }
   
   @Override
   public M getValue() {
      return getControl().getValue();
   }
   
   @Override
   public void requestFocus() {
      getControl().requestFocus();
      
   }

   /**
    * Setting a new list here replaces the combo's choices directly, with no copy kept by this
    * control.
    */
   public ObjectProperty<ObservableList<M>> itemsProperty() {
      return getControl().itemsProperty();
   }

   public ObservableList<M> getItems() {
      return itemsProperty().get();
   }

   public void setItems(ObservableList<M> items) {
      itemsProperty().set(items);
   }
   
   public BooleanProperty multiComboBoxProperty() {
      return getControl().multiComboBoxProperty();
   }
   
   public boolean isMultiComboBox() {
      return multiComboBoxProperty().get();
   }
   
   public void setMultiComboBox(boolean multiComboBox) {
      multiComboBoxProperty().set(multiComboBox);
   }
   
   public BooleanProperty fieldSearchProperty() {
      return getControl().fieldSearchProperty();
   }
   
   public void setFieldSearch(boolean fieldSearch) {
      fieldSearchProperty().set(fieldSearch);
   }
   
   public boolean isFieldSearch() {
      return fieldSearchProperty().get();
   }
}
