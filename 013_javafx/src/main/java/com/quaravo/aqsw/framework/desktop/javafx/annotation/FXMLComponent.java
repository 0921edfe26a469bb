package com.quaravo.aqsw.framework.desktop.javafx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Anotacion que se usara para indicar que un bean es un FXMLComponent y por tanto se sincronizara con el fichero FXML.
 *
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Lazy
@Retention(RetentionPolicy.RUNTIME)
public @interface FXMLComponent {

    /**
     * Atributo value. Indica el naming para el fichero FXML
     * 
     * @return string value
     */
    String value() default "";

    /**
     * Atributo root. Indica si el bean se usa como raiz del fichero FXML
     * 
     * @return root
     */
    boolean root() default false;
}
