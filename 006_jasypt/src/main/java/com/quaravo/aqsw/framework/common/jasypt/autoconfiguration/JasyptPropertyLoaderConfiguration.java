/*
 * Loads amiga-jasypt.properties from the classpath and enables binding of ItxJasyptProperties from
 * it, which supplies the object that ItxJasyptAutoConfiguration receives in its constructor.
 */
package com.quaravo.aqsw.framework.common.jasypt.autoconfiguration;

import com.quaravo.aqsw.framework.common.jasypt.ItxJasyptProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:amiga-jasypt.properties")
@EnableConfigurationProperties(ItxJasyptProperties.class)
public class JasyptPropertyLoaderConfiguration {
}
