/*
 * Builds the body of a configuration dialog: a VBox installed as the pane content, into which
 * paintContent adds a table from ITXConfigurationTableViewHelper and then sets layoutContent to
 * true. The table shows the list given to the constructor, and edits feed one shared list that
 * getEdited returns. Committing a new order value renumbers the rows between the old and new
 * positions, and starting to edit any cell records that row. Column exclusions may be set before
 * or after the table exists.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class ConfigurationDialogContent<ID> extends CustomDialogPane {

    protected final VBox content;
    protected final Window owner;
    private final ObservableList<ConfigurationUI<ID>> configurations;
    /**
     * Flips to true once paintContent has added the table, so listeners can react to the finished
     * layout.
     */
    public BooleanProperty layoutContent = new SimpleBooleanProperty(false);
    private ITXTableView<ConfigurationUI<ID>> tableView;
    /**
     * Rows touched by edits, in the order they were touched; the same row can appear more than
     * once.
     */
    private final List<Configuration<ID>> editedConfigurations = new ArrayList<>();
    /**
     * Kept so that exclusions set before the table exists are still applied when it is created.
     */
    private List<String> excludedConfigurationDialogColumns;

    public ConfigurationDialogContent(final ObservableList<ConfigurationUI<ID>> configurations, final Window owner) {
        this.owner = owner;
        this.content = new VBox();
        this.setContent(this.content);
        this.configurations = configurations;
    }

    public Window getOwner() {
        return owner;
    }

    /**
     * Each call builds and adds a new table and replaces the tableView field.
     */
    public void paintContent() {
        this.content.getChildren().add(createConfigurationsTable());
        this.layoutContent.set(true);
    }

    public ITXTableView<ConfigurationUI<ID>> createConfigurationsTable() {
        tableView = ITXConfigurationTableViewHelper.configureTable();

        if (excludedConfigurationDialogColumns != null) {
            applyVisibleColumns(excludedConfigurationDialogColumns);
        }
        // Looked up by its id key; when the column is missing no order handling is attached.
        TableColumn<ConfigurationUI<ID>, Number> orderCol = (TableColumn<ConfigurationUI<ID>, Number>) tableView.getTableColumnById(ITXConfigurationTableViewHelper.ORDER_COLUMN_KEY);
        if (orderCol != null) {
            orderCol.setOnEditCommit(t -> {
                // Moving a row up, for example from 5 to 2, shifts rows with order 2, 3 and 4 down
                // to 3, 4 and 5; the edited row has order 5 and is outside the range.
                if (t.getNewValue().intValue() < t.getOldValue().intValue()) {
                    for (ConfigurationUI<ID> configuration : t.getTableView().getItems()) {
                        if (configuration.getOrder() >= t.getNewValue().intValue() && configuration.getOrder() < t.getOldValue().intValue()) {
                            configuration.setOrder(configuration.getOrder() + 1);
                            editedConfigurations.add(configuration);
                        }
                    }
                } else if (t.getNewValue().intValue() > t.getOldValue().intValue()) {
                    // Moving a row down, for example from 2 to 5, shifts rows with order 3, 4 and
                    // 5 up to 2, 3 and 4; when the new and old values are equal, no rows shift.
                    for (ConfigurationUI<ID> configuration : t.getTableView().getItems()) {
                        if (configuration.getOrder() <= t.getNewValue().intValue() && configuration.getOrder() > t.getOldValue().intValue()) {
                            configuration.setOrder(configuration.getOrder() - 1);
                            editedConfigurations.add(configuration);
                        }
                    }
                }
                (t.getTableView().getItems().get(t.getTablePosition().getRow())).setOrder(t.getNewValue().intValue());
                //ordenación
                t.getTableView().getSortOrder().add(t.getTableColumn());
            });
        }
        tableView.setValue(configurations);
        // Records the row as soon as editing starts, whether or not the edit is later committed.
        tableView.getField().editingCellProperty().addListener((ChangeListener<TablePosition>) (ob, ov, nv) -> {
            if (nv != null) {
                editedConfigurations.add(tableView.getField().getItems().get(nv.getRow()));
            }
        });
        return tableView;
    }

    public List<Configuration<ID>> getEdited() {
        return editedConfigurations;
    }

    public BooleanProperty layoutContentProperty() {
        return this.layoutContent;
    }

    public boolean isLayoutContent() {
        return this.layoutContent.get();
    }

    /**
     * Columns are only hidden; ids with no matching column are ignored, and a later call does not
     * show columns hidden earlier.
     */
    public void excludeConfigurationTableColumns(List<String> columnIds) {
        this.excludedConfigurationDialogColumns = columnIds;

        // Before the table exists the list is only stored, and createConfigurationsTable applies
        // it.
        if (this.tableView != null && columnIds != null) {
            applyVisibleColumns(columnIds);
        }
    }

    private void applyVisibleColumns(List<String> columnIds) {
        for (String colId : columnIds) {
            TableColumn<ConfigurationUI<ID>, ?> column = tableView.getTableColumnById(colId);
            if (column != null) {
                column.setVisible(false);
            }
        }
    }
}
