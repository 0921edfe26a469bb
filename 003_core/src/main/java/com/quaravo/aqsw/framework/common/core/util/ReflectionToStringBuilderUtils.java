package com.quaravo.aqsw.framework.common.core.util;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Ease Apache commons {@link ReflectionToStringBuilder} usage.
 * 
 *
 */
public final class ReflectionToStringBuilderUtils {

    private ReflectionToStringBuilderUtils() {
    }

    /**
     * Creates a {@link RecursiveToStringStyle} to recursively build the toString() representation of elements.<br><br>
     * <ul>
     * <li>Recursivity is built down to primitive wrappers levels.</li>
     * <li>Identity hashcode is NOT visible.</li>
     * </ul>
     *
     * @param target the object to represent
     * @param toStringStyle The visualization options. Uou may use a predefined one (Ex. {@link ToStringStyle#JSON_STYLE}.)
     * or let the recursive behaviour be configured (by using null)
     *
     * @param excludeFieldNames
     *            <code>String[]</code> of the field names to exclude from output.
     * 
     * @return the generated string representation
     * @see ToStringStyle
     * @see ReflectionToStringBuilder#setExcludeFieldNames(String...)
     */
    public static <T> String toString(final T target, final ToStringStyle toStringStyle, final String... excludeFieldNames) {
        // A fresh style per call, because RecursiveToStringStyle tracks depth in a field.
        RecursiveToStringStyle recStringStyle = null;
        // A null style selects unlimited recursion with short class names and no identity hash
        // codes.
        if (toStringStyle == null) {
            recStringStyle = new RecursiveToStringStyle();
            recStringStyle.setUseShortClassName(true);
            recStringStyle.setUseIdentityHashCode(false);
        }
        final ReflectionToStringBuilder reflectionToStringBuilder = new ReflectionToStringBuilder(target, toStringStyle != null ? toStringStyle : recStringStyle);
        // Exclusions apply only to the target's own fields. Nested objects reflected by the
        // recursive style are printed in full. An empty array excludes nothing.
        reflectionToStringBuilder.setExcludeFieldNames(excludeFieldNames);

        return reflectionToStringBuilder.toString();
    }

}
