package com.quaravo.aqsw.libjfxcomponents.base.window;

import java.util.Iterator;

import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * This class encapsulates common operations over JavaFX windows.
 * 
 */
public class WindowUtilities {


	/**
	 * This method takes a {@code Stage} as root. It repeatedly searches down in the window hierarchy for any window-modal stage owned by the current one and returns the
	 * deepest such modal stage (if any). If not, the root stage itself is returned.
	 * 
	 */
	public static Stage getModalStage(Stage root) {
		Stage modalWindow = root;
		Stage nextWindow = modalWindow;
		// Each pass rescans all windows for a window-modal stage owned by the current one. Only
		// the first match is followed, and the loop stops when none is found.
		while (nextWindow != null) {
			nextWindow = null;
			// Lists all open windows
			Iterator<Window> iter = Window.getWindows().iterator();
			while (iter.hasNext()) {
				Window current = iter.next();
				if (!(current instanceof Stage)) {
					continue;
				}
				Stage sCurrent = (Stage) current;
				if (modalWindow.equals(sCurrent.getOwner()) && Modality.WINDOW_MODAL.equals(sCurrent.getModality())) {
					nextWindow = sCurrent;
					break;
				}
			}
			if (nextWindow != null) {
				modalWindow = nextWindow;
			}
		}

		return modalWindow;
	}

}
