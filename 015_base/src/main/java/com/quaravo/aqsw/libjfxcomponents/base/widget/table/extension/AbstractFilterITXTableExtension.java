package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.SearchTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.PopOverVisualizationTemplateType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.highlightsearch.HighlightSearch;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpanderTableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;
import com.sun.javafx.event.EventHandlerManager;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.control.TextField;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.reactfx.EventStreams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classes which extend this can use filter functionality.
 * 
 * @param <T>   the table bean
 * @param <B>   the table bound object
 * @param <D>   the beans managed object
 * @param <C>   the control in which the table will be wrapped
 * @param <CC>  the control class wrapping the table control
 * @param <M>   the table column type
 * @param <SM>  the selection model that extends table selection model for manage contents
 * @param <FM>  the focus model that extends table focus model for manage contents
 */
@SuppressWarnings("PMD.TooManyMethods")
public abstract class AbstractFilterITXTableExtension<T, B, D, C extends Control, CC extends ITXAbstractTableView<T, B, D, C, M, SM, FM>, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>>
		extends ITXTableBaseExtension<CC> implements FilterITXTableExtension, ITXExtensionHelp,
		TableUserConfigurationITXTableExtension, EventTarget {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFilterITXTableExtension.class);

	private static final String FILTER_TEXT = "filterText";
	private static final String SEARCHABLE_COLUMNS = "searchableColumns";
	private static final String DISTINGUISH_UPPER_CASE = "distinguishUpperCase";

	// -------------------------------------------------------------------------
	// Table-Model Used Objects
	// -------------------------------------------------------------------------

	/**
	 * store the column ids that are excluded from the search
	 */
	private Collection<String> excludedColumns = new ArrayList<>();

	private SearchTextField<CC> filterField;

	private CC lockableTable;

	// -------------------------------------------------------------------------
	// General-Use Objects
	// -------------------------------------------------------------------------

	protected HighlightSearch highlightSearchUtility;

	// -------------------------------------------------------------------------
	// Pagination-Use Objects
	// -------------------------------------------------------------------------

	/**
	 * Boolean that manages the pagination extension
	 */
	private boolean paginationExtension = false;

	// -------------------------------------------------------------------------
	// Event-Handler objects
	// -------------------------------------------------------------------------

	/**
	 * The {@link EventHandlerManager} used by the extension for managing the
	 * {@link EventTarget} interface methods.
	 */
	private final EventHandlerManager eventHandlerManager = new EventHandlerManager(this);

	// -------------------------------------------------------------------------
	// Caches in order to optimize memory and performance
	// -------------------------------------------------------------------------

	/**
	 * The list of the visible columns
	 */
	private ObservableList<M> visibleTableColumns;

	/**
	 * Map that stores the previous checking result of the table cells
	 */
	protected Map<String, Boolean> tableCellChecked;

	/**
	 * Cache of the master table column cell objects, will be lazy-loaded by the
	 * {@link #getITXTableCell(TableColumnBase)}
	 */
	protected Map<String, ITXAbstractTableCell> itxTableCellCache;

	/**
	 * Cache of the table column used to speed up match algorithms
	 */
	private Map<String, M> tableColumnCache;

	/**
	 * The filterText property (custom with text bindings)
	 */
	private StringProperty filterTextProperty;

	/**
	 * Weak map of the visible columns
	 */
	private WeakReference<Map<String, M>> weakVisibleTableColumns;

	// -------------------------------------------------------------------------
	// Properties defined columns and behavior
	// -------------------------------------------------------------------------

	/**
	 * The current searchable columns. This dynamic property can be adapted if
	 * visible columns change and can be used with its setter like an initial
	 * column configuration
	 */
	private final ObjectProperty<ObservableList<ColumnInfo>> currentSearchableColumns = new SimpleObjectProperty<ObservableList<ColumnInfo>>(
			this, "current-searchable-columns", FXCollections.<ColumnInfo> observableArrayList());

	/**
	 * This property has the list of selected columns for filtering. This will be
	 * triggered as the filter property changes or contents are refreshed
	 */
	private final ObjectProperty<ObservableList<ColumnInfo>> selectedSearchableColumns = new SimpleObjectProperty<ObservableList<ColumnInfo>>(
			this, "selected-searchable-columns", FXCollections.<ColumnInfo> observableArrayList());

	/**
	 * A list of searchable columns IDs in order. This will contain all the initial
	 * searchable columns in order and will be used to initialize the
	 * {@link #currentSearchableColumns}
	 */
	private ObjectProperty<ObservableList<ColumnInfo>> searchableColumns;

	/**
	 * A property to mark if the search should differentiate between upper and
	 * lower case
	 */
	private BooleanProperty distinguishUpperCase;

	/**
	 * Determines the table visualization type either table, list or tree
	 */
	private ObjectProperty<PopOverVisualizationTemplateType> visualizationTemplateType;

	/**
	 * A property to mark if the search string should be treated like a Pattern regex
	 */
	private BooleanProperty patternMode;

	/**
	 * A property to mark if the search should be highlighted
	 */
	private BooleanProperty highlightSearch;

	// -------------------------------------------------------------------------
	// Listeners
	// -------------------------------------------------------------------------

	/**
	 * Listens on selected searchable columns updates in order to apply the filter
	 */
	private final InvalidationListener selectedSearchableColumnsFilterListener = e -> this.doFilter();

	/**
	 * Listens on distinguish upper case updates in order to apply the filter
	 */
	private final InvalidationListener distinguishUpperCaseFilterListener = e -> this.doFilter();

	/**
	 * Listens changes in the value of the table to update the items for the filter
	 * process
	 */
	private final InvalidationListener newValueListener = e -> {
		// Refreshes items and re-filters with the field text at once, bypassing the 1000 ms
		// debounce used for typing.
		if (!hasPaginationExtension() && !isInvalidateValueChangeListener()) {
			adaptTableValue(getTable().getValue());
			if (getFilterField() != null) {
				applyTextPropertyChanged(getFilterField().getText());
			}
		}
	};

	/**
	 * As the visible columns update this listener should update property contents
	 * based on the searchable columns changes
	 */
	@SuppressWarnings("unchecked")
	private final ListChangeListener<M> updateVisibleTableColumnsListener = change -> {
		while (change.next()) {
			for (M column : change.getRemoved()) {
				// Only leaf columns carry cell data. Removing a group column therefore changes
				// neither the column map nor the searchable lists.
				if (isLeafTableColumn(column)) {
					this.getVisibleTableColumnsMap().remove(column.getId());

					ColumnInfo columnInfo = this.getSearchableColumnInfoById(column.getId());
					if (columnInfo != null) {
						this.currentSearchableColumns.get().remove(columnInfo);
						// The same ColumnInfo instance is removed from both lists, so the
						// selection cannot keep a column that is no longer searchable.
						this.selectedSearchableColumns.get().remove(columnInfo);
					}
				}
			}
			for (M column : change.getAddedSubList()) {
				// Added columns that are excluded, or not found in the table, are not offered for
				// search.
				if (isLeafTableColumn(column) && this.isSearchableColumn(column.getId())) {
					this.getVisibleTableColumnsMap().put(column.getId(), column);

					ColumnInfo columnInfo = new ColumnInfo(column.getId());
					// The order comes from the index in getTableColumns(), not in the visible list
					// used by getVisibleColumnInfo. The ColumnInfo here is created without a
					// title.
					columnInfo.setOrder(getTable().getTableColumns().indexOf(column));
					this.currentSearchableColumns.get().add(columnInfo);
					this.selectedSearchableColumns.get().add(columnInfo);
				}
			}
		}
	};

	// -------------------------------------------------------------------------
	// Getters
	// -------------------------------------------------------------------------

	/**
	 * Gets the filter {@link TextField}
	 * 
	 * @return the filter {@link TextField}
	 */
	public SearchTextField<CC> getFilterField() {
		return this.filterField;
	}

	/**
	 * Gets the bounded lockable itxtable
	 * 
	 * @return the lockable table
	 * @deprecated use {@link #getLockableTable()}
	 */
	@Deprecated
	public ITXAbstractTableView<T, B, D, C, M, SM, FM> getLokableTable() {
		return this.lockableTable;
	}

	/**
	 * Gets the bounded lockable itxtable
	 * 
	 * @return the lockable table
	 */
	public ITXAbstractTableView<T, B, D, C, M, SM, FM> getLockableTable() {
		return lockableTable;
	}

	/* ********** Main FilterITXTableExtension API Methods ********** */

	@Override
	public boolean isSearchableColumn(final String columnId) {
		M tableColumnById = this.getTable().getTableColumnById(columnId);
		// A column is searchable only if the table knows its id and the id is not excluded.
		return tableColumnById != null && !excludedColumns.contains(columnId);
	}

	@Override
	public void setExcludedColumns(final Collection<String> excludeColumns) {
		// A null collection means no exclusions. The current searchable columns are recomputed
		// right away.
		this.excludedColumns = excludeColumns != null ? excludeColumns : new ArrayList<>();
		this.updateCurrentSearchableColumns();
	}

	@Override
	public Collection<String> getExcludedColumns() {
		return this.excludedColumns;
	}

	@Override
	public void clearFilter() {
		// The empty text reaches the field through the property and is applied after the debounce.
		this.setFilterText("");
	}

	public void setPaginationExtension(final boolean value) {
		this.paginationExtension = value;
	}

	public boolean hasPaginationExtension() {
		return this.paginationExtension;
	}

	/* ********** Base Extensible ********** */

	@Override
	public final ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	@Override
	public final int getPriority() {
		return ITXTableExtensionPriority.FILTER.getPriority();
	}

	@Override
	public Node buildExtension() {
		LOGGER.debug("Configuring default filter table extension...");
		// Listeners and the searchable columns must be set up before the field is built, because
		// buildSearchTextField reads the current searchable columns.
		this.configureListeners();
		this.configureExtensions();

		this.filterField = this.buildSearchTextField();

		if (this.filterField != null) {
			// set bindings
			this.filterField.searchableColumnsProperty().bind(this.currentSearchableColumnsProperty());
			this.filterField.visualizationTemplateTypeProperty().bind(this.visualizationTemplateTypeProperty());

			this.selectedSearchableColumnsProperty().bind(this.filterField.selectedSearchableColumnsProperty());
			this.selectedSearchableColumnsProperty().addListener(this.selectedSearchableColumnsFilterListener);

			this.distinguishUpperCaseProperty().bindBidirectional(this.filterField.distinguishUpperCaseProperty());
			this.distinguishUpperCaseProperty().addListener(this.distinguishUpperCaseFilterListener);

			// Highlighting is wired only here, so setHighlightSearch(true) must be called before
			// buildExtension.
			if (this.isHighlightSearch()) {
				configureHighlightSearch();
			}
		}

		return this.filterField;
	}

	/* ********** Interface Implementation Methods ********** */

	protected void configureListeners() {
		final CC tableRef = this.getTable();
		if (tableRef != null) {

			// With pagination, adaptTableValue is not called here, and newValueListener skips it
			// too.
			if (tableRef.getValue() != null && !hasPaginationExtension()) {
				this.adaptTableValue(tableRef.getValue());
			}

			// in order to update items as the value property changes
			tableRef.valueProperty().addListener(newValueListener);

			// initialize visible columns part
			this.visibleTableColumns = tableRef.getVisibleTableColumns();
			// With no visible columns yet, the column map is left unbuilt. getWeakTableColumns
			// builds it lazily on first use.
			if (!this.visibleTableColumns.isEmpty()) {
				this.initializeWeakVisibleTableColumns(visibleTableColumns);
				this.updateCurrentSearchableColumns();
			}

			visibleTableColumns.addListener(updateVisibleTableColumnsListener);
		}
	}

	/**
	 * Listener removal process. For anytime {@link #updateVisibleTableColumnsListener}
	 * is not need should be removed using this method in order to invoke only in user behaviour changes.
	 */
	void removeVisibleTableColumnsListener() {
		// Detaches only from the list currently held in visibleTableColumns.
		visibleTableColumns.removeListener(updateVisibleTableColumnsListener);
	}

	/**
	 * Configures the extensions listeners required for performing the filter
	 * operations
	 */
	@SuppressWarnings("unchecked")
	protected void configureExtensions() {

		AbstractLockableColumnITXTableExtension<T, B, D, C, CC, M, SM, FM> extension = this.getTable()
				.getExtension(AbstractLockableColumnITXTableExtension.class);

		if (extension != null) {
			// With the lockable column extension, the table may expose a new visible-columns list.
			// The column map and the searchable columns are rebuilt, and the column listener is
			// attached to the new list.
			this.getTable().visibleTableColumnsProperty().addListener((InvalidationListener) e -> {

				visibleTableColumns.removeListener(updateVisibleTableColumnsListener);
				visibleTableColumns = getTable().getVisibleTableColumns();
				if (!visibleTableColumns.isEmpty()) {
					this.initializeWeakVisibleTableColumns(visibleTableColumns);
					this.updateCurrentSearchableColumns();
				}

				visibleTableColumns.addListener(updateVisibleTableColumnsListener);

			});
		}

	}

	/**
	 * Updates the current searchable columns property based on the searchable
	 * columns property and excluded columns
	 */
	protected void updateCurrentSearchableColumns() {
		List<ColumnInfo> baseColumns;
		// Explicitly configured searchable columns take precedence over the visible columns. The
		// exclusions apply in both cases.
		if (!this.getSearchableColumns().isEmpty()) {
			baseColumns = FXCollections.observableArrayList(this.getSearchableColumns());
		} else {
			baseColumns = this.getVisibleColumnInfo();
		}

		List<ColumnInfo> includedColumns = baseColumns.stream()
				.filter(column -> !this.excludedColumns.contains(column.getId())).collect(Collectors.toList());

		// A new list instance is set, so property listeners fire. The search field's bound
		// searchable columns are replaced, not edited in place.
		this.currentSearchableColumnsProperty().set(FXCollections.observableArrayList(includedColumns));
	}

	/**
	 * Returns info of all visible table columns.
	 *
	 * @return a list of column information.
	 */
	@SuppressWarnings("unchecked")
	private List<ColumnInfo> getVisibleColumnInfo() {
		List<ColumnInfo> columns = new ArrayList<>();

		final ObservableList<M> tableColumns = this.getTable().getVisibleTableColumns();

		int index = 0;
		// The index also counts the expander column, which is skipped. The order
		// therefore stays the visible position: with an expander at 0, the first data column gets
		// order 1.
		for (M col : tableColumns) {
			if (!(col instanceof ITXTableRowExpanderColumn || col instanceof ITXExpanderTableColumn)) {
				ColumnInfo columnInfo = new ColumnInfo(col.getId(), col.getText());
				columnInfo.setOrder(index);
				columns.add(columnInfo);
			}
			index++;
		}
		return columns;
	}

	/**
	 * Method that creates the graphic container for the table filter extension.
	 * This base definition will configure all the actions and properties based to
	 * conform the extension bindings and actions on it
	 * 
	 * @return the created node graph
	 */
	protected SearchTextField<CC> buildSearchTextField() {
		final SearchTextField<CC> searchField = new SearchTextField<>();
		searchField.setTable(this.getTable());
		searchField.setSearchableColumns(this.getCurrentSearchableColumns());
		searchField.setSelectedSearchableColumns(this.getCurrentSearchableColumns());
		searchField.setDistinguishUpperCase(this.isDistinguishUpperCase());
		searchField.setVisualizationTemplateType(this.getVisualizationTemplateType());

		// Attach listeners
		searchField.textProperty().addListener((observable, oldText, newText) -> this.setFilterText(newText));

		// add event stream for updating
		EventStreams.valuesOf(this.filterTextProperty()).successionEnds(Duration.ofMillis(1000)).subscribe(filterText -> {
			// Runs only after the filter text has stayed unchanged for 1000 ms, so typing "abc"
			// quickly applies one filter instead of three. While pagination is active this path
			// does nothing.
			if (!this.hasPaginationExtension()) {
				this.applyTextPropertyChanged(filterText);
			}
		});

		// in order to prevent othe textProperty assignation if the control was not
		// initialized
		if (this.filterTextProperty != null) {
			// Copies any text set before the field existed into the new field.
			searchField.setText(this.filterTextProperty.get());
		}

		return searchField;
	}

	/**
	 * Applies the filering process based onb the {@link #filterTextProperty()} value
	 * @param filter filter to apply
	 */
	protected void applyTextPropertyChanged(final String filter) {
		this.onTextPropertyChanged(filter);
		if (this.isHighlightSearch()) {
			this.doHighlightSearch();
		}
		// fire the filter finished event
		Event.fireEvent(this, new FilterEvent(this, this, FilterEvent.FINISHED));
	}

	/**
	 * Initializes and stores the column hierarchy internally. Note that the column
	 * map cache is a {@link WeakReference}, so it hasn't any problem with memory
	 */
	protected void initializeWeakVisibleTableColumns(ObservableList<M> visibleTableColumns) {
		final Map<String, M> columnsMap = new HashMap<>();
		ITXTableViewUtils.flatColumns(visibleTableColumns).forEach(col -> {
			columnsMap.put(col.getId(), col);
		});
		// The map is reachable only through this WeakReference and may be collected at any time.
		// getWeakTableColumns rebuilds it when that happens. If two flattened columns share an id,
		// the last one wins.
		this.weakVisibleTableColumns = new WeakReference<>(columnsMap);
	}

	/**
	 * Retrieves the internal bounded master table columns weak map.
	 * 
	 * @return the internal bounded master table columns weak map
	 */
	protected WeakReference<Map<String, M>> getWeakTableColumns() {
		// Rebuilds when the map was never built, has been collected, or is empty. It can still be
		// collected before get() is called.
		if (this.isWeakVisibleTableColumnsNullOrEmpty()) {
			this.initializeWeakVisibleTableColumns(this.getTable().getVisibleTableColumns());
		}
		return this.weakVisibleTableColumns;
	}

	/**
	 * The map is read again when it was collected between its rebuild and this read.
	 */
	private Map<String, M> getVisibleTableColumnsMap() {
		Map<String, M> columns = this.getWeakTableColumns().get();
		while (columns == null) {
			columns = this.getWeakTableColumns().get();
		}
		return columns;
	}

	/**
	 * Returns a column found in the internal table based on the given
	 * {@code colId}.
	 * 
	 * @param colId id of the column to be retrieved
	 * @return a column.
	 */
	protected M getTableColumnById(final String colId) {
		// A null or empty id returns null without touching the column map.
		if (colId != null && colId.length() != 0) {
			return this.getVisibleTableColumnsMap().get(colId);
		}
		return null;
	}

	/**
	 * Returns searchable column info given its {@code colId}.
	 * 
	 * @param colId id of the column to be retrieved
	 * @return a column info.
	 */
	protected ColumnInfo getSearchableColumnInfoById(final String colId) {
		// Searches only the current searchable columns. An excluded or hidden column returns null.
		if (colId != null && colId.length() != 0) {
			return this.currentSearchableColumns.get().stream().filter(item -> colId.equals(item.getId()))
					.findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Evaluates a single table cell. The cell is identified by the column id and
	 * row data.
	 * 
	 * @param colId       id of the column to evaluate.
	 * @param bean        row data.
	 * @param filterValue filter value to search for
	 * @return {@code true} if the cell contains the given value; {@code false}
	 *         otherwise.
	 */
	@SuppressWarnings("unchecked")
	protected boolean evaluateCell(final String colId, final T bean, final String filterValue) {
		boolean result = false;

		try {
			M columnById = getCachedTableColumnById(colId);

			if (columnById == null && this.getLockableTable() != null) {
				columnById = this.getLockableTable().getTableColumnById(colId);
			}

			// When no column is found for colId, this call throws on a null column. The catch
			// below logs it and the cell counts as not matching.
			final Object propertyValue = columnById.getCellData(this.getItem(bean));
			final ITXAbstractTableCell cell = this.getITXTableCell(columnById);

			Object renderedValue = null;
			if (cell != null) {
				final StringConverter converter = cell.getConverter();
				// A cell without a converter has an empty rendered value. In contains mode that
				// can only match an empty filter, and createFilterPredicate never passes one.
				renderedValue = converter != null ? converter.toString(propertyValue) : "";
			}
			boolean propertyValueMatches = false;
			boolean renderedValueMatches = false;

			if (this.isPatternMode()) {
				propertyValueMatches = matchPredicate(filterValue).test(propertyValue);
				if (renderedValue != null) {
					renderedValueMatches = matchPredicate(filterValue).test(renderedValue);
				}
			} else {
				propertyValueMatches = containsPredicate(filterValue, isDistinguishUpperCase()).test(propertyValue);
				if (renderedValue != null) {
					renderedValueMatches = containsPredicate(filterValue, isDistinguishUpperCase()).test(renderedValue);
				}
			}
			// A cell matches if either the raw value or its rendered text matches. For example, a
			// value 1500 rendered as "1,500" is found by both "1500" and "1,500".
			result = propertyValueMatches || renderedValueMatches;

		} catch (final Exception e) {
			LOGGER.error(e.getMessage());
		}
		return result;
	}

	/**
	 * Flush this extension caches
	 */
	protected void clearCellCaches() {
		if (tableCellChecked != null) {
			tableCellChecked.clear();
		}
		if (itxTableCellCache != null) {
			itxTableCellCache.clear();
		}
		if (this.tableColumnCache != null) {
			this.tableColumnCache.clear();
		}
	}

	/**
	 * Initialize this extension caches
	 */
	protected void initializeCaches() {
		if (tableCellChecked == null) {
			tableCellChecked = new HashMap<>();
		}
		if (itxTableCellCache == null) {
			itxTableCellCache = new HashMap<>();
		}

		if (this.tableColumnCache == null) {
			this.tableColumnCache = new HashMap<>();
		}

	}

	/**
	 * Gets the table column based on the implementation internal caches in order to
	 * use always the last instance of the column managed
	 * 
	 * @param colId id of the column to be retrieved
	 * @return the column to be retrieved
	 */
	@SuppressWarnings("unchecked")
	protected M getCachedTableColumnById(final String colId) {
		// tableColumnCache is created by initializeCaches, which must run first; otherwise this
		// throws and evaluateCell treats the cell as not matching. A null result is stored too, so
		// an unknown id is looked up again on every call.
		M tableColumn = this.tableColumnCache.get(colId);

		if (tableColumn == null) {
			tableColumn = this.getTableColumnById(colId);
			this.tableColumnCache.put(colId, tableColumn);
		}
		return tableColumn;
	}

	@SuppressWarnings("unchecked")
	private void doFilter() {
		if (!this.hasPaginationExtension()) {
			final String filter = filterField.textProperty().get();
			// With an empty filter nothing is re-applied. Changing the selected columns or the
			// case flag then leaves the table as it is.
			if (filter != null && !filter.isEmpty()) {
				this.applyTextPropertyChanged(filter);
			}
		}
	}

	protected boolean isLeafTableColumn(final M tcb) {
		// A null column is never a leaf. A column with no child columns is one.
		return tcb != null && tcb.getColumns().isEmpty();
	}

	protected boolean searchableColumnsContainsColumn(final String id) {
		return this.getSearchableColumns().stream().anyMatch(col -> col.getId().equals(id));
	}

	protected boolean isWeakVisibleTableColumnsNullOrEmpty() {
		final Map<String, M> columns = this.weakVisibleTableColumns == null ? null : this.weakVisibleTableColumns.get();
		return columns == null || columns.isEmpty();
	}

	/**
	 * Configures the highlight search utility and create the listeners needed to do
	 * the highlight
	 */
	protected void configureHighlightSearch() {
		this.highlightSearchUtility = new HighlightSearch(this.filterField.textProperty());
		this.highlightSearchUtility.setRoot(this.getTable());
		this.highlightSearchUtility.setDistinguishUpperCase(this.isDistinguishUpperCase());

		ScrollBar vScrollBar = ITXTableViewSkinUtils.getScrollBar(this.getTable().getField(), Orientation.VERTICAL);
		if (vScrollBar != null) {
			// Scrolling changes which rows and cells are rendered, so the highlight is applied
			// again.
			vScrollBar.valueProperty().addListener((InvalidationListener) e -> {
				doHighlightSearch();
			});
			vScrollBar.visibleProperty().addListener((observable, oldValue, newValue) -> {
				doHighlightSearch();
			});
		}

		ScrollBar hScrollBar = ITXTableViewSkinUtils.getScrollBar(this.getTable().getField(), Orientation.HORIZONTAL);
		if (hScrollBar != null) {
			hScrollBar.valueProperty().addListener((InvalidationListener) e -> {
				doHighlightSearch();
			});
		}
	}

	protected void doHighlightSearch() {
		// Deferred to a later pulse. layout() makes the rendered cells reflect the current items
		// before the search walks them.
		Platform.runLater(() -> {
			this.getTable().getField().layout();
			this.highlightSearchUtility.search();
		});
	}

	/* ********** Abstract Internal Methods ********** */

	/**
	 * Performed when the filter text property is changed
	 * 
	 * @param filter the value of the filter in the field
	 */
	abstract protected void onTextPropertyChanged(String filter);

	/**
	 * abstract method for performing the value changes in the table
	 * 
	 * @param value the new value of the master table
	 */
	abstract protected void adaptTableValue(B value);

	/**
	 * Retrieves the cell factory for the given master column
	 * 
	 * @param column Column to retrieve cells
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	abstract protected Callback getCellFactory(M column);

	/**
	 * Gets the item from the bean
	 * 
	 * @param bean the item to be used
	 * @return the item from the bean
	 */
	abstract protected D getItem(T bean);

	/**
	 * gets the appropriate {@link ITXAbstractTableCell} for the column
	 * 
	 * @param column the column of the cell
	 * @return the cell getted
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	abstract protected ITXAbstractTableCell getITXTableCell(M column);

	/* ********** Internal Use Methods ********** */

	/**
	 * The filter text property that will be used in the filter extension search
	 * process
	 * 
	 * @return the textproperty
	 */
	public StringProperty filterTextProperty() {
		if (this.filterTextProperty == null) {
			this.filterTextProperty = new SimpleStringProperty(this, "filter-text", "") {
				protected void invalidated() {
					// Pushes the property value into the field only when the two differ. The
					// field's text listener writes back into this property, so without this check
					// the two would keep updating each other.
					if (AbstractFilterITXTableExtension.this.getFilterField() != null
							&& AbstractFilterITXTableExtension.this.getFilterField().getText() != null
							&& !(AbstractFilterITXTableExtension.this.getFilterField().getText().equals(this.getValue()))) {
						AbstractFilterITXTableExtension.this.getFilterField().setText(this.get());
					}
				}
			};
		}
		return this.filterTextProperty;
	}

	/**
	 * Sets the text filter property for replacement in the filter engine of the
	 * extension
	 * 
	 * @param text the filter to be applied to the search
	 */
	@Override
	public void setFilterText(final String text) {
		this.filterTextProperty().set(text);
	}

	/**
	 * Gets the filter property for replacement in the filter engine of the extension
	 * 
	 * @return filter text
	 */
	@Override
	public String getFilterText() {
		return this.filterTextProperty().get();
	}

	/**
	 * Property holding observable list of the currently available searchable
	 * columns
	 * 
	 * @return the currentSearchableColumnsProperty
	 */
	private ObjectProperty<ObservableList<ColumnInfo>> currentSearchableColumnsProperty() {
		return this.currentSearchableColumns;
	}

	/**
	 * Gets an unmodifiable collection of the available searchable column id
	 * per title
	 * 
	 * @return the currentSearchableColumn collection
	 */
	public Collection<ColumnInfo> getCurrentSearchableColumns() {
		return Collections.unmodifiableCollection(this.currentSearchableColumnsProperty().get());
	}

	/**
	 * The searchable column ids selected by the user. This property holds the list
	 * of columns that the filter will use for searching purpose
	 * 
	 * @return the selectedSearchableColumnIds
	 */
	private ObjectProperty<ObservableList<ColumnInfo>> selectedSearchableColumnsProperty() {
		return this.selectedSearchableColumns;
	}

	/**
	 * Gets an unmodifiable collection of the searchable column ids and its current
	 * titles
	 * 
	 * @return the selectedSearchableColumnId collection
	 */
	public Collection<ColumnInfo> getSelectedSearchableColumns() {
		return Collections.unmodifiableCollection(this.selectedSearchableColumnsProperty().get());
	}

	/**
	 * Stores the user configured searchable columns
	 * 
	 * @return the searchableColumnNamesProperty
	 */
	private ObjectProperty<ObservableList<ColumnInfo>> searchableColumnsProperty() {
		if (this.searchableColumns == null) {
			this.searchableColumns = new SimpleObjectProperty<ObservableList<ColumnInfo>>(this, "searchable-columns",
					FXCollections.<ColumnInfo> observableArrayList()) {
				@Override
				protected void invalidated() {
					AbstractFilterITXTableExtension.this.updateCurrentSearchableColumns();
				}
			};
		}
		return this.searchableColumns;
	}

	/**
	 * Sets the initial configuration of the searchable columns in the table
	 * 
	 * @param searchableColumns the collection of searchable columns to be
	 *                          assigned
	 */
	@Override
	public void setSearchableColumns(final Collection<ColumnInfo> searchableColumns) {
		this.searchableColumnsProperty().set(searchableColumns != null ? FXCollections.observableArrayList(searchableColumns)
				: FXCollections.observableArrayList());
	}

	/**
	 * Gets the current searchableColumns ids
	 * 
	 * @return the collection of current searchable columns
	 */
	@Override
	public Collection<ColumnInfo> getSearchableColumns() {
		return this.searchableColumnsProperty().get();
	}

	public BooleanProperty distinguishUpperCaseProperty() {
		if (this.distinguishUpperCase == null) {
			this.distinguishUpperCase = new SimpleBooleanProperty(this, "distinguishUpperCase", false);
		}
		return this.distinguishUpperCase;
	}

	@Override
	public void setDistinguishUpperCase(final boolean value) {
		this.distinguishUpperCaseProperty().set(value);
	}

	@Override
	public boolean isDistinguishUpperCase() {
		return this.distinguishUpperCaseProperty().get();
	}

	public final ObjectProperty<PopOverVisualizationTemplateType> visualizationTemplateTypeProperty() {
		if (this.visualizationTemplateType == null) {
			this.visualizationTemplateType = new SimpleObjectProperty<PopOverVisualizationTemplateType>(this,
					"visualizationTemplateType", PopOverVisualizationTemplateType.TABLE);
		}
		return this.visualizationTemplateType;
	}

	@Override
	public PopOverVisualizationTemplateType getVisualizationTemplateType() {
		return this.visualizationTemplateTypeProperty().get();
	}

	@Override
	public void setVisualizationTemplateType(final PopOverVisualizationTemplateType visualizationTemplateType) {
		this.visualizationTemplateTypeProperty().set(visualizationTemplateType);
	}

	public BooleanProperty patternModeProperty() {
		if (this.patternMode == null) {
			this.patternMode = new SimpleBooleanProperty(this, "patternMode", false);
		}
		return this.patternMode;
	}

	@Override
	public void setPatternMode(final boolean value) {
		this.patternModeProperty().set(value);
	}

	@Override
	public boolean isPatternMode() {
		return this.patternModeProperty().get();
	}

	@Override
	public BooleanProperty highlightSearchProperty() {
		if (this.highlightSearch == null) {
			this.highlightSearch = new SimpleBooleanProperty(this, "highlightSearch", false);
		}
		return this.highlightSearch;
	}

	@Override
	public boolean isHighlightSearch() {
		return this.highlightSearchProperty().get();
	}

	@Override
	public void setHighlightSearch(final boolean value) {
		this.highlightSearchProperty().set(value);
	}

	/**
	 * Creates a filter predicate using a value and setting evaluation columns using
	 * param columns
	 *
	 * @param text    the searched value
	 * @param columns the columns to use in the evaluation phase
	 * @return a filter predicate.
	 */
	protected Predicate<T> createFilterPredicate(final String text, final Collection<ColumnInfo> columns) {
		// A null or empty filter accepts every bean.
		if (text == null || text.isEmpty()) {
			return bean -> true;
		}

		// Outside pattern mode, lowercased once here when case is not distinguished.
		// containsPredicate lowercases only the cell value, so both sides end up in lower case.
		// For example, the filter "MAD" becomes "mad" and matches the value "Madrid". In pattern
		// mode a case-insensitive flag is prefixed to the regex instead.
		final String filterText = this.isDistinguishUpperCase() ? text
				: (this.isPatternMode() ? "(?iu)" + text : text.toLowerCase());

		return bean -> {
			boolean result = false;

			// Columns are tried in order, and the first matching column ends the loop. With no
			// columns, every bean is rejected for a non-empty filter.
			for (final ColumnInfo columnInfo : columns) {
				final String columnId = columnInfo.getId();
				// A column without an id cannot be resolved to a table column. It is skipped with
				// a warning rather than failing the whole row.
				if (columnId == null) {
					// log error, ID MUST HAVE A VALUE
					LOGGER.warn("There isn't 'id-column'. It isn't possible to filter by it. Check your column conf");
					continue;
				}
				result = evaluateCell(columnId, bean, filterText);
				if (result) {
					break;
				}
			}

			return result;
		};
	}

	/**
	 * Checks if a value contains a string.
	 * 
	 * @param filterValue value to check whether it is contained by {@code value}.
	 * @return {@code true} if {@code filterValue} is contained by {@code value};
	 *         {@code false} otherwise.
	 */
	private static Predicate<Object> containsPredicate(final String filterValue, final boolean distinguishUpperCase) {
		return value -> {
			if (value == null) {
				return false;
			}

			String text = value.toString();
			if (!distinguishUpperCase) {
				text = text.toLowerCase();
			}

			// filterValue must already be in the right case. With case folding on, "Madrid"
			// becomes "madrid", which contains "mad".
			return text.contains(filterValue);
		};
	}

	/**
	 * Checks if a value matches a regex.
	 * 
	 * @param patternString regex that the whole {@code value} must match.
	 * @return {@code true} if {@code value} matches {@code patternString};
	 *         {@code false} otherwise.
	 */
	private static Predicate<Object> matchPredicate(String patternString) {
		return value -> {
			if (value == null) {
				return false;
			}
			String text = value.toString();
			// The pattern is compiled on every call. An invalid pattern throws
			// PatternSyntaxException, which evaluateCell catches, so the cell counts as not
			// matching.
			Pattern p = Pattern.compile(patternString);
			Matcher m = p.matcher(text);
			// matches() needs the whole text to match. The pattern "ab" does not match "abc", but
			// ".*ab.*" does.
			return m.matches();
		};
	}

	/* ********** Base User Configuration Extension Methods ********** */

	@Override
	public RunOrder getRunOrder() {
		return RunOrder.FilterExtension;
	}

	@Override
	public String getExtensionConfigurationName() {
		return ResourceBundleUtils.getI18nText("user.configuration.extension.filter");
	}

	@Override
	public Map<String, Object> getExtensionConfigurationValues() {
		Map<String, Object> configurationValues = new HashMap<>();
		// Requires the field built by buildExtension. The selected columns are copied, so later
		// selection changes do not alter the returned map.
		configurationValues.put(FILTER_TEXT, this.filterField.getText());
		configurationValues.put(SEARCHABLE_COLUMNS,
				FXCollections.observableArrayList(this.selectedSearchableColumnsProperty().get()));
		configurationValues.put(DISTINGUISH_UPPER_CASE, this.isDistinguishUpperCase());
		return configurationValues;
	}

	@Override
	public void setExtensionConfigurationValues(final Map<String, Object> settings) {
		// Expects the keys written by getExtensionConfigurationValues. A missing case flag cannot
		// be unboxed, and setDistinguishUpperCase then throws.
		this.filterField.setText((String) settings.get(FILTER_TEXT));
		this.filterField.setDistinguishUpperCase((Boolean) settings.get(DISTINGUISH_UPPER_CASE));
		this.filterField.setSelectedSearchableColumns((ObservableList<ColumnInfo>) settings.get(SEARCHABLE_COLUMNS));
	}

	/* ********** EVENT METHODS ********** */

	public EventDispatchChain buildEventDispatchChain(final EventDispatchChain tail) {
		// Appending the handler manager is what lets the FINISHED event fired by
		// applyTextPropertyChanged reach handlers added via addEventHandler.
		return tail.append(this.eventHandlerManager);
	}

	public <E extends Event> void addEventHandler(final EventType<E> eventType, final EventHandler<? super E> eventHandler) {
		this.eventHandlerManager.addEventHandler(eventType, eventHandler);

	}

	public <E extends Event> void removeEventHandler(final EventType<E> eventType, final EventHandler<? super E> eventHandler) {
		this.eventHandlerManager.removeEventHandler(eventType, eventHandler);
	}

	// -------------------------------------------------------------------------
	// Help methods
	// -------------------------------------------------------------------------

	@Override
	public String getUserHelpTitleKey() {
		return "table.extension.help.filter.title";
	}

	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.filter.content";
	}

	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_HELP_FILTER_ICON;
	}

	/* ********** Internal Use Extension Classes ********** */

	public static class FilterEvent extends Event {
		private static final long serialVersionUID = -4210793470036075916L;

		/**
		 * Base filter {@link EventType}
		 */
		public static final EventType<FilterEvent> ANY = new EventType<>(Event.ANY, "FilterEvent");

		/**
		 * Event type for informing when filter is finished
		 */
		public static final EventType<FilterEvent> FINISHED = new EventType<>(ANY, "FilterFinished");

		public FilterEvent(final Object source, final EventTarget target, final EventType<? extends Event> eventType) {
			super(source, target, eventType);
		}
	}

}
