/*
 * Column value factory that resolves dotted paths such as a.b.c by walking from the row bean
 * through each nested value, and hands plain names to the standard PropertyValueFactory lookup.
 * The path is split once in the constructor and followed on each call.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CellValueFactory that supports nested properties.
 *
 * @param <T> The bean type of each item in the TableView.
 * @param <M> The property type inside the bean.
 */
public class PropertyCellValueFactory<T, M> extends PropertyValueFactory<T, M> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyCellValueFactory.class);

    private boolean nestedProperty = false;

    private final String[] attributes;

    /**
     * @param property The name of the property with an optional bean property path.
     * @see PropertyValueFactory
     */
    public PropertyCellValueFactory(String property) {
        super(property);
        // A null property gives null attributes and a non-nested factory.
        this.attributes = property != null ? property.split("\\.") : null;
        this.nestedProperty = attributes != null && attributes.length > 1;
    }

    @Override
    public ObservableValue<M> call(TableColumn.CellDataFeatures<T, M> param) {
        if (this.isNestedProperty()) {
            try {
                int size = attributes.length;
                Property<?> findedProperty = PropertyUtils.findProperty(param.getValue(), attributes[0]);
                Property<?> result = null;
                for (int i = 1; i < size; i++) {
                    // First search for property
                    result = PropertyUtils.findProperty(findedProperty.getValue(), attributes[i]);
                    if (result == null) {
                        // Falls back to a plain getter when the segment is not found as a JavaFX
                        // property.
                        result = PropertyUtils.findGetterValue(findedProperty.getValue(), attributes[i]);
                    }

                    // With "address.city", i=1 is the last step, so findedProperty stays on
                    // address and result holds city.
                    if (i < size - 1) {
                        findedProperty = result;
                    }
                }
                if (result == null) {
                    return null;
                }
                M value = (M) result.getValue();
                // The wrapper holds a snapshot; later nested changes show only when call runs
                // again.
                return new ReadOnlyObjectWrapper<>(value);
            } catch (Exception ex) {
                // Any exception along the path is logged and yields an empty cell.
                LOGGER.warn("Impossible to retrieve the value of property: " + this.getProperty());
                return null;
            }
        } else {
            return super.call(param);
        }
    }

    public boolean isNestedProperty() {
        return nestedProperty;
    }

    /**
     * Forcing true for a name without dots makes call return null, since the loop never runs.
     */
    public void setNestedProperty(boolean nestedProperty) {
        this.nestedProperty = nestedProperty;
    }

}
