package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import java.text.DecimalFormat;

import javafx.util.StringConverter;

/**
 * Default number converter. Adds new properties to define the 
 * {@link DecimalFormat} to use, and the positive constraint. 
 * The <em>pattern</em> property and methods from 
 * {@link StringConverter} are deprecated, avoiding to use them in number
 * converters without any defined format.
 * 
 * @param <C>		Class to convert
 */
public abstract class NumberITXConverter<C extends Number> extends StringConverter<C> {

	/**
	 * Stored as given, with no copy. DecimalFormat is mutable, so converters given the same
	 * instance share its settings. Subclasses read it on every call, so setFormat affects later
	 * conversions.
	 */
	private DecimalFormat format;
	/**
	 * Defaults to false. Of the converters here, only Integer, Long and Short apply it; Double and
	 * BigDecimal ignore it.
	 */
	private boolean onlyPositive = false;
	
	/**
	 * Create a new {@link StringConverter} with a decimal format pattern.
	 * 
	 * @param format		User-defined decimal format for this converter.
	 *                          This input may be for example the result of
	 * 					{@link NumberITXFormatter#getDecimalFormat(String)}.
	 */
	public NumberITXConverter(DecimalFormat format) {
		this.format = format;
	}
	
	/**
	 * Returns the custom decimal format used in the converter.
	 * @return		Custom decimal format used it the converter.
	 */
	public DecimalFormat getFormat(){
		return format;
	}
	
	/**
	 * Sets the custom decimal format used in the converter.
	 * @param format	Decimal format to be used it the converter.
	 */
	public void setFormat(DecimalFormat format){
		this.format = format;
	}
	
	/**
	 * Returns the positive constraint used in the converter.
	 * @return		Positive constraint used it the converter.
	 */
	public boolean isOnlyPositive(){
		return onlyPositive;
	}
	
	/**
	 * Sets the positive constraint used in the converter.
	 * @param value		Positive constraint used it the converter.
	 */
	public void setOnlyPositive(boolean value){
		this.onlyPositive = value;
	}	

	/**
	 * This method will not work. Use custom {@link DecimalFormat} instead to
	 * set the pattern using the method {@link #setFormat(DecimalFormat)}. 
	 * @param pattern
	 * @deprecated
	 */
	@Deprecated
	public void setPattern(String pattern){
		
	}
	
	/**
	 * This method always will return "". Use custom {@link DecimalFormat} 
	 * instead. 
	 * @deprecated
	 */	
	@Deprecated
	public String getPattern(){
		// The pattern is held only by the DecimalFormat, so this always returns an empty string.
		return "";
		
	}
}
