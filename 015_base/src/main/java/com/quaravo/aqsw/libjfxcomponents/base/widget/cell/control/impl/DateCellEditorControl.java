package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.LocalDateConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePicker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;
import javafx.scene.control.Cell;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A date picker editor. Values of type T are turned into LocalDate for the picker and back again
 * through localDateConverter.
 */
public class DateCellEditorControl<T> extends BaseCellEditorControl<ITXDatePicker, T> {

   private static final Logger LOGGER = LoggerFactory.getLogger(DateCellEditorControl.class);

   private LocalDateConverter<T> localDateConverter;
   /**
    * These are assigned inside registerListeners, which runs from the superclass constructor.
    * Adding an initializer to these fields would overwrite those values afterwards.
    */
   private WeakEventHandler<? super KeyEvent> weakEditorKeyPressed;
   private WeakEventHandler<? super KeyEvent> weakEditorKeyReleased;
   private WeakChangeListener<Skin<?>> weakSkinListener;

   public DateCellEditorControl(Cell<T> cell) {
      super(cell);
      // Conversor por defecto para el widget ITXDatePicker
      this.localDateConverter = new LocalDateConverter<T>() {

         // Whether the last item shown was text, so the picked date goes back as text too.
         private boolean textItems;

         @Override
         public LocalDate toLocalDate(T obj) {
            if (obj != null) {
               textItems = obj instanceof String;
            }
            if (obj == null || obj instanceof LocalDate) {
               return (LocalDate) obj;
            } else if (TemporalAccessor.class.isAssignableFrom(obj.getClass())) {
               // Any other TemporalAccessor goes through LocalDate.from, which throws
               // DateTimeException if the value has no full date, for example a LocalTime.
               return LocalDate.from((TemporalAccessor) obj);
            } else {
               try {
                  // Any other value is parsed from toString() as a two-digit day, two-digit month
                  // and four-digit year separated by slashes. Text that does not parse gives null,
                  // which leaves the picker empty.
                  return LocalDate.parse(obj.toString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
               } catch (DateTimeParseException e) {
                  // La celda no fue capaz de convertir el valor a local date
                  return null;
               }
            }
         }

         @SuppressWarnings("unchecked")
         @Override
         public T fromLocalDate(LocalDate obj) {
            // Text items get the date back in the pattern they are read with. Any other T gets
            // the LocalDate itself, which is only right when T is LocalDate.
            return (T) (textItems && obj != null ? obj.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) : obj);
         }
      };
   }

   /**
    * Constructor para pasar un converter personalizado para el tratamiento de la fecha.
    * 
    * @param cell
    * @param localDateConverter
    */
   public DateCellEditorControl(Cell<T> cell, LocalDateConverter<T> localDateConverter) {
      super(cell);
      // This replaces the default converter built in the other constructor.
      this.localDateConverter = localDateConverter;
   }

   /**
    * Enter press commits the same way as Tab press.
    */
   @Override
   protected void onEnterKeyPressed(KeyEvent event) {
      // El texto escrito pasa a ser el valor del datePicker y se hace el mismo tratamiento que el onTabKeyPressed
      getControl().commitValue();
      onTabKeyPressed(event);
   }

   /**
    * Crea el datePicker de la celda
    */
   @Override
   public ITXDatePicker createControl() {
      return new ITXDatePicker();
   }

   /**
    * Se implementan los eventos del control
    */
   @Override
   protected void registerListeners(ITXDatePicker control) {
      super.registerListeners(control);
      TextField editor = control.getEditor();
      // The editor TextField gets its own key handlers, separate from those on the picker.
      control.skinProperty().addListener(skinListener());
      editor.setOnKeyReleased(editorKeyReleased());
      editor.setOnKeyPressed(editorKeyPressed());
   }

   protected TextField getEditor() {
      return getControl() != null ? getControl().getEditor() : null;
   }

   /**
    * Returning null means the string converter stays null, even after setConverter(null).
    */
   @Override
   protected StringConverter<T> getConverterDefaultValue() {
      // El control de Cell Date maneja fechas, su conversión es a través del localDateConverter.
      return null;
   }

   public LocalDateConverter<T> getLocalDateConverter() {
      return localDateConverter;
   }

   public void setLocalDateConverter(LocalDateConverter<T> localDateConverter) {
      this.localDateConverter = localDateConverter;
   }

   @Override
   public void setValue(T item) {
      // The item is converted before it reaches the picker, so a null LocalDate from the converter
      // shows an empty field.
      getControl().setValue(localDateConverter.toLocalDate(item));
   }

   @Override
   public T getValue() {
      return localDateConverter.fromLocalDate(getControl().getValue());
   }

   @Override
   public void requestFocus() {
      // Selecting all before focusing means the first keystroke replaces the whole date.
      getEditor().selectAll();
      getControl().requestFocus();
   }

   @Override
   protected void onFocusChange(Boolean oldFocus, Boolean newFocus) {
      Cell<T> cell = getCell();
      if (oldFocus && !newFocus) {
         if (cell != null && cell.isEditing()) {
            cell.commitEdit(getValue());
            // After committing, focus goes back to the table so keyboard navigation continues
            // there.
            if (cell instanceof ITXCell) {
               // Se devuelve el foco a la tabla
               ((ITXCell<?, ?, ?>) cell).getTable().requestFocus();
            }
         }
      }
   }

   @Override
   protected void onMouseEntered(MouseEvent event) {
      super.onMouseEntered(event);

      // Al entrar el mouse sobre la fecha se selecciona todo para que si se escribe se sustituya el campo entero.
      getEditor().selectAll();
      // Una ve que ha pasado por aqui se quita el listener a los dos objetos porque ya no son necesarios
      getControl().setOnMouseEntered(null);
      // Runs once: it removes both the mouse handler and the editor's first-key handler, so later
      // typing is no longer reset.
      getEditor().setOnKeyReleased(null);
   }

   /**
    * Este editor prepara el editor para el evento onkeyReleased.
    * 
    * Se resetea el editor y se quita el listener para que no vuelva a definir el editor cuando acabe de escribir la fecha.
    * 
    * @return EventHandler<? super KeyEvent>
    */
   private final EventHandler<? super KeyEvent> editorKeyReleased() {
      EventHandler<? super KeyEvent> editorKeyReleased = ev -> {

         TextField editor = getEditor();
         // Only the first key release after opening gets here. A digit replaces the whole text
         // with that digit alone; for example, typing 3 leaves "3" with the caret at position 1.
         if (ev.getCode().isDigitKey()) {
            // Si se escriben números se reemplazan los valores que tuviera el campo
            editor.setText(ev.getText());
            editor.positionCaret(ev.getText().length());
         } else {
            // Se selecciona todo el texto.
            editor.selectAll();
         }
         // No se vuelve a necesitar el evento.
         editor.setOnKeyReleased(null);
         // Both one-shot handlers are removed together, whichever of them fired first.
         getControl().setOnMouseEntered(null);
      };
      weakEditorKeyReleased = new WeakEventHandler<>(editorKeyReleased);
      return editorKeyReleased;
   }

   private final EventHandler<? super KeyEvent> editorKeyPressed() {
      EventHandler<? super KeyEvent> editorKeyPressed = ev -> {
         Cell<T> cell = getCell();
         // Tab is only handled while the popup is closed, so Tab inside an open calendar is left
         // to the picker.
         if (KeyCode.TAB.equals(ev.getCode()) && !getControl().isShowing() && cell != null) {
            try {
               String currentEditorValue = getEditor().getText();
               // The text typed in the editor goes through getConverter() when one is set;
               // otherwise through the picker's converter and localDateConverter.
               StringConverter<T> converter = getConverter();
               T newValue = converter != null ? converter.fromString(currentEditorValue)
                     : localDateConverter.fromLocalDate(getControl().getConverter().fromString(currentEditorValue));
               cell.commitEdit(newValue);
               // Re-firing the Tab event at the table lets the table handle it after the commit.
               if (cell instanceof ITXCell) {
                  // El evento se lo lanza a la tabla
                  Event.fireEvent(((ITXCell<?, ?, ?>) cell).getTable(), ev);
               }
            } catch (Exception e) {
               // Any exception thrown during conversion or commit cancels the edit instead of
               // committing a partial value.
               LOGGER.warn("No se ha podido convertir la fecha. Se cancela la edición", e);
               cell.cancelEdit();
            }
         }
      };
      weakEditorKeyPressed = new WeakEventHandler<>(editorKeyPressed);
      return editorKeyPressed;
   }

   private final ChangeListener<Skin<?>> skinListener() {
      ChangeListener<Skin<?>> skinListener = (obsSkin, oldSkin, newSkin) -> {

      };
      weakSkinListener = new WeakChangeListener<>(skinListener);
      return weakSkinListener;
   }

   @Override
   public void dispose() {
      super.dispose();
      if (getControl() != null) {
         getControl().skinProperty().removeListener(weakSkinListener);
         if (getEditor() != null) {
            getEditor().setOnKeyPressed(null);
            getEditor().setOnKeyReleased(null);
         }
      }
   }

}
