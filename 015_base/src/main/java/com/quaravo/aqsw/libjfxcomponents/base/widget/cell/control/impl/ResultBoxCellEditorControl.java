/*
 * Edits a table cell through a single-selection ITXResultBox. createControl builds the box with
 * the cell's converter, no selected-number pane and no dialog buttons, and registerListeners wires
 * Tab, Enter, the text field's action and focus loss to commit the first selected item to the
 * cell. The cell value maps to the box's selection list: setValue puts one element in and getValue
 * takes the first element out. The converter property is mirrored onto the box through a weak
 * listener that dispose detaches.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.ITXResultBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialogOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;

import java.util.Arrays;
import java.util.Collection;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

public class ResultBoxCellEditorControl<M> extends BaseCellEditorControl<ITXResultBox<M>, M> {

	/**
	 * Strong reference to the lambda wrapped by weakConverterListener; without this field the weak
	 * wrapper's target could be collected and converter changes would stop reaching the box.
	 */
	private ChangeListener<StringConverter<M>> converterListener;
	private WeakChangeListener<StringConverter<M>> weakConverterListener;

	public ResultBoxCellEditorControl(Cell<M> cell) {
		super(cell);
	}

	@Override
    public ITXResultBox<M> createControl() {
        // Anonymous subclass so that each options refresh also sets the dialog's owner window.
        ITXResultBox<M> editor = new ITXResultBox<M>() {
            @Override
            protected void updateOptions() {
                super.updateOptions();
                ResultBoxDialogOptions dialogOptions = this.getDialogOptions();
                if (dialogOptions != null) {
                    // Prefers the parent's scene window; if the parent or its scene is null, the
                    // resulting NullPointerException falls back to the box's own scene window.
                    try {
                        dialogOptions.owner(this.getParent().getScene().getWindow());
                    } catch (NullPointerException e) {
                        dialogOptions.owner(this.getScene().getWindow());
                    }
                }
            }
        };

        editor.setSelectionMode(SelectionMode.SINGLE);
        editor.setConverter(this.getConverter());
        editor.setShowSelectedNumberPane(Boolean.FALSE);
        editor.setDialogControlButtons(Arrays.asList());

        editor.focusedProperty().addListener((ChangeListener<Boolean>) (ob, old, newValue) -> {
        	System.out.println("funcionaaa");
            // Only a change from focused to unfocused commits: the text field's typed value is
            // committed first so getValue sees it, then the first selected item goes to the cell.
            if(old && !newValue) {
            	
            	this.getControl().getITXTextField().commitValue();
                final Cell<M> cell = this.getCell();
                if (cell != null) {
                    cell.commitEdit(this.getValue());
                }
            }
        });

        return editor;
    }

	@Override
	protected void registerListeners(ITXResultBox<M> control) {
		super.registerListeners(control); 
	       // Both filters consume every key press before it reaches its target, then route only
	       // TAB and ENTER to onTabKeyPressed and onEnterKeyPressed.
	       control.getITXTextField().addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, evt->{
	    	   	evt.consume();
	       		
	       		if(evt.getCode().equals(KeyCode.TAB)) {
	       			onTabKeyPressed(evt);
	      
	       		}if(evt.getCode().equals(KeyCode.ENTER)) {
	       			onEnterKeyPressed(evt);
	       		}
	       });
	       
	       control.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, evt->{
	    	   	evt.consume();
	       		if(evt.getCode().equals(KeyCode.TAB)) {
	       			onTabKeyPressed(evt);
	      
	       		}if(evt.getCode().equals(KeyCode.ENTER)) {
	       			onEnterKeyPressed(evt);
	       		}
	       });

		if (control != null && control.getITXTextField() != null)
			this.getControl().getITXTextField().setOnAction(event -> {
				if(this.getCell() != null) {
					this.getCell().commitEdit(getValue());
				}
				event.consume();
			});


		// Whenever the converter property changes, the new converter is set on the box.
		this.converterListener = (obs, oldConverter, newConverter) -> getControl().setConverter(newConverter);
		this.weakConverterListener = new WeakChangeListener<>(converterListener);
		this.converterProperty().addListener(this.weakConverterListener);
	}

	@Override
	public void setCell(Cell<M> cell) {
		super.setCell(cell);
		// Adopting the table cell's converter here lets the converter listener push it to the box
		// once that listener is registered.
		if (cell instanceof ITXAbstractTableCell)
			this.setConverter(((ITXAbstractTableCell) cell).getConverter());

	}

	@Override
	public void setValue(M item) {
		// A null item is ignored and leaves the current selection as it is; otherwise the box gets
		// a new one-element list, so item X becomes [X].
		if (item != null) {
			ObservableList<M> list = FXCollections.observableArrayList();
			list.add(item);
			this.getControl().setValue(list);
		}
	}

	@Override
	public M getValue() {
		final Collection<M> selectedItems = this.getControl().getValue();
		// Returns the first selected element, or null when the selection is null or empty.
		return selectedItems != null && !selectedItems.isEmpty() ? selectedItems.iterator().next() : null;
	}

	@Override
	public void requestFocus() {
	   this.getControl().getITXTextField().selectAll();
	   this.getControl().getITXTextField().getField().requestFocus();
	}

	public ObservableList<M> getItems() {
		return this.getControl().getValue();
	}

	public void setItems(ObservableList<M> value) {
		this.getControl().setItems(value);
	}

	@Override
	protected void onKeyPressed(KeyEvent event) { // javadoc is inherited
		super.onKeyPressed(event);
	}

	@Override
	protected void onKeyReleased(KeyEvent event) { // javadoc is inherited
		super.onKeyReleased(event);
	}

	@Override
	protected void onEnterKeyPressed(KeyEvent event) {
		// Enter commits exactly as Tab does.
		onTabKeyPressed(event);
	}

	@Override
	protected void onTabKeyPressed(KeyEvent event) {
		event.consume();
		// Order matters: the field's text is committed before the selection is read, so the cell
		// receives the item just typed; the base class's Tab handling runs last.
		this.getControl().getITXTextField().getField().commitValue();
		this.getCell().commitEdit(this.getValue());
		super.onTabKeyPressed(event);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Detaches the weak converter listener so a disposed editor no longer follows converter
		// changes.
		this.converterProperty().removeListener(this.weakConverterListener);
	}
}
