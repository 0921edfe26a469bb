package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CaseType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CharactersType;

import javafx.util.StringConverter;

/**
 * This class takes care of the conversion of a {@link String} data with 
 * optional parameters about the uppercase or lowercase of the text.
 * 
 * <p>This converter can take and optional parameters to convert the text 
 * with a specific case, or to set another allowed characters, limit the 
 * maximum length of the text.</p>
 * 
 * @see NumberITXConverter
 */
public class StringITXConverter extends StringConverter<String> {

	/**
	 * Kept for callers; toString and fromString here use only caseType.
	 */
	private CharactersType charactersType;
	private CaseType caseType;
	private String symbols[];
	/**
	 * A negative value means no limit; the default constructor sets -1.
	 */
	private int maxLength;

	
	/**
	 * Creates a converter with no required type of character and no forced 
	 * case type.
	 * No custom symbols or character will be allowed and no maximum length 
	 * will be set.
	 */
	public StringITXConverter(){
		// NONE for both types leaves the text unchanged.
		this(CharactersType.NONE, CaseType.NONE, null, -1);
	}

	/**
	 * Creates a converter with an specific character type and a forced case 
	 * type.
	 * Optionally, the string can be limited to a maximum length and additional 
	 * symbols can be allowed in the text.
	 * 
	 * @param charactersType		Type of characters allowed in the converted 
	 * 								text
	 * @param caseType				Type of case required in the converted text
	 * @param symbols				Additional symbols allowed in the text
	 * @param maxLength				Maximum length of the text. Any value lower 
	 * 								than '0' sets the default 'unlimited'.
	 */
	public StringITXConverter(CharactersType charactersType, CaseType caseType, 
				String symbols[], int maxLength) {
		setCharactersType(charactersType);
		setCaseType(caseType);
		// The array is kept by reference, so later changes by the caller show through getSymbols.
		setSymbols(symbols);
		setMaxLength(maxLength);
	}
	
	/**
	 * Returns the type of character used to limit the values accepted in the 
	 * field.
	 * 
	 * @return 		Type of character accepted in the text
	 */
	public CharactersType getCharactersType() {
		return charactersType;
	}

	/**
	 * Sets the type of character used to limit the values accepted in the 
	 * field.
	 * 
	 * @param charactersType		Type of character accepted in the text
	 */
	public void setCharactersType(CharactersType charactersType) {
		this.charactersType = charactersType;
	}

	/**
	 * Returns the case type forced in the converted text.
	 * 
	 * @return		Case type forced in the converted text.
	 */
	public CaseType getCaseType() {
		return caseType;
	}

	/**
	 * Sets the case type forced in the converted text.
	 * 
	 * @param caseType		Case type forced in the converted text.
	 */
	public void setCaseType(CaseType caseType) {
		this.caseType = caseType;
	}

	/**
	 * Returns the others additional symbols that will be allowed in the text
	 * 
	 * @return		Additional symbols allowed in the text.
	 */
	public String[] getSymbols() {
		return symbols;
	}

	/**
	 * Sets the others additional symbols that will be allowed in the text
	 * 
	 * @param symbols		Additional symbols allowed in the text.
	 */
	public void setSymbols(String[] symbols) {
		this.symbols = symbols;
	}

	/**
	 * Gets the maximum length accepted in the text.
	 * 
	 * @return		Maximum length accepted in the text
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Sets the maximum length in the text. 
	 * If the value is set to -1 (default value), does not limit the length
	 * of the text.
	 * 
	 * @param maxLength		Maximum length in the text
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString(String commitedText) {
		// Null and empty text give "".
		String string = "";		
		if(commitedText != null && !commitedText.isEmpty()){		
			// caseType must not be null, since a switch on a null enum throws
			// NullPointerException.
			switch(caseType){
				// toLowerCase and toUpperCase use the default locale, so results can vary by
				// locale, for example Turkish dotted and dotless i.
				case TO_LOWER: string = commitedText.toLowerCase();
					break;
				case TO_UPPER: string = commitedText.toUpperCase();
					break;
				default: string = commitedText; 
					break;
			
			}
		}
		return string;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String fromString(String displayedText) {
		// Unlike the other converters, null or empty input gives "" instead of null, so the
		// returned value is never null.
		if (displayedText != null && !displayedText.isEmpty()) {
			String string = "";
			switch(caseType){
				case TO_LOWER: string = displayedText.toLowerCase();
					break;
				case TO_UPPER: string = displayedText.toUpperCase();
					break;
				default: string = displayedText;
					break;
			}
			return string;
		} else {
			return "";
		}
	}
	
	/**
	 * Only sets the case type. Use new 
	 * {@link #StringITXConverter(CharactersType, CaseType, String[], int)}
	 * @param caseType			Type of case used in the converted text.
	 */	
	@Deprecated
	public StringITXConverter(CaseType caseType){
		// Sets only the case type. charactersType and symbols stay null, and maxLength stays 0
		// instead of the unlimited -1.
		setCaseType(caseType);
	}
	
}
