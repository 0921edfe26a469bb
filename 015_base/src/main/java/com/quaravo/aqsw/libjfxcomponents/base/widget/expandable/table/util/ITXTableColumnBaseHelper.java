package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util;

import com.sun.javafx.scene.control.TableColumnBaseHelper;

import javafx.scene.control.TableColumnBase;

@SuppressWarnings("restriction")
public class ITXTableColumnBaseHelper {

	public static interface TableColumnBaseAccessor {
		void setWidth(TableColumnBase tcb, double value);
	}

	private static TableColumnBaseAccessor tableColumnBaseAccessor;

	private ITXTableColumnBaseHelper() {

	}

	static {
		// Makes sure TableColumnBase is loaded and initialized
		forceInit(TableColumnBase.class);
	}

	/**
	 * <p>
	 * Gets the {@link TableColumnBaseAccessor} associated with this class
	 * </p>
	 * 
	 * @return Object instance of {@link TableColumnBaseAccessor}
	 */
	private static TableColumnBaseAccessor getTableColumnBaseAccessor() {
		// If no accessor was set beforehand, the first setWidth installs a default that calls the
		// internal TableColumnBaseHelper.setWidth.
		if (tableColumnBaseAccessor == null) {
			setTableColumnBaseAccessor(new TableColumnBaseAccessor() {

				@Override
				public void setWidth(TableColumnBase tcb, double value) {
					TableColumnBaseHelper.setWidth(tcb, value);
				}

			});
		}
		return tableColumnBaseAccessor;
	}

	/**
	 * <p>
	 * Sets the {@link TableColumnBase}'s width
	 * </p>
	 * 
	 * @param tcb
	 *            {@link TableColumnBase} where to set the width
	 * @param value
	 *            Width to set to
	 */
	public static void setWidth(final TableColumnBase tcb, final double value) {
		getTableColumnBaseAccessor().setWidth(tcb, value);
	}

	/**
	 * <p>
	 * Sets the {@link TableColumnBaseAccessor} object
	 * </p>
	 * 
	 * @param newAccessor
	 *            TableColumnBaseAccessor object
	 */
	public static void setTableColumnBaseAccessor(final TableColumnBaseAccessor newAccessor) {
		// The accessor can be set only once. After it is installed, explicitly or by the first
		// setWidth, further calls throw, so a custom accessor must be set before any width change.
		if (tableColumnBaseAccessor != null) {
			throw new IllegalStateException();
		}

		ITXTableColumnBaseHelper.tableColumnBaseAccessor = newAccessor;
	}

	static void forceInit(final Class<?> classToInit) {
		try {
			// Passing true runs the class's static initializers, using its own class loader.
			Class.forName(classToInit.getName(), true, classToInit.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e); // Can't happen
		}
	}

}
