package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.sun.javafx.scene.control.TableColumnBaseHelper;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import com.sun.javafx.scene.text.FontHelper;
import com.sun.javafx.scene.text.TextLayout;
import com.sun.javafx.tk.Toolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ResizeFeaturesBase;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.layout.Region;
import javafx.util.Callback;

/**
 * Alternative approach so the table width policy can
 * restrict columns stablishing a minimum width.
 * 
 */
public class TableViewTemplateResizePolicy implements Callback<TableView.ResizeFeatures, Boolean> {

    private boolean isFirstRun = true;

    @Override
    public String toString() {
        return "constrained-resize";
    }
    
    /**
     * Get contentWidth reflective.
     * @return contentWidth value.
     */
    public double getContentWidth(TableView<?> tableView) {
        // The private field must exist and hold a Double, or the cast and unboxing fail.
        return (Double) ReflectionUtils.getPrivateFieldValue(tableView, "contentWidth");
    }
    
    /**
     * Set isFirstRun.
     * @param value value to set.
     */
    public void setFirstRun(boolean value) {
        isFirstRun = value;
    }

    @Override
    public Boolean call(final TableView.ResizeFeatures prop) {
        final TableView<?> table = prop.getTable();

        List<? extends TableColumnBase<?, ?>> visibleLeafColumns = table.getVisibleLeafColumns();
        Boolean result =
                constrainedResize(prop, isFirstRun, getContentWidth(table), visibleLeafColumns, table);
        // isFirstRun stays set until a call returns true, then stays cleared until setFirstRun
        // re-arms it.
        isFirstRun = isFirstRun ? !result : false;

        return result;
    }


    /**
     * Arranges the columns and then applies the user's resize.
     * 
     * @return true when resizing tablecolumn is done 
     */
    public boolean constrainedResize(ResizeFeaturesBase prop, boolean isFirstRun, double tableWidth, List<? extends TableColumnBase<?, ?>> visibleLeafColumns,
            TableView table) {

        // A zero content width means the table has no width yet, so nothing is arranged and
        // isFirstRun stays set.
        if (Double.compare(tableWidth, 0) == 0)
            return false;

        ensuringInternalConsistency(prop, isFirstRun, tableWidth, visibleLeafColumns, table);

        return resizeColumnByUser(prop, visibleLeafColumns);

    }

    /**
     * Arranges the TableColumns to fix the appropiate width on each TableColumn
     * 
     * @param prop properties to be resized
     * @param visibleLeafColumns list of columns on the table view
     * @param table the TableView itself
     */
    public void ensuringInternalConsistency(ResizeFeaturesBase prop, boolean isFirstRun, double tableWidth, List<? extends TableColumnBase<?, ?>> visibleLeafColumns,
            TableView table) {
        double allColumnsWidth = getAllColumnsWidth(visibleLeafColumns);

        // Columns are rearranged only when their widths differ from the table width by 2 pixels or
        // more, or on a first run that is not a header drag.
        if (!isMoreOrLessEqual(allColumnsWidth, tableWidth, 2.0) || (prop.getColumn() == null && isFirstRun)) {
            double target = tableWidth;
            double totalminWidth = getTotalMinWidth(visibleLeafColumns);
            double totalMaxWidth = getTotalMaxWidth(visibleLeafColumns);
            for (TableColumnBase col : visibleLeafColumns) {
                double lowerBound = col.getMinWidth();
                double upperBound = col.getMaxWidth();
                double newSize = 0d;
                // When the summed min and max widths match, every column goes to its min width,
                // and getNewSize is never reached with a zero denominator.
                if (isMoreOrLessEqual(totalminWidth, totalMaxWidth, 0.0000001)) {
                    newSize = lowerBound;
                } else {
                    // The last column and columns counted as fixed are not measured and get an
                    // interpolated width, with target reduced by 1.
                    if (isResizable(col) && !isLastColumn(col, visibleLeafColumns)) {
                        Double measuredWidth = calculateColumnWidth(table, table.getItems(), (TableColumn) col);
                        // A null result (no factory, no cell, not resizable), zero or anything
                        // under the min falls back to the min width.
                        if (measuredWidth == null || measuredWidth == 0d || measuredWidth < lowerBound) {
                            newSize = lowerBound;
                        } else if (measuredWidth > upperBound) {
                            newSize = getNewSize(totalminWidth, totalMaxWidth, lowerBound, upperBound, target);
                        } else {
                            newSize = measuredWidth;
                        }
                    } else
                        newSize = getNewSize(totalminWidth, totalMaxWidth, lowerBound, upperBound, target-1);
                }
                double remainder = resize(col, newSize - col.getWidth());
                target -= newSize + remainder;
                // Dropping this column's bounds makes the next interpolation cover only the
                // columns still left.
                totalminWidth -= lowerBound;
                totalMaxWidth -= upperBound;
            }
        }
    }

    public boolean isResizable(TableColumnBase col) {
        // A column with differing min and max counts as resizable even when its resizable flag is
        // false.
        return (col.isResizable() || col.getMinWidth() != col.getMaxWidth());
    }

    public boolean isLastColumn(TableColumnBase col, List<? extends TableColumnBase<?, ?>> visibleLeafColumns) {
        return visibleLeafColumns.indexOf(col) == visibleLeafColumns.size() - 1;
    }
    
    /**
     * Interpolates a width between the column bounds according to the remaining target width.
     */
    public double getNewSize(double totalminWidth, double totalMaxWidth, double lowerBound, double upperBound, double target) {
            double interpolatedSize = 0d;
            // Example: target 300, min total 100, max total 500 gives f 0.5, so bounds 50 to 150
            // give 100. f may fall outside 0 to 1, and resize then clamps the width.
            double f = (target - totalminWidth) / (totalMaxWidth - totalminWidth);
            interpolatedSize = Math.round(lowerBound + f * (upperBound - lowerBound));            
            return interpolatedSize;
    }

    /**
     * Return sum of current table column widths
     * 
     * @param visibleLeafColumns columns to be summed
     * @return sum
     */
    protected double getAllColumnsWidth(List<? extends TableColumnBase<?, ?>> visibleLeafColumns) {
        double allVisibleColumnsWidth = 0;
        for (TableColumnBase<?, ?> col : visibleLeafColumns) {
            allVisibleColumnsWidth += col.getWidth();
        }

        return allVisibleColumnsWidth;
    }

    /**
     * Return sum of all min widths
     * 
     * @param visibleLeafColumns columns to extract minwidth
     * @return sum
     */
    protected double getTotalMinWidth(List<? extends TableColumnBase<?, ?>> visibleLeafColumns) {
        double totalMinWidth = 0;
        for (TableColumnBase<?, ?> col : visibleLeafColumns) {
            totalMinWidth += col.getMinWidth();
        }

        return totalMinWidth;
    }

    /**
     * Return sum of all max widths, with infinities clamped to finite values
     * 
     * @param visibleLeafColumns columns to extract maxwidth
     * @return sum
     */
    protected double getTotalMaxWidth(List<? extends TableColumnBase<?, ?>> visibleLeafColumns) {
        double totalMaxWidth = 0;
        for (TableColumnBase<?, ?> col : visibleLeafColumns) {
            totalMaxWidth += col.getMaxWidth();
        }

        // Infinite max widths make the sum infinite, so it is clamped to keep it finite.
        totalMaxWidth = totalMaxWidth == Double.POSITIVE_INFINITY ? Double.MAX_VALUE
                : totalMaxWidth == Double.NEGATIVE_INFINITY ? Double.MIN_VALUE : totalMaxWidth;

        return totalMaxWidth;
    }

    /**
     * checks if both parameter passed has error less than tolerance.
     * 
     * @param allColumnsWidth first test value
     * @param tableWidth second test value
     * @param error error tolerance
     * @return true if difference between numbers is less than the tolerance.
     */
    protected boolean isMoreOrLessEqual(double allColumnsWidth, double tableWidth, double error) {
        return Math.abs(allColumnsWidth - tableWidth) < error;
    }



    /**
     * Used for resizing the column that was specifically dragged by the user
     * 
     * @param prop the features of the resize operation, including the columns and the delta drag
     *        position
     * @param visibleLeafColumns the list of columns on a table view
     * @return true when resizing tablecolumn is sucessful else false
     */
    protected boolean resizeColumnByUser(ResizeFeaturesBase prop, List<? extends TableColumnBase<?, ?>> visibleLeafColumns) {
        final TableColumnBase<?, ?> column = prop.getColumn();
        final double delta = prop.getDelta();

        if (column == null)
            return false;

        final boolean isShrinking = delta < 0;
        TableColumnBase<?, ?> tc = column;

        // descend to the last leaf column
        while (!tc.getColumns().isEmpty()) {
            // A nested column resolves to its last leaf, so a drag moves its right edge.
            tc = tc.getColumns().get(tc.getColumns().size() - 1);
        }

        final int colPos = visibleLeafColumns.indexOf(tc);
        final int endColPos = visibleLeafColumns.size() - 1;

        double remainingDelta = delta;

        // Columns are walked from the right end back to just past the dragged one, stopping once
        // the delta is used up.
        for (int col = endColPos; col > colPos && remainingDelta != 0.0F; col--) {
            TableColumnBase<?, ?> resizingCol = visibleLeafColumns.get(col);

            if (!resizingCol.isResizable())
                continue;

            // Width only moves between two columns, so the dragged column changes against one
            // column to its right.
            TableColumnBase<?, ?> shrinkingCol = isShrinking ? tc : resizingCol;
            TableColumnBase<?, ?> growingCol = isShrinking ? resizingCol : tc;

            // prefer a column in between that is still below its preferred width
            if (growingCol.getWidth() > growingCol.getPrefWidth()) {
                List<? extends TableColumnBase<?, ?>> seq = visibleLeafColumns.subList(colPos + 1, col);
                for (int i = seq.size() - 1; i >= 0; i--) {
                    TableColumnBase<?, ?> c = seq.get(i);
                    if (c.getWidth() < c.getPrefWidth()) {
                        growingCol = c;
                        break;
                    }
                }
            }

            // The move is capped by how much the shrinking column can give above its min. Example:
            // delta -30, width 80, min 60 gives 20 and leaves -10.
            double sdiff = Math.min(Math.abs(remainingDelta), shrinkingCol.getWidth() - shrinkingCol.getMinWidth());
            resize(shrinkingCol, -sdiff);
            resize(growingCol, sdiff);

            if (isShrinking) {
                remainingDelta += sdiff;
            } else {
                remainingDelta -= sdiff;
            }
        }
        // True only when the whole delta was absorbed.
        return Double.compare(remainingDelta, 0.0) == 0;
    }

    /**
     * Distributes the delta among the given columns.
     */
    private double resizeColumns(List<? extends TableColumnBase<?, ?>> columns, double delta) {



        final int columnCount = columns.size();
        // Example: 30 over 3 columns is 10 each. If the first returns 4 unused, 24 remains and
        // each of the other two gets 12.
        double colDelta = delta / columnCount;
        double remainingDelta = delta;
        int col = 0;

        boolean isClean = true;

        for (TableColumnBase<?, ?> childCol : columns) {
            col++;
            double leftOverDelta = resize(childCol, colDelta);
            remainingDelta = remainingDelta - colDelta + leftOverDelta;

            // spread what is left over across the remaining columns
            if (leftOverDelta != 0.0F) {
                isClean = false;
                colDelta = remainingDelta / (columnCount - col);
            }
        }

        return isClean ? 0.0 : remainingDelta;
    }


    /**
     * Resize method
     * 
     * @param column the column to be resized.
     * @param delta the delta to use to resize the column.
     * @return the delta left-over.
     */
    double resize(TableColumnBase column, double delta) {
        if (delta == 0.0F) {
            return 0;
        }

        // A fixed column takes none of the delta and returns it all as leftover.
        if (!column.isResizable()) {
            return delta;
        }

        final boolean isShrinking = delta < 0.0F;
        // Find all sub-columns that can be resized
        final List<TableColumnBase<?, ?>> resizingChildren = getResizableChildren(column, isShrinking);
        // This column has columns to be resized
        if (!resizingChildren.isEmpty()) {
            // A parent column passes the delta to the children that have room in that direction.
            return resizeColumns(resizingChildren, delta);
        }

        // No child columns can be resized, this header's width is constrained.
        final double newWidth = column.getWidth() + delta;

        // The overshoot is returned: positive above the max, negative below the min. Example:
        // width 90, delta 20, max 100 gives 100 and returns 10.
        if (newWidth > column.getMaxWidth()) {
            TableColumnBaseHelper.setWidth(column, column.getMaxWidth());
            return newWidth - column.getMaxWidth();
        } else if (newWidth < column.getMinWidth()) {
            TableColumnBaseHelper.setWidth(column, column.getMinWidth());
            return newWidth - column.getMinWidth();
        } else {
            TableColumnBaseHelper.setWidth(column, newWidth);
            return 0;
        }

    }

    private List<TableColumnBase<?, ?>> getResizableChildren(TableColumnBase<?, ?> column, boolean isShrinking) {
        if (column == null || column.getColumns().isEmpty()) {
            return Collections.emptyList();
        }

        final List<TableColumnBase<?, ?>> tablecolumns = new ArrayList<>();
        for (TableColumnBase c : column.getColumns()) {
            // Hidden and fixed children are skipped, as are children already at the bound in the
            // drag direction.
            if (!c.isVisible() || !c.isResizable()) {
                continue;
            }
            if (isShrinking && c.getWidth() > c.getMinWidth()) {
                tablecolumns.add(c);
            } else if (!isShrinking && c.getWidth() < c.getMaxWidth()) {
                tablecolumns.add(c);
            }
        }

        return tablecolumns;
    }

    /**
     * This one layout is shared, so each getHeaderWidth call overwrites its content.
     */
    final TextLayout layout = Toolkit.getToolkit().getTextLayoutFactory().createLayout();

    /**
     * Returns the header of the column, searched from the given header down
     */
    private static TableColumnHeader getColumnHeaderFor(TableColumnHeader header, TableColumnBase<?, ?> column) {
        if (column != null && header.getTableColumn() == column) {
            return header;
        }
        if (header instanceof NestedTableColumnHeader) {
            for (TableColumnHeader child : ((NestedTableColumnHeader) header).getColumnHeaders()) {
                TableColumnHeader found = getColumnHeaderFor(child, column);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the headerWidth
     * 
     * @param table TableView which cellfactory is being updated
     * @param tc TableColumn of the TableView
     * @return TableColumn Header width
     */
    protected Double getHeaderWidth(TableView table, TableColumn tc) {
        double headerWidth = 0;
        TableColumnHeader header = getColumnHeaderFor(ITXTableViewSkinUtils.getTableHeaderRow(table).getRootHeader(), tc);
        if (header != null) {
            Label label = (Label) ReflectionUtils.getPrivateFieldValue(header, "label");
            layout.setContent(tc.getText() != null ? tc.getText() : "", FontHelper.getNativeFont(label.getFont()));
            layout.setWrapWidth(-1);
            double headerTextWidth = layout.getBounds().getWidth();
            Node graphic = label.getGraphic();
            double headerGraphicWidth = graphic == null ? 0 : graphic.prefWidth(-1) + label.getGraphicTextGap();
            // Example: text 60, graphic 16, gap 4, insets 3 and 3 give 96.
            headerWidth = headerTextWidth + headerGraphicWidth + 10 + header.snappedLeftInset() + header.snappedRightInset();
        } else {
            // With no header found, the current width is used, so it becomes a floor for the
            // measured width.
            headerWidth = tc.getWidth();
        }

        return headerWidth;
    }


    /**
     * Calculates proper Table Column width
     * 
     * @param field TableView to be measured
     * @param items List to be sized
     * @param tc TableColumn to be painted
     * @return proper width for column parameter
     */
    protected Double calculateColumnWidth(TableView field, List items, TableColumn tc) {
        if (!tc.isResizable())
            return null;

        final Callback cellFactory = tc.getCellFactory();
        if (cellFactory == null)
            return null;

        final TableCell cell = (TableCell) cellFactory.call(tc);
        if (cell == null)
            return null;

        // set this property to tell the TableCell we want
        // to know its actual preferred size, not the column's
        cell.getProperties().put("deferToParentPrefWidth", Boolean.TRUE);

        // 10 is used only when the cell skin is not a Region. Otherwise the skin insets are used.
        double padding = 10;
        Node n = cell.getSkin() == null ? null : cell.getSkin().getNode();
        if (n instanceof Region) {
            Region r = (Region) n;
            padding = r.snappedLeftInset() + r.snappedRightInset();
        }

        int rows = items.size();
        double maxWidth = 0;
        SkinBase skin = (SkinBase) field.getSkin();
        cell.updateTableColumn(tc);
        cell.updateTableView(field);
        cell.updateIndex(0);

        // The cell is a child of the table skin only while it is measured and is removed
        // afterwards.
        skin.getChildren().add(cell);

        // Row 0 is measured only if it shows text or a graphic.
        if ((cell.getText() != null && !cell.getText().isEmpty()) || cell.getGraphic() != null) {
            cell.applyCss();
            maxWidth = Math.max(maxWidth, cell.prefWidth(-1));
        }

        // Every item is measured, so the cost grows with the item count. Styles are applied to each
        // row, as row 0 may have been skipped.
        for (int row = 1; row < rows; row++) {
            cell.updateIndex(row);
            cell.applyCss();
            maxWidth = Math.max(maxWidth, cell.prefWidth(-1));
        }

        skin.getChildren().remove(cell);
        // Index -1 unbinds the cell from any row.
        cell.updateIndex(-1);

        // If the columnHeader width is greater that the columnCells, then its value is
        // taken as width
        double headerWidth = getHeaderWidth(field, tc);        
        maxWidth = Math.max(maxWidth, headerWidth);
        
        // Padding is added after the header comparison, so a header-sized width gets padding as
        // well.
        maxWidth += padding;

        return maxWidth;
    }
}
