package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de la columna usada para la configuración de los controles para la expansión de
 * registros en una {@link ExpandableTableViewControl}.
 */
public class ITXExpanderTableColumn<S> extends TableColumn<S, Boolean> {

    /** Logger de la clase. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXExpanderTableColumn.class);

    /** StyleClass asociado a esta clase. */
    private static final String STYLE_CLASS = "expander-column";

    /** Nos guardamos un mapa con el estado de la expansión de cada elemento. */
    private final Map<Integer, BooleanProperty> expansionState;

    /**
     * Variable de instancia utilizada para indicar si se está actualizando el estado de expansión
     * de filas que no se están renderizando, para evitar el refresco de la tabla.
     */
    private boolean expandingHiddenRows;

    /**
     * Constructor por defecto.
     */
    public ITXExpanderTableColumn() {
        super();
        this.expansionState = new HashMap<>();
        this.expandingHiddenRows = false;
        initialize();
    }

    /**
     * Método de inicialización genérico.
     */
    protected void initialize() {
        getStyleClass().add(STYLE_CLASS);
        setCellValueFactory(data -> getExpandedProperty(data.getValue()));
        setCellFactory(column -> new ITXExpanderToggleCell<>());
    }

    /**
     * Método para cambiar el estado expandido o no de la celda de la fila indicada.
     * @param index Índice de fila para la que se va a cambiar el estado.
     */
    public void toggleExpanded(int index) {
        BooleanProperty expanded = (BooleanProperty) getCellObservableValue(index);
        expanded.setValue(!expanded.getValue());
    }

    /**
     * Método para obtener la propiedad del estado de expansión del item indicado.
     * @param item Elemento del que se va a obtener el estado.
     *
     * @return Expanded property.
     */
    public BooleanProperty getExpandedProperty(final S item) {
        if (item == null) {
            return new SimpleBooleanProperty(false);
        }
        ExpandableTableViewControl table = (ExpandableTableViewControl) getTableView();
        if (!table.isExpandable()) {
            return new SimpleBooleanProperty(false);
        }
        BooleanProperty value = expansionState.get(item.hashCode());
        if (value == null) {
            value = new SimpleBooleanProperty(item, "expanded", false) { //$NON-NLS-1$
                @Override
                protected void invalidated() {
                    if (get() && !isExpandingHiddenRows()) {
                        getTableView().refresh();
                    }
                }
            };
            this.expansionState.put(item.hashCode(), value);
        }
        return value;
    }

    /**
     * Método encargado de cambiar el estado de expansión para todas las filas de la tabla.
     *
     * @param newValue Nuevo valor del estado de expansión para todas las filas.
     */
    public void toggleExpanded(boolean newValue) {
        LOGGER.trace("Inicio de proceso de expandir todas las filas con valor: {}", newValue); //$NON-NLS-1$

        // Aseguramos que los items indicado tiene contenido
        ObservableList<S> items = getTableView().getItems();
        if (items != null && !items.isEmpty()) {
            final int total = items.size();
            final Skin<?> skin = getTableView().getSkin();
            for (int i = 0; i < total; i++) {
                S item = items.get(i);
                BooleanProperty expanded = getExpandedProperty(item);

                // Comprobamos que la celda de la fila está siendo renderizada por el control
                // virtual flow y el predicado asociado a la fila para saber si es posible expandir
                IndexedCell cell = ((ExpandableTableViewControlSkin) skin).getExpandableVirtualFlow()
                        .getVisibleCell(i);

                // Si podemos obtener una celda, es que la correspondiente fila está dentro del
                // viewport y por tanto, además de actualizar el modelo, hay que refrescar la fila
                if (cell != null) {
                    ITXExpandableTableRow row = (ITXExpandableTableRow) cell;
                    boolean isExpansionAllowed = row.getPredicateImpl().test(row.getItem());
                    if (isExpansionAllowed) {
                        ((ITXExpandableTableRow) cell).setExpanded(newValue);
                        if (expanded.get() != newValue) {
                            expanded.setValue(newValue);
                        }
                    } else {
                        expanded.setValue(false);
                    }
                }
                // Si no, no haría falta refrescar la fila, sólo actualizar el modelo.
                // Tendremos que indicar al modelo que estamos en un proceso de expansión masiva
                // para que evite el refresco de la fila cuando realice la actualización
                else {
                    setExpandingHiddenRows(true);
                    if (expanded.get() != newValue) {
                        expanded.setValue(newValue);
                    }
                    setExpandingHiddenRows(false);
                }
            }
        }
    }

    public boolean isExpandingHiddenRows() {
        return this.expandingHiddenRows;
    }

    public void setExpandingHiddenRows(boolean expandingHiddenRows) {
        this.expandingHiddenRows = expandingHiddenRows;
    }

    public Map<Integer, BooleanProperty> getExpansionState() {
        return expansionState;
    }

    /**
     * Método de limpieza de cachés. Elimina las {@link BooleanProperty} con el estado de expansión
     * guardadas para los elementos de la tabla en
     * {@link ITXExpanderTableColumn#getExpandedProperty(Object)}.
     */
    public void clearCaches() {
        this.expansionState.clear();
    }
}
