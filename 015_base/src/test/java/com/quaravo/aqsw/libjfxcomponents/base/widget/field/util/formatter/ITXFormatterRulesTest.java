/*
 * Tests field input rules: an integer converter that parses grouped text and handles negatives, a
 * speed-dial date converter that completes partial dates, and text formatters that refuse edits
 * their type cannot hold. The two converters are called directly through fromString. The
 * formatters are exercised on real TextFields through replaceText inside runFx, so each edit
 * passes the filter just as typing would.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerSpeedDial;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.SpeedDialDateOrder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CaseType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CharactersType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.SpeedDialDateITXConverter;

import javafx.scene.control.TextField;

class ITXFormatterRulesTest {

	/**
	 * Locale.ROOT symbols fix ',' as the grouping separator whatever the machine locale, so
	 * "1,234" always parses as 1234.
	 */
	private static DecimalFormat format(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
	}

	@Test
	void integerConverterReadsGroupedNumbersAndTurnsNegativesWhenOnlyPositive() {
		IntegerITXConverter integer = new IntegerITXConverter(format("#,##0"));
		assertEquals(Integer.valueOf(1234), integer.fromString("1,234"));
		// With only-positive on, "-7" is expected to come back as 7 rather than null, so the sign
		// is dropped instead of the input being refused.
		integer.setOnlyPositive(true);
		assertEquals(Integer.valueOf(7), integer.fromString("-7"));
		// Text that does not parse and empty text are both expected to give null, not an
		// exception.
		assertNull(integer.fromString("x1"));
		assertNull(integer.fromString(""));
	}

	@Test
	void speedDialDatesAreCompletedFromTodayAndTwoDigitYears() {
		// The year is read when the test runs because dates typed without a year are expected to
		// take the current one.
		int year = LocalDate.now().getYear();
		SpeedDialDateITXConverter dayFirst = new SpeedDialDateITXConverter(new DatePickerSpeedDial(SpeedDialDateOrder.DAY_MONTH_YEAR));
		// In day-month-year order "5/3/24" is day 5 of month 3, and the two-digit year 24 is
		// expected to become 2024.
		assertEquals(LocalDate.of(2024, 3, 5), dayFirst.fromString("5/3/24"));
		assertEquals(LocalDate.of(year, 12, 25), dayFirst.fromString("25-12"));
		// Day 32 and the non-numeric year "2x" must both give null.
		assertNull(dayFirst.fromString("32/3"));
		assertNull(dayFirst.fromString("5/3/2x"));
		assertNull(new SpeedDialDateITXConverter(new DatePickerSpeedDial(SpeedDialDateOrder.DAY_YEAR_MONTH)).fromString("5"));
		// With the year missing, "3/5" is read as month 3 then day 5, keeping the year-month-day
		// order of the remaining fields.
		SpeedDialDateITXConverter yearFirst = new SpeedDialDateITXConverter(
				new DatePickerSpeedDial("-", SpeedDialDateOrder.YEAR_MONTH_DAY));
		assertEquals(LocalDate.of(year, 3, 5), yearFirst.fromString("3/5"));
	}

	@Test
	void filtersRejectWhatTheirTypeCannotHold() throws Exception {
		runFx(() -> {
			TextField integer = new TextField();
			// Pattern "0" has no grouping, so the field accepts only plain digits and a sign.
			integer.setTextFormatter(new IntegerITXFormatter(format("0")));
			integer.replaceText(0, 0, "214748364");
			// Appending 8 would give 2147483648, one more than Integer.MAX_VALUE, so the edit is
			// expected to be refused.
			integer.replaceText(9, 9, "8");
			integer.replaceText(0, 0, "-");
			// A second minus sign is refused, which leaves "-214748364".
			integer.replaceText(1, 1, "-");
			assertEquals("-214748364", integer.getText());
			TextField code = new TextField();
			// The code field allows letters and digits in strict upper case, plus "-", with at
			// most 6 characters.
			code.setTextFormatter(new StringITXFormatter(CharactersType.ALNUM, CaseType.STRICT_UPPER, new String[] { "-" }, 6));
			code.replaceText(0, 0, "AB-1");
			// Lower-case "c" is refused, not upper-cased. "_" is neither alphanumeric nor an
			// allowed extra, and "C23" would make 7 characters, so each whole edit is dropped.
			code.replaceText(4, 4, "c");
			code.replaceText(4, 4, "_");
			code.replaceText(4, 4, "C23");
			assertEquals("AB-1", code.getText());
			// "C2" brings the text to exactly the 6-character limit, so it is accepted.
			code.replaceText(4, 4, "C2");
			assertEquals("AB-1C2", code.getText());
		});
	}
}
