package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import javafx.beans.property.ObjectProperty;
import javafx.util.StringConverter;

/**
 * Interface with the methods to manage the different column types
 *
 */
public interface ITXAbstractTableCell<T> {

    /**
     * Lets column setup give any cell type a StringConverter for converting values to text.
     */
    public ObjectProperty<StringConverter<T>> converterProperty();

    public void setConverter(StringConverter<T> value);

    public StringConverter<T> getConverter();

}
