package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

/**
 * What the application answers when the insertable row is committed: whether the item was
 * inserted, the item to show in the row, or the message to show instead.
 *
 * @param <T> the type of the row items
 */
public class InsertableRowResult<T> {

	/** Whether the item was inserted. */
	private final boolean insertedSuccessful;

	/** The inserted item. */
	private final T item;

	/** The message shown when the insertion failed. */
	private final String errorMessage;

	public InsertableRowResult(boolean insertedSuccessful, T item, String errorMessage) {
		this.insertedSuccessful = insertedSuccessful;
		this.item = item;
		this.errorMessage = errorMessage;
	}

	public boolean isInsertedSuccessful() {
		return insertedSuccessful;
	}

	public T getItem() {
		return item;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
