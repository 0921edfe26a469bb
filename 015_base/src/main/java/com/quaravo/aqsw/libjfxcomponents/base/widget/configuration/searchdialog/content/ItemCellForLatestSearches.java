/*
 * List cell that renders one past search as a two-by-two grid, with the date label and values pane
 * on the left and the save and apply buttons on the right. Each updateItem call builds fresh nodes
 * for the current item, and the values pane comes from the configuration field's
 * latestSearchesValuePane callback. The cell's preferred height tracks the values pane height plus
 * the fixed top row, so taller value panes make the cell grow.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

public class ItemCellForLatestSearches<ID> extends ListCell<SearchUI<ID>> {

  
  /**
   * The left column is at least 655 wide and takes any extra width; the right column is fixed at
   * 39. The top row is fixed at 40, and the bottom row starts at 100 and can grow.
   */
  private static final double FIRST_COL_DEFAULT_WIDTH = 655.0d;
  private static final double SECOND_COL_DEFAULT_WIDTH = 39.0d;
  private static final double FIRST_ROW_DEFAULT_HEIGHT = 40.0d;
  private static final double SECOND_ROW_DEFAULT_HEIGHT = 100.0d;

  final ITXConfigurationField<?, ID> configurationField;
 
  public ItemCellForLatestSearches(ITXConfigurationField<?, ID> configurationField) {
    this.configurationField = configurationField;
  }
 
  @Override
  public void updateItem(SearchUI<ID> item, boolean empty) {
      super.updateItem(item, empty);
      
      // Both checks are needed: a cell can be marked empty while still holding an old item, and a
      // null item is also shown as a blank cell.
      if (item!= null && !empty) {
        // Create a data label to identify when filters were stored
        Label dataLabel = createDataLabel(item);
        // Get the pane showing the filter values
        Pane searchesValuePane = configureSearchesValuePane(item, configurationField);
        // Define an event associated with filter save button
        Button saveButton = createSaveButton(item, configurationField);
        // Define an event associated with the filter application button
        Button applayButton = createApplayButton(item, configurationField);
        // Create a GridPane and add all elements
        setGraphic(createGridPane(dataLabel, searchesValuePane, saveButton, applayButton));
        setText(null);
      } else { // no item, show an empty cell
        setText(null);
        setGraphic(null);
      }
  }
  
  protected static GridPane createGridPane(Label dataLabel, Pane searchesValuePane, Button saveButton,
      Button applayButton){
    GridPane gridPane = new GridPane();
    gridPane.getStyleClass().add("grid-pane");
    
    ColumnConstraints firstCol = new ColumnConstraints(FIRST_COL_DEFAULT_WIDTH, FIRST_COL_DEFAULT_WIDTH, Double.MAX_VALUE,
        Priority.ALWAYS, HPos.LEFT,true);
    ColumnConstraints secondCol = new ColumnConstraints(SECOND_COL_DEFAULT_WIDTH, SECOND_COL_DEFAULT_WIDTH,
        SECOND_COL_DEFAULT_WIDTH, Priority.NEVER, HPos.CENTER, true);
    RowConstraints firstRow = new RowConstraints(FIRST_ROW_DEFAULT_HEIGHT, FIRST_ROW_DEFAULT_HEIGHT, FIRST_ROW_DEFAULT_HEIGHT,
        Priority.NEVER, VPos.BOTTOM, true);
    RowConstraints secondRow = new RowConstraints(SECOND_ROW_DEFAULT_HEIGHT, SECOND_ROW_DEFAULT_HEIGHT,
        Double.MAX_VALUE, Priority.ALWAYS, VPos.CENTER, true);
    
    
    gridPane.getRowConstraints().addAll(firstRow, secondRow);
    gridPane.getColumnConstraints().addAll(firstCol, secondCol);
    
    // Row 0 holds the date label and the save button, and row 1 holds the values pane and the
    // apply button. The save button is bottom-aligned in the fixed top row, and the apply button
    // is vertically centred in the growing bottom row.
    gridPane.add(dataLabel, 0, 0);
    gridPane.add(searchesValuePane, 0, 1);
    gridPane.add(saveButton, 1, 0);
    gridPane.add(applayButton, 1, 1);
    
    return gridPane;
  }

  protected static <ID> Label createDataLabel(SearchUI<ID> item) {
    Label dataLabel = new Label();
    dataLabel.getStyleClass().add("data-title");
    String searchUIDate = "";
    String time = item.getDateTime().format(DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault()));
    LocalDate searchDate = item.getDateTime().toLocalDate();
    // Day comparison uses the default time zone's current date. For example, a search stored
    // yesterday at 14:30 gives the yesterday text plus " 14:30". Anything older than yesterday, or
    // in the future, falls to the day/month/year pattern, and the whole label is upper-cased.
    if (searchDate.equals(LocalDate.now())) {
      searchUIDate = ResourceBundleUtils.getI18nText("configuration.latest.search.dialog.today") + " " + time;
    } else if (searchDate.plusDays(1).equals(LocalDate.now())) {
      searchUIDate = ResourceBundleUtils.getI18nText("configuration.latest.search.dialog.yesterday") + " " + time;
    } else {
      searchUIDate = item.getDateTime().format(DateTimeFormatter.ofPattern("dd/MM/uuuu", Locale.getDefault())) + " " + time;
    }
    dataLabel.setText(searchUIDate.toUpperCase());
    return dataLabel;
  }

  protected Pane configureSearchesValuePane(SearchUI<ID> item, ITXConfigurationField<?, ID> configuration) {
    Pane valuePane = configuration.getLatestSearchesValuePane().call(item);
    // bind replaces any binding left by an earlier updateItem call, so the cell follows only the
    // current item's pane; 40 is added for the date row.
    prefHeightProperty().bind(valuePane.heightProperty().add(FIRST_ROW_DEFAULT_HEIGHT));
    valuePane.setOnMouseClicked(event -> {
      // A double click applies the search but, unlike the apply button, leaves the dialog open.
      if(event.getClickCount() == 2) {
        configurationField.fireApplyConfiguration((item.getConfiguration()));
      }
    });
    return valuePane;
  }
  
  protected static <ID> Button createSaveButton(final SearchUI<ID> item, ITXConfigurationField<?, ID> configuration) {
    return new ListViewSaveButton<>(configuration, item);
  }
  
  protected static <ID> Button createApplayButton(final SearchUI<ID> item, ITXConfigurationField<?, ID> configuration) {
    return new ListViewApplyButton<>(configuration, item);
  }  
}
