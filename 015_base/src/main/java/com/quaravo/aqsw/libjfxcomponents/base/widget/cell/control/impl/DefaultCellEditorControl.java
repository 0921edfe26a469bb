/*
 * Edits a cell as plain text in a TextField, turning the item into text and back through the
 * control's converter, which defaults to DefaultStringConverter. Enter fires the field's action,
 * which commits the parsed text to the cell. Tab press and Escape release are handled by the base
 * class.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;

import javafx.scene.control.Cell;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

public class DefaultCellEditorControl<T> extends BaseCellEditorControl<TextField, T> {

   public DefaultCellEditorControl(Cell<T> cell) {
      super(cell);
   }

   /**
    * Crea un textField sencillo
    */
   @Override
   public TextField createControl() {
      return new TextField();
   }

   /**
    * Se prepara el control para que se pueda guardar con el enter y se consume el evento.
    */
   @Override
   protected void registerListeners(TextField control) {
      super.registerListeners(control);
      if (control != null) {
         // The action event is consumed even when there is no cell, so Enter stops here.
         control.setOnAction(event -> {
            if (getCell() != null) {
               getCell().commitEdit(getValue());
            }
            event.consume();
         });
      }
   }

   @Override
   protected StringConverter<T> getConverterDefaultValue() {
      // This is an unchecked cast, since DefaultStringConverter works on String, so with this
      // default T is in effect String.
      return (StringConverter<T>) new DefaultStringConverter();
   }

   @Override
   public void setValue(T item) {
      getControl().setText(getConverter().toString(item));
   }

   @Override
   public T getValue() {
      return getConverter().fromString(getControl().getText());
   }

   @Override
   public void requestFocus() {
      // Selecting all first means that typing replaces the whole value.
      getControl().selectAll();
      getControl().requestFocus();
   }

}
