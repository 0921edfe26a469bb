/*
 * Checks typing into a date field whose part order, separator and allowed separators come from a
 * DatePickerSpeedDial, and inserts the separator automatically once a part is complete. apply
 * rejects over-long text and adjacent separators. It then builds a full date string from the
 * partial input by padding each typed part and giving missing parts default values. The edit is
 * rejected if the inherited DateTimeFormatter throws while parsing that string. apply stores the
 * text in date and may update separator before calling the helpers, so the helpers read state that
 * only that call sets.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerSpeedDial;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.SpeedDialDateITXFormatter;

import java.text.ParsePosition;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;
import java.util.regex.Pattern;

import javafx.scene.control.TextFormatter;

public class SpeedDialDateITXFilter extends DateITXFilter {

	/**
	 * The date 0001-01-01 rendered with the format. The deprecated generators append its tail to
	 * partial input: for a dd/MM/yyyy format it is "01/01/0001", and "25/01" becomes "25/01/0001".
	 */
	private final String fakeDate;
	private final DatePickerSpeedDial speedDial;
	private static final String DEFAULT_SEPARATOR = "/";
	/**
	 * Starts as "/" and is replaced in apply by the speed dial's separator whenever that one is
	 * non-empty. It is then used to normalise input and as the auto-inserted separator.
	 */
	private String separator = DEFAULT_SEPARATOR;
	/**
	 * Text of the edit being checked, set in apply. The deprecated helpers change it in place.
	 */
	private String date = "";

	/**
	 * Crea un tipo de Filtro para las fechas, parametrizado con un DatePickerSpeedDial 
	 * 
	 * @param speedDial DatePickerSpeedDial para parametrizar el filtro y el formateador
	 */
	public SpeedDialDateITXFilter(DatePickerSpeedDial speedDial) {

		this(SpeedDialDateITXFormatter.getDateTimeFormatter(speedDial), speedDial);
	}

	/**
	 * Crea un tipo de Filtro para las fechas, parametrizado con un DateTimeFormatter y un DatePickerSpeedDial
	 * 
	 * @param format DateTimeFormatter utilizado para obtener la fecha local
	 * @param speedDial DatePickerSpeedDial para parametrizar el filtro 
	 */
	public SpeedDialDateITXFilter(DateTimeFormatter format, DatePickerSpeedDial speedDial) {

		super(format);
		
		this.fakeDate = LocalDate.of(1, 1, 1).format(getFormat());
		this.speedDial = speedDial;
	}

	@Override
	public TextFormatter.Change apply(TextFormatter.Change change) {

		String allText = change.getControlNewText();
		if ((allText == null) || (allText.isEmpty())) {

			return change;
		}

		if (allText.length() > patternLength) {
			
			return null;
		}

		// Deletions and replacements, including typing over a selection, are accepted without
		// checks and also skip separator completion.
		if (change.isDeleted() || change.isReplaced()) {
			
			return change;
		}
		
		if (speedDial.getSeparator() != null && !speedDial.getSeparator().isEmpty()) {
			
			this.separator = speedDial.getSeparator();
		}

		this.date = allText;
		
		if (hasGluedSeparator()) {
			
			return null;
		}

        String dateToParse = "";
        
		// Only three generators do real work, because they pad by position alone (two-digit parts
		// and a four-digit year). Month-first and day-first orders with the same layout therefore
		// share one.
		switch (speedDial.getDateOrder()) {
			case MONTH_DAY_YEAR:
				dateToParse = generateValidDateForMonthDayYear();
				break;
			case DAY_MONTH_YEAR:
				dateToParse = generateValidDateForDayMonthYear();
				break;
			case MONTH_YEAR_DAY:
				dateToParse = generateValidDateForMonthYearDay();
				break;
			case DAY_YEAR_MONTH:
				dateToParse = generateValidDateForDayYearMonth();
				break;
			case YEAR_MONTH_DAY:
				dateToParse = generateValidDateForYearMonthDay();
				break;
			case YEAR_DAY_MONTH:
				dateToParse = generateValidDateForYearDayMonth();
				break;
			default:
		}

		// Only whether parsing throws matters; the parsed result is discarded.
		ParsePosition parsePosition = new ParsePosition(0);
		try {
			
			getFormat().parse(dateToParse, parsePosition);
		} 
		catch (Exception e) {
			
			return null;
		}
		
		return completeSeparator(change);
	}

	/**
	 * Appends the separator to the inserted text when the first part reaches its full width (two
	 * characters, or four for a year-first order), and again when the second part does. For a
	 * day-first order, typing "1" then "2" yields "12/", and later "12/05" yields "12/05/". Both
	 * checks read getControlNewText, so the second one sees a separator added by the first.
	 */
	protected TextFormatter.Change completeSeparator(TextFormatter.Change change) {

		switch (speedDial.getDateOrder()) {
			case MONTH_DAY_YEAR:
			case DAY_MONTH_YEAR:
				if (insertFirstSeparatorDayMonth(change)) {
					
					addSeparator(change);
				}
				
				if (insertSecondSeparatorDayMonth(change)) {
					
					addSeparator(change);
				}
				break;
				
			case MONTH_YEAR_DAY:
			case DAY_YEAR_MONTH:
				if (insertFirstSeparatorDayMonth(change)) {
					
					addSeparator(change);
				}
				
				if (insertSecondSeparatorYear(change)) {
					
					addSeparator(change);
				}
				break;
			case YEAR_MONTH_DAY:
			case YEAR_DAY_MONTH:
				if (insertFirstSeparatorYear(change)) {
					
					addSeparator(change);
				}
				
				if (insertSecondSeparatorDayMonth(change)) {
					
					addSeparator(change);
				}
				break;
		}
		return change;
	}

	/**
	 * Walks each separator position of the normalised text and returns true as soon as the next
	 * separator sits at the very next index. So "12//" is rejected, and so is "12/-" when "-" is
	 * allowed.
	 */
	protected boolean hasGluedSeparator() {

		String dateToParse = getDateToParse();
		int index = getFirstSeparator(dateToParse, 0);
		for (; index >= 0; index = getFirstSeparator(dateToParse, index + 1)) {

			if (getFirstSeparator(dateToParse, index + 1) == index + 1) {

				return true;
			}
		}
		return false;
	}

	protected boolean insertFirstSeparatorDayMonth(TextFormatter.Change change) {

		String newText = change.getControlNewText();
		// True only for an insertion that leaves exactly two characters and no separator, whether
		// typed one by one or pasted as "12".
		if ((change.isAdded()) && (newText.length() == 2) && (getFirstSeparator(newText, 0) == -1)) {

			return true;
		}

		return false;
	}

	protected boolean insertSecondSeparatorDayMonth(TextFormatter.Change change) {

		if (change.isAdded()) {

			String newText = change.getControlNewText();
			int firstSeparator = getFirstSeparator(newText, 0);

			// firstSeparator > 0 skips text that begins with a separator. The remainder after it
			// must be exactly two characters with no further separator.
			if (firstSeparator > 0) {

				String newSubText = newText.substring(firstSeparator + 1);
				if ((newSubText.length() == 2) && (getFirstSeparator(newSubText, 0) == -1)) {

					return true;
				}
			}
		}
		return false;
	}

	protected boolean insertFirstSeparatorYear(TextFormatter.Change change) {

		String newText = change.getControlNewText();
		if ((change.isAdded()) && (newText.length() == 4) && (getFirstSeparator(newText, 0) == -1)) {

			return true;
		}

		return false;
	}

	/**
	 * Same test as insertSecondSeparatorDayMonth, but the second part must reach four characters,
	 * so "12/2024" becomes "12/2024/".
	 */
	protected boolean insertSecondSeparatorYear(TextFormatter.Change change) {

		if (change.isAdded()) {

			String newText = change.getControlNewText();
			int firstSeparator = getFirstSeparator(newText, 0);

			if (firstSeparator > 0) {

				String newSubText = newText.substring(firstSeparator + 1);
				if ((newSubText.length() == 4) && (getFirstSeparator(newSubText, 0) == -1)) {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves anchor and caret one character to the right so the caret stays after the appended
	 * separator.
	 */
	protected TextFormatter.Change addSeparator(TextFormatter.Change change) {

		String text = change.getText();
		change.setText(text + separator);
		change.setAnchor(change.getAnchor() + 1);
		change.setCaretPosition(change.getCaretPosition() + 1);
		return change;
	}

	protected String generateValidDateForMonthDayYear() {

		return generateValidDateForDayMonthYear();
	}

	/**
	 * Returns a copy of date with every allowed separator replaced by the current one, and leaves
	 * date unchanged. For example, "12-05" becomes "12/05" when "-" is allowed and the separator
	 * is "/".
	 */
	protected String getDateToParse() {

		String dateToParse = date;
		for (int i = 0; i < getAllowedSeparators().length; i++) {

			if (dateToParse.contains(getAllowedSeparators()[i])) {

				dateToParse = dateToParse.replace(getAllowedSeparators()[i], separator);
			}
		}
		return dateToParse;
	}

	protected String generateValidDateForDayMonthYear() {

		String dateToProcess = getDateToParse();
		// Pattern.quote stops a separator such as "." from being read as a regex. split drops
		// trailing empty parts, so "12/" gives one part, month and year take their defaults, and
		// the result is "12/01/2017".
		String[] parts = dateToProcess.split(Pattern.quote(separator));

		String day = "01";
		String month = "01";
		String year = "2017";

		if (parts.length > 0) {

			day = parseDayMonth(parts[0]);
		}

		if (parts.length > 1) {

			month = parseDayMonth(parts[1]);
		}

		if (parts.length > 2) {

			year = parseYear(parts[2]);
		}

		StringBuilder buffer = new StringBuilder(day);
		buffer.append(separator).append(month);
		buffer.append(separator).append(year);
		return buffer.toString();
	}

	/**
	 * Pads a partial two-digit part so it can parse: "" and "0" become "01", and "5" becomes "05".
	 * Longer values are returned unchanged for the formatter to judge.
	 */
	protected String parseDayMonth(String dayOrMonth) {

		if (dayOrMonth.length() == 0) {

			return "01";
		}
		else if (dayOrMonth.length() == 1) {
			
			if ("0".equals(dayOrMonth)) {
				
				dayOrMonth = dayOrMonth + "1";
			} 
			else {
				
				dayOrMonth = "0" + dayOrMonth;
			}
		}
		return dayOrMonth;
	}

	/**
	 * An empty year becomes "2017". Any other is left-padded with zeros to four characters, so "2"
	 * gives "0002" and "202" gives "0202"; longer values are unchanged.
	 */
	protected String parseYear(String year) {

		if (year.length() == 0) {

			return "2017";
		}

		StringBuilder bYear = new StringBuilder();
		for (int i = year.length(); i < 4; i++) {

			bYear.append("0");
		}
		
		bYear.append(year);
        year = bYear.toString();
		return year;
	}

	/**
	 * apply does not call this. It pads single-digit parts of date in place, returns null when
	 * date is longer than patternLength, and otherwise appends the tail of fakeDate.
	 */
	@Deprecated
	protected String generateValidDateForDayMonthYear_() {

		if ((isDateLengthEquals(1)) || (getPositionSeparatorFrom(0) == 1)) {

			validDateGeneratorByIndex(0);
		}

		if ((isDateLengthEquals(4)) || (getPositionSeparatorFrom(3) == 4)) {

			validDateGeneratorByIndex(3);
		}

		if (isDateIndexOutOfBounds()) {

			return null;
		}

		return generateFakeDateToParse();
	}

	protected String generateValidDateForMonthYearDay() {

		return generateValidDateForDayYearMonth();
	}

	protected String generateValidDateForDayYearMonth() {

		String dateToProcess = getDateToParse();
		String[] parts = dateToProcess.split(Pattern.quote(separator));

		String day = "01";
		String month = "01";
		String year = "2017";

		if (parts.length > 0) {

			day = parseDayMonth(parts[0]);
		}

		if (parts.length > 1) {

			year = parseYear(parts[1]);
		}

		if (parts.length > 2) {

			month = parseDayMonth(parts[2]);
		}

		StringBuilder buffer = new StringBuilder(day);
		buffer.append(separator).append(year);
		buffer.append(separator).append(month);
		return buffer.toString();
	}

	@Deprecated
	protected String generateValidDateForDayYearMonth_() {

		if ((isDateLengthEquals(1)) || (getPositionSeparatorFrom(0) == 1)) {

			validDateGeneratorByIndex(0);
		}

		if (isDateLengthEquals(9)) {

			validDateGeneratorByIndex(8);
		}

		if (isDateIndexOutOfBounds()) {

			return null;
		}

		return generateFakeDateToParse();
	}

	protected String generateValidDateForYearMonthDay() {

		return generateValidDateForYearDayMonth();
	}

	/**
	 * apply does not call this. For input under six characters that contains a separator, it also
	 * puts the current year and a separator in front of date before padding.
	 */
	@Deprecated
	protected String generateValidDateForYearDayMonth_() {

		if (getDateLength() >= 6) {

			if ((isDateLengthEquals(6)) || (getPositionSeparatorFrom(5) == 6)) {

				validDateGeneratorByIndex(5);
			}

			if (isDateLengthEquals(9)) {

				validDateGeneratorByIndex(8);
			}
		}
		else if ((getPositionSeparatorFrom(0) != -1)
				&& ((getDateLength() < 5) || (!isSeparatorTheLastDateCharacter()))) {

			if (getPositionSeparatorFrom(0) == 1) {

				validDateGeneratorByIndex(0);
			}

			if (isDateLengthEquals(4)) {

				validDateGeneratorByIndex(3);
			}

			addDateStringByIndex(0, LocalDate.now().getYear() + separator);
		}

		if (isDateIndexOutOfBounds()) {

			return null;
		}

		return generateFakeDateToParse();
	}

	protected String generateValidDateForYearDayMonth() {
		
		String dateToProcess = getDateToParse();
        String[] parts = dateToProcess.split(Pattern.quote(separator));

        String day = "01";
        String month = "01";
        String year = "2017";

        if (parts.length > 0) {

            year = parseYear(parts[0]);
        }

        if (parts.length > 1) {

            day = parseDayMonth(parts[1]);
        }

        if (parts.length > 2) {

            month = parseDayMonth(parts[2]);
        }

        StringBuilder buffer = new StringBuilder(year);
        buffer.append(separator).append(day);
        buffer.append(separator).append(month);
		return buffer.toString();
	}

	/**
	 * Turns the single digit at index into two digits: a "0" first becomes "1", then a "0" is
	 * inserted before it. So "5/" becomes "05/" and "0" becomes "01".
	 */
	protected void validDateGeneratorByIndex(int index) {

		if ("0".equals(getDateCharacterByIndex(index))) {

			replaceDateCharacterByIndex(index, "1");
		}

		addDateStringByIndex(index, "0");
	}

	protected int getDateLength() {

		return date.length();
	}

	protected boolean isDateLengthEquals(int value) {

		return getDateLength() == value;
	}

	/**
	 * When the current separator is found at index 0, tries each allowed separator in turn. It
	 * stops at the first lookup that gives anything other than 0, including -1. Any other first
	 * result is returned as it is.
	 */
	protected int getPositionSeparatorFrom(int fromIndex) {

		int indexOfSeparator = date.indexOf(separator, fromIndex);
		if (indexOfSeparator == 0) {

			for (int i = 0; ((indexOfSeparator == 0) && (i < getAllowedSeparators().length)); i++) {

				indexOfSeparator = date.indexOf(getAllowedSeparators()[i], fromIndex);
			}
		}
		return indexOfSeparator;
	}

	protected String getDateCharacterByIndex(int index) {

		return date.substring(index, index + 1);
	}

	protected void replaceDateCharacterByIndex(int index, String character) {

		date = date.substring(0, index) + character + date.substring(index + 1);
	}

	protected void addDateStringByIndex(int index, String character) {

		date = date.substring(0, index) + character + date.substring(index);
	}

	protected boolean isDateIndexOutOfBounds() {

		return (getDateLength() > patternLength);
	}

	protected String generateFakeDateToParse() {

		return date + this.fakeDate.substring(date.length());
	}

	protected boolean isSeparatorTheLastDateCharacter() {

		boolean separatorLastCharacter = separator.equals(getDateCharacterByIndex(getDateLength() - 1));
		if (!separatorLastCharacter) {

			for (int i = 0; ((!separatorLastCharacter) && (i < getAllowedSeparators().length)); i++) {

				separatorLastCharacter = getAllowedSeparators()[i].equals(getDateCharacterByIndex(getDateLength() - 1));
			}
		}
		return separatorLastCharacter;
	}

	protected String[] getAllowedSeparators() {

		return speedDial.getAllowedSeparators();
	}

	/**
	 * Returns the smallest index, at or after index, where any allowed separator occurs, counted
	 * in the whole string, or -1 if there is none. For "2024-05/" with "/" and "-" allowed it
	 * gives 4. An index equal to the length gives -1.
	 */
	protected int getFirstSeparator(String string, int index) {

		List<String> allowSeparatorsList = Arrays.asList(getAllowedSeparators());
		String substring = string.substring(index);
		OptionalInt firstSeparatorResult = allowSeparatorsList.stream().mapToInt(substring::indexOf)
				.filter(separatorIndex -> separatorIndex >= 0).reduce(Integer::min);
		int firstSeparatorIndex = -1;
		if (firstSeparatorResult.isPresent()) {

			firstSeparatorIndex = firstSeparatorResult.getAsInt() + index;
		}
		return firstSeparatorIndex;
	}
}
