/*
 * Table view whose rows can expand to show a nested table of type S, built by a factory and filled
 * by a data provider for each row item. createField supplies an ExpandableTableViewControl.
 * configureTableComponent binds that control's four nested-table properties to the properties of
 * this view and adds a 30 px expander column, whose per-item expanded state the row skins read.
 * toggleExpanded flips expand-all for all rows through that column, and clear resets the column
 * caches and the expand-all flag. The four properties are created lazily on first access,
 * including through their getters and the bindings.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;

import java.util.function.Predicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;
import javafx.util.Callback;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ITXExpandableTableView<T, M, S extends ITXTableView<M>> extends ITXTableView<T> {

    private ITXExpanderTableColumn<T> expanderColumn;
    private ObjectProperty<Callback<ITXTableRow<T>, S>> nestedTableFactory;
    private ObjectProperty<Callback<T, ObservableList<M>>> nestedTableDataProvider;
    private ObjectProperty<Callback<S, Double>> nestedTableHeightCalculator;
    private ObjectProperty<Predicate<T>> expandableRowPredicate;

    public ITXExpandableTableView() {
        super();
    }

    public ITXExpandableTableView(Class<T> type) {
        super(type);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXExpandableTableViewSkin<>(this);
    }

    @Override
    protected ITXAbstractTableView.TableWrapper createField() {
        // The inner control that the row skins check with instanceof to find the expandable and
        // expand-all flags.
        ExpandableTableViewControl<T, M, S> control = new ExpandableTableViewControl<>();
        return new ITXTableView.TableViewWrapper<>(control);
    }

    @Override
    public void configureTableComponent(TableConfiguration tableConfiguration) {
        if (tableConfiguration != null) {
            // Nothing is configured when tableConfiguration is null, so no expander column is
            // added and the properties stay unbound.
            getField().setEditable(tableConfiguration.isEditable());

            // Any configured table becomes expandable; the expander column's id, set in
            // createExpanderTableColumn, is kept out of column visibility control.
            setExpandable(true);
            addExcludedColumnFromVisibilityControl("expander-column");

            ITXTableViewControl<T> field = getField();
            if (field instanceof ExpandableTableViewControl) {
                ExpandableTableViewControl<T, M, S> control = (ExpandableTableViewControl<T, M, S>) field;
                // Bound, so the nested-table settings set on this view later reach the control too.
                control.nestedTableFactoryProperty().bind(this.nestedTableFactoryProperty());
                control.nestedTableDataProviderProperty().bind(this.nestedTableDataProviderProperty());
                control.nestedTableHeightCalculatorProperty().bind(this.nestedTableHeightCalculatorProperty());
                control.expandableRowPredicateProperty().bind(this.expandableRowPredicateProperty());
            }

            // Calling this method twice would add a second expander column, since the column is
            // added without a check.
            expanderColumn = createExpanderTableColumn();
            if (expanderColumn != null) {
                getField().getColumns().add(expanderColumn);
            }

            if (!tableConfiguration.getExtensions().isEmpty()) {
                configureTableExtensions(tableConfiguration);
            }
        }
    }

    /**
     * Rows expand through the ITXExpanderTableColumn of this table, so the superclass's expander
     * column, which would replace the row factory of the nested tables, is not created.
     */
    @Override
    protected ITXTableRowExpanderColumn<T> createTableRowExpanderColumn() {
        return null;
    }

    protected ITXExpanderTableColumn<T> createExpanderTableColumn() {
        ITXExpanderTableColumn<T> column = new ITXExpanderTableColumn<>();
        column.setId("expander-column");
        column.setGraphic(createExpanderButton());
        column.setReorderable(false);
        column.setResizable(false);
        column.setSortable(false);
        // Min, pref and max width are all 30 and resizing is off, so the column keeps a fixed 30
        // px width.
        column.setMaxWidth(30.0);
        column.setPrefWidth(30.0);
        column.setMinWidth(30.0);
        return column;
    }

    public ITXExpanderTableColumn<T> getExpanderTableColumn() {
        return expanderColumn;
    }

    @Override
    public void toggleExpanded() {
        // The new state comes from the current expand-all flag; the column applies it to the rows
        // before the flag is stored.
        boolean newValue = !getExpandAll();
        getExpanderTableColumn().toggleExpanded(newValue);
        setExpandAll(newValue);
    }

    @Override
    public void clear() {
        super.clear();
        // Only expandable tables keep expander caches; after clearing, the next toggleExpanded
        // expands all again.
        if (isExpandable()) {
            if (getExpanderTableColumn() != null) {
                getExpanderTableColumn().clearCaches();
            }

            setExpandAll(false);
        }
    }

    // nestedTableFactory property of type Callback<ITXTableRow<T>, S>
    public ObjectProperty<Callback<ITXTableRow<T>, S>> nestedTableFactoryProperty() {
        if (nestedTableFactory == null) {
            nestedTableFactory = new SimpleObjectProperty<Callback<ITXTableRow<T>, S>>(this, "nestedTableFactory") {
                @Override
                protected void invalidated() {

                }
            };
        }
        return nestedTableFactory;
    }

    public Callback<ITXTableRow<T>, S> getNestedTableFactory() {
        return nestedTableFactoryProperty().get();
    }

    public void setNestedTableFactory(Callback<ITXTableRow<T>, S> callback) {
        nestedTableFactoryProperty().set(callback);
    }

    // nestedTableDataProvider property of type Callback<T, ObservableList<M>>
    public ObjectProperty<Callback<T, ObservableList<M>>> nestedTableDataProviderProperty() {
        if (nestedTableDataProvider == null) {
            // Created on first access; configureTableComponent's bindings create it if no caller
            // has done so.
            nestedTableDataProvider = new SimpleObjectProperty<Callback<T, ObservableList<M>>>(this, "nestedTableDataProvider");
        }
        return nestedTableDataProvider;
    }

    public Callback<T, ObservableList<M>> getNestedTableDataProvider() {
        return nestedTableDataProviderProperty().get();
    }

    public void setNestedTableDataProvider(Callback<T, ObservableList<M>> provider) {
        nestedTableDataProviderProperty().set(provider);
    }


    // nestedTableHeightCalculator property of type Callback<S, Double>
    public ObjectProperty<Callback<S, Double>> nestedTableHeightCalculatorProperty() {
        if (nestedTableHeightCalculator == null) {
            // When no calculator is set, null is what the row skin passes to the height
            // measurement.
            nestedTableHeightCalculator = new SimpleObjectProperty<Callback<S, Double>>(this, "nestedTableHeightCalculator");
        }
        return nestedTableHeightCalculator;
    }

    public Callback<S, Double> getNestedTableHeightCalculator() {
        return nestedTableHeightCalculatorProperty().get();
    }

    public void setNestedTableHeightCalculator(Callback<S, Double> callback) {
        nestedTableHeightCalculatorProperty().set(callback);
    }

    // expandableRowPredicate property of type Predicate<T>
    public ObjectProperty<Predicate<T>> expandableRowPredicateProperty() {
        if (expandableRowPredicate == null) {
            // The row skins test each item with this predicate before loading or showing a nested
            // table.
            expandableRowPredicate = new SimpleObjectProperty<Predicate<T>>(this, "expandableRowPredicate");
        }
        return expandableRowPredicate;
    }

    public Predicate<T> getExpandableRowPredicate() {
        return expandableRowPredicateProperty().get();
    }

    public void setExpandableRowPredicate(Predicate<T> predicate) {
        expandableRowPredicateProperty().set(predicate);
    }
}
