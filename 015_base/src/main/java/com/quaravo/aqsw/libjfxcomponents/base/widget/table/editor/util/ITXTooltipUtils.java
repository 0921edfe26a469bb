package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.editor.ITXExpandableHeaderTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.HeaderTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXCellTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXHeaderTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.lang.reflect.Constructor;

import javafx.scene.control.TableColumnBase;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ITXTooltipUtils.
 */
public class ITXTooltipUtils {

    /**
     * Instantiates a new ITX tooltip utils.
     */
    private ITXTooltipUtils() {
        // Default constructor
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXAbstractTableViewSkin.class);

    /**
     * Creates the tooltip.
     *
     * @param tooltipClass the tooltip class
     * @return the tooltip
     */
    protected static Tooltip createTooltip(Class<?> tooltipClass) {
        Tooltip tooltip = null;
        if (tooltipClass != null && tooltipClass != Void.class) {
            try {
                if (Tooltip.class.isAssignableFrom(tooltipClass)) {
                    // The class needs a public no-arg constructor. Without one, the exception is
                    // caught below and null is returned.
                    final Constructor<?> constructor = tooltipClass.getConstructor();
                    tooltip = (Tooltip) constructor.newInstance();
                } else {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Can not create tooltip with provided class type: ").append(tooltipClass);
                    msg.append(". TooltipClass must extend Tooltip class");
                    LOGGER.warn(msg.toString());
                }
            } catch (Exception e) {
                LOGGER.error("Impossible create tooltip with provided class: " + tooltipClass, e);
            }
        }
        return tooltip;
    }

    /**
     * Creates the table cell value {@link Tooltip}.
     *
     * @param tableColumnConfiguration the table column configuration
     * @return the tooltip
     */
    public static Tooltip createTableCellTooltip(TableColumnConfiguration tableColumnConfiguration) {
        // A custom tooltip class always takes precedence. Only when none is built is the
        // TooltipType checked. A null configuration or any non-DEFAULT type yields null.
        Class<?> tooltipClass = (tableColumnConfiguration != null) ? tableColumnConfiguration.getTooltipClass() : null;
        Tooltip tooltip = createTooltip(tooltipClass);
        if (tooltip != null) {
            return tooltip;
        }
        // No custom tooltip cell class => search for {@link TooltipType}.
        ITXTableViewColumn.TooltipType tooltipType =
                (tableColumnConfiguration != null) ? tableColumnConfiguration.getTooltip() : null;
        if (tooltipType != null) {
            switch (tooltipType) {
                case DEFAULT:
                    tooltip = new ITXCellTooltip<String>();
                    break;
                default:
                    break;
            }
        }
        return tooltip;
    }

    /**
     * Creates the table column header {@link Tooltip}.
     *
     * @param tableColumnConfiguration the table column configuration
     * @param tableColumn              the table column
     * @return the tooltip
     */
    public static Tooltip createTableColumnHeaderTooltip(TableColumnConfiguration tableColumnConfiguration,
                                                         TableColumnBase tableColumn) {
        Callback<String, Tooltip> callback = text -> new ITXHeaderTooltip<>(text);
        return createHeaderTooltip(tableColumnConfiguration, tableColumn, callback);
    }

    /**
     * Creates the expandable table column header {@link Tooltip}.
     *
     * @param tableColumnConfiguration the expandable table column configuration
     * @param tableColumn              the expandable table column
     * @return the tooltip
     */
    public static Tooltip createExpandableTableColumnHeaderTooltip(TableColumnConfiguration tableColumnConfiguration,
                                                                   TableColumnBase tableColumn) {
        Callback<String, Tooltip> callback = text -> new ITXExpandableHeaderTooltip<>(text);
        return createHeaderTooltip(tableColumnConfiguration, tableColumn, callback);
    }

    /**
     * Creates the base table column header {@link Tooltip}. <br>
     * <ul>
     * <li>Base implementation: {@link ITXHeaderTooltip}</li>
     * <li>Expandable implementation: {@link ITXExpandableHeaderTooltip}</li>
     * </ul>
     *
     * @param tableColumnConfiguration the table column configuration
     * @param tableColumn              the table column
     * @param headerTooltipCall        the header tooltip callback
     * @return the tooltip
     */
    private static Tooltip createHeaderTooltip(TableColumnConfiguration tableColumnConfiguration,
                                               TableColumnBase tableColumn, Callback<String, Tooltip> headerTooltipCall) {
        // Unlike cell tooltips, a null configuration falls back to DEFAULT here, so headers still
        // get a tooltip. On that path tableColumn must be non-null, because its text becomes the
        // tooltip text.
        Class<?> tooltipClass =
                (tableColumnConfiguration != null) ? tableColumnConfiguration.getHeaderTooltipClass() : null;
        Tooltip tooltip = createTooltip(tooltipClass);
        // A tooltip built from a custom class returns here, so it never receives the key text set
        // below.
        if (tooltip != null) {
            return tooltip;
        }
        // No custom tooltip header class => search for {@link TooltipType}.
        ITXTableViewColumn.TooltipType tooltipType =
                (tableColumnConfiguration != null) ? tableColumnConfiguration.getHeaderTooltip()
                        : ITXTableViewColumn.TooltipType.DEFAULT;
        if (tooltipType != null) {
            switch (tooltipType) {
                case DEFAULT:
                    tooltip = headerTooltipCall.call(tableColumn.getText());
                    break;
                default:
                    break;
            }

            // Key text is applied only when it is non-empty and the callback produced a
            // HeaderTooltip. A non-DEFAULT type leaves tooltip null, so nothing is set.
            String keyText =
                    (tableColumnConfiguration != null) ? tableColumnConfiguration.getHeaderTooltipKeyText() : null;
            if (keyText != null && !keyText.isEmpty() && tooltip instanceof HeaderTooltip) {
                ((HeaderTooltip) tooltip).setKeyText(keyText);
            }
        }
        return tooltip;
    }
}
