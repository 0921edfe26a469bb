package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import javafx.scene.control.Skin;
import javafx.scene.control.TableRow;

/**
 * {@link TableRow} whose default skin is an {@link ITXTableRowSkin}.
 *
 * @param <T> Type of the table items.
 */
public class ITXTableRow<T> extends TableRow<T> {

	/** {@inheritDoc} */
	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXTableRowSkin<>(this);
	}

}
