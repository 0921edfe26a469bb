/*
 * Joins a date range editor to a date picker field so that both show and edit the same init and
 * end dates. The constructor hides the picker's own editor and takes its focus traversal, its
 * editable state and its disabled state, and it adds listeners that move focus between the two
 * inner fields when the popup shows or hides. The text-commit methods parse each inner field, swap
 * the bounds when the skinnable's predicate accepts the (end, init) pair, and push the chosen date
 * to the picker. dispose removes the listeners and restores the picker's editor, formatter and
 * focus traversal.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePickerSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.range.ITXRangeSkin;

import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

public class RangeEditorsSkin extends ITXRangeSkin<LocalDate, DatePickerValue, RangeEditors> {

	/**
	 * Moves the focus to the init or end inner field when the date picker popup shows or hides.
	 */
	private final ChangeListener<? super Boolean> showingDatePickerPopUplistener = (ov, o, n) -> {
		// This runs on both show and hide. Focus goes to the init field unless the picker is in
		// select-only-end mode, and runLater defers the request until the popup change has
		// finished.
		if (!this.getSkinnable().getITXDatePickerField().getField().isSelectOnlyEndDateMode())
			Platform.runLater(this.getInitInnerField()::requestFocus);
		else
			Platform.runLater(this.getEndInnerField()::requestFocus);
	};

	/**
	 * Moves the focus to the end inner field when the init value changes while the popup is showing.
	 */
	private final ChangeListener<? super LocalDate> newInitValueWidthDatePickerPopUp = (ov, o, n) -> {
		RangeEditors skinnable = this.getSkinnable();
		// It does nothing when there is no skinnable or the popup is closed, so typing into a
		// closed field keeps the focus where it is.
		if (skinnable != null && skinnable.getITXDatePickerField().getField().isShowing())
			this.getEndInnerField().requestFocus();
	};

	/**
	 * Mirrors the disabled state of the date picker field onto the control.
	 */
	private final ChangeListener<? super Boolean> disableBindingListener = (ov, o, n) -> this.getSkinnable().setDisable(n);

	/**
	 * Constructors that take a control as parameter.
	 *
	 * @param control
	 */
	public RangeEditorsSkin(final RangeEditors control) {
		super(control);
		this.configureITXDatePicker();
	}

	@Override
	protected Node getFocusableArea() {
		return this.getSkinnable().getITXDatePickerField();
	}

	protected void configureITXDatePicker() {
		// The picker's editor is hidden and it loses focus traversal because the two inner fields
		// take its place; dispose undoes both.
		this.getSkinnable().getITXDatePickerField().getEditor().setVisible(false);
		this.getSkinnable().getITXDatePickerField().getField().setFocusTraversable(false);
		this.getSkinnable().editableProperty().bind(this.getSkinnable().getITXDatePickerField().editableProperty());
		this.getSkinnable().getITXDatePickerField().disabledProperty().addListener(this.disableBindingListener);
		this.getSkinnable().getITXDatePickerField().setRemoveButton(false);
		this.getSkinnable().getITXDatePickerField().getField().showingProperty().addListener(this.showingDatePickerPopUplistener);
		// The formatter is removed here, and dispose puts back the skinnable's formatter.
		this.getSkinnable().getITXDatePickerField().setFormatter(null);
		this.getSkinnable().getValue().initValueProperty().addListener(this.newInitValueWidthDatePickerPopUp);
	}

	@Override
	protected void setTextFromInitInnerFieldIntoContainerValue() {
		// An unparsable or empty text gives null, which clears the init field and points the
		// picker at the current end value.
		final LocalDate initValue = this.getInitField().getConverter().fromString(this.getInitInnerField().getText());
		if (initValue == null) {
			this.getInitField().clear();
			this.getSkinnable().getITXDatePickerField().getField().setValue(this.getSkinnable().getITXDatePickerField().getValue().getEndValue());
		} else {
			final LocalDate endValue = this.getEndField().getConverter().fromString(this.getEndInnerField().getText());
			// The bounds are swapped only when end text also parses and a predicate exists. If the
			// predicate accepts (5 March, 10 March) with init typed as 10 March, the value becomes
			// init 5 March and end 10 March, and the picker shows 10 March.
			if (endValue != null && this.getSkinnable().getEndFieldSmallerPredicate() != null
					&& this.getSkinnable().getEndFieldSmallerPredicate().test(endValue, initValue)) {
				this.getValue().setEndValue(initValue);
				this.getValue().setInitValue(endValue);
				this.getSkinnable().getITXDatePickerField().getField().setValue(initValue);

			} else {
				this.getValue().setInitValue(initValue);
				this.getSkinnable().getITXDatePickerField().getField().setValue(initValue);
			}
		}
	}

	@Override
	protected void setTextFromEndInnerFieldIntoContainerValue() {
		// This mirrors the init method with the roles reversed: a null end clears the end field
		// and points the picker at the init value.
		final LocalDate endValue = this.getEndField().getConverter().fromString(this.getEndInnerField().getText());
		if (endValue == null) {
			this.getEndField().clear();
			this.getSkinnable().getITXDatePickerField().getField().setValue(this.getSkinnable().getITXDatePickerField().getValue().getInitValue());
		} else {
			final LocalDate initValue = this.getInitField().getConverter().fromString(this.getInitInnerField().getText());
			if (initValue != null && this.getSkinnable().getEndFieldSmallerPredicate() != null
					&& this.getSkinnable().getEndFieldSmallerPredicate().test(endValue, initValue)) {
				this.getValue().setInitValue(endValue);
				this.getValue().setEndValue(initValue);
				this.getSkinnable().getITXDatePickerField().getField().setValue(endValue);

			} else {
				this.getValue().setEndValue(endValue);
				this.getSkinnable().getITXDatePickerField().getField().setValue(endValue);
			}
		}
	}

	@Override
	protected void cleanDeleteInnerFieldKeyEvent(final KeyEvent keyPressed) {
		// Delete clears the whole picker field, not just one bound, and consuming the event keeps
		// the inner field from handling it too.
		this.getSkinnable().getITXDatePickerField().clear();
		keyPressed.consume();
	}

	private ITXDatePickerSkin getITXDatePickerSkin() {
		// The cast assumes the picker's field currently uses an ITXDatePickerSkin and fails if the
		// skin is another type or not yet created.
		return (ITXDatePickerSkin) this.getSkinnable().getITXDatePickerField().getField().getSkin();
	}

	@Override
	public void dispose() {
		this.getSkinnable().getITXDatePickerField().getField().showingProperty().removeListener(this.showingDatePickerPopUplistener);
		this.getSkinnable().getITXDatePickerField().disabledProperty().removeListener(this.disableBindingListener);
		this.getSkinnable().getITXDatePickerField().setFormatter(this.getSkinnable().getFormatter());
		this.getSkinnable().getITXDatePickerField().getField().setFocusTraversable(true);
		this.getSkinnable().getITXDatePickerField().getEditor().setVisible(true);
		this.getSkinnable().getValue().initValueProperty().removeListener(this.newInitValueWidthDatePickerPopUp);
		super.dispose();
	}

	@Override
	protected void oneClickmousePressedInitInnerField(final MouseEvent mousePressed) {
		// Clicking the init field limits picking to the first date and leaves select-only-end
		// mode. The click is consumed only while the popup is open, and selectAll is deferred so
		// that it runs after the press has been handled.
		this.getITXDatePickerSkin().selectOnlyTheFirstDate(this.getInitInnerField().getText());
		this.getSkinnable().getITXDatePickerField().getField().setSelectOnlyEndDateMode(false);
		if (this.getSkinnable().getITXDatePickerField().getField().isShowing()) {
			Platform.runLater(() -> this.getInitInnerField().selectAll());
			if (!this.getInitInnerField().isFocused())
				this.getInitInnerField().requestFocus();
			mousePressed.consume();
		}
		this.getEndInnerField().deselect();
	}

	@Override
	protected void oneClickmousePressedEndInnerField(final MouseEvent mousePressed) {
		// The end-field click does the same for the second date and leaves select-only-init mode,
		// then drops any selection in the init field.
		this.getITXDatePickerSkin().selectOnlyTheSecondDate(this.getEndInnerField().getText());
		this.getSkinnable().getITXDatePickerField().getField().setSelectOnlyInitDateMode(false);
		if (this.getSkinnable().getITXDatePickerField().getField().isShowing()) {
			Platform.runLater(() -> this.getEndInnerField().selectAll());
			if (!this.getEndInnerField().isFocused())
				this.getEndInnerField().requestFocus();
			mousePressed.consume();
		}
		this.getInitInnerField().deselect();
	}

}
