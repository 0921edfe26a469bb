package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractPaginationITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

/**
 * The Class DefaultPaginationITXTreeTableExtension.
 *
 * @param <T> the generic type
 * @param <TPR> the generic type TPR
 * @param <PR> the generic type PR
 */
public class DefaultPaginationITXTreeTableExtension<T, TPR extends TablePaginationRequest<T, TreeItem<T>, TreeTableColumn<T, ?>>, PR extends PaginationResult<TreeItem<T>>>
        extends
        AbstractPaginationITXTableExtension<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, ITXTreeTableView<T>, TreeTableColumn<T, ?>, TreeTableView.TreeTableViewSelectionModel<T>, TreeTableView.TreeTableViewFocusModel<T>, TPR, PR> {

}
