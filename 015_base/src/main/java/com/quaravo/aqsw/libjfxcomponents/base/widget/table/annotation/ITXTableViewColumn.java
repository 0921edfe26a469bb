package com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for defining the properties of the TableColumn.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ITXTableViewColumn {

    /**
     * Preferred width used when width() is not given. Annotation defaults must be compile-time
     * constants, so the three widths are named here and reused by minWidth(), width() and
     * maxWidth(). With the defaults alone, 30 <= 90 <= 5000 holds, so the preferred width always
     * lies inside the allowed range.
     */
    public static final double DEFAULT_WIDTH = 90d;

    /**
     * Minimum width used when minWidth() is not given. A column declaring a smaller width() than
     * this keeps its own value here, so width() and minWidth() are best changed together.
     */
    public static final double DEFAULT_MIN_WIDTH = 30d;

    /**
     * Maximum width used when maxWidth() is not given; 5_000d is 5000, written with an underscore
     * only for readability.
     */
    public static final double DEFAULT_MAX_WIDTH = 5_000d;

    /**
     * Special value to mark a column's header text as empty.
     */
    public static final String EMPTY_HEADER_TEXT = "empty-header-text";

    /**
     * Logical name that identifies the JavaFX property.
     *
     * @return The name.
     */
    String id();

    /**
     * Description of the JavaFX property.
     *
     * @return The description.
     */
    String text() default "";

    /**
     * Internationalization keys of the description of the JavaFX property.
     * <p>
     * Is used if the description isn't defined.
     * </p>
     *
     * @return The internationalization key.
     */
    String keyText() default "";

    /**
     * Column position in whatever.
     *
     * @return column position
     */
    int order() default Integer.MAX_VALUE;

    /**
     * Defines if the column will be visible.
     *
     * @return {@code true} Will it display, {@code false} otherwise.
     */
    boolean visible() default true;

    /**
     * The Table Manager will it be editable.
     *
     * @return {@code true} Will it be editable, {@code false} otherwise.
     */
    boolean editable() default false;

    /**
     * The column will be resizable.
     *
     * @return {@code true} Will it be resizable, {@code false} otherwise.
     */
    boolean resizable() default true;

    /**
     * The column will be sortable.
     *
     * @return {@code true} Will it be sorted, {@code false} otherwise.
     */
    boolean sortable() default true;

    /**
     * The column has a menu to copy the selected records to the clipboard.
     *
     * @return {@code true} Will it be displayed, {@code false} otherwise.
     */
    boolean clipboardMenuEnabled() default true;

    /**
     * The column has a type CellValueFactory.
     *
     * @return Type of the CellValueFactory
     */
    CellValueFactoryType cellValueFactory() default CellValueFactoryType.DEFAULT;

    /**
     * The column has a CellValueFactory class.
     *
     * @return CellValueFactory class
     */
    Class<?> cellValueFactoryClass() default Void.class;

    /**
     * The column has a type CellFactory.
     *
     * @return Type of the CellFactory
     */
    CellFactoryType cellFactory() default CellFactoryType.DEFAULT;

    /**
     * The column has a CellFactory class.
     *
     * @return CellFactory class
     */
    Class<?> cellFactoryClass() default Void.class;

    /**
     * The column has a EventHandler class for onEditCommit event.
     *
     * @return EventHandler class
     */
    Class<?> onEditCommitClass() default Void.class;

    /**
     * The column has a type tooltip.
     *
     * @return Type of the tooltip
     */
    TooltipType tooltip() default TooltipType.DEFAULT;

    /**
     * The column has a tooltip class.
     *
     * @return Tooltip class
     */
    Class<?> tooltipClass() default Void.class;

    /**
     * The header column has a type tooltip.
     *
     * @return Type of the header tooltip
     */
    TooltipType headerTooltip() default TooltipType.DEFAULT;

    /**
     * The column has a header tooltip internationalization keys of the description of the property text.
     * <p>
     * Is used if the description isn't defined.
     * </p>
     *
     * @return The internationalization key.
     */
    String headerTooltipKeyText() default "";

    /**
     * The column has a header tooltip class.
     *
     * @return Header tooltip class
     */
    Class<?> headerTooltipClass() default Void.class;

    /**
     * Defines the minimum width of the column.
     *
     * @return The width.
     */
    double minWidth() default DEFAULT_MIN_WIDTH;

    /**
     * Defines the preferred width of the column.
     *
     * @return The width.
     */
    double width() default DEFAULT_WIDTH;

    /**
     * Defines the maximum width of the column.
     *
     * @return The width.
     */
    double maxWidth() default DEFAULT_MAX_WIDTH;

    /**
     * Defines the percentage of the column in the Table.
     *
     * @return The division.
     */
    double percentWidth() default 1d;

    /**
     * Defines the style of the column in the Table.
     *
     * @return The style.
     */
    String style() default "";

    /**
     * Defines the array of style classes of the column in the Table.
     *
     * @return The array of style classes.
     */
    String[] styleClass() default {};

    /**
     * Defines the pattern used by the converter of the column.
     *
     * @return The pattern.
     */
    String pattern() default "";

    /**
     * Defines the currency symbol used by the converters of the column.
     *
     * @return The symbol.
     */
    String symbol() default "";

    /**
     * Sort mode.
     *
     * @return The sort mode
     */
    SortMode sortMode() default SortMode.ASC;

    /**
     * CellValueFactory Type
     */
    public enum CellValueFactoryType {
        /**
         * Any cellvaluefactory.
         */
        NONE,
        /**
         * Default factory type {@code DefaultCellValueFactory}.
         */
        DEFAULT,
        /**
         * Factory with property annotations {@code PropertyValueFactory}.
         */
        PROPERTY_VALUE,
        /**
         * Factory for Integer {@code AbstractCellValueFactory<T, M, Integer>}.
         */
        @Deprecated
        INTEGER,
        /**
         * Factory for Double {@code AbstractCellValueFactory<T, M, Double>}.
         */
        @Deprecated
        DOUBLE,
        /**
         * Factory for Long {@code AbstractCellValueFactory<T, M, Long>}.
         */
        @Deprecated
        LONG,
        /**
         * Factory for Short {@code AbstractCellValueFactory<T, M, Short>}.
         */
        @Deprecated
        SHORT,
        /**
         * Factory for BigDecimal {@code AbstractCellValueFactory<T, M, BigDecimal>}.
         */
        @Deprecated
        BIGDECIMAL,
        /**
         * Factory for Date {@code AbstractCellValueFactory<T, M, Date>}.
         */
        @Deprecated
        DATE;
    }

    /**
     * CellFactory Type
     */
    public enum CellFactoryType {
        /**
         * Any cellfactory.
         */
        NONE,
        /**
         * Automatically for the type, object is more complex TextFieldTableCell.
         */
        AUTO,
        /**
         * One of the standard JavaFX cell factories.
         */
        DEFAULT,
        /**
         * Cell factory for percentage values.
         */
        PERCENTAGE,
        /**
         * Cell factory for currency values.
         */
        CURRENCY;
    }

    /**
     * Tooltip Type
     */
    public enum TooltipType {
        /**
         * Any tooltip.
         */
        NONE,
        /**
         * Default tooltip that shows the text of the cell.
         */
        DEFAULT,
        /**
         * The lone semicolon ends the constant list, so NONE and DEFAULT are the only tooltip
         * types; any new constant goes before it.
         */
        ;
    }

    /**
     * Sort mode in the table
     */
    public enum SortMode {
        /**
         * ASC is the default of sortMode(), so a column sorts ascending unless DESC is given
         * explicitly.
         */
        ASC,
        DESC;
    }

    /**
     * Inner class to avoid crowding annotation.
     */
    public final static class Pattern {

        /**
         * Pattern for integer value with thousand separator.
         */
        public static final String INTEGER_WITH_THOUSANDS_SEPARATOR = "#,###";

        /**
         * Pattern for integer value.
         */
        public static final String INTEGER = "#";

        /**
         * Pattern for double value with thousand separator.
         */
        public static final String DOUBLE_WITH_THOUSANDS_SEPARATOR = "#,##0.00";

        /**
         * Pattern for double value.
         */
        public static final String DOUBLE = "#0.00";
    }
}
