/*
 * Combines the selection of two tables into one TableViewSelectionModel: a lockable table, whose
 * inner TableView is passed to the base class, and a second ITXTableView. Row-based calls (select
 * by row or item, clearAndSelect by row, selectRange by index, selectAll, selectIndices,
 * clearSelection) go to both underlying models. Cell-based and navigation calls go to only one of
 * them, chosen by whether the column is among the lockable table's columns. Selected items, cells
 * and indices are merged lists that listeners on both models rebuild. Selected item and index
 * follow whichever model changed last. Focus queries use the second table's focus model.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

/**
 *
 * SelectionModel compuesto por un {@code LockableITXTableView} y un {@code ITXTableView}. Centraliza las llamadas y
 * estados de ambas tablas.
 *
 * @param <T> El tipo de Item en la fila de la tabla
 */
@SuppressWarnings("restriction")
public class LockableITXTableViewSelectionModel<T> extends TableView.TableViewSelectionModel<T> {

	/**
	 * The second table; only its focus model is used, to read and set focus.
	 */
	private final ITXTableView<T> itxTableView;
	/**
	 * Inner TableView of the lockable table; its columns decide the routing, and single-cell
	 * select and clear go through its current selection model.
	 */
	private final TableView<T> lockableTableInner;
	private final TableView<T> tableInner;
	/**
	 * Selection model taken from the lockable ITXTableView; it receives row-level calls and
	 * navigation while focus is in a lockable column.
	 */
	private final TableView.TableViewSelectionModel<T> selectionModelLockableTable;
	private final TableView.TableViewSelectionModel<T> selectionModelTable;

	/**
	 * The three merged lists are assigned once by the configure methods in the constructor and
	 * then only refilled by the merge listeners.
	 */
	private ObservableList<T> selectedItems;
	private ObservableList<TablePosition> selectedCells;
	private ObservableList<Integer> selectedIndices;

	public LockableITXTableViewSelectionModel(final ITXTableView<T> lockableTable, final ITXTableView<T> itxTable) {
		// The base model is bound to the lockable inner table, so base-class logic that reads the
		// table sees the lockable side.
		super(lockableTable.getField());
		this.itxTableView = itxTable;
		this.lockableTableInner = lockableTable.getField();
		this.tableInner = itxTable.getField();
		this.selectionModelLockableTable = lockableTable.getSelectionModel();
		this.selectionModelTable = itxTable.getSelectionModel();

		// Each configure step reads the two underlying models assigned just above, so these calls
		// must stay after the field assignments.
		this.configureSelectedItems();
		this.configureSelectedIndices();
		this.configureSelectedItem();
		this.configureSelectedIndex();
		this.configureSelectedCells();
		this.configureSelectionMode();
		this.configureCellSelectionEnabled();
	}

	@Override
	public void selectRange(final int start, final int end) {
		// The second table is updated before the lockable one. When both select the same rows, the
		// item and index listeners finish on the lockable table's value.
		this.selectionModelTable.selectRange(start, end);
		this.selectionModelLockableTable.selectRange(start, end);
	};

	@Override
	public boolean isEmpty() {
		// Empty only when neither table has a selection.
		return this.selectionModelLockableTable.isEmpty() && this.selectionModelTable.isEmpty();
	}

	@Override
	/**
	 * getSelectedItems hace referencia al selectionModel
	 *
	 * @return ObservableList<T>
	 */
	public ObservableList<T> getSelectedItems() {
		return this.selectedItems;
	}

	@Override
	public ObservableList<TablePosition> getSelectedCells() {
		return this.selectedCells;
	}

	@Override
	public boolean isSelected(final int index) {
		// A row counts as selected if either table has it.
		return this.selectionModelLockableTable.isSelected(index) || this.selectionModelTable.isSelected(index);
	}

	@Override
	public boolean isSelected(final int row, final TableColumn<T, ?> column) {
		// The lockable column list is rebuilt on each call. Any column not in it is looked up in
		// the second table's model.
		if (this.getLockableColumns().contains(column)) {
			return this.selectionModelLockableTable.isSelected(row, column);
		}

		return this.selectionModelTable.isSelected(row, column);
	};

	@Override
	public void select(final int row) {
		this.selectionModelTable.select(row);
		this.selectionModelLockableTable.select(row);
	}

	@Override
	public void select(final T obj) {
		this.selectionModelTable.select(obj);
		this.selectionModelLockableTable.select(obj);
	}

	@Override
	public void select(final int row, final TableColumn<T, ?> column) {
		if (this.getLockableColumns().contains(column)) {
			// This uses the inner table's current selection model, not the one captured in the
			// constructor, and only the table that owns the column is touched.
			this.lockableTableInner.getSelectionModel().select(row, column);
		} else {
			this.tableInner.getSelectionModel().select(row, column);
		}
	}

	@Override
	public void clearAndSelect(final int row) {
		this.selectionModelTable.clearAndSelect(row);
		this.selectionModelLockableTable.clearAndSelect(row);
	}

	@Override
	public void clearAndSelect(final int row, final TableColumn<T, ?> column) {
		if (this.getLockableColumns().contains(column)) {
			// The other table is cleared first, so after the call exactly one cell is selected
			// across both tables.
			this.tableInner.getSelectionModel().clearSelection();
			this.lockableTableInner.getSelectionModel().clearAndSelect(row, column);
		} else {
			this.lockableTableInner.getSelectionModel().clearSelection();
			this.tableInner.getSelectionModel().clearAndSelect(row, column);
		}
	}

	@Override
	public void focus(final int row) {
		// Focus is always read and set on the second table's focus model, even for rows selected
		// in the lockable table.
		this.itxTableView.getFocusModel().focus(row);
	};

	@Override
	public int getFocusedIndex() {
		return this.itxTableView.getFocusModel().getFocusedIndex();
	};

	@Override
	public void clearSelection(final int index) {
		this.selectionModelTable.clearSelection(index);
		this.selectionModelLockableTable.clearSelection(index);
	}

	@Override
	public void clearSelection() {
		this.selectionModelTable.clearSelection();
		this.selectionModelLockableTable.clearSelection();
	}

	@Override
	public void clearSelection(final int row, final TableColumn<T, ?> column) {
		if (this.getLockableColumns().contains(column)) {
			this.lockableTableInner.getSelectionModel().clearSelection(row, column);
		} else {
			this.tableInner.getSelectionModel().clearSelection(row, column);
		}
	}

	@Override
	public void selectLeftCell() {
		// Moving left from the first visible leaf column of the second table jumps into the
		// lockable table. For example, focus on row 3 in the second table's first column selects
		// row 3 in the lockable table's last visible leaf column. In any other column the owning
		// model moves left on its own.
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectLeftCell();
		} else {
			if (((TableColumn<T, ?>) this.tableInner.getVisibleLeafColumns().get(0)).equals(tableColumn)) {
				final ObservableList<TableColumn<T, ?>> tableColumns = this.lockableTableInner.getVisibleLeafColumns();
				final TableColumn<T, ?> lastTableColumn = tableColumns.get(tableColumns.size() - 1);
				this.selectionModelLockableTable.select(focusedCell.getRow(), lastTableColumn);
			} else {
				this.selectionModelTable.selectLeftCell();
			}
		}
	};

	@Override
	public void selectRightCell() {
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();

		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			// The boundary check uses the last entry of the full lockable column list. On a match,
			// selection jumps to the same row in the second table's first visible leaf column.
			final List<TableColumn<T, ?>> lockableTableColumns = this.getLockableColumns();
			final TableColumn<T, ?> lastTableColumn = lockableTableColumns.get(lockableTableColumns.size() - 1);
			if (lastTableColumn.equals(tableColumn)) {
				this.selectionModelTable.select(focusedCell.getRow(), this.tableInner.getVisibleLeafColumns().get(0));
			} else {
				this.selectionModelLockableTable.selectRightCell();
			}
		} else {
			this.selectionModelTable.selectRightCell();
		}
	};

	@Override
	public void selectAboveCell() {
		// Up and down moves stay inside the table that owns the focused column.
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectAboveCell();
		} else {
			this.selectionModelTable.selectAboveCell();
		}
	};

	@Override
	public void selectBelowCell() {
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectBelowCell();
		} else {
			this.selectionModelTable.selectBelowCell();
		}
	};

	/**
	 * The merged item list starts empty and is filled only when either source list next changes.
	 */
	protected void configureSelectedItems() {
		ObservableList<T> mergedItems = FXCollections.observableArrayList();
		final ObservableList<T> selectedItemsTable = this.selectionModelTable.getSelectedItems();
		final ObservableList<T> selectedItemsLockableTable = this.selectionModelLockableTable.getSelectedItems();

		this.selectedItems = this.mergeSelectedItems(mergedItems, selectedItemsTable, selectedItemsLockableTable);
	}

	protected void configureSelectedCells() {
		final ObservableList<TablePosition> mergedCells = FXCollections.<TablePosition> observableArrayList();
		final ObservableList<TablePosition> selectedCellsTable = this.selectionModelTable.getSelectedCells();
		final ObservableList<TablePosition> selectedCellsLockableTable = this.selectionModelLockableTable.getSelectedCells();

		this.selectedCells = this.mergeSelectedCells(mergedCells, selectedCellsTable, selectedCellsLockableTable);
	}

	protected void configureSelectedIndices() {
		final ObservableList<Integer> mergedIndices = FXCollections.<Integer> observableArrayList();
		final ObservableList<Integer> selectedIndicesTable = this.selectionModelTable.getSelectedIndices();
		final ObservableList<Integer> selectedIndicesLockableTable = this.selectionModelLockableTable.getSelectedIndices();
		this.selectedIndices = this.mergeSelectedIndices(mergedIndices, selectedIndicesTable,
				selectedIndicesLockableTable);
	}

	/**
	 * On any invalidation of either source, the merged list is rebuilt from its own current
	 * contents as an insertion-ordered set. Entries of list1 and then list2 that are missing are
	 * appended, and entries found in neither source are dropped. Example: merged [3,5], list1
	 * [5,7], list2 [8] gives {3,5,7,8}; 3 is in neither source, so the result is [5,7,8].
	 * Surviving entries keep their position, new ones go to the end, and duplicates appear once.
	 */
	protected ObservableList mergeSelectedIndices(final ObservableList<Integer> into, final ObservableList<Integer> list1,
			final ObservableList<Integer> list2) {

		ObservableList<Integer> finalList = into;

		InvalidationListener listener = e -> {

			LinkedHashSet<Integer> finalListSet = new LinkedHashSet<>(finalList);
			LinkedHashSet<Integer> list1Set = new LinkedHashSet<>(list1);
			LinkedHashSet<Integer> list2Set = new LinkedHashSet<>(list2);

			List<Integer> newEntries = list1.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList());
			List<Integer> newEntriesOfList2 = list2.stream().filter(item -> !finalListSet.contains(item))
					.collect(Collectors.toList());
			newEntries.addAll(newEntriesOfList2);
			finalListSet.addAll(newEntries.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList()));

			// Removal is checked against the source snapshots taken at the start of this listener
			// run.
			List<Integer> removeList = finalListSet.stream()
					.filter(item -> !list1Set.contains(item) && !list2Set.contains(item)).collect(Collectors.toList());

			for (Integer current : removeList) {
				if (finalListSet.contains(current)) {
					finalListSet.remove(current);
				}
			}

			// Setting the whole contents at once means listeners on the merged list see one change
			// for each source invalidation.
			finalList.setAll(finalListSet);
		};

		// The same listener is shared by both sources. Until either source changes, the returned
		// list keeps whatever it held when passed in.
		list1.addListener(listener);
		list2.addListener(listener);

		return finalList;

	}

	/**
	 * Same rebuild as for indices, with duplicates judged by TablePosition equality.
	 */
	protected ObservableList<TablePosition> mergeSelectedCells(final ObservableList<TablePosition> into,
			final ObservableList<TablePosition> list1, final ObservableList<TablePosition> list2) {
		ObservableList<TablePosition> finalList = into;

		InvalidationListener listener = e -> {

			LinkedHashSet<TablePosition> finalListSet = new LinkedHashSet<>(finalList);
			LinkedHashSet<TablePosition> list1Set = new LinkedHashSet<>(list1);
			LinkedHashSet<TablePosition> list2Set = new LinkedHashSet<>(list2);

			List<TablePosition> newEntries = list1.stream().filter(item -> !finalListSet.contains(item))
					.collect(Collectors.toList());
			List<TablePosition> newEntriesOfList2 = list2.stream().filter(item -> !finalListSet.contains(item))
					.collect(Collectors.toList());
			newEntries.addAll(newEntriesOfList2);
			finalListSet.addAll(newEntries.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList()));

			List<TablePosition> removeList = finalListSet.stream()
					.filter(item -> !list1Set.contains(item) && !list2Set.contains(item)).collect(Collectors.toList());

			for (TablePosition current : removeList) {
				if (finalListSet.contains(current)) {
					finalListSet.remove(current);
				}
			}

			finalList.setAll(finalListSet);
		};

		list1.addListener(listener);
		list2.addListener(listener);

		return finalList;

	}

	/**
	 * Same rebuild, but items are compared with equals, so a row selected in both tables adds its
	 * item only once.
	 */
	protected ObservableList mergeSelectedItems(final ObservableList<T> into, final ObservableList<T> list1,
			final ObservableList<T> list2) {

		ObservableList<T> finalList = into;

		InvalidationListener listener = e -> {

			LinkedHashSet<T> finalListSet = new LinkedHashSet<>(finalList);

			List<T> newEntries = list1.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList());
			List<T> newEntriesOfList2 = list2.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList());
			newEntries.addAll(newEntriesOfList2);
			finalListSet.addAll(newEntries.stream().filter(item -> !finalListSet.contains(item)).collect(Collectors.toList()));

			LinkedHashSet<T> list1Set = new LinkedHashSet<>(list1);
			LinkedHashSet<T> list2Set = new LinkedHashSet<>(list2);

			List<T> removeList = finalListSet.stream()
					.filter(item -> !list1Set.contains(item) && !list2Set.contains(item)).collect(Collectors.toList());

			for (T current : removeList) {
				if (finalListSet.contains(current)) {
					finalListSet.remove(current);
				}
			}

			finalList.setAll(finalListSet);
		};

		list1.addListener(listener);
		list2.addListener(listener);

		return finalList;
	}

	protected void configureSelectedItem() {
		// Each model's selected item is mirrored into this model. Example: the lockable table goes
		// to null while the second table still holds item X, so this model keeps X.
		this.selectionModelLockableTable.selectedItemProperty().addListener((final ObservableValue<? extends T> ov,
				final T oldItem, final T newItem) -> {
			// A null from one table is passed on only when the other table also has nothing
			// selected, otherwise the other table's item is taken; a non-null value always
			// replaces the current one.
			if (newItem == null && this.selectionModelTable.getSelectedItem() == null || newItem != null) {
				this.setSelectedItem(newItem);
			} else {
				this.setSelectedItem(this.selectionModelTable.getSelectedItem());
			}
		});
		// Mirror of the listener above, reacting to the second table's selected item.
		this.selectionModelTable.selectedItemProperty().addListener((final ObservableValue<? extends T> ov,
				final T oldItem, final T newItem) -> {
			if (newItem == null && this.selectionModelLockableTable.getSelectedItem() == null || newItem != null) {
				this.setSelectedItem(newItem);
			} else {
				this.setSelectedItem(this.selectionModelLockableTable.getSelectedItem());
			}
		});
	}

	protected void configureSelectedIndex() {
		// Index version of the item logic, with -1 as no selection. Example: the second table goes
		// to -1 while the lockable table is at 4, so this model's index becomes 4.
		this.selectionModelLockableTable.selectedIndexProperty().addListener((ov, oldIndex, newIndex) -> {
			final int selectedIndex = newIndex.intValue();
			if (selectedIndex == -1 && this.selectionModelTable.getSelectedIndex() == -1 || selectedIndex != -1) {
				this.setSelectedIndex(selectedIndex);
			} else {
				this.setSelectedIndex(this.selectionModelTable.getSelectedIndex());
			}
		});
		this.selectionModelTable.selectedIndexProperty().addListener((ov, oldIndex, newIndex) -> {
			final int selectedIndex = newIndex.intValue();
			if (selectedIndex == -1 && this.selectionModelLockableTable.getSelectedIndex() == -1 || selectedIndex != -1) {
				this.setSelectedIndex(selectedIndex);
			} else {
				this.setSelectedIndex(this.selectionModelLockableTable.getSelectedIndex());
			}
		});
	}

	protected void configureSelectionMode() {
		// The second table's mode is copied first, then kept equal in both directions by binding.
		// The lockable table's mode is not tied to this model here.
		this.setSelectionMode(this.selectionModelTable.getSelectionMode());
		this.selectionModelTable.selectionModeProperty().bindBidirectional(this.selectionModeProperty());
	}

	protected void configureCellSelectionEnabled() {
		// Only changes are forwarded. Until this model's flag changes, both tables keep their own
		// cell-selection setting.
		this.cellSelectionEnabledProperty().addListener((ChangeListener<Boolean>) (final ObservableValue<? extends Boolean> ov,
				final Boolean oldValue, final Boolean newValue) -> {
			// Both tables receive the flag.
			this.selectionModelTable.setCellSelectionEnabled(newValue);
			this.selectionModelLockableTable.setCellSelectionEnabled(newValue);
		});
	}

	@Override
	public void selectAll() {
		this.selectionModelTable.selectAll();
		this.selectionModelLockableTable.selectAll();
	};

	@Override
	public void selectFirst() {
		// First, last, previous and next are run only in the table that owns the focused column.
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectFirst();
		} else {
			this.selectionModelTable.selectFirst();
		}
	};

	@Override
	public void selectLast() {
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectLast();
		} else {
			this.selectionModelTable.selectLast();
		}
	};

	@Override
	public void selectPrevious() {
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectPrevious();
		} else {
			this.selectionModelTable.selectPrevious();
		}
	}

	@Override
	public void selectNext() {
		final TablePosition<T, ?> focusedCell = this.itxTableView.getFocusModel().getFocusedCell();
		final TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
		if (this.getLockableColumns().contains(tableColumn)) {
			this.selectionModelLockableTable.selectNext();
		} else {
			this.selectionModelTable.selectNext();
		}
	};

	@Override
	public void selectRange(final int minRow, final TableColumnBase<T, ?> minColumn, final int maxRow,
			final TableColumnBase<T, ?> maxColumn) {
		// If maxColumn is a lockable column, the whole range goes to the lockable table.
		// Otherwise, if minColumn belongs to the second table, the whole range goes there. Any
		// other case is split. Example: min in the lockable table and max in the second table
		// selects min through the lockable table's last visible leaf column, and the second
		// table's first visible leaf column through max, over the same rows.
		if (this.getLockableColumns().contains(maxColumn)) {
			this.selectionModelLockableTable.selectRange(minRow, minColumn, maxRow, maxColumn);
		} else if (this.getColumns().contains(minColumn)) {
			this.selectionModelTable.selectRange(minRow, minColumn, maxRow, maxColumn);
		} else { // Seleccion mixta
			ObservableList<TableColumn<T, ?>> columnsLockableTable = this.lockableTableInner.getVisibleLeafColumns();
			final TableColumn<T, ?> lastColumnLockableTable = columnsLockableTable.get(columnsLockableTable.size() - 1);
			final TableColumn<T, ?> firstColumnTable = this.tableInner.getVisibleLeafColumns().get(0);

			this.selectionModelLockableTable.selectRange(minRow, minColumn, maxRow, lastColumnLockableTable);
			this.selectionModelTable.selectRange(minRow, firstColumnTable, maxRow, maxColumn);
		}
	}

	@Override
	public ObservableList<Integer> getSelectedIndices() {
		return this.selectedIndices;
	}

	@Override
	public void selectIndices(final int row, final int... rows) {
		// The same indices are selected in both tables.
		this.selectionModelTable.selectIndices(row, rows);
		this.selectionModelLockableTable.selectIndices(row, rows);
	};

	/**
	 * Built fresh on each call from the lockable inner table's columns through
	 * ITXTableViewUtils.flatColumns, so column changes affect routing at once.
	 */
	private List<TableColumn<T, ?>> getLockableColumns() {
		return ITXTableViewUtils.flatColumns(this.lockableTableInner.getColumns()).collect(Collectors.toList());
	}

	/**
	 * Same as above for the second table; used only by selectRange.
	 */
	private List<TableColumn<T, ?>> getColumns() {
		return ITXTableViewUtils.flatColumns(this.tableInner.getColumns()).collect(Collectors.toList());
	}

}
