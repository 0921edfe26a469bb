/*
 * Accepts a phone number when the whole string matches one of four patterns: 9 plus eight digits,
 * 6x or 71–79 plus seven digits, 10xx or 5/8/90 prefixes plus six digits, or +350 numbers. Null
 * and empty values pass.
 */
package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.Telefono;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class TelefonoValidator extends AbstractValidator implements ConstraintValidator<Telefono, String> {
    
    private static final Pattern TLF_FIJO = Pattern.compile("^(\\+34)?9\\d{8}$");
    private static final Pattern TLF_MOVIL = Pattern.compile("^(\\+34)?(6\\d|7[1-9])\\d{7}$");
    private static final Pattern TLF_FIJO_ESPECIAL = Pattern.compile("^(10\\d{2})|(\\+34)?([58]\\d{2}|90\\d)\\d{6}$");
    private static final Pattern TLF_GIBRALTAR = Pattern.compile("^\\+350(\\d{3})?\\d{5}$");
    
    /**
     * Taken from the annotation. When true, the value must match exactly as written, with no
     * separators removed.
     */
    private boolean strict;
    
    @Override
    public void initialize(final Telefono telefono) {
        this.strict = telefono.strict();
    }
    
    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext cxt) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        // Non-strict mode keeps digits, letters and '+', so "+34 612-345-678" becomes
        // "+34612345678" and matches the mobile pattern. A stray letter still fails.
        final String normalizedValue = strict ? value : normalize(value, '+');
        return TLF_FIJO.matcher(normalizedValue).matches()
                || TLF_MOVIL.matcher(normalizedValue).matches()
                || TLF_FIJO_ESPECIAL.matcher(normalizedValue).matches()
                || TLF_GIBRALTAR.matcher(normalizedValue).matches();
    }
    
}
