package com.quaravo.aqsw.libjfxcomponents.base.utils.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipients, subject, body and attachments of a mail written by {@link MailOutlook}.
 */
public class VelocityMailConfiguration {

    private final List<String> to = new ArrayList<>();
    private final List<String> cc = new ArrayList<>();
    private final List<String> bcc = new ArrayList<>();
    private final List<String> attachments = new ArrayList<>();
    private String subject = "";
    private String body = "";

    /**
     * Adds a recipient.
     *
     * @param recipient the e-mail address.
     */
    public void addTo(String recipient) {
        to.add(recipient);
    }

    public List<String> getTo() {
        return to;
    }

    public List<String> getCc() {
        return cc;
    }

    public List<String> getBcc() {
        return bcc;
    }

    /**
     * Adds a file to attach.
     *
     * @param path the file's absolute path.
     */
    public void addAttachment(String path) {
        attachments.add(path);
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
