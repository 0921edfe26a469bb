package com.quaravo.aqsw.framework.common.core.properties;

/**
 * Base of the properties blocks that can be switched on and off.
 */
public class EnabledConfigurationProperties {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

}
