/*
 * Skin for the expandable table view that adds two features to the base table skin. Whenever the
 * column header list of the custom header row changes, each header label gets a tooltip built from
 * the table configuration cached for the table's item type. It also takes the corner region from
 * that header row. If no header row is found, no tooltips are set and the corner region is null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.editor.ITXExpandableHeaderTooltip;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableHeaderRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util.ITXExpandableTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ITXTooltipUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Label;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.layout.Pane;

public class ITXExpandableTableViewSkin<M> extends ITXTableViewSkin<ITXTableView<M>, M>  {

    /**
     * @param baseFieldControl the control to apply the skin to
     */
    public ITXExpandableTableViewSkin(ITXTableView<M> baseFieldControl) {
        super(baseFieldControl);
    }

    @Override
    protected void configureListeners() {
        super.configureListeners();
        ITXTableHeaderRow tableHeaderRow = ITXExpandableTableViewSkinUtils.getTableHeaderRow(getInnerField());
        if (tableHeaderRow != null) {
            // On any change to the header list, the listener configures all current headers again,
            // not just the new ones.
            tableHeaderRow.getRootHeader().getColumnHeaders().addListener((InvalidationListener) headers -> tableHeaderRow.getRootHeader().getColumnHeaders().forEach(this::configureTableHeaderTooltip));
        }
    }

    protected void configureTableHeaderTooltip(TableColumnHeader header) {
        Class<?> type = getTable().getType();
        TableConfiguration tableConfiguration = ITXTableViewUtils.getCachedTableConfiguration(type);
        // Null when no configuration is cached for this type; the null is then passed to the
        // tooltip factory.
        TableColumnConfiguration tableColumnConfiguration = tableConfiguration != null ? tableConfiguration.getColumnById(header.getTableColumn().getId()) : null;
        ITXExpandableHeaderTooltip<M> tooltip = (ITXExpandableHeaderTooltip<M>) ITXTooltipUtils.createExpandableTableColumnHeaderTooltip(tableColumnConfiguration, header.getTableColumn());

        // A null tooltip leaves the header without one.
        if (tooltip != null) {
            ITXExpandableHeaderTooltip.ITXHeaderTooltipDataFeatures headerTooltipDataFeatures = new ITXExpandableHeaderTooltip.ITXHeaderTooltipDataFeatures(getInnerField(), header);
            tooltip.accept(headerTooltipDataFeatures);
            // Looks up the header's text label through the ".label" style class; if no label
            // matches, no tooltip is attached.
            Label headerLabel = (Label) header.lookup(".label");
            if (headerLabel != null) {
                headerLabel.setTooltip(tooltip);
            }
        }
    }

    @Override
    protected Pane getTableRowCornerRegion() {
        Pane cornerRegion = null;
        // Null when the header row cannot be found in the inner field.
        ITXTableHeaderRow tableHeaderRow = ITXExpandableTableViewSkinUtils.getTableHeaderRow(getInnerField());
        if (tableHeaderRow != null) {
            cornerRegion = tableHeaderRow.getCornerRegion();
        }
        return cornerRegion;
    }
}
