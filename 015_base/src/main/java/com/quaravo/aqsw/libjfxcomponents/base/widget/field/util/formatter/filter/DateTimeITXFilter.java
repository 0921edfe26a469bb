/*
 * Validates each insertion into a date-time text field against a DateTimeFormatter. Partial text
 * is padded with the tail of midnight on 1 January of year 10, formatted the same way. The
 * insertion is kept only if the padded text parses to a LocalDateTime. patternLength, recomputed
 * in setFormat, rejects text longer than a formatted value.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateTimeITXFormatter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter.Change;

/**
 * El DateTimeITXFilter es una clase que implementa UnaryOperator para proporcionar un
 * filtrado en los TextField a traves de un LocalDateTime.
 *
 */
public class DateTimeITXFilter implements UnaryOperator<Change> {

	private DateTimeFormatter format;

	public DateTimeITXFilter() {
		this(DateTimeITXFormatter.getDefaultLocalDateTimeFormat());
	}

	public DateTimeITXFilter(String pattern) {
		this(DateTimeITXFormatter.getDateTimeFormatter(pattern));
	}

	@Deprecated
	public DateTimeITXFilter(String pattern, Locale locale) {
		this(DateTimeFormatter.ofPattern(pattern));
	}

	public DateTimeITXFilter(DateTimeFormatter format) {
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
	 * Formatted length of 0001-01-01 00:00 in the current format, for example 16 for "dd/MM/yyyy
	 * HH:mm".
	 */
	protected int patternLength = 0;

	/**
	 * Interfaz UnaryOperator<Change> que nos permite, a traves del método apply,
	 * interceptar cualquier cambio que se haga en el TextField para validar el
	 * input.
	 */
	@Override
	public Change apply(Change change) {

		String allText = change.getControlNewText();

		if (allText == null || allText.isEmpty()) {
			return change;
		}

		// Deletions and replacements skip validation entirely, so only plain insertions are
		// checked.
		if (change.isDeleted() || change.isReplaced()) {
			return change;
		}

		if (allText.length() > patternLength) {
			return null;
		}

		String template = LocalDateTime.of(10, 1, 1, 0, 0).format(getFormat());

		String allTextWithTemplate;

		// With "dd/MM/yyyy HH:mm", the template is "01/01/0010 00:00". "12/05/2024 2" becomes
		// "12/05/2024 20:00" and parses, while "12/05/2024 3" becomes "12/05/2024 30:00" and is
		// rejected.
		if (change.getControlNewText().length() < patternLength) {

			allTextWithTemplate = change.getControlNewText()
					+ template.substring(change.getControlNewText().length());

		} else {

			allTextWithTemplate = change.getControlNewText();
		}

		LocalDateTime ldt;
		try {
			ldt = getFormat().parse(allTextWithTemplate, LocalDateTime::from);
		} catch (Exception e) {
			return null;
		}

		if (ldt == null) {
			return null;
		}

		return change;
	}

	protected void updatePatternLength() {
		patternLength = LocalDateTime.of(1, 1, 1, 0, 0).format(getFormat()).length();
	}
}
