/*
 * Wraps an existing table selection model and sends all selection through it, adding two gates on
 * top: an on/off switch and a per-row callback. Queries such as selected indices, items, cells and
 * focus pass straight to the wrapped model. Changing calls pass only when selectionEnabled is
 * true, and the single-row and range calls also need canSelectIndex to accept the row. The
 * constructor puts the wrapped model into multiple selection and mirrors its selected item and
 * index into this model's own properties. Setting the callback through its setter fires
 * CALLBACK_CHANGED on the table so rows can refresh their disabled state.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class ActivableTableSelectionModel<T> extends TableView.TableViewSelectionModel<T> {

  /**
   * Every read and every permitted write goes to this model, so the selection state lives here; it
   * is raw-typed, so any table's model can be wrapped.
   */
  private final TableView.TableViewSelectionModel originalModel;

  /**
   * Row filter read by canSelectIndex; null means every row may be selected. The field is public,
   * so assigning it directly skips the CALLBACK_CHANGED event that the setter fires.
   */
  public Callback<Integer, Boolean> canSelectIndexCallback;
  /**
   * Fallback returned by getCanSelectIndexCallback while no callback is set; it accepts every
   * index.
   */
  public Callback<Integer, Boolean> defaultCanSelectIndexCallback = index -> true;

  private BooleanProperty clearBeforeSelect;
  private BooleanProperty selectionEnabled;

  public Callback<Integer, Boolean> getCanSelectIndexCallback() {
    return (Objects.isNull(canSelectIndexCallback)) ? defaultCanSelectIndexCallback : canSelectIndexCallback;
  }

  /**
   * Tells an installed filter apart from the accept-all fallback, which getCanSelectIndexCallback
   * would otherwise hide.
   */
  public boolean isCallbackSet() {
    return !Objects.isNull(canSelectIndexCallback);
  }

  public void setCanSelectIndexCallback(Callback<Integer, Boolean> canSelectIndexCallback) {
    this.canSelectIndexCallback = canSelectIndexCallback;
    // Notifies handlers on the table, such as the rows built by
    // DefaultSelectAllTableColumnRowFactory, so they recompute which rows are disabled.
    Event.fireEvent(getTableView(), new NotifierEvent(this, getTableView(), NotifierEvent.CALLBACK_CHANGED));
  }

  /**
   * Reads the field itself rather than the fallback, so an unset callback gives true; the
   * callback's Boolean is unboxed, so it must not return null.
   */
  public boolean canSelectIndex(int index) {
    if (canSelectIndexCallback == null) {
      return true;
    }
    return canSelectIndexCallback.call(index);
  }

  /**
   * Created lazily with true as its default; the column form of clearAndSelect reads it to decide
   * whether the whole selection is dropped first.
   */
  public final BooleanProperty clearBeforeSelectProperty() {
    if (clearBeforeSelect == null) {
      clearBeforeSelect = new SimpleBooleanProperty(this, "clearBeforeSelect", true);
    }
    return clearBeforeSelect;
  }

  public final boolean isClearBeforeSelect() {
    return clearBeforeSelectProperty().get();
  }

  public final void setClearBeforeSelect(boolean value) {
    clearBeforeSelectProperty().set(value);
  }

  /**
   * Created lazily and false by default, so every gated selection call does nothing until it is
   * switched on.
   */
  public BooleanProperty selectionEnabledProperty() {
    if (selectionEnabled == null) {
      selectionEnabled = new SimpleBooleanProperty(this, "selectionEnabled", false);
    }
    return selectionEnabled;
  }

  public Boolean isSelectionEnabled() {
    return selectionEnabledProperty().get();
  }

  public void setSelectionEnabled(Boolean value) {
    selectionEnabledProperty().set(value);
  }

  public ActivableTableSelectionModel(TableView.TableViewSelectionModel originalModel) {
    super(originalModel.getTableView());
    this.originalModel = originalModel;
    // The wrapped model is set to multiple before the bind; bindBidirectional then copies that
    // mode into this model, so both start as MULTIPLE and stay in step.
    this.originalModel.setSelectionMode(SelectionMode.MULTIPLE);
    this.selectionModeProperty().bindBidirectional(originalModel.selectionModeProperty());
    bindSingleSelectionMethods();
  }

  /**
   * Selection happens in the wrapped model, so its selected item and index are copied into this
   * model's own properties, letting listeners on this model see the changes.
   */
  protected void bindSingleSelectionMethods() {
    originalModel.selectedItemProperty()
        .addListener((ChangeListener) (ob, old, newValue) -> this.setSelectedItem((T) newValue));
    originalModel.selectedIndexProperty()
        .addListener((ChangeListener) (ob, old, newValue) -> this.setSelectedIndex(((Number) newValue).intValue()));
  }

  /**
   * Identity comes from the wrapped model, so hashCode and equals treat this wrapper like the
   * model it wraps.
   */
  @Override
  public int hashCode() {
    return originalModel.hashCode();
  }

  @Override
  public void selectLeftCell() {
    if (this.isSelectionEnabled()) {
      originalModel.selectLeftCell();
    }
  }

  @Override
  public void selectRightCell() {
    if (this.isSelectionEnabled()) {
      originalModel.selectRightCell();
    }
  }

  @Override
  public void selectAboveCell() {
    if (this.isSelectionEnabled()) {
      originalModel.selectAboveCell();
    }
  }

  @Override
  public void selectBelowCell() {
    if (this.isSelectionEnabled()) {
      originalModel.selectBelowCell();
    }
  }

  @Override
  public boolean equals(Object obj) {
    return originalModel.equals(obj);
  }

  @Override
  public void selectRange(int start, int end) {
    if (this.isSelectionEnabled()) {
      originalModel.selectRange(start, end);
    }
  }

  @Override
  public ObservableList<Integer> getSelectedIndices() {
    return originalModel.getSelectedIndices();
  }

  @Override
  public ObservableList<T> getSelectedItems() {
    return originalModel.getSelectedItems();
  }

  @Override
  public String toString() {
    return originalModel.toString();
  }

  @Override
  public void clearAndSelect(int row) {
    if (this.isSelectionEnabled() && canSelectIndex(row)) {
      originalModel.clearAndSelect(row);
    }
  }

  @Override
  public void select(int row) {
    if (this.isSelectionEnabled() && canSelectIndex(row)) {
      originalModel.select(row);
    }
  }

  @Override
  public void select(T obj) {
    // The item is mapped to its row through the table's items; an item not in the list gives -1,
    // and that is what the callback receives.
    if (this.isSelectionEnabled() && canSelectIndex(getTableView().getItems().indexOf(obj))) {
      originalModel.select(obj);
    }
  }

  @Override
  public void selectIndices(int row, int... rows) {
    if (this.isSelectionEnabled()) {
      originalModel.selectIndices(row, rows);
    }
  }

  @Override
  public void selectAll() {
    if (this.isSelectionEnabled()) {
      // Builds the indices 0 to n-1 and hands them to this class's selectIndices, so only the
      // enabled switch applies here and canSelectIndex is not consulted.
      final int numItems = getTableView().getItems().size();

      int[] all = new int[numItems];
      for (int n = 0, index = 0; n < numItems; n++) {
        all[index++] = n;
      }
      selectIndices(-1, all);
    }
  }

  /**
   * Selects every row whose index is not in excludedIndices; for 5 rows, excluding [1, 3] passes
   * [0, 2, 4]. As in selectAll, canSelectIndex is not consulted.
   */
  public void selectAllExcluding(List<Integer> excludedIndices) {
    if (this.isSelectionEnabled()) {
      final int numItems = getTableView().getItems().size();

      int[] all = new int[numItems];
      for (int n = 0, index = 0; n < numItems; n++) {
        all[index++] = n;
      }
      List<Integer> remainingIndices = Arrays.stream(all).boxed().collect(Collectors.toList());
      // removeAll compares boxed Integers with equals, so excluded values outside 0 to n-1 simply
      // match nothing.
      remainingIndices.removeAll(excludedIndices);
      all = remainingIndices.stream().mapToInt(Integer::intValue).toArray();
      selectIndices(-1, all);
    }
  }

  /**
   * Filters with the given callback instead of the stored one. Accepted indices are packed at the
   * front of all, and copyOf trims the unused tail: for 4 rows and a callback accepting even
   * numbers, all becomes [0, 2, 0, 0] and [0, 2] is selected.
   */
  public void selectAllWithThisCallback(Callback<Integer, Boolean> callback) {
    if (this.isSelectionEnabled()) {
      final int numItems = getTableView().getItems().size();

      int[] all = new int[numItems];
      int index = 0;
      for (int n = 0; n < numItems; n++) {
        if (callback.call(n)) {
          all[index++] = n;
        }
      }
      selectIndices(-1, Arrays.copyOf(all, index));
    }
  }

  @Override
  public void selectFirst() {
    if (this.isSelectionEnabled()) {
      originalModel.selectFirst();
    }
  }

  @Override
  public void selectLast() {
    if (this.isSelectionEnabled()) {
      originalModel.selectLast();
    }
  }

  @Override
  public void clearSelection(int index) {
    if (this.isSelectionEnabled()) {
      originalModel.clearSelection(index);
    }
  }

  @Override
  public void clearSelection() {
    if (this.isSelectionEnabled()) {
      originalModel.clearSelection();
    }
  }

  @Override
  public boolean isSelected(int index) {
    return originalModel.isSelected(index);
  }

  @Override
  public boolean isEmpty() {
    return originalModel.isEmpty();
  }

  @Override
  public void selectPrevious() {
    if (this.isSelectionEnabled()) {
      originalModel.selectPrevious();
    }
  }

  @Override
  public void selectNext() {
    if (this.isSelectionEnabled()) {
      originalModel.selectNext();
    }
  }

  @Override
  public ObservableList<TablePosition> getSelectedCells() {
    return originalModel.getSelectedCells();
  }

  @Override
  public boolean isSelected(int row, TableColumnBase<T, ?> column) {
    return originalModel.isSelected(row, column);
  }

  @Override
  public boolean isSelected(int row, TableColumn<T, ?> column) {
    return originalModel.isSelected(row, column);
  }

  @Override
  public void select(int row, TableColumnBase<T, ?> column) {
    if (this.isSelectionEnabled() && canSelectIndex(row)) {
      originalModel.select(row, column);
    }
  }

  @Override
  public void select(int row, TableColumn<T, ?> column) {
    if (this.isSelectionEnabled() && canSelectIndex(row)) {
      originalModel.select(row, column);
    }
  }

  /**
   * Toggles a cell instead of always selecting it. With clearBeforeSelect true, the default, the
   * selection is cleared first, so isSelected(row) is then false and the cell is selected. With it
   * false, a row that is already selected has just this cell cleared. isSelected tests the row,
   * not the column.
   */
  @Override
  public void clearAndSelect(int row, TableColumnBase<T, ?> column) {
    if (this.isSelectionEnabled() && canSelectIndex(row)) {
      if (isClearBeforeSelect()) {
        originalModel.clearSelection();
      }
      if (!isSelected(row)) {
        originalModel.select(row, column);
      } else {
        originalModel.clearSelection(row, column);
      }
    }
  }

  @Override
  public void clearAndSelect(int row, TableColumn<T, ?> column) {
    // The cast picks the TableColumnBase overload, so both column forms share the toggle logic.
    clearAndSelect(row, (TableColumnBase<T, ?>) column);
  }

  @Override
  public void clearSelection(int row, TableColumnBase<T, ?> column) {
    if (this.isSelectionEnabled()) {
      originalModel.clearSelection(row, column);
    }
  }

  @Override
  public void clearSelection(int row, TableColumn<T, ?> column) {
    if (this.isSelectionEnabled()) {
      originalModel.clearSelection(row, column);
    }
  }

  /**
   * The column bounds are ignored. Only rows between the two row bounds, given in either order,
   * that pass canSelectIndex are selected: for minRow 5 and maxRow 2, rows 2 to 5 are scanned. If
   * none pass, nothing is selected.
   */
  @Override
  public void selectRange(int minRow, TableColumnBase<T, ?> minColumn, int maxRow,
      TableColumnBase<T, ?> maxColumn) {
    if (this.isSelectionEnabled()) {
      List<Integer> selectedIndices = new ArrayList<>();
      int min = Math.min(minRow, maxRow);
      int max = Math.max(minRow, maxRow);
      for (int n = min; n <= max; n++) {
        if (canSelectIndex(n)) {
          selectedIndices.add(n);
        }
      }
      if (selectedIndices.size() > 0) {
        int[] indices = new int[selectedIndices.size()];
        for (int n = 0; n < selectedIndices.size(); n++) {
          indices[n] = selectedIndices.get(n).intValue();
        }
        selectIndices(indices[0], indices);
      }
    }
  }

  @Override
  public TableView<T> getTableView() {
    return originalModel.getTableView();
  }

  @Override
  public void focus(int row) {
    originalModel.focus(row);
  }

  @Override
  public int getFocusedIndex() {
    return originalModel.getFocusedIndex();
  }

}
