package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.ItemTreeComboBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

/**
 * {@link ITXTreeComboBoxBaseField} skin.
 *
 * @param <M> type of the items returned.
 */
public class ITXTreeComboBoxBaseFieldSkin<M extends ItemTreeComboBox<M>> extends ITXBaseFieldSkin<ITXTreeComboBoxBaseField<M>> {

	/**
	 * Initialize {@link ITXBaseFieldSkin} instance.
	 *
	 * @param comboBoxField the instance of the control
	 */
	public ITXTreeComboBoxBaseFieldSkin(final ITXTreeComboBoxBaseField<M> comboBoxField) {
		super(comboBoxField);
	}

    /**
     * Return a {@link BooleanBinding} field used in a extended class for the floating label effect
     *
     * @return the {@link BooleanBinding} for floating label
     */
    @Override
    public BooleanBinding isFloatingLabel() {
        // The inner combo is read through getField(), so its prompt text and focus drive the label
        // below.
        ComboBox<M> field = getSkinnable().getField();

        // The label floats only when it has text or the field is required, and also there is
        // prompt text, a non-empty value, or focus. For example, label "Size", no prompt, null
        // value and no focus gives false. Focusing the field turns it true.
        return labelProperty().isEmpty().not().or(requiredProperty())
                .and(field.promptTextProperty().isEmpty().not().or(getSkinnable().isEmpty().not()).or(field.focusedProperty()));
    }

    /**
     * Returns {@code null}, because the remove button is not allowed.
     *
     * @return {@code null}
     */
    @Override
    public StackPane createRemoveButtonPane() {
        // This pairs with setRemoveButton(false) in createField; returning null leaves no remove
        // pane.
        return null;
    }
}
