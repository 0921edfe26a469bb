/*
 * Static helpers that build the table of latest searches and fill it. configureTable creates an
 * ITXTableView of SearchUI rows with five columns in a fixed order: a hidden id, the applied
 * configuration, the formatted date, and two narrow action columns for save and apply. convertToUI
 * copies each Search into a SearchUI, giving the table property-backed rows to bind to. The public
 * column keys equal the ids that the column getters set.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.converter.LocalDateTimeStringConverter;

public class SearchTableViewHelper {

    // ******** Columns keys *************
    public static final String CONFIGURATION_COLUMN_KEY = "configurationUI";
    /**
     * Each key is the id set on its column by the matching getter below.
     */
    public static final String DATE_COLUMN_KEY = "date";
    public static final String SAVE_COLUMN_KEY = "save";
    public static final String APPLY_COLUMN_KEY = "apply";
    // ******** Button config *********
    private static final int ACTION_COLUMN_WIDTH = 30;

    private SearchTableViewHelper() {
    }

    //Configure table view columns and behavior
    public static <ID> ITXTableView<SearchUI<ID>> configureTable() {
        ITXTableView<SearchUI<ID>> itxTableView = new ITXTableView<>();
        itxTableView.setPrefSize(700, 400);
        // The order of addAll is the left-to-right column order; the id column comes first but is
        // hidden.
        itxTableView.getTableColumns().addAll(getIdColumn(),
                getConfigurationUIColumn(),
                getDateColumn(),
                getSaveButtonColumn(),
                getApplyButtonColumn());

        return itxTableView;
    }

    // Parse Search to SearchUI --> TableView requires SearchUI to show in UI
    public static <ID> ObservableList<SearchUI<ID>> convertToUI(List<Search<ID>> searches) {
        ObservableList<SearchUI<ID>> searchUIList = FXCollections.observableArrayList();
        // A null list yields an empty observable list, so this method never returns null.
        if(searches != null) {
            for (Search<ID> search : searches) {
                // Each Search becomes one SearchUI holding its id, configuration and date time, in
                // the same order as the input list.
                SearchUI<ID> searchUI = new SearchUI<>(search.getId(), search.getConfiguration(), search.getDateTime());
                searchUIList.add(searchUI);
            }
        }
        return searchUIList;
    }

    //Define Id column: invisible column
    private static <ID> TableColumn<SearchUI<ID>, ID> getIdColumn() {
        TableColumn<SearchUI<ID>, ID> idCol = new TableColumn<>();
        idCol.setId("id");
        idCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.id"));
        idCol.setCellValueFactory(param -> param.getValue().idProperty());
        // The id stays in each row's model without taking space on screen.
        idCol.setVisible(false);
        idCol.setResizable(true);
        return idCol;
    }

    //Define configurationUI column: shows what configuration was applied to the search
    private static <ID>  TableColumn<SearchUI<ID>, Configuration> getConfigurationUIColumn(){
        TableColumn<SearchUI<ID>, Configuration> configurationUICol = new TableColumn<>();
        configurationUICol.setId(CONFIGURATION_COLUMN_KEY);
        configurationUICol.setText(ResourceBundleUtils.getI18nText("configuration.latest.search.dialog.configuration"));
        // No cell factory is set, so default cell rendering shows the configuration's toString.
        // For a DefaultConfiguration that text is its order, name, date and description.
        configurationUICol.setCellValueFactory(param -> param.getValue().configurationProperty());
        return configurationUICol;
    }

    //Define date column: shows date when search was done
    private static <ID> TableColumn<SearchUI<ID>, LocalDateTime> getDateColumn()
    {
        TableColumn<SearchUI<ID>, LocalDateTime> dateCol = new TableColumn<>();
        dateCol.setId(DATE_COLUMN_KEY);
        dateCol.setText(ResourceBundleUtils.getI18nText("configuration.dialog.date"));
        // Equal minimum and maximum widths plus no resizing pin the date column at exactly 150
        // pixels.
        dateCol.setMaxWidth(150);
        dateCol.setMinWidth(150);
        dateCol.setResizable(false);

        dateCol.setCellValueFactory(param -> param.getValue().dateTimeProperty());

        // Convert date data to String to show it formatted
        dateCol.setCellFactory(column -> new TableCell<SearchUI<ID>, LocalDateTime>(){
            protected void updateItem(LocalDateTime item, boolean empty) {
                super.updateItem(item, empty);

                // Cells are reused, so an empty cell must clear the text left by its previous row.
                if (empty) {
                    setText(null);
                } else {
                    // A new converter with its default, locale-dependent format is made on each
                    // update, so the date is not shown in LocalDateTime's ISO toString form.
                    setText(new LocalDateTimeStringConverter().toString(item));
                }
            }
        });

        return dateCol;
    }

    //Define custom save button column
    private static <ID> TableColumn<SearchUI<ID>, Boolean> getSaveButtonColumn()
    {
        TableColumn<SearchUI<ID>, Boolean> saveButtonCol = new TableColumn<>();
        saveButtonCol.setId(SAVE_COLUMN_KEY);
        saveButtonCol.setText("");
        saveButtonCol.setMaxWidth(ACTION_COLUMN_WIDTH);
        saveButtonCol.setMinWidth(ACTION_COLUMN_WIDTH);
        saveButtonCol.setResizable(false);
        // The value is true for every row holding a SearchUI. A cell such as
        // SaveLatestSearchesButton ignores it and checks the row item itself.
        saveButtonCol.setCellValueFactory(features -> new SimpleBooleanProperty(features.getValue() != null));
        return saveButtonCol;
    }

    //Define custom apply button column
    private static <ID> TableColumn<SearchUI<ID>, Boolean> getApplyButtonColumn()
    {
        TableColumn<SearchUI<ID>, Boolean> applyButtonCol = new TableColumn<>();
        applyButtonCol.setId(APPLY_COLUMN_KEY);
        applyButtonCol.setText("");
        applyButtonCol.setMaxWidth(ACTION_COLUMN_WIDTH);
        applyButtonCol.setMinWidth(ACTION_COLUMN_WIDTH);
        applyButtonCol.setResizable(false);
        // Same true-for-every-row value as the save column; the empty header leaves only the cell
        // content visible.
        applyButtonCol.setCellValueFactory(features -> new SimpleBooleanProperty(features.getValue() != null));
        return applyButtonCol;
    }
}
