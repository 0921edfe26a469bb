/*
 * When its row is an ITXTreeTableRow with optimizeColumn set, builds cells only for the visible
 * leaf columns overlapping the horizontally scrolled viewport; otherwise updates go through
 * TableRowSkinBaseHelper's standard path. An optimized update tries to reuse the current cell list
 * by adding or dropping cells at its ends, and rebuilds it when nothing is reusable. All cells in
 * the list share one translateX, the x where the first one starts, so the list acts as a pile
 * ending at that start plus getTotalWidth. Created cells are cached weakly per column, and private
 * superclass members are reached by reflection.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.TableRowSkinBaseHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TreeTableRowSkin;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.collections.WeakListChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;

public class ITXTreeTableRowSkin<T> extends TreeTableRowSkin<T> {

    /** The cells of the visible leaf columns, the JavaFX skin's own list. */
    private final List<TreeTableCell<T, ?>> cells = TableRowSkinBaseHelper.getCells(this);

    /**
     * Sum of all visible leaf column widths, returned as the preferred width in optimized mode;
     * zeroed when the visible columns change.
     */
    private double prefWidth = 0.0;

    public ITXTreeTableRowSkin(TreeTableRow<T> control) {
        super(control);
        // Field initializers, including the listeners below, run after super(control) returns and
        // before this line. Registering the weak wrapper means the column list does not keep this
        // skin reachable.
        getVisibleLeafColumns().addListener(weakControlColumnsListener);
    }

    private final ListChangeListener<TableColumnBase> visibleControlColumnsListener = c -> {
        // Any change to the visible columns empties the pile, so the next optimized update finds
        // it empty and rebuilds it through createCells.
        if (isOptimizeColumn()) {
            prefWidth = 0.0;
            cells.clear();
            getSkinnable().requestLayout();
        }
    };

    private final WeakListChangeListener<TableColumnBase> weakControlColumnsListener = new WeakListChangeListener<TableColumnBase>(visibleControlColumnsListener);

    private static Field childrenDirtyField;
    private static Method updateDisclosureNodeAndGraphicMethod;
    private static Method method;

	@SuppressWarnings("unchecked")
	protected Boolean isOptimizeColumn() {
		Boolean isNeedOptimizeColumn=false;
		TreeTableRow<T> skinnable = getSkinnable();
		
		// Rows of any other TreeTableRow type use the standard, non-optimized path.
		if (skinnable instanceof ITXTreeTableRow){
			ITXTreeTableRow<T> treeTableRow=(ITXTreeTableRow<T>)skinnable;
			isNeedOptimizeColumn = treeTableRow.isOptimizeColumn();
		}
		return isNeedOptimizeColumn;
	}
	
	public void updateCells(boolean resetChildren) {
		if (isOptimizeColumn()) {
			updateOptimizeCells(resetChildren);
		} else {
			TableRowSkinBaseHelper.updateCells(this, resetChildren);
		}
	}

	// The JavaFX skin updates its pending cells in these; updateCells does it first.
	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		super.layoutChildren(x, y, w, h);
	}

	@Override
	protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		return super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
	}

	@Override
	protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		return super.computeMinHeight(width, topInset, rightInset, bottomInset, leftInset);
	}
	
    /**
     * Ajusta las celdas actuales al desplazamiento horizontal.
     * Devuelve true si no hay celdas aprovechables y hay que crearlas de nuevo.
     */
    protected boolean checkContent(double valueHScroll, double widthTableTree,
            List<? extends TableColumnBase> visibleLeafColumns) {

        if (cells == null || cells.isEmpty()) {
            return true;
        }

        TreeTableCell<T, ?> cell_first = cells.get(0);
        double firstPositionX = cell_first.getTranslateX();
        // The pile starts past the viewport's right edge, e.g. at 900 with scroll 300 and width
        // 400, so none of its cells is visible.
        if (firstPositionX > valueHScroll + widthTableTree) {
            return true;
        }

        double pileWidth = getTotalWidth();

        TreeTableCell<T, ?> cell_last = cells.get(cells.size() - 1);
        // Since all cells share one translateX, this is the right end of the whole pile, not only
        // of the last cell.
        double lastPositionEndX = cell_last.getTranslateX() + pileWidth;

        if (lastPositionEndX < valueHScroll) {
            return true;
        }

        // The pile starts inside the viewport: cells are prepended on the left, then those beyond
        // the right edge are dropped; the first argument is the distance from the new pile start
        // to that edge.
        if (firstPositionX > valueHScroll) {
            double translateX = addFirstCell(valueHScroll, widthTableTree, cell_first, visibleLeafColumns);

            removeLastCell(valueHScroll + widthTableTree - translateX, translateX);

        } else if (lastPositionEndX < valueHScroll + widthTableTree) {
            // The pile ends inside the viewport: leading cells left of the scroll value are
            // dropped, then cells are appended on the right.
            double translateX = removeFirstCell(valueHScroll, cell_first);

            addLastCell(translateX, valueHScroll, widthTableTree, cell_last, visibleLeafColumns);
        }

        return false;
    }
  
	/**
	 * Widths 100, 100, 100 from 0 with scroll 250 drop two cells and return 200. checkContent has
	 * ensured the pile ends at or after valueHScroll, so the last cell is never dropped and
	 * cells.get(0) always has an element.
	 */
	protected double removeFirstCell(double valueHScroll, TreeTableCell<T, ?> cell_first) {
        double translateX = cell_first.getTranslateX();
        double nextValue = translateX + cell_first.getTableColumn().getWidth();
        while (nextValue < valueHScroll) {
            translateX = nextValue;
            cells.remove(0);
            cell_first = cells.get(0);
            nextValue += cell_first.getTableColumn().getWidth();
        }
        return translateX;
    }

    protected void addLastCell(final double translateX, double valueHScroll, double widthTableTree,
            final TreeTableCell<T, ?> cell_last, List<? extends TableColumnBase> visibleLeafColumns) {

        // Every kept cell is moved to the new pile start, and totalWidth ends as the pile's right
        // end before appending.
        double totalWidth = translateX;
        double totalTreeTableWidth = valueHScroll + widthTableTree;
        for (TreeTableCell<?, ?> cell : cells) {
            totalWidth += cell.getTableColumn().getWidth();
            cell.setTranslateX(translateX);
        }

        // cell_last is still in the list because removeFirstCell never drops the last cell;
        // appending resumes at the next column and stops once the pile reaches the viewport's
        // right edge or the columns run out.
        int currentIndex = visibleLeafColumns.indexOf(cell_last.getTableColumn()) + 1;
        int totalIndex = visibleLeafColumns.size();
        while (totalWidth < totalTreeTableWidth && currentIndex < totalIndex) {
            TableColumnBase<T, ?> col = visibleLeafColumns.get(currentIndex);
            TreeTableCell<T, ?> cell = getCellFromMap(col);
            if (cell == null) {
                cell = createCellAndCache(col);
            }
            totalWidth += col.getWidth();
            cell.setTranslateX(translateX);
            updateCell(cell, cell_last.getTreeTableRow());
            cell.updateIndex(cell_last.getIndex());
            cells.add(cell);

            currentIndex++;
        }
    }

    /**
     * Walks left from cell_first's column, prepending a cell per column and moving the start left
     * by its width until it passes valueHScroll: start 300, earlier widths 100 and scroll 150
     * prepend two cells and return 100. If the loop ends without passing it, the result is 0.
     * Prepended cells get their translateX later in removeLastCell.
     */
    protected double addFirstCell(double valueHScroll, double widthTableTree, final TreeTableCell<T, ?> cell_first,
            List<? extends TableColumnBase> visibleLeafColumns) {

        double itemStartX = 0.0;
        int startIndex = visibleLeafColumns.indexOf(cell_first.getTableColumn());

        TreeTableCell<T, ?> previous = cell_first;

        double translateX = previous.getTranslateX();
        for (int i = startIndex - 1; i >= 0; i--) {
            TableColumnBase<T, ?> col = visibleLeafColumns.get(i);

            TreeTableCell<T, ?> cell = getCellFromMap(col);
            if (cell == null) {
                cell = createCellAndCache(col);
            }
            translateX -= col.getWidth();
            updateCell(cell, previous.getTreeTableRow());
            cell.updateIndex(previous.getIndex());
            cells.add(0, cell);

            if (valueHScroll > translateX) {
            	return translateX;
            }
            previous = cell;
        }
        return itemStartX;
    }

    protected void removeLastCell(final double widthTableTree, final double translateX) {

        // With widths 100, 100, 100 and a first argument of 150, only the third cell is dropped,
        // since 200 reaches 150.
        double widthPreviousCols = 0;
        List<TreeTableCell> cellToRemove = new ArrayList<TreeTableCell>();
        // A cell is dropped once the width before it, measured from the pile start, reaches the
        // given width, so a cell straddling the right edge is kept.
        for (TreeTableCell<?, ?> cell : cells) {

            // Every cell, including ones about to be dropped, is moved to the pile start given by
            // the caller.
            cell.setTranslateX(translateX);
            if (widthPreviousCols >= widthTableTree) {
                cellToRemove.add(cell);
            }
            widthPreviousCols += cell.getTableColumn().getWidth();
        }
        // Dropped cells are collected first and removed after the loop, so the list is not changed
        // while it is being iterated.
        for (TreeTableCell<T, ?> current : cellToRemove) {
            cells.remove(current);
        }
    }

    protected void updateOptimizeCells(boolean resetChildren) {

        final TreeTableRow<T> row = getSkinnable();
        final int skinnableIndex = row.getIndex();
        final List<? extends TableColumnBase> visibleLeafColumns = getVisibleLeafColumns();

        double valueHScroll = ITXTableViewSkinUtils.getScrollBar(row.getTreeTableView(), Orientation.HORIZONTAL).getValue();
        double widthTableTree = row.getTreeTableView().getWidth();

        boolean pileEmpty = checkContent(valueHScroll, widthTableTree, visibleLeafColumns);
        if (pileEmpty) {
            createCells(row, skinnableIndex, visibleLeafColumns, valueHScroll);
        }

        // Children are cleared and the disclosure node and graphic refreshed through the
        // superclass's private method before updateChildren repopulates them.
        getChildren().clear();
        updateDisclosureNodeAndGraphic();
        updateChildren(resetChildren);
    }

    protected void updateChildren(boolean resetChildren) {
		boolean fixedCellSizeEnabled = getSkinnable().getTreeTableView().getFixedCellSize() > 0;
		
        // Without a fixed cell size the pile becomes the children directly; with a fixed size and
        // no reset, nothing is added here.
        if (!fixedCellSizeEnabled && !resetChildren) {
            getChildren().setAll(cells);
        }
  	      
		if (resetChildren) {
		    // A reset sets the superclass's private childrenDirty flag before calling the
		    // inherited no-argument updateChildren.
		    setChildrenDirty(true);
		    updateChildren();
   		}
    }

	private void createCells(final TreeTableRow<T> row, final int skinnableIndex,
			final List<? extends TableColumnBase> visibleLeafColumns, double valueHScroll) {
		
		cells.clear();
		
		double widthPreviousCols = 0;
		double widthColsViewport = 0;
		Double distanceToFirstColViewport = null;
		boolean isLastColViewport = false;
		
		// widthPreviousCols is the right edge of column i; columns ending before valueHScroll are
		// skipped, the first kept column's left edge becomes the shared translateX, and the column
		// that pushes widthColsViewport past the table width is the last added. Widths 100 each,
		// scroll 150 and table width 150 create columns 1 and 2 at translateX 100.
		int max = visibleLeafColumns.size();
		for (int i = 0; i < max && !isLastColViewport; i++) {
			TableColumnBase<T, ?> col = visibleLeafColumns.get(i);
			widthPreviousCols += col.getWidth();

			if (widthPreviousCols < valueHScroll) {
				continue;
			}
			if (distanceToFirstColViewport == null) {
				distanceToFirstColViewport = widthPreviousCols - col.getWidth();
			}

			widthColsViewport += col.getWidth();
			if (row.getTreeTableView().getWidth() < widthColsViewport) {
				isLastColViewport = true;
			}
			
			TreeTableCell<T, ?> cell = getCellFromMap(col);
			if (cell == null) {
				cell = createCellAndCache(col);
			}
			cell.setTranslateX(distanceToFirstColViewport);
			updateCell(cell, row);
			cell.updateIndex(skinnableIndex);
			cells.add(cell);
		}
	}
	
    private TreeTableCell<T, ?> getCellFromMap(TableColumnBase<T, ?> col) {
        TreeTableCell<T, ?> cell = null;
        Map<TableColumnBase, Reference<TreeTableCell<T, ?>>> cellsMap = TableRowSkinBaseHelper.getCellsMap(this);
        // An entry whose weak referent has been collected is removed and null returned, so the
        // caller creates a fresh cell.
        if (cellsMap.containsKey(col)) {
            cell = cellsMap.get(col).get();
            if (cell == null) {
                cellsMap.remove(col);
            }
        }
        return cell;
    }
       
    @SuppressWarnings("unchecked")
    private void setChildrenDirty(boolean childrenDirty) {
        try {
            if (childrenDirtyField == null) {
                childrenDirtyField = ReflectionUtils.getPrivateField(TreeTableRowSkin.class, "childrenDirty");
                childrenDirtyField.setAccessible(true);
            }

            childrenDirtyField.set(this, childrenDirty);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            throw new InternalError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateDisclosureNodeAndGraphic() {
        try {
            if (updateDisclosureNodeAndGraphicMethod == null) {
                updateDisclosureNodeAndGraphicMethod = ReflectionUtils.getPrivateMethod(TreeTableRowSkin.class, "updateDisclosureNodeAndGraphic", new Class<?>[0]);
                updateDisclosureNodeAndGraphicMethod.setAccessible(true);
            }
        	// Method.invoke accepts a null argument array for a method with no parameters.
        	updateDisclosureNodeAndGraphicMethod.invoke(this, null);

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            throw new InternalError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private TreeTableCell<T, ?> createCellAndCache(TableColumnBase col) {
        TreeTableCell<T, ?> cell = createCell(col);
        Map<TableColumnBase, Reference<TreeTableCell<T, ?>>> cellsMap = TableRowSkinBaseHelper.getCellsMap(this);
        // Caching the new cell under its column lets getCellFromMap reuse it later; the weak
        // reference alone does not keep the cell alive.
        cellsMap.put(col, new WeakReference<TreeTableCell<T, ?>>((TreeTableCell<T, ?>) cell));
        return cell;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset,
            double leftInset) {
        if (isOptimizeColumn()) {
            // The prefWidth is recalculated on each call so column resizes are reflected. The sum
            // covers all visible leaf columns, not only the created cells, so the row keeps its
            // full scrollable width.
            calculatePrefWidth();
            return prefWidth;
        } else {
            return super.computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
        }
    }

    private void calculatePrefWidth() {
        prefWidth = 0.0d;
        List<? extends TableColumnBase> visibleLeafColumns = getVisibleLeafColumns();
        int max = visibleLeafColumns.size();
        for (int i = 0; i < max; i++) {
            TableColumnBase<T, ?> col = visibleLeafColumns.get(i);
            prefWidth += col.getWidth();
        }
    }

    /**
     * Sums only the pile's cells, not all visible columns; checkContent adds it to the pile start
     * to find the pile's right end.
     */
    protected double getTotalWidth() {
        double width = 0.0;
        for (TreeTableCell<?, ?> cell : cells) {
            width += cell.getTableColumn().getWidth();
        }
        return width;
    }
}
