/*
 * Contract to read, set and clear one value, clearing with an optional cause.
 */
package com.quaravo.aqsw.framework.common.propagation;

import java.util.Optional;

public interface PropagationObject<T> {

    T getObject();
    void setObject(T object);
    void clear(Optional<Throwable> cause);

}
