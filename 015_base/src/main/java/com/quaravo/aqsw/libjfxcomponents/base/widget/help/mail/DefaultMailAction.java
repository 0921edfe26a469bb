/*
 * Opens a new mail addressed to the contact's email, using the subject and body from the info
 * bean. The constructor stores both beans, and sendEmail reads them when it is called. Both beans
 * must be non-null by then, because sendEmail dereferences each of them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.mail.MailOutlook;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactInfoBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acción que abre un cliente de correo con un correo
 * configurado con los datos recibidos por parámetro.
 *
 */
public class DefaultMailAction implements MailAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultMailAction.class);

	private final HelpContactBean contact;
	private final HelpContactInfoBean info;
	
	public DefaultMailAction(HelpContactBean contact, HelpContactInfoBean info) {
		this.contact = contact;
		this.info = info;
	}
	
	@Override
	public void sendEmail() {
		String subject = ResourceBundleUtils.getI18nText("help.pane.gethelp");
		// A non-empty mail subject on the info bean replaces the default key "help.pane.gethelp".
		// It is looked up as an i18n key too, not used as literal text.
		if(info.getMailSubject() != null && info.getMailSubject().length() > 0) {
			subject = ResourceBundleUtils.getI18nText(info.getMailSubject());
		}
		
		LOGGER.debug("Enviar correo a {} - a la dirección de correo {} - con asunto: {}", contact.getName(), contact.getEmail(), subject);
		// The body is passed through without translation.
		MailOutlook.newMail(contact.getEmail(), subject, info.getMailBody());
	}

	/**
	 * @return the contact
	 */
	public HelpContactBean getContact() {
		return contact;
	}

	/**
	 * @return the info
	 */
	public HelpContactInfoBean getInfo() {
		return info;
	}
}
