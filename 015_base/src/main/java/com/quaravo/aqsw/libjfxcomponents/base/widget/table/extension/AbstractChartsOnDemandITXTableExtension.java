/*
 * Adds a chart button at the top right of a table that, on each click, collects the values of
 * every visible column and opens a chart dialog over them, waiting until it closes.
 * buildChartOnDemand clears the shared group set and stores the row count, then builds one
 * AxisItem per visible column through createAxis, which links columns under a parent axis item and
 * keeps top-level items in groupColumnSet. getColumnDataType reads the stored row count, so that
 * count must be set before createAxis runs. getVisibleColumns and getColumnInfoList separately
 * describe the column tree as ColumnInfo objects, skipping expander columns and groups left
 * without children.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane.ChartsOnDemandContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane.ChartsOnDemandDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpanderTableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractChartsOnDemandITXTableExtension<C extends ITXAbstractTableView> extends ITXTableBaseExtension<C> {

    /** The Constant DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS. */
    protected static final String DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS = "ext-menu-button";

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractChartsOnDemandITXTableExtension.class);

    private final ObservableList<ExportAction> customActions = FXCollections.observableArrayList();

    private Button extButton;

    /**
     * Passed as is to ChartsOnDemandContent; stays null unless
     * registerExtensionConfigurationProvider is called before the button is clicked.
     */
    private ConfigurationProvider<Number> provider;

    /**
     * Insertion-ordered set of top-level axis items, meaning parent groups and columns without a
     * parent. It is cleared at the start of each chart build, so it only reflects the latest
     * click.
     */
    private final Set<AxisItem> groupColumnSet = new LinkedHashSet<>();

    /**
     * Set from the table's value list in buildChartOnDemand; getColumnDataType scans at most this
     * many rows.
     */
    private int nTableRows;

    @Override
    public final ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_RIGHT;
    }

    @Override
    public final int getPriority() {
        return ITXTableExtensionPriority.CHARTS.getPriority();
    }


    /**
     * Getter for property 'extButton'.
     *
     * @return value for property 'extButton'.
     */
    public Button getExtButton() {
        return extButton;
    }

    /**
     * Getter for property 'customActions'.
     *
     * @return value for property 'customActions'.
     */
    public ObservableList<ExportAction> getCustomActions() {
        return customActions;
    }

    public void registerExtensionConfigurationProvider(final ConfigurationProvider<Number> provider) {
        this.provider = provider;
    }

    @Override
    public Node buildExtension() {
        extButton = buildExtButton();
        if (extButton != null) {
            extButton.getStyleClass().addAll(DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS);
            Tooltip tip = buildButtonTooltip();
            if (tip != null) {
                extButton.setTooltip(tip);
            }
        }

        return extButton;
    }

    protected Button buildExtButton() {
        ImageView ico = new ImageView(ImageManager.getResourceImage("/imx/16/icoGrafica.png"));

        final Button chartExtBtn = new Button();
        // Each click rebuilds the data from the table's current value and visible columns.
        chartExtBtn.setOnAction(event -> buildChartOnDemand());
        chartExtBtn.setGraphic(ico);

        return chartExtBtn;
    }

    protected void buildChartOnDemand() {
        groupColumnSet.clear();

        Map<AxisItem, List<Object>> tableDataMap = new HashMap<>();
        // Cells are later read by index 0 to size minus 1 from each column, so the value list size
        // fixes how many values every column contributes.
        List<Object> tableValue = (List<Object>) getTable().getValue();
        this.nTableRows = tableValue.size();
        final List<TableColumnBase> visibleTableColumns = getTable().getVisibleTableColumns();
        for (TableColumnBase col : visibleTableColumns) {
            AxisItem axisItem = createAxis(col);
            // Inject order to manage axis sorted
            axisItem.setOrder(visibleTableColumns.indexOf(col));

            // Whether an item is already present depends on AxisItem equality; a match keeps the
            // values of the first column and skips this one.
            if (!tableDataMap.containsKey(axisItem)) {
                tableDataMap.put(axisItem, FXCollections.observableArrayList());
                List<Object> valueList = tableDataMap.get(axisItem);
                for (int i = 0; i < tableValue.size(); i++) {
                    Object cellData = col.getCellData(i);

                    // Null cells become the string "null" so each list has one entry per row; e.g.
                    // three rows holding 5, null, 7 give [5, "null", 7].
                    valueList.add(cellData != null ? cellData : "null");
                }
            }
        }

        final ChartsOnDemandContent content = new ChartsOnDemandContent(tableDataMap, groupColumnSet, this.provider);
        // The dialog is owned by the table's window, so the table must be in a scene; showAndWait
        // blocks this handler until the dialog closes.
        final ChartsOnDemandDialog dialog = new ChartsOnDemandDialog(getTable().getScene().getWindow(), content);
        dialog.showAndWait();
    }

    protected AxisItem createAxis(TableColumnBase col) {
        // The data type is found by scanning rows, which relies on nTableRows already being set
        // for this build.
        AxisItem axisItem = new AxisItem(col.getId(), col.getText(), getColumnDataType(col));
        TableColumnBase parentColumn = col.getParentColumn();
        if (parentColumn != null) {
            AxisItem axisParentItem = new AxisItem(parentColumn.getId(), parentColumn.getText());
            axisItem.setParentColumn(axisParentItem);
            axisParentItem.getAxisChildren().add(axisItem);

            // When an equal parent is already in the set, add returns false and the fresh parent
            // is discarded; the loop then attaches this column to the stored parent with the same
            // id, so sibling columns end up under one parent item. The first column of each group
            // keeps the parent created above.
            boolean added = groupColumnSet.add(axisParentItem);
            if (!added) {
                groupColumnSet.forEach(parent -> {
                    if (parentColumn.getId().equals(parent.getId())) {
                        parent.getAxisChildren().add(axisItem);
                        axisItem.setParentColumn(parent);
                    }
                });
            }
        } else {
            // A column without a parent is itself a top-level item.
            groupColumnSet.add(axisItem);
        }
        return axisItem;
    }

    protected AxisItem.DataType getColumnDataType(TableColumnBase col) {
        Class<?> dataType = null;
        // The type comes from the first non-null cell; e.g. cells null, 4.5, "x" give Double. With
        // no rows or only null cells, dataType stays null and is passed on to the checks below as
        // is.
        for (int i = 0; i < this.nTableRows; i++) {
            Object cellData = col.getCellData(i);
            if (cellData != null) {
                dataType = cellData.getClass();
                break;
            }
        }

        // Checks run in the order number, boolean, date, so the first match wins and every other
        // type maps to STRING.
        if (ColumnCellUtils.isNumber(dataType)) {
            return AxisItem.DataType.NUMBER;
        } else if (ColumnCellUtils.isBoolean(dataType)) {
            return AxisItem.DataType.BOOLEAN;
        } else if (ColumnCellUtils.isDate(dataType)) {
            return AxisItem.DataType.DATE;
        } else {
            return AxisItem.DataType.STRING;
        }
    }


    protected abstract Tooltip buildButtonTooltip();

    protected List<ColumnInfo> getVisibleColumns() {
        C table = getTable();
        // No table, or a table with no columns at all, gives an empty unmodifiable list.
        if (table != null && !table.getTableColumns().isEmpty()) {
            ObservableList<? extends TableColumnBase> tableColumns = table.getVisibleTableColumns();
            return getColumnInfoList(tableColumns);
        }
        return FXCollections.emptyObservableList();
    }

    protected List<ColumnInfo> getColumnInfoList(ObservableList<? extends TableColumnBase> tableColumns) {
        final ObservableList<ColumnInfo> columnInfos = FXCollections.observableArrayList();

        if (tableColumns != null && !tableColumns.isEmpty()) {

            tableColumns.forEach(col -> {
                // Returning only ends this lambda call, so the next column is still processed.
                if (col instanceof ITXTableRowExpanderColumn || col instanceof ITXExpanderTableColumn) {
                    return;
                }

                ColumnInfo columnInfo = new ColumnInfo(col.getId(), col.getText());
                // A group column is kept only when at least one child was attached to its
                // ColumnInfo.
                if (!col.getColumns().isEmpty()) {
                    iterateNestedTableColumns(col.getColumns(), columnInfo);
                    if (!columnInfo.getColumns().isEmpty()) {
                        columnInfos.add(columnInfo);
                    }
                } else {
                    columnInfos.add(columnInfo);
                }
            });
        }
        return columnInfos;
    }

    protected void iterateNestedTableColumns(ObservableList<TableColumnBase> childColumns, ColumnInfo parentColumnInfo) {
        if (childColumns == null) {
            return;
        }

        // Unlike getColumnInfoList, nested levels neither skip expander columns nor drop empty
        // groups; recursion runs depth first, so a child's subtree is complete before the child is
        // attached.
        for (TableColumnBase current : childColumns) {
            final ColumnInfo currentColumnInfo = new ColumnInfo(current.getId(), current.getText());
            if (!current.getColumns().isEmpty()) {
                iterateNestedTableColumns(current.getColumns(), currentColumnInfo);
            }

            // No matters if there is extra children -> always there is a parent
            parentColumnInfo.addColumn(currentColumnInfo);
        }
    }


}
