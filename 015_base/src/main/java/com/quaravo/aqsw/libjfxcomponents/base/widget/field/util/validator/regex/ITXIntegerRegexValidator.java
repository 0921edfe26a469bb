/*
 * Checks integer text with one of two precompiled patterns. The no-argument and boolean
 * constructors pick a localized message; the three-argument one takes any message and picks only
 * the pattern.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.regex;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.util.regex.Pattern;

public class ITXIntegerRegexValidator extends ITXRegexValidator{
	
	/**
	 * Accepts either an empty string or an optional plus sign followed by one to ten digits, so
	 * "+42" and "" pass while "-42" does not.
	 */
	private static final Pattern positiveIntegerPattern = Pattern.compile("([+]?[0-9]{1,10}){0,1}");
	
	/**
	 * Same as the positive pattern but the sign may also be minus, so "-42" passes.
	 */
	private static final Pattern integerPattern = Pattern.compile("([+-]?[0-9]{1,10}){0,1}");
	
	/**
	 * Both messages are looked up once, when the class loads, so they use the resource bundle in
	 * effect at that moment.
	 */
	private static final String integerMessage = ResourceBundleUtils.getI18nText("validator.onlyintegernumbers");
	
	private static final String positiveIntegerMessage = ResourceBundleUtils.getI18nText("validator.onlypositiveintegernumbers");

	public ITXIntegerRegexValidator(){
		this(false);
	}

	public ITXIntegerRegexValidator(boolean positiveInteger){
		this(positiveInteger ? positiveIntegerMessage : integerMessage, positiveInteger);
	}
	
	public ITXIntegerRegexValidator(String message, boolean positiveInteger){
		super(message, positiveInteger ? positiveIntegerPattern : integerPattern);
		
	}
	
}
