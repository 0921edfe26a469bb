/*
 * Builds the pooled Jasypt string encryptor under the bean name jasyptStringEncryptor, which
 * encrypted properties are decrypted with. The password comes from the variable named by
 * propertiesDecryptPasswordEnv when that resolves to a non-empty value, otherwise from pass.
 */
package com.quaravo.aqsw.framework.common.jasypt.autoconfiguration;

import com.quaravo.aqsw.framework.common.jasypt.ItxJasyptProperties;
import com.quaravo.aqsw.framework.common.jasypt.config.EncryptorCfg;
import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.util.Optional;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableEncryptableProperties
public class ItxJasyptAutoConfiguration {

    private final ItxJasyptProperties jasyptProperties;

    public ItxJasyptAutoConfiguration(final ItxJasyptProperties jasyptProperties) {
        this.jasyptProperties = jasyptProperties;
    }

    @Bean(name = "jasyptStringEncryptor")
    public StringEncryptor stringEncryptor() {
        Optional<String> envPass = EncryptorCfg.resolveEnvPassword(this.jasyptProperties.getPropertiesDecryptPasswordEnv());
        // This changes the shared bound config object, so the password is also seen through
        // getConfig() afterwards. If neither source is set, the password is null.
        this.jasyptProperties.getConfig().setPassword(envPass.isPresent() ? envPass.get() : this.jasyptProperties.getPass());

        // The encryptor takes all of its settings, password included, from that one config object.
        PooledPBEStringEncryptor encryptor = new PooledPBEStringEncryptor();
        encryptor.setConfig(this.jasyptProperties.getConfig());

        return encryptor;
    }

}
