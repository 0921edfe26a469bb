package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableHeaderRow;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableColumnBase;

/**
 * <p>
 * Utility class to manage standard table skin
 * </p>
 */
@SuppressWarnings("restriction")
public class ITXExpandableTableViewSkinUtils {

	// Utility class
	private ITXExpandableTableViewSkinUtils() {
	}

	/**
	 * <p>
	 * Gets the Header Row associated
	 * </p>
	 * 
	 * @param parent
	 *            Parent node
	 * @return The header row
	 */
	public static ITXTableHeaderRow getTableHeaderRow(final Parent parent) {

		ITXTableHeaderRow headerRow = null;

		final ObservableList<Node> childrenUnmodifiable = parent.getChildrenUnmodifiable();
		if (childrenUnmodifiable != null) {
			// Only direct children are searched and the first match wins; the result is null when
			// none matches.
			headerRow = (ITXTableHeaderRow) childrenUnmodifiable.stream().filter(child -> {
				return child instanceof ITXTableHeaderRow;
			}).findFirst().orElse(null);
		}

		return headerRow;
	}

	/**
	 * <p>
	 * Gets the {@link ContextMenu} which contains the {@link CheckMenuItem}s that will be shown in order to restore the columns visibility
	 * </p>
	 * 
	 * @param headerRow
	 *            Header Row
	 * @return The {@link ContextMenu} which contains the {@link CheckMenuItem}s
	 */
	@SuppressWarnings("unchecked")
	public static ContextMenu getVisibleTableColumnsContextMenu(final TableHeaderRow headerRow) {
		ContextMenu contextMenu = null;
		try {
			// The private field is read by name, and any failure is swallowed, so callers must
			// handle null.
			contextMenu = (ContextMenu) ReflectionUtils.getPrivateFieldValue(headerRow, "columnPopupMenu");
		} catch (Exception e) {
		}
		return contextMenu;
	}

	/**
	 * <p>
	 * Gets the CheckMenuItems associated to the {@link TableColumnBase}s that will be shown in order to restore the columns visibility
	 * </p>
	 * 
	 * @param headerRow
	 *            Header Row
	 * @return The {@link Map} which contains the {@link CheckMenuItem}s
	 */
	@SuppressWarnings("unchecked")
	public static Map<TableColumnBase, CheckMenuItem> getVisibleTableColumnsContextMenuItemsMap(final TableHeaderRow headerRow) {
		Map<TableColumnBase, CheckMenuItem> menuItems = null;
		try {
			// The field is read from the headerRow argument; any
			// reflection failure returns null.
			menuItems = (Map<TableColumnBase, CheckMenuItem>) ReflectionUtils.getPrivateFieldValue(headerRow, "columnMenuItems");
		} catch (Exception e) {
		}
		return menuItems;
	}

}
