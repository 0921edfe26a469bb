/*
 * Replaces the standard JavaFX date picker popup with a calendar that has a custom month-year
 * header, a month grid and a year grid stacked over the day grid, and an optional second calendar
 * for picking a date range. The picker's type (default, init, end or range) selects which
 * listeners keep the picker's value and the fields of the shared DatePickerValue object in sync,
 * and which click filter on the popup content turns day clicks into values. createCalendar must
 * run first: it builds the stack whose child order (calendar 0, months 1, years 2) the rest relies
 * on, then configures the type and hooks the showing, converter and value listeners. In range mode
 * the visible day cells of both calendars are cached in two lists, which all range painting and
 * clearing walks.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.date.ITXDatePickerField;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.chrono.HijrahChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.ValueRange;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.control.PopupControl;
import javafx.scene.control.skin.ComboBoxPopupControl;
import javafx.scene.control.skin.DatePickerSkin;
import javafx.scene.control.skin.TextFieldSkin;
import javafx.scene.layout.StackPane;
import javafx.scene.text.HitInfo;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

public class ITXDatePickerSkin extends DatePickerSkin {

	/*********************
	 * Members
	 *********************/
	private ITXDatePicker datepicker = null;

	/**
	 * Popup content whose day grid is shown first; its displayed year-month drives the header
	 * labels, the month grid and the year grid.
	 */
	private ITXDatePickerContent datePickerContentFirstCalendar;
	/**
	 * Exists only in range mode; built by createSecondCalendar and set back to null by
	 * deleteSecondCalendar.
	 */
	private ITXDatePickerContent datePickerContentSecondCalendar;

	/**
	 * Holds the day calendars, the month grid and the year grid at the indices given by the
	 * positionPane constants; only one is visible at a time.
	 */
	private StackPane stackPaneGrids;

	private HBox paneCalendarsHBox;
	private GridPane paneSecondCalendar;
	private GridPane paneFirstCalendar;

	private GridPane gridPaneMonths;
	private GridPane gridPaneYears;

	/**
	 * Visible in-month day cells of each calendar, rebuilt by refreshRangeDatePicker; range
	 * styling and getDateCellByDate only see cells in these lists.
	 */
	private List<DateCell> cellsFirstCalendar = new ArrayList<>();
	private List<DateCell> cellsSecondCalendar = new ArrayList<>();
	/**
	 * Always the twelve months of the displayed year, rebuilt by updateYearMonths.
	 */
	private final List<YearMonth> yearMonths = new ArrayList<>();
	/**
	 * Thirteen years: the year before the decade start, then twelve years from the decade start.
	 */
	private final List<Integer> years = new ArrayList<>();

	/**
	 * The displayed-month property of the first calendar itself, so get() always returns the month
	 * currently on screen.
	 */
	private ObjectProperty<YearMonth> currentYearMonth;
	/**
	 * Year shown in the month and year grids; updateCurrentYear and calculateRangeYear both
	 * overwrite it from currentYearMonth.
	 */
	private int currentYear;

	private final HBox monthYearPane = new HBox();
	private final Label menuYearMonthLabelFirstCalendar = new Label();
	private final Label menuYearMonthLabelSecondCalendar = new Label();
	private final Label menuYearMonthLabel = new Label();
	private Button menuYearMonthButtonBack;
	private Button menuYearMonthButtonForwad;

	/**
	 * True while the next range click sets the start date, false after a start has been picked and
	 * the hover preview is active.
	 */
	private boolean firstClickRangeFlag = true;

	/**
	 * Lets show() prime the popup once against the range editors before the first real display.
	 */
	boolean isFirstTime = true;

	//***********************
	//	LISTENERS
	//***********************
	private final EventHandler<MouseEvent> eventMouseClickedNormalCalendar = event -> {
		// Only day cells count; clicks on headers or empty space reach other handlers because the
		// event is consumed only here.
		final DateCell dateCellClicked = getDateCellClicked(event);
		if (dateCellClicked != null && dateCellClicked.getStyleClass().contains(DAY_CELL_STYLE)) {
			datepicker.setValue(dateCellClicked.getItem());
			datepicker.hide();
			event.consume();
		}
	};

	/**
	 * Two-click range selection: the first click fixes the start and turns on the hover preview,
	 * the second fixes the end, repaints and closes.
	 */
	private final EventHandler<MouseEvent> eventMouseClickedRangeCalendar = event -> {
		final DateCell dateCellClicked = getDateCellClicked(event);
		if (dateCellClicked != null && dateCellClicked.getStyleClass().contains(DAY_CELL_STYLE)) {
			// In end-only mode the first branch is skipped so a single click replaces just the end
			// date.
			if (firstClickRangeFlag && !datepicker.isSelectOnlyEndDateMode()) {
				deselectCells();
				getDatePickerValue().setInitValue(dateCellClicked.getItem());
				datepicker.setValue(getDatePickerValue().getInitValue());
				// Init-only mode: the click replaces only the start, keeps the existing end,
				// repaints the range and closes without waiting for a second click.
				if (datepicker.isSelectOnlyInitDateMode()) {
					// With no end date there is no range to paint, so the single clicked day is
					// marked as selected instead.
					if (null == getDatePickerValue().getEndValue()) {
						dateCellClicked.getStyleClass().add(SELECTED_STYLE);
					}
					selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
					datepicker.setSelectOnlyInitDateMode(false);
					getSkinnable().hide();
					return;
				}
				// Clearing the end here means a half-finished range never keeps a stale end date.
				getDatePickerValue().setEndValue(null);
				// Live preview while the end is still unpicked; removed again on the second click
				// or when the popup closes mid-selection.
				datePickerContentFirstCalendar.addEventHandler(MouseEvent.MOUSE_MOVED, this.eventMouseMoved);
				firstClickRangeFlag = false;
				event.consume();
			} else {
				deselectCells();
				getDatePickerValue().setEndValue(dateCellClicked.getItem());
				// A range with only an end date picks that end as the picker's value and
				// highlights it alone.
				if(null == getDatePickerValue().getInitValue()) {
				  datepicker.setValue(getDatePickerValue().getEndValue());
				  dateCellClicked.getStyleClass().add(SELECTED_STYLE);
				} else if (getDatePickerValue().getInitValue().isAfter(getDatePickerValue().getEndValue())) {
					final LocalDate tempIniDate = getDatePickerValue().getInitValue();
					getDatePickerValue().setInitValue(getDatePickerValue().getEndValue());
					getDatePickerValue().setEndValue(tempIniDate);
				}
				selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
				datePickerContentFirstCalendar.removeEventHandler(MouseEvent.MOUSE_MOVED, this.eventMouseMoved);
				firstClickRangeFlag = true;
				datepicker.setSelectOnlyEndDateMode(false);
				getSkinnable().hide();
				event.consume();
			}
		}
	};

	/**
	 * Paints the range from the fixed start to the hovered day; selectingRangeDayDatePicker orders
	 * the two dates itself, so hovering before the start also works.
	 */
	private final EventHandler<MouseEvent> eventMouseMoved = event -> {
		final DateCell dateCellHovered = getDateCellClicked(event);
		if (dateCellHovered != null && dateCellHovered.getStyleClass().contains(DAY_CELL_STYLE)) {
			selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), dateCellHovered.getItem());
		}
	};

	/**
	 * Runs when the whole DatePickerValue object is replaced on the picker.
	 */
	private final ChangeListener<DatePickerValue> datePickerValueListener = (ov, o, n) -> {
		// A null replacement is refused: the old object is emptied and put back, so the picker
		// keeps a non-null value object.
		if (null == n) {
			o.setDefaultValue(null);
			o.setInitValue(null);
			o.setEndValue(null);
			datepicker.setDatePickerValue(o);
		} else {
			// Listeners were attached to the old object's properties, so they are detached before
			// the new object gets its own set.
			o.endValueProperty().removeListener(this.endDatePickerValueListener);
			o.defaultValueProperty().removeListener(this.defaultDatePickerValueListener);
			o.initValueProperty().removeListener(this.initDatePickerValueListener);
			o.initValueProperty().removeListener(this.changeValueRangeCalendar);
			o.endValueProperty().removeListener(this.changeValueRangeCalendar);
			o.initValueProperty().removeListener(this.initRangeDatePickerValueListener);
			o.endValueProperty().removeListener(this.endRangeDatePickerValueListener);
			// The picker shows the first non-null of start, end and default, in that order; with
			// all three null the picker's value is left as it was.
			if(null!=n.getInitValue()) {
				datepicker.setValue(n.getInitValue());
			}else if (null != n.getEndValue()){
				datepicker.setValue(n.getEndValue());
			}else if(null != n.getDefaultValue()) {
				datepicker.setValue(n.getDefaultValue());
			}
			resetValueListeners();
		}
	};

	//***********ONLY RANGE MODE**************
	private final ChangeListener<LocalDate> changeValueRangeCalendar = (ov, oldDate, currentDate) -> {
		// Keeps single-date marking right in range mode when one bound is missing: both null
		// clears everything, otherwise the one present bound is marked as selected; with both set
		// it does nothing, since full range painting happens elsewhere.
		if(getDatePickerValue().getInitValue() == null && getDatePickerValue().getEndValue() == null) {
			removeCanlendarStyles();
		}else if(getDatePickerValue().getInitValue() == null) {
			removeCanlendarStyles();
			DateCell dateCellByDate = getDateCellByDate(getDatePickerValue().getEndValue());
			if(dateCellByDate != null) {
				dateCellByDate.getStyleClass().add(SELECTED_STYLE);
			}
		}else if(getDatePickerValue().getEndValue() == null) {
			removeCanlendarStyles();
			DateCell dateCellByDate = getDateCellByDate(getDatePickerValue().getInitValue());
			if(dateCellByDate != null) {
				dateCellByDate.getStyleClass().add(SELECTED_STYLE);
			}
		}
	};

	/**
	 * Picker-to-field half of the two-way sync used in init mode; endValueListener and
	 * defaultValueListener do the same for the end and default modes.
	 */
	private final ChangeListener<LocalDate> initValueListener = (ov, oldDate, currentDate) -> {
		getDatePickerValue().setInitValue(currentDate);
	};
	private final ChangeListener<LocalDate> endValueListener = (ov, oldDate, currentDate) -> {
		getDatePickerValue().setEndValue(currentDate);
	};
	private final ChangeListener<LocalDate> defaultValueListener = (ov, oldDate, currentDate) -> {
		getDatePickerValue().setDefaultValue(currentDate);
	};
	/**
	 * Field-to-picker half of the two-way sync; with its counterpart on valueProperty, either side
	 * changing updates the other.
	 */
	private final ChangeListener<LocalDate> defaultDatePickerValueListener = (ov, oldDate, currentDate) -> {
		datepicker.setValue(currentDate);
	};
	private final ChangeListener<LocalDate> initDatePickerValueListener = (ov, oldDate, currentDate) -> {
		datepicker.setValue(currentDate);
	};
	private final ChangeListener<LocalDate> endDatePickerValueListener = (ov, oldDate, currentDate) -> {
		datepicker.setValue(currentDate);
	};

	/**
	 * Unlike the non-range sync, a bound cleared to null leaves the picker's value untouched.
	 */
	private final ChangeListener<LocalDate> initRangeDatePickerValueListener = (ov, oldDate, currentDate) -> {
		if(currentDate!= null) {
		  datepicker.setValue(currentDate);
		}
	};
	private final ChangeListener<LocalDate> endRangeDatePickerValueListener = (ov, oldDate, currentDate) -> {
		if(currentDate!= null) {
		  datepicker.setValue(currentDate);
		}
	};

	/**
	 * Pushes the first label left and the second right by half the content width so each sits over
	 * its own calendar; a 500 pixel width gives a 250 pixel margin on each.
	 */
	private final ChangeListener<Number> rangeLabelWidthListener = (ov, o, n) -> {
		StackPane.setMargin(menuYearMonthLabelFirstCalendar, new Insets(0,n.doubleValue()/2,0,0));
		StackPane.setMargin(menuYearMonthLabelSecondCalendar, new Insets(0,0,0,n.doubleValue()/2));
	};

	/**
	 * Fires on both gaining and losing focus and always asks for focus back, which keeps keyboard
	 * focus on the back button while a range popup is open.
	 */
	private final ChangeListener<Boolean> focusYearMonthPane = (ov, o, n) -> {
		menuYearMonthButtonBack.requestFocus();
	};

	/**
	 * Changing the type drops every stored date, then rebuilds listeners and layout for the new
	 * type.
	 */
	private final InvalidationListener datePickerTypeListener = e -> {
	 resetValue();
	 configureDatePickerType();
	};

	/**
	 * On opening, the calendar is reset and nudged 4 pixels down; on closing, both select-only
	 * modes are cleared so the next opening starts a normal selection.
	 */
	private final ChangeListener<? super Boolean> showingListener = (ov, isShowingOld, isShowingNew) -> {
	 if(isShowingNew) {
     resetCalendar();
     datePickerContentFirstCalendar.setTranslateY(4.0);
	 }else {
	   datepicker.setSelectOnlyInitDateMode(false);
	   datepicker.setSelectOnlyEndDateMode(false);
	 }

	 // Range mode also realigns the second calendar and attaches or detaches the range click
	 // filter through openOrClosePopUpWithRangeMode.
	 if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
	   displayCurrentDateSecondCalendar();
	   openOrClosePopUpWithRangeMode(isShowingNew);
	 }

	};

	private final ChangeListener<? super StringConverter<LocalDate>> converterListener = (ov, o, n) -> {
	  datepicker.setConverter(n);
	};

	/**
	 * Deferred so the select-all happens after the focus change has been processed by the editor.
	 */
	private final ChangeListener<? super Boolean> singleEditorFocusListener = (ov, o, n) -> {
		if (n) {
			Platform.runLater(() -> getSingleEditor().selectAll());
		}
	};

	/**
	 * Installed as an event filter so Page Up and Page Down step the calendar before any child
	 * node can consume the key.
	 */
	private final EventHandler<? super KeyEvent> mainContainerKeyPressedEvent = event -> {
		if (event.getCode() == KeyCode.PAGE_UP) {
			menuYearMonthButtonBack.fire();
			event.consume();
		}
		if (event.getCode() == KeyCode.PAGE_DOWN) {
			menuYearMonthButtonForwad.fire();
			event.consume();
		}
	};

	/**
	 * Double click selects the whole text; a triple click puts the caret at the clicked character
	 * and drops the selection.
	 */
	private final EventHandler<? super MouseEvent> singleEditorMousePressedEvent = click -> {
		if (click.getClickCount() == 2) {
			Platform.runLater(() -> getSingleEditor().selectAll());
		} else if (click.getClickCount() == 3) {
			// The caret index is read now, while the event coordinates still belong to this click,
			// and applied later on the FX thread.
			final int clickedCaretPosition = getClickedCaretPosition(click);
			Platform.runLater(() -> {
				getSingleEditor().selectPositionCaret(clickedCaretPosition);
				getSingleEditor().deselect();
			});
		}
	};

	/*********************
	 * Constants
	 *********************/
	private static final DateTimeFormatter weekDayNameFormatter = DateTimeFormatter.ofPattern("EE");

	private static final String SELECTED_STYLE = "selected";

	private static final String RANGE_STYLE = "range";

	private static final String RANGE_INI_STYLE = "range-ini";

	private static final String RANGE_END_STYLE = "range-end";

	protected static final String DAY_CELL_STYLE = "day-cell";

	/**
	 * Selector form of the day cell style class, used with lookupAll on the calendar grids.
	 */
	private static final String DAY_CELL_LOOKUP_ALL_STYLE = ".".concat(DAY_CELL_STYLE);

	private static final String CELL_STYLE = "cell";

	private static final String DATE_CELL_STYLE = "date-cell";
	
	private static final String DAY_CELL_MONTH_STYLE = "day-cell-month";

	private static final String DAY_CELL_YEAR_STYLE = "day-cell-year";

	private static final String LEFT_CELL_END_STYLE = "left-end";

	private static final String RIGHT_CELL_INIT_STYLE = "right-ini";

	private static final String INITIAL_ROUND_STYLE = "initial-round";

	private static final String FINAL_ROUND_STYLE = "final-round";

	private static final String DAY_NAME_CELL_STYLE = "day-name-cell";

	private static final String PREVIOUS_MONTH_STYLE ="previous-month";

	private static final String NEXT_MONTH_STYLE = "next-month";

	private static final String DATE_PICKER_POPUP_FATHER_STYLE = "date-picker-popup-father";

	private static final String DATE_PICKER_POPUP_STYLE = "date-picker-popup";

	private static final String LEFT_ARROW_STYLE = "left-arrow";

	private static final String RIGHT_ARROW_STYLE = "right-arrow";

	private static final String RIGHT_BUTTON_STYLE = "right-button";

	private static final String LEFT_BUTTON_STYLE = "left-button";

	private static final String TODAY_STYLE = "today";

	private static final String SPINNER_STYLE = "spinner";

	private static final String SPINNER_LABEL_STYLE = "spinner-label";

	private static final String MONTH_YEAR_PANE_STYLE = "month-year-pane";

	private enum CalendarPosition {
		FIRST_CALENDAR, SECOND_CALENDAR
	}

	/**
	 * Child indices inside stackPaneGrids; createCalendar and createPaneMonths and createPaneYears
	 * add the panes in exactly this order.
	 */
	private static final int positionPaneCalendar = 0;
	private static final int positionPaneMonths = 1;
	private static final int positionPaneYears = 2;

	/*********************
	 * Constructors
	 *********************/
	public ITXDatePickerSkin(final DatePicker datepicker) {
		// The parent skin is built first, then the popup is rebuilt with the custom layout.
		super(datepicker);
		this.datepicker = (ITXDatePicker) datepicker;
		createCalendar();
	}

	/*********************
	 * Getters and Setters
	 *********************/

	public EventHandler<MouseEvent> getEventMouseClickedNormalCalendar() {
		// Returned through this getter so that configureRangeCalendar can skip installing it when
		// a subclass returns null.
		return eventMouseClickedNormalCalendar;
	}

	/*********************
	 * Methods
	 *********************/

	public void createCalendar() {
		// Builds the content lazily through the overridden getPopupContent.
		datePickerContentFirstCalendar = getPopupContent();

		// Child 1 of the content is taken to be the day grid; it is moved into the horizontal box
		// that also receives the second calendar in range mode.
		paneFirstCalendar = (GridPane) datePickerContentFirstCalendar.getChildren().get(1);
		paneFirstCalendar.getStyleClass().clear();
		HBox.setMargin(paneFirstCalendar, new Insets(10, 10, 0, 10));
		//Contenedor de calendarios
		paneCalendarsHBox = new HBox();
		paneCalendarsHBox.getChildren().add(paneFirstCalendar);
		//Contenedor de los tres elementos (Calendario-> 0, Meses -> 1, Annios -> 2)
		stackPaneGrids = new StackPane();
		stackPaneGrids.getStyleClass().add(DATE_PICKER_POPUP_STYLE);
		stackPaneGrids.getChildren().add(positionPaneCalendar, paneCalendarsHBox);

		// Must run before createMonthYearPane, which reads currentYearMonth to fill the header
		// labels.
		updateCurrentYearMonth();
		currentYear = currentYearMonth.get().getYear();

		// The header buttons must exist before the month-year pane adds them.
		createButtonsSpinner();
		createMonthYearPane();
		// Adding a node to a new parent moves it in JavaFX, so after these two inserts index 2
		// holds the content's original first child, which is dropped so the custom header replaces
		// it.
		datePickerContentFirstCalendar.getChildren().add(positionPaneCalendar, monthYearPane);
		datePickerContentFirstCalendar.getChildren().add(positionPaneMonths, stackPaneGrids);
		datePickerContentFirstCalendar.getChildren().remove(2);

		// The month and year grids must be in the stack before configureDatePickerType, since
		// resetCalendar hides stack children 1 and 2 by index.
		createPaneMonths();
		createPaneYears();
		updateDayNameCells(paneFirstCalendar);
		configureDatePickerType();
		datePickerTypeProperty().addListener(datePickerTypeListener);
		createConfigurationPane();
		// Toggling the configuration flag rebuilds or removes the radio-button row at content
		// index 2.
		visibleConfigurationProperty().addListener(e -> createConfigurationPane());
		configureSingleEditor();
		datepicker.showingProperty().addListener(showingListener);
		datepicker.datePickerConverterProperty().addListener(converterListener);
		datepicker.datePickerValueProperty().addListener(datePickerValueListener);
		datePickerContentFirstCalendar.addEventFilter(KeyEvent.KEY_PRESSED, mainContainerKeyPressedEvent);
	}

	/**
	 * Creates the content on first request and returns the same instance afterwards.
	 */
	@Override
	public ITXDatePickerContent getPopupContent() {
		if (datePickerContentFirstCalendar == null) {
			createPopupContent();
		}
		return datePickerContentFirstCalendar;
	}

	private void createPopupContent() {
		if(datepicker.getChronology() instanceof HijrahChronology) {
			super.getPopupContent();
		}
		// The skin works on its own content, which the Hijrah content of the parent is not, so it
		// is built for every chronology.
		datePickerContentFirstCalendar = new ITXDatePickerContent(datepicker);
		datePickerContentFirstCalendar.getStyleClass().clear();
		datePickerContentFirstCalendar.getStyleClass().add(DATE_PICKER_POPUP_FATHER_STYLE);
	}

	private void createSecondCalendar() {
		// Añade al contenedor 'paneCalendarsHBox' el segundo calendario de 'datePickerContentSecondCalendar'
		datePickerContentSecondCalendar = new ITXDatePickerContent(datepicker);
		// Uses only the day grid of a fresh content object; that content itself is never shown.
		paneSecondCalendar = (GridPane) datePickerContentSecondCalendar.getChildren().get(1);
		paneSecondCalendar.getStyleClass().clear();
		paneCalendarsHBox.getChildren().add(paneSecondCalendar);
		HBox.setMargin(paneSecondCalendar, new Insets(10, 10, 0, 10));

		// The second calendar starts one month after the first, matching the offset the navigation
		// methods keep.
		datePickerContentSecondCalendar.forward(1, ChronoUnit.MONTHS, false);
		updateDayNameCells(paneSecondCalendar);
	}

	private void deleteSecondCalendar() {
		// Both references are nulled, so callers check datePickerContentSecondCalendar before
		// using it.
		paneCalendarsHBox.getChildren().remove(paneSecondCalendar);
		paneSecondCalendar = null;
		datePickerContentSecondCalendar = null;
	}

	private void createConfigurationPane() {
		// Builds three radio buttons that switch the picker type: start, end or range.
		if (visibleConfigurationProperty().getValue()) {
			HBox configurations = new HBox();
			ToggleGroup group = new ToggleGroup();

			RadioButton radioButtonInit = new RadioButton();
			radioButtonInit.setToggleGroup(group);
			radioButtonInit.setText(ResourceBundleUtils.getI18nText("Inicio"));
			// The translated text is also the toggle's user data, and the selection listener tells
			// the buttons apart by comparing these strings.
			radioButtonInit.setUserData(radioButtonInit.getText());

			RadioButton radioButtonEnd = new RadioButton();
			radioButtonEnd.setText(ResourceBundleUtils.getI18nText("Fin"));
			radioButtonEnd.setUserData(radioButtonEnd.getText());
			radioButtonEnd.setToggleGroup(group);

			RadioButton radioButtonRange = new RadioButton();
			radioButtonRange.setText(ResourceBundleUtils.getI18nText("Rango"));
			radioButtonRange.setUserData(radioButtonRange.getText());
			radioButtonRange.setToggleGroup(group);

			// The button matching the current type is selected before the listener is attached, so
			// this initial selection does not change the type.
			radioButtonRange.setSelected(datePickerTypeProperty().get().equals(DatePickerType.RANGE));
			radioButtonEnd.setSelected(datePickerTypeProperty().get().equals(DatePickerType.END));
			radioButtonInit.setSelected(datePickerTypeProperty().get().equals(DatePickerType.INIT));

			group.selectedToggleProperty().addListener(listener -> {
				if (group.getSelectedToggle() != null) {
					if (group.getSelectedToggle().getUserData().equals(radioButtonInit.getText())) {
						datePickerTypeProperty().setValue(DatePickerType.INIT);
					}else if (group.getSelectedToggle().getUserData().equals(radioButtonEnd.getText())) {
						datePickerTypeProperty().setValue(DatePickerType.END);
					}else {
					  // Switching to range hides the popup, sets the type (which reconfigures
					  // through datePickerTypeListener), installs the range click filter and
					  // reopens it so the second calendar appears.
					  datepicker.hide();
					  datePickerTypeProperty().set(DatePickerType.RANGE);
					  refreshRangeDatePicker();
					  deselectCells();
					  datePickerContentFirstCalendar.addEventFilter(MouseEvent.MOUSE_CLICKED,eventMouseClickedRangeCalendar);
					  datepicker.show();
					}
				}
			});

			configurations.getChildren().addAll(radioButtonInit,radioButtonEnd,radioButtonRange);
			configurations.setAlignment(Pos.CENTER);

			HBox.setMargin(radioButtonInit, new Insets(0, 0, 8, 0));
			HBox.setMargin(radioButtonEnd, new Insets(0, 0, 8, 0));
			HBox.setMargin(radioButtonRange, new Insets(0, 0, 8, 0));

			// The row goes directly under the calendar stack; the else branch removes whatever
			// sits at index 2 when the flag is turned off.
			datePickerContentFirstCalendar.getChildren().add(2, configurations);
		}else if(datePickerContentFirstCalendar.getChildren().size() > 2){
			datePickerContentFirstCalendar.getChildren().remove(2);
		}
	}

	/**
	 * Header for range mode: back button, two centered labels kept apart by
	 * rangeLabelWidthListener, and forward button in one stack.
	 */
	private void createRangeMonthYearPane() {
		monthYearPane.getChildren().clear();
		monthYearPane.getStyleClass().add(MONTH_YEAR_PANE_STYLE);

		//Añade la etiqueta de Mes y Año al panel
		menuYearMonthLabelFirstCalendar.getStyleClass().add(SPINNER_LABEL_STYLE);
		// Clicking either month label opens the month grid through ChangePanel.
		menuYearMonthLabelFirstCalendar.setOnMouseClicked(event -> {
			ChangePanel();

		});
		menuYearMonthLabelSecondCalendar.getStyleClass().add(SPINNER_LABEL_STYLE);
		menuYearMonthLabelSecondCalendar.setOnMouseClicked(event -> {
			ChangePanel();
		});

		updateMonthYearPane();

		StackPane monthYearSpinner = new StackPane();
		monthYearSpinner.getStyleClass().add(SPINNER_STYLE);
		monthYearSpinner.getChildren().add(menuYearMonthButtonBack);
		monthYearSpinner.getChildren().add(menuYearMonthLabelFirstCalendar);
		monthYearSpinner.getChildren().add(menuYearMonthLabelSecondCalendar);
		monthYearSpinner.getChildren().add(menuYearMonthButtonForwad);

		StackPane.setAlignment(menuYearMonthButtonBack, Pos.CENTER_LEFT);
		StackPane.setAlignment(menuYearMonthLabelFirstCalendar, Pos.CENTER);
		StackPane.setAlignment(menuYearMonthLabelSecondCalendar, Pos.CENTER);
		StackPane.setAlignment(menuYearMonthButtonForwad, Pos.CENTER_RIGHT);
		// Removed before being added so repeated calls never attach the width listener twice.
		datePickerContentFirstCalendar.widthProperty().removeListener(rangeLabelWidthListener);
		datePickerContentFirstCalendar.widthProperty().addListener(rangeLabelWidthListener);
		monthYearPane.getChildren().add(monthYearSpinner);
		HBox.setHgrow(monthYearSpinner, Priority.ALWAYS);
	}

	/**
	 * Header for the single calendar and for the month and year grids: one label between the two
	 * buttons.
	 */
	private void createMonthYearPane() {
		monthYearPane.getChildren().clear();
		monthYearPane.getStyleClass().add(MONTH_YEAR_PANE_STYLE);

		//Añade la etiqueta de Mes y Año al panel
		menuYearMonthLabel.getStyleClass().add(SPINNER_LABEL_STYLE);
		menuYearMonthLabel.setOnMouseClicked(event -> {
			ChangePanel();
		});

		updateMonthYearPane();

		StackPane monthYearSpinner = new StackPane();
		monthYearSpinner.getStyleClass().add(SPINNER_STYLE);
		monthYearSpinner.getChildren().add(menuYearMonthButtonBack);
		monthYearSpinner.getChildren().add(menuYearMonthLabel);
		monthYearSpinner.getChildren().add(menuYearMonthButtonForwad);

		StackPane.setAlignment(menuYearMonthButtonBack, Pos.CENTER_LEFT);
		StackPane.setAlignment(menuYearMonthLabel, Pos.CENTER);
		StackPane.setAlignment(menuYearMonthButtonForwad, Pos.CENTER_RIGHT);

		monthYearPane.getChildren().add(monthYearSpinner);
		HBox.setHgrow(monthYearSpinner, Priority.ALWAYS);
	}

	/**
	 * Buttons start with month stepping; ChangePanel and the cell handlers later rebind their
	 * actions to year or decade steps.
	 */
	private void createButtonsSpinner() {
		// Icono del botón izquierdo del Spinner
		StackPane leftArrow = new StackPane();
		leftArrow.getStyleClass().add(LEFT_ARROW_STYLE);
		// Negative infinity as maximum size makes the arrow use its preferred size instead of
		// stretching in the button.
		leftArrow.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

		menuYearMonthButtonBack = new Button();
		menuYearMonthButtonBack.getStyleClass().add(LEFT_BUTTON_STYLE);
		menuYearMonthButtonBack.setGraphic(leftArrow);
		actionButtonBackMonth();

		// Icono del botón derecho del Spinner
		StackPane rightArrow = new StackPane();
		rightArrow.getStyleClass().add(RIGHT_ARROW_STYLE);
		rightArrow.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

		menuYearMonthButtonForwad = new Button();
		menuYearMonthButtonForwad.getStyleClass().add(RIGHT_BUTTON_STYLE);
		menuYearMonthButtonForwad.setGraphic(rightArrow);
		actionButtonForwadMonth();
	}

	private void configureSingleEditor() {
		getSingleEditor().setOnMousePressed(singleEditorMousePressedEvent);
		getSingleEditor().focusedProperty().addListener(singleEditorFocusListener);
		workAroundWrongCaretPosition();
	}

	/**
	 * Each time the editor gets a skin, a listener is hooked that sets forward bias back to true
	 * whenever it turns false.
	 */
	private void workAroundWrongCaretPosition() {
		getSingleEditor().skinProperty().addListener(e -> {
			final TextFieldSkin textFieldSkin = getTextFieldSkin();
			if (textFieldSkin != null) {
				// forwardBiasProperty() is protected, so its field is read instead.
				((BooleanProperty) ReflectionUtils.getPrivateFieldValue(textFieldSkin, "forwardBias")).addListener((ov, o, n) -> {
					if (!n) {
						textFieldSkin.setForwardBias(true);
					}
				});
			}
		});
	}

	private TextField getSingleEditor() {
		return datepicker.getEditor();
	}

	private TextFieldSkin getTextFieldSkin() {
		return (TextFieldSkin) getSingleEditor().getSkin();
	}

	/**
	 * Maps the click position to a text index through the skin's hit test and returns the
	 * insertion point.
	 */
	private int getClickedCaretPosition(final MouseEvent click) {
		// The editor's skin must already be a TextFieldSkin.
		final HitInfo hit = getTextFieldSkin().getIndex(click.getX(), click.getY());
		return hit.getInsertionIndex();
	}

	/**
	 * Called on type change, so no date chosen under the old type carries over to the new one.
	 */
	private void resetValue() {
		datepicker.setValue(null);
		getDatePickerValue().setDefaultValue(null);
		getDatePickerValue().setInitValue(null);
		getDatePickerValue().setEndValue(null);
	}

	/**
	 * Order matters: listeners are stripped before the configure steps, and each configure step
	 * only acts for its own type, so exactly one set of sync listeners ends up attached.
	 */
	private void configureDatePickerType() {
		resetCalendar();
		deleteDatePickerListeners();
		configureDefaultCalendar();
		configureInitCalendar();
		configureEndCalendar();
		configureRangeCalendar();
	}

	/**
	 * Removes every listener and click filter that any type may have added, so reconfiguring never
	 * leaves duplicates or listeners of another mode.
	 */
	protected void deleteDatePickerListeners() {
		getDatePickerValue().endValueProperty().removeListener(endDatePickerValueListener);
		getDatePickerValue().defaultValueProperty().removeListener(defaultDatePickerValueListener);
		getDatePickerValue().initValueProperty().removeListener(initDatePickerValueListener);
		datepicker.valueProperty().removeListener(initValueListener);
		datepicker.valueProperty().removeListener(endValueListener);
		datepicker.valueProperty().removeListener(defaultValueListener);
		getDatePickerValue().initValueProperty().removeListener(changeValueRangeCalendar);
		getDatePickerValue().endValueProperty().removeListener(changeValueRangeCalendar);
		datePickerContentFirstCalendar.removeEventFilter(MouseEvent.MOUSE_CLICKED,eventMouseClickedRangeCalendar);
		datePickerContentFirstCalendar.removeEventFilter(MouseEvent.MOUSE_CLICKED,eventMouseClickedNormalCalendar);
		getDatePickerValue().initValueProperty().removeListener(initRangeDatePickerValueListener);
		getDatePickerValue().endValueProperty().removeListener(endRangeDatePickerValueListener);
	}

	@Override
	public void dispose() {
		// Only the type listener is removed here; the others remain on the picker.
		datePickerTypeProperty().removeListener(datePickerTypeListener);
		super.dispose();
	}

	private void configureDefaultCalendar() {
    // Default mode: the picker's value and the default field mirror each other, and a stored
    // default is shown immediately.
    if(datePickerTypeProperty().get().equals(DatePickerType.DEFAULT)) {
			datepicker.valueProperty().addListener(defaultValueListener);
			getDatePickerValue().defaultValueProperty().addListener(defaultDatePickerValueListener);
			datepicker.setConverter(datepicker.getDatePickerConverter());
			if(getDatePickerValue().getDefaultValue() != null) {
			  datepicker.setValue(getDatePickerValue().getDefaultValue());
			}

		}
	}

	/**
	 * Init mode: same two-way sync as the default mode, but against the start field.
	 */
	private void configureInitCalendar() {
		if(datePickerTypeProperty().get().equals(DatePickerType.INIT)) {
		  datepicker.valueProperty().addListener(initValueListener);
		  getDatePickerValue().initValueProperty().addListener(initDatePickerValueListener);
		  datepicker.setConverter(datepicker.getDatePickerConverter());
		  if(getDatePickerValue().getInitValue() != null) {
		    datepicker.setValue(getDatePickerValue().getInitValue());
		  }
		}
	}

	/**
	 * End mode: same two-way sync against the end field.
	 */
	private void configureEndCalendar() {
		if(datePickerTypeProperty().get().equals(DatePickerType.END)) {
		  datepicker.valueProperty().addListener(endValueListener);
		  getDatePickerValue().endValueProperty().addListener(endDatePickerValueListener);
		  datepicker.setConverter(datepicker.getDatePickerConverter());
		  if(getDatePickerValue().getEndValue() != null) {
		    datepicker.setValue(getDatePickerValue().getEndValue());
		  }
		}
	}

	/**
	 * Range mode adds the second calendar and range header and hooks value-to-picker and repaint
	 * listeners on both bounds; every other type removes the second calendar and falls back to
	 * single-date clicking.
	 */
	private void configureRangeCalendar() {
    if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
			createSecondCalendar();
			createRangeMonthYearPane();
			getDatePickerValue().initValueProperty().addListener(initRangeDatePickerValueListener);
			getDatePickerValue().endValueProperty().addListener(endRangeDatePickerValueListener);
			datepicker.getDatePickerValue().initValueProperty().addListener(changeValueRangeCalendar);
			datepicker.getDatePickerValue().endValueProperty().addListener(changeValueRangeCalendar);
		}else {
		  deleteSecondCalendar();
			createMonthYearPane();
			firstClickRangeFlag = true;
			// Read through the getter, which a subclass with its own day clicks overrides to give null.
			if (getEventMouseClickedNormalCalendar() != null) {
				datePickerContentFirstCalendar.addEventFilter(MouseEvent.MOUSE_CLICKED, getEventMouseClickedNormalCalendar());
			}
			// Clears leftover range styling from the first calendar and shows cells that range
			// mode had hidden.
			paneFirstCalendar.lookupAll(DAY_CELL_LOOKUP_ALL_STYLE).forEach(ce -> {
			  ce.setVisible(true);
			  ce.getStyleClass().remove(SELECTED_STYLE);
			  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(LEFT_CELL_END_STYLE), false);
			  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RIGHT_CELL_INIT_STYLE), false);
			  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_INI_STYLE), false);
			  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_END_STYLE), false);
			  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_STYLE), false);
			});
		}
	}

	/**
	 * Opening refreshes the cached cells, paints the stored range, installs the range click filter
	 * and puts focus on the back button.
	 */
	private void openOrClosePopUpWithRangeMode(boolean isShowing){
	  if(isShowing) {
	    refreshRangeDatePicker();
	    selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
	    datePickerContentFirstCalendar.addEventFilter(MouseEvent.MOUSE_CLICKED,eventMouseClickedRangeCalendar);
	    menuYearMonthButtonBack.setFocusTraversable(true);
	    menuYearMonthButtonBack.requestFocus();
	    menuYearMonthButtonBack.focusedProperty().addListener(focusYearMonthPane);

	  }else {
	    // When closing with a stored bound, the first calendar is moved back to the picker's
	    // current value.
	    if(getDatePickerValue().getInitValue() !=null || getDatePickerValue().getEndValue() !=null) {
	      goToDateFirstCalendar(datepicker.getValue(), true);
	    }
	    removeCanlendarStyles();
	    datePickerContentFirstCalendar.removeEventFilter(MouseEvent.MOUSE_CLICKED,eventMouseClickedRangeCalendar);
	    menuYearMonthButtonBack.focusedProperty().removeListener(focusYearMonthPane);
	    // Closing in the middle of a selection removes the hover preview and resets the click
	    // state, so the next opening starts a new range.
	    if(!firstClickRangeFlag) {
	      datePickerContentFirstCalendar.removeEventHandler(MouseEvent.MOUSE_MOVED, eventMouseMoved);
	      firstClickRangeFlag = true;
	    }
	  }
	}

	/**
	 * Only cells in the cached lists are cleared, so hidden out-of-month cells keep whatever
	 * styling they have.
	 */
	private void removeCanlendarStyles(){
	  cellsFirstCalendar.forEach(this::removeStyleCells);
	  cellsSecondCalendar.forEach(this::removeStyleCells);
	}

	private void removeStyleCells(DateCell ce) {
	  ce.getStyleClass().remove(TODAY_STYLE);
	  ce.getStyleClass().remove(SELECTED_STYLE);
	  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(LEFT_CELL_END_STYLE), false);
	  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RIGHT_CELL_INIT_STYLE), false);
	  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_INI_STYLE), false);
	  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_END_STYLE), false);
	  ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_STYLE), false);
	}

	private void deselectCells(){
	  cellsFirstCalendar.forEach(ce -> ce.getStyleClass().remove(SELECTED_STYLE));
	  cellsSecondCalendar.forEach(ce -> ce.getStyleClass().remove(SELECTED_STYLE));
	}

	/**
	 * Does nothing unless both dates are set; otherwise clears all styles and paints with the
	 * earlier date as start.
	 */
	private void selectingRangeDayDatePicker(final LocalDate initDate, final LocalDate endDate) {
		if (null != initDate && null != endDate) {
			removeCanlendarStyles();
			boolean isWeekNumbers = datepicker.isShowWeekNumbers();
			if(initDate.isAfter(endDate)) {
				cellsFirstCalendar.forEach(dC -> changeRangeStyleDateCell(dC,endDate,initDate, isWeekNumbers));
				cellsSecondCalendar.forEach(dC -> changeRangeStyleDateCell(dC,endDate,initDate, isWeekNumbers));
			}else {
  			cellsFirstCalendar.forEach(dC -> changeRangeStyleDateCell(dC,initDate,endDate, isWeekNumbers));
  			cellsSecondCalendar.forEach(dC -> changeRangeStyleDateCell(dC,initDate,endDate, isWeekNumbers));
			}
		}
	}

	/**
	 * Days strictly between the bounds get the range pseudo-class; the bounds get the start or end
	 * class and are moved to the front of the grid.
	 */
	private static void changeRangeStyleDateCell(final DateCell dateCell, final LocalDate initDate, final LocalDate endDate, boolean isWeekNumbers) {
		if(dateCell.getItem().isAfter(initDate) && dateCell.getItem().isBefore(endDate)) {
			dateCell.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_STYLE), true);
		}else {
			if(dateCell.getItem().isEqual(initDate)){
				dateCell.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_INI_STYLE), true);
				dateCell.toFront();
			}
			if(dateCell.getItem().isEqual(endDate)) {
				dateCell.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_END_STYLE), true);
				dateCell.toFront();
			}
		}

		// Column 0 holds week numbers when they are shown, so the first day column shifts from 0
		// to 1 and the last from 6 to 7.
		int firstColumn = isWeekNumbers?1:0;
		// Marks the day after the start unless it begins a new row; for a start on the 10th, the
		// 11th gets right-ini when it is not in the first day column.
		if(dateCell.getItem().equals(initDate.plusDays(1)) 
				&& GridPane.getColumnIndex(dateCell) != firstColumn) {
			dateCell.pseudoClassStateChanged(PseudoClass.getPseudoClass(RIGHT_CELL_INIT_STYLE), true);
		}

		int finalColumn = isWeekNumbers?7:6;
		// Marks the day before the end unless it closes a row; for an end on the 20th, the 19th
		// gets left-end when it is not in the last day column.
		if(dateCell.getItem().equals(endDate.minusDays(1)) 
				&& GridPane.getColumnIndex(dateCell) != finalColumn) {
			dateCell.pseudoClassStateChanged(PseudoClass.getPseudoClass(LEFT_CELL_END_STYLE), true);
		}
	}

	/**
	 * Marks a month cell when its year-month lies within start and end, both inclusive; a range
	 * from the 15th of March to the 2nd of May marks March, April and May.
	 */
	private void selectingRangeMonthDatePicer(final DateCell dateCellMonth, final YearMonth yearMonth) {
	  if(null != getDatePickerValue().getInitValue() && null != getDatePickerValue().getEndValue()) {
  	  	final int currentYearInit = getDatePickerValue().getInitValue().getYear();
    	final int currentYearEnd = getDatePickerValue().getEndValue().getYear();
    	final int currentMonthInit = getDatePickerValue().getInitValue().getMonthValue();
    	final int currentMonthEnd = getDatePickerValue().getEndValue().getMonthValue();
    	final YearMonth currentYearMonthInit = YearMonth.of(currentYearInit, currentMonthInit);
    	final YearMonth currentYearMonthEnd = YearMonth.of(currentYearEnd, currentMonthEnd);

    	if((yearMonth.isAfter(currentYearMonthInit) && yearMonth.isBefore(currentYearMonthEnd)) ||
    			yearMonth.equals(currentYearMonthInit) ||
    			yearMonth.equals(currentYearMonthEnd)) {
    		dateCellMonth.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_STYLE), true);
    	}
	  }
	}

	/**
	 * Marks a year cell when it lies within the years of start and end, both inclusive; nothing is
	 * marked unless both bounds are set.
	 */
	private void selectingRangeYearDatePicer(final DateCell dateCellYear, final int year) {
		final LocalDate initLocalDate = getDatePickerValue().getInitValue();
		final LocalDate endLocalDate = getDatePickerValue().getEndValue();
		if(null != initLocalDate && null != endLocalDate && initLocalDate.getYear() <= year && endLocalDate.getYear() >=year ) {
			dateCellYear.pseudoClassStateChanged(PseudoClass.getPseudoClass(RANGE_STYLE), true);
		}
	}

	/**
	 * Detaches sync listeners from the current value object and attaches those the current type
	 * needs; the picker-side listeners on valueProperty are left as they are.
	 */
	private void resetValueListeners(){
	  getDatePickerValue().endValueProperty().removeListener(endDatePickerValueListener);
    getDatePickerValue().defaultValueProperty().removeListener(defaultDatePickerValueListener);
    getDatePickerValue().initValueProperty().removeListener(initDatePickerValueListener);
    getDatePickerValue().initValueProperty().removeListener(changeValueRangeCalendar);
    getDatePickerValue().endValueProperty().removeListener(changeValueRangeCalendar);
	  if(datePickerTypeProperty().get().equals(DatePickerType.DEFAULT)) {
			getDatePickerValue().defaultValueProperty().addListener(defaultDatePickerValueListener);
		}
	  if(datePickerTypeProperty().get().equals(DatePickerType.INIT)) {
			getDatePickerValue().initValueProperty().addListener(initDatePickerValueListener);
		}
	  if(datePickerTypeProperty().get().equals(DatePickerType.END)) {
	    getDatePickerValue().endValueProperty().addListener(endDatePickerValueListener);
		}
	  if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
	    getDatePickerValue().initValueProperty().addListener(initRangeDatePickerValueListener);
	    getDatePickerValue().endValueProperty().addListener(endRangeDatePickerValueListener);
	    getDatePickerValue().initValueProperty().addListener(changeValueRangeCalendar);
	    getDatePickerValue().endValueProperty().addListener(changeValueRangeCalendar);
		}
	}

	/**
	 * Puts the popup into start-only editing when the given text parses to the stored start date;
	 * unparseable text is ignored.
	 */
	@SuppressWarnings("unused")
	public void selectOnlyTheFirstDate(final String stringDate) {
		try {
			// Parsed with the picker's default formatter, so text in another format throws and
			// lands in the catch below.
			LocalDate parsedDate = LocalDate.parse(stringDate, datepicker.getDefaultFormatter());
			if (parsedDate != null && parsedDate.equals(getDatePickerValue().getInitValue())) {
				datepicker.setSelectOnlyInitDateMode(true);
				datepicker.setSelectOnlyEndDateMode(false);
				moveCalendarsToSelectedDate(getDatePickerValue().getInitValue(), true);
				updateCurrentYearMonth();
				updateMonthYearPane();
				refreshRangeDatePicker();
				selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
			}
		} catch (final DateTimeParseException e) {
			return;
		}
	}

	/**
	 * End counterpart of selectOnlyTheFirstDate: editing starts in end-only mode when the text
	 * matches the stored end date.
	 */
	@SuppressWarnings("unused")
	public void selectOnlyTheSecondDate(final String stringDate) {
		try {
			LocalDate parsedDate = LocalDate.parse(stringDate, datepicker.getDefaultFormatter());
			if (parsedDate != null && parsedDate.equals(getDatePickerValue().getEndValue())) {
				datepicker.setSelectOnlyInitDateMode(false);
				datepicker.setSelectOnlyEndDateMode(true);
				moveCalendarsToSelectedDate(getDatePickerValue().getEndValue(),false);
				updateCurrentYearMonth();
				updateMonthYearPane();
				refreshRangeDatePicker();
				selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
			}
		} catch (final DateTimeParseException e) {
			return;
		}
	}

	/**
	 * Only moves when both bounds are set and fall in different months; otherwise the calendars
	 * stay as they are.
	 */
	private void moveCalendarsToSelectedDate(LocalDate localDate, boolean isInitDate) {
		YearMonth yearMonthInit = getDatePickerValue().getInitValue() == null ? null
				: YearMonth.of(getDatePickerValue().getInitValue().getYear(),
						getDatePickerValue().getInitValue().getMonth());
		YearMonth yearMonthEnd = getDatePickerValue().getEndValue()== null ? null :
			YearMonth.of(getDatePickerValue().getEndValue().getYear(),
              	    getDatePickerValue().getEndValue().getMonth());
		if(yearMonthInit != null && yearMonthEnd != null && !yearMonthInit.equals(yearMonthEnd)) {
			// For the start, the chosen month goes in the first calendar and the next month in the
			// second; for the end, the previous month goes first and the chosen month second, so
			// the date is always visible.
			if(isInitDate) {
			  goToDateFirstCalendar(localDate,false);
			  goToDateSecondCalendar(localDate.plusMonths(1),false);
			}else {
			  goToDateFirstCalendar(localDate.minusMonths(1),false);
			  goToDateSecondCalendar(localDate,false);
			}
		}
	}


	/**
	 * Shows one month after the picker's value, or after today when there is no value.
	 */
	private void displayCurrentDateSecondCalendar() {
		if(datePickerContentSecondCalendar != null) {
		  if (datepicker.getValue() == null) {
		    datePickerContentSecondCalendar.goToDate(LocalDate.now().plusMonths(1), true);
		  }else {
		    datePickerContentSecondCalendar.goToDate(datepicker.getValue().plusMonths(1), true);
		  }
		}
	}

	/**
	 * Must only run while the second calendar exists, since its grid is refreshed as well.
	 */
	private void refreshRangeDatePicker() {
		cellsFirstCalendar = refreshRangeDatePicker(paneFirstCalendar, CalendarPosition.FIRST_CALENDAR);
		cellsSecondCalendar = refreshRangeDatePicker(paneSecondCalendar, CalendarPosition.SECOND_CALENDAR);
	}

	/**
	 * Makes all day cells visible, recomputes the rounding classes, then hides the previous- and
	 * next-month cells and returns the visible ones as the new cache.
	 */
	private List<DateCell> refreshRangeDatePicker(final GridPane paneCalendar, final CalendarPosition position) {
		paneCalendar.lookupAll(DAY_CELL_LOOKUP_ALL_STYLE).forEach(ce -> {
			ce.setVisible(true);
			ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(INITIAL_ROUND_STYLE), false);
			ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(FINAL_ROUND_STYLE), false);
			roundTheRangeLimit(ce, paneCalendar, position);
		});

		paneCalendar.lookupAll(DAY_CELL_LOOKUP_ALL_STYLE).stream().
		  filter(ce -> (ce.getStyleClass().contains(NEXT_MONTH_STYLE) || ce.getStyleClass().contains(PREVIOUS_MONTH_STYLE))).
		  forEach(ce -> ce.setVisible(false));

		return paneCalendar.lookupAll(DAY_CELL_LOOKUP_ALL_STYLE).stream()
				.filter(Node::isVisible)
				.map(n -> (DateCell) n)
				.collect(Collectors.toList());
	}

	/**
	 * Rounds a cell's start when it is in the first day column or is the 1st, and its end when it
	 * is in the last grid column or is the month's last day.
	 */
	private void roundTheRangeLimit(final Node ce, final GridPane paneCalendar, final CalendarPosition position) {
		// The second calendar shows the next month, so its length is used there; if the first
		// shows January, the second uses February's 28 or 29 days.
		int monthLength = CalendarPosition.FIRST_CALENDAR.equals(position) ? currentYearMonth.get().lengthOfMonth() : currentYearMonth.get().plusMonths(1).lengthOfMonth();
		int firstColumn = datepicker.isShowWeekNumbers()?1:0;
		if (GridPane.getColumnIndex(ce) == firstColumn || ((DateCell) ce).getItem().getDayOfMonth() == 1) {
			ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(INITIAL_ROUND_STYLE), true);
		}
		// The last column index comes from the grid's column constraints, so it follows whether
		// week numbers are shown.
		if(GridPane.getColumnIndex(ce) == paneCalendar.getColumnConstraints().size() - 1 || ((DateCell) ce).getItem().getDayOfMonth() == monthLength) {
			ce.pseudoClassStateChanged(PseudoClass.getPseudoClass(FINAL_ROUND_STYLE), true);
		}
	}

	/**
	 * Brings the popup back to its opening state: day view visible, month and year grids hidden,
	 * buttons stepping by month and click state cleared.
	 */
	public void resetCalendar(){
	  // Without a value both calendars go to today and the next month; with a value their
	  // positions are left as they are.
	  if(datepicker.getValue() == null) {
	    goToDateFirstCalendar(LocalDate.now(), true);
	    goToDateSecondCalendar(LocalDate.now().plusMonths(1),false);
	  }
		updateCurrentYearMonth();
		actionButtonBackMonth();
		actionButtonForwadMonth();
		datepicker.setSelectOnlyInitDateMode(false);
		firstClickRangeFlag = true;
		stackPaneGrids.getChildren().get(positionPaneCalendar).setVisible(true);
		stackPaneGrids.getChildren().get(positionPaneMonths).setVisible(false);
		stackPaneGrids.getChildren().get(positionPaneYears).setVisible(false);
		if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
		  createRangeMonthYearPane();
		}
    updateMonthYearPane();
		// In month picker mode the popup opens straight on the month grid.
		if(isMonthPickerMode()) {
			ChangePanel();
		}
	}

  /**
   * Labels are the upper-cased full month name in the default locale plus the year.
   */
  private void updateMonthYearPane() {
    if (!datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
      menuYearMonthLabel.setText(currentYearMonth.get().getMonth()
          .getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase() + " " + currentYearMonth.get().getYear());
    } else {
      menuYearMonthLabelFirstCalendar.setText(currentYearMonth.get().getMonth()
          .getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase() + " " + currentYearMonth.get().getYear());

      // In December the second label uses the next year, so December 2024 is followed by JANUARY
      // 2025.
      if(currentYearMonth.get().getMonthValue() == 12) {
        menuYearMonthLabelSecondCalendar.setText(currentYearMonth.get().plusMonths(1).getMonth()
            .getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase() + " " + (currentYearMonth.get().getYear() + 1));
      } else {
        menuYearMonthLabelSecondCalendar.setText(currentYearMonth.get().plusMonths(1).getMonth()
            .getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase() + " " + currentYearMonth.get().getYear());
      }
    }
  }

	/**
	 * The month grid starts hidden; updatePaneMonths fills it when ChangePanel or a year click
	 * shows it.
	 */
	private void createPaneMonths() {
		gridPaneMonths = new GridPane();
		gridPaneMonths.setFocusTraversable(true);
		// Negative gaps make neighbouring cell borders overlap by one pixel.
		gridPaneMonths.setVgap(-1);
		gridPaneMonths.setHgap(-1);
		gridPaneMonths.setVisible(false);
		gridPaneMonths.setMaxWidth(230);
		stackPaneGrids.getChildren().add(positionPaneMonths, gridPaneMonths);
	}

	private void updatePaneMonths() {
		// The visibility is read before the rebuild and re-applied afterwards, so refreshing a
		// hidden grid leaves it hidden.
		boolean isVisible = false;
		if(stackPaneGrids.getChildren().contains(gridPaneMonths)) {
		  isVisible = stackPaneGrids.getChildren().get(positionPaneMonths).isVisible();
		}
		gridPaneMonths.getColumnConstraints().clear();
		gridPaneMonths.getChildren().clear();
		// The columns follow the chronology's month count; twelve months give 3 columns in 4 rows.
		int nCols = getMonthsPerYear() / 4;

		ColumnConstraints columnConstraints = new ColumnConstraints();
		for (int i = 0; i < nCols; i++) {
			gridPaneMonths.getColumnConstraints().add(columnConstraints);
		}

		DateCell dateCellMonth = null;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < nCols; col++) {

				final YearMonth yearMonth = yearMonths.get(row * nCols + col);
				dateCellMonth = createCellMonth(yearMonth);
				// Without a value the real current month is marked; in range mode the stored range
				// is marked; otherwise the displayed month is marked.
				if(datepicker.getValue() == null) {
					if (YearMonth.now().equals(yearMonth)) {
						dateCellMonth.getStyleClass().add(SELECTED_STYLE);
					}
				}else {
					if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
						selectingRangeMonthDatePicer(dateCellMonth,yearMonth);
					}else if (currentYearMonth.get().equals(yearMonth)) {
						dateCellMonth.getStyleClass().add(SELECTED_STYLE);
					}
				}
				// The cell goes in column col, with rows starting at 2.
				gridPaneMonths.add(dateCellMonth, col + nCols - nCols, row + 2);
			}
		}
		if(!isVisible) {
		  stackPaneGrids.getChildren().get(positionPaneMonths).setVisible(false);
		}
	}

	/**
	 * Builds a clickable month cell whose item is the first day of that month and whose text is
	 * the short month name.
	 */
	protected DateCell createCellMonth(final YearMonth yearMonth) {
		final EventHandler<MouseEvent> monthCellActionHandler = event -> {

			// Only primary-button clicks act.
			if (event.getButton() != MouseButton.PRIMARY) {
				return;
			}
			// In month picker mode a click picks the first day of the month in currentYear and
			// closes the popup.
			if (isMonthPickerMode()) {
				LocalDate localDateCellMonth = LocalDate.of(currentYear, yearMonth.getMonth(), 1);
				datepicker.setValue(localDateCellMonth);
				datepicker.hide();
			}else {
        // Otherwise the calendars jump to that month and the next, the day view returns and the
        // buttons go back to month steps.
        LocalDate localDateCellMonth = LocalDate.of(currentYearMonth.get().getYear(), yearMonth.getMonth(), 1);
        goToDateFirstCalendar(localDateCellMonth, false);
        goToDateSecondCalendar(localDateCellMonth.plusMonths(1),false);

        updateCurrentYearMonth();
        if (datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
          createRangeMonthYearPane();
        }
        updateMonthYearPane();
        stackPaneGrids.getChildren().get(positionPaneMonths).setVisible(false);
        stackPaneGrids.getChildren().get(positionPaneCalendar).setVisible(true);
        if (datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
          refreshRangeDatePicker();
          selectingRangeDayDatePicker(getDatePickerValue().getInitValue(), getDatePickerValue().getEndValue());
        }
        actionButtonBackMonth();
        actionButtonForwadMonth();
			}
		};
		DateCell dateCellMonth = null;
		dateCellMonth = new DateCell();
		dateCellMonth.getStyleClass().setAll(CELL_STYLE, DATE_CELL_STYLE, DAY_CELL_MONTH_STYLE);
		dateCellMonth.setDisable(false);
		dateCellMonth.setStyle(null);
		dateCellMonth.setGraphic(null);
		dateCellMonth.setTooltip(null);
		dateCellMonth.addEventHandler(MouseEvent.MOUSE_CLICKED, monthCellActionHandler);
		dateCellMonth.updateItem(LocalDate.of(yearMonth.getYear(), yearMonth.getMonth(), 1), false);
		// Overwritten by the next line; the short month name is what the cell shows.
		dateCellMonth.setText(yearMonth.toString());
		dateCellMonth.setText(yearMonth.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()));
		GridPane.setHgrow(dateCellMonth, Priority.ALWAYS);
		GridPane.setVgrow(dateCellMonth, Priority.ALWAYS);
		return dateCellMonth;
	}

	/**
	 * Year grid, built hidden like the month grid but with grid lines drawn.
	 */
	private void createPaneYears() {
		gridPaneYears = new GridPane();
		gridPaneYears.setFocusTraversable(true);
		gridPaneYears.setVgap(-1);
		gridPaneYears.setHgap(-1);
		gridPaneYears.setVisible(false);
		gridPaneYears.setGridLinesVisible(true);
		gridPaneYears.setMaxWidth(230);
		stackPaneGrids.getChildren().add(positionPaneYears, gridPaneYears);
	}

	/**
	 * Same rebuild as updatePaneMonths but for years, with the same 4 rows of getMonthsPerYear() /
	 * 4 columns.
	 */
	private void updatePaneYears() {
		boolean isVisible = false;
		if(stackPaneGrids.getChildren().contains(gridPaneYears)) {
		  isVisible = stackPaneGrids.getChildren().get(positionPaneYears).isVisible();
		}
		gridPaneYears.getColumnConstraints().clear();
		gridPaneYears.getChildren().clear();
		int nCols = getMonthsPerYear() / 4;

		ColumnConstraints columnConstraints = new ColumnConstraints();
		for (int i = 0; i < nCols; i++) {
			gridPaneYears.getColumnConstraints().add(columnConstraints);
		}

		DateCell dateCellYear = null;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < nCols; col++) {
				// Twelve cells read the first twelve of the thirteen years; for 2024 the list is
				// 2019 to 2031 and the grid shows 2019 to 2030.
				final int year = years.get(row * nCols + col);
				dateCellYear = createCellYear(year);
				if(datepicker.getValue() == null) {
				  if (LocalDate.now().getYear() ==  year) {
					  dateCellYear.getStyleClass().add(SELECTED_STYLE);
				  }
				}else {
				  if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
					selectingRangeYearDatePicer(dateCellYear,year);
				  }else if (currentYear ==  (year)) {
					  dateCellYear.getStyleClass().add(SELECTED_STYLE);
				  }
				}
				gridPaneYears.add(dateCellYear, col + nCols - nCols, row + 2);
			}
		}
		if(!isVisible) {
		  stackPaneGrids.getChildren().get(positionPaneYears).setVisible(false);

		}
	}

	/**
	 * Builds a year cell whose click moves both calendars to the same month in that year and shows
	 * the month grid for it.
	 */
	private DateCell createCellYear(final int year) {
		final EventHandler<MouseEvent> yearCellActionHandler = event -> {

			if (event.getButton() != MouseButton.PRIMARY) {
				return;
			}

			// Keeps the displayed month and swaps only the year, always on day 1.
			LocalDate localDateCellYear = LocalDate.of(year, currentYearMonth.get().getMonth(), 1);
			goToDateFirstCalendar(localDateCellYear, false);
			goToDateSecondCalendar(localDateCellYear.plusMonths(1),false);
			displayCurrentDateSecondCalendar();

			updateCurrentYearMonth();
			updatePaneMonths();
			// The buttons are rebound to one-year steps because the month grid is shown next.
			actionButtonBackYear();
			actionButtonForwadYear();

			menuYearMonthLabel.setText(String.valueOf(currentYearMonth.get().getYear()));
			stackPaneGrids.getChildren().get(positionPaneYears).setVisible(false);
			stackPaneGrids.getChildren().get(positionPaneMonths).setVisible(true);
		};

		DateCell dateCellYear = null;
		dateCellYear = new DateCell();
		dateCellYear.getStyleClass().setAll(CELL_STYLE, DATE_CELL_STYLE, DAY_CELL_YEAR_STYLE);
		dateCellYear.setDisable(false);
		dateCellYear.setStyle(null);
		dateCellYear.setGraphic(null);
		dateCellYear.setTooltip(null);
		dateCellYear.addEventHandler(MouseEvent.MOUSE_CLICKED, yearCellActionHandler);
		dateCellYear.updateItem(LocalDate.of(year, Month.JANUARY, 1), false);
		dateCellYear.setText(String.valueOf(year));
		GridPane.setHgrow(dateCellYear, Priority.ALWAYS);
		GridPane.setVgrow(dateCellYear, Priority.ALWAYS);
		return dateCellYear;
	}

	private void updateCurrentYear() {
		currentYear = currentYearMonth.get().getYear();
	}

	/**
	 * Always twelve entries, January to December of the displayed year.
	 */
	private void updateYearMonths() {
		yearMonths.clear();
		for (int i = 1; i <= 12; i++) {
			yearMonths.add(YearMonth.of(currentYearMonth.get().getYear(), Month.of(i)));
		}
	}

	/**
	 * For 2024 the decade start is 2020, so the list becomes 2019, then 2020 to 2031.
	 */
	private void updateYears() {
		years.clear();
		final int currentRoundYear = calculateRangeYear();
		years.add(currentRoundYear - 1);
		for (int i = 0; i < 12; i++) {
			years.add(currentRoundYear + i);
		}
	}

	/**
	 * Also refreshes currentYear as a side effect; integer division rounds down to the decade, so
	 * 2024 gives 2020.
	 */
	private int calculateRangeYear() {
		currentYear = currentYearMonth.get().getYear();
		return currentYear / 10 * 10;
	}

	/**
	 * Month count as max minus min plus one of the chronology's month field; for ISO that is 12
	 * minus 1 plus 1, so 12.
	 */
	private int getMonthsPerYear() {
		ValueRange range = datepicker.getChronology().range(ChronoField.MONTH_OF_YEAR);
		return (int) (range.getMaximum() - range.getMinimum() + 1);
	}

	/**
	 * Steps the stack one level up: day view to month grid, month grid to year grid; from the year
	 * grid it does nothing.
	 */
	private void ChangePanel() {
		Node currentNode;
		Node nextNode;
		if (stackPaneGrids.getChildren().get(positionPaneCalendar).isVisible()) {
			currentNode = stackPaneGrids.getChildren().get(positionPaneCalendar);
			nextNode = stackPaneGrids.getChildren().get(positionPaneMonths);

			updatePaneMonths();
			actionButtonBackYear();
			actionButtonForwadYear();
			if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
			  // The month grid uses the single-label header even in range mode, since only
			  // menuYearMonthLabel gets the year text.
			  createMonthYearPane();
			}
			menuYearMonthLabel.setText(String.valueOf(currentYear));

		} else if (stackPaneGrids.getChildren().get(positionPaneMonths).isVisible()) {
			currentNode = stackPaneGrids.getChildren().get(positionPaneMonths);
			nextNode = stackPaneGrids.getChildren().get(positionPaneYears);

			updatePaneYears();
			actionButtonBackYears();
			actionButtonForwadYears();

			// Label shows the decade span, for example 2020 - 2030 for any year from 2020 to 2029.
			menuYearMonthLabel.setText(String.valueOf(calculateRangeYear()) + " - " + (calculateRangeYear() + 10));

		} else {
			return;
		}
		currentNode.setVisible(false);
		nextNode.setVisible(true);

	}

	/**
	 * Back by one month; in range mode the cached cells are rebuilt for the new months and the
	 * stored range repainted.
	 */
	private void actionButtonBackMonth() {
		menuYearMonthButtonBack.setOnAction(event -> {
			forwad(-1);
			if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
			  refreshRangeDatePicker();
			  LocalDate initValue = getDatePickerValue().getInitValue();
			  LocalDate endValue = getDatePickerValue().getEndValue();
			  // With only one bound set, both ends use it so that single day still gets marked.
			  if (initValue == null && endValue != null) {
				  initValue = endValue;
			  } else if (endValue == null && initValue != null) {
				  endValue = initValue;
			  }
			  selectingRangeDayDatePicker(initValue, endValue);
			}
			updateCurrentYearMonth();
			updateMonthYearPane();
		});
	}

	private void actionButtonForwadMonth() {
		menuYearMonthButtonForwad.setOnAction(event -> {
			forwad(1);
			if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
			  refreshRangeDatePicker();
			  LocalDate initValue = getDatePickerValue().getInitValue();
			  LocalDate endValue = getDatePickerValue().getEndValue();
			  if (initValue == null && endValue != null) {
				  initValue = endValue;
			  } else if (endValue == null && initValue != null) {
				  endValue = initValue;
			  }
			  selectingRangeDayDatePicker(initValue, endValue);
     }
			updateCurrentYearMonth();
			updateMonthYearPane();
		});
	}

	/**
	 * Back by twelve months in the month grid, then the grid and label are rebuilt for the new
	 * year.
	 */
	private void actionButtonBackYear() {
		menuYearMonthButtonBack.setOnAction(event -> {
			forwad(-12);
			updateCurrentYearMonth();
			menuYearMonthLabel.setText(String.valueOf(currentYear));
			updatePaneMonths();
		});
	}

	private void actionButtonForwadYear() {
		menuYearMonthButtonForwad.setOnAction(event -> {
			forwad(12);
			updateCurrentYearMonth();
			menuYearMonthLabel.setText(String.valueOf(currentYear));
			updatePaneMonths();
		});
	}

	/**
	 * Back by 120 months, one decade, in the year grid.
	 */
	private void actionButtonBackYears() {
		menuYearMonthButtonBack.setOnAction(event -> {
			forwad(-120);
			updateCurrentYearMonth();
			menuYearMonthLabel.setText(String.valueOf(calculateRangeYear()) + " - " + (calculateRangeYear() + 10));
			updatePaneYears();
		});
	}

	private void actionButtonForwadYears() {
		menuYearMonthButtonForwad.setOnAction(event -> {
			forwad(120);
			updateCurrentYearMonth();
			menuYearMonthLabel.setText(String.valueOf(calculateRangeYear()) + " - " + (calculateRangeYear() + 10));
			updatePaneYears();
		});
	}

	/**
	 * Moves the first calendar by the given months, and the second too in range mode, so both keep
	 * their one-month offset.
	 */
	private void forwad(final int distance) {
		datePickerContentFirstCalendar.forward(distance, ChronoUnit.MONTHS, false);
		if(datePickerTypeProperty().get().equals(DatePickerType.RANGE)) {
		  datePickerContentSecondCalendar.forward(distance, ChronoUnit.MONTHS, false);
		}
	}

	/**
	 * The picked node may be the cell or its text, so the text's parent is checked too; anything
	 * else gives null.
	 */
	protected static DateCell getDateCellClicked(final MouseEvent event) {
		final Node nodeClicked = event.getPickResult().getIntersectedNode();
		if (nodeClicked instanceof DateCell) {
			return (DateCell) nodeClicked;
		} else if (nodeClicked instanceof Text && nodeClicked.getParent() instanceof DateCell) {
			return (DateCell) nodeClicked.getParent();
		}
		return null;
	}

	/**
	 * Replaces the weekday header row of a calendar grid with names that start at the configured
	 * or locale first day of the week.
	 */
	public void updateDayNameCells(final GridPane paneCalendar) {
		final List<DateCell> dayCells = new ArrayList<>();
		DayOfWeek definedFirstDayOfWeek = datepicker.getFirstDayOfWeek();
		// Without a configured first day the default format locale's week rule decides it.
		int firstDayOfWeek = definedFirstDayOfWeek != null ? definedFirstDayOfWeek.getValue()
				: WeekFields.of(Locale.getDefault(Locale.Category.FORMAT)).getFirstDayOfWeek().getValue();

		for (int i = 0; i < 7; i++) {
			DateCell cell = new DateCell();
			cell.getStyleClass().add(DAY_NAME_CELL_STYLE);
			dayCells.add(cell);
		}

		// The base date is chosen so that adding the ISO day value (Monday 1 to Sunday 7) lands on
		// that weekday, and the next six days follow in header order.
		final LocalDate date = LocalDate.of(2009, 07, 12 + firstDayOfWeek);
		for (int i = 0; i < 7; i++) {
			String name = weekDayNameFormatter.withLocale(Locale.getDefault(Locale.Category.FORMAT))
					.format(date.plus(i, ChronoUnit.DAYS));
			// Only the first character is upper-cased, so a lower-case abbreviation like "lu"
			// becomes "Lu".
			String finalName = name.replaceFirst(String.valueOf(name.charAt(0)),
					String.valueOf(name.charAt(0)).toUpperCase());
			dayCells.get(i).setText(finalName);
		}

		for (int i = 0; i < dayCells.size(); i++) {
			// Each pass removes the node currently first in the pane, so seven nodes go in all
			// before the new names are added to row 1.
			paneCalendar.getChildren().remove(paneCalendar.getChildren().get(0));
			int columnPosition = datepicker.isShowWeekNumbers() ? i + 1 : i;
			paneCalendar.add(dayCells.get(i), columnPosition, 1);
		}
	}

	/**
	 * Re-reads the first calendar's displayed month and rebuilds the year and year-month lists
	 * derived from it.
	 */
	public void updateCurrentYearMonth() {
		currentYearMonth = datePickerContentFirstCalendar.displayedYearMonthProperty();
		updateCurrentYear();
		updateYears();
		updateYearMonths();
	}

	private void goToDateFirstCalendar(final LocalDate localDate, final boolean select) {
	  datePickerContentFirstCalendar.goToDate(localDate, select);
	}

	/**
	 * Does nothing outside range mode, where there is no second calendar.
	 */
	private void goToDateSecondCalendar(final LocalDate localDate, final boolean select) {
	  if(null != datePickerContentSecondCalendar) {
	    datePickerContentSecondCalendar.goToDate(localDate, select);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
  public void show() {    
    // On the first show in range mode the popup is opened against the range editors of the
    // surrounding field and hidden again at once before the real display; this assumes the
    // picker's grandparent is an ITXDatePickerField.
    if(isRangeMode() && isFirstTime){
      isFirstTime = false;
      getPopup().show(((ITXDatePickerField)getSkinnable().getParent().getParent()).getRangeEditors(),
          getPopup().getAnchorX(),getPopup().getAnchorY());
      getPopup().hide();
    }

    if (getSkinnable() == null) {
      throw new IllegalStateException("ComboBox is null");
    }
    Node content = getPopupContent();
    if (content == null) {
      throw new IllegalStateException("Popup node is null");
    }
    // A popup already showing is left as it is.
    if (getPopup().isShowing()) {
      return;
    }
    try {
      // positionAndShowPopup is private in ComboBoxPopupControl, so it is reached by reflection. If
      // it is not found, the stack trace is printed and this call does not show the popup.
      ReflectionUtils.invokeMethod(
          ReflectionUtils.getPrivateMethod(ComboBoxPopupControl.class, "positionAndShowPopup", new Class[] {}), this);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    // Focus set by the popup content is cleared after showing.
    datePickerContentFirstCalendar.clearFocus();
  }


  /**
   * The popup of the skin, which ComboBoxPopupControl keeps package-private (it creates it on first
   * use).
   */
  private PopupControl getPopup() {
    // Reached by reflection; a missing method becomes an IllegalStateException.
    try {
      return (PopupControl) ReflectionUtils.invokeMethod(
          ReflectionUtils.getPrivateMethod(ComboBoxPopupControl.class, "getPopup", new Class[] {}), this);
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException(e);
    }
  }

	/* ****
	 *
	 * Utils
	 *
	 *****/
	private DateCell getDateCellByDate(LocalDate localDate) {
		// Looks in the first calendar's cached cells, then in the second's in range mode; returns
		// null when the date is not a visible day.
		Optional<DateCell> cellInFirstCalendar = cellsFirstCalendar.stream().filter(cell -> cell.getItem().equals(localDate)).findFirst();
		DateCell dateCell = null;
		if(cellInFirstCalendar.isPresent()) {
		  dateCell = cellInFirstCalendar.get();
		}else if(isRangeMode()) {
		  Optional<DateCell> cellInSecondCalendar = cellsSecondCalendar.stream().filter(cell -> cell.getItem().equals(localDate)).findFirst();
		  if(cellInSecondCalendar.isPresent()) {
		    dateCell = cellInSecondCalendar.get();
		  }
		}
		return dateCell;
	}

	private boolean isRangeMode(){
	  return datepicker.getDatePickerType().equals(DatePickerType.RANGE);
	}

  public ObjectProperty<DatePickerType> datePickerTypeProperty() {
    return datepicker.datePickerTypeProperty();
  }

  public BooleanProperty visibleConfigurationProperty() {
    return datepicker.visibleConfigurationProperty();
  }

  /**
   * The value object currently on the picker; callers use it directly, so a replaced object is
   * picked up on the next call.
   */
  public DatePickerValue getDatePickerValue() {
    return datepicker.datePickerValueProperty().get();
  }

  public BooleanProperty monthPickerModeProperty() {
    return datepicker.monthPickerModeProperty();
  }

  public boolean isMonthPickerMode() {
    return datepicker.isMonthPickerMode();
  }
}
