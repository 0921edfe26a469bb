package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensible;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.AbstractTableCache;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.ITXTableViewClipboardHelper;
import com.sun.javafx.collections.TrackableObservableList;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanPropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;
import javafx.util.Pair;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *
 * ITXAbstractTableView is a generic abstract component for building several table implementations like TableView
 * and TreeTableView
 *
 * This class supports ITXTableExtension. This means that we can add some extensions in the table like a label, a panel
 * or any JavaFX node. The location of the extension is defined by the ITXTableExtensionPosition.
 *
 *
 *
 * @param <T> the bean that represents the data source
 * @param <B> the bean that represents the row data source
 * @param <D> the type of data model recognized by the table component
 * @param <C> the table component
 * @param <M> the Columns component for the table
 * @param <SM> the SelectionModel
 * @param <FM> the FocusModel
 */
public abstract class ITXAbstractTableView<T, B, D, C extends Control, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>>
		extends
			Control
		implements
			ITXTableExtensible,
			BaseField<C, B> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ITXAbstractTableView.class);

	/** Default table wrapper */
	protected TableWrapper<C> field;

	/** Bean class which should be used to create the columns */
	private Class<T> type;

	/** Exclude from copy the columns with disabled menu */
	public BooleanProperty excludeFromCopyColumnsWithDisabledMenu;

	/** Use only one thread when copy all data */
	public BooleanProperty useOnlyOneThreadWhenCopyAllData;

	/** The columns of this table. */
	private ObjectProperty<ObservableList<M>> tableColumns;

	/** Visible table columns */
	private ObjectProperty<ObservableList<M>> visibleTableColumns;

	/** Generic comparator for TableColumnConfiguration to be used anywhere */
	private final Comparator<TableColumnConfiguration> byTableColumnOrder = (first, second) -> Integer.compare(first.getOrder(), second.getOrder());

	/** Sum of the percentages of the visible resizable columns */
	private double totalPercentage = 0.0;

	/** Fixed columns Width */
	private double fixedColumnsWidth = 0.0;

	/** Main column percentage */
	private Pair<M, Double> mainColumnPercentage = null;

	/** Map with each column and the percentage width of this column */
	private final Map<M, Double> tableColumnsWidthPercentage = new HashMap<M, Double>();

	/** Table columns with disabled clipboard menu */
	private final Set<String> tableColumnsWithDisabledClipboardMenu = new HashSet<String>();

	/** Whether to activate clipboard menu or not. Default when activated */
	private BooleanProperty activateClipboardMenu;

	/** Defines whether the table is empty or not. */
	private EmptyProperty empty0;

	/**
	 * A collection of column IDs that are excluded from the visibility controls.
	 */
	ObjectProperty<ObservableList<String>> excludedColumnsFromVisibilityControl;

	/**
	 * A plain field, not a property, so changing it notifies nobody.
	 */
	protected boolean showToolTipsInTableHeader = true;

	/** Set column width by percentage of the table */
	private BooleanProperty columnWidthByPercentage;

	/** Defines de behavior with the visibilityColumn */
	private final ListChangeListener<M> visibleTableColumnsListener = e -> changeWidthColumnsByPercentage();

	/**
	 * Kept as fields so the same instances can be removed when percentage mode is turned off.
	 */
	private final ListChangeListener<? super M> tableColumnsListener = e -> changeWidthColumnsByPercentage();

	private final InvalidationListener tableWidthListener = e -> setMaxAndMinWidth();

	/** Named the new extensions that have been added. */
	public static final String TABLE_EXTENSION_ADDED = "ITXTableView.extension.added";

	/** Named the new extensions that have been removed. */
	protected static final String TABLE_EXTENSION_REMOVED = "ITXTableView.extension.removed";

	/** Table extensions this component has registered */
	private ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTableExtension>> extensions;

	/** Generic comparator for ITXTableExtension by priority */
	private final Comparator<ITXTableExtension> byPriority = (first, second) -> Integer.compare(first.getPriority(), second.getPriority());

	/**
	 * Descending priority, used for the right-side positions.
	 */
	private final Comparator<ITXTableExtension> byPriorityInverse = (first, second) -> Integer.compare(second.getPriority(), first.getPriority());

	/** Disables the reordering for all the columns of the table */
	private BooleanProperty disableReorderingColumns;

	/** Event handler for mouse dragged of the header table */
	private EventHandler<MouseEvent> mouseDraggedHandler = null;

	/** Defines the behavior with new skin */
	private final ChangeListener<? super Skin<?>> newSkinListener = (observable, oldSkin, newSkin) -> {
		// Runs once the skin exists, because the header row is only reachable through the skin.
		// The listener then removes itself, so each registration fires once.
		setTableColumnHeaderListener(getTableHeaderRow().getRootHeader().getColumnHeaders());
		// Removing from inside the callback keeps later skin changes from adding header listeners
		// again.
		skinProperty().removeListener(this.newSkinListener);
	};

	/** Defines the behavior with table column header */
	private final ListChangeListener<TableColumnHeader> tableColumnHeadersListener = change -> setMouseDraggedHandler(change.getList());

	/**
	 * Builds a table without type
	 *
	 */
	public ITXAbstractTableView() {
		this(null);
	}

	/**
	 * Builds a table with specified type bean
	 *
	 * @param type
	 *            bean type
	 */
	public ITXAbstractTableView(Class<T> type) {
		// createField, configureField and initialize run inside this constructor. Subclass
		// overrides therefore run before the subclass's own field initializers.
		super();
		this.type = type;
		// The wrapper must exist before configureField and before its table is added as the only
		// child.
		this.field = createField();
		configureField();
		getChildren().add(field.getTable());
		initialize();
	}

	public abstract void setCallbackKeyPressed(Callback<KeyEvent, KeyEvent> callback);

	/**
	 * Registers the listeners and configures the table from the type, if any.
	 */
	protected void initialize() {
		registerListeners();

		// If we have a type defined if we have the annotations in our bean we can configure the
		// table from the bean
		if (this.type != null) {
			configureFromBean(this.type);
		}
	}

	/**
	 * Creates the field with a base Control.
	 *
	 * @return the field control
	 */
	protected abstract TableWrapper<C> createField();

	/**
	 * Configures the field.
	 */
	protected void configureField() {
		if (field != null) {

		}

		// The activateClipboardMenu property starts as true, and its invalidated hook does not
		// fire for that initial value. The default menu is therefore built here.
		if (isActivateClipboardMenu()) {
			createClipboardMenu();
		}
	}

	protected void createClipboardMenu() {
		final ITXTableViewClipboardHelper<T, B, D, C, M, SM, FM> clipboardHelper = new ITXTableViewClipboardHelper<T, B, D, C, M, SM, FM>();
		final ContextMenu cm = clipboardHelper.createContextMenu(this);
		cm.setId("clipboard-menu");
		setContextMenu(cm);
		// The menu is hidden when the click is not on a cell, or when the clicked column's id has
		// its clipboard menu disabled.
		setOnContextMenuRequested(event -> {
			Node node = (Node) event.getTarget();
			Node parent = node.getParent();

			Pair<Integer, Integer> cellCoords = getClickedCellCoords(node, parent);

			if (cellCoords == null) {
				cm.hide();
			} else {
				// The value of the pair is used as an index into the visible columns, not into all
				// columns.
				String clickedColumnId = getVisibleTableColumns().get(cellCoords.getValue()).getId();
				if (!isMenuEnabledForColumn(clickedColumnId)) {
					cm.hide();
				} else {

					final boolean cellSelectionEnabled = getSelectionModel().isCellSelectionEnabled();

					for (MenuItem menuItem : cm.getItems()) {
						// Menu items are matched by their localized text, so these keys must
						// produce the same labels the helper used to build the items.
						if (menuItem.getText() != null && (menuItem.getText().equals(ResourceBundleUtils.getI18nText("table.menu.copyrowwithheaders"))
								|| menuItem.getText().equals(ResourceBundleUtils.getI18nText("table.menu.copyrow")))) {
							// The row-copy items are disabled and hidden together when cell
							// selection is off.
							menuItem.setDisable(!cellSelectionEnabled);
							menuItem.setVisible(cellSelectionEnabled);
						}
					}

					// The helper gets the clicked cell and the mouse position only when the menu
					// is allowed to show.
					clipboardHelper.setCellContentPosition(cellCoords);
					clipboardHelper.setClickedCell(getClickedCell(node, parent));

					clipboardHelper.setMousePosition(new Pair<Double, Double>(event.getScreenX(), event.getScreenY()));
				}
			}
		});
	}

	public final BooleanProperty excludeFromCopyColumnsWithDisabledMenuProperty() {
		if (excludeFromCopyColumnsWithDisabledMenu == null) {
			excludeFromCopyColumnsWithDisabledMenu = new SimpleBooleanProperty(this, "excludeFromCopyColumnsWithDisabledMenu", false) {
			};
		}
		return excludeFromCopyColumnsWithDisabledMenu;
	}

	public final boolean isExcludeFromCopyColumnsWithDisabledMenu() {
		return excludeFromCopyColumnsWithDisabledMenuProperty().get();
	}

	public final void setExcludeFromCopyColumnsWithDisabledMenu(boolean exclude) {
		excludeFromCopyColumnsWithDisabledMenuProperty().set(exclude);
	}

	/**
	 * Check if is enabled the menu for a column
	 *
	 * @param id
	 * @return
	 */
	public boolean isMenuEnabledForColumn(String id) {
		return !this.tableColumnsWithDisabledClipboardMenu.contains(id);
	}

	/**
	 * Enable or disable menu for a column
	 *
	 * @param id
	 * @param enabled
	 */
	public void setMenuEnabledForColumn(String id, boolean enabled) {
		// A null id is ignored. The backing set holds each id at most once.
		if (id != null) {
			if (enabled) {
				this.tableColumnsWithDisabledClipboardMenu.remove(id);
			} else {
				this.tableColumnsWithDisabledClipboardMenu.add(id);
			}
		}
	}

	/**
	 * Disables the menu for the given columns
	 *
	 * @param ids
	 */
	public void disableMenuForColumns(Collection<String> ids) {
		// Unlike setMenuEnabledForColumn, this adds ids without a null check.
		for (String id : ids) {
			this.tableColumnsWithDisabledClipboardMenu.add(id);
		}
	}

	/**
	 * Enables the menu for the given columns
	 *
	 * @param ids
	 */
	public void enableMenuForColumns(Collection<String> ids) {
		for (String id : ids) {
			this.tableColumnsWithDisabledClipboardMenu.remove(id);
		}
	}

	protected void removeMenu() {
		setContextMenu(null);
	}

	public final BooleanProperty useOnlyOneThreadWhenCopyAllDataProperty() {
		if (useOnlyOneThreadWhenCopyAllData == null) {
			useOnlyOneThreadWhenCopyAllData = new SimpleBooleanProperty(this, "useOnlyOneThreadWhenCopyAllData", false) {
			};
		}
		return useOnlyOneThreadWhenCopyAllData;
	}

	public final boolean isUseOnlyOneThreadWhenCopyAllData() {
		return useOnlyOneThreadWhenCopyAllDataProperty().get();
	}

	public final void setUseOnlyOneThreadWhenCopyAllData(boolean useOnlyOneThread) {
		useOnlyOneThreadWhenCopyAllDataProperty().set(useOnlyOneThread);
	}

	public abstract ObservableList<? extends TablePositionBase> getSelectedCells();

	public abstract String getAllText(final AbstractTableCache<T, B, D, C, M, SM, FM> cache);

	public abstract String getAllText(final AbstractTableCache<T, B, D, C, M, SM, FM> cache, final boolean excludeColumnsWithDisabledClipboardMenu);

	public abstract String getAllText(final AbstractTableCache<T, B, D, C, M, SM, FM> cache, final boolean excludeColumnsWithDisabledClipboardMenu, int columnIndex);

	public abstract AbstractTableCache<T, B, D, C, M, SM, FM> createCache();

	public abstract boolean isCellSelectionEnabled();

	public abstract void invertSelection();

	public abstract String getAllText(AbstractTableCache<T, B, D, C, M, SM, FM> cache, boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columns);

	protected abstract String processRows(AbstractTableCache<T, B, D, C, M, SM, FM> cache, boolean excludeColumnsWithDisabledClipboardMenu, int startIndex, int lastIndex,
			Collection<ColumnInfo> columns);

	protected abstract String processColumns(AbstractTableCache<T, B, D, C, M, SM, FM> cache, boolean excludeColumnsWithDisabledClipboardMenu, Collection<ColumnInfo> columns, int rowIndex);

	public abstract void selectAll();

	public abstract String extractCellData(int rowIndex, int columnIndex, AbstractTableCache<T, B, D, C, M, SM, FM> cache);

	protected abstract Pair<Integer, Integer> getClickedCellCoords(Node node, Node parent);

	protected abstract Node getClickedCell(Node node, Node parent);

	public abstract int getClickedColumn(Node node, Node parent);

	/**
	 * @return the configured type
	 */
	public Class<T> getType() {
		return type;
	}

	/**
	 * Allows the field to listen to state changes.
	 */
	protected void registerListeners() {
		if (this.field != null) {

		}
	}

	/**
	 * ITXAbstractTableView columns.
	 *
	 * @return the table columns
	 */
	public ObjectProperty<ObservableList<M>> tableColumnsProperty() {
		if (this.tableColumns == null) {
			this.tableColumns = new SimpleObjectProperty<ObservableList<M>>(this, "tableColumns", null);
		}
		return tableColumns;
	}

	public abstract ObservableList<M> getTableColumns();

	public abstract ObservableList<M> getColumns();

	public void setTableColumns(ObservableList<M> columns) {
		tableColumnsProperty().set(columns);
	}

	/**
	 * Visible table columns
	 *
	 * @return
	 */
	public ObjectProperty<ObservableList<M>> visibleTableColumnsProperty() {
		if (visibleTableColumns == null) {
			visibleTableColumns = new SimpleObjectProperty<ObservableList<M>>(this, "visibleTableColumns", null);
		}
		return visibleTableColumns;
	}

	public void setVisibleTableColumns(ObservableList<M> visibleColumns) {
		visibleTableColumnsProperty().set(visibleColumns);
	}

	public abstract ObservableList<M> getVisibleTableColumns();

	/**
	 * Finds the table column with the specified ID.
	 *
	 * @param id
	 *            the ID of the column
	 * @return the table column with the specified ID.
	 */
	public M getTableColumnById(String id) {

		// A null or empty id returns null without searching.
		if (id != null && id.length() != 0) {

			// The search covers nested columns too. If several share an id, the first found wins.
			return ITXTableViewUtils.flatColumns(getTableColumns())
					.filter(col -> id.equals(col.getId()))
					.findFirst()
					.orElse(null);
		}

		return null;
	}

	public abstract ObservableList<M> getSortOrder();

	public abstract void setSelectionMode(SelectionMode selectionMode);

	public abstract SelectionMode getSelectionMode();

	public abstract ObjectProperty<SM> selectionModelProperty();

	public abstract void setSelectionModel(SM selectionModel);

	public abstract SM getSelectionModel();

	public abstract ObjectProperty<FM> focusModelProperty();

	public abstract void setFocusModel(FM focusModel);

	public abstract FM getFocusModel();

	protected TableColumnWrapper<M> createTableColumn0(TableColumnConfiguration tableColumnConfig) {

		final TableColumnWrapper<M> tColumn = createColumnInstance();
		final M tableColumn = tColumn.getTableColumn();

		if (tableColumn != null && tableColumnConfig != null) {

			tableColumn.setUserData(tableColumnConfig);
			tableColumn.setId(tableColumnConfig.getId());

			String annotText = tableColumnConfig.getText();
			String text;
			// This marker value yields a blank header instead of falling back to an id.
			if ("empty-header-text".equals(annotText)) {
				text = "";
			} else {
				// Without text, the header falls back to the column's id.
				text = StringUtils.isNotBlank(annotText) ? annotText : tableColumnConfig.getId();

				String keyText = StringUtils.isNotBlank(tableColumnConfig.getKeyText()) ? tableColumnConfig.getKeyText() : null;

				if (keyText != null) {
					String localizedText = ResourceBundleUtils.getI18nText(keyText);

					// When the bundle returns the key unchanged, that is read as a missing
					// translation, and the annotation text wins if present.
					if (localizedText.equals(keyText) && StringUtils.isNotBlank(annotText)) {
						text = annotText;
					} else {
						text = localizedText;
					}
				}
			}

			tableColumn.setText(text);
			tableColumn.setVisible(tableColumnConfig.isVisible());
			tableColumn.setResizable(tableColumnConfig.isResizable());
			tableColumn.setSortable(tableColumnConfig.isSortable());

			tableColumn.setMinWidth(tableColumnConfig.getMinWidth());
			tableColumn.setMaxWidth(tableColumnConfig.getMaxWidth());
			tableColumn.setPrefWidth(tableColumnConfig.getWidth());

			// Equal min and max widths leave nothing to resize, so the column is forced
			// non-resizable whatever the configuration says.
			if (Double.compare(tableColumn.getMinWidth(), tableColumn.getMaxWidth()) == 0) {
				tableColumn.setResizable(false);
			}

			if (!tableColumnConfig.isClipboardMenuEnabled()) {
				setMenuEnabledForColumn(tableColumn.getId(), false);
			}

			// Drop the column from the percentage map once its nested columns change
			tableColumn.getColumns().addListener((ListChangeListener) e -> {
				tableColumnsWidthPercentage.remove(tableColumn);
			});

			// Every configured column enters the percentage map, including nested and
			// non-resizable ones. The listener above removes a column once its children change.
			tableColumnsWidthPercentage.put(tableColumn, tableColumnConfig.getPercentWidth());

			String style = tableColumnConfig.getStyle();
			if (style != null && !style.isEmpty()) {
				tableColumn.setStyle(style);
			}

			ObservableList<String> styleClass = tableColumnConfig.getStyleClass();
			if (styleClass != null && !styleClass.isEmpty()) {
				tableColumn.getStyleClass().addAll(styleClass);
			}
		}

		return tColumn;
	}

	/**
	 * Configure and populate the map with the extensions defined in the tableConfiguration.
	 *
	 * @param tableConfiguration
	 *            configuration of the table
	 */
	protected void configureTableExtensions(TableConfiguration tableConfiguration) {
		ObservableList<Class<? extends ITXTableExtension>> extensionClasses = tableConfiguration.getExtensions();

		extensionClasses.forEach(ext -> {
			try {
				if (ITXTableExtension.class.isAssignableFrom(ext)) {
					// The extension class needs an accessible no-argument constructor. A failing
					// class is logged and skipped, and the rest are still added.
					addExtension(ext.newInstance());
				} else {
					LOGGER.warn("Can not assign extension of provided class: " + ext);
				}
			} catch (Exception ex) {
				LOGGER.error("Impossible to add extension of provided class : " + ext);
			}
		});
	}

	/**
	 * If the column cannot be resized, the minWidth and maxWidth are set to the preferred width in order to force the
	 * size.
	 *
	 * @param tableColumn
	 */
	protected void checkResizableColumn(M tableColumn) {
		// A non-resizable column whose minWidth and maxWidth differ is fixed to its preferred width
		if (!tableColumn.isResizable() && Double.compare(tableColumn.getMinWidth(), tableColumn.getMaxWidth()) != 0) {
			tableColumn.setMaxWidth(tableColumn.getPrefWidth());
			tableColumn.setMinWidth(tableColumn.getPrefWidth());
		} else {
			tableColumn.setResizable(tableColumn.isResizable());
		}
	}

	/**
	 * Change the width of all resizable columns
	 */
	protected void changeWidthColumnsByPercentage() {
		// These accumulators are fields because the forEach lambdas below cannot assign to locals.
		// They are reset on every pass, as is mainColumnPercentage, so the main column is chosen
		// again from the current columns.
		totalPercentage = 0.0;
		fixedColumnsWidth = 0.0;
		mainColumnPercentage = null;
		tableColumnsWidthPercentage.forEach((k, v) -> {
			// Only visible resizable columns count toward the percentage total. Non-resizable
			// columns add their current width to the fixed total whether or not they are visible.
			// Hidden resizable columns are ignored by both totals.
			if (k.isVisible() && k.isResizable()) {
				totalPercentage += v;
				mainColumnPercentage = getMainColumnPercentage(mainColumnPercentage, k, v);
			} else if (!k.isResizable()) {
				fixedColumnsWidth += k.getWidth();
			}
		});

		tableColumnsWidthPercentage.forEach((k, v) -> {
			if (mainColumnPercentage != null && !k.equals(mainColumnPercentage.getKey()) && k.isVisible() && k.isResizable()) {
				// Every other visible resizable column follows the main column's width scaled by
				// its own percentage. min and pref are bound, so they cannot be set directly until
				// unbound.
				k.minWidthProperty().bind(mainColumnPercentage.getKey().widthProperty().multiply(v));
				k.prefWidthProperty().bind(mainColumnPercentage.getKey().widthProperty().multiply(v));
			} else if (k.isResizable()) {
				// The main column and hidden resizable columns are unbound here. This must happen
				// before setMaxAndMinWidth, because setting a bound width throws.
				k.minWidthProperty().unbind();
				k.prefWidthProperty().unbind();
			}
		});

		setMaxAndMinWidth();
	}

	private Pair<M, Double> getMainColumnPercentage(Pair<M, Double> currentMainColumnPercentage, M tableColumn, Double percentage) {
		if (currentMainColumnPercentage == null) {
			return new Pair<M, Double>(tableColumn, percentage);
		}

		// Ties keep the current main column, so only a strictly larger percentage replaces it.
		return Double.compare(currentMainColumnPercentage.getValue(), percentage) >= 0 ? mainColumnPercentage : new Pair<M, Double>(tableColumn, percentage);
	}

	private void setMaxAndMinWidth() {
		if (mainColumnPercentage != null) {
			// The main column takes the table width minus fixed widths, divided by the percentage
			// total. Example: table 1000, fixed 200, percentages 0.5, 0.3 and 0.2 give 800 / 1.0 =
			// 800 for the main column. The others are then bound to 800 × 0.3 = 240 and 800 × 0.2
			// = 160. A total of 0 yields an infinite width, not an exception.
			Double width = (getWidth() - fixedColumnsWidth) / totalPercentage;

			mainColumnPercentage.getKey().setMinWidth(width);
			mainColumnPercentage.getKey().setPrefWidth(width);
			mainColumnPercentage.getKey().setMaxWidth(width);
		}
	}

	/**
	 * Create the table column instance
	 *
	 * @return column instance
	 */
	protected abstract TableColumnWrapper<M> createColumnInstance();

	/**
	 * Creates columns using the specified column configurations.
	 *
	 * @param columns
	 *            the column configurations to use.
	 *
	 * @return the table columns created.
	 */
	protected ObservableList<M> createColumns0(ObservableList<TableColumnConfiguration> columns) {
		// Null or empty input returns an unmodifiable empty list.
		if (columns == null || columns.isEmpty()) {
			LOGGER.warn("No columns have been detected to configure table");
			return FXCollections.emptyObservableList();
		}

		ObservableList<M> tableColumns = FXCollections.observableArrayList();

		// Columns are built in ascending order value. Nested configurations are built recursively
		// and attached to their parent after the parent is added to this level.
		columns.stream().sorted(byTableColumnOrder).forEach(columnConf -> {
			TableColumnWrapper<M> tColumn = createTableColumn0(columnConf);

			tableColumns.add(tColumn.getTableColumn());

			if (!columnConf.getColumns().isEmpty()) {
				ObservableList<M> nestedTableColumns = createColumns0(columnConf.getColumns());
				appendColumnsToParent(tColumn, nestedTableColumns);
			}
		});

		return tableColumns;
	}

	public abstract void appendColumnsToParent(TableColumnWrapper<M> parent, ObservableList<M> columns);

	/**
	 * Creates the columns using the {@code TableColumnConfiguration}
	 *
	 * @param columns
	 *            configurations
	 * @return table columns
	 */
	public abstract ObservableList<M> createColumns(ObservableList<TableColumnConfiguration> columns);

	/**
	 * Configures the table from the specified bean
	 *
	 * @param clazz
	 *            the bean class
	 *
	 */
	public void configureFromBean(Class<T> clazz) {
		// The type is stored before instantiation, so it stays set even when the bean yields no
		// configuration or cannot be created.
		this.type = clazz;
		try {
			T instance = clazz.newInstance();

			final TableConfiguration tableConf = ITXTableViewUtils.getTableConfigurationFromBean(instance);

			// A bean without table configuration leaves the table unconfigured and without
			// columns.
			if (tableConf == null) {
				return;
			}

			// configure the table
			configureTableComponent(tableConf);

			ObservableList<TableColumnConfiguration> columns = tableConf.getColumns();
			if (tableConf.getExcludeColumns() != null && !tableConf.getExcludeColumns().isEmpty()) {
				final ObservableList<String> excludeColumns = tableConf.getExcludeColumns();
				// Columns whose id is listed for exclusion are dropped before creation. Nested
				// columns are not filtered here.
				columns = columns.stream()
						.filter((col) -> !excludeColumns.contains(col.getId()))
						.collect(Collectors.toCollection(FXCollections::observableArrayList));
			}

			if (columns != null && !columns.isEmpty()) {
				createColumns(columns);
			} else {
				LOGGER.warn("No columns have been detected to configure table");
			}

		} catch (InstantiationException | IllegalAccessException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Configures the table from the specified table configuration
	 *
	 * @param tableConfiguration
	 *            configuration of the table
	 */
	public abstract void configureTableComponent(TableConfiguration tableConfiguration);

	/**
	 * Determine if the configuration has columns to sort.
	 *
	 * @param tableConfiguration
	 *            configuration of the table
	 * @return True if has columns to sort
	 */
	protected static boolean hasColumnsToSort(TableConfiguration tableConfiguration) {
		return tableConfiguration.getSortColumns() != null && !tableConfiguration.getSortColumns().isEmpty();
	}

	/**
	 * Reorders the columns based on the specified sort order.
	 *
	 * @param tableConfiguration
	 *            configuration of the table
	 * @return the sorted columns
	 */
	protected ObservableList<M> sortColumns(TableConfiguration tableConfiguration) {

		final ObservableList<String> sortColumns = tableConfiguration.getSortColumns();

		// Ids that match no column, including nested ones, are silently dropped. The result keeps
		// the order of the configured ids.
		return sortColumns.stream()
				.filter((idColumn) -> getTableColumnById(idColumn) != null)
				.map(this::getTableColumnById)
				.collect(Collectors.toCollection(FXCollections::observableArrayList));
	}

	/**
	 * @return activateClipboardMenu
	 */
	public BooleanProperty activateClipboardMenuProperty() {
		if (activateClipboardMenu == null) {
			// invalidated runs only when the value actually changes. Toggling rebuilds a fresh
			// menu and handler, or removes the context menu.
			activateClipboardMenu = new SimpleBooleanProperty(true) {
				@Override
				protected void invalidated() {
					boolean b = get();
					if (b) {
						createClipboardMenu();
					} else {
						removeMenu();
					}
				}

				@Override
				public String getName() {
					return "activateClipboardMenu";
				}
			};
		}
		return activateClipboardMenu;
	}

	/**
	 * @return activateClipboardMenu
	 */
	public boolean isActivateClipboardMenu() {
		return activateClipboardMenuProperty().get();
	}

	/**
	 * Enables or disables the clipboard menu
	 *
	 * @param activate
	 */
	public void setActivateClipboardMenu(boolean activate) {
		// This writes the field directly. It relies on configureField having created the property
		// during construction.
		activateClipboardMenu.set(activate);
	}

	/**
	 * Defines whether the table is empty or not.
	 *
	 * @return whether the table is empty or not
	 */
	public ReadOnlyBooleanProperty emptyProperty() {
		if (empty0 == null) {
			empty0 = new EmptyProperty();
		}

		return empty0;
	}

	/**
	 * Determines whether the table is empty or not.
	 *
	 * @return whether the table is empty or not
	 */
	public BooleanBinding isEmpty() {
		// The binding has no dependencies, so it computes on first read and never invalidates
		// afterwards. Each call gives a fresh snapshot.
		return new BooleanBinding() {

			@Override
			protected boolean computeValue() {
				return computeEmptyValue();
			}
		};
	}

	/**
	 * Determines if the table component is empty.
	 *
	 * @return true if it is empty
	 */
	protected abstract boolean computeEmptyValue();

	public ObjectProperty<ObservableList<String>> excludedColumnsFromVisibilityControlProperty() {
		if (this.excludedColumnsFromVisibilityControl == null) {
			// The list is non-null by default. It can be replaced with null through the setter,
			// and the add method below would then fail.
			this.excludedColumnsFromVisibilityControl = new SimpleObjectProperty<>(this, "excludeColumnsFromVisibilityControl", FXCollections.observableArrayList());
		}
		return this.excludedColumnsFromVisibilityControl;
	}

	public ObservableList<String> getExcludedColumnsFromVisibilityControl() {
		return excludedColumnsFromVisibilityControlProperty().get();
	}

	public void setExcludedColumnsFromVisibilityControl(ObservableList<String> value) {
		excludedColumnsFromVisibilityControlProperty().set(value);
	}

	public void addExcludedColumnFromVisibilityControl(String columnId) {
		// A linear check keeps ids unique in the list.
		if (!getExcludedColumnsFromVisibilityControl().contains(columnId)) {
			getExcludedColumnsFromVisibilityControl().add(columnId);
		}
	}

	/**
	 * @return showToolTipsInTableHeader
	 */
	public final boolean isShowToolTipsInTableHeader() {
		return showToolTipsInTableHeader;
	}

	/**
	 * @param show
	 */
	public final void setShowToolTipsInTableHeader(boolean show) {
		this.showToolTipsInTableHeader = show;
	}

	/**
	 * @return columnWidthPercentage
	 */
	public BooleanProperty columnWidthByPercentageProperty() {
		if (this.columnWidthByPercentage == null) {
			// On enabling, the style class is added, widths are recomputed if columns exist, and
			// listeners are registered. Both column lists must be non-null at that point.
			// Disabling removes the listeners but leaves existing widths and bindings as they are.
			this.columnWidthByPercentage = new SimpleBooleanProperty(false) {

				@Override
				protected void invalidated() {
					boolean b = get();
					if (b) {
						getBean().getStyleClass().add("column-width-by-percentage");

						if (!getTableColumns().isEmpty()) {
							changeWidthColumnsByPercentage();
						}

						getVisibleTableColumns().addListener(visibleTableColumnsListener);
						getTableColumns().addListener(tableColumnsListener);
						// A table width change only resizes the main column. The other columns
						// follow it through their bindings.
						widthProperty().addListener(tableWidthListener);
					} else {
						getBean().getStyleClass().remove("column-width-by-percentage");
						getVisibleTableColumns().removeListener(visibleTableColumnsListener);
						getTableColumns().removeListener(tableColumnsListener);
						widthProperty().removeListener(tableWidthListener);
					}
				}

				@Override
				public ITXAbstractTableView<T, B, D, C, M, SM, FM> getBean() {
					return ITXAbstractTableView.this;
				}

				@Override
				public String getName() {
					return "columnWidthByPercentage";
				}
			};
		}
		return columnWidthByPercentage;
	}

	/**
	 * @return columnWidthByPercentage
	 */
	public Boolean getColumnWidthByPercentage() {
		return columnWidthByPercentageProperty().get();
	}

	/**
	 * @param value
	 */
	public void setColumnWidthByPercentage(Boolean value) {
		columnWidthByPercentageProperty().set(value);
	}

	public final ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTableExtension>> getExtensions() {
		if (this.extensions == null) {
			// A HashMap gives no defined order across positions.
			this.extensions = FXCollections.observableMap(new HashMap<>());
		}

		return extensions;
	}

	public final ObservableList<ITXTableExtension> getExtensionsAsList() {
		final ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTableExtension>> exts = getExtensions();

		// A detached copy, so later additions to the table are not reflected in it.
		final ObservableList<ITXTableExtension> result = FXCollections.observableList(new ArrayList<>());

		Collection<ObservableList<ITXTableExtension>> values = exts.values();

		for (ObservableList<ITXTableExtension> current : values) {
			result.addAll(current);
		}

		return result;
	}

	/**
	 * True as soon as any position has a list, even if that list is empty.
	 */
	public boolean hasExtensions() {
		return this.extensions != null && !this.extensions.isEmpty();
	}

	@Override
	public ITXTableExtensible addExtension(ITXTableExtension extension) {

		final ITXTableExtensionPosition pos = extension.getPosition();

		final ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTableExtension>> currentExtensions = this.getExtensions();

		// Each position gets its own tracked list on first use. Its change hook links extensions
		// to this table.
		if (!currentExtensions.containsKey(pos)) {
			@SuppressWarnings("serial")
			final ObservableList<ITXTableExtension> trackedExtensions = new TrackableObservableList<ITXTableExtension>() {

				@Override
				protected void onChanged(ListChangeListener.Change<ITXTableExtension> c) {
					while (c.next()) {
						for (ITXTableExtension item : c.getRemoved()) {
							// Removed extensions are unlinked. When a skin exists, the removal is
							// published through the properties map so the skin can react.
							item.setTable(null);
							if ((getSkin() != null)) {
								getProperties().put(TABLE_EXTENSION_REMOVED, item);
							}
						}

						for (ITXTableExtension item : c.getAddedSubList()) {
							// Added extensions are linked and, if they are base extensions,
							// configured. Before a skin exists nothing is published, so the skin
							// must read what is already present.
							item.setTable(ITXAbstractTableView.this);
							if (item instanceof ITXTableBaseExtension) {
								((ITXTableBaseExtension) item).autoConfigure();
							}

							if ((getSkin() != null)) {
								getProperties().put(TABLE_EXTENSION_ADDED, item);
							}
						}
					}
				}
			};

			currentExtensions.put(pos, trackedExtensions);
		}

		final ObservableList<ITXTableExtension> itemsList = currentExtensions.get(pos);
		itemsList.add(extension);

		// Sorting happens after every add. Right-side positions hold higher priorities first, and
		// all other positions hold lower priorities first.
		if (ITXTableExtensionPosition.TOP_RIGHT.equals(pos) || ITXTableExtensionPosition.BOTTOM_RIGHT.equals(pos)) {
			FXCollections.sort(itemsList, byPriorityInverse);
		} else {
			FXCollections.sort(itemsList, byPriority);
		}

		return this;
	}

	@Override
	public ITXTableExtensible addAllExtensions(List<ITXTableExtension<?>> extensions) {
		for (ITXTableExtension<?> ext : extensions) {
			addExtension(ext);
		}

		return this;
	}

	@Override
	public ITXTableExtensible addAllExtensions(ITXTableExtension<?>... extensions) {
		addAllExtensions(Arrays.asList(extensions));
		return this;
	}

	@Override
	public ITXTableExtensible setAllExtensions(ITXTableExtension<?>... extensions) {
		clearExtensions();
		addAllExtensions(Arrays.asList(extensions));
		return this;
	}

	/**
	 * Remove all the extensions.
	 */
	protected void clearExtensions() {
		if (this.extensions != null) {
			// Emptying each list first unlinks its extensions and publishes their removal.
			this.extensions.values().forEach(List::clear);
			this.extensions.clear();
		}
	}

	@Override
	public <E extends ITXTableExtension> E getExtension(Class<E> extensionClass) {
		if (hasExtensions()) {
			return ITXTableViewUtils.getExtensioFromMap(extensionClass, getExtensions());
		} else {
			return null;
		}
	}

	/**
	 * @return disableReorderingColumns
	 */
	public final boolean getDisableReorderingColumns() {
		return disableReorderingColumnsProperty().get();
	}

	/**
	 * @param disable
	 */
	public void setDisableReorderingColumns(boolean disable) {
		disableReorderingColumnsProperty().set(disable);
	}

	/**
	 * Disables the reordering for all the columns of the table
	 * 
	 * @return disableReorderingColumns
	 */
	public BooleanProperty disableReorderingColumnsProperty() {

		if (this.disableReorderingColumns == null) {
			this.disableReorderingColumns = new SimpleBooleanProperty(false) {

				@Override
				public void invalidated() {
					// The header row is only reachable through the skin, so setup is deferred
					// until a skin is set.
					if (getSkin() == null) {
						skinProperty().addListener(newSkinListener);
					} else {
						setTableColumnHeaderListener(getTableHeaderRow().getRootHeader().getColumnHeaders());
					}
				}

				@Override
				public Object getBean() {
					return ITXAbstractTableView.this;
				}

				@Override
				public String getName() {
					return "disableReorderingColumns";
				}
			};
		}

		return disableReorderingColumns;
	}

	/**
	 * Set mouse dragged handler to table column header row
	 * 
	 * @param headers
	 *            table column headers
	 */
	private void setMouseDraggedHandler(ObservableList<? extends TableColumnHeader> headers) {
		headers.forEach(header -> {
			// A nested header gets its own listener over its child headers. Its first child, when
			// that is a header, has its drag handler reset and reapplied.
			if (header instanceof NestedTableColumnHeader) {
				setTableColumnHeaderListener(((NestedTableColumnHeader) header).getColumnHeaders());
				final ObservableList<Node> childrenUnmodifiable = header.getChildrenUnmodifiable();
				if (!childrenUnmodifiable.isEmpty()) {
					final Node node = header.getChildrenUnmodifiable().get(0);
					if (node != null && node instanceof TableColumnHeader) {
						node.setOnMouseDragged(null);
						updateMouseDraggedHandler((TableColumnHeader) node);
					}
				}

				updateMouseDraggedHandler(header);
			} else {
				updateMouseDraggedHandler(header);
			}
		});
	}

	/**
	 * Update mouse dragged handler
	 * 
	 * @param header
	 *            current table column header
	 */
	private void updateMouseDraggedHandler(final TableColumnHeader header) {
		if (getDisableReorderingColumns()) {
			// A null drag handler removes header dragging, which is how reordering is disabled.
			header.setOnMouseDragged(null);
		} else {
			// The handler is read once, from the first header reached, and then shared by every
			// header. If it could not be read it stays null, and headers get no drag handler.
			if (mouseDraggedHandler == null) {
				mouseDraggedHandler = getMouseDraggedHandler(header);
			}
			header.setOnMouseDragged(mouseDraggedHandler);
		}
	}

	/**
	 * Set listener to table column header.
	 * 
	 * @param columnHeaders
	 *            observable list of current table column headers
	 */
	@SuppressWarnings("deprecation")
	private void setTableColumnHeaderListener(ObservableList<TableColumnHeader> columnHeaders) {
		// Removing before adding keeps repeated calls from stacking the same listener.
		columnHeaders.removeListener(tableColumnHeadersListener);
		columnHeaders.addListener(tableColumnHeadersListener);
		if (!columnHeaders.isEmpty()) {
			setMouseDraggedHandler(columnHeaders);
		}
	}

	protected abstract TableHeaderRow getTableHeaderRow();

	/**
	 * Reads the default mouse dragged handler of the header through reflection
	 *
	 * @param header
	 * @return the header's mouse dragged handler, or null if it cannot be read
	 */
	private static EventHandler<MouseEvent> getMouseDraggedHandler(TableColumnHeader header) {
		EventHandler<MouseEvent> handler = null;
		try {
			// Reads a private field of the header class reflectively. Only
			// IllegalArgumentException is caught and logged, in which case null is returned.
			handler = (EventHandler<MouseEvent>) ReflectionUtils.getPrivateFieldValue(header, "mouseDraggedHandler");
		} catch (IllegalArgumentException e) {
			LOGGER.error(e.getMessage());
		}
		return handler;
	}

	/**
	 * 
	 *
	 * Basic table wrapper
	 *
	 * @param <C>
	 *            the table component
	 */
	public interface TableWrapper<C> {

		C getTable();
	}

	/**
	 * Column Wrapper
	 *
	 * @param <M>
	 *            column model
	 */
	public interface TableColumnWrapper<M> {
		M getTableColumn();
	}

	/*****************************************************
	 * ---------------------------------------------------
	 * Internal implementation classes.
	 * ---------------------------------------------------
	 *****************************************************/

	private class EmptyProperty extends ReadOnlyBooleanPropertyBase {

		@Override
		public boolean get() {
			// A new binding per read means this property reflects the current state, but it never
			// notifies listeners of changes.
			BooleanBinding bb = isEmpty();
			return bb != null ? bb.get() : true;
		}

		@Override
		public Object getBean() {
			return ITXAbstractTableView.this;
		}

		@Override
		public String getName() {
			return "empty";
		}
	}
}
