/*
 * Holds the settings for one table column, filled either through its setters or from an
 * ITXTableViewColumn annotation by the annotation constructor. That constructor works out the
 * header text from the annotation's text, id and i18n key. It switches currency and percentage
 * cells to a property value factory and copies the other attributes. Class-valued fields keep
 * their Void.class default unless the annotation names another class. Child configurations can be
 * nested in the columns list, and style classes can be replaced or appended through chained calls
 * that skip null entries.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.CellFactoryType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.CellValueFactoryType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.SortMode;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn.TooltipType;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableColumnConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableColumnConfiguration.class);

    private Class<?> type;
    private String id;
    private String text = "";
    private String keyText = "";
    private int order = Integer.MAX_VALUE;
    private boolean visible = true;
    private boolean editable = false;
    private boolean resizable = true;
    private boolean sortable = true;
    private boolean clipboardMenuEnabled = true;
    /**
     * Not set by the annotation constructor; it changes only through setMapValueFactory or direct
     * access from classes in this package, since the field is package-private.
     */
    boolean mapValueFactory = false;
    private CellValueFactoryType cellValueFactoryType = CellValueFactoryType.DEFAULT;

    /**
     * Void.class means no class was given: the annotation constructor copies a class into this
     * field and the other class-valued fields only when it differs from Void.class.
     */
    private Class<?> cellValueFactoryClass = Void.class;
    private CellFactoryType cellFactoryType = CellFactoryType.DEFAULT;
    private Class<?> cellFactoryClass = Void.class;
    private Class<?> onEditCommitClass = Void.class;
    private TooltipType tooltip = TooltipType.DEFAULT;
    private TooltipType headerTooltip = TooltipType.DEFAULT;

    private Class<?> tooltipClass = Void.class;
    private Class<?> headerTooltipClass = Void.class;
    private String headerTooltipKeyText = "";
    /**
     * These width defaults apply only to the no-arg constructor; the annotation constructor
     * overwrites all four width fields with the annotation's values.
     */
    private double minWidth = 30.0;
    private double width = 90.0;
    private double maxWidth = 5000.0;
    private double percentWidth = 1.0;
    private SortMode sortMode = SortMode.ASC;
    /**
     * Nested child column configurations; starts empty and grows through addColumn.
     */
    private ObservableList<TableColumnConfiguration> columns = FXCollections.observableArrayList();

    private String style = "";
    private ObservableList<String> styleClass = FXCollections.observableArrayList();
    private String pattern = "";
    private String symbol = "";

    /**
     * Stays null until setDecimalSymbols is called, because neither constructor sets it.
     */
    private DecimalFormatSymbols decimalSymbols;

    public TableColumnConfiguration() { }

    /**
     * A null annotation leaves every field at its default, the same as the no-arg constructor.
     */
    public TableColumnConfiguration(final ITXTableViewColumn annotation) {

        if (annotation != null) {
            // An empty id only triggers a warning; construction goes on and the empty id is still
            // stored.
            if (annotation.id().isEmpty()) {
                LOGGER.warn("There isn't 'id-column'. The column cannot be rendered. Check your column conf");
            }
            setId(annotation.id());

            final String annotText = annotation.text();
            final String text;

            // Header text: explicit text, else the id; an i18n key overrides it unless it has no translation
            if ("empty-header-text".equals(annotText)) {
                // This marker value is kept literally, skipping both the id fallback and the i18n
                // lookup.
                text = "empty-header-text";
            } else {
                // A blank text falls back to the id, so text "" with id "name" and no key gives
                // the header "name".
                final String textOrId = !isBlank(annotText) ? annotText : getId();
                // A blank key counts as no key, leaving the header as the text or the id.
                final String keyText = !isBlank(annotation.keyText()) ? annotation.keyText() : null;
                String realText = textOrId;
                if (keyText != null) {
                    final String i18nText = ResourceBundleUtils.getI18nText(keyText);
                    // A lookup result equal to the key is treated as a missing translation, and
                    // then the explicit text wins. With text "Name" and an untranslated key
                    // "col.name" the header is "Name". With a blank text and the same untranslated
                    // key, the header becomes "col.name" rather than the id.
                    if (i18nText.equals(keyText) && !isBlank(annotText)) {
                        realText = annotText;
                    } else {
                        realText = i18nText;
                    }
                }
                text = realText;
            }
            // The key only serves to resolve the header here; the keyText field is not set and
            // stays "".
            setText(text);
            setOrder(annotation.order());
            setVisible(annotation.visible());
            setEditable(annotation.editable());
            setResizable(annotation.resizable());
            setSortable(annotation.sortable());

            // This value can still be overridden just below for currency and percentage cells.
            setCellValueFactoryType(annotation.cellValueFactory());
            if (annotation.cellValueFactoryClass() != Void.class) {
                setCellValueFactoryClass(annotation.cellValueFactoryClass());
            }

            // Currency and percentage cells need a property value factory
            if ((annotation.cellFactory().equals(CellFactoryType.CURRENCY)
                    || annotation.cellFactory().equals(CellFactoryType.PERCENTAGE))
                    && (annotation.cellValueFactory().equals(CellValueFactoryType.DEFAULT)
                            || annotation.cellValueFactory().equals(CellValueFactoryType.NONE))) {
                // For example, a CURRENCY cell with DEFAULT or NONE becomes PROPERTY_VALUE, while
                // any other explicitly chosen value factory type is kept.
                setCellValueFactoryType(CellValueFactoryType.PROPERTY_VALUE);
            }

            if (annotation.cellFactoryClass() != Void.class) {
                setCellFactoryClass(annotation.cellFactoryClass());
            }
            // The cell factory type is copied as given, whether or not a cell factory class was
            // set.
            setCellFactoryType(annotation.cellFactory());
            if (annotation.onEditCommitClass() != Void.class) {
                setOnEditCommitClass(annotation.onEditCommitClass());
            }
            setTooltip(annotation.tooltip());
            if (annotation.tooltipClass() != Void.class) {
                setTooltipClass(annotation.tooltipClass());
            }
            setHeaderTooltip(annotation.headerTooltip());
            // The header tooltip key is stored verbatim; no i18n lookup is done here.
            setHeaderTooltipKeyText(annotation.headerTooltipKeyText());

            if (annotation.headerTooltipClass() != Void.class) {
                setHeaderTooltipClass(annotation.headerTooltipClass());
            }
            // Widths are copied without checking that minWidth is at most width and width is at
            // most maxWidth.
            setMinWidth(annotation.minWidth());
            setMaxWidth(annotation.maxWidth());
            setWidth(annotation.width());
            setPercentWidth(annotation.percentWidth());
            setStyle(annotation.style());
            setStyleClass(annotation.styleClass());
            setPattern(annotation.pattern());
            setSymbol(annotation.symbol());
            setSortMode(annotation.sortMode());
            setClipboardMenuEnabled(annotation.clipboardMenuEnabled());

        }
    }

    /**
     * True for null, for an empty string, and for a string that trims to nothing, so "  " counts
     * as blank.
     */
    public static boolean isBlank(final String text) {
        return text == null || text.length() == 0 || text.trim().length() == 0;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(final Class<?> type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(final String keyText) {
        this.keyText = keyText;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(final boolean editable) {
        this.editable = editable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(final boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(final boolean sortable) {
        this.sortable = sortable;
    }

    public boolean isClipboardMenuEnabled() {
        return clipboardMenuEnabled;
    }

    public void setClipboardMenuEnabled(final boolean clipboardMenuEnabled) {
        this.clipboardMenuEnabled = clipboardMenuEnabled;
    }

    public CellValueFactoryType getCellValueFactoryType() {
        return cellValueFactoryType;
    }

    public void setCellValueFactoryType(final CellValueFactoryType cellValueFactoryType) {
        this.cellValueFactoryType = cellValueFactoryType;
    }

    public Class<?> getCellValueFactoryClass() {
        return cellValueFactoryClass;
    }

    public void setCellValueFactoryClass(final Class<?> cellValueFactoryClass) {
        this.cellValueFactoryClass = cellValueFactoryClass;
    }

    public CellFactoryType getCellFactoryType() {
        return cellFactoryType;
    }

    public void setCellFactoryType(final CellFactoryType cellFactoryType) {
        this.cellFactoryType = cellFactoryType;
    }

    public Class<?> getCellFactoryClass() {
        return cellFactoryClass;
    }

    public void setCellFactoryClass(final Class<?> cellFactoryClass) {
        this.cellFactoryClass = cellFactoryClass;
    }

    public Class<?> getOnEditCommitClass() {
        return onEditCommitClass;
    }

    public void setOnEditCommitClass(final Class<?> onEditCommitClass) {
        this.onEditCommitClass = onEditCommitClass;
    }

    public TooltipType getTooltip() {
        return tooltip;
    }

    public void setTooltip(final TooltipType tooltip) {
        this.tooltip = tooltip;
    }

    public TooltipType getHeaderTooltip() {
        return headerTooltip;
    }

    public void setHeaderTooltip(final TooltipType headerTooltip) {
        this.headerTooltip = headerTooltip;
    }

    public String getHeaderTooltipKeyText() {
        return headerTooltipKeyText;
    }

    public void setHeaderTooltipKeyText(final String headerTooltipKeyText) {
        this.headerTooltipKeyText = headerTooltipKeyText;
    }

    public Class<?> getTooltipClass() {
        return tooltipClass;
    }

    public void setTooltipClass(final Class<?> tooltipClass) {
        this.tooltipClass = tooltipClass;
    }

    public Class<?> getHeaderTooltipClass() {
        return headerTooltipClass;
    }

    public void setHeaderTooltipClass(final Class<?> headerTooltipClass) {
        this.headerTooltipClass = headerTooltipClass;
    }

    public double getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(final double minWidth) {
        this.minWidth = minWidth;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(final double width) {
        this.width = width;
    }

    public double getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(final double maxWidth) {
        this.maxWidth = maxWidth;
    }

    public double getPercentWidth() {
        return percentWidth;
    }

    public void setPercentWidth(final double percentWidth) {
        this.percentWidth = percentWidth;
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    public void setSortMode(final SortMode sortMode) {
        this.sortMode = sortMode;
    }

    public ObservableList<TableColumnConfiguration> getColumns() {
        return columns;
    }

    public void setColumns(final ObservableList<TableColumnConfiguration> columns) {
        this.columns = columns;
    }

    /**
     * A null column is ignored; returns this so calls can be chained.
     */
    public TableColumnConfiguration addColumn(final TableColumnConfiguration column) {
        if (column != null) {
            columns.add(column);
        }
        return this;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(final String style) {
        this.style = style;
    }

    public ObservableList<String> getStyleClass() {
        return styleClass;
    }

    /**
     * Stores the given list object itself, so later changes to it show up in this configuration.
     */
    public void setStyleClass(final ObservableList<String> styleClass) {
        this.styleClass = styleClass;
    }

    /**
     * Wraps the array in a new observable list, so a list fetched earlier through getStyleClass no
     * longer belongs to this column.
     */
    public void setStyleClass(final String[] styleClass) {
        this.styleClass = FXCollections.observableArrayList(styleClass);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(final String symbol) {
        this.symbol = symbol;
    }

    /**
     * Clears and refills the current list in place, unlike setStyleClass, so setAllStyleClass("a",
     * null, "b") leaves [a, b] in the same list object.
     */
    public TableColumnConfiguration setAllStyleClass(final String... styleClass) {
        this.styleClass.clear();
        addAllStyleClass(Arrays.asList(styleClass));
        return this;
    }

    /**
     * Null is skipped, but duplicates are not checked: adding "a" twice keeps two entries.
     */
    public TableColumnConfiguration addStyleClass(final String styleClass) {
        if (styleClass != null) {
            this.styleClass.add(styleClass);
        }
        return this;
    }

    public TableColumnConfiguration addAllStyleClass(final List<String> styleClass) {
        for (final String current : styleClass) {
            addStyleClass(current);
        }
        return this;
    }

    /**
     * Delegates to the list overload, so nulls are skipped here too.
     */
    public TableColumnConfiguration addAllStyleClass(final String... styleClass) {
        addAllStyleClass(Arrays.asList(styleClass));
        return this;
    }

    public DecimalFormatSymbols getDecimalSymbols() {
        return decimalSymbols;
    }

    public void setDecimalSymbols(final DecimalFormatSymbols decimalSymbols) {
        this.decimalSymbols = decimalSymbols;
    }

    public void setMapValueFactory(final boolean value) {
        this.mapValueFactory = value;
    }

    public boolean isMapValueFactory() {
        return mapValueFactory;
    }

}
