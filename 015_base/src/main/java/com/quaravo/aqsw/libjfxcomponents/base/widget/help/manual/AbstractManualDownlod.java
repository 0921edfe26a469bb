/*
 * Base for manual downloads that keeps the manual bean given at construction. Subclasses supply
 * only downloadManual. Opening the file afterwards is on by default.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual;

import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpManualBean;

import java.io.File;

public abstract class AbstractManualDownlod implements ManualDownload {

    private final HelpManualBean manualBean;
    
    public AbstractManualDownlod(HelpManualBean manualBean) {
        this.manualBean = manualBean;
    }

    /**
     * @return the manualBean
     */
    public HelpManualBean getManualBean() {
        return manualBean;
    }

    /**
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload#downloadManual()
     */
    @Override
    public abstract File downloadManual();
    
    /**
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload#openAfterDownload()
     */
    @Override
    public boolean openAfterDownload() {
        // With true, ManualDownloadCallableTask hands the downloaded file to the system viewer.
        // Override to return false to skip that.
        return true;
    }
}
