/*
 * Provides a table whose rows can expand to show a nested table, configured through four lazily
 * created JavaFX properties: the nested table factory, the per-item data provider, the nested
 * height calculator and the expandable-row predicate. Each property forwards every new value into
 * the installed ITXExpandableRowFactory. That factory copies the values into each
 * ITXExpandableTableRow it builds. The constructors install that factory, so the forwarding works
 * as long as no other row factory replaces it. The default skin is ExpandableTableViewControlSkin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;

import java.util.function.Predicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * T is the row item type, M the item type of the nested tables, and S the nested table type, which
 * must be an ITXTableView of M; the data provider links them by turning a T into a list of M.
 */
public class ExpandableTableViewControl<T, M, S extends ITXTableView<M>> extends ITXTableViewControl<T> {

    public ExpandableTableViewControl() {
        // Both constructors end here, so every instance starts with the expandable row factory
        // already set before any property is touched.
        init();
    }

    public ExpandableTableViewControl(ObservableList<T> items) {
        super(items);
        init();
    }

    protected void init() {
        // If a caller later calls setRowFactory with another factory, the four properties below
        // stop reaching the rows, because each forwards only to an ITXExpandableRowFactory. A
        // fresh ITXExpandableRowFactory also starts empty, because earlier values are not pushed
        // to it again.
        setRowFactory(new ITXExpandableRowFactory<>());
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ExpandableTableViewControlSkin<>(this);
    }

    /**
     * Created on first access, so a control that never uses nested tables carries no property
     * object; getNestedTableFactory also creates it and returns null until a factory is set.
     */
    private ObjectProperty<Callback<ITXTableRow<T>, S>> nestedTableFactory;

    public javafx.beans.property.ObjectProperty<Callback<ITXTableRow<T>, S>> nestedTableFactoryProperty() {
        if (nestedTableFactory == null) {
            nestedTableFactory = new SimpleObjectProperty<Callback<ITXTableRow<T>, S>>(this, "nestedTableFactory") {

                @Override
                protected void invalidated() {
                    // The value is pushed into the factory only when the property is invalidated
                    // by a new value. Rows the factory built earlier keep the callback they were
                    // given, and only rows created after the change see it.
                    if (getRowFactory() instanceof ITXExpandableRowFactory) {
                        ((ITXExpandableRowFactory) getRowFactory()).setNestedTableFactory(get());
                    }
                }
            };
        }

        return nestedTableFactory;
    }

    public Callback<ITXTableRow<T>, S> getNestedTableFactory() {
        return nestedTableFactoryProperty().get();
    }

    public void setNestedTableFactory(Callback<ITXTableRow<T>, S> factory) {
        nestedTableFactoryProperty().set(factory);
    }

    /**
     * Maps a row item to the list shown in that row's nested table; it reaches the factory in the
     * same way as nestedTableFactory.
     */
    private ObjectProperty<Callback<T, ObservableList<M>>> nestedTableDataProvider;

    public javafx.beans.property.ObjectProperty<Callback<T, ObservableList<M>>> nestedTableDataProviderProperty() {
        if (nestedTableDataProvider == null) {
            nestedTableDataProvider = new SimpleObjectProperty<Callback<T, ObservableList<M>>>(this, "nestedTableDataProvider") {

                @Override
                protected void invalidated() {
                    if (getRowFactory() instanceof ITXExpandableRowFactory) {
                        ((ITXExpandableRowFactory) getRowFactory()).setNestedTableDataProvider(get());
                    }
                }
            };
        }

        return nestedTableDataProvider;
    }

    public Callback<T, ObservableList<M>> getNestedTableDataProvider() {
        return nestedTableDataProviderProperty().get();
    }

    public void setNestedTableDataProvider(Callback<T, ObservableList<M>> provider) {
        nestedTableDataProviderProperty().set(provider);
    }

    /**
     * Given a nested table, returns the height to use for it; forwarded to the row factory like
     * the other properties.
     */
    private ObjectProperty<Callback<S, Double>> nestedTableHeightCalculator;

    public javafx.beans.property.ObjectProperty<Callback<S, Double>> nestedTableHeightCalculatorProperty() {
        if (nestedTableHeightCalculator == null) {
            nestedTableHeightCalculator = new SimpleObjectProperty<Callback<S, Double>>(this, "nestedTableHeightCalculator") {

                @Override
                protected void invalidated() {
                    if (getRowFactory() instanceof ITXExpandableRowFactory) {
                        ((ITXExpandableRowFactory) getRowFactory()).setNestedTableHeightCalculator(get());
                    }
                }
            };
        }

        return nestedTableHeightCalculator;
    }

    public Callback<S, Double> getNestedTableHeightCalculator() {
        return nestedTableHeightCalculatorProperty().get();
    }

    public void setNestedTableHeightCalculator(Callback<S, Double> callback) {
        nestedTableHeightCalculatorProperty().set(callback);
    }

    /**
     * Decides per item whether a row may expand. When it stays null, each row falls back to a
     * predicate that accepts every item.
     */
    private ObjectProperty<Predicate<T>> expandableRowPredicate;

    public javafx.beans.property.ObjectProperty<Predicate<T>> expandableRowPredicateProperty() {
        if (expandableRowPredicate == null) {
            expandableRowPredicate = new SimpleObjectProperty<Predicate<T>>(this, "expandableRowPredicate") {

                @Override
                protected void invalidated() {
                    if (getRowFactory() instanceof ITXExpandableRowFactory) {
                        ((ITXExpandableRowFactory) getRowFactory()).setExpandableRowPredicate(get());
                    }
                }
            };
        }

        return expandableRowPredicate;
    }

    public Predicate<T> getExpandableRowPredicate() {
        return expandableRowPredicateProperty().get();
    }

    public void setExpandableRowPredicate(Predicate<T> predicate) {
        expandableRowPredicateProperty().set(predicate);
    }

    /**
     * Row factory that holds plain copies of the control's four settings and hands them to every
     * row it creates; it has no link back to the control, so it only sees values pushed through
     * its setters.
     */
    public static class ITXExpandableRowFactory<T, M, S extends ITXTableView<M>> implements Callback<TableView<T>, TableRow<T>> {

        private Callback<ITXTableRow<T>, S> nestedTableFactory;

        private Callback<T, ObservableList<M>> nestedTableDataProvider;

        private Callback<S, Double> nestedTableHeightCalculator;

        private Predicate<T> expandableRowPredicate;

        @Override
        public TableRow<T> call(TableView<T> param) {
            // A new row is built on each call, and the factory's current field values, which may
            // be null, are copied into it at that moment. For example, a predicate set after the
            // table has created its rows reaches only rows created afterwards.
            ITXExpandableTableRow<T, M, S> tableRow = new ITXExpandableTableRow<>();
            tableRow.setNestedTableFactory(nestedTableFactory);
            tableRow.setNestedTableDataProvider(nestedTableDataProvider);
            tableRow.setNestedTableHeightCalculator(nestedTableHeightCalculator);
            // The control's expandable-row predicate becomes the row's own predicate property.
            tableRow.setPredicate(expandableRowPredicate);
            return tableRow;
        }

        public Callback<ITXTableRow<T>, S> getNestedTableFactory() {
            return nestedTableFactory;
        }

        public void setNestedTableFactory(Callback<ITXTableRow<T>, S> nestedTableFactory) {
            this.nestedTableFactory = nestedTableFactory;
        }

        public Callback<T, ObservableList<M>> getNestedTableDataProvider() {
            return nestedTableDataProvider;
        }

        public void setNestedTableDataProvider(Callback<T, ObservableList<M>> provider) {
            this.nestedTableDataProvider = provider;
        }

        public Callback<S, Double> getNestedTableHeightCalculator() {
            return nestedTableHeightCalculator;
        }

        public void setNestedTableHeightCalculator(Callback<S, Double> callback) {
            this.nestedTableHeightCalculator = callback;
        }

        public Predicate<T> getExpandableRowPredicate() {
            return expandableRowPredicate;
        }

        public void setExpandableRowPredicate(Predicate<T> predicate) {
            this.expandableRowPredicate = predicate;
        }
    }
}
