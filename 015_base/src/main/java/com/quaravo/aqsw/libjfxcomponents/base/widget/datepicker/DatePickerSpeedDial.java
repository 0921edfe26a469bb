/*
 * Holds a separator, a set of allowed separators and a day/month/year order, and builds a
 * java.time formatter pattern from the separator and the order. The pattern is computed once in
 * the constructor and kept final, so calling setSeparator or setDateOrder later changes what the
 * getters return but not what getPattern returns.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

public class DatePickerSpeedDial {
	private String separator;
	private String[] allowedSeparators;
	private SpeedDialDateOrder dateOrder;
	private final String pattern;

	private static final String DAY_PATTERN = "dd";
	private static final String MONTH_PATTERN = "MM";
	private static final String YEAR_PATTERN = "uuuu";

	private static final String DEFAULT_SEPARATOR = "/";
	private static final String[] DEFAULT_ALLOWED_SEPARATORS = new String[] { "/", "-" };

	public DatePickerSpeedDial(SpeedDialDateOrder dateOrder) {
		this(DEFAULT_SEPARATOR, dateOrder);
	}

	public DatePickerSpeedDial(String separator, SpeedDialDateOrder dateOrder) {
		this(separator, dateOrder, DEFAULT_ALLOWED_SEPARATORS);
	}

	public DatePickerSpeedDial(String separator, SpeedDialDateOrder dateOrder, String[] allowedSeparators) {
		this.separator = separator;
		this.dateOrder = dateOrder;
		this.allowedSeparators = allowedSeparators;
		// generatePattern reads getSeparator(), so the separator must be assigned before this
		// call. A null dateOrder throws NullPointerException from the switch.
		this.pattern = generatePattern(dateOrder);
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public SpeedDialDateOrder getDateOrder() {
		return dateOrder;
	}

	public void setDateOrder(SpeedDialDateOrder dateOrder) {
		this.dateOrder = dateOrder;
	}

	public String getPattern() {
		return pattern;
	}

	public String[] getAllowedSeparators() {
		return allowedSeparators;
	}

	public void setAllowedSeapartors(String[] allowedSeparators) {
		this.allowedSeparators = allowedSeparators;
	}

	/**
	 * Joins the three field patterns in the order named by the constant, with the current
	 * separator between them. For example, YEAR_MONTH_DAY with "-" gives uuuu-MM-dd. The field
	 * uuuu is the proleptic year, so the pattern needs no era.
	 */
	protected String generatePattern(SpeedDialDateOrder dateOrder) {
		String generatedPattern = "";
		switch (dateOrder) {
		case DAY_MONTH_YEAR:
			generatedPattern = DAY_PATTERN + getSeparator() + MONTH_PATTERN + getSeparator() + YEAR_PATTERN;
			break;

		case DAY_YEAR_MONTH:
			generatedPattern = DAY_PATTERN + getSeparator() + YEAR_PATTERN + getSeparator() + MONTH_PATTERN;
			break;

		case MONTH_YEAR_DAY:
			generatedPattern = MONTH_PATTERN + getSeparator() + YEAR_PATTERN + getSeparator() + DAY_PATTERN;
			break;

		case MONTH_DAY_YEAR:
			generatedPattern = MONTH_PATTERN + getSeparator() + DAY_PATTERN + getSeparator() + YEAR_PATTERN;
			break;

		case YEAR_DAY_MONTH:
			generatedPattern = YEAR_PATTERN + getSeparator() + DAY_PATTERN + getSeparator() + MONTH_PATTERN;
			break;

		case YEAR_MONTH_DAY:
			generatedPattern = YEAR_PATTERN + getSeparator() + MONTH_PATTERN + getSeparator() + DAY_PATTERN;
			break;

		// Each of the six constants has its own case, so the empty pattern is returned only for a
		// constant that has no case here.
		default:
			break;
		}

		return generatedPattern;
	}

}
