/*
 * Extends PropertyValueFactory to follow dotted property paths such as "address.city" through
 * nested beans. Single names go to the standard lookup, and nested ones are resolved step by step
 * with PropertyUtils.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class PropertyCellRenderer<T, M> extends PropertyValueFactory<T, M> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyCellRenderer.class);

    private boolean nestedProperty = false;
    private final String[] attributes;

    public PropertyCellRenderer(final String property) {
        super(property);
        // "address.city" splits into two segments and counts as nested; "name" gives one segment
        // and is not nested.
        attributes = property != null ? property.split("\\.") : null;
        nestedProperty = attributes != null && attributes.length > 1;
    }

    @Override
    public ObservableValue<M> call(final TableColumn.CellDataFeatures<T, M> param) {

        if (isNestedProperty()) {

            // Search on bean
            try {

                final int size = attributes.length;

                // Find the path of the properties to assign it to the last inner property
                Property<?> findedProperty = PropertyUtils.findProperty(param.getValue(), attributes[0]);
                Property<?> result = null;

                // For "a.b.c" the loop looks up b on the value of a and makes it the new base,
                // then looks up c; only the last lookup ends up in result.
                for (int i = 1; i < size; i++) {
                    result = PropertyUtils.findProperty(findedProperty.getValue(), attributes[i]);
                    if (result == null) {
                        // Falls back to a getter-based value when the segment has no property of
                        // that name.
                        result = PropertyUtils.findGetterValue(findedProperty.getValue(), attributes[i]);
                    }

                    if (i < size - 1) {
                        findedProperty = result;
                    }
                }

                // A path of one segment forced to nested through setNestedProperty never enters
                // the loop, so it ends here with null.
                if (result == null) {
                    return null;
                }

                final M value = (M) result.getValue();
                // The wrapper holds a copy of the value read now and is not bound to the bean, so
                // later changes in the nested bean do not update the cell.
                return new ReadOnlyObjectWrapper<>(value);
            } catch (final Exception ex) {
                LOGGER.warn("Impossible to retrieve the value of property: " + getProperty());
                return null;
            }

        }

        // Standard PropertyValueFactory lookup of the single property name on the row object.
        return super.call(param);
    }

    /**
     * @return the nestedProperty
     */
    public boolean isNestedProperty() {
        return nestedProperty;
    }

    /**
     * @param nestedProperty the nestedProperty to set
     */
    public void setNestedProperty(final boolean nestedProperty) {
        this.nestedProperty = nestedProperty;
    }
}
