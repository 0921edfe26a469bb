package com.quaravo.aqsw.framework.desktop.javafx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Anotacion que se usara para indicar que un bean es un FXComponent.
 *
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Lazy
@Retention(RetentionPolicy.RUNTIME)
public @interface FXComponent {
}
