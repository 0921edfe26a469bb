package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.concurrent.Callable;
import java.util.stream.DoubleStream;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Callback;

/**
 * 
 * Bean para configurar las operaciones agregadas que
 * se pueden aplicar sobre las columnas de una tabla
 * 
 *   - SUM : Suma
 *   - MIN : Return minimum value
 *   - MAX : Return maximum value
 *   - AVG : Return average value
 *   - COUNT : Count values
 * 
 */
@SuppressWarnings("restriction")
public class TotalRowBean<T> {
		private String propertyName;
		private ColumnOperation operation;
		private TotalRowLabelBean totalRowLabel;
		private int hierarchyLevel;
		/**
		 * Totals and custom callbacks are keyed by the current property name. Changing
		 * propertyName after setOperationCallback or calculateTotal makes later lookups use a
		 * different entry.
		 */
		private final Map<String, ReadOnlyObjectWrapper<Number>> totalBindings = new HashMap<>();
		private final Map<String, Callback<ObservableList<T>, ObservableValue<Number>>> columnOperationCallback = new HashMap<>();
		private ObjectProperty<ObservableList<T>> items;
		
		
		/**
		 * El nombre propiedad
		 * Cuando se utilice la factoria de getBinding para proporcionar el binding por defecto
		 * utilizando Bindings.createObjectBinding el sistema hara un findProperty(item, propertyName) 
		 * para saber que proeiredad utilizar de cada uno de los items de la lista del setItem
		 * 
		 * ej:
		 *  Numero total de Grupos 	-> propertyName="requirements.groups"
		 *  Numero total de Proveedores -> propertyName="suppliers"
		 *  
		 * @param propertyName
		 */
		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return this.propertyName;
		}
		
		/**
		 * Returns null when no callback is registered under the current property name.
		 * calculateTotal then falls back to defaultCallable.
		 */
		public Callback<ObservableList<T>, ObservableValue<Number>> getOperationCallback() {
			return columnOperationCallback.get(getPropertyName());
		}
		/**
		 * Para poder suministrar una callback personalizada que se usara para 
		 * obtener el binding que se suministrara como el valor de total del TotalRow
		 * @param operationCallback
		 */
		public void setOperationCallback(Callback<ObservableList<T>, ObservableValue<Number>> operationCallback) {
			// A null callback is ignored rather than clearing an earlier one, so a custom
			// callback, once set, keeps precedence for that property name.
			if(operationCallback != null)
				this.columnOperationCallback.put(getPropertyName(), operationCallback);
		}
		
		public void setOperation(ColumnOperation operation) {
			this.operation = operation;
		}
		public ColumnOperation getOperation() {
			return this.operation;
		}
		
		public TotalRowLabelBean getTotalRowLabel() {
			return totalRowLabel;
		}
		public void setTotalRowLabel(TotalRowLabelBean totalRowLabel) {
			this.totalRowLabel = totalRowLabel;
		}
		
		public int getHierarchyLevel() {
			return this.hierarchyLevel;
		}
		public void setHierarchyLevel(int hierarchyLevel) {
			this.hierarchyLevel = hierarchyLevel;
		}
		
		/**
		 * Created lazily on first access; getItems returns null until setItems is called.
		 */
		public final ObjectProperty<ObservableList<T>> itemsProperty() {
			if (items == null) {
				items = new SimpleObjectProperty<>(this, "items");
	        }
			return items;
		}
		public final void setItems(ObservableList<T> value) {
			itemsProperty().set(value);
		}
		public final ObservableList<T> getItems() {
			return itemsProperty().get();
		}
				
		/**
		 * Obtiene el valor total en base a la operación y callback configurados
		 * para mantener el enlace dado el resultado de la operaciones se obtiene
		 * un ReadOnlyObjectWrapper que ya se encarga de actualizarse una vez bindeado
		 */
		public void calculateTotal() {
			// A new wrapper on every call, replacing the stored total for this property name.
			// Properties obtained earlier from totalProperty stay bound to the old result.
			ReadOnlyObjectWrapper<Number> total = new ReadOnlyObjectWrapper<>();
			
			if(getOperationCallback() != null) {
				//Si se ha suministrado un callback de total lo usamos
				ObservableValue<Number> numberValue = getOperationCallback().call(getItems());
				
				total.bind(numberValue);
			} else {
				// With no items, an empty list is used as the dependency; the callable itself
				// still sees null items and yields 0.0.
				ObservableList<T> currentItems = getItems()!=null?getItems():FXCollections.emptyObservableList();
				// The binding recomputes only when currentItems reports an invalidation.
				ObjectBinding<Number> binding = Bindings.createObjectBinding(defaultCallable, currentItems);
	        	if(binding.isNotNull() != null) {
	        		total.bind(binding);
	        	}
			}
			
			//guardamos el total enlazado para la propiedad actual
			totalBindings.put(getPropertyName(), total);
		}
		
		/**
		 * Callback por defecto para las operaciones que el bean es capaz de realizar
		 */
		protected Callable<Number> defaultCallable = () -> {
			// Reads getItems() at each evaluation, not the list captured as a dependency in
			// calculateTotal.
			try(DoubleStream operationStream = initializeOperationStream(getItems())) {
				// No items gives 0.0 for every operation, COUNT included.
				if(operationStream == null)
					return 0.0d;
					
				Number value = null;
				if(getOperation() == null)
					return 0.0d;
				switch (getOperation()) {
					case SUM:
						value = operationStream.sum();
						break;
					case AVG:
						// An empty list gives 0.0 for AVG, MIN and MAX. Example: values 2, 4 and a
						// non-numeric row average to 2.0.
						OptionalDouble optAvg = operationStream.average();
						value = optAvg.isPresent() ? optAvg.getAsDouble() : 0.0d;
						break;
					case MIN:
						OptionalDouble optMin = operationStream.min();
						value = optMin.isPresent()? optMin.getAsDouble() : 0.0d;
						break;
					case MAX:
						OptionalDouble optMax = operationStream.max();
						value = optMax.isPresent()? optMax.getAsDouble() : 0.0d;
						break;
					case COUNT:
						// Counts every row, including rows whose property is missing or not
						// numeric, and yields a Long rather than a Double.
						value = operationStream.count();
						break;
					default:
						value = 0.0d;
						break;
				}
				return value;
			}
		};

		/**
		 * Crea un stream con el valor numérico de la propiedad de cada item
		 * (0 si no es numérico o no existe)
		 * @param items
		 * @return null si no hay items
		 */
		@SuppressWarnings("rawtypes")
		protected DoubleStream initializeOperationStream(ObservableList<T> items) {
			if(items == null)
				return null;
			
			// Each row maps to exactly one double. Missing or non-Number values count as 0, so
			// values 5 and a missing one give MIN 0.
			return items.parallelStream().mapToDouble( rowItem -> {
				Property<?> foundProperty = PropertyUtils.findProperty(rowItem, getPropertyName());
				Object value = null;
				if(foundProperty!=null) value =foundProperty.getValue();
							
				
				if(value instanceof Number) {
					return(((Number)value).doubleValue());
				}
				return 0d;
			});
		}

		
			
		
		/**
		 * Obtiene la propiedad de total con el resultado de la operación
		 * segun lo explicado anteriormente sera un ReadOnlyObjectWrapper
		 * @return
		 */
		public ReadOnlyObjectProperty<Number> totalProperty() {
			ReadOnlyObjectWrapper<Number> value = totalBindings.get(getPropertyName());
			// Before calculateTotal has run for this property name, this returns an unbound
			// wrapper with a null value. It is not stored, so it never updates.
			return  value != null ? value : new ReadOnlyObjectWrapper<>();
		}
			

		/**
		 * Bean interno para configurar el label
		 */
		public static class TotalRowLabelBean {
			private String colId;
			private String label;
			
			public TotalRowLabelBean (String colId, String label) {
				this.setColId(colId);
				this.setLabel(label);				
			}
			
			public String getColId() {
				return colId;
			}
			public void setColId(String colId) {
				// Null becomes an empty string, so getColId and getLabel never return null.
				this.colId = (colId == null ? "" : colId);
			}
			
			public String getLabel() {
				return label;
			}
			public void setLabel(String label) {
				this.label = (label == null ? "" : label);
			}
		}
		
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Property Name: ").append(getPropertyName()).append(", ");
			sb.append("Operation: ").append((getOperation() != null ? getOperation().toString() : "")).append(", ");
			return sb.toString();
		}
}
