package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.combine;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.BaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.ITXBaseValidator;
import org.controlsfx.validation.Validator;

import java.util.ArrayList;

/**
 * Validator that combines several {@link BaseValidator}.
 */
public class ITXCombineValidator<T> extends ITXBaseValidator<T> {

    /** Base validator array. */
    private BaseValidator<T>[] validators;

    /**
     * Create a new ITXCombineValidator.
     *
     * @param validators
     *          the implementation of base validator
     */
    @SafeVarargs
    public ITXCombineValidator(final BaseValidator<T>... validators) {
        // The combined validator's own message is empty. Each combined validator keeps and reports
        // its own message.
        super("");
        // The array is kept as passed, not copied, so later changes to its elements change the
        // combination.
        this.validators = validators;
    }

    /**
     * Set validators.
     * @param validators
     *            {@link BaseValidator} to combine
     */
    public void setITXValidators(final BaseValidator<T>... validators) {
        this.validators = validators;
    }

    /**
     * Get the array of {@link BaseValidator}.
     *
     * @return the given validators
     */
    public BaseValidator<T>[] getITXValidators() {
        return validators;
    }

    /** {@inheritDoc} */
    @Override
    public Validator<T> getValidator() {
        // A new combined Validator is built on every call from the current array, so
        // setITXValidators applies from the next call.
        return Validator.combine(getValidators());
    }

    /**
     * Convert BaseValidator array to Validator array.
     *
     * @return the validator array
     */
    private Validator<T>[] getValidators() {
        final ArrayList<Validator<T>> validatorList = new ArrayList<Validator<T>>();
        for (int i = 0; i < validators.length; i++) {
            // Result order follows array order. A null element throws NullPointerException.
            validatorList.add(validators[i].getValidator());
        }
        // Java cannot create a generic array, so a raw Validator array is built and returned
        // unchecked.
        return validatorList.stream().toArray(size -> new Validator[size]);
    }

}
