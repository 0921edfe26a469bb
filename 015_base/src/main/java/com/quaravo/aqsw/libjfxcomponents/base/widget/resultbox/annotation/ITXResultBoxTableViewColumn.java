package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines a column in table view
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ITXResultBoxTableViewColumn {

    /**
     * Columns must have an ID.
     * 
     * @return the ID of the column
     */
    String id();

    /**
     * Name of the column. This field can be empty.
     * 
     * @return the name of the column
     */
    String text() default "";

    /**
     * Optional field. Key used to translate the column header.
     * 
     * @return the key to translate the name of the column
     */
    String keyText() default "";

    /**
     * Order of columns. Defaults to {@link Integer#MAX_VALUE}.
     * 
     * @return order of columns
     */
    int order() default Integer.MAX_VALUE;

    /**
     * Minimum width of the column
     * 
     * @return minimum width of the column
     */
    double minWidth() default DEFAULT_MIN_WIDTH;

    /**
     * Width of the column
     *
     * @return width of the column
     */
    double width() default DEFAULT_WIDTH;

    /**
     * Maximum width of the column
     *
     * @return maximum width of the column
     */
    double maxWidth() default DEFAULT_MAX_WIDTH;

    /**
     * Annotation members cannot be declared after use in other languages, but here these
     * implicitly public static constants serve as the defaults above. They keep min ≤ width ≤ max
     * (30 ≤ 90 ≤ 5000) when no widths are given.
     */
    public static final double DEFAULT_WIDTH = 90.;
    public static final double DEFAULT_MIN_WIDTH = 30.;
    public static final double DEFAULT_MAX_WIDTH = 5000.;
}
