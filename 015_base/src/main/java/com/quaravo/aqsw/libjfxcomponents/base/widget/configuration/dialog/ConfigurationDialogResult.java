/*
 * Carries the configurations a ConfigurationDialog returns, which is an empty list unless the
 * dialog was closed with OK_DONE.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

import java.util.List;

/**
 * Result of the configuration dialog, holding the edited
 * {@link com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration} items.
 * 
 */
public class ConfigurationDialogResult<ID> {

    /**
     * The list is stored as given, without copying, so later changes to the caller's list show
     * through getEdited.
     */
    private List<Configuration<ID>> edited;

    /**
     * Constructor
     * 
     * @param edited
     */
    public ConfigurationDialogResult(List<Configuration<ID>> edited) {
        this.edited = edited;
    }

    public List<Configuration<ID>> getEdited() {
        return edited;
    }

    /**
     * This replaces the same list that getEdited returns; no separate selection is kept.
     */
    public void setSelected(List<Configuration<ID>> edited) {
        this.edited = edited;
    }
}
