/*
 * Wraps a message and a replaceable Pattern and builds a ControlsFX regex validator from them with
 * ERROR severity.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.regex;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.ITXBaseValidator;
import org.controlsfx.validation.Severity;
import org.controlsfx.validation.Validator;

import java.util.regex.Pattern;

public class ITXRegexValidator extends ITXBaseValidator<String>{

	private Pattern pattern;
	
	public ITXRegexValidator(String message, Pattern pattern){
		super(message);
		this.pattern = pattern;
	}
	
    public void setPattern(Pattern pattern) {
    	this.pattern = pattern;
    }

    public Pattern getPattern() {
    	return pattern;
    }
	
    @Override
	public Validator<String> getValidator(){
		return Validator.createRegexValidator(getMessage(), getPattern(), Severity.ERROR);
	}
	
}
