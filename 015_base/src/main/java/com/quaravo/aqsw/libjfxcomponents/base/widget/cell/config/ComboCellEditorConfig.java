/*
 * Extends the base cell editor settings with two combo-box switches, text search and
 * multi-selection, both off until set. The combo fluent setters return this instance typed as the
 * combo config, but the inherited fluent ones return the base type. So in a chain, the combo
 * setters must come before the inherited ones.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.config;

import javafx.util.StringConverter;

public class ComboCellEditorConfig<S,T> extends BaseCellEditorConfig<S,T> {
   
   /**
    * Activa la funcionalidad de búsqueda por el campo de texto.
    */
   private boolean fieldSearch = Boolean.FALSE;
   /**
    * Ofrece una lista de elementos multiselección
    */
   private boolean multiComboBox= Boolean.FALSE;
   
   public ComboCellEditorConfig() { 
      super();
   }
   public ComboCellEditorConfig(StringConverter<T> converter) {
      super(converter);
   }

   public ComboCellEditorConfig<S,T> fieldSearch(boolean value) {
      this.fieldSearch = value;
      return this;
   }

   public ComboCellEditorConfig<S,T> multiComboBox(boolean value) {
      this.multiComboBox = value;
      return this;
   }
   public boolean isFieldSearch() {
      return fieldSearch;
   }

   public void setFieldSearch(boolean fieldSearch) {
      this.fieldSearch = fieldSearch;
   }

   public boolean isMultiComboBox() {
      return multiComboBox;
   }

   public void setMultiComboBox(boolean multiComboBox) {
      this.multiComboBox = multiComboBox;
   }

}
