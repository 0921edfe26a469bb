package com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate;

import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpManualBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.LegendBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.MailAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload;

import java.util.List;

import javafx.stage.Window;

/**
 * Delegado para implementar cuando se use el pane de Help
 * 
 *
 */
public interface HelpPaneDelegate {

	/**
	 * Devuelve el helpInfoBean - la info de ayuda con los datos que se mostrarán en
	 * el Help
	 * 
	 * @return la info de ayuda
	 */
	HelpInfoBean getHelpInfoBean();

	/**
	 * Builds the action that writes a help email to the chosen contact.
	 */
	MailAction onMailAction(HelpContactBean contact, HelpContactInfoBean info);

	/**
	 * Shows the legend entries under the given title, owned by the given window.
	 */
	void onLegendAction(Window window, String title, final List<LegendBean> legends);

	/**
	 * Returns the download job for one manual.
	 */
	ManualDownload onManualDownload(HelpManualBean manualBean);
	
}
