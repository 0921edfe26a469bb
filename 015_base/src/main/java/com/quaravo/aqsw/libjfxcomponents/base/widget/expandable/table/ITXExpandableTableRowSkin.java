/*
 * Row skin that shows a nested table in an expandable container pane directly below the row's own
 * cells. The nested table and its container are made lazily by doExpand, updateCells,
 * layoutChildren and computePrefHeight, and are remade by recreateCells; both are held only
 * through weak references, so every getter may return null and callers create them again.
 * computePrefHeight stores the row's own height in prefHeight and adds the measured nested height,
 * cached in expandedPrefHeight where zero means "measure again". layoutChildren then places the
 * container at y = prefHeight, or moves it off to the left when the row is collapsed or not
 * allowed to expand. The expanded state is read per item from the expander column, through the
 * row's expander toggle cell.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRowSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util.ITXExpandableTableViewMeasureUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

@SuppressWarnings({"rawtypes"})
public class ITXExpandableTableRowSkin<T, M, S extends ITXTableView<M>> extends ITXTableRowSkin<T> {

    // Container is placed at x = 1 with width rowWidth - 2, and the same 2 px is added to the
    // measured nested height.
    private static final int paddingOffset = 2;

    // Weak caches: get() returns null once the referent is collected, which the callers treat the
    // same as "not created yet".
    private Reference<S> weakTableRef;
    private Reference<ITXExpandableContainerPane<T>> weakExpContainerRef;

    // Zero means the nested height must be measured again; it is reset when the row collapses, the
    // predicate rejects the item, the item changes or the current nested data is empty.
    private Double expandedPrefHeight = 0.0;
    // Base row height from the last computePrefHeight, without the nested part; used as the
    // container's y position in layoutChildren.
    private double prefHeight = 0.0;
    private InvalidationListener emptyListener;

    public ITXExpandableTableRowSkin(ITXExpandableTableRow<T, M, S> control) {
        super(control);
        registerListeners();
    }

    @SuppressWarnings("unchecked")
    protected void registerListeners() {
        // Hides the container while the row is empty. The listener is kept in a field so dispose
        // can remove the same instance.
        emptyListener = evt -> {
            ITXExpandableContainerPane<T> container = getExpandableContainer();
            if (container != null) {
                container.setVisible(!getExpandableTableRow().isEmpty());
            }
        };
        getExpandableTableRow().emptyProperty().addListener(emptyListener);
    }

    // Check-box cells get top-center alignment with 5 px top padding; this runs after the expanded
    // container has been laid out.
    private void applyEditorCellsPositioning() {
        getCells().stream().filter(cell -> cell instanceof CheckBoxTableCell).forEach(cell -> {
            cell.setAlignment(Pos.TOP_CENTER);
            cell.setPadding(new Insets(5, 0, 0,  0));
        });
    }

    public void doExpand(boolean value) {
        // If nothing can be created (filler row, non-expandable parent or no factory), the method
        // returns here and the container's expanded flag is left unchanged.
        S nestedTable = getNestedTable();
        if (nestedTable == null) {
            nestedTable = createNestedTableAndCache(getExpandableTableRow());
            if (nestedTable == null) {
                return;
            }
            createExpandableContainerAndCache(nestedTable);

            // Guards against adding the container to the children twice.
            if (!getChildren().contains(getExpandableContainer())) {
                getChildren().add(getExpandableContainer());
            }
        }

        // Data is loaded only while the predicate accepts the item and the row is one of the
        // virtual flow's visible cells; the expanded flag below is still set either way.
        if (value && isExpansionAllowed() && isVisibleCell()) {
            ObservableList data = retrieveNestedTableData(getExpandableTableRow().getItem());
            nestedTable.setValue(data);
            ITXExpandableTableRow<T, M, S> row = getExpandableTableRow();
            if (isExpandableTable(row) && isExpandAll(row) && nestedTable.isExpandable()) {
                // Cleared first, so the toggle expands the rows of the new data rather than
                // collapsing a table that is already expanded.
                nestedTable.setExpandAll(false);
                nestedTable.toggleExpanded();
            }
        }

        ITXExpandableContainerPane<T> expandableContainer = getExpandableContainer();
        if (expandableContainer != null) {
            expandableContainer.setExpanded(value);
        }
    }

    @Override
    protected void updateCells(boolean resetChildren) {
        // Read before super fills the cell list, so a first fill can be told apart from a later
        // update.
        boolean cellsEmpty = getCells().isEmpty();
        super.updateCells(resetChildren);

        S table = weakTableRef != null ? weakTableRef.get() : null;
        if (table == null) {
            table = createNestedTableAndCache(getExpandableTableRow());
        }

        // No container is attached when fixed cell size is enabled.
        if (table != null && !isFixedCellSizeEnabled()) {
            // On a reset or the first fill, the container is attached again; an existing cached
            // pane is reused with the nested table as its only child.
            if (resetChildren || cellsEmpty) {
                ITXExpandableContainerPane<T> pane = getExpandableContainer();
                if (pane == null) {
                    pane = createExpandableContainerAndCache(table);
                } else {
                    pane.getChildren().setAll(table);
                }

                getChildren().add(pane);
            }
        }
    }

    @Override
    protected void requestCellUpdate() {
        // The row's item may have changed: the nested data is reloaded for the new item, and the
        // height is zeroed so computePrefHeight measures again.
        super.requestCellUpdate();

        S nestedTable = getNestedTable();
        if (nestedTable != null && isExpanded() && isExpansionAllowed()) {
            ObservableList data = retrieveNestedTableData(getExpandableTableRow().getItem());
            expandedPrefHeight = 0.0;
            nestedTable.setValue(data);
            if (nestedTable.isExpandable()) {
                ITXExpandableTableRow<T, M, S> row = getExpandableTableRow();
                if (isExpandableTable(row) && isExpandAll(row)) {
                    // Cleared first, so the toggle expands the rows of the new data rather than
                    // collapsing a table that is already expanded.
                    nestedTable.setExpandAll(false);
                    nestedTable.toggleExpanded();
                }
            }
        }

        ITXExpandableContainerPane<T> expandableContainer = getExpandableContainer();
        if (expandableContainer != null) {
            // Syncs the container with the new item's expanded state, so a reused row does not
            // keep the previous item's expansion.
            expandableContainer.setExpanded(getExpandedProperty().get());
        }
    }

    @Override
    protected void recreateCells() {
        super.recreateCells();
        // The old nested table's skin is disposed before a new table is made. The container
        // reference is cleared, so a new container exists only when a table could be created.
        disposeNestedTable();
        S nestedTable = createNestedTableAndCache(getExpandableTableRow());
        weakExpContainerRef = null;

        if (nestedTable != null) {
            createExpandableContainerAndCache(nestedTable);
        }
    }

    @Override
    public void dispose() {
        // The listener is removed first, while the skinnable is still reachable; the weak caches
        // are dropped after the nested table's skin is disposed.
        getExpandableTableRow().emptyProperty().removeListener(emptyListener);
        super.dispose();
        disposeNestedTable();
        weakTableRef = null;
        weakExpContainerRef = null;
    }

    protected void disposeNestedTable() {
        if (weakTableRef != null) {
            S table = weakTableRef.get();
            // Disposes the nested table's skin and detaches it from the table; the cached table
            // reference itself is kept.
            if (table != null && table.getSkin() != null) {
                table.getSkin().dispose();
                table.setSkin(null);
            }
        }
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        super.layoutChildren(x, y, w, h);
        // Empty rows get only the base layout.
        if (getExpandableTableRow().getItem() == null) {
            return;
        }

        ITXExpandableContainerPane<T> expandableContainer = getExpandableContainer();
        // Recreates the container when its weak reference was cleared but the nested table still
        // exists.
        if (expandableContainer == null && getNestedTable() != null) {
            expandableContainer = createExpandableContainerAndCache(getNestedTable());

            if (!getChildren().contains(expandableContainer)) {
                getChildren().add(expandableContainer);
            }
        }

        if (!isExpansionAllowed() || !isExpanded()) {
            if (expandableContainer != null) {
                // Moved to x = -5000 rather than removed, so the container stays in the children
                // list while it is out of view.
                expandableContainer.relocate(-5_000, prefHeight);
            }
        } else {
            if (expandableContainer != null) {
                // Example: row width 600, prefHeight 24, expandedPrefHeight 122 gives a container
                // at (1, 24) sized 598 x 122.
                expandableContainer.resizeRelocate(1, prefHeight, getExpandableTableRow().widthProperty().get() - paddingOffset, expandedPrefHeight);
                expandableContainer.applyCss();
                applyEditorCellsPositioning();
            }
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        double basePrefHeight = super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
        // Stored for layoutChildren, which places the container right below this height.
        this.prefHeight = basePrefHeight;

        if (!isExpansionAllowed()) {
            expandedPrefHeight = 0.0;
            return basePrefHeight;
        }

        if (isExpanded()) {
            S nestedTable = getNestedTable();
            if (nestedTable == null) {
                nestedTable = createNestedTableAndCache(getExpandableTableRow());
                // A pane is cached even when no table was made, but it is added to the children
                // only when a table exists.
                ITXExpandableContainerPane<T> pane = createExpandableContainerAndCache(nestedTable);
                if (nestedTable != null) {
                    getChildren().add(pane);
                }
            }

            if (nestedTable != null) {
                // Reloads the data on every pass while expanded; if the current data was empty,
                // this also zeroes expandedPrefHeight.
                ensureNestedTableDataIsLoaded();
                // Measures only when no height is cached. Example: base 24, measured 120 gives
                // expandedPrefHeight 122 and a returned height of 146.
                if (Double.compare(expandedPrefHeight, 0) == 0) {
                    ITXExpandableTableRow<T, M, S> row = getExpandableTableRow();
                    expandedPrefHeight = ITXExpandableTableViewMeasureUtils.measureHeight(nestedTable, getExpandableTableRow().widthProperty().get(), row.getNestedTableHeightCalculator());
                    expandedPrefHeight = expandedPrefHeight + paddingOffset;
                    ensureNestedTableIsAdded();
                }

                basePrefHeight += expandedPrefHeight;
            }
        } else {
            expandedPrefHeight = 0.0;
        }

        return basePrefHeight;
    }

    public boolean isExpanded() {
        BooleanProperty expandedProperty = getExpandedProperty();
        return expandedProperty.get();
    }

    protected BooleanProperty getExpandedProperty() {
        List<TableCell<T, ?>> currentCells = getCells();
        // The first ITXExpanderToggleCell among the row's cells gives access to the expander
        // column.
        ITXExpanderToggleCell<T> expanderCell = (ITXExpanderToggleCell<T>) currentCells.stream()
                .filter(p -> p instanceof ITXExpanderToggleCell<?>).findFirst().orElse(null);
        if (expanderCell == null) {
            // With no expander cell (no expander column, or cells not yet built), a fresh false
            // property is returned; it is tied to nothing, so setting it has no effect.
            return new SimpleBooleanProperty(false);
        }

        return ((ITXExpanderTableColumn<T>) expanderCell.getTableColumn()).getExpandedProperty(getExpandableTableRow().getItem());
    }

    public boolean isExpansionAllowed() {
        ITXExpandableTableRow<T, M, S> row = getExpandableTableRow();
        // The row's predicate decides from the current item whether this row may expand.
        return row.getPredicateImpl().test(row.getItem());
    }

    public boolean isVisibleCell() {
        // True only when a virtual flow exists and has a visible cell at this row's index.
        ITXTableRow<T> cell = getVirtualFlow() != null ? (ITXTableRow<T>)getVirtualFlow().getVisibleCell(getExpandableTableRow().getIndex()) : null;
        return cell != null;
    }

    @SuppressWarnings("unchecked")
    private ITXExpandableTableRow<T, M, S> getExpandableTableRow() {
        return (ITXExpandableTableRow<T, M, S>) getSkinnable();
    }

    // Always makes a new pane and replaces the cached reference, even for a null table; the caller
    // must add the pane to the children.
    protected ITXExpandableContainerPane<T> createExpandableContainerAndCache(S table) {
        ITXExpandableContainerPane<T> pane = new ITXExpandableContainerPane<T>();
        if (table != null) {
            pane.getChildren().add(table);
        }
        weakExpContainerRef = new WeakReference<>(pane);
        return pane;
    }

    protected S createNestedTableAndCache(ITXExpandableTableRow<T, M, S> row) {
        S table = null;
        if (!isFillingEmptyCells(row)) {
            if (isExpandableTable(row)) {
                table = createNestedTable(row);

                // Cached even when the factory returned null, in which case getNestedTable yields
                // null.
                weakTableRef = new WeakReference<>(table);
            }
        }
        return table;
    }

    protected boolean isFillingEmptyCells(ITXExpandableTableRow<T, M, S> row) {
        int index = row.getIndex();
        int size = row.getTableView().getItems().size();
        // Example: with 5 items, rows 5 and 7 are past the data and get no nested table.
        return index >= size;
    }

    protected boolean isExpandableTable(ITXExpandableTableRow<T, M, S> row) {
        TableView<T> tableView = row.getTableView();
        // A parent that is not an ExpandableTableViewControl counts as non-expandable, so no
        // nested table is created.
        if (tableView instanceof ExpandableTableViewControl) {
            return ((ExpandableTableViewControl<?, ?, ?>) tableView).isExpandable();
        }

        return false;
    }

    protected boolean isExpandAll(ITXExpandableTableRow<T, M, S> row) {
        TableView<T> tableView = row.getTableView();
        if (tableView instanceof ExpandableTableViewControl) {
            return ((ExpandableTableViewControl<?, ?, ?>) tableView).isExpandAll();
        }

        return false;
    }

    // Returns null when no factory is set. A new expandable nested table starts expanded-all when
    // the parent table is in expand-all mode.
    protected S createNestedTable(ITXTableRow<T> row) {
        ITXExpandableTableRow<T, M, S> expandableRow = getExpandableTableRow();
        S nestedTable = expandableRow.getNestedTableFactory() != null ? expandableRow.getNestedTableFactory().call(row) : null;

        if (nestedTable != null) {
            if (isExpandableTable(expandableRow)) {
                if (isExpandAll(expandableRow) && nestedTable.isExpandable()) {
                    nestedTable.toggleExpanded();
                }
            }
        }

        return nestedTable;
    }

    protected ObservableList<?> retrieveNestedTableData(T item) {
        ITXExpandableTableRow<T, M, S> expandableRow = getExpandableTableRow();
        // Null when no provider is set; that null is then passed on to the nested table's
        // setValue.
        return expandableRow.getNestedTableDataProvider() != null ? expandableRow.getNestedTableDataProvider().call(item) : null;
    }

    protected S getNestedTable() {
        return weakTableRef != null ? weakTableRef.get() : null;
    }

    protected ITXExpandableContainerPane<T> getExpandableContainer() {
        return weakExpContainerRef != null ? weakExpContainerRef.get() : null;
    }

    protected void ensureNestedTableIsAdded() {
        S nestedTable = getNestedTable();
        ITXExpandableContainerPane<T> expandableContainer = getExpandableContainer();

        if (nestedTable != null && expandableContainer != null) {
            // Checked first, because JavaFX rejects adding the same node twice to one children
            // list.
            if (!expandableContainer.getChildren().contains(nestedTable)) {
                expandableContainer.getChildren().add(nestedTable);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void ensureNestedTableDataIsLoaded() {
        S nestedTable = getNestedTable();
        if (nestedTable == null) {
            return;
        }

        ObservableList data = nestedTable != null ? nestedTable.getValue() : null;
        // Empty current data forces a new measurement of the height once the reloaded data is set.
        if (data != null && data.isEmpty()) {
            expandedPrefHeight = 0.0;
        }

        data = retrieveNestedTableData(getExpandableTableRow().getItem());
        getNestedTable().setValue(data);
    }
}
