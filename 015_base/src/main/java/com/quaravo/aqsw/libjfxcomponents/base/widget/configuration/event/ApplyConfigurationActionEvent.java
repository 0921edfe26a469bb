/*
 * An ActionEvent that carries the Configuration to apply when the apply button is pressed, so
 * handlers can read it through getConfiguration.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.event;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

import javafx.event.ActionEvent;

/**
 * Evento con la configuracion a aplicar al presionar el boton apply
 */
public class ApplyConfigurationActionEvent<ID extends Object> extends ActionEvent {

    private static final long serialVersionUID = 20121107L;

    private final Configuration<ID> configuration;

    public ApplyConfigurationActionEvent(final Object source, final Configuration<ID> configuration) {
        // No event target is passed here; only the source and the configuration are set.
        super(source, null);
        this.configuration = configuration;
    }

    /**
     * @return the configuration
     */
    public Configuration<ID> getConfiguration() {
        return configuration;
    }

}
