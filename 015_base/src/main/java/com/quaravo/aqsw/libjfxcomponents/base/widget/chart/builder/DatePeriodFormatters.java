/*
 * Holds the date display formats offered for temporal charts at day, month and year level, plus
 * the period types themselves. Each format constant pairs a fixed sample string with the
 * DateTimeFormatter that does the real formatting. toString returns the sample, so choice lists
 * show it. PeriodType carries only an i18n key for its label.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder;

import java.time.format.DateTimeFormatter;

public interface DatePeriodFormatters{

	/** The separator used in the date formats */
	public static final String DATE_FORMAT_SEPARATOR = "/";
	
	/**
	 * Date format enum with all the temporal date formats for day date
	 */
	public enum FORMAT_DAY_ISO{
		/**
		 * Each sample is a hand-written literal, not output of the formatter, so editing a pattern
		 * does not change its sample and the two must be kept in step by hand. The patterns
		 * contain the slash directly instead of reading DATE_FORMAT_SEPARATOR.
		 */
		ISO_LOCAL_DATE("2019/10/14", DateTimeFormatter.ofPattern("yyyy/MM/dd")),
	    ISO_DAY_MONTH_YEAR("14/10/2019", DateTimeFormatter.ofPattern("dd/MM/yyyy")),
	    ISO_WEEK_DAY_DATE("Tue, 14 Aug 2019", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy")),
	    ISO_SHORT_MONTH_DAY_DATE("14/Aug/2019", DateTimeFormatter.ofPattern("dd/MMM/yyyy")),
	    ISO_FULL_DAY_DATE("14/August/2019", DateTimeFormatter.ofPattern("dd/MMMM/yyyy")),
	    /**
	     * These two use the library's predefined ISO formatters instead of a pattern string, so
	     * their output layout comes from that standard, not from this file.
	     */
	    ISO_ORDINAL_DATE("2019/337", DateTimeFormatter.ISO_ORDINAL_DATE),
	    ISO_WEEK_YEAR_DATE("2019/W48-6", DateTimeFormatter.ISO_WEEK_DATE)
	    ;
		
		
		private String example;
		private transient DateTimeFormatter localDateFormatter;
		
		
		private FORMAT_DAY_ISO(String example, DateTimeFormatter localDateFormatter){
			this.localDateFormatter = localDateFormatter;
			this.example = example;
		}

		/**
		 * @return the example
		 */
		public String getExample() {
			return example;
		}

		/**
		 * @return the localDateFormatter
		 */
		public DateTimeFormatter getFormatter() {
			// Delegates to getLocalDateFormatter, so both return the same formatter; the month and
			// year enums offer only getFormatter.
			return getLocalDateFormatter();
		}

		/**
		 * @return the localDateFormatter
		 */
		public DateTimeFormatter getLocalDateFormatter() {
			return localDateFormatter;
		}

		@Override
		public String toString() {
			return getExample();
		}
	}
	
	/**
	 * Date format enum with all the temporal date formats for month date
	 */
	public enum FORMAT_MONTH_ISO{
		/**
		 * Month patterns use uuuu, the proleptic year, while day patterns use yyyy, the year of
		 * era; both print the same digits for positive years.
		 */
		ISO_NUMERIC_DATE("2019/08", DateTimeFormatter.ofPattern("uuuu/MM")),
	    ISO_TEXT_SHORT_DATE("2019/Aug", DateTimeFormatter.ofPattern("uuuu/MMM")),
	    ISO_TEXT_LONG_DATE("2019/August", DateTimeFormatter.ofPattern("uuuu/MMMM")),
	    ISO_TEXT_LONG_DATE2("August/2019", DateTimeFormatter.ofPattern("MMMM/uuuu")),
	    ISO_TEXT_SHORT_DATE2("Aug/2019", DateTimeFormatter.ofPattern("MMM/uuuu"))
		;
		
		private String example;
		private transient DateTimeFormatter localDateFormatter;
		
		private FORMAT_MONTH_ISO(String example, DateTimeFormatter localDateFormatter){
			this.localDateFormatter = localDateFormatter;
			this.example = example;
		}

		/**
		 * @return the example
		 */
		public String getExample() {
			return example;
		}

		/**
		 * @return the localDateFormatter
		 */
		public DateTimeFormatter getFormatter() {
			return localDateFormatter;
		}
		
		@Override
		public String toString() {
			return getExample();
		}
	}
	
	/**
	 * Date format enum with all the temporal date formats for year date
	 */
	public enum FORMAT_YEAR_ISO{
		ISO_DATE("2019", DateTimeFormatter.ofPattern("yyyy")),
	    /**
	     * yy prints only the last two digits of the year, so years a century apart get the same
	     * label.
	     */
	    ISO_SHORT_DATE("19", DateTimeFormatter.ofPattern("yy"))
		;
		
		private String example;
		private transient DateTimeFormatter localDateFormatter;
		
		private FORMAT_YEAR_ISO(String example, DateTimeFormatter localDateFormatter){
			this.localDateFormatter = localDateFormatter;
			this.example = example;
		}

		/**
		 * @return the example
		 */
		public String getExample() {
			return example;
		}

		/**
		 * @return the localDateFormatter
		 */
		public DateTimeFormatter getFormatter() {
			return localDateFormatter;
		}
		
		@Override
		public String toString() {
			return getExample();
		}
		
	}
	
	/**
	 * Period type for temporal charts
	 *
	 */
	public enum PeriodType {
		DAY("table.extension.charts.type.temporal.periodtype.day"),
		MONTH("table.extension.charts.type.temporal.periodtype.month"),
		YEAR("table.extension.charts.type.temporal.periodtype.year");
		
		private String description;

		/**
		 * The constructor stores the i18n key in a field named description, and getKey returns it
		 * unchanged.
		 */
		private PeriodType(String desc) {
			this.description = desc;
		}
		
		public String getKey() {
			return description;
		}
	}
	
	
}
