/*
 * Mutable holder of one help contact's name, email, phone and phone extension; every field starts
 * null and is only read and written through its getter and setter, with no checks.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans;

/**
 * A contact shown by the help pane.
 */
public class HelpContactBean {

    private String name;
    private String email;
    private String phone;
    /**
     * Kept apart from the phone number; nothing here joins them.
     */
    private String phoneExt;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneExt() {
        return phoneExt;
    }
    public void setPhoneExt(String phoneExt) {
        this.phoneExt = phoneExt;
    }
}
