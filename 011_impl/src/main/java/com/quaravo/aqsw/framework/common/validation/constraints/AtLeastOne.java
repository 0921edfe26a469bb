package com.quaravo.aqsw.framework.common.validation.constraints;

import com.quaravo.aqsw.framework.common.validation.constraints.impl.AtLeastOneValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * At least one of the named fields of the object is not null.
 */
@Documented
@Constraint(validatedBy = AtLeastOneValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AtLeastOne {

    String message() default "needs at least one of its fields set";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * @return names of the fields of which at least one must not be null
     */
    String[] value();
}
