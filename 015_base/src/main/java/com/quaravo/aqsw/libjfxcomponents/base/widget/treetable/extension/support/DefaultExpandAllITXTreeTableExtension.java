/*
 * Supplies a top-left button that expands or collapses every branch item below the tree root in
 * one step. buildExtension first creates a boolean binding on the tree control's expanded item
 * count and root, then creates the button. The binding drives the button's expand and collapse
 * pseudo-classes. A click inverts the binding's current value and setExpanded takes the value
 * directly; both walk the root's children recursively.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;

/**
 * Extension to collapse or expand tree view items.
 * 
 */
public class DefaultExpandAllITXTreeTableExtension<T> extends ITXTableBaseExtension<ITXTreeTableView<T>> {

    /**
     * Set by buildExtension; isExpanded must not be called before that.
     */
    private BooleanBinding isExpanded;
    private Button expandButton;

    private static final PseudoClass EXPAND_PSEUDOCLASS_STATE = PseudoClass.getPseudoClass("expand");
    private static final PseudoClass COLLAPSE_PSEUDOCLASS_STATE = PseudoClass.getPseudoClass("collapse");

    public boolean isExpanded() {
        return isExpanded.get();
    }

    public void setExpanded(boolean value) {
        expandOrCollapseAllTreeItems(value);
    }

    @Override
    public Node buildExtension() {
        // The binding has to exist before the button, because createExpandButton reads it for the
        // initial pseudo-class.
        configureExpandedBinding();
        createExpandButton();
        return expandButton;
    }

    @Override
    public ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_LEFT;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    /**
     * Leaves are skipped, so only branch items get their expanded flag changed; the recursion goes
     * depth-first over the whole subtree.
     */
    private void collapseTreeView(final TreeItem< ?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(false);
            for (final TreeItem< ?> child : item.getChildren()) {
                collapseTreeView(child);
            }
        }
    }

    private void expandTreeView(final TreeItem< ?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(true);
            for (final TreeItem< ?> child : item.getChildren()) {
                expandTreeView(child);
            }
        }
    }

    private void configureExpandedBinding() {
        ITXTreeTableViewControl<T> field = getTable().getField();
        // Counts as expanded when the expanded item count differs from the number of children of
        // the current root; without a root it counts as collapsed.
        isExpanded = Bindings.createBooleanBinding(() -> field.getRoot() != null
                && field.getExpandedItemCount() != field.getRoot().getChildren().size(), field.expandedItemCountProperty(), field.rootProperty());
        // The pseudo-classes show the action the button would perform: when the tree counts as
        // expanded, the collapse state is set.
        isExpanded.addListener((observable, oldValue, newValue) -> changeStyleClass(!newValue));        
    }

    private void createExpandButton() {
        expandButton = new Button();
        expandButton.setOnAction((e) -> expandOrCollapseAllTreeItems(!isExpanded.get()));
        // The listener fires only on change, so the initial state is applied here.
        changeStyleClass(!isExpanded.get());
    }

    private void expandOrCollapseAllTreeItems(boolean value) {
        // Without a root nothing happens; the root's own expanded flag is never changed, only that
        // of its descendants.
        TreeItem<T> root = getTable().getField().getRoot();
        if (root == null) {
            return;
        }
        ObservableList<TreeItem<T>> children = root.getChildren(); 
        if (value) {
            for (final TreeItem< ?> child : children) {
                expandTreeView(child);
            }
        } else {
            for (final TreeItem< ?> child : children) {
                collapseTreeView(child);
            }
        }        
    }

    private void changeStyleClass(boolean value) {
        expandButton.pseudoClassStateChanged(EXPAND_PSEUDOCLASS_STATE, value);
        expandButton.pseudoClassStateChanged(COLLAPSE_PSEUDOCLASS_STATE, !value);
    }

}
