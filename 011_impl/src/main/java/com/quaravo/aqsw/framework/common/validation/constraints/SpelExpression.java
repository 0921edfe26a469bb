package com.quaravo.aqsw.framework.common.validation.constraints;

import com.quaravo.aqsw.framework.common.validation.constraints.impl.SpelExpressionValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The SpEL expression, evaluated with the object as its root, is true. Null objects pass.
 */
@Documented
@Constraint(validatedBy = SpelExpressionValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SpelExpression {

    String message() default "does not meet its expression";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * @return SpEL expression, evaluated on the object, that must be true
     */
    String value();
}
