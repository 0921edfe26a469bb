package com.quaravo.aqsw.libjfxcomponents.base.pane;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

/**
 * This is a title pane that lays its content out in a row, with an HBox as the content pane.
 */
public class RowPane extends ITXTitlePane{
	/**
	 * Updates the spacing of the container<br>
	 * If the content pane is of type {@link HBox} it will change the spacing for tha pane
	 * 
	 * @param spacing The value for the new spacing
	 */
	@Override
	public void updateSpacing0(double spacing) {
		// This check allows a content pane of another type. The fillHeight accessors below cast
		// without checking and would throw ClassCastException.
		if(getContentPane() instanceof HBox){
			((HBox)getContentPane()).setSpacing(spacing);
		}
	}

	@Override
	public Pane createContentPane() {
		HBox pane = new HBox();
		// This is a one-way binding: the HBox alignment follows contentAlignment and cannot be set
		// on the HBox directly.
		pane.alignmentProperty().bind(contentAlignmentProperty());
		// This matches the gap default of 10, which updateSpacing0 never receives.
		pane.setSpacing(10);
		return pane;
	}

	public static void setHgrow(Node child, Priority value) {
        HBox.setHgrow(child, value);
    }
	
	public static Priority getHgrow(Node child) {
        return HBox.getHgrow(child);
    }
	
	public final BooleanProperty fillHeightProperty() {
		return ((HBox) getContentPane()).fillHeightProperty();
    }
	
	public final void setFillHeight(boolean value) {
		((HBox) getContentPane()).fillHeightProperty().set(value);
    }
	
	public final boolean isFillHeight() {
        return ((HBox) getContentPane()).isFillHeight();
    }

}
