/*
 * Validates each insertion into a date text field against a DateTimeFormatter. The typed prefix is
 * completed with the tail of a sample date formatted by the same formatter. The insertion is kept
 * only if that completed text parses to a LocalDate. patternLength, recomputed by setFormat, caps
 * how long the text may get.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateITXFormatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter.Change;

/**
 * El DateFilter es una clase que implementa UnaryOperator para proporcionar un
 * filtrado en los TextField a traves de un LocalDate.
 *
 */
public class DateITXFilter implements UnaryOperator<Change> {

	private DateTimeFormatter format;

	public DateITXFilter() {
		this(DateITXFormatter.getDefaultLocalDateFormat());
	}

	public DateITXFilter(String pattern) {
		this(DateITXFormatter.getDateTimeFormatter(pattern));
	}

	@Deprecated
	public DateITXFilter(String pattern, Locale locale) {
		this(DateTimeFormatter.ofPattern(pattern));
	}

	public DateITXFilter(DateTimeFormatter format) {
		setFormat(format);
	}

	public DateTimeFormatter getFormat() {
		return format;
	}

	public void setFormat(DateTimeFormatter format) {
		this.format = format;
		updatePatternLength();
	}
	@Deprecated
	public void setPattern(String pattern) {

	}
	
	@Deprecated
	public String getPattern() {
		return "";
	}

	/**
	 * Length of a formatted date in the current format, for example 10 for "dd/MM/yyyy"
	 * ("01/01/0001"); it is refreshed by setFormat.
	 */
	protected int patternLength = 0;

	/**
	 * Intercepta cualquier cambio que se haga en el TextField para validar el
	 * input.
	 */
	@Override
	public Change apply(Change change) {

		String allText = change.getControlNewText();

		if (allText == null || allText.isEmpty()) {
			return change;
		}

		// Deletions and replacements, including pastes over a selection, pass without any check.
		if (change.isDeleted() || change.isReplaced()) {
			return change;
		}

		if (allText.length() > patternLength) {
			return null;
		}

		String template = LocalDate.of(10, 1, 1).format(getFormat());

		String allTextWithTemplace;

		// With "dd/MM/yyyy", the text "3" becomes "3" + "1/01/0010" = "31/01/0010", which parses,
		// while "4" gives "41/01/0010" and is rejected.
		if (change.getControlNewText().length() < patternLength) {

			allTextWithTemplace = change.getControlNewText()
					+ template.substring(change.getControlNewText().length());

		} else {

			allTextWithTemplace = change.getControlNewText();
		}

		LocalDate ld;
		try {
			ld = getFormat().parse(allTextWithTemplace, LocalDate::from);
		} catch (Exception e) {
			return null;
		}

		if (ld == null) {
			return null;
		}

		return change;
	}

	protected void updatePatternLength() {
		patternLength = LocalDate.of(1, 1, 1).format(getFormat()).length();
	}
}
