/*
 * Lays out an ITXDatePickerField in its grid and, in RANGE mode, puts the field's range editors in
 * the same grid cell as the date picker. Listeners on the label width, the remove-button flag and
 * the picker type keep the layout's minimum width, the remove-button styling and the placed range
 * editors in step with the field. The minimum width is rebound by recalculateWidth after each such
 * change, so any new switch of type or editors must end with a call to it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputFieldSkin;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Skin;
import javafx.scene.layout.GridPane;

/**
 * Skin for {@link ITXDatePickerField}.
 * <br/>
 * In {@link DatePickerType#RANGE} mode it places the {@link RangeEditors} in the cell of the date picker.
 */
public class ITXDatePickerFieldSkin extends ITXBaseFieldSkin<ITXDatePickerField> {

	private RangeEditors rangeModeEditors;
	/**
	 * Attached to the skin property of both range editors; when either gets a skin, it gives that
	 * skin's remove-button area a fixed id and records the area's width.
	 */
	private final ChangeListener<Skin<?>> skinListenerForRemoveBtn = (ob, old, newValue) -> {
		if(newValue != null) {
			// Set the new ID in order to recognize the buttons
			((ITXTypedInputFieldSkin)newValue).getRemoveButtonArea().setId("datepicker-remove-button-range"); //$NON-NLS-1$
			
			// Store the width of the remove button area
			removeButtonAreaWidth = ((ITXTypedInputFieldSkin)newValue).getRemoveButtonArea().getWidth();
		}
	};
	/**
	 * Stays zero until a range editor's skin has been set.
	 */
	private double removeButtonAreaWidth = 0.0;
	/**
	 * Extra width added to each minimum-width binding, e.g. editor pref 120, label 80, remove area
	 * 20 and hgap 5 give a minimum width of 225 outside RANGE mode.
	 */
	private static final double MINIMUM_BASIC_WIDTH = 50.0;
	
	/**
	 * Class constructor.
	 * @param dateField the date picker field to skin
	 */
	public ITXDatePickerFieldSkin(ITXDatePickerField dateField) {
		super(dateField);

		// Needed when the field already starts in RANGE mode, because the type listener below
		// reacts only to later changes.
		if (this.getSkinnable().getDatePickerType().equals(DatePickerType.RANGE)) {
			initializeRangeMode();
		}
		
		this.getSkinnable().labelWidthProperty().addListener((ChangeListener<Number>) (ob, old, newValue) -> {
			// Recalculate the width of this ITX Date Field Picker
			recalculateWidth();
		});
		
		adjustRemoveButtonBehaviour();
	
		this.getSkinnable().removeButtonProperty().addListener((InvalidationListener) chg -> adjustRemoveButtonBehaviour());
		
		// Entering RANGE places the editors before wiring their skin listeners; leaving it removes
		// them before the width is recomputed against the plain editor.
		this.getSkinnable().datePickerTypeProperty().addListener((ChangeListener<DatePickerType>) (ov, o, n) ->  {
			if (n.equals(DatePickerType.RANGE)) {
				initializeRangeMode();
				adjustRemoveButtonBehaviour();
			}
			else {
				if (o.equals(DatePickerType.RANGE)) removeRangeMode();
				recalculateWidth();
			}
		});
	}

	private void adjustRemoveButtonBehaviour() {
		// Add the class - same for all; a field without a remove button has no area
		if (this.getRemoveButtonArea() != null) {
			this.getRemoveButtonArea().getStyleClass().add("datepicker-remove-button"); //$NON-NLS-1$
		}
		// Removing each listener before adding it keeps it registered once, however often this
		// method runs.
		if(this.getSkinnable().getDatePickerType().equals(DatePickerType.RANGE)) {
			// Set the change listener for skin
			this.getSkinnable().getRangeEditors().getInitField().skinProperty()
				.removeListener(skinListenerForRemoveBtn);
			this.getSkinnable().getRangeEditors().getInitField().skinProperty()
				.addListener(skinListenerForRemoveBtn);
			
			this.getSkinnable().getRangeEditors().getEndField().skinProperty()
				.removeListener(skinListenerForRemoveBtn);
			this.getSkinnable().getRangeEditors().getEndField().skinProperty()
				.addListener(skinListenerForRemoveBtn);
			
			// Recalculate the width of this ITX Date Field Picker
			recalculateWidth();
		}	
	}
	
	public void recalculateWidth() {
		// Unbinding first lets the new expression replace the old binding cleanly.
		if(getLayout().minWidthProperty().isBound()) {
			getLayout().minWidthProperty().unbind();
		}
		
		if(this.getSkinnable().getDatePickerType().equals(DatePickerType.RANGE)) {
			// Here both the range editors' preferred width and the label width stay live in the
			// binding; the hgap is read once.
			DoubleExpression ex = this.getSkinnable().getRangeEditors().prefWidthProperty().add(labelWidthProperty());
			getLayout().minWidthProperty().bind(ex.add(getLayout().getHgap()).add(MINIMUM_BASIC_WIDTH));
		} else {
			// Label width, remove-area width and hgap are read as current values, so only the
			// editor's preferred width is tracked; label changes reach this through the listener
			// that calls this method again.
			DoubleExpression ex = this.getSkinnable().getEditor().prefWidthProperty().add(labelWidthProperty().get())
				.add(getRemoveButtonArea() == null ? 0 : getRemoveButtonArea().getWidth()).add(getLayout().getHgap());
			getLayout().minWidthProperty().bind(ex.add(MINIMUM_BASIC_WIDTH));
			getLayout().autosize();
		}
	}
	
	@Override
	public BooleanBinding isFloatingLabel() {
		DatePicker field = this.getSkinnable().getField();
		// The label floats only when there is label text or the field is required, and the picker
		// also has prompt text, a value, focus or typed text.
		return labelProperty().isEmpty().not().or(requiredProperty()).and(field.promptTextProperty().isEmpty().not()
				.or(this.getSkinnable().isEmpty().not()).or(field.focusedProperty()).or(field.getEditor().textProperty().isEmpty().not()));
	}
	
	private void initializeRangeMode() {
		this.rangeModeEditors = this.getSkinnable().getRangeEditors();
		
		// Requires the picker to have explicit grid indices, since intValue on a null index would
		// throw.
		Integer columnIndex = GridPane.getColumnIndex(this.getSkinnable().getField());
		Integer rowIndex = GridPane.getRowIndex(this.getSkinnable().getField());
		
        getLayout().add(rangeModeEditors, columnIndex.intValue(), rowIndex.intValue(), 1, 1);
	}
	
	/**
	 * Detaches the skin listeners and the editors and drops the reference, so a later switch to
	 * RANGE places the field's current editors afresh.
	 */
	private void removeRangeMode() {
		if (this.rangeModeEditors != null) {
			this.rangeModeEditors.getInitField().skinProperty().removeListener(skinListenerForRemoveBtn);
			this.rangeModeEditors.getEndField().skinProperty().removeListener(skinListenerForRemoveBtn);
			this.rangeModeEditors.removeRangeEditors();
			getLayout().getChildren().remove(rangeModeEditors);
			this.rangeModeEditors = null;
		}
	}
}
