/*
 * Binds the settings under the amiga.common.jasypt prefix. The nested config holds the PBE
 * encryptor settings, pass is the fallback password, and propertiesDecryptPasswordEnv names an
 * environment variable or system property whose non-empty value replaces pass when the encryptor
 * bean is built.
 */
package com.quaravo.aqsw.framework.common.jasypt;

import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "amiga.common.jasypt")
public class ItxJasyptProperties {

    /**
     * Starts non-null so nested config.* keys can bind into it; the encryptor bean later writes
     * the chosen password into this same object.
     */
    private SimpleStringPBEConfig config = new SimpleStringPBEConfig();

    private String pass;

    private String propertiesDecryptPasswordEnv;

    public SimpleStringPBEConfig getConfig() {
        return config;
    }

    public void setConfig(SimpleStringPBEConfig config) {
        this.config = config;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPropertiesDecryptPasswordEnv() {
        return propertiesDecryptPasswordEnv;
    }

    public void setPropertiesDecryptPasswordEnv(String propertiesDecryptPasswordEnv) {
        this.propertiesDecryptPasswordEnv = propertiesDecryptPasswordEnv;
    }

}
