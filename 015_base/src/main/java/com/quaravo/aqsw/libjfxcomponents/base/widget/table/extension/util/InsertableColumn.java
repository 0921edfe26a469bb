package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import java.util.function.Predicate;

/**
 * A column of the insertable row: its id, the rule the new item must pass before the row moves on
 * from that column, and the message shown when it does not.
 *
 * @param <T> the type of the row items
 */
public class InsertableColumn<T> {

	/** The id of the column. */
	private final String id;

	/** The validation of the new item; null accepts any item. */
	private final Predicate<T> predicate;

	/** The message shown when the validation fails. */
	private final String errorMessage;

	public InsertableColumn(String id, Predicate<T> predicate, String errorMessage) {
		this.id = id;
		this.predicate = predicate;
		this.errorMessage = errorMessage;
	}

	public String getId() {
		return id;
	}

	public Predicate<T> getPredicate() {
		return predicate;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
