/*
 * Skin for the combo field that floats the label only when there is label text or a required mark
 * and the combo box has something to show or is focused. It supplies no remove-button pane.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

public class ITXComboBoxFieldSkin<M> extends ITXBaseFieldSkin<ITXComboBoxField<M>> {

    public ITXComboBoxFieldSkin(ITXComboBoxField<M> comboBoxField) {
        super(comboBoxField);
    }

    @Override
    public BooleanBinding isFloatingLabel() {
        ComboBox<M> field = getSkinnable().getField();
        // For example, with label text set, no prompt, an empty editor and no value, the label
        // floats only while the combo box is focused.
        return labelProperty().isEmpty().not()
                .or(requiredProperty())
                .and(field.promptTextProperty().isEmpty().not()
                        .or(field.getEditor().textProperty().isEmpty().not()
                                .or(getSkinnable().isEmpty().not()))
                            .or(field.focusedProperty()));
    }

    @Override
    public StackPane createRemoveButtonPane() {
        return null;
    }
}
