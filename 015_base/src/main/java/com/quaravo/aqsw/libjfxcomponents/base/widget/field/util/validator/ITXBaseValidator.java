package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator;

/**
 * Basic validator interface implementation.
 */
public abstract class ITXBaseValidator<T> implements BaseValidator<T> {

    /** Generic message for the error presenter. */
    private String message;

    /** Error pane notification width value. */
    private double errorNotificationWidth = 0;

    /** Value to know the intance of the validator should happen only after the first time of focus. */
    private boolean showAfterFirstFocus = true;

    /**
     * Create a basic validator with the specific message.
     *
     * @param message
     *            the message
     */
    public ITXBaseValidator(final String message) {
        // The message is stored as given, null included. Subclasses read it through getMessage()
        // when building their validator.
        setMessage(message);
    }

    /** {@inheritDoc} */
    @Override
    public void setMessage(final String message) {
        this.message = message;
    }

    /** {@inheritDoc} */
    @Override
    public String getMessage() {
        return message;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isShowErrorAfterFirstTimeFocused() {
        // This defaults to true, so unless changed, errors wait until the field has been focused
        // once.
        return showAfterFirstFocus;
    }

    /** {@inheritDoc} */
    @Override
    public void setShowErrorAfterFirstTimeFocused(final boolean value) {
        this.showAfterFirstFocus = value;
    }

    /** {@inheritDoc} */
    @Override
    public double getErrorNotificationWidth() {
        // This is 0 until set.
        return errorNotificationWidth;
    }

    /** {@inheritDoc} */
    @Override
    public void setErrorNotificationWidth(final double errorNotificationWidth) {
        this.errorNotificationWidth = errorNotificationWidth;
    }

}
