/*
 * Holds one screen's window settings, bound by JAXB from XML attributes straight into the public
 * fields; each getter returns its field unchanged.
 */
package com.quaravo.aqsw.framework.desktop.core.window.config;

import javax.xml.bind.annotation.XmlAttribute;

public class ScreenWindowConfig {

    @XmlAttribute(name = "screen-id")
    public String screenId;

    @XmlAttribute(name = "screen-window-builder")
    public String builder;

    /**
     * The initializer is the default: JAXB leaves the field alone when the attribute is missing,
     * so permissions are validated unless the XML says otherwise.
     */
    @XmlAttribute(name = "validate-permissions")
    public Boolean validatePermissions = true;

    /**
     * Stays false when the attribute is absent.
     */
    @XmlAttribute(name = "single-instance")
    public Boolean singleInstance = false;



    public String getScreenId() {
        return screenId;
    }


    public String getBuilder() {
        return builder;
    }

    public Boolean getValidatePermissions() {
        return validatePermissions;
    }

    public Boolean getSingleInstance() {
        return singleInstance;
    }
}
