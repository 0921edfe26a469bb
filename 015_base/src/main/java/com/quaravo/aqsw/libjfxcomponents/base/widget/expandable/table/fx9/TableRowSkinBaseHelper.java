package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.skin.TableRowSkinBase;

/**
 * Access to the cells of a {@link TableRowSkinBase}, which JavaFX keeps to its own package, so that row skins can
 * take part in the updates of their cells.
 */
@SuppressWarnings("unchecked")
public final class TableRowSkinBaseHelper {

	private static final Field CELLS = field("cells");
	private static final Field CELLS_MAP = field("cellsMap");
	private static final Field IS_DIRTY = field("isDirty");
	private static final Field UPDATE_CELLS = field("updateCells");
	private static final Field FULL_REFRESH_COUNTER = field("fullRefreshCounter");
	private static final Method UPDATE_CELLS_METHOD = method("updateCells", boolean.class);
	private static final Method RECREATE_CELLS_METHOD = method("recreateCells");

	private TableRowSkinBaseHelper() {
	}

	/**
	 * <p>
	 * Gets the cells of the visible leaf columns
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 * @return The live list of cells
	 */
	public static <R extends IndexedCell> List<R> getCells(final TableRowSkinBase<?, ?, R> skin) {
		return (List<R>) get(CELLS, skin);
	}

	/**
	 * <p>
	 * Gets the cache of the cells by column
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 * @return The live cache
	 */
	public static <R extends IndexedCell> Map<TableColumnBase, Reference<R>> getCellsMap(final TableRowSkinBase<?, ?, R> skin) {
		return (Map<TableColumnBase, Reference<R>>) get(CELLS_MAP, skin);
	}

	/**
	 * <p>
	 * Does the pending cell update of the skin through <code>updateCells</code>, so that the skin finds none left
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 * @param updateCells
	 *            Update of the cells, given whether the children are reset.
	 */
	public static void checkState(final TableRowSkinBase<?, ?, ?> skin, final Consumer<Boolean> updateCells) {
		if ((boolean) get(IS_DIRTY, skin)) {
			updateCells.accept(true);
			set(IS_DIRTY, skin, false);
			set(UPDATE_CELLS, skin, false);
		} else if ((boolean) get(UPDATE_CELLS, skin)) {
			updateCells.accept(false);
			set(UPDATE_CELLS, skin, false);
		}
	}

	/**
	 * <p>
	 * Runs the skin's own cell update; when it is due to recreate the cells, that is done first through
	 * <code>recreateCells</code>
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 * @param resetChildren
	 *            Whether the children are reset.
	 * @param recreateCells
	 *            Recreation of the cells.
	 */
	public static void updateCells(final TableRowSkinBase<?, ?, ?> skin, final boolean resetChildren, final Runnable recreateCells) {
		if (resetChildren && (int) get(FULL_REFRESH_COUNTER, skin) == 0) {
			recreateCells.run();
		}
		updateCells(skin, resetChildren);
	}

	/**
	 * <p>
	 * Runs the skin's own cell update
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 * @param resetChildren
	 *            Whether the children are reset.
	 */
	public static void updateCells(final TableRowSkinBase<?, ?, ?> skin, final boolean resetChildren) {
		ReflectionUtils.invokeMethod(UPDATE_CELLS_METHOD, skin, resetChildren);
	}

	/**
	 * <p>
	 * Runs the skin's own recreation of the cells
	 * </p>
	 *
	 * @param skin
	 *            Row skin.
	 */
	public static void recreateCells(final TableRowSkinBase<?, ?, ?> skin) {
		ReflectionUtils.invokeMethod(RECREATE_CELLS_METHOD, skin);
	}

	private static Object get(final Field field, final Object target) {
		try {
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(final Field field, final Object target, final Object value) {
		try {
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(final String name) {
		try {
			return ReflectionUtils.getPrivateField(TableRowSkinBase.class, name);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Method method(final String name, final Class<?>... parameterTypes) {
		try {
			return ReflectionUtils.getPrivateMethod(TableRowSkinBase.class, name, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

}
