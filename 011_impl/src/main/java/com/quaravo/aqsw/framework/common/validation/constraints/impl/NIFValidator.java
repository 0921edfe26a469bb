package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import com.quaravo.aqsw.framework.common.validation.constraints.NIF;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NIFValidator extends AbstractValidator implements ConstraintValidator<NIF, String> {
    
    private static final String DNI_NIE_DC = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final String NIF_DC = "JABCDEFGHI";
    
    // DNI
    private static final Pattern DNI_PATTERN = Pattern.compile("^\\d{8}[\\s/-]?[" + DNI_NIE_DC + "]{1}$",
            Pattern.CASE_INSENSITIVE);
    
    // NIE
    private static final Pattern NIE_PATTERN = Pattern.compile(
            "^[XYZ][\\s/-]?\\d{7}[\\s/-]?[" + DNI_NIE_DC + "]{1}$", Pattern.CASE_INSENSITIVE);
    
    // NIF
    private static final Pattern NIF_PATTERN = Pattern.compile("^[KQS][\\s/-]?\\d{7}[\\s/-]?[" + NIF_DC + "]{1}$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern NIF_PATTERN_DC_NUM = Pattern.compile("^[ABEH][\\s/-]?\\d{7}[\\s/-]?\\d$",
            Pattern.CASE_INSENSITIVE);
    /**
     * These prefixes accept the control either as a digit or as a NIF_DC letter.
     */
    private static final Pattern NIF_PATTERN_DC_NOTYPE = Pattern.compile(
            "^[LMNPRVWCDFGJU][\\s/-]?\\d{7}[\\s/-]?[\\d" + NIF_DC + "]$", Pattern.CASE_INSENSITIVE);
    
    private static boolean isNif(final String nif) {
        return (NIF_PATTERN.matcher(nif).matches() ||
                NIF_PATTERN_DC_NUM.matcher(nif).matches() ||
                NIF_PATTERN_DC_NOTYPE.matcher(nif).matches()) &&
                checkNifDc(nif);
    }
    
    /**
     * Valida el dígito de control para NIF.
     *
     * @param nif
     *            El NIF.
     *
     * @return {@code true} si el dígito de control es correcto, {@code false} en caso
     *         contrario.
     */
    private static boolean checkNifDc(final String nif) {
        final String normalizedNif = normalize(nif);
        // After normalizing, index 0 is the prefix letter, 1 to 7 are the seven digits and 8 is
        // the control.
        final char prefijoNif = Character.toUpperCase(normalizedNif.charAt(0));
        final char digitoControl = Character.toUpperCase(normalizedNif.charAt(8));
        final String numbers = normalizedNif.substring(1, 8);
        final int pares = calculoPares(numbers);
        final int impares = calculoImpares(numbers);
        // Example: A58818501 has digits 5881850. Doubled digits 5, 8, 8, 0 give 1+7+7+0 = 15, the
        // others 8+1+5 = 14, sum 29, control 1.
        final int suma = pares + impares;
        final int numControlCalculado = calculaNumControl(suma);
        final char numOrLetter = getNumOrLetter(prefijoNif, digitoControl, numControlCalculado);
        return digitoControl == numOrLetter;
    }
    
    private static char getNumOrLetter(final char prefijoNif, final char digitoControl, final int numControlCalculado) {
        // A, B, E and H require a numeric control, and K, Q and S a letter. The rest match
        // whichever form was written.
        switch (prefijoNif) {
        case 'A':
        case 'B':
        case 'E':
        case 'H':
            return ("" + numControlCalculado).charAt(0);
        case 'K':
        case 'Q':
        case 'S':
            return NIF_DC.charAt(numControlCalculado);
        default:
            return Character.isDigit(digitoControl) ? ("" + numControlCalculado).charAt(0)
                    : NIF_DC.charAt(numControlCalculado);
        }
    }
    
    private static int calculaNumControl(final int suma) {
        final int lastDigit = suma % 10;
        // A sum ending in 0 gives 0 rather than 10, keeping the result in 0 to 9 for indexing
        // NIF_DC.
        return lastDigit == 0 ? 0 : 10 - lastDigit;
    }
    
    private static int calculoImpares(final String numbers) {
        return getCalculoImpar(numbers.charAt(0)) +
                getCalculoImpar(numbers.charAt(2)) +
                getCalculoImpar(numbers.charAt(4)) +
                getCalculoImpar(numbers.charAt(6));
    }
    
    private static int calculoPares(final String numbers) {
        return Character.digit(numbers.charAt(1), 10) +
                Character.digit(numbers.charAt(3), 10) +
                Character.digit(numbers.charAt(5), 10);
    }
    
    /**
     * Método auxiliar para calcular impares.
     *
     * @param c
     *            El carácter a evaluar.
     * @return El valor evaluado.
     */
    private static int getCalculoImpar(final char c) {
        // Digit sum of the doubled digit: 8 gives 16, then 1 + 6 = 7.
        final int value = Character.digit(c, 10) << 1; // Multiplica por dos, que en binario
                                                       // es desplazar un bit a la izquierda
        return (value / 10) + (value % 10);
    }
    
    /**
     * Determina si el NIF es un DNI.
     *
     * @param value
     *            El NIF.
     * @return {@code true} si el {@code value} es un DNI.
     */
    private static boolean isDni(final String value) {
        return DNI_PATTERN.matcher(value).matches() && checkDniDc(value);
    }
    
    /**
     * Determina si el NIF es un NIE.
     *
     * @param value
     *            El NIF.
     * @return {@code true} si el {@code value} es un NIE.
     */
    private static boolean isNie(final String value) {
        // Example: X1234567L is checked as 01234567, remainder 19, letter L.
        return NIE_PATTERN.matcher(value).matches() && checkNieDc(value);
    }
    
    /**
     * Valida el dígito de control para NIE.
     *
     * @param nie
     *            El NIE.
     * @return {@code true} si el dígito de control es correcto, {@code false} en caso
     *         contrario.
     */
    private static boolean checkNieDc(final String nie) {
        // Sustituye la letra inicial X, Y o Z por 0, 1 o 2 ('X' == 88)
        return checkDniDc(Character.toUpperCase(nie.charAt(0)) - 88 + nie.substring(1));
    }
    
    /**
     * Valida el dígito de control para DNI.
     *
     * @param nif
     *            El DNI.
     *
     * @return {@code true} si el dígito de control es correcto, {@code false} en caso
     *         contrario.
     */
    private static boolean checkDniDc(final String nif) {
        // Separators are dropped first, so index 8 is the control letter. Example: 12345678 % 23 =
        // 14, which selects Z.
        final String normalizedNif = normalize(nif);
        final char digitoControl = Character.toUpperCase(normalizedNif.charAt(8));
        final char digitoControlCalculado = DNI_NIE_DC
                .charAt(Integer.parseInt(normalizedNif.substring(0, 8), 10) % 23);
        return digitoControl == digitoControlCalculado;
    }
    
    @Override
    public void initialize(final NIF aNif) {
    }
    
    @Override
    public boolean isValid(final String nif, final ConstraintValidatorContext cxt) {
        if (nif == null || nif.isEmpty()) {
            return true;
        }
        // The three forms cannot overlap because they differ in the first character: a digit,
        // X/Y/Z, or another letter.
        return isDni(nif) || isNie(nif) || isNif(nif);
    }
    
}
