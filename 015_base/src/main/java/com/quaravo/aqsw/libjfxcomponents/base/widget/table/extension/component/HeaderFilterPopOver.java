/*
 * Base pop-over for filtering a table column by its values. A subclass supplies pane options
 * through generateTableView(), and configurePopOverContent() adds the column, case and
 * advanced-filter settings, builds the selectable pane and preselects headerSelectedItems. Every
 * selection change in that pane, and the accept button, run checkSelectionStatus(), which compares
 * the selection size with differentValuesLimit and shows or collapses the warning label. Accept
 * hides the pop-over with confirmed TRUE only when the limit is not exceeded; cancel just hides
 * it. The case, advanced-filtering and current-page flags are read only while the content is
 * built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractHeaderFilterTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import javafx.scene.control.skin.TableColumnHeader;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public abstract class HeaderFilterPopOver<T, B, D, M extends TableColumnBase<D, ? >> extends AbstractPopOver<T> {
	
	private final M column;
		
	/**
	 * Stored as given and only exposed through getData(); nothing in this class reads it.
	 */
	private final List<T> data;
	
	/**
	 * Items preselected in the pane each time the content is built.
	 */
	private final List<T> headerSelectedItems;
	
	/**
	 * Null until configurePopOverContent() has run.
	 */
	private VisualizationTemplatePane<T> content;
	
	private Label warningLbl;
	
	private VisualizationTemplate<T> visualizationTemplate;
	
	/**
	 * Maximum number of selected values; any negative value, such as the default -1, disables the
	 * check. With a limit of 5, selecting 6 values shows the warning, while selecting 5 does not.
	 */
	private int differentValuesLimit = -1;
	
	boolean enableAdvancedFiltering = true;
	
	/**
	 * Passed to the options as distinguishUpperCase when the content is built.
	 */
	boolean showCaseSensitiveCheckBox = true;
	
	private boolean showFilteringOnCurrentPageWarningMessage = false;
	
	/**
	 * Unlike the other pop-overs, this constructor does not call initialize(), so building the
	 * content is left to the subclass or caller.
	 */
	public HeaderFilterPopOver(final M column, final List<T> data, final List<T> headerSelectedItems) {
		this.column = column;
		this.data = data;
		this.headerSelectedItems = headerSelectedItems;
	}
	
	
	
	@SuppressWarnings("unchecked")
	public AbstractHeaderFilterTemplate<T, B, D, M> getHeaderFilterTemplate() {
		// Stays null until the content has been built, and also stays null when the options
		// supplied a template of another type.
		AbstractHeaderFilterTemplate<T, B, D, M> result = null;
		if (visualizationTemplate instanceof AbstractHeaderFilterTemplate) {
			result = (AbstractHeaderFilterTemplate<T, B, D, M>)visualizationTemplate;
		}
		return result;
	}

	/**
	 * 
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver#configurePopOverStyle()
	 */
	@Override
	protected void configurePopOverStyle() {
		super.configurePopOverStyle();
		final String title = ResourceBundleUtils.getI18nText("table.extension.headerfilter.filterablevalues");
		this.setTitle(title);
	}
	

	/**
	 * 
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver#doButtonBar()
	 */
	@Override
	protected HBox doButtonBar() {
		final HBox hBox = new HBox();
        hBox.getStyleClass().add("button-bar");
        
        final ITXButton acceptButton = new ITXButton(ResourceBundleUtils.getI18nText("aceptar"));
		acceptButton.setAcceptButton(true);
		acceptButton.setOnAction(event -> {
			// When the limit is exceeded, the pop-over stays open with confirmed FALSE and the
			// warning visible. Otherwise confirmed is set TRUE before hide() is called, so it is
			// already set when hiding starts.
			if (checkSelectionStatus()) {
				this.confirmed = Boolean.FALSE;
			} else {
				this.confirmed = Boolean.TRUE;
				this.hide();
			}
    	});
		
		final ITXButton cancelButton = new ITXButton(ResourceBundleUtils.getI18nText("cancelar"));
		cancelButton.setCancelButton(true);
		// Cancel leaves confirmed unchanged.
		cancelButton.setOnAction(event -> this.hide());
	    
        hBox.getChildren().add(acceptButton);
        hBox.getChildren().add(cancelButton);
        
        return hBox;
	}
	
	/**
	 * Shows the warning when the selection exceeds the limit of different values.
	 * 
	 * @return true if the limit is exceeded
	 */
	protected boolean checkSelectionStatus() {
		// A null selection counts as -1, so it can never exceed a non-negative limit.
		final int size = getSelection() != null ? getSelection().size() : -1;
		final boolean show = getDifferentValuesLimit() >= 0 && size > getDifferentValuesLimit();
		showWarningMessage(show);
		return show;
	}
	
	protected void showWarningMessage(boolean show) {
		if (warningLbl != null) {
    		warningLbl.setVisible(show);
    		// Sizing to 0 when hidden collapses the label so it takes no layout space;
    		// USE_COMPUTED_SIZE restores its natural height.
    		warningLbl.setPrefHeight(show ? Label.USE_COMPUTED_SIZE : 0);
    		warningLbl.setMaxHeight(show ? Label.USE_COMPUTED_SIZE : 0);
    		warningLbl.setMinHeight(show ? Label.USE_COMPUTED_SIZE : 0);
            warningLbl.setText(show ? ResourceBundleUtils.getI18nText("table.extension.headerfilter.warningmessage") : "");
        }
	}

	/**
	 * 
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.AbstractPopOver#configurePopOverContent()
	 */
	@Override
	protected VisualizationTemplatePane<T> configurePopOverContent() {
		// generateTableView() is called afresh on each build, and its options are then overridden
		// with this pop-over's column and flags.
		final VisualizationTemplatePaneOptions<T> contentOptions = generateTableView();
		contentOptions.distinguishUpperCase(isShowCaseSensitiveCheckBox());
		contentOptions.setChosenColumn(column);
		contentOptions.enableAdvancedFiltering(isEnableAdvancedFiltering());
		// Kept so that getHeaderFilterTemplate() can reach the template after the pane is built.
		visualizationTemplate = contentOptions.getVisualizationTemplate();
		// Each selection callback first runs the base behaviour and then rechecks the limit, so
		// the warning follows every select-all, deselect-all, swap or single change.
		this.content = new VisualizationTemplatePane<T>(contentOptions) {
			/* (non-Javadoc)
			 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane#onDeselectAll()
			 */
			@Override
			public void onDeselectAll() {
				super.onDeselectAll();
				HeaderFilterPopOver.this.checkSelectionStatus();
			}
			
			/* (non-Javadoc)
			 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane#onSelectAll()
			 */
			@Override
			public void onSelectAll() {
				super.onSelectAll();
				HeaderFilterPopOver.this.checkSelectionStatus();
			}
			
			/* (non-Javadoc)
			 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane#onSwapSelection()
			 */
			@Override
			public void onSwapSelection() {
				super.onSwapSelection();
				HeaderFilterPopOver.this.checkSelectionStatus();
			}
			
			/* (non-Javadoc)
			 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane#onSelectedItem(java.lang.Object, boolean)
			 */
			@Override
			public void onSelectedItem(T itemSelected, boolean selected) {
				super.onSelectedItem(itemSelected, selected);
				HeaderFilterPopOver.this.checkSelectionStatus();
			}
			
			/* (non-Javadoc)
			 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ITXAbstractPane#initialize()
			 */
			@Override
			public void initialize() {
				super.initialize();
				// The current-page notice is added after the base children, in a StackPane bound
				// to the pane's width so the message stays centred.
				if(HeaderFilterPopOver.this.isShowFilteringOnCurrentPageWarningMessage()) {
					Label warningmMessage = new Label(ResourceBundleUtils.getI18nText("table.extension.headerfilter.filteringoncurrentpagewarningmessage"));
					
					warningmMessage.setId("filterOnCurrentPage");
					final StackPane pane = new StackPane();
					pane.prefWidthProperty().bind(widthProperty());
					pane.getChildren().add(warningmMessage);
					this.getChildren().add(pane);	
				}
			}
		};
		// Preselection happens before warningLbl is assigned, so on the first build any limit
		// check it triggers finds no label and shows nothing.
		this.content.selectItems(headerSelectedItems);
		// A subclass may return null from configureWarningLabel() to omit the warning;
		// showWarningMessage() then does nothing.
		this.warningLbl = configureWarningLabel();
		if (this.warningLbl != null) {
			// Keeps the label from growing wider than the pane it sits in.
			this.warningLbl.maxWidthProperty().bind(this.content.widthProperty());
			this.content.getChildren().add(this.warningLbl);
		}
		return this.content;
	}
	
	protected Label configureWarningLabel() {
		// Starts hidden and collapsed to zero height, the same state that
		// showWarningMessage(false) produces.
		final Label warningLabel = new Label();
		warningLabel.getStyleClass().add("warning-label");
		warningLabel.setVisible(false);
		warningLabel.setPrefHeight(0);
		warningLabel.setMaxHeight(0);
		warningLabel.setMinHeight(0);
		return warningLabel;
	}
	
	/**
	 * Supplies the base options; the visualization template is read from them, and the case,
	 * column and advanced-filter settings are overridden.
	 */
	protected abstract VisualizationTemplatePaneOptions<T> generateTableView();
	
	/**
	 * 
	 * @return TableColumnHeader
	 */
	@Deprecated
	public TableColumnHeader getHeader() {
		return null;
	}
	
	/**
	 * 
	 * @return the TableColumn
	 */
	public M getTableColumn() {
		return this.column;
	}
	
	
	public List<T> getData() {
		return this.data;
	}
	
	public List<T> getHeaderSelectedItems() {
		return this.headerSelectedItems;
	}

	public int getDifferentValuesLimit() {
		return this.differentValuesLimit;
	}

	public void setDifferentValuesLimit(final int differentValuesLimit) {
		this.differentValuesLimit = differentValuesLimit;
	}
	
	public boolean isShowFilteringOnCurrentPageWarningMessage() {
		return showFilteringOnCurrentPageWarningMessage;
	}

	public void setShowFilteringOnCurrentPageWarningMessage(boolean showFilteringOnCurrentPageWarningMessage) {
		this.showFilteringOnCurrentPageWarningMessage = showFilteringOnCurrentPageWarningMessage;
	}
	
	
	public void setEnableAdvancedFiltering(boolean enableAdvancedFiltering) {
		this.enableAdvancedFiltering = enableAdvancedFiltering;
	}
	
	public boolean isEnableAdvancedFiltering() {
		return enableAdvancedFiltering;
	}
	
	public VisualizationTemplatePane<T> getContentPane() {
		return content;
	}
	
	public boolean isShowCaseSensitiveCheckBox() {
		return showCaseSensitiveCheckBox;
	}



	public void setShowCaseSensitiveCheckBox(boolean showCaseSensitiveCheckBox) {
		this.showCaseSensitiveCheckBox = showCaseSensitiveCheckBox;
	}

	
	
	
}
