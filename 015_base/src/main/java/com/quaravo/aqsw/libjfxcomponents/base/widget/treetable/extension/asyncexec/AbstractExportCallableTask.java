/*
 * Narrows the generic export task to tree table views. setTable stores a table only when it is an
 * ITXTreeTableView and ignores any other kind, and getTable returns that stored table. Subclasses
 * supply doExport, which writes the given tree table to the stream using the export options.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AbstractBaseExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class to create tasks that export the tree table view.
 */
public abstract class AbstractExportCallableTask
        extends AbstractBaseExportCallableTask<ITXTreeTableView> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractExportCallableTask.class);

    @Override
    public <C extends ITXAbstractTableView> void setTable(C table) {
        // Any other table kind is skipped with no error, so the stored table stays as it was.
        if (table instanceof ITXTreeTableView) {
            this.table = (ITXTreeTableView) table;
        }
    }

    @Override
    public ITXTreeTableView getTable() {
        return this.table;
    }
    
    /**
     * Redeclared with the tree table type so subclasses receive an ITXTreeTableView with no cast.
     */
    @Override
    protected abstract void doExport(final FileOutputStream fileOutputStream, final ITXTreeTableView table,
            ExportOptions exportOptions);

}
