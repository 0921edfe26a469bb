/*
 * Edits String cells with a plain TextField whose text is the cell value in both directions.
 * registerListeners makes the field's action, such as pressing Enter, commit the current text to
 * the owning cell, and the default converter is a DefaultStringConverter.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;

import javafx.scene.control.Cell;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

public class TextCellEditorControl extends BaseCellEditorControl<TextField, String> {

	public TextCellEditorControl(Cell<String> cell) {
		super(cell);
	}

	@Override
	public TextField createControl() {
		return new TextField();
	}

	@Override
	protected void registerListeners(TextField control) {
		super.registerListeners(control); 
		if (control != null)  
			control.setOnAction(event -> {
				if(getCell() != null) {
					this.getCell().commitEdit(control.getText());
				}
				event.consume();
			});
	}

	@Override
	public void setValue(String item) {
		this.getControl().setText(item);
	}

	@Override
	public String getValue() {
		return this.getControl().getText();
	}

	@Override
	public void requestFocus() {
		getControl().selectAll();
		getControl().requestFocus();
	}

	@Override
	protected StringConverter<String> getConverterDefaultValue() {
		// DefaultStringConverter passes strings through unchanged, since the value is already
		// text.
		return new DefaultStringConverter();
	}


}
