/*
 * Dialog pane that lists past searches either as a list of ItemCellForLatestSearches cells or as a
 * table with apply and save columns; the configuration field's template picks the layout when
 * paintContent runs. setComponent must be called before paintContent, because painting, cell
 * factories and row handlers all read the configuration field. Both views get their items from
 * SearchTableViewHelper.convertToUI over the search list given to the constructor. Column
 * exclusions may arrive before or after the table exists, and layoutContent records that painting
 * happened.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.LatestSearchesTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.StringConverter;

public class LatestSearchesDialogContent<ID> extends CustomDialogPane {
  protected final VBox content;
  protected final Window owner;
  protected final List<Search<ID>> searches;
  public BooleanProperty layoutContent = new SimpleBooleanProperty(false);// Whether the content has already been painted
  private List<String> excludedSearchDialogColumns;
  private ITXTableView<SearchUI<ID>> tableView;
  private ListView<SearchUI<ID>> listView;
  /**
   * Set by setComponent and read lazily by paintContent and by every cell, row and factory created
   * here.
   */
  private ITXConfigurationField<?, ID> configurationField;

  public LatestSearchesDialogContent(List<Search<ID>> latestSearches, Window owner) {
    getStyleClass().add("latest-searches");
    this.searches = latestSearches;
    this.owner = owner;

    content = new VBox();
    setContent(content);
  }

  public Window getOwner() {
    return owner;
  }
  
  public void paintContent() {
    LatestSearchesTemplate template = configurationField.getLatestSearchesTemplate();
    // LIST selects the list view; every other template value falls through to the table.
    switch (template) {
    case LIST:
      content.getChildren().add(getListConfig());
      break;
    default:
      content.getChildren().add(getTableConfig());
      break;
    }
    // Set after the view is added, so LatestSearchesDialog skips painting this content again when
    // it is reused.
    layoutContent.set(true);
  }

  public ListView<SearchUI<ID>> getListConfig() {
    configureList();
    // Must follow configureList, which creates the listView filled here.
    listView.setItems(SearchTableViewHelper.convertToUI(searches));

    return listView;
  }

  protected void configureList() {
    listView = new ListView<>();
    listView.setPrefWidth(706.0d);
    VBox.setVgrow(listView, Priority.ALWAYS);
    // The list and table paths add different style classes to the VBox, so stylesheets can tell
    // the two layouts apart.
    content.getStyleClass().add("list");
    listView.setCellFactory((list) -> {
      return new ItemCellForLatestSearches<>(configurationField); 
    });
  }

  public ITXTableView<SearchUI<ID>> getTableConfig() {
    // Set cell value factories for display
    tableView = SearchTableViewHelper.configureTable();
    // Hide the columns excluded before the table was created
    if(excludedSearchDialogColumns != null) {
      // Hides the columns that excludeSearchTableColumns stored earlier, now that tableView refers
      // to the new table.
      applyVisibleColumns(excludedSearchDialogColumns);
    }
    configureTable(tableView);
    content.getStyleClass().add("table");
    tableView.setValue(SearchTableViewHelper.convertToUI(searches));

    return tableView;
  }

  /**
   * Wires three columns looked up by id (configurationUI, save and apply) plus a row factory.
   * Every handler applies configurations through configurationField, so that field must be set
   * first.
   */
  protected void configureTable(ITXTableView<SearchUI<ID>> itxTableView) {
    // Define a tablecell value factories for configuration values, save and apply columns
    // Step 1 : Configurations used
    @SuppressWarnings("unchecked")
    TableColumn<SearchUI<ID>, Configuration> appliedConfigsColumn = 
    (TableColumn<SearchUI<ID>, Configuration>) itxTableView.getTableColumnById("configurationUI");
    appliedConfigsColumn.setCellValueFactory((cellData) -> {
      return cellData.getValue().configurationProperty();
    });
    appliedConfigsColumn.setCellFactory(
      col -> new TableCell<SearchUI<ID>, Configuration>() {
        @Override
        protected void updateItem(Configuration item, boolean empty) {
            super.updateItem(item, empty);

            // The converter is fetched on each update, so a converter set later takes effect as
            // cells refresh. It receives the configuration values, while the fallback uses the
            // configuration's own toString.
            StringConverter valuesConverter = configurationField.getConfigurationValuesConverter();
           
          if (item != null && !empty) {
            // If converter exists, use converter, if not use default toString()
            if(valuesConverter != null) {
              setText(valuesConverter.toString(item.getConfigurationValues()));
            } else {
              setText(item.toString());
            }
          } else {
            setText(null);
          }
      }
    });
    // Step 2 : How to show configuration to save with this latest searches filter
    @SuppressWarnings("unchecked")
    TableColumn<SearchUI<ID>, Boolean> saveFilters = (TableColumn<SearchUI<ID>, Boolean>) itxTableView.getTableColumnById("save");
    saveFilters.setCellFactory(
      col -> new SaveLatestSearchesButton<>(configurationField));

    // Step 3 : How to apply configuration for latest searches filters
    @SuppressWarnings("unchecked")
    TableColumn<SearchUI<ID>, Boolean> applyFilters = (TableColumn<SearchUI<ID>, Boolean>) itxTableView.getTableColumnById("apply");
    applyFilters.setCellFactory(
      col -> new ApplyLatestSearchesButton<>(configurationField));

    // Set row factory to handle double click on rows
    TableView<SearchUI<ID>> table = itxTableView.getField();
    table.setRowFactory(tv -> {
      TableRow<SearchUI<ID>> row = new TableRow<>();
        row.setOnMouseClicked(event -> {
          // Double-clicking a filled row applies its configuration without closing the dialog;
          // clicks on empty rows, whose item is null, do nothing.
          if (event.getClickCount() == 2) {
            SearchUI<ID> latestSearch = row.getItem();
            // Apply configuration
            if (latestSearch != null) {
              configurationField.fireApplyConfiguration(latestSearch.getConfiguration());
            }
            
          }
        });
        return row;
    });
  }

  public BooleanProperty layoutContentProperty() {
    // Returns layoutContent itself, so listeners and bindings see later changes.
    return layoutContent;
  }
  
  public boolean isLayoutContent() {
    return layoutContent.get();
  }
  
  public void setComponent(ITXConfigurationField<?, ID> configurationField) {
    this.configurationField = configurationField;  
  }
  
  /**
   * Sets a list of column ids that won't be displayed in the latest searches table
   * @param columnIds the ids of the columns to hide
   */
  public void excludeSearchTableColumns(List<String> columnIds) {
    this.excludedSearchDialogColumns = columnIds;
    // Before the table exists the ids are only stored, and getTableConfig applies them later;
    // passing null records no exclusions.
    if(tableView != null && columnIds != null) {
      applyVisibleColumns(columnIds);
    }
  }
  
  /**
   * Hide the columns that are not used
   * @param columnIds
   */
  private void applyVisibleColumns(List<String> columnIds) {
    // Columns are only hidden here and never shown again, and ids without a matching column are
    // skipped.
    for(String colId : columnIds) {
        TableColumn<SearchUI<ID>, ?> column = tableView.getTableColumnById(colId);
        if(column != null) {
          column.setVisible(false);
        }
      }
  }
}
