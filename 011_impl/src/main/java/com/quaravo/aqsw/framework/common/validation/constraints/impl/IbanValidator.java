/*
 * Accepts an account number when, once separators are stripped and it is uppercased, it fits a
 * general IBAN shape with an optional "IBAN" prefix. Spanish numbers of the expected length must
 * also pass two national check digits over their last 20 digits and the mod-97 IBAN check. Numbers
 * from other countries are checked for shape only, and null or empty input passes.
 */
package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.Iban;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IbanValidator extends AbstractValidator implements ConstraintValidator<Iban, String> {
    
    private static final Pattern IBAN_PATTERN = Pattern.compile(
            "^(IBAN)?[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{4}[0-9]{7}([a-zA-Z0-9]?){0,16}$",
            Pattern.CASE_INSENSITIVE);
    
    private static final int[] factores = { 1, 2, 4, 8, 5, 10, 9, 7, 3, 6 };
    
    /**
     * Maps each uppercase letter to a two-digit number, used to turn the country code into digits
     * for the mod-97 check. The keys are uppercase only, which is why isValid uppercases first.
     */
    private static final Map<Character, String> tablaConversion;
    
    static {
        tablaConversion = new HashMap<>();
        tablaConversion.put('A', "10");
        tablaConversion.put('B', "11");
        tablaConversion.put('C', "12");
        tablaConversion.put('D', "13");
        tablaConversion.put('E', "14");
        tablaConversion.put('F', "15");
        tablaConversion.put('G', "16");
        tablaConversion.put('H', "17");
        tablaConversion.put('I', "18");
        tablaConversion.put('J', "19");
        tablaConversion.put('K', "20");
        tablaConversion.put('L', "21");
        tablaConversion.put('M', "22");
        tablaConversion.put('N', "23");
        tablaConversion.put('O', "24");
        tablaConversion.put('P', "25");
        tablaConversion.put('Q', "26");
        tablaConversion.put('R', "27");
        tablaConversion.put('S', "28");
        tablaConversion.put('T', "29");
        tablaConversion.put('U', "30");
        tablaConversion.put('V', "31");
        tablaConversion.put('W', "32");
        tablaConversion.put('X', "33");
        tablaConversion.put('Y', "34");
        tablaConversion.put('Z', "35");
    }
    
    @Override
    public void initialize(final Iban iban) {
    }
    
    @Override
    public boolean isValid(final String iban, final ConstraintValidatorContext cxt) {
        if (iban == null || iban.isEmpty()) {
            return true;
        }
        // Uppercasing is needed for the startsWith checks and table lookups below. Example: "es91
        // 2100-0418" becomes "ES9121000418".
        final String ibanNormalizado = normalize(iban).toUpperCase();
        return isValid(ibanNormalizado);
    }
    
    private boolean isValid(final String iban) {
        if (isValidFormat(iban)) {
            // Only an "ES" number of 24 characters or an "IBANES" one of 28 gets the national
            // checks. Anything else that fits the pattern is accepted.
            if (isValidSpanishIban(iban)) {
                // isValidCCC runs first. A letter among the last 20 characters gives
                // Character.digit -1 there rather than an exception, and isValidIban's regex still
                // rejects it.
                return isValidCCC(iban) && isValidIban(iban);
            }
            return true;
        }
        return false;
    }
    
    private boolean isValidSpanishIban(final String iban) {
        return isValidSpanishIbanLong(iban) || isValidSpanishIbanShort(iban);
    }
    
    private boolean isValidSpanishIbanShort(final String iban) {
        return iban.startsWith("ES") && iban.length() == 24;
    }
    
    private boolean isValidSpanishIbanLong(final String iban) {
        return iban.startsWith("IBANES") && iban.length() == 28;
    }
    
    private boolean isValidIban(String iban) {
        // Keeping only the last 24 characters lines the long form up with the short one: country
        // letters, two check digits, then 20 digits.
        iban = iban.substring(iban.length() - 24);
        
        final int codigo = Integer.parseInt(iban.substring(2, 4), 10);
        final String letras = iban.substring(0, 2);
        final String ccc = iban.substring(4);
        if (!ccc.matches("[0-9]{20}")) {
            return false;
        }
        
        // Moves the country letters behind the account digits as numbers, with "00" in place of
        // the check digits; for ES this appends "142800". The 26 digits exceed a long, so
        // BigInteger is used.
        final BigInteger numero = new BigInteger(ccc +
                tablaConversion.get(letras.charAt(0)) +
                tablaConversion.get(letras.charAt(1)) + "00");
        // A remainder of 1 gives 97 and a remainder of 96 gives 2.
        final int codigoCalculado = 98 - numero.mod(new BigInteger("97")).intValue();
        return codigo == codigoCalculado;
    }
    
    private boolean isValidCCC(final String iban) {
        if (iban.startsWith("IBANES") || iban.startsWith("ES")) {
            final String ccc = iban.substring(iban.length() - 20);
            return isValidPrimerDigito(ccc) && isValidSegundoDigito(ccc);
        }
        return true;
    }
    
    private boolean isValidSegundoDigito(final String ccc) {
        final String sufijo = ccc.substring(10);
        final int digitoCalculado = getDigitoCalculado(sufijo);
        final int digito = Character.digit(ccc.charAt(9), 10);
        return digito == digitoCalculado;
    }
    
    private boolean isValidPrimerDigito(final String ccc) {
        // The first check digit, at index 8, covers the first eight digits, padded with "00" to
        // ten so that they line up with all ten weights.
        final String prefijo = "00" + ccc.substring(0, 8);
        final int digitoCalculado = getDigitoCalculado(prefijo);
        final int digito = Character.digit(ccc.charAt(8), 10);
        return digito == digitoCalculado;
    }
    
    // Dígito de control de la CCC: suma ponderada módulo 11
    private int getDigitoCalculado(final String prefijo) {
        int sumaPrefijo = 0;
        int index = 0;
        for (final char c : prefijo.toCharArray()) {
            sumaPrefijo += Character.digit(c, 10) * factores[index++];
        }
        // Results of 11 and 10 fold to 0 and 1 so that the digit fits one place. For example, a
        // sum of 25 leaves 3 and gives 8, and a sum of 22 gives 0.
        final int modulo = 11 - (sumaPrefijo % 11);
        return modulo == 11 ? 0 : modulo == 10 ? 1 : modulo;
    }
    
    private boolean isValidFormat(final String ibanNormalizado) {
        return IBAN_PATTERN.matcher(ibanNormalizado).matches();
    }
    
}
