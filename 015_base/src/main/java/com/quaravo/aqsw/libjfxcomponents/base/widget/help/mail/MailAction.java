/*
 * A single action that sends a help email when invoked.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail;

public interface MailAction {
	
	void  sendEmail();
}
