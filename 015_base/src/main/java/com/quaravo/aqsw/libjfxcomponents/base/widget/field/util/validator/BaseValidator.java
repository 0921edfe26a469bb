package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator;

import org.controlsfx.validation.Validator;

/**
 * Basic validator interface.
 */
public interface BaseValidator<T> {

    /**
     * Gets the message.
     *
     * @return the message
     */
    String getMessage();

    /**
     * Sets the message.
     *
     * @param message
     *            the message to set
     */
    void setMessage(final String message);

    /**
     * Gets the underlying validator.
     *
     * @return the validator
     */
    Validator<T> getValidator();

    /**
     * Error pane notification width value.
     * @return the notification width
     */
    double getErrorNotificationWidth();

    /**
     * Set the width for the validator.
     * @param errorNotificationWidth
     *          the notification width
     */
    void setErrorNotificationWidth(double errorNotificationWidth);

    /**
     * Value to know the intance of the validator should happen only after the first time of focus.
     */
    boolean isShowErrorAfterFirstTimeFocused();

    /**
     * Set the valude to set up if the validator should be shown only after the first time focused.
     * @param showErrorAfterFirstTimeFocused
     *          the value to show the error only after first focus.
     */
    void setShowErrorAfterFirstTimeFocused(final boolean showErrorAfterFirstTimeFocused);

}
