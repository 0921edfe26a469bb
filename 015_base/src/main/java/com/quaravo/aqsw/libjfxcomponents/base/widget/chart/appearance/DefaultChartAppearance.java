/*
 * Defines five priority levels and two enums that describe chart appearance settings. Category
 * groups the settings into basic, X-axis and Y-axis sections, and shows itself as translated text
 * through ResourceBundleUtils. DefaultAppearanceProperty ties each setting to an i18n key and one
 * Category. Tell properties apart by the enum constant, not by the key, because several constants
 * share a key and differ only in category.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

public interface DefaultChartAppearance {

	/**
	 * Levels run from 1 for HIGH to 5 for LOW, so a higher level has a smaller number.
	 */
	public static final int HIGH = 1;

	public static final int MEDIUM_HIGH = 2;

	public static final int MEDIUM = 3;

	public static final int MEDIUM_LOW = 4;

	public static final int LOW = 5;

	public enum Category {

		BASIC("table.extension.charts.settings.basic"), XAXIS("table.extension.charts.axisx"),
		YAXIS("table.extension.charts.axisy");

		private String key;

		private Category(String key) {
			this.key = key;
		}

		/**
		 * @return i18n key for the category (key of PROPERTIES)
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Looks up the translated text for the key on every call instead of storing it, so a
		 * category placed anywhere as a string reads as its label.
		 */
		@Override
		public String toString() {
			return ResourceBundleUtils.getI18nText(key);
		}

	}

	public enum DefaultAppearanceProperty {

		TITLE_LABEL("table.extension.charts.settings.basic.title", Category.BASIC),
		DATE_DAY_FORMAT("table.extension.charts.settings.basic.dayformat", Category.BASIC),
		DATE_MONTH_FORMAT("table.extension.charts.settings.basic.monthformat", Category.BASIC),
		DATE_YEAR_FORMAT("table.extension.charts.settings.basic.yearformat", Category.BASIC),
		SHOW_VALUES("table.extension.charts.settings.axis.showvalues", Category.BASIC),
		LEGEND_SIDE("table.extension.charts.settings.basic.legend.side", Category.BASIC),
		LEGEND_VISIBLE("table.extension.charts.settings.basic.legend.visible", Category.BASIC),
		TITLE_SIDE("table.extension.charts.settings.basic.title.side", Category.BASIC),
		/**
		 * AXISX_LABEL and AXISY_LABEL share one key, as do the X and Y tick fill, font and gap
		 * pairs; only the category separates them.
		 */
		ANIMATED("table.extension.charts.settings.basic.animated", Category.BASIC), AXISX_LABEL(
				"table.extension.charts.settings.axis", Category.XAXIS), AXISY_LABEL(
						"table.extension.charts.settings.axis", Category.YAXIS),
		HORIZONTAL_GRIDLINES_VISIBLE("table.extension.charts.settings.axis.horizontalgridlinesvisible",	Category.XAXIS),
		VERTICAL_GRIDLINES_VISIBLE("table.extension.charts.settings.axis.verticalgridlinesvisible", Category.YAXIS),
		CATEGORY_START_MARGIN("table.extension.charts.settings.axis.categorystartmargin", Category.XAXIS),
		CATEGORY_END_MARGIN("table.extension.charts.settings.axis.categoryendmargin", Category.XAXIS),
		XTICK_LABEL_FILL("table.extension.charts.settings.axis.fill", Category.XAXIS),
		XTICK_LABEL_FONT("table.extension.charts.settings.axis.font", Category.XAXIS),
		XTICK_LABEL_GAP("table.extension.charts.settings.axis.gap", Category.XAXIS),
		YTICK_LABEL_FILL("table.extension.charts.settings.axis.fill", Category.YAXIS),
		YTICK_LABEL_FONT("table.extension.charts.settings.axis.font", Category.YAXIS),
		YTICK_LABEL_GAP("table.extension.charts.settings.axis.gap", Category.YAXIS);

		private final String name;

		private Category category;

		private DefaultAppearanceProperty(String name, Category category) {
			this.name = name;
			this.category = category;
		}

		/**
		 * Returns the i18n key given to the constructor, not the constant name that the built-in
		 * name() returns; for TITLE_LABEL that is the key ending in .title.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the category
		 */
		public Category getCategory() {
			return category;
		}

	}

}
