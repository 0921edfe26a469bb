/*
 * Builds tree-table rows that route mouse presses to an activable selection model and keep each
 * row's disabled state in step with it. A row is disabled when the extension's
 * disable-unselectable flag is on and the model cannot select the row's index. This is checked
 * again when the index changes, when the table fires CALLBACK_CHANGED, and when the flag flips.
 * Pressing a disclosure node toggles expansion and selects again the descendants recorded as
 * selected. Presses on a cell are passed to the protected click hooks, so subclasses change click
 * behaviour by overriding them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultSelectAllColumnTreeTableExtension;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class DefaultSelectAllTreeTableColumnRowFactory<T> implements Callback<TreeTableView<T>, TreeTableRow<T>> {
	ActivableTreeTableSelectionModel<T> activableSelectionModel;
	DefaultSelectAllColumnTreeTableExtension<T> selectAllExt;
	/**
	 * Scratch list shared by every row this factory creates; each disclosure press clears and
	 * refills it before reading it.
	 */
	ObservableList<TreeItem<T>> childrenStack = FXCollections.observableArrayList();
	public DefaultSelectAllTreeTableColumnRowFactory(ActivableTreeTableSelectionModel<T> activableSelectionModel, DefaultSelectAllColumnTreeTableExtension<T> selectAllExt) {
		super();
		this.activableSelectionModel = activableSelectionModel;
		this.selectAllExt = selectAllExt;
	}
	/**
	 * Appends every descendant of parent in depth-first pre-order, without parent itself; it never
	 * clears the list, so callers clear it first.
	 */
	public void collectChildren(TreeItem<T> parent) {
		parent.getChildren().forEach(child->{
			childrenStack .add(child);
			if (!child.getChildren().isEmpty()) {
				collectChildren(child);
			}
		});
	}
	@Override
	public TreeTableRow<T> call(TreeTableView<T> table) {
		final ITXTreeTableRow<T> row = new ITXTreeTableRow<>();
		// Rows are reused for different indexes, so the disabled state is recomputed whenever the
		// index changes.
		row.indexProperty().addListener((InvalidationListener) observable -> {
			if(selectAllExt.isDisableUnselectableRows()) {
				row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
			}
		});
		// Every row created adds its own handler to the table. The row holds it, and the table only
		// weakly, so discarded rows can be collected.
		EventHandler<NotifierEvent> callbackChangedHandler = evt->{
			try {
				if(selectAllExt.isDisableUnselectableRows()) {
					row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
					row.updateSelected(activableSelectionModel.isSelected(row.getIndex())); 
				}
			} catch(NullPointerException e) {
				
			}
		};
		row.getProperties().put("callbackChangedHandler", callbackChangedHandler);
		table.addEventHandler(NotifierEvent.CALLBACK_CHANGED, new WeakEventHandler<>(callbackChangedHandler));
		// Acts only once the selection model has a callback; turning the flag off enables the row
		// again rather than leaving it in its last state.
		ChangeListener<Boolean> disableUnselectableListener = (observable, oldValue, newValue) -> {
			if(selectAllExt.getSelectionModel().isCallbackSet()) {
				if((boolean) newValue) {
					try{
						row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
					}catch(NullPointerException e) {
						
					}
				} else {
					row.setDisable(false);
				}
			}
		};
		row.getProperties().put("disableUnselectableListener", disableUnselectableListener);
		selectAllExt.disableUnselectableRowsProperty().addListener(new WeakChangeListener<>(disableUnselectableListener));
		row.disclosureNodeProperty().addListener((InvalidationListener) observable -> {
			// A new press filter is added each time the disclosure node property changes, and the
			// node is made to receive mouse presses so the filter fires.
			row.getDisclosureNode().setMouseTransparent(false);
			row.getDisclosureNode().addEventFilter(MouseEvent.MOUSE_PRESSED, e->{
				// Expansion is toggled here by hand; if the item ends up expanded, every
				// descendant whose cellSelectedState entry is true is selected again in the
				// original model.
				row.getTreeItem().setExpanded(!row.getTreeItem().isExpanded());
				childrenStack.clear();
				collectChildren(row.getTreeItem());
				if(row.getTreeItem().isExpanded()) {
					childrenStack.forEach(child->{
						if((boolean) activableSelectionModel.cellSelectedState.get(child)) {
							activableSelectionModel.getOriginalModel().select(child);
							activableSelectionModel.cellSelectedState.put(child, true);
						}
					});
				}
				// The full refresh runs only while the view has fewer than 15 expanded items.
				if(row.getTreeTableView().getExpandedItemCount() <15) {
					row.getTreeTableView().refresh();
				}
			});
		});
		// Every press pulls focus to the table; a secondary press is consumed even when no cell is
		// found, and goes to doRightClick only when one is.
		row.addEventFilter(MouseEvent.MOUSE_PRESSED, (MouseEvent e) -> {
			row.getTreeTableView().requestFocus();
			if (e.getButton().equals(MouseButton.SECONDARY)) {
				e.consume();
				TreeTableCell cell = obtainClickedCell(e);
				if(cell != null) {
					doRightClick(cell);
				}
			}
		});
		row.addEventFilter(MouseEvent.MOUSE_PRESSED, (MouseEvent e) -> {
			TreeTableCell cell = obtainClickedCell(e);
			if(cell!=null) {
				if (e.getButton().equals(MouseButton.PRIMARY)) {
					e.consume();
					if (e.getClickCount() == 2) {
						doDoubleLeftClick(cell);
					} else if (e.getClickCount() == 1) {
						// The test reduces to select-only-by-check being on and the cell's column
						// id not being selectAllColumn; in that case a click only moves focus, so
						// with that option on, selection changes only through that column.
						if(selectAllExt.isSelectOnlyByCheck() && (!selectAllExt.isSelectOnlyByCheck() || !"selectAllColumn".equals(cell.getTableColumn().getId()))) {
							activableSelectionModel.focus(row.getIndex());
						} else {
							// Holding Alt flips hierarchical selection for this one click; the
							// saved value is restored right after.
							boolean wasHierarchical = activableSelectionModel.isHierarchicalSelection();
							if(e.isAltDown()) {
								activableSelectionModel.setHierarchicalSelection(!wasHierarchical);
							}
							doSingleLeftClick(cell, row);
							activableSelectionModel.setHierarchicalSelection(wasHierarchical);	
						}
					}
				} else if (e.getButton().equals(MouseButton.MIDDLE) && e.getClickCount() == 1) {
					doMiddleClick(cell, row);
				}
			}
		});
		return row;
	}	
	protected void doRightClick(TreeTableCell cell) {
	}
	protected void doMiddleClick(TreeTableCell cell, TreeTableRow row) {
	}
	/**
	 * Toggles selection: a selected cell or row is cleared, and an unselected one is selected and
	 * focused, per cell when cell selection is on, otherwise per row. While any cell is editing,
	 * the click only ends the edit through edit(-1, null).
	 */
	protected void doSingleLeftClick(TreeTableCell cell, TreeTableRow row) {
		if (cell.getTreeTableView().editingCellProperty().get() == null) {
			if(activableSelectionModel.isCellSelectionEnabled()) {
				if(activableSelectionModel.isSelected(cell.getIndex(), cell.getTableColumn())) {
					activableSelectionModel.clearSelection(row.getIndex(),  cell.getTableColumn());
				} else {
					activableSelectionModel.select(row.getIndex(), cell.getTableColumn());
					cell.updateSelected(true); 
					cell.getTreeTableView().getFocusModel().focus(cell.getIndex(), cell.getTableColumn());	
				}
			} else {
				if(activableSelectionModel.isSelected(row.getIndex())) {
					activableSelectionModel.clearSelection(row.getIndex());
				} else {
					activableSelectionModel.select(row.getIndex());
					row.getTreeTableView().getFocusModel().focus(row.getIndex());
				}
			}
		} else {
			cell.getTreeTableView().edit(-1, null);
		}

	}
	/**
	 * Starts editing only for an editable cell that is not already editing, telling the view first
	 * and then the cell.
	 */
	protected void doDoubleLeftClick(TreeTableCell cell) {
		if (cell.isEditable() && !cell.isEditing()) {
			cell.getTreeTableView().edit(cell.getIndex(), cell.getTableColumn());
			cell.startEdit();
		}

	}
	/**
	 * Finds the cell from the event target or its direct parent; a target nested deeper gives
	 * null, and the press is then ignored.
	 */
	private TreeTableCell obtainClickedCell(MouseEvent e) {
		TreeTableCell<T, ?> cell = null;
		if(TreeTableCell.class.isAssignableFrom(e.getTarget().getClass())) {
			cell = (TreeTableCell<T, ?>) e.getTarget();
		} else {
			Node node = (Node)e.getTarget();
			Node parent =node.getParent();
			if(TreeTableCell.class.isAssignableFrom(parent.getClass())) {
				cell = (TreeTableCell<T, ?>) parent;
			}
		}
		return cell;
	}
}
