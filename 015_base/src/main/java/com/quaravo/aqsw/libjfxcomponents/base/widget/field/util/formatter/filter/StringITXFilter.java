/*
 * Checks edits to a JavaFX text field against an optional maximum length, a set of extra permitted
 * symbols, a case rule and a character class, returning null to reject an edit. The case rule
 * either rejects text in the wrong case or rewrites the inserted text into the wanted case. All
 * settings are plain mutable fields that apply reads on every call.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter;

import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

public class StringITXFilter implements UnaryOperator<TextFormatter.Change> {

	private StringITXFormatter.CharactersType charactersType;
	private StringITXFormatter.CaseType caseType;
	private String[] symbols;
	/**
	 * A negative value, -1 by default, turns off the length limit.
	 */
	private int maxLength;

	public StringITXFilter() {

		this(StringITXFormatter.CharactersType.NONE, StringITXFormatter.CaseType.NONE, null, -1);
	}

	public StringITXFilter(StringITXFormatter.CharactersType charactersType, StringITXFormatter.CaseType caseType, String[] symbols, int maxLength) {
		
		setCharactersType(charactersType);
		setCaseType(caseType);
		setSymbols(symbols);
		setMaxLength(maxLength);	
	}

	public StringITXFormatter.CharactersType getCharactersType() {

		return charactersType;
	}

	public void setCharactersType(StringITXFormatter.CharactersType charactersType) {

		this.charactersType = charactersType;
	}

	public StringITXFormatter.CaseType getCaseType() {

		return caseType;
	}
	
	public void setCaseType(StringITXFormatter.CaseType caseType) {

		this.caseType = caseType;
	}

	public String[] getSymbols() {
	
		return symbols;
	}

	public void setSymbols(String[] symbols) {
	
		this.symbols = symbols;
	}

	public int getMaxLength() {
	
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
	
		this.maxLength = maxLength;
	}

	@Override
	public TextFormatter.Change apply(TextFormatter.Change change) {

		if (change.getControlNewText().isEmpty()) {

			return change;
		}
		
		if ((maxLength >= 0) && (change.getControlNewText().length() > maxLength)) {
			
			return null;
		}
		
		String controlNewText = change.getControlNewText();
		// Symbols are removed from a copy of the new text, and what remains must be letters
		// (including accented Spanish vowels and ñ) or digits. The case and character checks below
		// also use this copy, so permitted symbols never fail ALPHA or DIGIT. When symbols is null
		// this check is skipped.
		if (symbols != null) {
			
			for (int i = 0; i < symbols.length; i++) {

				controlNewText = controlNewText.replace(symbols[i] , "");
			}
			
			if (!controlNewText.matches("^[a-zA-Záéíóú" + "ÁÉÍÓÚ" + "ñÑ0-9]*$")) {
				
				return null;
			}
		}
		
		switch (caseType) {
			case STRICT_UPPER:
				if (!controlNewText.toUpperCase().equals(controlNewText)) {

				    return null;
			    }				
				break;

			case STRICT_LOWER:
				if (!controlNewText.toLowerCase().equals(controlNewText)) {

				    return null;
			    }
				break;

			// Only the inserted part is rewritten: the converted new text from rangeStart to the
			// caret. Under TO_UPPER, typing "a" at position 3 gives rangeStart 3, caret 4 and text
			// "A".
			case TO_LOWER:
				change.setText(change.getControlNewText().toLowerCase().substring(change.getRangeStart(), change.getCaretPosition()));
				break;
			case TO_UPPER:
				change.setText(change.getControlNewText().toUpperCase().substring(change.getRangeStart(), change.getCaretPosition()));
				break;
		}
	    
		// A type that matches no case below, such as NONE, accepts the change; a class mismatch
		// rejects it.
		switch (charactersType) {

		case ALPHA:
			if (controlNewText.matches("^[A-Za-záéíóú" + "ÁÉÍÓÚ" + "ñÑ]*$")) {
		
				return change;
			}
			return null;
		case ALNUM:
			if (controlNewText.matches("^[a-zA-Záéíóú" + "ÁÉÍÓÚ" + "ñÑ0-9]*$")) {
				
				return change;
			}
			return null;
		case DIGIT:
			if (controlNewText.matches("^[0-9]*$")) {
				
				return change;
			}
			return null;
		default:
			return change;
		}
	}
}
