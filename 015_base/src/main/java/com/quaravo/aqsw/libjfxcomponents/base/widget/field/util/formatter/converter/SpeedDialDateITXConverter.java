package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerSpeedDial;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.SpeedDialDateITXFormatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * This class takes care of the conversion of a {@link LocalDate} data type from
 * {@link String}.
 * 
 * <p>This converter manages the cases with missing days, months or year
 * or in general missing elements by taking the data from the system date.</p>
 * 
 * @see DateITXConverter
 */
public class SpeedDialDateITXConverter extends DateITXConverter {

	/**
	 * Read on every fromString for the separator, the allowed separators and the date order.
	 */
	private final DatePickerSpeedDial speedDial;
	private static final String DEFAULT_SEPARATOR = "/";
	/**
	 * Keeps the last non-empty separator taken from the speed dial. An empty one later does not
	 * reset it to "/".
	 */
	private String separator = DEFAULT_SEPARATOR;
	/**
	 * Working copy of the text being parsed. The generate helpers read and rewrite it, so they
	 * only make sense inside fromString, and one instance must not parse two strings at once.
	 */
	private String date = "";
	
	/**
	 * Creates a converter with the default format (defined in {@link 
	 * SpeedDialDateITXFormatter#getDateTimeFormatter(DatePickerSpeedDial)}) 
	 * for the given {@link DatePickerSpeedDial}.
	 * 
	 * @param speedDial				Speed dial for the date picker who has 
	 * 								associated this converter.
	 */
	public SpeedDialDateITXConverter(DatePickerSpeedDial speedDial) {
		this(SpeedDialDateITXFormatter.getDateTimeFormatter(speedDial), speedDial);
	}


	/**
	 * Creates a converter with a customized format for the given 
	 * {@link DatePickerSpeedDial}.
	 * 
	 * @param format			Formatter to user customized for the date picker
	 * 							SpeedDial.
	 * @param speedDial			Speed dial for the date picker
	 */
	public SpeedDialDateITXConverter(DateTimeFormatter format, DatePickerSpeedDial speedDial) {
		super(format);
		this.speedDial = speedDial;
	}
	
	/**
	 * Gets the date string and returns the date information in a 
	 * {@link LocalDate}.
	 * If the date is missing, the date of today will be used and if the pattern
	 * is invalid, null will be returned. 
	 * Take in account that the first and last elements will never 
	 * be modificated. 
	 * If the user has delimited using invalid separators, only the supported 
	 * ones will replaced and the remaining ones will be ignored.
	 */
	@Override
	public LocalDate fromString(String string) {
		
		if (string != null && !string.isEmpty()) {
			date = string;
	    	// If the SpeedDial has defined any separator..
	    	if(speedDial.getSeparator() != null && !speedDial.getSeparator().isEmpty()){
	    		separator = speedDial.getSeparator();
	    	}
	    	// Replace the supported delimited separators, ignoring the 
	    	// remaining ones..
	    	for (int i = 0; i < getAllowedSeparators().length; i++) {
				if (date.contains(getAllowedSeparators()[i])) {
					// Every allowed separator becomes the chosen one, so the helpers search for a
					// single character. With "/" chosen and "-" allowed, "1-2-24" becomes
					// "1/2/24".
					date = date.replace(getAllowedSeparators()[i], separator);
				}
			}
			// Each order pads and completes the text in place so it fits the formatter's
			// fixed-width pattern. An unlisted order leaves the text unchanged.
			switch (speedDial.getDateOrder()) {
			case MONTH_DAY_YEAR:
				generateValidDateForMonthDayYear();
				break;
			case DAY_MONTH_YEAR:
				generateValidDateForDayMonthYear();
				break;
			case MONTH_YEAR_DAY:
				generateValidDateForMonthYearDay();
				break;
			case DAY_YEAR_MONTH:
				generateValidDateForDayYearMonth();
				break;
			case YEAR_MONTH_DAY:
				generateValidDateForYearMonthDay();
				break;
			case YEAR_DAY_MONTH:
				generateValidDateForYearDayMonth();
				break;
			default:
				break;
			}

			try {
				// Strict parse of the completed text; anything still malformed gives null.
				return LocalDate.parse(date, getFormat());				
			} catch (DateTimeParseException dte) {
				return null;
			}

		} else {
			return null;
		}
	}
	
	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Month-Day-Year.
	 * This method uses the functionality from {@link #generateValidDateForDayMonthYear()}
	 * method, which has the same functionality.
	 */
	protected void generateValidDateForMonthDayYear() {
		generateValidDateForDayMonthYear();
	}

	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Day-Month-Year.
	 */
	protected void generateValidDateForDayMonthYear() {

		// If the first element has only one digit, add a zero before it
		if (getPositionSeparatorFrom(0) == 1) {
			// A separator at index 1 means a one-digit first element: "1/2/24" becomes "01/2/24".
			addDateStringByIndex(0, "0");
		}

		// If the second element has only one digit, add a zero before it
		if (isDateLengthEquals(4) || getPositionSeparatorFrom(3) == 4) {
			// Length 4 covers "01/2" with no year. Otherwise a separator at index 4 means a
			// one-digit middle element: "01/2/24" becomes "01/02/24".
			addDateStringByIndex(3, "0");
		}

		// Complete a missing or two-digit year
		if (date.length() >= 5) {			
			// Assumes the first five characters are now the two padded elements plus a separator,
			// such as "01/02".
			String dayMonth = date.substring(0, 5);
			String year = date.length() > 5 ? date.substring(6) : "";
			if(year.length() != 4){
				if(year.length() > 0){
					// Short years are counted from 2000: "24" gives 2024, "5" gives 2005. A
					// non-numeric year is kept as typed, so the strict parse in fromString
					// rejects it.
					try {
						year = Integer.toString(2000 + Integer.parseInt(year));
					} catch (NumberFormatException nfe) {
						// Kept as typed.
					}
				} else {
					// "01/02" and "01/02/" both get the current year.
					year = Integer.toString(LocalDate.now().getYear());
				}	
			}

			StringBuilder builder = new StringBuilder(dayMonth);
			builder.append(separator).append(year);
			date = builder.toString();
		}
	}

	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Month-Year-Day.
	 * This method uses the functionality from {@link #generateValidDateForDayYearMonth()}
	 * method, which has the same functionality.
	 */
	protected void generateValidDateForMonthYearDay() {
		generateValidDateForDayYearMonth();		
	}

	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Day-Year-Month.
	 */
	protected void generateValidDateForDayYearMonth() {
		// If the first element has only one digit, add a zero before it
		if (getPositionSeparatorFrom(0) == 1) {
			// A separator at index 1 means a one-digit first element: "1/5" becomes "01/5".
			addDateStringByIndex(0, "0");
		}
		
		// If the year is missing, insert the current year
		if (getDateLength() >= 3 && getDateLength() < 6) {
			// With no year, it goes after the first element: "01/5" becomes "01/YYYY/5".
			addDateStringByIndex(3, LocalDate.now().getYear() + separator);
		}
		
		
		// If the last element has only one digit, add a zero before it
		if (isDateLengthEquals(9)) {
			// Length 9 here means a one-digit last element after a four-digit year: "01/YYYY/5"
			// becomes "01/YYYY/05".
			addDateStringByIndex(8, "0");
		}		
	}

	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Year-Month-Day.
	 * This method uses the functionality from {@link #generateValidDateForYearDayMonth()}
	 * method, which has the same functionality.
	 */
	protected void generateValidDateForYearMonthDay() {
		generateValidDateForYearDayMonth();
	}

	/**
	 * Completes and fills the date information if it is invalid or missing
	 * for the ordered case Year-Day-Month.
	 * One-digit day and month are filled with a leading 0. If the date has 
	 * fewer than 6 characters, the current year will be added at the 
	 * beginning, with the set separator.
	 */
	protected void generateValidDateForYearDayMonth() {
		// If the year is missing, insert the current year
		if (getDateLength() < 6) {
			// With no year, it goes in front: "5/3" becomes "YYYY/5/3".
			addDateStringByIndex(0, LocalDate.now().getYear() + separator);
		}
		
		// If the second element has only one digit, add a zero before it
		if (getPositionSeparatorFrom(5) == 6) {
			// A separator at index 6 means a one-digit middle element: "YYYY/5/3" becomes
			// "YYYY/05/3".
			addDateStringByIndex(5, "0");
		}
		
		
		// If the last element has only one digit, add a zero before it
		if (isDateLengthEquals(9)) {
			// "YYYY/05/3" becomes "YYYY/05/03". A typed four-digit year goes through the same last
			// two steps.
			addDateStringByIndex(8, "0");
		}		
	}
	
	/**
	 * Gets the length of the date string.
	 * @return	Length of the date string.
	 */
	protected int getDateLength(){
		return date.length();
	}
	
	/**
	 * Returns the allowed separators used in the date
	 * @return		Allowed separators used in the date
	 */
	protected String[] getAllowedSeparators(){
		return speedDial.getAllowedSeparators();
	}
	
	/**
	 * Returns whether the date string has the specified length
	 * @param value			Value of length to check
	 * @return				Whether the current length of the date string is
	 * 						the given value.
	 */
	protected boolean isDateLengthEquals(int value){
		return getDateLength() == value;
	}
	
	/**
	 * Gets the position of the first occurrence of the separator, or of any
	 * allowed separator if the set one is not found.
	 * @param fromIndex		Index from which to start the search
	 * @return				Index of the separator found, or -1 if none
	 */
	protected int getPositionSeparatorFrom(int fromIndex){
		// Prefers the active separator. It then tries the allowed separators in array order and
		// returns the first one found, which is not always the nearest.
		int indexOfSeparator = date.indexOf(separator, fromIndex);
		if(indexOfSeparator < 0){		
			int i = 0;
			while(indexOfSeparator < 0 && i < getAllowedSeparators().length){
				indexOfSeparator = date.indexOf(getAllowedSeparators()[i], fromIndex);
				i++;
			}
		}
		System.out.println(indexOfSeparator);
		return indexOfSeparator;
	}
	
	/**
	 * Adds the given string element into the date before the character that
	 * corresponds to the given character.
	 * @param index			Index position where the insertion will be placed.
	 * @param character		String or character to be inserted
	 */
	protected void addDateStringByIndex(int index, String character){
		// Add the character
		date = date.substring(0, index) + character + date.substring(index);	
	}	

}
