/*
 * Registers the JavaFX desktop layer's beans with Spring: hot keys, a chained throwable handler, a
 * service executor, an aspect, the FXML post-processor, the icon manager and UI display flags. It
 * also registers a login handler and window, only under basic authentication. Values come from a
 * classpath properties file. Background work runs on an executor that another configuration must
 * provide under a fixed bean name.
 */
package com.quaravo.aqsw.framework.desktop.javafx.autoconfigure;

import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.exception.LoggingThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.session.LoginContextRequestHandler;
import com.quaravo.aqsw.framework.desktop.javafx.annotation.FXMLAnnotionProcessor;
import com.quaravo.aqsw.framework.desktop.javafx.application.configuration.ApplicationConf;
import com.quaravo.aqsw.framework.desktop.javafx.application.image.ApplicationImageManager;
import com.quaravo.aqsw.framework.desktop.javafx.application.image.URLApplicationImageManager;
import com.quaravo.aqsw.framework.desktop.javafx.exception.FXAppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.javafx.executor.AppServiceExecutor;
import com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.LongRunningTaskAspect;
import com.quaravo.aqsw.framework.desktop.javafx.session.DefaultFXUserInformationRequestHandler;
import com.quaravo.aqsw.framework.desktop.javafx.session.DefaultLoginWindow;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeysManager;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.Scope;

@Configuration
@PropertySource("classpath:amiga-desktop-javafx.properties")
public class JavafxAutoConfiguration {

    /**
     * The placeholder has no default, so the property must resolve, for instance from the
     * properties file above, or context startup fails.
     */
    @Value("${amiga.desktop.javafx.application.icon.baseurl}")
    private String applicationIconBaseUrl;

    /**
     * Injected by bean name rather than type, so other Executor beans in the context do not
     * conflict; serviceExecutor wraps it.
     */
    @Autowired
    @Qualifier("amiga.common.async.asyncExecutor")
    private Executor executor;

    @Bean
    public HotKeysManager hotKeysManager() {
        return new HotKeysManager();
    }

    @Bean
    public AppThrowableHandler appThrowableHandler() {
        // The bean is whatever append returns: the logging handler with the FX handler appended
        // after it.
        return new LoggingThrowableHandler().append(new FXAppThrowableHandler());
    }

    @Bean
    public ServiceExecutor serviceExecutor() {
        // Every ServiceExecutor task runs on the shared named executor.
        return new AppServiceExecutor(executor);
    }

    @Bean
    public LongRunningTaskAspect longRunningTaskAspect() {
        return new LongRunningTaskAspect();
    }

    /**
     * Must be a bean so Spring applies it as a BeanPostProcessor to FXMLComponent beans. Static, so
     * that creating it early does not create this configuration, and the executor it is given, before
     * the other post-processors.
     */
    @Bean
    public static FXMLAnnotionProcessor fXMLAnnotationProcessor() {
        return new FXMLAnnotionProcessor();
    }

    @Bean
    public ApplicationImageManager applicationImageManager() {
        // The base URL is later combined with app id and image type to form each icon URL.
        return new URLApplicationImageManager(applicationIconBaseUrl);
    }

    /**
     * Spring binds keys under the prefix onto the setters. For example,
     * amiga.desktop.javafx.application.configuration.show-user=true calls setShowUser(true).
     * Unknown keys are ignored, and the explicit name lets other beans request it by qualifier.
     */
    @Bean("amiga.desktop.javafx.application.configuration.bean")
    @ConfigurationProperties(prefix = "amiga.desktop.javafx.application.configuration", ignoreUnknownFields = true)
    public ApplicationConf applicationConf() {
        return new ApplicationConf();
    }

    /**
     * Both login beans exist only when basic authentication is set to exactly "true". Each request
     * for the login window creates a new one, so no sign-in carries over to the next.
     */
    @Bean
    @ConditionalOnProperty(value="amiga.desktop.core.authentication.basic.enabled", havingValue="true")
    public LoginContextRequestHandler userInformationRequestHandler() {
        return new DefaultFXUserInformationRequestHandler();
    }

    @Bean
    @Lazy
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @ConditionalOnProperty(value="amiga.desktop.core.authentication.basic.enabled", havingValue="true")
    public DefaultLoginWindow loginWindow() {
        return new DefaultLoginWindow();
    }
}
