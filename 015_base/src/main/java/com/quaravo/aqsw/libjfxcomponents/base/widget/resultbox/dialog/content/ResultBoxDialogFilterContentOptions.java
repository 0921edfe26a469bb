/*
 * Holds, through chained setters that return this, the settings a filter content pane reads. These
 * cover where its data comes from, which template renders it and which selection buttons to show.
 * They also set how long to wait after typing before filtering, whether to show a footer and
 * whether slashes split the filter text.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;

import java.util.List;

public class ResultBoxDialogFilterContentOptions<T> {
	private WidgetDataProvider<T> dataProvider;
	private VisualizationTemplate<T> visualizationTemplate;
	/**
	 * If left null, no button bar is built; otherwise the list order is the button order.
	 */
	private List<ResultBoxDialogButton> controlButtons;
	/**
	 * Milliseconds with no further change after the last edit before SingleFilterDialogContent
	 * applies the filter.
	 */
	private int delay = 500;
	private boolean showFooter;
	/**
	 * When true, filter text such as a/b is split into the keywords a and b.
	 */
	private boolean usingSlashSeparator = true;

	public ResultBoxDialogFilterContentOptions<T> dataProvider(WidgetDataProvider<T> widgetDataProvider) {
		this.dataProvider = widgetDataProvider;
		return this;
	}

	public ResultBoxDialogFilterContentOptions<T> visualizationTemplate(final VisualizationTemplate<T> visualizationTemplate) {
		this.visualizationTemplate = visualizationTemplate;
		return this;
	}

	public ResultBoxDialogFilterContentOptions<T> controlButtons(List<ResultBoxDialogButton> buttons) {
		this.controlButtons = buttons;
		return this;
	}

	public ResultBoxDialogFilterContentOptions<T> delay(int delay) {
		this.delay = delay;
		return this;
	}

	public int getDelay() {
		return delay;
	}

	public ResultBoxDialogFilterContentOptions<T> showFooter(final boolean footer) {
		this.showFooter = footer;
		return this;
	}

	public WidgetDataProvider<T> getDataProvider() {
		return dataProvider;
	}

	public VisualizationTemplate<T> getVisualizationTemplate() {
		return visualizationTemplate;
	}

	public List<ResultBoxDialogButton> getControlButtons() {
		return controlButtons;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public ResultBoxDialogFilterContentOptions<T> usingSlashSeparator(final boolean usingSlashSeparator) {
		this.usingSlashSeparator = usingSlashSeparator;
		return this;
	}

	public boolean isUsingSlashSeparator() {
		return usingSlashSeparator;
	}
}
