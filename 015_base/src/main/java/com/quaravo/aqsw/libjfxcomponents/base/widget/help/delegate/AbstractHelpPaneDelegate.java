/*
 * Base delegate that provides the default mail and legend actions. onMailAction wraps the contact
 * and info in a DefaultMailAction. onLegendAction builds a resizable dialog through
 * createHelpDialog, puts in the pane from createHelpLegendDialogPane, and blocks until the dialog
 * closes. Subclasses change the dialog, the pane or the column count by overriding those factory
 * methods.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXHelpLegendDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.LegendBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.DefaultMailAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.MailAction;

import java.util.List;

import javafx.stage.Window;

public abstract class AbstractHelpPaneDelegate implements HelpPaneDelegate {
    
    private static final Integer DEFAULT_COLUMN = 4;
    
    /**
     * Replaced on each onLegendAction call, so getHelpDialog returns the most recently opened
     * dialog, or null before the first call.
     */
    private CustomDialog<?> helpDialog;
            
    
    @SuppressWarnings("static-method")
    @Override
    public MailAction onMailAction(HelpContactBean contact, HelpContactInfoBean info) {
        return new DefaultMailAction(contact, info);
    }

    @SuppressWarnings("static-method")
    @Override
    public void onLegendAction(Window owner, String title, List<LegendBean> legends) {
        
        helpDialog = createHelpDialog(owner, title);
        helpDialog.setResizable(true);
        
        ITXHelpLegendDialogPane dialogPane = createHelpLegendDialogPane(title, legends);
        // An override may return null, and then the dialog keeps whatever pane it was built with.
        if(dialogPane != null) {
            helpDialog.setDialogPane(dialogPane);
        }
        
        // showAndWait blocks the calling thread until the user closes the dialog.
        helpDialog.showAndWait();
    }
    
    @SuppressWarnings("rawtypes")
    public CustomDialog getHelpDialog() {
		return helpDialog;
	}
    
    @SuppressWarnings("rawtypes")
	protected CustomDialog createHelpDialog(Window owner, String title) {
        return new CustomDialog(owner, title);
    }
    
    protected ITXHelpLegendDialogPane createHelpLegendDialogPane(String title, List<LegendBean> legends) {
        return new ITXHelpLegendDialogPane(title, legends, numColumsLegend());
    }
    
    /**
     * The legend grid gets 4 columns unless a subclass overrides this.
     */
    protected Integer numColumsLegend() {
        return DEFAULT_COLUMN;
    }
}
