package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.StringITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.StringITXFilter;

/**
 * @see DefaultITXFormatter
 * @see StringITXFilter
 * @see StringITXConverter
 */
public class StringITXFormatter extends DefaultITXFormatter<String, StringITXConverter, StringITXFilter> {

	public StringITXFormatter() {
		// null symbols and -1 for maxCharacters are handed as they are to both converter and
		// filter.
		this(CharactersType.NONE, CaseType.NONE,null , -1);
	}

	public StringITXFormatter(
			CharactersType charactersType,
			CaseType caseType,
			String [] symbols,
			int maxCharacters) {
		this(charactersType, caseType, symbols, maxCharacters, null);
	}

	public StringITXFormatter(
			CharactersType charactersType,
			CaseType caseType,
			String [] symbols,
			int maxCharacters,
			String defaultValue
			) {
		// Converter and filter receive the same four settings and cannot be replaced later, so
		// they stay in agreement for the formatter's life.
		super(
				new StringITXConverter(charactersType, caseType, symbols, maxCharacters),
				defaultValue,
				new StringITXFilter(charactersType, caseType, symbols, maxCharacters));

	}

	public enum CharactersType {
		/**
		 * Alphanumerical characters
		 */
		ALNUM,
		/**
		 * Letter characters
		 */
		ALPHA,
		/**
		 * Digit characters
		 */
		DIGIT,
		/**
		 * This is the value the no-argument constructor uses.
		 */
		NONE
	}

	/**
	 * STRICT_ values drop letters in the wrong case, while TO_ values convert them. NONE is the
	 * no-argument constructor's choice.
	 */
	public enum CaseType {
		/**
		 * At the moment of typing or pasting the character, this accepted
		 * letter character must be upper case; otherwise, it is ignored.
		 */
		STRICT_UPPER,
		/**
		 * At the moment of typing or pasting the character, this accepted
		 * letter character must be lower case; otherwise, it is ignored.
		 */
		STRICT_LOWER,
		/**
		 * At the moment of typing or pasting the character, all accepted
		 * letter characters are set to lower case.
		 */
		TO_LOWER,
		/**
		 * At the moment of typing or pasting the character, all accepted
		 * letter characters are set to upper case.
		 */
		TO_UPPER,
		/**
		 * This accepted letter characters are written as they are typed or
		 * pasted.
		 */
		NONE
	}

}
