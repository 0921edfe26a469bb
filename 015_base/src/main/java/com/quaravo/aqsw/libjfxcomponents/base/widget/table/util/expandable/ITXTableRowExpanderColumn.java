package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXExpanderToggleCell;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table column that provides expand functionality for rows.
 *
 * @param <S> The type of the items in the underlying table
 */
public class ITXTableRowExpanderColumn<S> extends TableColumn<S, Boolean> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ITXTableRowExpanderColumn.class);

	private static final String STYLE_CLASS = "expander-column";

	/**
	 * LRU cache with limited size
	 */
	private Map<S, ExpandableContainerPane<S>> expandedNodeCache = null;

	/**
	 * Boolean properties with expanded state for all the items in the table
	 */
	private final Map<S, BooleanProperty> expansionState = new HashMap<>();

	/**
	 * Callback provided by the table implementation to handle the expansion of the
	 * row
	 */
	private final Callback<ITXTableRowDataFeatures<S>, ExpandableContainerPane<S>> expandedNodeCallback;

	private boolean expandingAll = false; // Set while expanding all rows, so the table is not refreshed for every row.
	private boolean rowFactoryAssigned = false; // This will be used to avoid assigning the rowFactory more than once.

	/**
	 * Creates a new instance of the TableRowExpanderColumn class.
	 *
	 * @param pnCallBack The {@linkplain Callback} that fires every time a row is
	 *                   expanded. The expanded node must return a valid instance of
	 *                   {@linkplain ExpandableContainerPane}, use that instance to
	 *                   dismiss all the memory taken by the object when the row is
	 *                   collapsed.
	 */
	public ITXTableRowExpanderColumn(Callback<ITXTableRowDataFeatures<S>, ExpandableContainerPane<S>> pnCallBack) {
		this.expandedNodeCallback = pnCallBack;
		initialize();
	}

	/**
	 * Initialization logic for this object.
	 */
	protected void initialize() {
		getStyleClass().add(STYLE_CLASS);

		// Override the cellValueFactory, cellFactory and rowFactory
		setCellValueFactory((CellDataFeatures<S, Boolean> param) -> {
			return getExpandedProperty(param.getValue());
		});
		setCellFactory(p -> new ITXExpanderToggleCell<S>(this));

		this.installRowFactoryOnTableViewAssignment();

		// Initialize LRU cache
		expandedNodeCache = ITXTableRowExpanderColumn.lruCache(50);
	}

	/**
	 * Creates a map that evicts its least recently used entry once it grows
	 * beyond {@code maxSize}.
	 *
	 * @param <K>     the type of keys to be stored in this map
	 * @param <V>     the type of mapped values
	 * @param maxSize the maximum size of the Cache.
	 * @return Map with LRU caching
	 */
	public static <K, V> Map<K, V> lruCache(final int maxSize) {
		// Access order (true) makes every get() count as a use, so eviction drops the entry least
		// recently read or written. For maxSize 50 the initial capacity is 50 * 4 / 3 = 66
		// (integer division).
		return new LinkedHashMap<K, V>(maxSize * 4 / 3, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
				if (size() > maxSize) {
					ITXTableRowExpanderColumn.LOGGER.trace("LRU cach\u00e9 :: se necesita liberar espacio en memoria.");
				}
				// Checked after each put: returning true removes the eldest entry, so the map
				// never holds more than maxSize entries. With 50, the 51st distinct item evicts
				// one. Eviction only drops the map entry and does not detach the pane from its row
				// skin.
				return size() > maxSize;
			}
		};
	}

	/**
	 * Set the {@linkplain ITXExpandableTableRowSkin} as the table row skin every
	 * time a TableView is assigned to this column.
	 */
	protected void installRowFactoryOnTableViewAssignment() {
		tableViewProperty().addListener((ObservableValue<? extends TableView> obs, TableView oldTable,
				TableView newTableView) -> {
			// The listener fires on every table change. The flag limits installation to the first
			// non-null table, so moving the column to another table does not install the row
			// factory there.
			if (newTableView != null && !this.rowFactoryAssigned) {
				this.rowFactoryAssigned = true;
				ITXTableRowExpanderColumn.LOGGER.trace("Asignando RowFactory a la tabla: {}",
						getTableView().getId());
				// Every row gets an ITXExpandableTableRowSkin. The collapse handler in
				// getExpandedProperty casts the row skin to that type, so a row factory set
				// elsewhere must keep it.
				getTableView().setRowFactory(tableView -> {
					// Create a TableRow instance to be assigned with the SkinBase instance
					final TableRow<S> row = new TableRow<S>() {
						@Override
						protected Skin<?> createDefaultSkin() {
							return new ITXExpandableTableRowSkin<>(this, ITXTableRowExpanderColumn.this);
						}

						@Override
						protected void finalize() throws Throwable {
							super.finalize();
							ITXTableRowExpanderColumn.LOGGER.trace("Destruyendo TableRow. Liberando objetos de memoria.");
						}

					};
					return row;

				});

			}
		});
	}

	/**
	 * Toggles the expand state of the row at the given index.
	 *
	 * @param rowIndex The index of the row to be toggled.
	 */
	public void toggleExpanded(final int rowIndex) {
		// The cell value factory returns the property from getExpandedProperty, so the cast holds.
		// The index must lie within the table items, or no property is returned.
		@SuppressWarnings("unchecked")
		final BooleanProperty expanded = (BooleanProperty) getCellObservableValue(rowIndex);

		expanded.setValue(!expanded.getValue());
	}

	/**
	 * Gets the expanded property associated with the given row item.
	 *
	 * @param item The item of the expanded row.
	 * @return A property whose value will be {@code true} if the row is expanded,
	 *         {@code false} otherwise.
	 */
	public BooleanProperty getExpandedProperty(S item) {
		// There is one property per item, created lazily and keyed by equals/hashCode, so equal
		// items share one expanded state. Entries are removed only by clearCaches.
		BooleanProperty expanded = this.expansionState.get(item);
		if (expanded == null) {
			// The item is the bean, and the collapse handler uses getBean() as the key into the
			// node cache.
			expanded = new SimpleBooleanProperty(item, "expanded", false) {
				@Override
				protected void invalidated() {
					// Refresh the tableView only if it is not expanding all at
					// once.
					if (!ITXTableRowExpanderColumn.this.isExpandingAll()) {
						ITXTableRowExpanderColumn.this.getTableView().refresh();
					}

					// We've collapsed the node.
					// Remove it from memory
					if (this.getValue() == false) {
						final ExpandableContainerPane<S> ep = ITXTableRowExpanderColumn.this.expandedNodeCache
								.remove(getBean());

						if (ep != null && ep.getTableRow() != null) {

							final TableRow<?> parent = ep.getTableRow();
							final ITXExpandableTableRowSkin<?> skin = (ITXExpandableTableRowSkin<?>) parent.getSkin();
							skin.getChildren().remove(ep);

						}
					}

				}
			};
			this.expansionState.put(item, expanded);
		}
		return expanded;
	}

	/**
	 * This is a flag to distinguish if the table is being expanded as a whole.
	 *
	 * @return the expandingAll boolean value
	 */
	public boolean isExpandingAll() {
		return expandingAll;
	}

	/**
	 * Set the expandingAll flag.
	 *
	 * @param expandingAll the expandingAll to set
	 */
	public void setExpandingAll(boolean expandingAll) {
		this.expandingAll = expandingAll;
	}

	/**
	 * Sets the expanded state of all items in this table.
	 *
	 * @param expand {@code true} to expand all items, {@code false} to collapse
	 *               them.
	 */
	public void toggleExpanded(final boolean expand) {
		ITXTableRowExpanderColumn.LOGGER.trace("Inicio de proceso de expandir todas las filas con valor: {}",
				expand);
		final ObservableList<S> items = getTableView().getItems();
		// With null or empty items nothing happens and the expanding-all flag is left unchanged.
		if (items != null && !items.isEmpty()) {
			int total = items.size();
			setExpandingAll(true);
			for (int i = 0; i < total; i++) {
				final BooleanProperty bp = this.getExpandedProperty(items.get(i));
				if (bp.get() != expand) {
					bp.setValue(expand);
				}
			}
			// The single refresh must run before the flag is cleared, because it covers all the
			// refreshes suppressed in the loop.
			getTableView().refresh();
			setExpandingAll(false);
		}
	}

	/**
	 * Get or create the expanded node for the TableRow param.
	 *
	 * @param tableRow the TableRow to get the expandedNode.
	 * @return the corresponding ExpandableContainerPane to the TableRow.
	 */
	public ExpandableContainerPane<S> getOrCreateExpandedNode(final TableRow<S> tableRow) {
		ExpandableContainerPane<S> result = null;
		final int rowIndex = tableRow.getIndex();
		// Empty rows (index -1) and indexes past the items get null and no pane.
		if (rowIndex > -1 && rowIndex < getTableView().getItems().size()) {
			final S item = getTableView().getItems().get(rowIndex);
			result = this.expandedNodeCache.get(item);
			if (result == null) {
				final ITXTableRowDataFeatures<S> features = new ITXTableRowDataFeatures<>(tableRow, this, item);
				// The callback runs only on a cache miss. A null result is stored but still reads
				// as a miss next time.
				result = this.expandedNodeCallback.call(features);
				this.expandedNodeCache.put(item, result);
			}
		}

		return result;
	}

	/**
	 * Gets the expanded node for the row associated with the given item.
	 *
	 * @param item The item associated with the expanded row.
	 * @return The expanded node for the given item. {@code null} if the row is not
	 *         expanded.
	 */
	public ExpandableContainerPane<S> getExpandedNode(S item) {
		// This lookup also counts as a use in the LRU order.
		return this.expandedNodeCache.get(item);
	}

	/**
	 * @return the expandedNodeCache
	 */
	public Map<S, ExpandableContainerPane<S>> getExpandedNodeCache() {
		return expandedNodeCache;
	}

	/**
	 * @return the expansionState
	 */
	public Map<S, BooleanProperty> getExpansionState() {
		return expansionState;
	}

	/**
	 * @return the expandedNodeCallback
	 */
	public Callback<ITXTableRowDataFeatures<S>, ExpandableContainerPane<S>> getExpandedNodeCallback() {
		return expandedNodeCallback;
	}

	/**
	 * Afterwards every item reads as collapsed through a new property. Panes already attached to
	 * row skins are not removed here.
	 */
	public void clearCaches() {
		this.expansionState.clear();
		this.expandedNodeCache.clear();
	}

}
