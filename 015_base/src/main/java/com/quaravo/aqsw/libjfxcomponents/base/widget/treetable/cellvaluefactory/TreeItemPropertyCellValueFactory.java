/*
 * Extends JavaFX's TreeItemPropertyValueFactory so that a property name may be a dotted path into
 * nested objects. The constructor splits the path once. For a path, call walks it one segment at a
 * time with PropertyUtils and wraps the final value in a read-only wrapper. Single-segment names,
 * or a factory with nested mode switched off, use the standard JavaFX lookup.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.cellvaluefactory;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory.PropertyCellValueFactory;

import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeItemPropertyCellValueFactory<T, M> extends TreeItemPropertyValueFactory<T, M> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyCellValueFactory.class);

    /**
     * Starts from the split in the constructor but can be overridden; forcing it on for a
     * one-segment name runs no loop iteration and yields null.
     */
    private boolean nestedProperty = false;
    
    private final String[] attributes;
    
    public TreeItemPropertyCellValueFactory(String property) {
        super(property);
        // Example: "address.city" splits into ["address", "city"], two segments, so nested mode is
        // on; "name" gives one segment and nested mode stays off.
        this.attributes = property != null ? property.split("\\.") : null;
        this.nestedProperty = attributes != null && attributes.length > 1;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public ObservableValue<M> call(TreeTableColumn.CellDataFeatures<T, M> param) {
        if (isNestedProperty()) {

            try {          
                int size = attributes.length;
                // The first segment is resolved against the value held by the TreeItem.
                Property<?> findedProperty = PropertyUtils.findProperty(param.getValue().getValue(), attributes[0]);
                Property<?> result = null;
                
                // Each later segment is tried first as a Property and then through a getter whose
                // result is cast to Property. The holder advances only before the last segment, so
                // result ends as the last segment's property.
                for (int i = 1; i < size; i++) {
                    result = PropertyUtils.findProperty(findedProperty.getValue(), attributes[i]);
                    if (result == null) {
                        result = (Property<?>) PropertyUtils.findGetterValue(findedProperty.getValue(), attributes[i]);
                    }
                    if (i < size - 1) {
                        findedProperty = result;
                    }
                }     
                if (result == null) {
                    return null;
                }
                // The current value is put into a new wrapper, so the cell shows a snapshot and
                // does not follow later changes to the nested property.
                M value = (M) result.getValue();
                return new ReadOnlyObjectWrapper<>(value);
            } catch (Exception ex) {
                LOGGER.warn("Impossible to retrieve the value of property: " + getProperty());
            }
            return null;
        }
        return super.call(param); 
    }    

    public boolean isNestedProperty() {
        return nestedProperty;
    }

    public void setNestedProperty(boolean nestedProperty) {
        this.nestedProperty = nestedProperty;
    }
}
