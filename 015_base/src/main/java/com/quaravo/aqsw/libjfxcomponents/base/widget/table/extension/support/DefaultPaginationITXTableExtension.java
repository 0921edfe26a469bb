package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractPaginationITXTableExtension;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Default implementation of pagination extension.
 */
public class DefaultPaginationITXTableExtension<T, TPR extends
                                                   TablePaginationRequest<T, T, TableColumn<T, ?>>,
    PR extends PaginationResult<ObservableList<T>>>
    extends AbstractPaginationITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>,
    TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>, TPR, PR> {

}
