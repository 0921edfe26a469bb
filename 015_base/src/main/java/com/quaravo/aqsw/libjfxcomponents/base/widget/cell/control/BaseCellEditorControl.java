package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

/**
 * Clase base para la creación de Controles de celdas editores. Se encarga del enganche a los listeners de control para que se pueda parar o empezar la edición mediante
 * teclado.
 */
public abstract class BaseCellEditorControl<C extends Control, B> implements CellControl<B> {

   /**
    * El control que se utiliza para editar la celda
    */
   private final C control;
   /**
    * Celda que está editando
    */
   private Cell<B> cell;
   /**
    * Conversor utilizado para convertir el valor al del items
    */
   private ObjectProperty<StringConverter<B>> converter;

   /**
    * Listener que implementa la edicion con las teclas keys
    */
   private final EventHandler<? super KeyEvent> keyPressed = event -> onKeyPressed(event);

   /**
    * Listener que implementa la edicion con las teclas keys
    */
   private final EventHandler<? super KeyEvent> keyReleased = event -> onKeyReleased(event);

   /**
    * Listener que eventos cuando el mouse está entrado sobre la celda
    */
   private final EventHandler<? super MouseEvent> mouseEntered = event -> onMouseEntered(event);

   /**
    * Listener que implementa la edicion con el cambio de foco de celda
    */
   private final ChangeListener<Boolean> focusListener = (observable, oldFocus, newFocus) -> this.onFocusChange(oldFocus, newFocus);

   /**
    * Listener con referencia débil para evitar fugas de memoria.
    */
   private final WeakEventHandler<? super KeyEvent> weakKeyPressed = new WeakEventHandler<>(keyPressed);

   /**
    * Listener con referencia débil para evitar fugas de memoria.
    */
   private final WeakEventHandler<? super KeyEvent> weakKeyReleased = new WeakEventHandler<>(keyReleased);

   /**
    * Listener con referencia débil para evitar fugas de memoria.
    */
   private final WeakEventHandler<? super MouseEvent> weakMouseEntered = new WeakEventHandler<>(mouseEntered);

   /**
    * Listener con referencia débil para evitar fugas de memoria.
    */
   private final WeakChangeListener<Boolean> weakFocusListener = new WeakChangeListener<>(focusListener);


   /**
    * Crea el control y añade los manejadores de eventos.
    */
   public BaseCellEditorControl(Cell<B> cell) {
      super();
      this.cell = cell;
      // createControl() and registerListeners() run here, inside the superclass constructor. This
      // happens before subclass field initializers and constructor bodies, so overrides must not
      // rely on subclass fields set there.
      this.control = createControl();
      registerListeners(control);
   }

   public abstract C createControl();

   /**
    * Método para implementar los eventos de control de teclado.
    * 
    * @param control
    */
   protected void registerListeners(C control) {
      // A subclass whose createControl() returns null gets no listeners, and getControl() returns
      // null.
      if (control == null) {
         return;
      }
      // The setOn... calls replace any handler already set on those properties. The strong lambdas
      // held in the final fields keep their weak wrappers reachable for as long as this object
      // lives.
      control.setOnKeyReleased(weakKeyReleased);
      control.setOnKeyPressed(weakKeyPressed);
      control.setOnMouseEntered(weakMouseEntered);
      control.focusedProperty().addListener(weakFocusListener);
   }

   /**
    * Created on first access with the subclass default, so the property exists even if
    * setConverter is never called.
    */
   public final ObjectProperty<StringConverter<B>> converterProperty() {
      if (converter == null) {
         converter = new SimpleObjectProperty<>(this, "converter", getConverterDefaultValue());
      }
      return converter;
   }

   public void setConverter(StringConverter<B> value) {
      // Passing null restores the default from getConverterDefaultValue() rather than storing
      // null. A subclass whose default is null still ends up with null here.
      converterProperty().set((value != null) ? value : getConverterDefaultValue());
   }

   public final StringConverter<B> getConverter() {
      return converterProperty().get();
   }

   /**
    * Devuelve el string converter por defecto para devolver el valor al item. Se utiliza un objectStringConverter para no tener que implementarlo en cada control.
    * 
    * @return
    */
   protected StringConverter<B> getConverterDefaultValue() {
      return new ObjectStringConverter<>();
   }

   @Override
   public C getControl() {
      return control;
   }

   @Override
   public void setCell(Cell<B> cell) {
      this.cell = cell;
   }

   public Cell<B> getCell() {
      return cell;
   }

   /**
    * Método que procesa el evento de pérdida del foco. Se para la edición si había una edición en curso
    */
   protected void onFocusChange(Boolean oldFocus, Boolean newFocus) {
      // Commits only on a true-to-false focus change, and only while the cell is editing. Gaining
      // focus does nothing.
      if (oldFocus && !newFocus) {
         if (getCell() != null && getCell().isEditing()) {
            getCell().commitEdit(getValue());
         }
      }
   }

   protected void onKeyReleased(KeyEvent event) {
      // Escape is handled on release, while Tab also has a press handler. Enter and Tab releases
      // do nothing here unless a subclass overrides them.
      if (event.getCode() == KeyCode.ESCAPE) {
         onEscapeKeyReleased(event);
      } else if (event.getCode() == KeyCode.ENTER) {
         onEnterKeyReleased(event);
      } else if (KeyCode.TAB.equals(event.getCode())) {
         onTabKeyReleased(event);
      }
   }

   protected void onEscapeKeyReleased(KeyEvent event) {
      if (getCell() != null) {
         getCell().cancelEdit();
         event.consume();
      }
   }

   protected void onEnterKeyReleased(KeyEvent event) {
      // to implement in subclass
   }

   protected void onTabKeyReleased(KeyEvent event) {
      // to implement in subclass
   }

   protected void onKeyPressed(KeyEvent event) {
      // Tab press commits the current control value through onTabKeyPressed. Enter and Escape
      // presses are hooks that do nothing here.
      if (KeyCode.TAB.equals(event.getCode())) {
         onTabKeyPressed(event);
      } else if (event.getCode() == KeyCode.ENTER) {
         onEnterKeyPressed(event);
      } else if (event.getCode() == KeyCode.ESCAPE) {
         onEscapeKeyPressed(event);
      }
   }

   protected void onTabKeyPressed(KeyEvent event) {
      // Se guarda el valor al puslar TAB
      Cell<B> cell = getCell();
      // With no cell attached, the value is not committed.
      if (cell != null) {
         cell.commitEdit(getValue());
      }
   }

   protected void onEnterKeyPressed(KeyEvent event) {
      // to implement in subclass
   }

   protected void onEscapeKeyPressed(KeyEvent event) {
      // to implement in subclass
   }

   protected void onMouseEntered(MouseEvent event) {
      // to implement in subclass
   }

   /**
    * Calls getControl(), so it does nothing when the control is null.
    */
   public void dispose() {
      if (getControl() != null) {
         getControl().removeEventHandler(KeyEvent.KEY_PRESSED, weakKeyPressed);
         getControl().removeEventHandler(KeyEvent.KEY_RELEASED, weakKeyReleased);
         getControl().removeEventHandler(javafx.scene.input.MouseEvent.MOUSE_ENTERED, weakMouseEntered);
         if (getControl().getOnKeyPressed() == weakKeyPressed) {
            getControl().setOnKeyPressed(null);
         }
         if (getControl().getOnKeyReleased() == weakKeyReleased) {
            getControl().setOnKeyReleased(null);
         }
         if (getControl().getOnMouseEntered() == weakMouseEntered) {
            getControl().setOnMouseEntered(null);
         }
         getControl().focusedProperty().removeListener(weakFocusListener);
      }
   }
}
