package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractBaseExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

/**
 * Abstract extension that exports the tree table view.
 */
public abstract class AbstractExportITXTreeTableExtension
        extends AbstractBaseExportITXTableExtension<ITXTreeTableView> {

}
