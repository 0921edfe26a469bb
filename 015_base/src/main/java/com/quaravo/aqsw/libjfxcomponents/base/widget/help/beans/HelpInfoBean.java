/*
 * Holds the data a help pane shows: contact info, a list of manuals, legend entries, and two flags
 * for the quick guide and legend buttons. Both flags start true. Setting the legend list also
 * resets the legend flag, so a later call to setShowLegendButton overrides what the list implied.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans;

import java.util.List;

public class HelpInfoBean {
    
    private HelpContactInfoBean helpContactInfoBean;
    private List<HelpManualBean> helpManual;
    private List<LegendBean> helpLegendBeans;
    
    /**
     * Defaults to true, so a bean made with no setter calls asks for both buttons.
     */
    private boolean showQuickGuideButton = true;
    private boolean showLegendButton = true;
    
    public HelpContactInfoBean getHelpContactInfoBean() {
        return helpContactInfoBean;
    }
    public void setHelpContactInfoBean(HelpContactInfoBean helpContactInfoBean) {
        this.helpContactInfoBean = helpContactInfoBean;
    }
    
    public List<HelpManualBean> getHelpManual() {
        return helpManual;
    }
    public void setHelpManual(List<HelpManualBean> helpManual) {
        this.helpManual = helpManual;
    }
    
    public List<LegendBean> getHelpLegendBeans() {
        return helpLegendBeans;
    }
    public void setHelpLegendBeans(List<LegendBean> helpLegendBeans) {
        this.helpLegendBeans = helpLegendBeans;
        // The legend button is shown only when there is at least one entry to list. A null list or
        // an empty list turns it off, and a list of three entries turns it on.
        this.showLegendButton = helpLegendBeans != null && !helpLegendBeans.isEmpty();
    }
    
    public boolean isShowQuickGuideButton() {
        return showQuickGuideButton;
    }
    public void setShowQuickGuideButton(boolean showQuickGuideButton) {
        this.showQuickGuideButton = showQuickGuideButton;
    }
    public boolean isShowLegendButton() {
        return showLegendButton;
    }
    public void setShowLegendButton(boolean showLegendButton) {
        this.showLegendButton = showLegendButton;
    }
}
