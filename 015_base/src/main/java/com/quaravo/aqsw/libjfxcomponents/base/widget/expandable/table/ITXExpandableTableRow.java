/*
 * Table row that carries the nested-table callbacks given to it by ITXExpandableRowFactory and
 * hands expansion to its skin. Setting the expanded property calls doExpand on the
 * ITXExpandableTableRowSkin, which createDefaultSkin supplies. The predicate property holds the
 * per-item expandability test, and getPredicateImpl falls back to accepting every item. Indices of
 * -1 are ignored, so a row keeps its last index.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.util.function.Predicate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Skin;
import javafx.util.Callback;

/**
 * Table row that can be expanded to show a nested table built by the nested table factory.
 *
 * @param <T> The type of the item of this row.
 */
public class ITXExpandableTableRow<T, M, S extends ITXTableView<M>> extends ITXTableRow<T> {

    /**
     * These three plain fields are only stored here; the factory fills them in when it creates the
     * row, and the skin is expected to read them.
     */
    private Callback<ITXTableRow<T>, S> nestedTableFactory;
    private Callback<T, ObservableList<M>> nestedTableDataProvider;
    private Callback<S, Double> nestedTableHeightCalculator;

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXExpandableTableRowSkin<>(this);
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
    
    private BooleanProperty expanded;

    // --- expanded
    public final BooleanProperty expandedroperty() {
        if (expanded == null) {
            // Created on first use and starting false, so isExpanded on a new row is false without
            // allocating anything beforehand.
            expanded = new SimpleBooleanProperty(ITXExpandableTableRow.this, "expanded",
                    false) {
                @Override
                protected void invalidated() {
                    // Before a skin exists the new value is only stored and nothing is expanded.
                    // Once a skin exists, the cast requires it to be an ITXExpandableTableRowSkin,
                    // which createDefaultSkin supplies.
                    Skin<?> skin = getSkin();
                    if (skin != null) {
                        ((ITXExpandableTableRowSkin) skin).doExpand(get());
                    }
                }
            };
        }

        return expanded;
    }

    public final boolean isExpanded() {
        return expandedroperty().get();
    }

    public final void setExpanded(boolean expanded) {
        expandedroperty().set(expanded);
    }
    
    /**
     * One shared raw predicate accepting every item, used as the default for all rows of any item
     * type.
     */
    private static final Predicate ALWAYS_TRUE = t -> true;

    private ObjectProperty<Predicate<? super T>> predicate;

    // detail body predicate
    public final ObjectProperty<Predicate<? super T>> predicateProperty() {
        if (predicate == null) {
            // The bean and name are supplied by hand, so the property reports this row and
            // "predicate" exactly like a Simple property would.
            predicate = new ObjectPropertyBase<Predicate<? super T>>() {
                @Override
                protected void invalidated() {
                }

                @Override
                public Object getBean() {
                    return ITXExpandableTableRow.this;
                }

                @Override
                public String getName() {
                    return "predicate";
                }
            };
        }
        return predicate;
    }

    public final Predicate<? super T> getPredicate() {
        // Reads the field directly rather than through predicateProperty, so asking for the
        // predicate never creates the property; a row that never received one returns null.
        return predicate == null ? null : predicate.get();
    }

    public final void setPredicate(Predicate<? super T> predicate) {
        predicateProperty().set(predicate);
    }

    public Predicate<? super T> getPredicateImpl() {
        // Callers get a usable predicate even when none was set. With a null predicate every item
        // passes, so every row counts as expandable.
        if (getPredicate() != null) {
            return getPredicate();
        }
        return ALWAYS_TRUE;
    }
    
    // an index of -1 is ignored, so the row keeps its last index
    @Override
    public void updateIndex(int i) {
        if (i == -1)
            return;
        
        super.updateIndex(i);
    }
    
}
