/*
 * Adds a top-right button to a table that opens a pop-over listing the table's columns as a tree
 * of ColumnInfo nodes, with nested column groups as children, so the user can tick which leaf
 * columns stay visible. When the pop-over closes confirmed, the selection is applied by detaching
 * all columns, setting each leaf's visible flag and re-adding them in order; on cancel the
 * pop-over is only marked dirty. A weak listener on the full and visible column lists marks the
 * pop-over dirty on changes, except while enableVisibleChangeListener is false during that
 * re-application. The same recursive column walks also produce the saved user configuration of
 * column ids, widths and visible columns.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import static java.util.Objects.nonNull;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.ColumnVisibilityPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;
import org.controlsfx.control.table.TableRowExpanderColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.Tooltip;
import javafx.stage.WindowEvent;

/**
 * Extends a table with options to show and hide columns on demand.
 *
 * @param <C> the {@link ITXAbstractTableView} to use in this extension.
 */
public abstract class AbstractColumnVisibilityITXTableExtension<C extends ITXAbstractTableView>
		extends AbstractPopOverButtonITXTableExtension<ITXButton, C, ColumnVisibilityPopOver>
		implements ColumnVisibilityITXTableExtension, ITXExtensionHelp, TableUserConfigurationITXTableExtension {

	/**
	 * Together with the next two constants, these are the keys of the map returned by
	 * getExtensionConfigurationValues.
	 */
	protected static final String COLUMN_POSITIONS = "columnOrders"; //$NON-NLS-1$
	protected static final String COLUMN_WIDTHS = "columnWidths"; //$NON-NLS-1$
	protected static final String VISIBLE_COLUMNS = "visibleColumns"; //$NON-NLS-1$
	protected static final String SORT_ORDER = "sortOrder"; //$NON-NLS-1$

	/**
	 * Flag to avoid listener launch while the column selection is being applied.
	 */
	protected boolean enableVisibleChangeListener = Boolean.TRUE;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPriority() {
		return ITXTableExtensionPriority.COLUMN_VISIBILITY.getPriority();
	}

	@Override
	public RunOrder getRunOrder() {
		return RunOrder.ColumnVisibilityExtension;
	}

	@Override
	public void autoConfigure() {
		super.autoConfigure();

		// Runs after the base configuration, so the listeners attach to the table the superclass
		// has set up.
		this.configureListeners();
	}

	/**
	 * Registers one shared weak listener on both the full column list and the visible-column list;
	 * if there is no table yet, nothing is registered.
	 */
	protected void configureListeners() {
		C tableRef = this.getTable();
		if (tableRef != null) {
			// The weak wrapper does not keep the listener alive by itself; the strong
			// tableColumnsListener field ties its lifetime to this extension.
			tableRef.getTableColumns().addListener(this.weakTableColumnsListener);
			tableRef.getVisibleTableColumns().addListener(this.weakTableColumnsListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ITXButton buildExtensionButton() {
		ITXButton button = new ITXButton();
		// setAll replaces every style class the button already had, leaving only this one for CSS.
		button.getStyleClass().setAll("ext-column-visibility-button"); //$NON-NLS-1$
		return button;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Tooltip buildExtensionButtonTooltip() {
		return new Tooltip(ResourceBundleUtils.getI18nText("table.extension.columnvisibility.buttontooltip")); //$NON-NLS-1$
	}

	@Override
	protected ITXExtensionPopOverOptions getExtensionPopOverOptions() {
		ITXExtensionPopOverOptions options = super.getExtensionPopOverOptions();
		options.setShowFooter(Boolean.TRUE);
		return options;
	}

	@Override
	public void showExtensionPopOver(Node owner) {
		// show pop over
		this.showPopOver(owner);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPopOverHidden(WindowEvent e) {
		// apply column selection if CONFIRM was pressed
		if (this.getExtensionPopOver().isConfirmed()) {

			Collection<ColumnInfo> selected = this.getExtensionPopOver().getSelection();

			final C table = this.getTable();

			if (table == null || table.getTableColumns().isEmpty()) {
				return;
			}

			ObservableList<? extends TableColumnBase> tableColumns = table.getTableColumns();
			// A copy is needed because the next line empties tableColumns itself; the copy keeps
			// the original order for re-adding.
			ObservableList<? extends TableColumnBase>copyColumns = FXCollections.observableArrayList(tableColumns);

			table.getTableColumns().removeAll(tableColumns);

			ObservableList<String> excludedColumns = table.getExcludedColumnsFromVisibilityControl();
			// Turned off for the visibility changes and the re-add below, so those list events do
			// not set the dirty mark, and turned back on once the columns are restored.
			this.enableVisibleChangeListener = Boolean.FALSE;
			this.iterateColumns(copyColumns, selected, excludedColumns);
			table.getTableColumns().addAll(copyColumns);
			this.enableVisibleChangeListener = Boolean.TRUE;
		}
		// if cancel button is pressed mark dirty (for cases where user marks some and clicks cancel, the change is
		// undone)
		else {
			this.setMarkPopOverAsDirty(Boolean.TRUE);
		}
	}

	@Override
	protected ColumnVisibilityPopOver buildExtensionPopOver() {
		// The initial ticks are the ColumnInfo tree of the currently visible columns, built by
		// getVisibleColumns.
		ColumnVisibilityPopOver pop = new ColumnVisibilityPopOver(this.getExtensionPopOverOptions(), this);
		pop.setTitle(ResourceBundleUtils.getI18nText("table.extension.columnvisibility.popuptitle")); //$NON-NLS-1$

		// initialize selected items
		pop.selectItems(this.getVisibleColumns());

		return pop;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Node createPopOverContent() {

		// The provider is evaluated on demand, so the tree reflects the table's columns at the
		// time the content asks for them.
		WidgetDataProvider<ColumnInfo> dataProvider = this.getTreeWidgetDataProvider();

		final VisualizationTemplate<ColumnInfo> treeTemplate = this.getTreeVisualizationTemplate();

		// The filter is hidden and the three bulk buttons select, deselect or swap all ticks; the
		// cast is needed because the builder chain returns a wider type than the generic options
		// class.
		VisualizationTemplatePaneOptions<ColumnInfo> contentOptions = (VisualizationTemplatePaneOptions<ColumnInfo>) new VisualizationTemplatePaneOptions<ColumnInfo>()
				.showFilter(false).distinguishUpperCase(false).dataProvider(dataProvider)
				.visualizationTemplate(treeTemplate).controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL,
						ResultBoxDialogButton.DESELECT_ALL, ResultBoxDialogButton.SWAP_SELECTION));
		return new VisualizationTemplatePane<>(contentOptions);

	}

	protected TreeViewVisualizationTemplate<ColumnInfo> getTreeVisualizationTemplate() {
		// Each ColumnInfo is shown by its text, identified by its id, and its nested ColumnInfo
		// list becomes its child nodes, so the tree mirrors the column group hierarchy.
		TreeViewVisualizationTemplate<ColumnInfo> template = new TreeViewVisualizationTemplate<>(new HierarchicalVisualizationDataExtractor<ColumnInfo>() {

			@Override
			public String getRepresentation(ColumnInfo colInfo) {
				return colInfo.getText();
			}

			@Override
			public <K> K getId(ColumnInfo colInfo) {
				// Unchecked cast: the caller's K decides the type and the id is returned
				// unchanged.
				return (K) colInfo.getId();
			}

			@Override
			public List<ColumnInfo> getChildren(ColumnInfo colInfo) {
				return colInfo.getColumns();
			}
		});

		template.setIndependentMode(Boolean.FALSE);

		return template;
	}

	protected WidgetDataProvider<ColumnInfo> getTreeWidgetDataProvider() {
		// An empty observable list is returned when there is no table or it has no columns.
		return () -> {
			// get all columns and return as data provider
			C table = this.getTable();
			if (table == null || table.getTableColumns().isEmpty()) {
				return FXCollections.emptyObservableList();
			}

			ObservableList<? extends TableColumnBase> tableColumns = table.getTableColumns();
			return this.getColumnInfoList(tableColumns);
		};
	}

	/**
	 * @param tableColumns the list of {@link TableColumnBase} to transform to a {@link ColumnInfo} list
	 * @return the list of {@link ColumnInfo} transformed from the {@link TableColumnBase} received.
	 */
	protected List<ColumnInfo> getColumnInfoList(final ObservableList<? extends TableColumnBase> tableColumns) {
		// Builds one ColumnInfo per top-level column that is neither a row-expander nor excluded
		// by id. A group is kept only if at least one child survives: for group G with children A
		// (excluded) and B, the result holds G containing B; with both excluded, G is dropped.
		ObservableList<ColumnInfo> columnInfos = FXCollections.observableArrayList();

		if (nonNull(tableColumns) && !tableColumns.isEmpty()) {
			// Relies on getTable() being non-null whenever a non-empty list is passed in.
			ObservableList<String> excludedCols = (ObservableList<String>) this.getTable().excludedColumnsFromVisibilityControlProperty()
					.get();

			tableColumns.forEach(col -> {
				if (col instanceof TableRowExpanderColumn) {
					return;
				}

				// Exclusion is by id, so an excluded group drops all of its children with it.
				if (!excludedCols.contains(col.getId())) {
					ColumnInfo columnInfo = new ColumnInfo(col.getId(), col.getText());

					if (!col.getColumns().isEmpty()) {
						this.iterateNestedTableColumns(col.getColumns(), columnInfo, excludedCols);
						if (!columnInfo.getColumns().isEmpty()) {
							columnInfos.add(columnInfo);
						}
					} else {
						columnInfos.add(columnInfo);
					}
				}
			});
		}
		return columnInfos;
	}

	/**
	 * Only ever sets visible to true, recursing into child infos; columns not named in the tree
	 * keep their current visibility, and every id must resolve through getTableColumnById.
	 */
	public void setColumnInfoList(final List<ColumnInfo> infos) {
		for (ColumnInfo info : infos) {
			this.getTable().getTableColumnById(info.getId()).setVisible(true);
			this.setColumnInfoList(info.getColumns());
		}
	}

	/**
	 * Iterates the table nested columns adding a {@link ColumnInfo} for each non excluded column to its parent.
	 *
	 * @param childColumns        a list of Nested Table columns
	 * @param parentColumnInfo    the parent ColumnInfo to be updated with all the non excluded children from childColumns
	 * @param excludedColumnsList a list of columns IDs that will not get added
	 */
	protected void iterateNestedTableColumns(ObservableList<TableColumnBase> childColumns, ColumnInfo parentColumnInfo,
			ObservableList<String> excludedColumnsList) {
		// A null child list adds nothing to the parent.
		if (childColumns == null) {
			return;
		}

		for (TableColumnBase current : childColumns) {
			if (!excludedColumnsList.contains(current.getId())) {
				ColumnInfo currentColumnInfo = new ColumnInfo(current.getId(), current.getText());
				// Unlike the top level, a nested group is added even when all of its children are
				// excluded, giving a node with no children.
				if (!current.getColumns().isEmpty()) {
					iterateNestedTableColumns(current.getColumns(), currentColumnInfo, excludedColumnsList);
				}
				parentColumnInfo.addColumn(currentColumnInfo);
			}
		}
	}

	/**
	 * Emptiness is checked on all columns, but the tree is built only from the visible-column
	 * list.
	 */
	protected List<ColumnInfo> getVisibleColumns() {
		final C table = this.getTable();

		if (table == null || table.getTableColumns().isEmpty()) {
			return FXCollections.emptyObservableList();
		}

		ObservableList<? extends TableColumnBase> tableColumns = table.getVisibleTableColumns();
		return this.getColumnInfoList(tableColumns);
	}

	/**
	 * Only leaf columns get their visible flag set, and group columns are recursed into without
	 * changing their own flag. Excluded leaves are left as they are. Example: with leaves A and B
	 * and a selection holding only A, A becomes visible and B hidden.
	 */
	protected void iterateColumns(ObservableList<? extends TableColumnBase> tableColumns,
			Collection<ColumnInfo> selected, ObservableList<String> excludedColumns) {

		tableColumns.stream().forEach((col) -> {
			if (col.getColumns().isEmpty()) {
				if (excludedColumns.isEmpty() || !excludedColumns.contains(col.getId())) {
					col.setVisible(this.isColumnSelected(col.getId(), selected));
				}
			} else {
				this.iterateColumns(col.getColumns(), selected, excludedColumns);
			}
		});
	}

	/**
	 * @param colId    the id of the column to look for
	 * @param selected the selected columns
	 * @return true if the column identified by colId is found in the selected collection; false otherwise.
	 */
	protected boolean isColumnSelected(String colId, Collection<ColumnInfo> selected) {
		// Scans only the given collection, not the children of each ColumnInfo, comparing ids with
		// equals; entries with a null id never match, and an empty selection gives false.
		boolean result = false;

		Iterator<ColumnInfo> iterator = selected.iterator();
		while (iterator.hasNext()) {
			ColumnInfo next = iterator.next();
			if (next.getId() != null && next.getId().equals(colId)) {
				result = true;
				break;
			}
		}

		return result;
	}

	private final ListChangeListener<? extends TableColumnBase<?, ?>> tableColumnsListener =
			(ListChangeListener.Change<? extends TableColumnBase<?, ?>> c) -> {

				// Each change batch can hold several sub-changes, so next() is called until all of
				// them have been visited.
				while (c.next()) {
					this.updateTableColumnListeners(c.getAddedSubList(), c.getRemoved());
				}
			};

	/**
	 * Must be declared after tableColumnsListener, because field initializers run in textual order
	 * and the wrapped listener would otherwise still be null.
	 */
	private final WeakListChangeListener<? extends TableColumnBase<?, ?>> weakTableColumnsListener = new WeakListChangeListener<>(
			this.tableColumnsListener);

	private void updateTableColumnListeners(List<? extends TableColumnBase<?, ?>> added,
			List<? extends TableColumnBase<?, ?>> removed) {

		// The dirty mark is set only once a pop-over exists and while onPopOverHidden is not
		// re-applying a selection.
		if (nonNull(this.getExtensionPopOver()) && this.enableVisibleChangeListener) {
			this.setMarkPopOverAsDirty(Boolean.TRUE);
		}
	}

	@Override
	public String getUserHelpTitleKey() {
		return "table.extension.help.columnvisibility.title"; //$NON-NLS-1$
	}

	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.columnvisibility.content"; //$NON-NLS-1$
	}

	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_COLUMN_VISIBILITY_ICON;
	}

	/**
	 * Visits columns depth-first, each parent before its children: for group G(A, B) followed by
	 * C, the order is G, A, B, C.
	 */
	protected void forEachColumn(List<TableColumnBase> tableColumns, Consumer<TableColumnBase> consumer) {
		tableColumns.stream().forEach((col) -> {
			consumer.accept(col);
			this.forEachColumn(col.getColumns(), consumer);
		});
	}

	/**
	 * Uses the same depth-first parent-before-children order as forEachColumn, over ColumnInfo
	 * trees.
	 */
	protected void forEachColumnInfo(List<ColumnInfo> tableColumns, Consumer<ColumnInfo> consumer) {
		tableColumns.stream().forEach((col) -> {
			consumer.accept(col);
			this.forEachColumnInfo(col.getColumns(), consumer);
		});
	}

	@Override
	public String getExtensionConfigurationName() {
		return ResourceBundleUtils.getI18nText("user.configuration.extension.columnvisibility");
	}

	@Override
	public Map<String, Object> getExtensionConfigurationValues() {
		Map<String, Object> configurationValues = new HashMap<>();
		List<ColumnInfo> visibleColumns = new ArrayList<>();

		Map<String, Double> columnWidths = new HashMap<>();
		List<String> columnPositions = new ArrayList<>();

		// get positions and widths
		this.forEachColumn(this.getTable().getTableColumns(), (t) -> {
			// Group columns are recorded too, so positions list every column in depth-first order.
			columnPositions.add(t.getId());
			// Widths are keyed by id, so two columns with the same id leave only the width of the
			// one visited last.
			columnWidths.put(t.getId(), t.getWidth());
		});

		// Flattens the visible tree so that group infos and their children all appear as separate
		// entries in one list.
		this.forEachColumnInfo(this.getColumnInfoList(this.getTable().getVisibleTableColumns()), visibleColumns::add);

		configurationValues.put(VISIBLE_COLUMNS, visibleColumns);

		configurationValues.put(COLUMN_WIDTHS, columnWidths);
		configurationValues.put(COLUMN_POSITIONS, columnPositions);

		return configurationValues;
	}

}
