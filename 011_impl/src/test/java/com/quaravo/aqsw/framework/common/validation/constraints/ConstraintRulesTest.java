/*
 * Runs the NIF, Iban, Ean13 and Telefono constraints through the default Bean Validation validator
 * against known good and bad values. Each value is checked against one property of the Form holder
 * with validateValue, so no Form instance is built and only that property's constraints apply.
 */
package com.quaravo.aqsw.framework.common.validation.constraints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

/**
 * The rules behind the Spanish identity, bank, product and phone constraints.
 */
class ConstraintRulesTest {

    /**
     * Built once for all tests, since Bean Validation validators are thread-safe.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * The fields exist only to carry the annotations; strictPhone puts the strict flag on the same
     * type as phone so the two modes can be compared.
     */
    static class Form {
        @NIF
        String nif;
        @Iban
        String iban;
        @Ean13
        String ean;
        @Telefono
        String phone;
        @Telefono(strict = true)
        String strictPhone;
    }

    private static boolean valid(final String property, final String value) {
        // An empty set of violations means the value is valid.
        return VALIDATOR.validateValue(Form.class, property, value).isEmpty();
    }

    @Test
    void nifDniAndNieControlLetters() {
        assertTrue(valid("nif", "12345678Z"));
        // The same number passes with a lowercase letter after a hyphen, so the check ignores the
        // hyphen and the case of the letter.
        assertTrue(valid("nif", "12345678-z"));
        assertFalse(valid("nif", "12345678A"));
        // X, Y and Z stand for 0, 1 and 2
        assertTrue(valid("nif", "X1234567L"));
        assertTrue(valid("nif", "Y1234567X"));
        assertTrue(valid("nif", "Z1234567R"));
        assertFalse(valid("nif", "X1234567X"));
        // A, B, E, H take a digit; K, Q, S a letter; the others either
        assertTrue(valid("nif", "A58818501"));
        assertFalse(valid("nif", "A5881850A"));
        assertTrue(valid("nif", "Q2826000H"));
        assertFalse(valid("nif", "Q28260008"));
        // P accepts either form: the same body passes with control E or 5 and fails with 6.
        assertTrue(valid("nif", "P0012345E"));
        assertTrue(valid("nif", "P00123455"));
        assertFalse(valid("nif", "P00123456"));
    }

    @Test
    void ibanCheckDigitsAndSpanishAccountControls() {
        // Spaces and a leading IBAN word are both accepted around the same account.
        assertTrue(valid("iban", "ES91 2100 0418 4502 0005 1332"));
        assertTrue(valid("iban", "IBAN ES9121000418450200051332"));
        // Changing only the check digits, from 91 to 92, makes the mod-97 check fail.
        assertFalse(valid("iban", "ES92 2100 0418 4502 0005 1332"));
        // right IBAN check digits over an account whose second control digit is wrong
        assertFalse(valid("iban", "ES29 2100 0418 4602 0005 1332"));
        // A truncated value fails even though it begins exactly like a valid one.
        assertFalse(valid("iban", "ES91 2100 0418 45"));
        // a letter in the bank code whose account controls still add up
        assertFalse(valid("iban", "ES91 A100 0418 5502 0005 1332"));
    }

    @Test
    void ean13Checksum() {
        // For 4006381333931, the first 12 digits weighted 1,3,1,3,... give 20 + 3 × 23 = 89, and
        // 10 − 9 gives the check digit 1. For 4006381333030 the sum is 80, which gives 0.
        assertTrue(valid("ean", "4006381333931"));
        // Spaces between the digit groups are accepted.
        assertTrue(valid("ean", "5 901234 123457"));
        assertTrue(valid("ean", "4006381333030"));
        assertFalse(valid("ean", "4006381333932"));
        assertFalse(valid("ean", "400638133393"));
    }

    @Test
    void phoneFormats() {
        // Landline, and mobile numbers written with +34 or hyphens, pass; 702345678 fails although
        // 712-345-678 passes, so not every number starting with 7 is accepted.
        assertTrue(valid("phone", "912345678"));
        assertTrue(valid("phone", "+34 612 345 678"));
        assertTrue(valid("phone", "712-345-678"));
        assertFalse(valid("phone", "702345678"));
        assertTrue(valid("phone", "900123456"));
        assertTrue(valid("phone", "1004"));
        // Numbers with +350 are Gibraltar ones and pass with or without spaces.
        assertTrue(valid("phone", "+35012345"));
        assertTrue(valid("phone", "+350 200 12345"));
        assertFalse(valid("phone", "12345678"));
        // With strict set, the spaced number fails while the unbroken +34 form passes, because
        // separators are no longer dropped.
        assertTrue(valid("strictPhone", "+34912345678"));
        assertFalse(valid("strictPhone", "91 234 56 78"));
    }
}
