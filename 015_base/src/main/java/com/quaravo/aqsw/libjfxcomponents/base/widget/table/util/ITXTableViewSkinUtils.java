/*
 * Finds internal pieces of a table control's skin by walking the scene graph. It looks for the
 * first VirtualFlow child of the control, a scroll bar of a given orientation inside that flow,
 * the first TableHeaderRow child of a parent, and the TableColumnHeader that encloses any node.
 * Private header-row fields (the column popup menu, its item map and the corner region) are read
 * through ReflectionUtils, and any failure there yields null. scrollToMiddle relies on
 * getVirtualFlow through getLengthVisibleRows, so it only centres correctly once the flow has laid
 * out visible cells.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;
import com.sun.javafx.scene.control.skin.Utils;
import javafx.scene.control.skin.VirtualFlow;

import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.FocusModel;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollToEvent;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.Pane;

public class ITXTableViewSkinUtils {
    
    private ITXTableViewSkinUtils() {
    }
    
    /**
     * Returns null when the control has no VirtualFlow child, for example before its skin has been
     * created.
     */
    public static VirtualFlow<?> getVirtualFlow(final Control tableView) {
        VirtualFlow virtualFlow = null;
        
        ObservableList<Node> childrenUnmodifiable = tableView.getChildrenUnmodifiable();
        if (childrenUnmodifiable != null) {
            virtualFlow = (VirtualFlow) childrenUnmodifiable.stream()
                    .filter(child -> child instanceof VirtualFlow)
                    .findFirst()
                    .orElse(null);
        }
        return virtualFlow;
    }
    
    /**
     * Returns null when there is no flow or no matching bar; the loop never breaks, so if several
     * bars match, the last one in child order wins.
     */
    public static ScrollBar getScrollBar(final Control tableView, final Orientation orientation) {
        ScrollBar scrollBar = null;
        VirtualFlow virtualFlow = getVirtualFlow(tableView);
        if (virtualFlow != null) {
            for (Node subNode : virtualFlow.getChildrenUnmodifiable()) {
                if (subNode instanceof ScrollBar
                        && ((ScrollBar) subNode).getOrientation() == orientation) {
                    scrollBar = (ScrollBar) subNode;
                }
            }
        }
        return scrollBar;
    }
    
    /**
     * Only direct children are searched; returns null when none of them is a TableHeaderRow.
     */
    public static TableHeaderRow getTableHeaderRow(final Parent parent) {
        TableHeaderRow headerRow = null;
        ObservableList<Node> childrenUnmodifiable = parent.getChildrenUnmodifiable();
        if (childrenUnmodifiable != null) {
            headerRow = (TableHeaderRow) childrenUnmodifiable.stream()
                    .filter(child -> child instanceof TableHeaderRow)
                    .findFirst()
                    .orElse(null);
        }
        return headerRow;
    }
    
    /**
     * Every exception from the reflective read, including a missing field, becomes null, so
     * callers must handle null rather than an error.
     */
    public static ContextMenu getVisibleTableColumnsContextMenu(final TableHeaderRow headerRow) {
        try {
            return (ContextMenu) ReflectionUtils.getPrivateFieldValue(headerRow, "columnPopupMenu");
        } catch (Exception e) {
            return null;
        }
    }
    
    public static Map<TableColumnBase, CheckMenuItem> getVisibleTableColumnsContextMenuItemsMap(
            final TableHeaderRow headerRow) {
        try {
            return (Map) ReflectionUtils.getPrivateFieldValue(headerRow, "columnMenuItems");
        } catch (Exception e) {
            return null;
        }
    }
    
    public static Pane getTableRowCornerRegion(final TableHeaderRow headerRow) {
        try {
            return (Pane) ReflectionUtils.getPrivateFieldValue(headerRow, "cornerRegion");
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * The scroll is deferred until the skin property is non-null, and then a ScrollToEvent asks
     * for a new top index. For example, with focused index 50 and a visible span of 20, the top
     * index becomes 50 - 10 = 40, which puts the focused row near the middle.
     */
    public static <T, FM extends FocusModel<T>> void scrollToMiddle(final Control control, final FM focusModel) {
        Utils.executeOnceWhenPropertyIsNonNull(control.skinProperty(), skin ->
                Event.fireEvent(control, new ScrollToEvent<>(control, control, ScrollToEvent.scrollToTopIndex(),
                                                             focusModel.getFocusedIndex()
                                                                     - getLengthVisibleRows(control) / 2))
        );
    }
    
    /**
     * Measures the span between the first and last visible cell indices and rounds it down to an
     * even number, so halving it in scrollToMiddle is exact. For example, first 10 and last 25
     * give 15, which becomes 14. It returns 0 when either visible cell is missing.
     */
    protected static int getLengthVisibleRows(final Control tableView) {
        VirtualFlow<?> virtualFlow = getVirtualFlow(tableView);
        if (virtualFlow.getFirstVisibleCell() == null || virtualFlow.getLastVisibleCell() == null) {
            return 0;
        }
        
        int first = virtualFlow.getFirstVisibleCell().getIndex();
        int last = virtualFlow.getLastVisibleCell().getIndex();
        int length = last - first;
        length = length % 2 != 0 ? length - 1 : length;
        return length;
    }
    
    /**
     * Climbs parent by parent, returning the node itself if it already is a TableColumnHeader, or
     * null once the root is passed without finding one.
     */
    public static TableColumnHeader getTableColumnHeaderFromHeaderNode(final Node node) {
        if (TableColumnHeader.class.isAssignableFrom(node.getClass())) {
            return (TableColumnHeader) node;
        }
        if (node.getParent() != null) {
            return getTableColumnHeaderFromHeaderNode(node.getParent());
        }
        return null;
    }
    
}
