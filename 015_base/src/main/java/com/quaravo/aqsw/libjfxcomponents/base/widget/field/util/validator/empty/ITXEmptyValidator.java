package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.empty;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.ITXBaseValidator;
import org.controlsfx.validation.Validator;

/**
 * Validator that check if a field is empty or not.
 */
public class ITXEmptyValidator<T> extends ITXBaseValidator<T> {

    /** Default i18n message for ITXEmptyValidator. */
    private static final String DEFAULT_MSG = ResourceBundleUtils.getI18nText("validator.emptyfield");

    /**
     * Create a new {@link ITXEmptyValidator} instance with {@link #DEFAULT_MSG}.
     */
    public ITXEmptyValidator() {
        // The default text is read once, when the class initializes, and stays fixed afterwards.
        this(DEFAULT_MSG);
    }

    /**
     * Create a new {@link ITXEmptyValidator} instance with a custom message.
     *
     * @param errorMessage
     *            the error message
     */
    public ITXEmptyValidator(final String errorMessage) {
        super(errorMessage);
    }

    /** {@inheritDoc} */
    @Override
    public Validator<T> getValidator() {
        // A fresh validator is built on each call with the current message, so setMessage affects
        // later calls only.
        return Validator.createEmptyValidator(getMessage());
    }

}
