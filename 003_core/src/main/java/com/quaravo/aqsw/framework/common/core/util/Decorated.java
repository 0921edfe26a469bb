package com.quaravo.aqsw.framework.common.core.util;

/**
 * The marker interface for decorators of a given inner object. Every decorator
 * could be constructed recursively and includes the ability to return the
 * target object being decorated. Nesting levels are completely hidden to clients
 * and only the outermost decorator is returned to them.
 * <p>
 * Allows the entities to define a method {@link #unwrapDecorated()} and
 * to provide the most convenient semantic support, in order to allow any
 * implementation to hide several operation levels from a complex operation point
 * of view to the user of such operation.<br>
 * Ex. caching does not appear on the higher layers of the code, nor any procedure
 * required to use it.
 *
 * @param <T> the result/decorated object class
 */
public interface Decorated<T> {

    /**
     * Returns the decorated object, by going one step down
     * in the hierarchy.
     *
     * @return the unwrapped object, one step down in the hierarchy
     */
    T unwrapDecorated();

    /**
     * Returns the decorated object, by getting deep into the
     * decoration hierarchy until a no-decorator object is found.
     *
     * @return the unwrapped root decorated object at the bottom of the hierarchy
     */
    @SuppressWarnings("unchecked")
    default T unwrapDecoratedRoot() {
        // unwrapDecorated must not return null, since getClass below would throw
        // NullPointerException. The chain must also end: a decorator reachable from itself
        // recurses until StackOverflowError.
        final T decorated = this.unwrapDecorated();
        // Keep unwrapping while the inner object is itself a decorator
        final boolean isItselfDecorated = Decorated.class.isAssignableFrom(decorated.getClass());

        // Unchecked cast. It assumes every inner decorator wraps the same T as this one.
        return isItselfDecorated
                ? ((Decorated<T>)decorated).unwrapDecoratedRoot()
                : decorated;
    }

}
