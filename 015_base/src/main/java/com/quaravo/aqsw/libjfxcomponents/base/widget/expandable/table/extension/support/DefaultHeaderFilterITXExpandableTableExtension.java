package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableHeaderRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util.ITXExpandableTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultHeaderFilterITXTableExtension;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.input.MouseButton;
import javafx.stage.Window;

/**
 * Implementación por defecto de una extensión del grid para la construcción del elemento asociado
 * al filtro de la cabecera.
 *
 * @param <T> Tipo de datos de la tabla.
 */
public class DefaultHeaderFilterITXExpandableTableExtension<T>
        extends DefaultHeaderFilterITXTableExtension<T> {

    private static final Object HEADER_LISTENER_KEY = new Object();

    @Override
    public Node buildExtension() {
        ITXTableHeaderRow tableHeaderRow = getITXTableHeaderRow();
        if (tableHeaderRow != null) {
			ObservableList<TableColumnHeader> columnHeaders = tableHeaderRow.getRootHeader()
					.getColumnHeaders();
			columnHeaders.addListener((InvalidationListener) e -> setHeaderAction0(columnHeaders));
			setHeaderAction0(columnHeaders);
        }
        return null;
    }

    /**
     * Método para conocer la {@link ITXTableHeaderRow} que compone la cabecera del grid.
     *
     * @return {@link ITXTableHeaderRow} que compone la cabecera del grid.
     */
    protected ITXTableHeaderRow getITXTableHeaderRow() {
        return ITXExpandableTableViewSkinUtils.getTableHeaderRow(((ITXTableView) getTable()).getField());
    }

    /**
     * Método auxiliar para la integración de los eventos de visualización para el pop up asociado al
     * filtro.
     */
    protected void setHeaderAction0(ObservableList<TableColumnHeader> headers) {
        for (TableColumnHeader header : headers) {
			if (header instanceof NestedTableColumnHeader) {
				NestedTableColumnHeader nestedHeader = (NestedTableColumnHeader) header;
				ObservableList<TableColumnHeader> columnHeaders = nestedHeader.getColumnHeaders();
				if (nestedHeader.getProperties().putIfAbsent(HEADER_LISTENER_KEY, Boolean.TRUE) == null) {
					columnHeaders.addListener((InvalidationListener) e -> setHeaderAction0(columnHeaders));
				}
				setHeaderAction0(columnHeaders);
            } else {
                header.setOnMouseClicked(event -> {
                    TableColumn column = (TableColumn) header.getTableColumn();
                    if (event.getButton().equals(MouseButton.SECONDARY) && isFilterableColumn(column)) {
                        // Obtenemos la posición de la cabecera de la columna sobre la que se ha hecho click
                        double xCoordinate = getXCoordinateHeader0(header);
                        double yCoordinate = getYCoordinateHeader0(header);

                        // Obtenemos la ventana sobre la vamos a renderizar el pop up del filtro
                        Window headerWindow = header.getScene().getWindow();
                        createAndShowPopOver(column, xCoordinate, yCoordinate, headerWindow);
                    }
                });
            }
        }
    }

    /**
     * Método auxiliar para la obtención de la posición en el eje de coordenadas "X" de la cabecera
     * para la visualización del pop up asociado al filtro.
     */
    protected static double getXCoordinateHeader0(TableColumnHeader header) {
        Bounds headerBounds = header.localToScreen(header.getBoundsInLocal());
        return headerBounds.getMinX() + (headerBounds.getMaxX() - headerBounds.getMinX()) / 2 - 33;
    }

    /**
     * Método auxiliar para la obtención de la posición en el eje de coordenadas "Y" de la cabecera
     * para la visualización del pop up asociado al filtro.
     */
    protected static double getYCoordinateHeader0(TableColumnHeader header) {
        Bounds headerBounds = header.localToScreen(header.getBoundsInLocal());
        return headerBounds.getMinY() + (headerBounds.getMaxY() - headerBounds.getMinY()) / 2;
    }
}
