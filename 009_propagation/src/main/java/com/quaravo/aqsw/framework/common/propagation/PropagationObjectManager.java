package com.quaravo.aqsw.framework.common.propagation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Manages the propagation objects and gives easy access to
 * {@link PropagationObject#getObject} and {@link PropagationObject#setObject} helper methods.
 */
public class PropagationObjectManager {

    private final List<PropagationObject<? extends Object>> propagations;

    /**
     * The list is stored as given, not copied, and getPropagations returns this same instance.
     */
    public PropagationObjectManager(final List<PropagationObject<? extends Object>> propagations) {
        this.propagations = propagations;
    }

    public List<PropagationObject<? extends Object>> getPropagations() {
        return propagations;
    }

    /**
     * Get the current object values as a {@link PropagationObject} to their object representation mapping.
     *
     * @return the mapping between {@link PropagationObject} and current value
     */
    public Map<PropagationObject<Object>, Object> getCurrentObjectValues() {
        // Keys are the propagation objects and values are what getObject returns on the calling
        // thread, including null when nothing is set.
        Map<PropagationObject<Object>, Object> result;

        if (propagations != null) {
            result = new HashMap<>(propagations.size());

            propagations.forEach(propagationObject -> result
                    .put((PropagationObject<Object>) propagationObject, propagationObject.getObject()));

        } else {
            // With no propagations list the result is an immutable empty map.
            result = Collections.EMPTY_MAP;
        }

        return result;
    }

    /**
     * Sets the new object references for each {@link PropagationObject} or clear values if there is no new value
     * on map.
     *
     * @param currentObjectMap the current object values this {@link PropagationObjectManager} should be aware of
     */
    public void setCurrentObjectValues(Map<PropagationObject<Object>, Object> currentObjectMap) {
        // Only objects present as keys are touched. A null value clears the object instead of
        // setting null. A null map does nothing.
        if (currentObjectMap != null) {
            currentObjectMap.forEach((po, value) -> {
                if (value != null) {
                    po.setObject(value);
                } else {
                    po.clear(Optional.empty());
                }
            });
        }
    }

    public void clearValues() {
        // Passing null makes each clear receive an empty Optional.
        clearValues(null);
    }

    public void clearValues(Throwable t) {
        if (propagations != null) {
            Optional<Throwable> throwable = Optional.ofNullable(t);
            propagations.forEach(propagationObject -> propagationObject.clear(throwable));
        }
    }
}
