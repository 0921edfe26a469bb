/*
 * Builds the advanced-filter panel for one table column and turns each user input into a Predicate
 * that it sends to the parent pane. The constructor inspects the column's cell values to pick a
 * value type, and buildPane builds the matching set of input rows. Every row's listener creates a
 * fresh predicate from the current input and fires a NotifierEvent of type PREDICATE_ADDED at the
 * parent, tagged with one of the integer filter keys below. The "only empty values" checkbox works
 * on the parent's filter map directly: it moves the existing filters into backUpFiltersList and
 * puts them back when unchecked. The predicate generators read the parent's case-sensitivity flag
 * each time they run, not when they are built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ITXComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.check.ITXCheckBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXMultiComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.date.ITXDatePickerField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.range.ITXRangeField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DoubleITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.IntegerITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.DoubleITXFilter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a separator above content chosen by column type. Instances are built once per column and
 * never rebuilt, so the type detected at construction decides the rows for the pane's whole life.
 */
public class AdvancedFiltersPane extends VBox {

    /**
     * Used only for warnings when no type can be detected, no bean class name is found, or a
     * selector index is not understood, and for errors from date predicates.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedFiltersPane.class);

    /**
     * Column whose cell values are sampled to detect the type and, for bean columns, to show the
     * value's class name.
     */
    private final TableColumnBase column;
    /**
     * Target of every NotifierEvent fired here, owner of the active filter map that the checkbox
     * edits, and source of the case-sensitivity flag.
     */
    private final VisualizationTemplatePane parent;

    /*
     * CSS styling class
     */
    private static final String ADVANCED_FILTERS_PANE = "advanced-filters-pane";

    /*
     * Filters constants
     */
    private static final int STRING_CONTAINS_FILTER = 9;
    /**
     * Filter keys go into each NotifierEvent so the parent can tell filters apart. Text keys are 9
     * to 13, number keys 19 to 22, date keys 30 to 34, and the empty-value key is 40.
     */
    private static final int STRING_STARTSWITH_FILTER = 10;
    private static final int STRING_UNEQUALS_FILTER = 11;
    /**
     * Shared by the min and max fields of the text-length range row, so both ends update one
     * filter.
     */
    private static final int STRING_RANGE_FILTER = 12;
    private static final int STRING_ENDSWITH_FILTER = 13;
    private static final int NUMBER_EQUAL_TO = 19;
    /**
     * Shared by the min and max fields of the numeric range row. numberRangeListener picks
     * lower-than, greater-than or between under this one key.
     */
    private static final int NUMBER_IN_RANGE = 20;
    private static final int NUMBER_NOT_EQUAL_TO = 21;
    private static final int NUMBER_TYPE = 22;
    /**
     * Sent by both the start and the end listener of the date range picker.
     */
    private static final int DATERANGE_FILTER = 30;
    private static final int WEEKDAY_FILTER = 31;
    private static final int MONTH_FILTER = 32;
    private static final int YEAR_FILTER = 33;
    private static final int DAYNUMBER_FILTER = 34;
    /**
     * Used as an event key and also directly as a map key: unchecking the empty-value box removes
     * this entry from the parent's map before restoring the backup.
     */
    private static final int ONLY_NULLS_FILTER = 40;

    /*
     * Class variables
     */
    protected final ObservableMap<Integer, Predicate> backUpFiltersList = FXCollections.observableHashMap();

    /**
     * Default constructor for Advanced filtering pane
     *
     * @param parent of this pane
     * @param col column to calculate the filters
     */
    public AdvancedFiltersPane(VisualizationTemplatePane parent, TableColumnBase col) {
        // The column must be assigned before buildPane runs, because type detection and the bean
        // pane both read this field.
        column = col;

        // Sets the node id, not a style class, so stylesheets must select the pane by id.
        setId(ADVANCED_FILTERS_PANE);

        this.parent = parent;
        setAlignment(Pos.CENTER);
        // Only one child is added: the layout that buildPane returns for the detected type.
        getChildren().add(buildPane());
    }

    /**
     * Builds the Advanced filter pane basing his values on the column given
     */
    protected VBox buildPane() {
        VBox layout = new VBox(15);
        layout.setAlignment(Pos.CENTER);

        VBox content;

        // BOOLEAN has no case here, so a boolean column falls to default and gets the unrecognized
        // pane, the same as UNRECOGNIZED.
        switch (getColumnType(column)) {
            case TEXT:
                content = buildStringTypePane();
                break;

            case NUMBER:
                content = buildNumberTypePane();
                break;

            case DATE:
                content = buildDateTypePane();
                break;

            case BEAN:
                content = buildBeanTypePane();
                break;

            case UNRECOGNIZED:
            default:
                content = buildUnrecognizedPane();
                break;
        }
        layout.getChildren().addAll(new Separator(), content);

        return layout;
    }

    /**
     * Detects the type of the column from its first non-null cell value
     *
     * @return type of the column values
     * @param column for check
     */
    public TABLE_COLUMN_TYPE getColumnType(TableColumnBase column) {
        // Row index, advanced until a non-null cell value is found.
        int i = 0;

        try {
            boolean keepTrying;
            // The loop ends only by returning a type or by throwing. Past the last row the column
            // gives no observable value, getValue throws a NullPointerException, and the catch
            // reports UNRECOGNIZED. Null cells are skipped, so a column with null in rows 0 and 1
            // and 4.5 in row 2 is typed NUMBER.
            do {
                if (!Objects.isNull(this.column.getCellObservableValue(i).getValue())) {

                    // Checks run in order on the first non-null value. For example, an Integer is
                    // a Number and gives NUMBER. Any type not listed, including enums, gives BEAN.
                    if (this.column.getCellObservableValue(i).getValue() instanceof String) {
                        return TABLE_COLUMN_TYPE.TEXT;

                    } else if (this.column.getCellObservableValue(i).getValue() instanceof Number) {
                        return TABLE_COLUMN_TYPE.NUMBER;

                    } else if (this.column.getCellObservableValue(i).getValue() instanceof LocalDate
                            || this.column.getCellObservableValue(i).getValue() instanceof LocalDateTime) {
                        return TABLE_COLUMN_TYPE.DATE;

                    } else if (this.column.getCellObservableValue(i).getValue() instanceof Boolean) {
                        return TABLE_COLUMN_TYPE.BOOLEAN;

                    } else {
                        return TABLE_COLUMN_TYPE.BEAN;

                    }
                }
                keepTrying = true;
                i++;
            } while (keepTrying);
        } catch (NullPointerException e) {
            // Reached for an empty column or one whose cells are all null.
            LOGGER.warn(String.format("AdvancedHeaderFilters: Not a single valid value was found for column%s", column));
        }
        return TABLE_COLUMN_TYPE.UNRECOGNIZED;

    }

    /**
     * Builds a pane for the cases in which the type of value was not understood or handled
     */
    protected VBox buildUnrecognizedPane() {
        VBox pane = new VBox(5);
        pane.setAlignment(Pos.CENTER);
        Label unrec = new Label(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowUnrec"));
        // The image is loaded from the classpath path shown and placed above the label text.
        unrec.setGraphic(new ImageView(new Image("/imx/16/alertas.png")));
        unrec.setContentDisplay(ContentDisplay.TOP);

        pane.getChildren().add(unrec);
        return pane;
    }

    /**
     * Builds pane for the special predicates of Number type values
     */
    protected VBox buildNumberTypePane() {
        VBox pane = new VBox(5);
        pane.setAlignment(Pos.CENTER);

        // "Contains" row for numbers. Typed text is parsed as a Double and matched as a substring
        // of each cell's text, not by numeric equality.
        ITXTypedInputField<Number> row0 = new ITXTypedInputField<>();
        row0.setFilter(new DoubleITXFilter());
        row0.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow0"));
        row0.getField().textProperty().addListener((ChangeListener<String>) (ob, old, newValue) -> {
            // An empty field fires nothing, so clearing this field sends no new predicate to the
            // parent.
            if (!row0.getField().getText().isEmpty()) {
                Event.fireEvent(parent, new NotifierEvent(this,
                        parent,
                        NotifierEvent.PREDICATE_ADDED,
                        generateContainsNumberPredicate(Double
                                .valueOf(row0.getField().getText())),
                        NUMBER_EQUAL_TO));
            }
        });

        // Raw construction with a Double formatter. Both ends feed numberRangeListener with
        // isString false, so the bounds compare cell values as doubles.
        ITXRangeField<Number> row1 = new ITXRangeField(new DoubleITXFormatter());
        row1.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum1"));
        // Lets the range field detect an end value below the start, comparing both as doubles; for
        // example, end 3 and start 5 gives true.
        row1.setEndFieldSmallerPredicate((end, init) -> end.doubleValue() < init.doubleValue());
        row1.getInitField().valueProperty().addListener(numberRangeListener(row1, false));
        // The end field is watched on its text, not its value, so the listener runs on each
        // keystroke and parses the text itself.
        row1.getEndField().getField().textProperty().addListener(numberRangeListener(row1, false));

        // Not-equal row. A non-empty text parsed as a Double gives a predicate that rejects cells
        // whose double value equals it exactly.
        ITXTypedInputField<Number> row2 = new ITXTypedInputField<>();
        row2.setFilter(new DoubleITXFilter());
        row2.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum3"));
        row2.getField().textProperty().addListener((ob, old, newValue) -> {
            if (!row2.getField().getText().isEmpty()) {
                Event.fireEvent(parent, new NotifierEvent(this,
                        parent,
                        NotifierEvent.PREDICATE_ADDED,
                        generateUnequalityPredicateNumber(Double
                                .valueOf(row2.getField().getText())),
                        NUMBER_NOT_EQUAL_TO));
            }
        });

        ITXComboBoxField<String> row3 = new ITXComboBoxField<>();
        row3.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum2"));
        // Item order matters: generateNumberTypePredicate reads the selected index, and 0 through
        // 3 mean even, odd, non-negative and negative.
        row3.getItems().addAll(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum4a"),
                ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum4b"),
                ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum4c"),
                ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowNum4d"));
        row3.setPromptText("---");
        // Fires on every selection change, including a cleared selection, which gives index -1 and
        // the default branch of the generator.
        row3.valueProperty().addListener((ob, old, newValue) -> Event.fireEvent(parent,
                new NotifierEvent(this,
                        parent,
                        NotifierEvent.PREDICATE_ADDED,
                        generateNumberTypePredicate(row3.getField().getSelectionModel().getSelectedIndex()),
                        NUMBER_TYPE)));

        // The same label width on every row lines the input fields up in one column.
        row0.setLabelWidth(115);
        row1.setLabelWidth(115);
        row2.setLabelWidth(115);
        row3.setLabelWidth(115);

        pane.getChildren().addAll(row0, row1, row2, row3);

        return pane;
    }

    /**
     * Builds pane for the special predicates of String type values
     */
    protected VBox buildStringTypePane() {
        VBox pane = new VBox(5);
        pane.setAlignment(Pos.CENTER);

        // Holds the text-matching rows so that checking the empty-value box can disable them all
        // at once.
        VBox subPane = new VBox(5);

        ITXTextField row0 = new ITXTextField();
        row0.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow0"));
        // Value-change listener; each new value replaces the contains predicate under its key with
        // one built from the field's current text.
        row0.valueProperty().addListener((ob, old, newValue) -> Event.fireEvent(parent, new NotifierEvent(this,
                parent,
                NotifierEvent.PREDICATE_ADDED,
                generateContainsPredicate(row0.getValue()),
                STRING_CONTAINS_FILTER)));

        ITXTextField row1 = new ITXTextField();
        row1.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow1"));
        row1.valueProperty().addListener((ob, old, newValue) -> Event.fireEvent(parent, new NotifierEvent(this,
                parent,
                NotifierEvent.PREDICATE_ADDED,
                generateStartsWithPredicate(row1.getValue()),
                STRING_STARTSWITH_FILTER)));

        ITXTextField row2 = new ITXTextField();
        row2.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow2"));
        // Invalidation listeners fire once the value is invalidated, without getting the old and
        // new values; the predicate still reads the field's current value.
        row2.valueProperty().addListener((InvalidationListener) ob -> Event.fireEvent(parent, new NotifierEvent(this,
                parent,
                NotifierEvent.PREDICATE_ADDED,
                generateUnequalityPredicateString(row2.getValue()),
                STRING_UNEQUALS_FILTER)));

        ITXTextField row3 = new ITXTextField();
        row3.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow5"));
        row3.valueProperty().addListener((InvalidationListener) ob -> Event.fireEvent(parent, new NotifierEvent(this,
                parent,
                NotifierEvent.PREDICATE_ADDED,
                generateEndsWithPredicate(row3.getValue()),
                STRING_ENDSWITH_FILTER)));

        // Length bounds are integers and cannot be negative, so the formatter takes only positive
        // whole numbers.
        IntegerITXFormatter integerITXFormatter = new IntegerITXFormatter();
        // Only positive numbers
        integerITXFormatter.setOnlyPositive(true);
        // Text-length range row: numberRangeListener with isString true builds predicates on
        // String length, not on the number itself.
        ITXRangeField<Number> row4 = new ITXRangeField(integerITXFormatter);
        row4.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow3"));
        row4.getInitField().valueProperty().addListener(numberRangeListener(row4, true));
        row4.getEndField().getField().textProperty().addListener(numberRangeListener(row4, true));

        ITXCheckBoxField row5 = new ITXCheckBoxField();
        row5.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow4"));
        row5.valueProperty().addListener((ob, old, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                // Checking the box disables all other rows and replaces every active filter with
                // one that keeps only null or empty cells.
                subPane.setDisable(true);
                // Save standard filters to restore later.
                backUpFiltersList.putAll(parent.getAdvancedFiltersToApply());
                // The parent's filters are copied into the backup first and only then cleared, so
                // they survive. Firing after the clear makes the empty-value predicate the only
                // active filter.
                parent.getAdvancedFiltersToApply().clear();
                Event.fireEvent(parent,
                        new NotifierEvent(
                                this,
                                parent,
                                NotifierEvent.PREDICATE_ADDED,
                                generateNullOrEmptyValuePredicate(),
                                ONLY_NULLS_FILTER));
            } else {
                // Unchecking fires no event: it edits the parent's map directly, dropping the
                // empty-value entry and putting the saved filters back.
                subPane.setDisable(false);
                parent.getAdvancedFiltersToApply().remove(ONLY_NULLS_FILTER);
                parent.getAdvancedFiltersToApply().putAll(backUpFiltersList);
                // Emptying the backup means a later check saves only the filters active at that
                // time.
                backUpFiltersList.clear();
            }
        });

        row0.setLabelWidth(115);
        row1.setLabelWidth(115);
        row2.setLabelWidth(115);
        row3.setLabelWidth(115);
        row4.setLabelWidth(115);
        row5.setLabelWidth(115);

        subPane.getChildren().addAll(row0, row1, row3, row2, row4, row5);
        // Adding row5 here makes the pane its parent, so the checkbox sits outside the subPane
        // that it disables and stays usable while checked.
        pane.getChildren().addAll(subPane, row5);

        return pane;
    }

    /**
     * Builds pane with the special filters of LocalDate or LocalDateTime values given
     */
    protected VBox buildDateTypePane() {
        VBox pane = new VBox(5);
        VBox subPane = new VBox(5);
        pane.setAlignment(Pos.CENTER);

        ITXDatePickerField row1 = new ITXDatePickerField();
        // RANGE mode gives the field a start and an end value, each watched on its own below.
        row1.setDatePickerType(DatePickerType.RANGE);
        row1.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate1"));
        row1.getValue().initValueProperty().addListener(dateRangeListener(row1));
        row1.getValue().endValueProperty().addListener(dateRangeListener(row1));

        ITXMultiComboBoxField<Month> row2 = new ITXMultiComboBoxField<>();
        row2.setShowSelectedNumberPane(false);
        row2.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate2"));
        row2.setItems(FXCollections.observableArrayList(Month.values()));
        // Display text uses the default locale's full standalone month name. fromString expects
        // the enum constant name, such as "MARCH", not the shown text.
        row2.setConverter(new StringConverter<Month>() {
            @Override
            public String toString(Month month) {
                return month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
            }

            @Override
            public Month fromString(String s) {
                return Month.valueOf(s);
            }
        });
        row2.setPromptText("---");
        // Any check or uncheck rebuilds the month predicate from the field's current list of
        // checked months.
        row2.getField().getCheckedItems().addListener((InvalidationListener) newValue -> Event.fireEvent(parent,
                new NotifierEvent(this,
                        parent,
                        NotifierEvent.PREDICATE_ADDED,
                        generateEqualityPredicateMonth(row2.getValue()),
                        MONTH_FILTER)));

        HBox subPaneDays = new HBox();
        ITXMultiComboBoxField<DayOfWeek> row3a = new ITXMultiComboBoxField<>();
        row3a.setMaxWidth(190);
        row3a.setShowSelectedNumberPane(false);
        row3a.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate3"));
        row3a.setItems(FXCollections.observableArrayList(DayOfWeek.values()));
        // Same conversion as for months: localized full name for display, enum constant name when
        // parsing.
        row3a.setConverter(new StringConverter<DayOfWeek>() {
            @Override
            public String toString(DayOfWeek dayOfWeek) {
                return dayOfWeek.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
            }

            @Override
            public DayOfWeek fromString(String s) {
                return DayOfWeek.valueOf(s);
            }
        });
        row3a.setPromptText("---");
        // Weekday matching uses the checked DayOfWeek values against each cell's date.
        row3a.getField().getCheckedItems().addListener((InvalidationListener) newValue -> Event.fireEvent(parent,
                new NotifierEvent(this,
                        parent,
                        NotifierEvent.PREDICATE_ADDED,
                        generateEqualityPredicateWeekDay(row3a.getValue()),
                        WEEKDAY_FILTER)));

        ITXTypedInputField<Integer> row3b = new ITXTypedInputField<>();
        row3b.setLabel("N\u0e22\u0e1a:");
        row3b.setLabelWidth(30);
        row3b.setPadding(new Insets(0, 0, 0, 10));
        // The day-number field is kept narrow and shows no remove button.
        row3b.setRemoveButton(false);
        row3b.setMaxWidth(80);
        // A null value, such as after clearing, fires nothing. Otherwise the day number becomes an
        // exact day-of-month filter.
        row3b.valueProperty().addListener((ob, old, newValue) -> {
            if (!Objects.isNull(row3b.getValue())) {
                // The value is capped at 31: typing 45 rewrites both the text and the value to 31,
                // so the display and the predicate agree.
                if (row3b.getValue() > 31) {
                    row3b.getField().setText(String.valueOf(31));
                    row3b.setValue(31);
                }

                Event.fireEvent(parent,
                        new NotifierEvent(this,
                                parent,
                                NotifierEvent.PREDICATE_ADDED,
                                generateEqualityPredicateDay(row3b.getValue()),
                                DAYNUMBER_FILTER));
            }
        });
        IntegerITXFormatter integerITXFormatter = new IntegerITXFormatter();
        integerITXFormatter.setOnlyPositive(true);
        // With only positive values and at most two integer digits allowed, together with the cap
        // above, day numbers stay within 1 to 31 as typed.
        integerITXFormatter.getFormat().setMaximumIntegerDigits(2);
        row3b.setFormatter(integerITXFormatter);
        subPaneDays.getChildren().addAll(row3a, row3b);

        HBox row4 = new HBox(5);
        // Year input field. Its text may hold grouping separators from the integer formatter,
        // which the listeners below remove before parsing.
        ITXTypedInputField<Number> row4a = new ITXTypedInputField(new IntegerITXFormatter());
        row4a.setPadding(new Insets(0, 10, 0, 0));
        row4a.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate4"));

        ITXComboBox<String> row4b = new ITXComboBox<>();
        // Selector order sets the compare mode in generateEqualityPredicateYear: index 0 means
        // equal, 1 means from this year on, 2 means up to this year.
        row4b.getItems().addAll(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate5c"),
                ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate5a"),
                ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrowDate5b"));
        row4a.setMaxWidth(165);
        // Preselects "equal" so a typed year works before the user touches the selector.
        row4b.getSelectionModel().select(0);
        row4b.setBorder(null);
        row4b.setMaxWidth(125);
        row4a.valueProperty().addListener((ob, old, newValue) -> {
            // For example, text "2.024" or "2,024" becomes 2024 once dots and commas are removed.
            // An empty field fires nothing.
            if (!row4a.getField().getText().isEmpty()) {
                Event.fireEvent(parent,
                        new NotifierEvent(this,
                                parent,
                                NotifierEvent.PREDICATE_ADDED,
                                generateEqualityPredicateYear(Integer.parseInt(row4a.getField()
                                        .getText()
                                        .replace(".", "")
                                        .replace(",", "")),
                                        row4b.getSelectionModel().getSelectedIndex()),
                                YEAR_FILTER));
            }
        });
        // Changing the compare mode refires the year filter with the current text, so the mode
        // takes effect without retyping the year.
        row4b.getSelectionModel().selectedIndexProperty().addListener((InvalidationListener) evt -> {
            if (!row4a.getField().getText().isEmpty()) {
                Event.fireEvent(parent,
                        new NotifierEvent(this,
                                parent,
                                NotifierEvent.PREDICATE_ADDED,
                                generateEqualityPredicateYear(Integer.parseInt(row4a.getField().getText().replace(".", "")
                                        .replace(",", "")),
                                        row4b.getSelectionModel().getSelectedIndex()),
                                YEAR_FILTER));
            }
        });
        row4.getChildren().addAll(row4a, row4b);

        ITXCheckBoxField row5 = new ITXCheckBoxField();
        row5.setLabel(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringrow4"));
        // Same backup, clear and restore steps as the text pane's empty-value checkbox, using the
        // same backUpFiltersList.
        row5.valueProperty().addListener((ob, old, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                subPane.setDisable(true);
                backUpFiltersList.putAll(parent.getAdvancedFiltersToApply());
                parent.getAdvancedFiltersToApply().clear();
                Event.fireEvent(parent,
                        new NotifierEvent(
                                this,
                                parent,
                                NotifierEvent.PREDICATE_ADDED,
                                generateNullOrEmptyValuePredicate(),
                                ONLY_NULLS_FILTER));
            } else {
                subPane.setDisable(false);
                parent.getAdvancedFiltersToApply().remove(ONLY_NULLS_FILTER);
                parent.getAdvancedFiltersToApply().putAll(backUpFiltersList);
                backUpFiltersList.clear();
            }
        });

        row5.setLabelWidth(75);
        row1.setLabelWidth(75);
        row2.setLabelWidth(75);
        row3a.setLabelWidth(75);
        row4a.setLabelWidth(75);

        // Only the date-filter rows go into the subPane, so checking row5 disables them while the
        // checkbox stays enabled.
        subPane.getChildren().addAll(row1, row2, subPaneDays, row4);
        pane.getChildren().addAll(subPane, row5);

        return pane;
    }

    /**
     * Cant interact with this type of columns, simple view
     */
    protected VBox buildBeanTypePane() {
        VBox pane = new VBox(10);
        pane.setAlignment(Pos.CENTER);
        Label infoBean = new Label(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringBean"));
        infoBean.setFont(Font.font(10));
        // Default text kept when the class name cannot be read.
        Label infoType = new Label("null");
        try {
            // Reads only row 0. If the column has no rows or row 0 holds null, the
            // NullPointerException is caught and the label keeps "null".
            infoType = new Label(column.getCellObservableValue(0).getValue().getClass().getSimpleName());
        } catch (NullPointerException e) {
            LOGGER.warn(String.format("AdvancedHeaderFilters: Name for custom property on column %s couldn't be found", column));
        }
        infoType.setFont(Font.font(11));
        HBox infoBox = new HBox(30);
        infoBox.setAlignment(Pos.CENTER);
        infoBox.getChildren().addAll(infoBean, infoType);
        Label notAvailableLabel = new Label(ResourceBundleUtils.getI18nText("table.extension.filter.advancedfilteringBean2"));

        pane.getChildren().addAll(infoBox, notAvailableLabel);
        return pane;
    }

    /* *********************************
     *
     * Listeners section of the built panes
     *
     *
     *****************************************/

    private ChangeListener<LocalDate> dateRangeListener(ITXDatePickerField dateRangeField) {
        // Rebuilds the range predicate from the whole picker value each time, whichever end
        // changed.
        return (ob, old, newValue) -> Event.fireEvent(parent, new NotifierEvent(this,
                parent,
                NotifierEvent.PREDICATE_ADDED,
                generateRangeDatePredicate(dateRangeField.getValue()),
                DATERANGE_FILTER));
    }

    /**
     * Returns one raw listener shared by the init value and the end text of a range row; isString
     * picks length-based predicates over numeric ones.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ChangeListener numberRangeListener(ITXRangeField<Number> range, boolean isString) {
        return (ob, old, newValue) -> {
            Number init = range.getInitField().getValue();
            Number end;
            // An empty end text falls back to the end field's value. Otherwise the text is parsed
            // with commas turned into dots, so "3,5" becomes 3.5.
            if (range.getEndField().getField().getText().isEmpty()) {
                end = range.getEndField().getValue();
            } else {
                end = Double.valueOf(range.getEndField().getField().getText()
                        .replace(",", "."));
            }

            // The branches depend on which bounds are set: no start gives strict "below end", no
            // end gives strict "above start", and both give an inclusive range. For example, with
            // start 2 only, 2 is rejected and 2.1 is kept.
            if (init == null) {
                if (!isString) {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateLowerThanPredicate(end),
                            NUMBER_IN_RANGE));
                } else {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateLengthLowerThan(end),
                            STRING_RANGE_FILTER));
                }
            } else if (end == null) {
                if (!isString) {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateGreaterToPredicate(init),
                            NUMBER_IN_RANGE));
                } else {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateLengthGreaterThan(init),
                            STRING_RANGE_FILTER));
                }
            } else {
                if (!isString) {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateRangePredicate(init, end),
                            NUMBER_IN_RANGE));
                } else {
                    Event.fireEvent(parent, new NotifierEvent(this,
                            parent,
                            NotifierEvent.PREDICATE_ADDED,
                            generateRangeLengthPredicate(init, end),
                            STRING_RANGE_FILTER));
                }
            }
        };
    }

    /*
     * Predicates generators section
     */


    private Predicate generateStartsWithPredicate(String value) {
        // Cells go through String.valueOf, so a null cell is matched as the text "null". Case
        // folding uses the default-locale toLowerCase when case is not distinguished.
        return o -> {
            if (parent.isDistinguishUpperCase()) {
                return String.valueOf(o).startsWith(value);
            } else {
                return String.valueOf(o).toLowerCase().startsWith(value.toLowerCase());
            }
        };
    }

    private Predicate generateEndsWithPredicate(String value) {
        return o -> {
            if (parent.isDistinguishUpperCase()) {
                return String.valueOf(o).endsWith(value);
            } else {
                return String.valueOf(o).toLowerCase().endsWith(value.toLowerCase());
            }
        };
    }

    private Predicate generateContainsPredicate(String value) {
        return o -> {
            if (parent.isDistinguishUpperCase()) {
                return String.valueOf(o).contains(value);
            } else {
                return String.valueOf(o).toLowerCase().contains(value.toLowerCase());
            }
        };
    }

    /**
     * Inclusive at both ends: with start 3 and end 5, strings of length 3, 4 and 5 pass. Bounds
     * are cut to int first, so 5.9 acts as 5.
     */
    private Object generateRangeLengthPredicate(Number init, Number end) {
        return (Predicate<String>) o -> o.length() <= end.intValue() && o.length() >= init.intValue();
    }

    /**
     * Strict: with value 5, only lengths 0 to 4 pass.
     */
    private Object generateLengthLowerThan(Number value) {
        return (Predicate<String>) o -> o.length() < value.intValue();
    }

    /**
     * Strict: with value 3, only lengths 4 and up pass.
     */
    private Object generateLengthGreaterThan(Number value) {
        return (Predicate<String>) o -> o.length() > value.intValue();
    }

    /**
     * Despite the unequality name, this rejects any cell that contains the value: "ab" rejects
     * "cabin" and keeps "cow". Cells are cast to String, not converted with String.valueOf.
     */
    private Predicate generateUnequalityPredicateString(String value) {
        return (Predicate<String>) o -> {
            if (parent.isDistinguishUpperCase()) {
                return !o.contains(value);
            } else {
                return !o.toLowerCase().contains(value.toLowerCase());
            }
        };
    }

    /**
     * Null cells and empty strings pass. Every other value fails, including non-string values such
     * as 0 or false.
     */
    private Predicate generateNullOrEmptyValuePredicate() {
        return o -> {
            if (Objects.isNull(o)) {
                return true;
            } else {
                if (o instanceof String) {
                    return ((String) o).isEmpty();
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * A trailing ".0" is removed from the search text, so an input of 5 parsed as 5.0 searches for
     * "5" and matches 150 and 25. An input of 2.5 keeps its decimal part.
     */
    private Predicate generateContainsNumberPredicate(Number value) {
        return o -> (o.toString().contains(value.toString().replaceAll("\\.0$", "")));
    }

    /**
     * Both bounds are inclusive and compared as doubles, so with start 2 and end 5 the values 2
     * and 5 both pass.
     */
    private Predicate generateRangePredicate(Number init, Number end) {
        return (Predicate<Number>) o -> (o.doubleValue() >= init.doubleValue() && o.doubleValue() <= end.doubleValue());
    }

    private Predicate generateGreaterToPredicate(Number value) {
        return (Predicate<Number>) o -> (o.doubleValue() > value.doubleValue());
    }

    private Predicate generateLowerThanPredicate(Number value) {
        return (Predicate<Number>) o -> (o.doubleValue() < value.doubleValue());
    }

    /**
     * The checks use intValue, which truncates: 3.7 becomes 3 and counts as odd, and -0.5 becomes
     * 0 and counts as even and non-negative.
     */
    private Predicate generateNumberTypePredicate(Integer value) {
        switch (value) {
            case 0:
                return (Predicate<Number>) o -> o.intValue() % 2 == 0;

            case 1:
                return (Predicate<Number>) o -> o.intValue() % 2 != 0;

            case 2:
                return (Predicate<Number>) o -> o.intValue() >= 0;

            case 3:
                return (Predicate<Number>) o -> o.intValue() < 0;

            // Reached when the combo selection is cleared (index -1). The returned predicate
            // compares each cell with that Integer through equals.
            default:
                LOGGER.warn("AdvancedHeaderFilters: parameters wasn't understood for numberTypePredicate");
                return (Predicate<Number>) o -> !o.equals(value);
        }
    }

    /**
     * Exact double comparison: 2 and 2.0 count as equal, so both are rejected when the input is 2.
     */
    private Predicate generateUnequalityPredicateNumber(Number value) {
        return (Predicate<Number>) o -> o.doubleValue() != value.doubleValue();
    }

    /**
     * Both ends are strict, so a cell equal to the start or end date is rejected. With only one
     * end set, the filter works as strictly before or strictly after that end.
     */
    private Predicate generateRangeDatePredicate(DatePickerValue value) {
        return o -> {
            try {
                if (value.initValueProperty().isNull().get()) {
                    return toLocalDate(o).isBefore(value.endValueProperty().getValue());
                } else if (value.endValueProperty().isNull().get()) {
                    return toLocalDate(o).isAfter(value.initValueProperty().getValue());
                }
                return toLocalDate(o).isAfter(value.initValueProperty().getValue()) && toLocalDate(o).isBefore(value.endValueProperty().getValue());
            } catch (NullPointerException e) {
                LOGGER.error(String.format("Advanced header filter failed  %s", e.getMessage()));
                return true;
            }
        };
    }

    /**
     * An empty checked list makes every row fail, because no month is contained in it.
     */
    private Predicate generateEqualityPredicateMonth(List<Month> value) {
        return o -> value.contains(toLocalDate(o).getMonth());
    }

    /**
     * The compare mode is fixed when the predicate is built, and the year is compared with the
     * cell's date after toLocalDate.
     */
    private Predicate generateEqualityPredicateYear(int value, int selectedIndex) {
        return d -> {
            LocalDate o = toLocalDate(d);
            switch (selectedIndex) {
                case 0:
                    // Both sides are boxed to Integer, so this is a plain value comparison of the
                    // years.
                    return Objects.equals(o.getYear(), value);

                case 1:
                    return o.getYear() >= value;

                case 2:
                    return o.getYear() <= value;

                default:
                    LOGGER.warn("AdvancedHeaderFilters: parameters wasn't understood for EqualityPredicateYear.");
                    return true;
            }
        };
    }

    /**
     * As with months, an empty list of checked days rejects every row.
     */
    private Predicate generateEqualityPredicateWeekDay(List<DayOfWeek> value) {
        return o -> value.contains(toLocalDate(o).getDayOfWeek());
    }

    /**
     * Exact day-of-month match; a day of 31 never matches months that have fewer days.
     */
    private Predicate generateEqualityPredicateDay(int day) {
        return o -> toLocalDate(o).getDayOfMonth() == day;
    }

    /**
     * A LocalDateTime is cut to its date. Any other value is cast to LocalDate, so null stays null
     * and other types throw ClassCastException.
     */
    private static LocalDate toLocalDate(Object o) {
        return o instanceof LocalDateTime ? ((LocalDateTime) o).toLocalDate() : (LocalDate) o;
    }

    /* *********************************
     *
     * Objects
     *
     *****************************************/

    public enum TABLE_COLUMN_TYPE {
        /**
         * Result of getColumnType. BOOLEAN can be detected, but buildPane gives it no pane of its
         * own.
         */
        TEXT, NUMBER, DATE, BOOLEAN, BEAN, UNRECOGNIZED,
    }
}
