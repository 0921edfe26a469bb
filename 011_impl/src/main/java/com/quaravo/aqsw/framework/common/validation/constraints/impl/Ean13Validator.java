package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.Ean13;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class Ean13Validator extends AbstractValidator implements ConstraintValidator<Ean13, String> {
    
    /**
     * Thirteen digits, with at most one whitespace character after each of the first twelve.
     */
    private static final Pattern EAN13_PATTERN = Pattern.compile("^(\\d[\\s]?){12}\\d$");
    
    @Override
    public void initialize(final Ean13 anEan13) {
    }
    
    @Override
    public boolean isValid(final String numeroEAN13, final ConstraintValidatorContext cxt) {
        if (numeroEAN13 == null || numeroEAN13.isEmpty()) {
            return true;
        }
        // Null and empty pass here, so presence is left to other constraints. The format check
        // runs first, so the digit check always receives exactly 13 digits.
        return isValidFormat(numeroEAN13) && isValidControlDigit(normalize(numeroEAN13));
    }
    
    private boolean isValidFormat(final String numeroEAN13) {
        return EAN13_PATTERN.matcher(numeroEAN13).matches();
    }
    
    private boolean isValidControlDigit(final String ean13) {
        // Reversing puts the digit next to the check digit at index 0, so even indexes carry
        // weight 3. Example: 400638133393 sums to 89, so the check digit is 1.
        final String number = reverse(ean13.substring(0, 12));
        final int sumaImpares = getSumaImpares(number);
        final int sumaPares = getSumaPares(number);
        final int suma = (sumaImpares * 3) + sumaPares; // pares + (3 * impares)
        // A sum ending in 0 gives 10 here, which is mapped to 0.
        final int complement = 10 - (suma % 10);
        final int digitoControl = complement == 10 ? 0 : complement;
        return digitoControl == Character.digit(ean13.charAt(12), 10);
    }
    
    /**
     * Devuelve el texto invertido.
     * 
     * @param text
     *            El texto a invertir.
     *
     * @return El texto invertido.
     */
    private String reverse(final String text) {
        final StringBuilder reversed = new StringBuilder();
        for (int i = text.length() - 1; i >= 0; i--) {
            reversed.append(text.charAt(i));
        }
        return reversed.toString();
    }
    
    /**
     * Obtiene la suma de los dígitos impares.
     *
     * @param value
     *            Los dígitos del código.
     * @return La suma de los dígitos impares del código.
     */
    private int getSumaImpares(final String value) {
        return sumaAlternos(value, 0, 2, 12);
    }
    
    /**
     * Obtiene la suma de los dígitos pares.
     *
     * @param value
     *            Los dígitos del código.
     * @return La suma de los dígitos pares del código.
     */
    private int getSumaPares(final String value) {
        return sumaAlternos(value, 1, 2, 12);
    }
    
    private int sumaAlternos(final String value, final int inicio, final int salto, final int maximo) {
        int sumaAlternos = 0;
        for (int i = inicio; i < maximo; i += salto) {
            sumaAlternos += Character.digit(value.charAt(i), 10);
        }
        return sumaAlternos;
    }
    
}
