/*
 * Builds the filter pop-over for one table column. The constructor hands the column, its data and
 * the preselected items to the superclass, sets the two display flags and then calls initialize().
 * generateTableView assembles the filter pane options: a TableViewHeaderFilterTemplate showing one
 * copy of the header column, a data provider that reads getData() whenever it is asked, filtering
 * that ignores case by default, and select-all, deselect-all and swap-selection buttons.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * TableViewHeaderFilterPopOver implementation
 **/
public class TableViewHeaderFilterPopOver<T> extends HeaderFilterPopOver<T, ObservableList<T>, T, TableColumn<T, ?>> {

    /**
     * Constructor
     *
     * @param header                                the column header
     * @param data                                  the column data
     * @param headerSelectedItems                   the data selected
     * @param showFilterOnCurrentPageWarningMessage flag to show the message
     * @param showCheckBoxUpperCase                 flag to show the case sensitive check box
     */
    public TableViewHeaderFilterPopOver(TableColumn<T, ?> header,
                                        List<T> data,
                                        List<T> headerSelectedItems,
                                        boolean showFilterOnCurrentPageWarningMessage,
                                        boolean showCheckBoxUpperCase) {
        super(header, data, headerSelectedItems);
        // Both flags are set after the superclass has stored the column and data, and before
        // initialize() runs.
        this.setShowFilteringOnCurrentPageWarningMessage(showFilterOnCurrentPageWarningMessage);
        this.setShowCaseSensitiveCheckBox(showCheckBoxUpperCase);
        initialize();
    }

    /**
     * It will make the template Table View component
     *
     * @return the pane options holding the table view template
     */
    @SuppressWarnings("unchecked")
    @Override
    protected VisualizationTemplatePaneOptions<T> generateTableView() {

        // The raw cast lets the wildcard-typed header column reach createColumn; the returned list
        // always holds exactly one column.
        List<TableColumn<T, ?>> columnCopies = createColumn((TableColumn) getTableColumn());

        TableViewHeaderFilterTemplate<T> template = new TableViewHeaderFilterTemplate<>();
        template.setCustomColumns(columnCopies);
        // Single row selection only affects row highlighting; which items are chosen is tracked by
        // the template's check boxes.
        template.setSelectionMode(SelectionMode.SINGLE);
        template.getTableField().setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        // The provider is a method reference, so the data is fetched from getData() on each
        // request rather than captured here.
        WidgetDataProvider<T> dataProvider = this::getData;

        return (VisualizationTemplatePaneOptions<T>) new VisualizationTemplatePaneOptions<T>()
                .showFilter(true)
                .distinguishUpperCase(false)
                .usingSlashSeparator(false)
                .dataProvider(dataProvider)
                .visualizationTemplate(template)
                .controlButtons(
                        Arrays.asList(ResultBoxDialogButton.SELECT_ALL,
                                ResultBoxDialogButton.DESELECT_ALL,
                                ResultBoxDialogButton.SWAP_SELECTION));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<TableColumn<T, ?>> createColumn(TableColumn<T, ?> column) {

        List<TableColumn<T, ?>> columnCopies = new ArrayList<>();

        // A new column is built instead of reusing the header column. It keeps the text, id, cell
        // factory and cell value factory, so its cells show the same values as the original;
        // sorting is forced on and ascending, and editing is turned off.
        TableColumn columnCopy = new TableColumn(column.getText());

        columnCopy.setId(column.getId());
        columnCopy.setSortType(TableColumn.SortType.ASCENDING);
        columnCopy.setSortable(true);
        columnCopy.setCellFactory(column.getCellFactory());
        columnCopy.setCellValueFactory(column.getCellValueFactory());
        columnCopy.setEditable(false);

        columnCopies.add(columnCopy);

        return columnCopies;
    }
}
