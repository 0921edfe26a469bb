/*
 * Builds and drives the checkbox tree table used as a header filter list. buildNode rebuilds the
 * columns as a leading check column followed by the custom columns, and in flat mode wraps each
 * data item in a FilterableTreeItem under a root whose value is null. Selection state lives in
 * itemStatusMap, one BooleanProperty per item; the check cells bind to these properties, and their
 * listeners report each change to the delegate. filter either sets a predicate that matches
 * keywords against the rendered text of the non-check columns, or, when a page factory is set,
 * forwards the first keyword to a hidden filter extension that configurePaginationExtension
 * installs.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.HeaderFilterTablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractHeaderFilterTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultFilterITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultPaginationITXTreeTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItemUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.TreeItemPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.util.StringConverter;

public class TreeTableViewHeaderFilterTemplate<T> extends
		AbstractHeaderFilterTemplate<T, TreeItem<T>, TreeItem<T>, TreeTableColumn<T, ?>> {

	/**
	 * Decides whether buildNode fills the tree from its data list and whether the check column
	 * gets a fixed 27 px width.
	 */
	private boolean flatVisualizationMode = true;

	private final ITXTreeTableView<T> table;

	private List<TreeTableColumn<T, ?>> customColumns;

	/**
	 * Read by evaluateCell on every comparison; once buildNode has attached caseSensitiveListener,
	 * a change reruns the last local filter.
	 */
	private final BooleanProperty caseSensitive = new SimpleBooleanProperty(false);

	private final BooleanProperty advancedFiltering = new SimpleBooleanProperty(true);

	/**
	 * Last keyword list used for local filtering, kept so that a change in case sensitivity can
	 * rerun the same filter. The paginated path leaves it untouched.
	 */
	private List<String> currentFilterKeyboard = new ArrayList<>();

	private final InvalidationListener caseSensitiveListener = e -> filter(this.currentFilterKeyboard);

	private TreeTableColumn<T, Boolean> checkColumn;

	private DefaultNotVisibleFilterITXTreeTableExtension notVisibleFilterExtension;

	/**
	 * Insertion order is kept, so getSelection returns items in the order they were registered.
	 * Keys are the item values themselves, so equal items share one checkbox state.
	 */
	private final ObservableMap<T, BooleanProperty> itemStatusMap = FXCollections
			.observableMap(new LinkedHashMap<>());

	public TreeTableViewHeaderFilterTemplate() {
		this(true);
	}

	public TreeTableViewHeaderFilterTemplate(boolean flatVisualizationMode) {
		this.flatVisualizationMode = flatVisualizationMode;

		this.table = new ITXTreeTableView<>();
		this.table.setId("treeTableViewHeaderFilterTemplateTable");
		this.table.getField().setEditable(true);
		this.table.setPrefHeight(250d);

	}

	@Override
	public Node buildNode(List<T> data) {
		// Clearing first keeps repeated buildNode calls from stacking columns; the check column is
		// recreated on every call.
		table.getField().getColumns().clear();

		table.getField().getColumns().add(createCheckColumn());

		List<TreeTableColumn<T, ?>> columns = new ArrayList<>();

		if (this.customColumns != null) {
			columns.addAll(customColumns);
		}

		table.getField().getColumns().addAll(columns);

		if (this.isFlatVisualizationMode() && data != null) {
			// The root only groups the items: it has a null value, and every data item becomes one
			// of its direct children.
			final FilterableTreeItem<T> fRoot = new FilterableTreeItem<>(null);
			buildFilterableTree(fRoot, data);

			final ReadOnlyObjectProperty<Comparator<TreeItem<T>>> comparatorProperty = this.table.getField()
					.comparatorProperty();
			FilterableTreeItemUtils.bindTableComparator(fRoot, comparatorProperty);

			table.setValue(fRoot);
			// Items already in the map are skipped, so an equal item keeps its checked state
			// across rebuilds.
			for (T item : data) {
				registerItemStatusMap(item);
			}
		}

		// Only the custom columns are sorted on, in list order; the check column is never part of
		// the sort order.
		table.getField().getSortOrder().setAll(columns);
		// Removing before adding leaves exactly one listener, however many times buildNode runs.
		caseSensitive.removeListener(caseSensitiveListener);
		caseSensitive.addListener(caseSensitiveListener);
		return table;
	}

	protected void buildFilterableTree(FilterableTreeItem<T> filterRoot, List<T> dataValues) {
		if (dataValues == null) {
			return;
		}

		dataValues.forEach((T item) -> {
			FilterableTreeItem<T> childFItem = new FilterableTreeItem<>(item);
			filterRoot.getInternalChildren().add(childFItem);
		});
	}

	@Override
	public List<T> getSelection() {
		List<T> items = new ArrayList<>();
		itemStatusMap.keySet().stream().filter(e -> itemStatusMap.get(e).get()).forEach(items::add);

		return items;
	}

	@Override
	public void setSelection(Collection<T> itemsToSelect) {
		// A null or empty collection unchecks everything. Otherwise the given items are checked
		// and all others keep their state, so this adds to the selection rather than replacing it.
		if (itemsToSelect == null || itemsToSelect.isEmpty()) {
			itemStatusMap.forEach((key, value) -> {
				value.set(false);
			});
		} else {

			itemsToSelect.forEach(e -> {
				if (itemStatusMap.containsKey(e)) {
					itemStatusMap.get(e).set(true);
				} else {
					// Items not yet known are registered first, so they carry the delegate listener.
					registerItemStatusMap(e);
					itemStatusMap.get(e).set(true);
				}
			});
		}
	}

	@Override
	public void selectAll() {
		// The root itself is excluded; flatten walks each child's subtree. On an empty table the
		// collection stays empty, so setSelection unchecks every item.
		TreeItem<T> treeItem = table.getValue();
		Collection<T> itemsToSelect = new ArrayList<>();
		if (treeItem != null && treeItem.getChildren() != null) {
			// Children of the root are selected at every level.
			treeItem.getChildren().stream().flatMap(table::flatten)
					.forEach(child -> itemsToSelect.add(child.getValue()));
		}
		setSelection(itemsToSelect);
	}

	@Override
	public void swapSelection() {
		// Flips every registered item, including items the current filter hides.
		itemStatusMap.forEach((key, value) -> {
			value.set(!value.get());
		});
	}

	@Override
	public void filter(List<String> keywords) {
		if (getHeaderFilterPageFactory() != null) {
			// With a page factory only the first keyword is passed on; a null or empty list clears
			// the filter text. notVisibleFilterExtension is assigned only in
			// configurePaginationExtension, which must have run before this.
			this.notVisibleFilterExtension.setFilterText(keywords == null || keywords.isEmpty() ? "" : keywords.get(0));
		} else {
			// Stored even when null, so the case-sensitivity listener reruns with exactly these
			// keywords.
			this.currentFilterKeyboard = keywords;
			TreeItem<T> treeItem = table.getValue();
			if (treeItem instanceof FilterableTreeItem) {
				FilterableTreeItem<T> filteredData = (FilterableTreeItem<T>) treeItem;
				Map<TreeTableColumn<T, ?>, ITXTreeTableCell> columnsToSearch = new HashMap<>();
				// The check column is left out of the search. Columns without an id are searched.
				table.getField().getColumns().stream()
						.filter(column -> !"selection_filter_check_column".equals(column.getId()))
						.forEach((TreeTableColumn<T, ?> column) -> {
							// Each column's cell factory is called to build a throwaway cell, used
							// only for its converter in evaluateCell.
							columnsToSearch.put(column, getITXTableCell(column));
						});

				if (keywords == null || keywords.isEmpty()) {
					filteredData.setPredicate(TreeItemPredicate.create(p -> true));
					return;
				}

				// A null or empty keyword makes every item match. Otherwise an item matches if any
				// keyword matches.
				filteredData.setPredicate(TreeItemPredicate.create(p -> {
					boolean result = false;

					for (String key : keywords) {
						if (key == null || key.length() == 0) {
							result = true;
							break;
						}

						for (Map.Entry<TreeTableColumn<T, ?>, ITXTreeTableCell> entry : columnsToSearch
								.entrySet()) {
							// getCellData needs a TreeItem, so the item is wrapped in a new one.
							// The key is non-empty here, so a null cell never matches.
							Object cellData = entry.getKey().getCellData(new TreeItem<>(p));
							if (cellData == null) {
								result = key.isEmpty();
							} else {
								result = evaluateCell(entry.getValue(), cellData, key);
							}
							// A match in any column is enough for this keyword
							if (result) {
								break;
							}
						}
						if (result) {
							break;
						}
					}

					return result;
				}));
			}
		}
	}

	@Override
	protected void configurePaginationExtension() {
		this.notVisibleFilterExtension = new DefaultNotVisibleFilterITXTreeTableExtension();
		this.table.addExtension(this.notVisibleFilterExtension);

		final DefaultPaginationITXTreeTableExtension<T, HeaderFilterTablePaginationRequest<T, TreeItem<T>, TreeTableColumn<T, ?>>, PaginationResult<TreeItem<T>>> defaultPaginationITXTableExtension = new DefaultPaginationITXTreeTableExtension<>();
		this.table.addExtension(defaultPaginationITXTableExtension);
		// The pagination header is attached to the last column currently in the table, so the
		// columns must already exist; with none, get(-1) throws IndexOutOfBoundsException.
		String id = this.table.getField().getColumns().get(this.table.getField().getColumns().size() - 1)
				.getId();

		defaultPaginationITXTableExtension.setColumnHeader(id);

		defaultPaginationITXTableExtension.getPagination().getStyleClass().add("header-filter-pagination");
		defaultPaginationITXTableExtension.setPageFactory(this.getHeaderFilterPageFactory());
		defaultPaginationITXTableExtension.setShowRowsPerPageSelector(true);
		defaultPaginationITXTableExtension.setShowRowCounterLabel(false);
		defaultPaginationITXTableExtension.setRowsPerPageText("Elem. pág:");

		// On a new table value, such as another page, unchecked entries are dropped and checked
		// ones kept, so the selection survives paging. The new children are then registered, and
		// the check cells are rebound.
		this.table.valueProperty().addListener((InvalidationListener) e -> {
			List<T> itemsToRemove = new ArrayList<>();
			itemStatusMap.forEach((k, v) -> {
				if (!v.get()) {
					itemsToRemove.add(k);
				}
			});
			itemsToRemove.forEach(itemStatusMap::remove);
			fillItemStatusRecursively(this.table.getValue().getChildren());
			updateCheckColumn();
		});
	}

	/**
	 * With a cell whose converter is present, the converted text is searched. A cell without a
	 * converter gives "", which cannot contain the non-empty keys filter passes. Without a cell,
	 * cellData.toString() is searched. Example: text "Madrid" and key "DRI" match when
	 * case-insensitive, since "madrid" contains "dri", and fail when case-sensitive.
	 */
	protected boolean evaluateCell(ITXTreeTableCell cell, Object cellData, String key) {
		boolean result = false;
		String renderedValue = null;

		if (null != cell) {
			StringConverter converter = cell.getConverter();
			renderedValue = null != converter ? converter.toString(cellData) : "";
		}

		if (renderedValue != null) {
			result |= caseSensitive().get() ? renderedValue.contains(key)
					: renderedValue.toLowerCase().contains(key.toLowerCase());
		} else {
			result |= caseSensitive().get() ? cellData.toString().contains(key)
					: cellData.toString().toLowerCase().contains(key.toLowerCase());
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private ITXTreeTableCell getITXTableCell(TreeTableColumn column) {
		ITXTreeTableCell itxTableCell = null;
		TreeTableCell cell = (TreeTableCell) column.getCellFactory().call(column);

		if (ITXTreeTableCell.class.isAssignableFrom(cell.getClass())) {
			itxTableCell = (ITXTreeTableCell) cell;
		}
		return itxTableCell;
	}

	/**
	 * Sets the table columns
	 *
	 * @param customColumns
	 *            Columns to show in the table
	 */
	public void setCustomColumns(List<TreeTableColumn<T, ?>> customColumns) {
		this.customColumns = customColumns;
	}

	private TreeTableColumn<T, Boolean> createCheckColumn() {
		checkColumn = new TreeTableColumn<>("");
		// This id is what filter uses to leave the check column out of keyword matching.
		checkColumn.setId("selection_filter_check_column");
		checkColumn.setEditable(true);
		if (this.isFlatVisualizationMode()) {
			checkColumn.setMaxWidth(27d);
			checkColumn.setPrefWidth(27d);
			checkColumn.setMinWidth(27d);
			checkColumn.setResizable(false);
		}

		checkColumn.setCellFactory(column -> {
			CheckBoxTreeTableCell<T, Boolean> cell = new CheckBoxTreeTableCell<>();
			// The checkbox binds to the item's own property in itemStatusMap, so a click writes
			// straight into the selection state and fires the delegate listener. Rows without an
			// item get a fresh unlinked false property.
			cell.setSelectedStateCallback(index -> {
				TreeItem<T> treeItem = table.getField().getTreeItem(index);
				T item = treeItem != null ? treeItem.getValue() : null;
				return item != null ? itemStatusMap.get(item) : new SimpleBooleanProperty(Boolean.FALSE);
			});
			return cell;
		});

		// Cell values come from a property named "selected" on each tree item.
		checkColumn.setCellValueFactory(new TreeItemPropertyValueFactory<>("selected"));
		if (!this.isFlatVisualizationMode()) {
			// In hierarchical mode the table value must already be set, because the width is
			// computed from its children.
			adjustColumnWidthToExpandedLevel(this.table.getValue().getChildren());
		}
		return checkColumn;
	}

	/**
	 * Each item needs 40 + level × 10 px, for example 70 px at level 3. The width only grows when
	 * that exceeds the current minimum, so the column ends up sized for the deepest item. Every
	 * descendant is visited, expanded or not.
	 */
	protected void adjustColumnWidthToExpandedLevel(List<TreeItem<T>> children) {
		if (children != null && !children.isEmpty()) {
			for (TreeItem<T> t : children) {
				double indentPerLevel = 10d;
				int nodeLevel = this.table.getField().getTreeItemLevel(t);
				double width = 40d + nodeLevel * indentPerLevel;
				if (Double.compare(width, checkColumn.getMinWidth()) == 1) {
					checkColumn.setPrefWidth(width);
					checkColumn.setMinWidth(width);
					checkColumn.setMaxWidth(width);
					checkColumn.setResizable(false);
				}
				adjustColumnWidthToExpandedLevel(t.getChildren());
			}
		}
	}

	private void updateCheckColumn() {
		// Installing a new cell factory makes the table recreate its cells, so the checkboxes bind
		// to the properties now in itemStatusMap.
		checkColumn.setCellFactory(column -> {
			CheckBoxTreeTableCell<T, Boolean> cell = new CheckBoxTreeTableCell<>();
			cell.setSelectedStateCallback(index -> {
				TreeItem<T> treeItem = table.getField().getTreeItem(index);
				T item = treeItem != null ? treeItem.getValue() : null;
				return item != null ? itemStatusMap.get(item) : new SimpleBooleanProperty(Boolean.FALSE);
			});
			return cell;
		});

		checkColumn.setCellValueFactory(new TreeItemPropertyValueFactory<>("selected"));
	}

	@Override
	public void setSelectionMode(SelectionMode mode) {
		this.table.getField().getSelectionModel().setSelectionMode(mode);
	}

	public SelectionMode getSelectionMode() {
		return this.table.getField().getSelectionModel().getSelectionMode();
	}

	public TreeTableView<T> getTableField() {
		return this.table.getField();
	}

	@Override
	public BooleanProperty caseSensitive() {
		return caseSensitive;
	}

	/**
	 * Existing entries are left alone, so each item keeps one property and one listener. Each
	 * change to the property is forwarded to the delegate with the item's new state.
	 */
	protected void registerItemStatusMap(T item) {
		if (!itemStatusMap.containsKey(item)) {
			itemStatusMap.put(item, new SimpleBooleanProperty(false));
			itemStatusMap.get(item).addListener((InvalidationListener) e -> {
				delegate.onSelectedItem(item, itemStatusMap.get(item).get());
			});
		}
	}

	@Override
	public BooleanProperty advancedFiltering() {
		return advancedFiltering;
	}

	/**
	 * Updates the table with a new value
	 *
	 * @param root
	 *            The new root item value
	 */
	public void setTableValue(TreeItem<T> root) {
		// A null root is ignored, and the table keeps its current value.
		if (root != null) {
			FilterableTreeItem<T> fRoot = null;

			if (root instanceof FilterableTreeItem) {
				fRoot = (FilterableTreeItem<T>) root;
			} else {
				// A root that is not filterable is converted, so filter can later set predicates
				// on it.
				fRoot = FilterableTreeItemUtils.getFilterableTreeItem(root);
			}

			final ReadOnlyObjectProperty<Comparator<TreeItem<T>>> comparatorProperty = this.table.getField()
					.comparatorProperty();
			FilterableTreeItemUtils.bindTableComparator(fRoot, comparatorProperty);

			table.setValue(fRoot);
			// Every descendant is registered, not only the direct children.
			fillItemStatusRecursively(fRoot.getChildren());
		}
	}

	private void fillItemStatusRecursively(List<TreeItem<T>> children) {
		if (children != null && !children.isEmpty()) {
			for (TreeItem<T> t : children) {
				T item = t.getValue();
				registerItemStatusMap(item);
				fillItemStatusRecursively(t.getChildren());
			}
		}
	}

	/**
	 * @return true if the visualization is flat. false if it is hierarchical.
	 */
	public boolean isFlatVisualizationMode() {
		return flatVisualizationMode;
	}

	/**
	 * @param flatVisualizationMode
	 *            if true, the tree is flatVisualizationMode, else, if false the
	 *            tree is hierarchical visualization
	 */
	public void setFlatVisualizationMode(boolean flatVisualizationMode) {
		this.flatVisualizationMode = flatVisualizationMode;
	}

	/**
	 * Contributes no visible control; the filter only uses it to receive filter text.
	 */
	private class DefaultNotVisibleFilterITXTreeTableExtension extends DefaultFilterITXTreeTableExtension<T> {

		@Override
		public Node buildExtension() {
			return null;
		}
	}

}
