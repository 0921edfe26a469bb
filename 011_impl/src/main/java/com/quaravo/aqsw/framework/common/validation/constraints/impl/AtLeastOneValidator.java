/*
 * Passes an object when at least one of the field names listed in its AtLeastOne annotation holds
 * a non-null value, read by reflection. initialize must run before isValid, because isValid
 * streams the names it stores.
 */
package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.AtLeastOne;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Optional;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.util.ReflectionUtils;

public class AtLeastOneValidator extends AbstractValidator implements ConstraintValidator<AtLeastOne, Object> {
    
    /**
     * Set by initialize and null until then.
     */
    private String[] propertyNames;
    
    @Override
    public void initialize(final AtLeastOne constraintAnnotation) {
        this.propertyNames = constraintAnnotation.value();
    }
    
    @Override
    public boolean isValid(final Object target, final ConstraintValidatorContext context) {
        // A property counts only when its field holds a non-null value. With no property names the
        // result is false.
        return Arrays.stream(this.propertyNames) //
                .map(propertyName -> getValue(target, propertyName)) //
                .anyMatch(Optional::isPresent);
    }
    
    /**
     * findField searches the runtime class and its superclasses. A missing field, or any exception
     * while reading it, gives empty, so that name does not count. A null container also gives
     * empty, since its getClass throws inside the try.
     */
    private Optional<Object> getValue(final Object container, final String propertyName) {
        try {
            final Field field = ReflectionUtils.findField(container.getClass(), propertyName);
            if (field != null) {
                ReflectionUtils.makeAccessible(field);
                Object value = field.get(container);
                return Optional.ofNullable(value);
            }
            return Optional.empty();
        } catch (final Exception e) {
            return Optional.empty();
        }
    }
    
}
