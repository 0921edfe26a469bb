package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePicker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;

import java.time.DayOfWeek;
import java.time.LocalDate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * A ITX Date Picker field control.
 * <br/>This component is bindeable.
 * <br/>
 * Use to build any ITX Date Picker.
 * <br/>
 * It is like a normal ITX Picker except that the value of the selected date is encapsulated in a property class.
 * This way we can store both the initial value selected by the user and a default one.
 * <br/>
 * It supports to work in the modes of {@link DatePickerType}
 * <br/>
 *
 * <p>Concrete type of layout: {@link GridPane}.</p>
 * <br/>
 *
 * <p>Sample:</p>
 * <pre><code>
 * 		ITXDatePickerField dateField = new ITXDatePickerField();
 * </code></pre>
 */
public class ITXDatePickerField extends ITXBaseField<ITXDatePicker, DatePickerValue>  {


	/**
	 * The range-mode editor control for this ITX Date Picker in range mode, if any.
	 */
	private final ReadOnlyObjectWrapper<RangeEditors> rangeEditors = new ReadOnlyObjectWrapper<>(this, "rangeEditors"); //$NON-NLS-1$
	
	/**
	 * Special style for date picker fields.
	 */
	private static final String ITX_DATE_PICKER_FIELD_STYLE = "itx-date-picker-field"; //$NON-NLS-1$

	private BooleanBinding emptyITXDatePicker = null;
	
	private ValueExtractor.ObservableValueExtractor observableValueExtractor;
	private ValueExtractor.NodeValueExtractor valueExtractor;

	/**
	 * Class constructor.
	 */
	public ITXDatePickerField() {
		configureITXDatePickerField();
	}

	@Override
	protected ITXDatePicker createField() {
		field = new ITXDatePicker();
		return field;
	}

	/**
	 * Configure and initializes the ITX Date picker field.
	 */
	private void configureITXDatePickerField() {

		// Special style for date picker fields
		this.getStyleClass().add(ITX_DATE_PICKER_FIELD_STYLE);

		// These defaults are set before the type listener below is attached, so the initial
		// DEFAULT never registers extractors.
		this.setDatePickerType(DatePickerType.DEFAULT);
		this.setShowWeekNumbers(false);
		this.setRemoveButton(true);		
		// Must come before the type listener, since adding and removing extractors is skipped
		// while either one is null.
		createValueExtractors();
		
		// Extractors are registered only while the type is RANGE. Leaving RANGE drops the cached
		// range editors, so a later switch back builds new ones from the value at that time. A
		// null old or new type throws here, so the type must not be set to null after
		// construction.
		this.datePickerTypeProperty().addListener((ChangeListener<DatePickerType>) (ov, o, n) ->  {
			if (o.equals(DatePickerType.RANGE)) {
				rangeEditors.set(null);
				removeRangeModeExtractors();
			}
			if (n.equals(DatePickerType.RANGE)) {
				addRangeModeExtractors();
			}
		});

	}
	
	/**
	 * A formatter installed on the editor takes precedence over the converter. The editors start
	 * from the current value and stay bound both ways to valueProperty, so an edit in either place
	 * updates the other.
	 */
	protected RangeEditors createRangeModeEditors() {
		RangeEditors rangeEditors;
		if(this.getFormatter() != null) {
			rangeEditors =  new RangeEditors(this, this.getFormatter(), this.getValue());
		} else {
			rangeEditors =  new RangeEditors(this, this.getConverter(), this.getValue());
		}
		rangeEditors.valueProperty().bindBidirectional(this.valueProperty());

		return rangeEditors;
	}
	
	protected void createValueExtractors() {
		// The property is chosen at call time from the node's current type. DEFAULT, INIT and END
		// map to the matching property of the DatePickerValue, and any other type, RANGE included,
		// yields null.
		observableValueExtractor = new ValueExtractor.ObservableValueExtractor(node -> node instanceof ITXDatePickerField, control -> {
			ITXDatePickerField datePickerField = (ITXDatePickerField)control;
			switch (datePickerField.getDatePickerType()) {
			case DEFAULT:
				return datePickerField.getValue().defaultValueProperty();		
			case INIT:
				return datePickerField.getValue().initValueProperty();
			case END:
				return datePickerField.getValue().endValueProperty();
			default:
				return null;
			}
		});
		
		// Uses the same mapping as above but returns the plain value instead of its property.
		valueExtractor = new ValueExtractor.NodeValueExtractor(node -> node instanceof ITXDatePickerField, n -> {
			ITXDatePickerField datePickerField = (ITXDatePickerField)n;
			switch (datePickerField.getDatePickerType()) {
			case DEFAULT:
				return datePickerField.getValue().getDefaultValue();	
			case INIT:
				return datePickerField.getValue().getInitValue();
			case END:
				return datePickerField.getValue().getEndValue();
			default:
				return null;
			}
		});
	}
	
	protected void addRangeModeExtractors() {
		// The two extractors are added and removed as a pair.
		if (observableValueExtractor != null && valueExtractor != null) {
			ValueExtractor.addObservableValueExtractor(observableValueExtractor);
			ValueExtractor.addValueExtractor(valueExtractor);
		}	
	}

	protected void removeRangeModeExtractors() {
		if (observableValueExtractor != null && valueExtractor != null) {
			ValueExtractor.removeObservableValueExtractor(observableValueExtractor);
			ValueExtractor.removeValueExtractor(valueExtractor);
		}
	}

	@Override
	public void clear() {
		if (getField() != null) {
			getField().getDatePickerValue().clear();
			getField().setValue(null);
			
			// In RANGE the text is held by the range editors, so the picker's own editor text is
			// reset only outside it.
			if(!this.getDatePickerType().equals(DatePickerType.RANGE)) {
				getField().getEditor().textProperty().set(null);
			}
		}
	}
	
	@Override
	public BooleanBinding isEmpty() {
		if (getField() != null) {
			// The binding is created once and cached, so every call returns the same instance. It
			// follows the editor text, not the DatePickerValue. Null is returned while there is no
			// field.
			if(emptyITXDatePicker == null) {
				emptyITXDatePicker = Bindings.isEmpty(getEditor().textProperty());
			}
			return emptyITXDatePicker;
		} else {
			return null;
		}
	}
	
	/**
	 * Shows the ITXDatePicker.
	 */
	public void show() {
		getField().show();
	}
	
	/**
	 * Hides the ITXDatePicker.
	 */
	public void hide() {
		getField().hide();
	}

	/**
	 * Gets the selected date as a {@link DatePickerValue}
	 *
	 * @return The selected date as a {@link DatePickerValue}
	 * @deprecated Use {@link #getValue()} instead.
	 */
	@Deprecated
	public DatePickerValue getInitValue(){
		return getField().getDatePickerValue();
	}

	@Override
	protected Property<DatePickerValue> getFieldValueProperty() {
		return getField().datePickerValueProperty();
	}

	/*
	 * PROPERTIES
	 */
	
	public final StringProperty promptTextProperty() { return getField().promptTextProperty(); }
	public final  void setPromptText(String value) { getField().setPromptText(value); }
	public final  String getPromptText() { return  getField().getPromptText(); }

	public ObjectProperty<StringConverter<LocalDate>> converterProperty() {
		return  getField().datePickerConverterProperty();
	}
	public void setConverter(StringConverter<LocalDate> converter) {
		getField().setDatePickerConverter(converter);
	}
	public StringConverter<LocalDate> getConverter() {
		return getField().getDatePickerConverter();
	}
	
	public ObjectProperty<DatePickerType> datePickerTypeProperty() {
		return  getField().datePickerTypeProperty();
	}
	public void setDatePickerType(DatePickerType type) {
		this.datePickerTypeProperty().set(type);
	}
	public DatePickerType getDatePickerType() {
		return datePickerTypeProperty().get();
	}

	public BooleanProperty visibleConfigurationProperty() {
		return getField().visibleConfigurationProperty();
	}
	public void setVisibleConfiguration(boolean value) {
		visibleConfigurationProperty().set(value);
	}
	public boolean isVisibleConfiguration() {
		return visibleConfigurationProperty().get();
	}
	
	public ObjectProperty<TextFormatter<?>> formatterProperty() {
		return getField().getEditor().textFormatterProperty();
	}
	public void setFormatter(TextFormatter<?> formatter) {
		getField().getEditor().textFormatterProperty().set(formatter);
	}
	/**
	 * This cast is unchecked because setFormatter accepts any TextFormatter. A formatter of
	 * another value type fails only where its value is used, for example by RangeEditors.
	 */
	@SuppressWarnings("unchecked")
	public TextFormatter<LocalDate> getFormatter() {
		return (TextFormatter<LocalDate>) getField().getEditor().textFormatterProperty().get();
	}
	
	// DATEPICKER ATTRIBUTES WRAPPSER

	public BooleanProperty editableProperty() { return getField().editableProperty(); }
	public void setEditable(boolean value)    { getField().setEditable(value); }
	public boolean isEditable()               { return getField().isEditable(); }

	public ReadOnlyBooleanProperty showingProperty() { return getField().showingProperty();	}
	public boolean isShowing()                       { return getField().isShowing(); }
	
	public BooleanProperty showWeekNumbersProperty() { return getField().showWeekNumbersProperty(); }
	public void setShowWeekNumbers(boolean value)    { getField().setShowWeekNumbers(value); }
	public boolean isShowWeekNumbers()               { return getField().isShowWeekNumbers(); }

	/**
	 * Property for getting the {@link RangeEditors} for range mode, if any.
	 * @return the {@link RangeEditors} for range mode, if any.
	 */
	public ReadOnlyObjectProperty<RangeEditors> rangeEditorsProperty() {
		// Editors are built lazily on first access and only in RANGE. In any other type this
		// property holds null.
		if(rangeEditors.get() == null && this.getDatePickerType().equals(DatePickerType.RANGE)) {
			rangeEditors.set(createRangeModeEditors());
		}
		return rangeEditors.getReadOnlyProperty();
	}
	
	public RangeEditors getRangeEditors() {
		return rangeEditorsProperty().get();
	}
	
	/**
	 * Gets the {@link RangeEditors} if the type of this ITX Date Picker is set as {@link DatePickerType#RANGE}.
	 * @return The {@link RangeEditors}. Null if the type {@link DatePickerType#RANGE} isn't set.
	 * @deprecated Replaced by {@link #getRangeEditors()}.
	 */
	@Deprecated
	public RangeEditors getRangeModeEditor() {
		return this.rangeEditorsProperty().get();
	}
	
	// DATEPICKER ATTRIBUTES WRAPPSER
	public ReadOnlyObjectProperty<TextField> editorProperty() { return getField().editorProperty(); }
	public TextField getEditor() { return getField().getEditor(); }
	
	public BooleanProperty monthPickerModeProperty() { return getField().monthPickerModeProperty(); }
	public void setMonthPickerMode(boolean value)    { getField().setMonthPickerMode(value); }
	public boolean isMonthPickerMode()               { return getField().isMonthPickerMode(); }
	
	public ObjectProperty<DayOfWeek> firstDayOfWeekProperty() {
		return getField().firstDayOfWeekProperty();
	}
	public void setFirstDayOfWeek(DayOfWeek day) {
		firstDayOfWeekProperty().set(day);
	}
	public DayOfWeek getFirstDayOfWeek(){
		return firstDayOfWeekProperty().get();
	}
	
	@Override
    protected Skin<?> createDefaultSkin() {
        return new ITXDatePickerFieldSkin(this);
    }
}
