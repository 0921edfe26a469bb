/*
 * Root of the JAXB-bound window configuration, holding an optional standalone screen id and one
 * ScreenWindowConfig per screen-window-conf child.
 */
package com.quaravo.aqsw.framework.desktop.core.window.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "screens-window-conf")
public class ScreensWindowConfig {

    @XmlAttribute(name = "standalone-screen-id")
    public String standaloneScreenId;

    /**
     * Starts empty, so the getter yields an empty list, not null, when the XML has no children;
     * the getter hands back this same list.
     */
    @XmlElement(name = "screen-window-conf")
    public List<ScreenWindowConfig> screenWindowConfigs = new ArrayList<>();

    public List<ScreenWindowConfig> getScreenWindowConfigs() {
        return screenWindowConfigs;
    }

    public String getStandaloneScreenId() {
        return standaloneScreenId;
    }
}
