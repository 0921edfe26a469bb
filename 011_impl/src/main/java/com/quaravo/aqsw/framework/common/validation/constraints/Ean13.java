/*
 * Declares a Bean Validation constraint, checked by Ean13Validator, that can be placed on fields,
 * getters, parameters and other annotations.
 */
package com.quaravo.aqsw.framework.common.validation.constraints;

import com.quaravo.aqsw.framework.common.validation.constraints.impl.Ean13Validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The text is a valid EAN-13 code (check digit included). Null and empty pass.
 */
@Documented
@Constraint(validatedBy = Ean13Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Ean13 {

    // message is the default violation text and can be replaced on each use; groups and payload
    // are the members that Bean Validation requires of every constraint.
    String message() default "is not a valid EAN-13 code";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
