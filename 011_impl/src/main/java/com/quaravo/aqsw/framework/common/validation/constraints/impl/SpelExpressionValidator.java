package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.SpelExpression;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * {@link ConstraintValidator} implementation for the {@link SpelExpression}
 * constraint.
 */
public class SpelExpressionValidator implements ConstraintValidator<SpelExpression, Object> {
    
    private final SpelExpressionParser parser;
    private Expression expression;
    
    /**
     * Creates an instance with its own parser, as the validator factory does.
     */
    public SpelExpressionValidator() {
        this(new SpelExpressionParser());
    }

    /**
     * Creates an instance of the {@link SpelExpressionValidator} class.
     * 
     * @param spelExpressionParser
     *            SpEL expression parser. It must not be {@code null}.
     */
    public SpelExpressionValidator(final SpelExpressionParser spelExpressionParser) {
        if (spelExpressionParser == null) {
            throw new NullPointerException("'spelExpressionParser' should not be 'null'");
        }
        
        this.parser = spelExpressionParser;
    }
    
    @Override
    public void initialize(final SpelExpression annotation) {
        final String rawExpression = annotation.value();
        if (rawExpression == null) {
            throw new IllegalArgumentException("The expression specified in @"
                    + SpelExpression.class.getSimpleName()
                    + " must not be null.");
        } else {
            // Parsed once per constraint and reused for every validated object. A syntax error
            // fails here rather than during validation.
            this.expression = this.parser.parseExpression(rawExpression);
        }
    }
    
    @Override
    public boolean isValid(final Object obj,
                           final ConstraintValidatorContext constraintValidatorContext) {
        
        // Null objects pass, so presence is left to other constraints.
        if (obj == null) {
            return true;
        }
        
        // The validated object is the root of the expression, so its properties are referenced
        // directly by name.
        return Boolean.TRUE.equals(this.expression.getValue(obj, Boolean.class));
    }
}
