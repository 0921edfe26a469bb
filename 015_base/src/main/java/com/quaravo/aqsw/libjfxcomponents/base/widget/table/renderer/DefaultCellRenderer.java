package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;

/**
 * Renders the property value as text through an ObjectStringConverter.
 */
@Deprecated
public class DefaultCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private ObjectStringConverter<M> stringConverter = null;

    public DefaultCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected ObjectStringConverter<M> getConverter() {
        // Built on first use, so an overridden buildConverter supplies the converter.
        if (stringConverter == null) {
            stringConverter = buildConverter();
        }

        return stringConverter;
    }

    /*
     * Allows to add your own <Object, String> converter. See ObjectStringConverter.
     */
    protected ObjectStringConverter<M> buildConverter() {
        return new ObjectStringConverter<>();
    }

    @Override
    public ObservableValue<M> call(final TableColumn.CellDataFeatures<T, M> param) {
        final ObservableValue<M> value = super.call(param);

        // A null holder or a null value is passed through without conversion.
        final M val = value != null ? value.getValue() : null;

        if (val != null) {
            return convertValue(val);
        }

        return value;
    }

    /**
     * Converts the value of the cell properties (property value factory)
     *
     * @param value the value of the cell
     * @return ObservableValue with the converted text of the cell
     */
    protected ObservableValue<M> convertValue(final M value) {
        final String text = getConverter().toString(value);
        // Unchecked cast: the holder carries a String whatever M is.
        return (ObservableValue<M>) new SimpleStringProperty(text);
    }

}
