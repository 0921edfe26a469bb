/*
 * A ToStringStyle that expands nested objects and collections by calling the reflection builder
 * again with this same style instance, down to an optional depth limit. A counter on the instance
 * goes up before each nested call and down after it, so each level knows how deep it is. Values
 * whose class is in java.lang, such as strings and primitive wrappers, are written directly with
 * their own toString.
 */
package com.quaravo.aqsw.framework.common.core.util;

import java.util.Collection;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * User defined style override to recursively represent nested objects and collections.<br>
 *
 */
public class RecursiveToStringStyle extends ToStringStyle {

    private static final long serialVersionUID = 1L;
    /**
     * A maxDepth of -1 turns off the depth check, so nesting expands until only java.lang values
     * remain.
     */
    private static final int INFINITE_DEPTH = -1;

    private final int maxDepth;
    /**
     * Tracks the current nesting level. Every call that uses this instance shares and changes it.
     */
    private int depth;

    /**
     * Constructor.
     *
     * @see {@link #RecursiveToStringStyle(int)}
     */
    public RecursiveToStringStyle() {
        this(INFINITE_DEPTH);
    }



    /**
     * Constructor that allows to define the maximum depth level for explaining content.
     *
     * @param maxDepth the max depth
     */
    public RecursiveToStringStyle(final int maxDepth) {
        super();
        this.maxDepth = maxDepth;
    }



    @Override
    protected void appendDetail(final StringBuffer buffer, final String fieldName, final Object value) {
        // For example, with maxDepth 1, a top-level field of a custom type is expanded at depth 0.
        // Its own custom fields are checked at depth 1, which is not below 1, so they are written
        // with their plain toString.
        if (!value.getClass().getName().startsWith("java.lang.") && (this.maxDepth == INFINITE_DEPTH || this.depth < this.maxDepth)) {
            this.depth++;
            buffer.append(ReflectionToStringBuilder.toString(value, this));
            this.depth--;
        } else {
            buffer.append(value);
        }
    }



    /**
     * Collections are expanded as arrays without checking maxDepth; the depth counter still goes
     * up so the elements inside respect the limit.
     */
    protected void appendDetail(final StringBuffer buffer, final String fieldName, final Collection<?> coll) {
        this.depth++;
        buffer.append(ReflectionToStringBuilder.toString(coll.toArray(), this, true, true));
        this.depth--;
    }



    /**
     * Byte arrays are written as a summary instead of listing every element.
     */
    protected void appendDetail(final StringBuffer buffer, final String fieldName, final byte[] array) {
        super.appendSummary(buffer, fieldName, array);
    }



    /**
     * This override makes the protected setter public so that outside helpers can configure the
     * style.
     */
    @Override
    public void setUseShortClassName(final boolean useShortClassName) {
        super.setUseShortClassName(useShortClassName);
    }



    @Override
    public void setUseIdentityHashCode(final boolean useIdentityHashCode) {
        super.setUseIdentityHashCode(useIdentityHashCode);
    }

}
