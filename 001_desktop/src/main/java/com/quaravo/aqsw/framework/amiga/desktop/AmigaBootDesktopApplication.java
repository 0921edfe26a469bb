/*
 * Composed annotation that applies @SpringBootApplication with seven auto-configurations excluded,
 * so a context started from an annotated class runs without the embedded web server customizer,
 * Spring MVC, JMX, transactions, servlet security, a JDBC DataSource or admin JMX.
 */
package com.quaravo.aqsw.framework.amiga.desktop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.admin.SpringApplicationAdminJmxAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jmx.JmxAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.autoconfigure.web.embedded.EmbeddedWebServerFactoryCustomizerAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@SpringBootApplication(
        exclude = {EmbeddedWebServerFactoryCustomizerAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JmxAutoConfiguration.class,
            TransactionAutoConfiguration.class, SecurityAutoConfiguration.class,
            DataSourceAutoConfiguration.class, SpringApplicationAdminJmxAutoConfiguration.class})
public @interface AmigaBootDesktopApplication {

}
