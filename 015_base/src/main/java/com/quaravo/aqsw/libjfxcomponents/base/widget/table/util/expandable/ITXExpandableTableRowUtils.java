package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.VirtualFlow;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.TableView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class over expandable rows
 * 
 */
public class ITXExpandableTableRowUtils {

    /** Logger for the class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXExpandableTableRowUtils.class);

    /**
     * Number maximum of nodes expanded in the cache. 
     * Setting this value higher, will cause that the app will use more memory 
     * and performance drops considerably when scrolling over large tables with many expandable rows.
     */
    public static int EXPANDED_NODE_CACHE_SIZE = 20;

    /**
     * Instantiates a new ITX expandable table row utils.
     */
    private ITXExpandableTableRowUtils() {

    }

    /**
     * Manage expanded node cache to get an appropriate size, releasing expanded nodes that are not visible.
     *
     * @param <S> the generic type
     * @param expanderColumn the expander column of the table.
     */
    public static <S> void manageExpandedNodeCache(final ITXTableRowExpanderColumn<S> expanderColumn) {
        if (expanderColumn == null) {
            return;
        }
        final Map<S, ExpandableContainerPane<S>> expandedNodeCache = expanderColumn.getExpandedNodeCache();
        // Eviction only starts once the cache holds more than EXPANDED_NODE_CACHE_SIZE entries.
        int size = expandedNodeCache.keySet().size();

        LOGGER.trace("Tamaño actual de la caché: {} elementos.", size);
        if (size > EXPANDED_NODE_CACHE_SIZE) {

            LOGGER.trace("Liberando espacio en caché...");

            final Set<S> keySet = expandedNodeCache.keySet();
            // Only rows outside the visible range are evicted, so the cache can stay above the
            // limit while all its rows are on screen.
            final List<S> itemsToEvict = keySet.parallelStream().filter(key -> !isRowVisible(expanderColumn, key)).collect(Collectors.toList());

            if (!itemsToEvict.isEmpty()) {
                itemsToEvict.forEach(expandedNodeCache::remove);

                // The refresh runs later on the FX thread, so rows whose nodes were evicted are
                // rebuilt there.
                Platform.runLater(expanderColumn.getTableView()::refresh);

                size = expandedNodeCache.keySet().size();
                LOGGER.trace("Tamaño de la caché después del proceso de liberación: {} elementos", size);
            }
        }
    }

    /**
     * Check if a item of a row is visible.
     *
     * @param <S> the generic type
     * @param expanderColumn the expander column of the table
     * @param item the item
     * @return true, if is row visible
     */
    public static <S> boolean isRowVisible(final ITXTableRowExpanderColumn<S> expanderColumn, final S item) {
        // Obtenemos la table view
        final TableView<S> tableView = expanderColumn.getTableView();

        // Comprobamos si el elemento está dentro de la lista de items
        final int rowIndex = tableView.getItems().indexOf(item);
        // An item that is not in the table's items gives -1 and is never treated as visible.
        if (rowIndex < 0 || rowIndex >= tableView.getItems().size()) {
            return  false;
        }

        // Obtenemos el VirtualFlow
        final VirtualFlow<?> vF = ITXTableViewSkinUtils.getVirtualFlow(tableView);
        // Without a VirtualFlow, every row counts as not visible.
        if (vF == null) return false;

        // Obtenemos la fila del objeto y la fila de la celda visible
        final int last = vF.getLastVisibleCell() != null ? vF.getLastVisibleCell().getIndex() : -1;
        // With no visible cells, first and last are both -1, so only rows 0 to 3 fall inside the
        // margin below.
        final int first = vF.getFirstVisibleCell() != null ? vF.getFirstVisibleCell().getIndex() : -1;

        // Comprobamos si la fila del objeto está dentro de las filas visibles
        final int offset = 4;
        // A margin of 4 rows on each side is also treated as visible; for visible rows 10 to 25,
        // rows 6 to 29 count.
        return rowIndex >= first - offset && rowIndex <= last + offset;
    }

    /**
     * Checks if the table is scrolling by mouse drag or not.
     *
     * @param <S> the generic type
     * @param tableView the table view
     * @return true, if is scrolling
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <S> boolean isScrolling(final TableView<S> tableView) {
        final ITXTableView<S> itxTableView = getITXTableView(tableView);
        // When an ITXTableView is found, its skin is cast to ITXTableViewSkin, so it has to be
        // that type.
        final ITXTableViewSkin skin = (ITXTableViewSkin) (itxTableView != null ? itxTableView.getSkin() : null);
        if (skin != null) {
            return skin.isScrolling();
        }
        // With no ITXTableView among the table and its parents, or no skin yet, the table counts
        // as not scrolling.
        return false;
    }

    /**
     * Checks if the table is scrolling by mouse wheel or not.
     *
     * @param <S> the generic type
     * @param tableView the table view
     * @return true, if is wheel scrolling
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <S> boolean isWheelScrolling(final TableView<S> tableView) {
        final ITXTableView<S> itxTableView = getITXTableView(tableView);
        final ITXTableViewSkin skin = (ITXTableViewSkin) (itxTableView != null ? itxTableView.getSkin() : null);
        if (skin != null) {
            return skin.isWheelScrolling();
        }
        return false;
    }

    /**
     * Gets the IXTableView parent of a node.
     *
     * @param node the node
     * @return the IXTableView, Null otherwise.
     */
    @SuppressWarnings("rawtypes")
    public static ITXTableView getITXTableView(final Node node) {
        if (node instanceof ITXTableView) {
            return (ITXTableView) node;
        }
        // This walks up the parent chain, starting with the node itself, and gives null once it
        // runs past the root.
        return node != null ? getITXTableView(node.getParent()) : null;
    }
}
