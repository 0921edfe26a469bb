package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.config;

import java.util.function.BiPredicate;

import javafx.scene.Node;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Shared settings for a cell editor. Every field except showGraphicOnEditing starts as null, and
 * each one can be set either through a fluent method or through its plain setter.
 */
public class BaseCellEditorConfig<S,T> {

   /**
    * Indica si un item de la tabla es editable. En caso de no ser editable se queda dibujando un campo sin editar.
    */
   private BiPredicate<S, T> isItemEditable;
   /**
    * Indica si un item de la tabla es diferente. Se utiliza para el estado de la celda.
    */
   private BiPredicate<T, T> isItemChanged;

   /**
    * Objeto que se utilizará para pintar los items en modo edición que si tiene valor se mostrará en la celda.
    */
   private Callback<T, Node> graphicCallback;

   /**
    * Convierte de un tipo de item a un String. Este conversor solo se utiliza para que se muestre el valor al empezar la estición de una celda.
    */
   private StringConverter<T> converter;

   /**
    * Indica si se muestra el gráfico cuando se empieza a editar la celda. <br>
    * Por defecto está deshabilitado.
    */
   private boolean showGraphicOnEditing = Boolean.FALSE;

   public BaseCellEditorConfig() {
      super();
   }

   /**
    * The converter given here is the same one that converter(...) and setConverter(...) can later
    * replace.
    */
   public BaseCellEditorConfig(StringConverter<T> converter) {
      super();
      this.converter = converter;
   }

   /**
    * Despite the "is" prefix, this stores the predicate and returns this, so calls can be chained.
    */
   public BaseCellEditorConfig<S,T> isItemEditable(BiPredicate<S, T> isItemEditable) {
      this.isItemEditable = isItemEditable;
      return this;
   }

   /**
    * Stores the predicate that compares two T values and returns this for chaining.
    */
   public BaseCellEditorConfig<S,T> isItemChanged(BiPredicate<T, T> isItemChanged) {
      this.isItemChanged = isItemChanged;
      return this;
   }

   /**
    * Stores the callback that turns a value into a Node and returns this. Whether it is used while
    * editing also depends on showGraphicOnEditing.
    */
   public BaseCellEditorConfig<S,T> graphicCallback(Callback<T, Node> graphicCallback) {
      this.graphicCallback = graphicCallback;
      return this;
   }

   /**
    * Same effect as setConverter, but returns this so it can be chained after the constructor.
    */
   public BaseCellEditorConfig<S,T> converter(StringConverter<T> converter) {
      this.converter = converter;
      return this;
   }

   public BiPredicate<S, T> getIsItemEditable() {
      return isItemEditable;
   }

   public void setIsItemEditable(BiPredicate<S, T> isItemEditable) {
      this.isItemEditable = isItemEditable;
   }

   public BiPredicate<T, T> getIsItemChanged() {
      return isItemChanged;
   }

   public void setIsItemChanged(BiPredicate<T, T> isItemChanged) {
      this.isItemChanged = isItemChanged;
   }

   public Callback<T, Node> getGraphicCallback() {
      return this.graphicCallback;
   }

   public void setGraphicCallback(Callback<T, Node> graphicCallback) {
      this.graphicCallback = graphicCallback;
   }

   public StringConverter<T> getConverter() {
      return converter;
   }

   public void setConverter(StringConverter<T> converter) {
      this.converter = converter;
   }

   /**
    * False unless set; the Boolean.FALSE initializer unboxes to false.
    */
   public boolean isShowGraphicOnEditing() {
      return showGraphicOnEditing;
   }

   public void setShowGraphicOnEditing(boolean showGraphicOnEditing) {
      this.showGraphicOnEditing = showGraphicOnEditing;
   }
}
