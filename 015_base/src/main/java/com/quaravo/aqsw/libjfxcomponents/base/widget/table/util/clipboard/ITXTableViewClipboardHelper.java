/*
 * Builds a right-click menu for an ITXAbstractTableView that copies cells, rows, columns, the
 * selection or the whole table to the system clipboard as tab-separated text, and also offers
 * select all, invert selection and a popover with one cell's full text. Most actions read the
 * clicked cell, clicked node and mouse position, so the caller must record them through the three
 * setters before an item runs. Cell text comes from the table's extractCellData and getAllText,
 * which share a cache that createContextMenu creates and each copy action clears. A reusable
 * column-picker popover lets the user choose columns, and when it closes confirmed it copies them,
 * with a header line if its checkbox is ticked.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.check.ITXCheckBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.ColumnVisibilityPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXExtensionPopOverOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.table.TableRowExpanderColumn;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.WindowEvent;
import javafx.util.Duration;
import javafx.util.Pair;

public class ITXTableViewClipboardHelper<T, B, D, C extends Control, M extends TableColumnBase<D, ?>, SM extends TableSelectionModel<D>, FM extends TableFocusModel<D, M>> {

	/**
	 * Rows are joined with a newline and cells within a row with a tab, so every copied block is
	 * tab-separated text.
	 */
	public static final String LINE_SEPARATOR = "\n";
	public static final String COLUMN_SEPARATOR = "\t";

	/**
	 * Starts false and is bound to the header checkbox in the column picker; onPopOverHidden reads
	 * it to decide whether a header line comes before the copied columns.
	 */
	private final SimpleBooleanProperty addColumnHeaders = new SimpleBooleanProperty(false);

	/**
	 * Column picker kept between menu uses; getOrBuildPopOver builds a new one only when this is
	 * null or the dirty flag is set.
	 */
	protected ColumnVisibilityPopOver popOver;

	/**
	 * Row (key) and visible column index (value) of the clicked cell, read by the single cell, row
	 * and column actions and by showCellContent; it stays null until setCellContentPosition is
	 * called.
	 */
	private Pair<Integer, Integer> cellCoords;

	/**
	 * Key and value are passed as x and y to PopOver.show for both the column picker and the cell
	 * content popover.
	 */
	private Pair<Double, Double> mouseCoords;

	/**
	 * Owner node for the cell content popover.
	 */
	private Node clickedNode;

	/**
	 * Created on the first "show all content" action and then reused; later calls only swap its
	 * content node.
	 */
	private PopOver contentPopOver;

	/**
	 * Each extract call gets this cache, and every copy action clears it, so cached values last
	 * for one copy only.
	 */
	private AbstractTableCache<T, B, D, C, M, SM, FM> cache;

	/**
	 * Set when the picker closes unconfirmed, so the next open builds a new picker and its
	 * selection goes back to all visible columns.
	 */
	private boolean markPopOverAsDirty = false;

	/**
	 * Each call replaces the shared cache with one from this table, so the helper works against
	 * the table of the latest call. Every item hides the menu before it acts, and items that
	 * extract text clear the cache afterwards.
	 */
	public ContextMenu createContextMenu(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {

		this.cache = tableView.createCache();

		final ContextMenu cm = new ContextMenu();

		final MenuItem copySelectionItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.copy"));
		copySelectionItem.setOnAction(event -> {
			cm.hide();

			// Copies the block spanned by the current selection, without headers.
			this.copyToClipboard(this.getSelectedText(tableView, tableView.getSelectedCells()));

			this.cache.clear();
		});

		final MenuItem copySelectionWithHeadersItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.copywithheaders"));
		copySelectionWithHeadersItem.setOnAction(event -> {
			cm.hide();

			final ObservableList<? extends TablePositionBase> selectedCells = tableView.getSelectedCells();

			this.copyToClipboard(this.getSelectedTextWithHeaders(tableView, selectedCells));

			this.cache.clear();
		});

		final MenuItem invertSelectionItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.invertselection"));
		invertSelectionItem.setOnAction(event -> {
			cm.hide();

			// Nothing is extracted, so the cache is not cleared here.
			tableView.invertSelection();
		});

		final MenuItem copyAllSelectionItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.copyall"));
		copyAllSelectionItem.setOnAction(event -> {
			cm.hide();

			this.copyToClipboard(this.getAllTextWithHeaders(tableView));

			this.cache.clear();

		});

		final MenuItem showAllContentItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.showallcontent"));
		showAllContentItem.setOnAction(event -> {
			cm.hide();

			// The menu item is passed so the shown text can wrap to the width of the menu's popup.
			this.showCellContent(tableView, showAllContentItem);
		});

		final MenuItem copyCellItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.copycell"));
		copyCellItem.setOnAction(event -> {
			cm.hide();

			// Copies only the clicked cell, located by cellCoords.
			this.copyToClipboard(this.getSelectedText(tableView));

			this.cache.clear();
		});

		final MenuItem copyCellWithHeadersItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.copycellwithheaders"));
		copyCellWithHeadersItem.setOnAction(event -> {
			cm.hide();

			this.copyToClipboard(this.getSelectedTextWithHeaders(tableView));

			this.cache.clear();
		});

		final MenuItem copyRowItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.copyrow"));
		copyRowItem.setOnAction(event -> {
			cm.hide();

			// The row comes from cellCoords, not from the selection model.
			this.copyToClipboard(this.getSelectedRow(tableView));

			this.cache.clear();
		});

		final MenuItem copyRowWithHeadersItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.copyrowwithheaders"));
		copyRowWithHeadersItem.setOnAction(event -> {
			cm.hide();

			this.copyToClipboard(this.getSelectedRowWithHeaders(tableView));

			this.cache.clear();
		});

		final MenuItem copyColumnItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.copycolumn"));
		copyColumnItem.setOnAction(event -> {
			cm.hide();

			// The column comes from cellCoords, so the clicked column is copied whatever is
			// selected.
			this.copyToClipboard(this.getSelectedColumn(tableView));

			this.cache.clear();
		});

		final MenuItem copyColumnWithHeadersItem = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.copycolumnwithheaders"));
		copyColumnWithHeadersItem.setOnAction(event -> {
			cm.hide();

			this.copyToClipboard(this.getSelectedColumnWithHeader(tableView));

			this.cache.clear();
		});

		final MenuItem copySelectedColumns = new MenuItem(
				ResourceBundleUtils.getI18nText("table.menu.copyselectedcolumns"));
		copySelectedColumns.setOnAction(event -> {
			cm.hide();

			// Nothing is copied here; the copy happens in onPopOverHidden once the picker closes
			// confirmed.
			this.showCopySelectedColumnsPopup(tableView);
		});

		final MenuItem selectAllItem = new MenuItem(ResourceBundleUtils.getI18nText("table.menu.selectall"));
		selectAllItem.setOnAction(event -> {
			cm.hide();

			this.selectAll(tableView);
		});

		// The trailing numbers count only real items; the two separators are not numbered.
		cm.getItems().addAll(copyCellItem, // 1
				copyCellWithHeadersItem, // 2
				copySelectionItem, // 3
				copySelectionWithHeadersItem, // 4
				copyRowItem, // 5
				copyRowWithHeadersItem, // 6
				copyColumnItem, // 7
				copyColumnWithHeadersItem, // 8
				copySelectedColumns, // 9
				copyAllSelectionItem, // 10
				new SeparatorMenuItem(),
				selectAllItem, // 11
				invertSelectionItem, // 12
				new SeparatorMenuItem(),
				showAllContentItem); // 13

		return cm;
	}

	/**
	 * Shows the picker at the stored mouse position, owned by the table's parent, so mouseCoords
	 * must already be set. setOnHidden replaces any earlier handler, so the reused popover never
	 * holds two of them.
	 */
	private void showCopySelectedColumnsPopup(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		final ITXExtensionPopOver extensionPopOver = this.getOrBuildPopOver(tableView);
		if (extensionPopOver != null) {
			extensionPopOver.show(tableView.getParent(), this.mouseCoords.getKey(), this.mouseCoords.getValue());

			extensionPopOver.setOnHidden(event -> {
				this.onPopOverHidden(event, tableView);
				// Clearing the flag after the copy makes a later close of the same popover without
				// confirmation count as cancelled.
				extensionPopOver.setConfirmed(Boolean.FALSE);
			});
		}
	}

	public boolean isMarkPopOverAsDirty() {
		return this.markPopOverAsDirty;
	}

	public void setMarkPopOverAsDirty(final boolean markPopOverAsDirty) {
		this.markPopOverAsDirty = markPopOverAsDirty;
	}

	/**
	 * An open picker is hidden at once with a zero duration before it is shown again. A new one is
	 * built only when none exists or the dirty flag is set, and the flag is cleared right away so
	 * the next call reuses it.
	 */
	protected ITXExtensionPopOver getOrBuildPopOver(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		if (this.popOver != null && this.popOver.isShowing()) {
			this.popOver.hide(Duration.ZERO);
		}

		if ((this.popOver == null) || this.isMarkPopOverAsDirty()) {
			this.popOver = this.buildExtensionPopOver(tableView);
			this.setMarkPopOverAsDirty(Boolean.FALSE);
		}

		return this.popOver;
	}

	/**
	 * The content is a tree of the visible columns with select all, deselect all and swap buttons
	 * and no filter. The anonymous subclass adds the header checkbox under that tree, and every
	 * visible column starts out selected.
	 */
	protected ColumnVisibilityPopOver buildExtensionPopOver(
			final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		final ColumnVisibilityPopOver pop = new ColumnVisibilityPopOver(this.getExtensionPopOverOptions(),
				new ITXExtensionPopOverDelegate() {

					@Override
					public Node createPopOverContent() {
						final WidgetDataProvider<ColumnInfo> dataProvider = ITXTableViewClipboardHelper.this
								.getTreeWidgetDataProvider(tableView);

						final VisualizationTemplate<ColumnInfo> visualizationTemplate = ITXTableViewClipboardHelper.this
								.getTreeVisualizationTemplate();

						final VisualizationTemplatePaneOptions<ColumnInfo> contentOptions = (VisualizationTemplatePaneOptions<ColumnInfo>) new VisualizationTemplatePaneOptions<ColumnInfo>()
								.showFilter(false)
								.distinguishUpperCase(false)
								.dataProvider(dataProvider)
								.visualizationTemplate(visualizationTemplate)
								.controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL,
										ResultBoxDialogButton.DESELECT_ALL,
										ResultBoxDialogButton.SWAP_SELECTION));

						final VisualizationTemplatePane<ColumnInfo> content = new VisualizationTemplatePane<ColumnInfo>(
								contentOptions);

						return content;
					}
				}) {

			/**
			 * Builds and adds the editable pane that serves as popover content.
			 */
			@Override
			protected VisualizationTemplatePane<ColumnInfo> configurePopOverContent() {

				final VisualizationTemplatePane<ColumnInfo> content = super.configurePopOverContent();

				final ITXCheckBoxField checkBoxField = new ITXCheckBoxField();
				checkBoxField.setText(ResourceBundleUtils.getI18nText("table.menu.selectcolumns.addheaderstitle"));
				// Each rebuild binds the flag to the new checkbox, and JavaFX drops the previous
				// binding when a bound property is bound again.
				ITXTableViewClipboardHelper.this.addColumnHeaders
						.bind(checkBoxField.getField().selectedProperty());

				content.getChildren().add(checkBoxField);

				return content;
			}
		};

		pop.setTitle(ResourceBundleUtils.getI18nText("table.menu.selectcolumns.popuptitle"));
		// Starts with every visible, non-excluded column selected, the same list the tree provider
		// returns.
		pop.selectItems(this.getVisibleColumns(tableView));

		return pop;
	}

	/**
	 * Turns on the popover footer; subclasses can override to change the options.
	 */
	protected ITXExtensionPopOverOptions getExtensionPopOverOptions() {
		return new ITXExtensionPopOverOptions()
				.appendShowFooter(Boolean.TRUE);
	}

	/**
	 * Each ColumnInfo is shown by its text, identified by its id and given the children from
	 * getColumns, the same nesting that getColumnInfoList builds.
	 */
	protected TreeViewVisualizationTemplate<ColumnInfo> getTreeVisualizationTemplate() {
		final TreeViewVisualizationTemplate<ColumnInfo> template = new TreeViewVisualizationTemplate<ColumnInfo>(
				new HierarchicalVisualizationDataExtractor<ColumnInfo>() {
					@Override
					public String getRepresentation(final ColumnInfo colInfo) {
						return colInfo.getText();
					}

					@Override
					public <K> K getId(final ColumnInfo colInfo) {
						// The cast is unchecked, so the caller's K must match the type that
						// ColumnInfo stores for the id.
						return (K) colInfo.getId();
					}

					@Override
					public List<ColumnInfo> getChildren(final ColumnInfo colInfo) {
						return colInfo.getColumns();
					}
				});

		// Selección de padres e hijos no independiente: la selección de un hijo
		// afecta al estado de selección del padre.
		template.setIndependentMode(Boolean.FALSE);

		return template;
	}

	/**
	 * The supplier is evaluated when the tree asks for data, so it reads the table's visible
	 * columns at that moment. A null table or one with no columns gives an empty list, the same
	 * rule as in getVisibleColumns.
	 */
	protected WidgetDataProvider<ColumnInfo> getTreeWidgetDataProvider(
			final ITXAbstractTableView<T, B, D, C, M, SM, FM> table) {

		return () -> {
			if ((table == null) || table.getTableColumns().isEmpty()) {
				return FXCollections.emptyObservableList();
			} else {

				final ObservableList<? extends TableColumnBase> tableColumns = table.getVisibleTableColumns();

				return this.getColumnInfoList(tableColumns, table);
			}
		};
	}

	protected List<ColumnInfo> getVisibleColumns(final ITXAbstractTableView<T, B, D, C, M, SM, FM> table) {

		if ((table == null) || table.getTableColumns().isEmpty()) {
			return FXCollections.emptyObservableList();
		} else {

			final ObservableList<? extends TableColumnBase> tableColumns = table.getVisibleTableColumns();

			return this.getColumnInfoList(tableColumns, table);
		}
	}

	protected void onPopOverHidden(final WindowEvent event, final ITXAbstractTableView<T, B, D, C, M, SM, FM> table) {
		// On a confirmed close the picked columns are copied for all rows, after a header line if
		// the checkbox is ticked. Example: visible columns A, B, C with A and C picked and headers
		// on gives the line "A\t\tC" and then the data. On any other close the picker is marked
		// dirty.
		if (this.popOver.isConfirmed()) {
			final Collection<ColumnInfo> columnInfos = this.popOver.getSelection();
			String data = "";

			if (this.addColumnHeaders.getValue()) {
				data += this.getSelectedHeaders(table, columnInfos) + LINE_SEPARATOR;
			}

			data += this.getSelectedText(table, columnInfos);

			this.copyToClipboard(data);
			this.cache.clear();
		} else {
			this.setMarkPopOverAsDirty(Boolean.TRUE);
		}
	}

	/**
	 * Row expander columns and ids in the table's excluded list are skipped. A top-level group is
	 * kept only if at least one child is left after exclusion, so groups with nothing left never
	 * reach the tree. Leaf columns are added directly, in table order.
	 */
	protected List<ColumnInfo> getColumnInfoList(final ObservableList<? extends TableColumnBase> tableColumns,
			final ITXAbstractTableView<T, B, D, C, M, SM, FM> table) {
		final ObservableList<ColumnInfo> columnInfos = FXCollections.observableArrayList();

		if ((tableColumns != null) && !tableColumns.isEmpty()) {

			final ObservableList<String> excludedCols = table.excludedColumnsFromVisibilityControlProperty().get();

			tableColumns.forEach(col -> {

				if (!(col instanceof TableRowExpanderColumn) &&
						!(excludedCols.contains(col.getId()))) {

					final ColumnInfo columnInfo = new ColumnInfo(col.getId(), col.getText());

					if (!col.getColumns().isEmpty()) {
						// Es padre, por lo que proseguimos recursivamente...
						this.iterateNestedTableColumns(col.getColumns(), columnInfo, excludedCols);

						// Sólo se añade si han resultado columnas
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
	 * Goes to any depth; each non-excluded child is attached to its parent after its own children
	 * are gathered. A null list is ignored.
	 */
	protected void iterateNestedTableColumns(final ObservableList<TableColumnBase> childColumns,
			final ColumnInfo parentColumnInfo, final ObservableList<String> excludedCols) {

		if (childColumns == null) {
			return;
		}

		for (final TableColumnBase current : childColumns) {

			if (!excludedCols.contains(current.getId())) {

				final ColumnInfo currentColumnInfo = new ColumnInfo(current.getId(), current.getText());

				if (!current.getColumns().isEmpty()) {
					this.iterateNestedTableColumns(current.getColumns(), currentColumnInfo, excludedCols);
				}

				parentColumnInfo.addColumn(currentColumnInfo);
			}
		}
	}

	/**
	 * Extracts the clicked cell's full text and shows it in a scroll pane of at most 300 by 300
	 * with only vertical scrolling, anchored at the clicked node and the mouse position.
	 * cellCoords, clickedNode and mouseCoords must all be set first.
	 */
	private void showCellContent(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView,
			final MenuItem showAllContentItem) {

		final Text text = new Text(tableView.extractCellData(this.cellCoords.getKey(), this.cellCoords.getValue(),
				this.cache));

		// The text wraps to the width of the popup that holds the menu item.
		text.wrappingWidthProperty().bind(showAllContentItem.getParentPopup().widthProperty());

		final ScrollPane sp = new ScrollPane();
		sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		// With fitToWidth on and no horizontal bar, long text wraps and scrolls only vertically.
		sp.setFitToWidth(true);
		sp.setPannable(true);

		final HBox box = new HBox();
		box.setPadding(new Insets(10d, 10d, 10d, 10d));
		box.getChildren().add(text);
		sp.setContent(box);
		sp.setMaxWidth(300);
		sp.setMaxHeight(300);

		if (this.contentPopOver == null) {
			this.contentPopOver = new PopOver(sp);
		} else {
			this.contentPopOver.setContentNode(sp);
		}

		this.contentPopOver.setDetachable(false);
		this.contentPopOver.setAnimated(true);
		this.contentPopOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
		this.contentPopOver.show(this.clickedNode, this.mouseCoords.getKey(), this.mouseCoords.getValue());
	}

	/**
	 * Builds a rectangle from the lowest to the highest selected row. With cell selection it
	 * covers the lowest to the highest selected column and blanks unselected cells so columns stay
	 * aligned; with row selection it covers every visible column. Rows in the range with no
	 * selected cell, and any row whose joined text is empty, are dropped. Example: cells (2,1) and
	 * (4,3) give rows 2..4 and columns 1..3, which yields "v21\t\t" and "\t\tv43" joined by a
	 * newline, with row 3 dropped. An empty selection gives "".
	 */
	public String getSelectedText(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final List<? extends TablePositionBase> selection) {

		final int minRow = selection.stream().map(TablePositionBase::getRow).min(Integer::compare).orElse(0);
		final int maxRow = selection.stream().map(TablePositionBase::getRow).max(Integer::compare).orElse(0);

		final boolean selectingCells = itxAbstractTableView.isCellSelectionEnabled();

		final int minCol = selectingCells
				? selection.stream().map(TablePositionBase::getColumn).min(Integer::compare).orElse(0)
				: 0;

		final int maxCol = selectingCells
				? selection.stream().map(TablePositionBase::getColumn).max(Integer::compare).orElse(0)
				: itxAbstractTableView.getVisibleTableColumns().size() - 1;

		// Maps each row to its set of selected column indexes; it is used to skip rows and, under
		// cell selection, to blank cells.
		final Map<Integer, Set<Integer>> positions = selection.stream()
				.collect(Collectors.groupingBy(
						TablePositionBase::getRow, Collectors.mapping(TablePositionBase::getColumn, Collectors.toSet())));

		return IntStream.rangeClosed(minRow, maxRow).mapToObj(row -> {
			if (positions.containsKey(row)) {
				return IntStream.rangeClosed(minCol, maxCol).filter(col -> {
					// When this option is on, columns whose menu is disabled are left out rather
					// than blanked, so the cells after them shift left.
					if (itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu()) {
						return itxAbstractTableView.isMenuEnabledForColumn(
								itxAbstractTableView.getVisibleTableColumns().get(col).getId());
					} else {
						return true;
					}
				}).mapToObj(col -> {
					if (selectingCells && !positions.get(row).contains(col)) {
						return "";
					} else {
						return itxAbstractTableView.extractCellData(row, col, this.cache);
					}
				}).collect(Collectors.joining(COLUMN_SEPARATOR));
			} else {
				return "";
			}
		}).filter(t -> !t.isEmpty()).collect(Collectors.joining(LINE_SEPARATOR));
	}

	/**
	 * Column-picker variant: passes the picked columns and the shared cache to the table's
	 * getAllText.
	 */
	public String getSelectedText(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final Collection<ColumnInfo> selection) {
		return itxAbstractTableView.getAllText(this.cache, false, selection);
	}

	/**
	 * One row across all visible columns, joined by tabs, leaving out disabled-menu columns when
	 * that option is on.
	 */
	public String getRow(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView, final int row) {

		final int minCol = 0;
		final int maxCol = itxAbstractTableView.getVisibleTableColumns().size() - 1;

		return IntStream.rangeClosed(0, maxCol).filter(col -> {
			if (itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu()) {
				return itxAbstractTableView
						.isMenuEnabledForColumn(itxAbstractTableView.getVisibleTableColumns().get(col).getId());
			} else {
				return true;
			}
		}).mapToObj(col -> itxAbstractTableView.extractCellData(row, col, this.cache))
				.collect(Collectors.joining(COLUMN_SEPARATOR));
	}

	public String getSelectedRow(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		// The row index is the key of cellCoords.
		return this.getRow(tableView, this.cellCoords.getKey());
	}

	public String getSelectedRowWithHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		// A full header line, then the clicked row, using the same column filter as getAllHeaders.
		return this.getAllHeaders(tableView) + LINE_SEPARATOR + this.getSelectedRow(tableView);
	}

	/**
	 * Text of the one cell at cellCoords.
	 */
	public String getSelectedText(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {
		final int row = this.cellCoords.getKey();

		final int col = this.cellCoords.getValue();

		return itxAbstractTableView.extractCellData(row, col, this.cache);
	}

	/**
	 * Header line that matches getSelectedText(List): it uses the same column span and
	 * disabled-menu filter, and under cell selection it blanks the header of any column with no
	 * selected cell. Example: cells (2,1) and (4,3) give "H1\t\tH3".
	 */
	public String getSelectedHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final List<? extends TablePositionBase> selection) {

		final boolean selectingCells = itxAbstractTableView.isCellSelectionEnabled();

		final int minCol = selectingCells
				? selection.stream().map(TablePositionBase::getColumn).min(Integer::compare).orElse(0)
				: 0;

		final int maxCol = selectingCells
				? selection.stream().map(TablePositionBase::getColumn).max(Integer::compare).orElse(0)
				: itxAbstractTableView.getVisibleTableColumns().size() - 1;

		final Set<Integer> columns = selection.stream().map(TablePositionBase::getColumn).distinct()
				.collect(Collectors.toSet());

		return IntStream.rangeClosed(minCol, maxCol).filter(col -> {
			if (itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu()) {
				return itxAbstractTableView
						.isMenuEnabledForColumn(itxAbstractTableView.getVisibleTableColumns().get(col).getId());
			} else {
				return true;
			}
		}).mapToObj(col -> {
			if (selectingCells && !columns.contains(col)) {
				return "";
			} else {
				return itxAbstractTableView.getVisibleTableColumns().get((Integer) col).getText();
			}
		}).collect(Collectors.joining(COLUMN_SEPARATOR));

	}

	/**
	 * Header line across every visible column, holding the column's text when its id was picked
	 * and an empty string otherwise, so it lines up with a full-width row. Columns with a disabled
	 * menu are dropped when that option is on.
	 */
	public String getSelectedHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final Collection<ColumnInfo> selection) {

		final int minCol = 0;

		final int maxCol = itxAbstractTableView.getVisibleTableColumns().size() - 1;

		final Set<String> selectedColumnIds = selection.stream().map(t -> t.getId()).distinct()
				.collect(Collectors.toSet());

		return IntStream.rangeClosed(minCol, maxCol).filter(col -> {
			final String id = itxAbstractTableView.getVisibleTableColumns().get(col).getId();

			if (itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu()) {
				return itxAbstractTableView.isMenuEnabledForColumn(id);
			} else {
				return true;
			}
		}).mapToObj(col -> {
			final String id = itxAbstractTableView.getVisibleTableColumns().get(col).getId();

			if (selectedColumnIds.contains(id)) {
				return itxAbstractTableView.getVisibleTableColumns().get((Integer) col).getText();
			} else {
				return "";
			}
		}).collect(Collectors.joining(COLUMN_SEPARATOR));

	}

	/**
	 * Header of the clicked column; cellCoords must be set.
	 */
	public String getSelectedHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {

		final int col = this.cellCoords.getValue();

		return itxAbstractTableView.getVisibleTableColumns().get(col).getText();

	}

	/**
	 * The header line and the block come from the same selection, so their columns line up.
	 */
	public String getSelectedTextWithHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final List<? extends TablePositionBase> selection) {
		return this.getSelectedHeaders(itxAbstractTableView, selection) + LINE_SEPARATOR
				+ this.getSelectedText(itxAbstractTableView, selection);
	}

	/**
	 * The clicked cell's header, a newline, then that cell's text.
	 */
	public String getSelectedTextWithHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {
		return this.getSelectedHeaders(itxAbstractTableView) + LINE_SEPARATOR
				+ this.getSelectedText(itxAbstractTableView);
	}

	/**
	 * Passes the clicked column's visible index, with the flag set to true, to the table's
	 * getAllText.
	 */
	public String getSelectedColumn(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		return tableView.getAllText(this.cache, true, this.cellCoords.getValue());
	}

	public String getSelectedColumnWithHeader(final ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView) {
		return this.getSelectedHeader(tableView) + LINE_SEPARATOR + this.getSelectedColumn(tableView);
	}

	/**
	 * Reads the visible column at the clicked index; it gives the same result as the one-argument
	 * getSelectedHeaders.
	 */
	public String getSelectedHeader(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {

		final int col = this.cellCoords.getValue();

		return itxAbstractTableView.getVisibleTableColumns().get(col).getText();
	}

	/**
	 * Tab-joined texts of all visible columns, leaving out columns whose menu is disabled when
	 * that option is on.
	 */
	public String getAllHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {

		final int minCol = 0;
		final int maxCol = itxAbstractTableView.getVisibleTableColumns().size() - 1;

		return IntStream.rangeClosed(minCol, maxCol).filter(col -> {
			if (itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu()) {
				return itxAbstractTableView
						.isMenuEnabledForColumn(itxAbstractTableView.getVisibleTableColumns().get(col).getId());
			} else {
				return true;
			}
		}).mapToObj(col -> itxAbstractTableView.getVisibleTableColumns().get(col).getText())
				.collect(Collectors.joining(COLUMN_SEPARATOR));

	}

	/**
	 * The header line, then the table's getAllText called with the same exclusion setting that
	 * getAllHeaders applies.
	 */
	public String getAllTextWithHeaders(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {
		return this.getAllHeaders(itxAbstractTableView) + LINE_SEPARATOR
				+ itxAbstractTableView.getAllText(this.cache,
						itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu());
	}

	/**
	 * The given column's header, unfiltered, followed by that column's text; col is a visible
	 * column index.
	 */
	public String getAllTextWithHeader(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView,
			final int col) {
		return itxAbstractTableView.getVisibleTableColumns().get(col).getText() + LINE_SEPARATOR
				+ itxAbstractTableView.getAllText(this.cache,
						itxAbstractTableView.isExcludeFromCopyColumnsWithDisabledMenu(), col);
	}

	public void selectAll(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxAbstractTableView) {
		itxAbstractTableView.selectAll();
	}

	/**
	 * Replaces everything on the system clipboard with this plain string. JavaFX requires the
	 * clipboard to be used from the FX application thread, where menu actions run.
	 */
	public void copyToClipboard(final String data) {
		final Clipboard clipboard = Clipboard.getSystemClipboard();
		final ClipboardContent content = new ClipboardContent();
		content.putString(data);
		clipboard.setContent(content);
	}

	/**
	 * Must be set before any cell, row or column action or showCellContent runs; while it is null
	 * those calls throw.
	 */
	public void setCellContentPosition(final Pair<Integer, Integer> cellCoords) {
		this.cellCoords = cellCoords;
	}

	/**
	 * Node used as the owner of the cell content popover.
	 */
	public void setClickedCell(final Node cell) {
		this.clickedNode = cell;
	}

	/**
	 * Must be set before the column picker or the cell content popover is shown.
	 */
	public void setMousePosition(final Pair<Double, Double> mouseCoords) {
		this.mouseCoords = mouseCoords;
	}
}
