package com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans;

import java.util.List;

/**
 * The contacts of the help pane and the mail written to them. The subject is an i18n key.
 */
public class HelpContactInfoBean {

    private List<HelpContactBean> contacts;
    private String mailSubject;
    private String mailBody;

    public List<HelpContactBean> getContacts() {
        return contacts;
    }
    public void setContacts(List<HelpContactBean> contacts) {
        this.contacts = contacts;
    }

    public String getMailSubject() {
        return mailSubject;
    }
    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailBody() {
        return mailBody;
    }
    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }
}
