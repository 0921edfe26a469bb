package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

/**
 * This is the interface to determine the business logic of a parent implementing this interface.
 */
public interface ResultBoxDelegate {

	/**
	 * <p>Performs a logic before performing actions over an opened/opening action of the ResultBoxDialog component (filter, future The dialog completed from a search button,
	 * registration of the Collection of selected items.</p>
	 * <p>This method is invoked by {@link ResultBox#onSearchButtonClicked(javafx.event.Event)}</p>
	 */
	void beforeOpen();
	
	/**
	 * <p>Performs a logic business over the selected items in a {@code ResultBoxDialog} component (filter, future The dialog completed from a search button,
	 * registration of the Collection of selected items.</p>
	 * <p>This method is invoked by {@link ResultBox#onMouseClick(javafx.scene.input.MouseEvent, Object)} and {@link ResultBox#onSearchButtonClicked(javafx.event.Event)}</p>
	 */
	void afterOpen();

	/**
	 * The logic that the clean button will trigger on the conventional location as a RemoveButton in the right side of the text field.<p>
	 * Delegates all the action to the parent (or applier) to determine what actions to take after the clean button is actioned (deletion of value <T> list)
	 * <p>This method is invoked by {@link ResultBox#onCleanButtonClicked()} and when the list of selected values becomes empty</p>
	 */
	void onCleanButtonClicked();
}
