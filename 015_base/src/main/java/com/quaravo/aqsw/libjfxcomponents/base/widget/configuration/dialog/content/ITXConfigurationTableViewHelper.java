/*
 * Creates the table used by the configuration dialog, with five columns: a hidden id column, then
 * order, name, description and date. Each column id matches one of the public key constants, which
 * lets callers such as ConfigurationDialogContent find a column by key. The order, name and
 * description cells are text fields bound to the row's properties, while the date column only
 * displays a formatted value. The new table starts sorted by the order column and has a preferred
 * size of 800 by 500. The class has only static methods and a private constructor, so it is never
 * instantiated.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleSheetManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.converter.NumberStringConverter;

/**
 * Creación de tablas sencilla para una Configuration con
 * columnas de Orden, Nombre, Descripcion y Fecha
 */
public class ITXConfigurationTableViewHelper {

    public static final String ORDER_COLUMN_KEY = "order";
    public static final String NAME_COLUMN_KEY = "name";
    public static final String DESCRIPTION_COLUMN_KEY = "description";
    public static final String DATE_COLUMN_KEY = "date";

    private ITXConfigurationTableViewHelper() {
        super();
    }

    /**
     * Each call returns a fresh table with new columns, so tables never share column objects.
     */
    public static <ID extends Object> ITXTableView<ConfigurationUI<ID>> configureTable() {
        final ITXTableView<ConfigurationUI<ID>> tableView = new ITXTableView<>();
        StyleSheetManager.initializeITXStyle(tableView);
        final TableColumn<ConfigurationUI<ID>, Number> orderColumn = getOrderColumn();
        tableView.getTableColumns()
                .addAll(getIdColumn(), orderColumn, getNameColumn(), getDescriptionColumn(), getDateColumn());
        // Table and column must both be editable for the text field cells to open.
        tableView.getField().setEditable(true);
        tableView.setPrefSize(800, 500);
        // Sorts rows in ascending order number when items are set.
        tableView.getField().getSortOrder().add(orderColumn);
        return tableView;
    }

    /**
     * Hidden by default; its id is the plain string "id" rather than a key constant.
     */
    private static <ID extends Object>TableColumn<ConfigurationUI<ID>, ID> getIdColumn() {
        final TableColumn<ConfigurationUI<ID>, ID> idCol = new TableColumn<>();
        idCol.setId("id");
        idCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.id"));
        idCol.setCellValueFactory(param -> param.getValue().idProperty());
        idCol.setVisible(false);
        return idCol;
    }

    private static <ID extends Object> TableColumn<ConfigurationUI<ID>, Number> getOrderColumn() {
        final TableColumn<ConfigurationUI<ID>, Number> orderCol = new TableColumn<>();
        orderCol.setId(ORDER_COLUMN_KEY);
        orderCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.order"));
        orderCol.setCellValueFactory(param -> param.getValue().orderProperty());
        // Converts between the typed text and the Number held by the order property, so only
        // numeric input reaches the commit handler.
        orderCol.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
        orderCol.setEditable(true);
        return orderCol;
    }

    private static <ID extends Object> TableColumn<ConfigurationUI<ID>, String> getNameColumn() {
        final TableColumn<ConfigurationUI<ID>, String> nameCol = new TableColumn<>();
        nameCol.setId(NAME_COLUMN_KEY);
        nameCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.name"));
        nameCol.setCellValueFactory(param -> param.getValue().nameProperty());
        nameCol.setCellFactory(TextFieldTableCell.forTableColumn());
        //editables!
        nameCol.setEditable(true);
        return nameCol;
    }

    private static <ID extends Object> TableColumn<ConfigurationUI<ID>, String> getDescriptionColumn() {
        final TableColumn<ConfigurationUI<ID>, String> descriptionCol = new TableColumn<>();
        descriptionCol.setId(DESCRIPTION_COLUMN_KEY);
        descriptionCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.description"));
        descriptionCol.setCellValueFactory(param -> param.getValue().descriptionProperty());
        descriptionCol.setCellFactory(TextFieldTableCell.forTableColumn());
        descriptionCol.setEditable(true);
        return descriptionCol;
    }

    /**
     * No editing cell is set, so dates are shown but never changed from the table.
     */
    private static <ID extends Object> TableColumn<ConfigurationUI<ID>, LocalDateTime> getDateColumn() {
        // Day, month and four-digit year separated by hyphens, then hours in 24-hour form and
        // minutes.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
        final TableColumn<ConfigurationUI<ID>, LocalDateTime> dateCol = new TableColumn<>();
        dateCol.setId(DATE_COLUMN_KEY);
        dateCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.date"));
        dateCol.setCellValueFactory(param -> param.getValue().dateTimeProperty());
        dateCol.setCellFactory(
                col ->

                        new TableCell<ConfigurationUI<ID>, LocalDateTime>() {
                            @Override
                            protected void updateItem(LocalDateTime item, boolean empty) {
                                super.updateItem(item, empty);

                                // Clears the text for empty rows and null dates, since cells are
                                // reused while scrolling.
                                if (empty || item == null) {
                                    setText(null);
                                } else {
                                    // The formatted value holds no percent signs, so String.format
                                    // returns it unchanged.
                                    setText(String.format(item.format(formatter)));
                                }
                            }
                        });
        return dateCol;
    }

}
