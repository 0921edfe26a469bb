package com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans;

/**
 * A manual offered by the help pane; the delegate downloads it.
 */
public class HelpManualBean {

    private String name;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
