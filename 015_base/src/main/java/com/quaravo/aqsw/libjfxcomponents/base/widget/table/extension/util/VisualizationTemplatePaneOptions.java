/*
 * Fluent options read by VisualizationTemplatePane, adding switches for the filter controls, the
 * case check box and the advanced-filtering toggle to the inherited filter content options. Each
 * switch defaults to false, and its builder method returns this so calls can be chained. The
 * chosen column uses a plain setter.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContentOptions;

import javafx.scene.control.TableColumnBase;

public class VisualizationTemplatePaneOptions<T> extends ResultBoxDialogFilterContentOptions<T> {

    private boolean showFilter;

    private boolean distinguishUpperCase;

    private boolean enableAdvancedFiltering;

    /**
     * The column handed to AdvancedFiltersPane, which derives the column type that decides whether
     * the toggle is disabled.
     */
    private TableColumnBase column;

    public VisualizationTemplatePaneOptions<T> distinguishUpperCase(boolean upperCase) {
        this.distinguishUpperCase = upperCase;
        return this;
    }

    public boolean isDistinguishUpperCase() {
        return distinguishUpperCase;
    }

    public VisualizationTemplatePaneOptions<T> showFilter(boolean filter) {
        this.showFilter = filter;
        return this;
    }

    public boolean isShowFilter() {
        return showFilter;
    }

    public VisualizationTemplatePaneOptions<T> enableAdvancedFiltering(boolean filter) {
        this.enableAdvancedFiltering = filter;
        return this;
    }

    /**
     * The pane calls this getter, with its lowercase "e", to decide whether to add the toggle.
     */
    public boolean isenableAdvancedFiltering() {
        return enableAdvancedFiltering;
    }

    public void setChosenColumn(TableColumnBase column) {
        this.column = column;
    }

    public TableColumnBase getChosenColumn() {
        return column;
    }

}
