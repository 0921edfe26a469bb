package com.quaravo.aqsw.framework.common.validation.constraints;

import com.quaravo.aqsw.framework.common.validation.constraints.impl.NIFValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The text is a valid Spanish NIF, DNI or NIE (control letter or digit checked). Null and empty pass.
 */
@Documented
@Constraint(validatedBy = NIFValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NIF {

    String message() default "is not a valid NIF, DNI or NIE";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
