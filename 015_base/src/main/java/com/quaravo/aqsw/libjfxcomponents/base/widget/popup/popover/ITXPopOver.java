package com.quaravo.aqsw.libjfxcomponents.base.widget.popup.popover;

import org.controlsfx.control.PopOver;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Skin;

public class ITXPopOver extends PopOver {

	/**
	 * Resizing is off by default. ITXPopOverSkin reacts to changes of this property.
	 */
	private final BooleanProperty resizable = new SimpleBooleanProperty(this, "resizable", false);

	private final ChangeListener<Boolean> ownerFocusListener = (obs, oldValue, newValue) -> hide();

	public ITXPopOver() {
		super();
		// Whenever the owner window changes, a listener is moved from the previous window's
		// focused property to the new one's. Any focus change on the window, gained or lost, hides the popover.
		this.ownerWindowProperty().addListener((obs, oldWindow, newWindow) -> {
			if (oldWindow != null) {
				oldWindow.focusedProperty().removeListener(ownerFocusListener);
			}
			if (newWindow != null) {
				newWindow.focusedProperty().addListener(ownerFocusListener);
			}
		});
	}

	public BooleanProperty resizableProperty() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		resizableProperty().set(resizable);
	}

	public boolean isResizable() {
		return resizableProperty().get();
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXPopOverSkin(this);
	}
}
