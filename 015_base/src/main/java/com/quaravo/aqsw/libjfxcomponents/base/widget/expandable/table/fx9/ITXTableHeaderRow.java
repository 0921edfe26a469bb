package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;

import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.TableViewSkinBase;
import javafx.scene.layout.Pane;

/**
 * {@link TableHeaderRow} of the expandable tables, which also gives its corner region.
 */
public class ITXTableHeaderRow extends TableHeaderRow {

	public ITXTableHeaderRow(final TableViewSkinBase<?, ?, ?, ?, ?> skin) {
		super(skin);
	}

	/**
	 * <p>
	 * Gets the region at the right end of the header, above the vertical scroll bar
	 * </p>
	 *
	 * @return The corner region
	 */
	public Pane getCornerRegion() {
		return (Pane) ReflectionUtils.getPrivateFieldValue(this, "cornerRegion");
	}

}
