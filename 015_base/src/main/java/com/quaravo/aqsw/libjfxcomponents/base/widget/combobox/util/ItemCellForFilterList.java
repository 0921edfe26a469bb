package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.StringConverter;

public class ItemCellForFilterList<M> extends ListCell<M> {
  
    /**
     * StringConverter used to transform items into strings
     **/
    private ObjectProperty<StringConverter<M>> stringConverter;
  
    
    /**
     * Only attaches the cell to a list view and builds its skin; no converter is set, so items
     * render with toString.
     */
    public ItemCellForFilterList(ListView<M> listView) {
      updateListView(listView);
      setSkin(createDefaultSkin());
    }
    
    public ItemCellForFilterList(StringConverter<M> stringConverter) {
      setStringConverter(stringConverter);
    }
  
    /** {@inheritDoc} */
    @Override 
    public void updateItem(final M item, final boolean empty) {
      super.updateItem(item, empty);

      // A null item clears the text. Otherwise a set converter takes precedence over toString.
      if (null == item) {
        setText(null);
      } else {
        String text = "";
        if (getStringConverter() != null) {
          text = getStringConverter().toString(item);
        } else {
          text = item.toString();
        }
        setText(text);
      }
    }
    
    /**
     * Gets the StringConverter property of this cell, creating it if needed.
     * @return the StringConverter property.
     */
    public final ObjectProperty<StringConverter<M>> stringConverterProperty() {
      // Created lazily, so cells never given a converter allocate no property, and the getters
      // never see a null property.
      if (stringConverter == null) {
        stringConverter = new SimpleObjectProperty<StringConverter<M>>();
      }
      return stringConverter;
    }
    /**
     * Sets the given StringConverter onto this cell.
     * @param value StringConverter to set
     */
    public final void setStringConverter(StringConverter<M> value) {
      stringConverterProperty().set(value);
    }
    /**
     * Gets the current StringConverter.
     * @return  the current StringConverter.
     */
    public final StringConverter<M> getStringConverter() { 
      return stringConverterProperty().get();
    }

}
