/*
 * Skin for ITXTableView, a wrapper whose inner TableView comes from getField, with most accessors
 * forwarding to the wrapper's properties. initialize tags the inner table with the nested style
 * class when the wrapper is nested. The column-visibility extension is created on demand when the
 * table menu button is visible. The inner table's scroll bars are looked up lazily and held only
 * through weak references.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;

import java.lang.ref.WeakReference;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXTableViewSkin<T extends ITXTableView<M>, M> extends ITXAbstractTableViewSkin<T, TableView<M>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXTableViewSkin.class);

    private WeakReference<ScrollBar> weakScrollBarH;
    private WeakReference<ScrollBar> weakScrollBarV;

    public ITXTableViewSkin(T baseFieldControl) {
        super(baseFieldControl);
        configureListeners();
    }

    @Override
    protected TableView<M> getInnerField() {
        // Returns null while getTable is null, so the inner table is only reachable once the
        // wrapper is set.
        return getTable() != null ? getTable().getField() : null;
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        // Removing the class in the other branch keeps it off when the flag is false on a later
        // run.
        if (isNestedTable()) {
            getInnerField().getStyleClass().add("nested");
        } else {
            getInnerField().getStyleClass().remove("nested");
        }
    }

    private final boolean isScrolling = Boolean.FALSE;
    private final boolean isWheelScrolling = Boolean.FALSE;

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isWheelScrolling() {
        return isWheelScrolling;
    }

    protected boolean isNestedTable() {
        return getTable().isNested();
    }

    protected DoubleProperty tableRowHeightProperty() {
        return getTable().tableRowHeightProperty();
    }

    protected Double getTableRowHeight() {
        return tableRowHeightProperty().get();
    }

    protected BooleanProperty expandableProperty() {
        return getTable().expandableProperty();
    }

    protected boolean isExpandable() {
        return expandableProperty().get();
    }
    
    @Override
    public final BooleanProperty tableMenuButtonVisibleProperty() {
        return getTable().getField().tableMenuButtonVisibleProperty();
    }
    
    @Override
    public ObjectProperty<ObservableList<String>> excludeColumnsFromVisibilityControlProperty() {
        return getTable().excludedColumnsFromVisibilityControlProperty();
    }
    
    @Override
    protected ColumnVisibilityITXTableExtension retrieveColumnVisibilityExtension() {
        // Prefers an extension registered on the wrapper; otherwise, and only while the menu
        // button is visible, it creates the inline default, binds it to the table and registers it
        // so later calls find it. Returns null when none is registered and the button is hidden.
        ColumnVisibilityITXTableExtension ext = (ColumnVisibilityITXTableExtension) getTable().getExtension((Class) ColumnVisibilityITXTableExtension.class);
        if(ext == null && tableMenuButtonVisibleProperty().get()) {
            ext = new DefaultInlineColumnVisibilityITXTableExtension<M>();
            ((DefaultInlineColumnVisibilityITXTableExtension<M>) ext).setTable(getTable());
            getTable().addExtension((DefaultInlineColumnVisibilityITXTableExtension<M>) ext);
        }        
        return ext;
    }

    /**
     * Both scroll bar getters look up the bar on first use or after the weakly held one has been
     * collected, and cache the result in a weak reference.
     */
    protected ScrollBar getHorizontalScrollBar() {
        if (weakScrollBarH == null || weakScrollBarH.get() == null) {
            ScrollBar scrollBarH = ITXTableViewSkinUtils.getScrollBar(getInnerField(), Orientation.HORIZONTAL);
            weakScrollBarH = new WeakReference<>(scrollBarH);
        }
        return weakScrollBarH.get();
    }

    protected ScrollBar getVerticalScrollBar() {
        if (weakScrollBarV == null || weakScrollBarV.get() == null) {
            ScrollBar scrollBarV = ITXTableViewSkinUtils.getScrollBar(getInnerField(), Orientation.VERTICAL);
            weakScrollBarV = new WeakReference<>(scrollBarV);
        }
        return weakScrollBarV.get();
    }
    
    /**
     * Inline variant that supplies no button of its own (buildExtensionButton returns null) and
     * opens the parent's pop-over directly from showExtensionPopOver.
     */
    private class DefaultInlineColumnVisibilityITXTableExtension<B> extends DefaultColumnVisibilityITXTableExtension<ITXTableView<B>> {

        @Override
        protected ITXButton buildExtensionButton() {
            return null;
        }
        
        @Override
        public void showExtensionPopOver(Node owner) {
            super.showPopOver(owner);
        }
    }

}
