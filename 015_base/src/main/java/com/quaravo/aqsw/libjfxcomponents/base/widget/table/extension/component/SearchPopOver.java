/*
 * Pop-over listing the columns a SearchTextField can search, either as a flat list or as a tree of
 * column groups. configurePopOverContent() pairs a data provider and a visualization template,
 * both chosen by the same visualizationType, in a pane with select-all, deselect-all and swap
 * buttons and no filter. The providers are lambdas that read the field's table and searchable
 * columns only when invoked, not at construction. The tree provider builds new ColumnInfo objects
 * from the table's column hierarchy and keeps only the groups that contain searchable leaves.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.PopOverVisualizationTemplateType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.ListViewVisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpanderTableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;

public class SearchPopOver<C extends ITXAbstractTableView, T extends ColumnInfo> extends AbstractPopOver<T> {
	
	private final SearchTextField<C> control;
	
	/**
	 * Selects both the template and the data provider: TREE picks the tree variants, and every
	 * other value picks the list ones.
	 */
	private final PopOverVisualizationTemplateType visualizationType;
	
	public SearchPopOver(final SearchTextField<C> control) {
		this(control, PopOverVisualizationTemplateType.TABLE);
	}
	
	public SearchPopOver(final SearchTextField<C> control, final PopOverVisualizationTemplateType visualizationType) {
		this.control = control;
		this.visualizationType = visualizationType;
		// Called only after both fields are set, because building the content switches on
		// visualizationType and reads control.
		this.initialize();
	}

	/**
	 * 
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver#configurePopOverStyle()
	 */
	@Override
	protected void configurePopOverStyle() {
		super.configurePopOverStyle();
		final String title = ResourceBundleUtils.getI18nText("table.extension.filter.searchablecolumns");
		this.setTitle(title);
	}
	

	/**
	 * 
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver#configurePopOverContent()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected VisualizationTemplatePane<T> configurePopOverContent() {
		
		final WidgetDataProvider<T> dataProvider = getWidgetDataProvider();
		final VisualizationTemplate<T> template = getVisualizationTemplate();
		
		// The options fix case distinction to true, but the pane's own setting is then replaced by
		// the field's current value.
		final VisualizationTemplatePaneOptions<T> contentOptions = (VisualizationTemplatePaneOptions<T>) new VisualizationTemplatePaneOptions<T>()
				.showFilter(false)
				.distinguishUpperCase(true)
				.dataProvider(dataProvider)
				.visualizationTemplate(template)
				.controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL, ResultBoxDialogButton.DESELECT_ALL, ResultBoxDialogButton.SWAP_SELECTION));

		final VisualizationTemplatePane<T> visualizationTemplate = new VisualizationTemplatePane<T>(contentOptions);
		visualizationTemplate.setDistinguishUpperCase(this.control.isDistinguishUpperCase());
		return visualizationTemplate;
	}


	@SuppressWarnings("unchecked")
	protected VisualizationTemplate<T> getVisualizationTemplate() {
		VisualizationTemplate<T> tpl = null;
		
		switch (this.visualizationType) {
			case TREE:
				// The tree gets a preferred height of 250 and independent mode turned off; the
				// list branch gets the same height.
				tpl = getTreeVisualizationTemplate();
				((TreeViewVisualizationTemplate<T>)tpl).getTree().setPrefHeight(250);
				((TreeViewVisualizationTemplate<T>)tpl).setIndependentMode(Boolean.FALSE); 
				break;
				
			default:
				tpl = getListVisualizationTemplate();
				((ListViewVisualizationTemplate<T>)tpl).getList().setPrefHeight(250);
				break;
		}
		
		return tpl;
	}
	
	protected ListViewVisualizationTemplate<T> getListVisualizationTemplate() {
		// Each item is shown by its ColumnInfo text and identified by its id.
		return new ListViewVisualizationTemplate<T>(new VisualizationDataExtractor<T>() {
			@Override
			public String getRepresentation(final T colInfo) {
				return colInfo.getText();
			}
			@SuppressWarnings("unchecked")
			@Override
			public <K> K getId(final T colInfo) {
				return (K)colInfo.getId();
			}
		}) {

			// Overridden with an empty body, so the base template's listener setup does not run
			// for this list.
			@Override
			protected void configureListeners() {}
			
		};
	}
	
	protected TreeViewVisualizationTemplate<T> getTreeVisualizationTemplate() {
		return new TreeViewVisualizationTemplate<T>(new HierarchicalVisualizationDataExtractor<T>() {
			@Override
			public String getRepresentation(final T colInfo) {
				return colInfo.getText();
			}
			@SuppressWarnings("unchecked")
			@Override
			public <K> K getId(final T colInfo) {
				return (K)colInfo.getId();
			}
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public List<T> getChildren(final T colInfo) {
				// Children come from the ColumnInfo's nested columns, built by
				// getTreeWidgetDataProvider(); the double cast changes only the generic type.
				return (List<T>) (List) colInfo.getColumns();
			}
			
		});
	}
	
	protected WidgetDataProvider<T> getWidgetDataProvider() {
		WidgetDataProvider<T> dataProvider = null;
		
		switch (this.visualizationType) {
			case TREE:
				dataProvider = getTreeWidgetDataProvider();
				break;
			default:
				dataProvider = getTableWidgetDataProvider();
				break;
		}
		return dataProvider;
	}
	
	@SuppressWarnings("unchecked")
	protected WidgetDataProvider<T> getTableWidgetDataProvider() {
		// With no table or no searchable columns, the provider returns an empty list.
		return () -> {
			final C table = control.getTable();
			final ObservableList<T> columnInfos = FXCollections.observableArrayList();
			final Collection<ColumnInfo> searchableColumns = control.getSearchableColumns();
			if (table != null && !searchableColumns.isEmpty()) {
				searchableColumns.forEach(col -> {
					// Exclude ExpanderColumn
					if(!"expander-column".equals(col.getId())) {
						// Overwrites the searchable ColumnInfo's text with the header text of the
						// table column with the same id, so the list shows current headers; this
						// changes objects held by the field.
						col.setText(table.getTableColumnById(col.getId()).getText());
						columnInfos.add((T)col);
					}
				});
			}
			
			return columnInfos;
		};
	}
	
	@SuppressWarnings("unchecked")
	protected WidgetDataProvider<T> getTreeWidgetDataProvider() {
		return () -> {
			final C table = control.getTable();
			final ObservableList<T> columnInfos = FXCollections.observableArrayList();
			
			// Only top-level columns are checked for visibility and expander type; the nested walk
			// does not check either.
			if (table != null && !table.getTableColumns().isEmpty()) {
				final ObservableList<? extends TableColumnBase> tableColumns = table.getTableColumns();
				tableColumns.forEach(col -> {
					// Searchability is matched by id, scanning the whole searchable list once for
					// each column.
					final boolean isSearchable = control.getSearchableColumns().stream().anyMatch(column -> column.getId().equals(col.getId()));
					if (!(col instanceof ITXTableRowExpanderColumn || col instanceof ITXExpanderTableColumn) && col.isVisible()) { // Exclude ExpanderColumn
						final ColumnInfo columnInfo = new ColumnInfo(col.getId(), col.getText());
						// A leaf is listed when it is searchable, and a group only if the
						// recursion attached a child. For example, a group Address with children
						// Street (searchable) and Zip (not) becomes Address with the single child
						// Street; if neither were searchable, Address would be dropped.
						if (isSearchable && col.getColumns().isEmpty()) {
							columnInfos.add((T)columnInfo);
						}
						if (!col.getColumns().isEmpty()) {
							iterateNestedTableColumns(col.getColumns(), columnInfo);
							if(!columnInfo.getColumns().isEmpty()) {
								columnInfos.add((T)columnInfo);
							}
						}
					}
				});
			}
			return columnInfos;
		};
	}

	/**
	 * Applies the top-level rule recursively, attaching searchable leaves and non-empty subgroups
	 * to parentColumnInfo; the table columns themselves are not changed. A null list adds nothing.
	 */
	protected void iterateNestedTableColumns(final ObservableList<TableColumnBase> childColumns, final ColumnInfo parentColumnInfo) {
		if (childColumns == null) {
			return;
		}
		
		for (TableColumnBase current : childColumns) {
			final boolean isSearchable = control.getSearchableColumns().stream().anyMatch(column -> column.getId().equals(current.getId()));
			final ColumnInfo currentColumnInfo = new ColumnInfo(current.getId(), current.getText());
			if (isSearchable && current.getColumns().isEmpty()) {
				parentColumnInfo.addColumn(currentColumnInfo);
			}
			if (!current.getColumns().isEmpty()) {
				iterateNestedTableColumns(current.getColumns(), currentColumnInfo);
				// Checking after the recursion discards a subgroup that has no searchable
				// descendants at any depth.
				if(!currentColumnInfo.getColumns().isEmpty() ) {
					parentColumnInfo.addColumn(currentColumnInfo);
				}
			}

		}
	}
	
}
