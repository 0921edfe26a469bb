/*
 * Header filter pop-over for one tree table column, with two modes: flat, fed a list of values,
 * and tree, fed a TreeItem root. Each constructor sets its mode and data before calling
 * initialize. generateTableView builds a one-column template that copies the source column's text,
 * id and factories. It forces single selection and a constrained resize policy, and in tree mode
 * loads the root. It returns options with the filter shown, case not distinguished, select-all,
 * deselect-all and swap buttons, and getData as the data provider.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.HeaderFilterPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

public class TreeTableViewHeaderFilterPopOver<T>
        extends HeaderFilterPopOver<T, TreeItem<T>, TreeItem<T>, TreeTableColumn<T, ?>> {

    /**
     * True for the list constructor and false only for the TreeItem constructor; it is passed on
     * to the template.
     */
    private boolean flatVisualizationMode = true;
    /**
     * Set only by the TreeItem constructor, so it stays null in flat mode.
     */
    private TreeItem<T> treeData;

    public TreeTableViewHeaderFilterPopOver(final TreeTableColumn<T, ?> column, final List<T> data,
            final List<T> headerSelectedItems, final boolean showFilteringOnCurrentPageWarningMessage, final boolean showCheckBoxUpperCase) {
        super(column, data, headerSelectedItems);
        this.flatVisualizationMode = true;
        // Both flags are applied before initialize, which comes last so that it sees them.
        this.setShowFilteringOnCurrentPageWarningMessage(showFilteringOnCurrentPageWarningMessage);
        this.setShowCaseSensitiveCheckBox(showCheckBoxUpperCase);
        this.initialize();
    }

    public TreeTableViewHeaderFilterPopOver(final TreeTableColumn<T, ?> column, final TreeItem<T> data,
            final List<T> headerSelectedItems) {
        // No list is passed in tree mode; the values come from the TreeItem root stored below.
        super(column, null, headerSelectedItems);
        this.treeData = data;
        this.flatVisualizationMode = false;
        this.initialize();
    }

    @Override
    protected VisualizationTemplatePaneOptions<T> generateTableView() {
        final List<TreeTableColumn<T, ?>> listacolumna = createColumn((TreeTableColumn<T, ?>) this.getTableColumn());

        final TreeTableViewHeaderFilterTemplate<T> template = new TreeTableViewHeaderFilterTemplate<>(
                flatVisualizationMode);
        template.setCustomColumns(listacolumna);
        // Force single selection
        template.setSelectionMode(SelectionMode.SINGLE);
        // Set columnresize policy
        template.getTableField().setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);

        // The root is loaded only in tree mode with a non-null root; otherwise the template gets
        // no tree value here.
        if (!flatVisualizationMode && treeData != null) {
            template.setTableValue(treeData);
        }

        // A method reference, so each request reads getData at that moment rather than a copy
        // taken now.
        final WidgetDataProvider<T> dataProvider = this::getData;

        return (VisualizationTemplatePaneOptions) new VisualizationTemplatePaneOptions<T>().showFilter(true).distinguishUpperCase(false)
                .usingSlashSeparator(false).dataProvider(dataProvider).visualizationTemplate(template)
                .controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL, ResultBoxDialogButton.DESELECT_ALL,
                        ResultBoxDialogButton.SWAP_SELECTION));
    }

    private List<TreeTableColumn<T, ?>> createColumn(final TreeTableColumn<T, ?> column) {
        final List<TreeTableColumn<T, ?>> listacolumna = new ArrayList<>();
        // Raw type so the source column's cell factories can be copied over
        final TreeTableColumn columna = new TreeTableColumn(column.getText());
        columna.setId(column.getId());
        // The copy is always sortable in ascending order and never editable, whatever the source
        // column allows.
        columna.setSortType(TreeTableColumn.SortType.ASCENDING);
        columna.setSortable(true);
        // The source column's factories are shared, so filter rows render and get their values
        // like the column's own cells.
        columna.setCellFactory(column.getCellFactory());
        columna.setCellValueFactory(column.getCellValueFactory());
        columna.setEditable(false);

        listacolumna.add(columna);
        return listacolumna;
    }
}
