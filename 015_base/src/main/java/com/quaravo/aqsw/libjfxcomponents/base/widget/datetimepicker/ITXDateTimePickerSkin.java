/*
 * Extends the date picker skin so that its popup also edits a time of day. The constructor first
 * captures read-only views of the picker's time value and time formatter, then builds the
 * listeners, then appends a time field below the calendar content. In the popup, this skin's own
 * click filter replaces the base calendar's filter, and the swap is redone whenever the picker
 * type changes. The time field and the picker's time value mirror each other through two
 * listeners. dispose detaches the picker-side listeners before handing over to the base skin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePickerContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePickerSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;

import java.time.LocalTime;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.DateCell;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Custom DateTimePicker Skin.
 * 
 */
public class ITXDateTimePickerSkin extends ITXDatePickerSkin {

  protected static final String TIME_LABEL = "time";
  
  protected final ReadOnlyObjectProperty<LocalTime> dateTimePickerValue;
  protected final ReadOnlyObjectProperty<TextFormatter<LocalTime>> timeFieldFormatter;
  
  protected ITXDatePickerContent datePickerContent;
  protected ITXTypedInputField<LocalTime> timeField;
  
  protected EventHandler<MouseEvent> dateCellClickedHandler;
  protected InvalidationListener datePickerTypeChangeListener;
  protected ChangeListener<LocalTime> pickerTimeChangeListener;
  
  /**
   * @param dateTimePicker the date time picker.
   */
  public ITXDateTimePickerSkin(ITXDateTimePicker dateTimePicker) {
    super(dateTimePicker);
    
    this.dateTimePickerValue = dateTimePicker.timeValueProperty().getReadOnlyProperty();
    this.timeFieldFormatter = dateTimePicker.timeFieldFormatterProperty().getReadOnlyProperty();
    
    // Must run before configurePopupContent, because replaceMouseClickEventHandler installs
    // dateCellClickedHandler, which is only assigned here.
    createListeners();
    configurePopupContent();
  }

  protected void createListeners() {
    // Each change of the picker type swaps the click filters again.
    datePickerTypeChangeListener = ob -> {
      replaceMouseClickEventHandler();
    };
    dateCellClickedHandler = e -> {
      DateCell dateCellClicked = getDateCellClicked(e);
      
      // Only cells styled as "day-cell" set the date; any other click passes on untouched and
      // unconsumed.
      if (dateCellClicked !=null && 
          dateCellClicked.getStyleClass().contains("day-cell")) {
        
        getDateTimePicker().setValue(dateCellClicked.getItem());
        // Refreshes the popup content so it reflects the date that was just set.
        datePickerContent.updateValues();
        
        // Consuming the click stops it from reaching other handlers.
        e.consume();
      }
    };

    getDateTimePicker().datePickerTypeProperty().addListener(datePickerTypeChangeListener);
  }
  
  protected void configurePopupContent() {
    datePickerContent = getPopupContent();
    datePickerContent.getChildren().add(createTimeSelectorPane());
    replaceMouseClickEventHandler();
  }
  
  protected void replaceMouseClickEventHandler() {
    // Takes the base calendar's click filter off the popup content so that clicks on day cells are
    // handled by this skin's filter.
    datePickerContent.removeEventFilter(MouseEvent.MOUSE_CLICKED, getEventMouseClickedNormalCalendar());
    datePickerContent.addEventFilter(MouseEvent.MOUSE_CLICKED, dateCellClickedHandler);
  }

  protected Pane createTimeSelectorPane() {
    VBox pane = new VBox(10);

    pane.setPadding(new Insets(10));
    pane.setAlignment(Pos.CENTER);

    timeField = createPopupTimeField();
    pane.getChildren().add(timeField);

    return pane;
  }
  
  protected ITXTypedInputField<LocalTime> createPopupTimeField() {
    ITXTypedInputField<LocalTime> popupTimeField = new ITXTypedInputField<>(getTimeFieldFormatter());
    // The initial value is copied only when the picker already has a time; after that the listener
    // below keeps the field in step.
    if (getPickerTimeValue() != null) {
      popupTimeField.setValue(getPickerTimeValue());
    }
    pickerTimeChangeListener = (ob, o, n) -> popupTimeField.setValue(n);
    getDateTimePicker().timeValueProperty().addListener(pickerTimeChangeListener);
    
    ((TextFormatter<LocalTime>) popupTimeField.getFormatter()).valueProperty()
        .addListener((ChangeListener<LocalTime>) (ob, o, n) -> {
          // Edits in the field's formatter are written back to the picker under its current picker
          // type, which closes the two-way sync.
          LocalTime time = n;
          getDateTimePicker().setTimeValue(getDateTimePicker().getDatePickerType(), time);
        });
    
    popupTimeField.setLabel(ResourceBundleUtils.getI18nText(TIME_LABEL) + ":");
    popupTimeField.setRemoveButton(false);
    popupTimeField.setMaxSize(150, 20);
    popupTimeField.setAlignment(Pos.CENTER);
    
    return popupTimeField;
  }
  
  @Override
  protected void deleteDatePickerListeners() {
    super.deleteDatePickerListeners();
    
    // Also removes this skin's filter, which the base cleanup does not know about.
    if (dateCellClickedHandler != null) {
      datePickerContent.removeEventFilter(MouseEvent.MOUSE_CLICKED, dateCellClickedHandler);
    }
  }

  @Override
  public void dispose() {
    // Both listeners were registered on the picker itself, so they are removed here to stop them
    // from holding on to this skin after disposal.
    getDateTimePicker().datePickerTypeProperty().removeListener(datePickerTypeChangeListener);
    getDateTimePicker().timeValueProperty().removeListener(pickerTimeChangeListener);
    super.dispose();
  }
  
  // -- GETTERS --
  
  public ITXDateTimePicker getDateTimePicker() {
    return (ITXDateTimePicker) getSkinnable();
  }
  
  public TextFormatter<LocalTime> getTimeFieldFormatter() {
    return timeFieldFormatter.get();
  }
  
  public ITXTypedInputField<LocalTime> getPopupTimeField() {
    return timeField;
  }
  
  public LocalTime getPickerTimeValue() {
    return dateTimePickerValue.get();
  }

}
