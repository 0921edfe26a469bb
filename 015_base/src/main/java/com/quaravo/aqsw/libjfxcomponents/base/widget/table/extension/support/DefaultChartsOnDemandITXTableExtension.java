/*
 * Charts-on-demand extension for ITXTableView that reuses the parent's button with one extra style
 * class and gives it a localized tooltip for making a new chart.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractChartsOnDemandITXTableExtension;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

public class DefaultChartsOnDemandITXTableExtension extends AbstractChartsOnDemandITXTableExtension<ITXTableView> {

	private static final String DEFAULT_EXPORT_BUTTON_STYLE_CLASS = "default-export-button";

	@Override
	protected Button buildExtButton() {
		final Button button = super.buildExtButton();
		// The class is added to the existing style classes rather than replacing them, so the
		// parent's styling still applies.
		button.getStyleClass().add(DEFAULT_EXPORT_BUTTON_STYLE_CLASS);
		return button;
	}

	@Override
	protected Tooltip buildButtonTooltip() {
		return new Tooltip(ResourceBundleUtils.getI18nText("table.extension.charts.newchart.tooltip"));
	}

}
