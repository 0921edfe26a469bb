/*
 * Reads the same Jasypt settings straight from the amiga-jasypt resource bundle, without Spring,
 * through static getters that return an empty string for any absent key. The password lookup works
 * like the encryptor bean: the bundle names an environment variable or system property, and its
 * non-empty value wins over the bundle's own password.
 */
package com.quaravo.aqsw.framework.common.jasypt.config;

import java.util.Optional;
import java.util.ResourceBundle;

public final class EncryptorCfg {

    private EncryptorCfg() {
    }

    private static final String PROPERTIES_SRC = "amiga-jasypt";
    private static final String PASSWORD_KEY = "amiga.common.jasypt.pass";
    private static final String PASSWORD_ENV_KEY = "amiga.common.jasypt.properties-decrypt-password-env";
    private static final String ALGORITHM_KEY = "amiga.common.jasypt.config.algorithm";
    private static final String OBTENTION_ITERATIONS_KEY = "amiga.common.jasypt.config.keyObtentionIterations";
    private static final String SALT_GENERATOR_KEY = "amiga.common.jasypt.config.saltGeneratorClassName";
    private static final String STRING_OUTPUT_TYPE_KEY = "amiga.common.jasypt.config.stringOutputType";
    private static final String IV_GENERATOR_KEY = "amiga.common.jasypt.config.ivGeneratorClassName";
    /**
     * The bundle is loaded once, when the class initializes. If it cannot be found, getBundle
     * throws MissingResourceException and the class fails to initialize.
     */
    private static final ResourceBundle CONFIG = ResourceBundle.getBundle("amiga-jasypt");

    /**
     * Absent keys yield an empty string instead of a MissingResourceException, so callers cannot
     * tell an absent key from a blank one.
     */
    private static String getPropValue(final String key) {
        String value = "";
        if (CONFIG.containsKey(key)) {
            value = CONFIG.getString(key);
        }
        return value;
    }

    public static String getPassword() {
        Optional<String> result = resolveEnvPassword(getPropValue(PASSWORD_ENV_KEY));
        return result.isPresent() ? result.get() : getPropValue(PASSWORD_KEY);
    }

    public static Optional<String> resolveEnvPassword(final String key) {

        String pass = null;

        // The environment variable is tried first. A system property of the same name is used only
        // when the variable is unset or empty; for example, a key set only with -D is found on the
        // second lookup.
        if (key != null && !key.isEmpty()) {
            pass = System.getenv(key);

            if (pass == null || pass.isEmpty()) {
                pass = System.getProperty(key);
            }
        }

        // An empty value counts as absent, so callers fall back to the configured password.
        return (pass != null && !pass.isEmpty()) ? Optional.of(pass) : Optional.empty();
    }

    public static String getAlgorithm() {
        return getPropValue(ALGORITHM_KEY);
    }

    public static String getKeyObtentionIterations() {
        return getPropValue(OBTENTION_ITERATIONS_KEY);
    }

    public static String getSaltGenerator() {
        return getPropValue(SALT_GENERATOR_KEY);
    }

    public static String getStringOutputType() {
        return getPropValue(STRING_OUTPUT_TYPE_KEY);
    }

    public static String getIvGenerator() {
        return getPropValue(IV_GENERATOR_KEY);
    }

}
