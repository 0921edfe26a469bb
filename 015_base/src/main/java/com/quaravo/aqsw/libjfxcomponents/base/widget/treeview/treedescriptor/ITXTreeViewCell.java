/*
 * Cell used by the tree views that cellFactory() builds: it renders each row through the
 * descriptor found in the shared TreeDescriptorPool and offers a reload menu on non-empty rows.
 * Collection rows are rendered by the descriptor of the collection's element class, and other rows
 * by the descriptor of the value's own class. The pool falls back to its default descriptor, so a
 * lookup never yields null. Reloading goes through the pool's TreeNodeLoader, so a loader must be
 * bound to the pool before the menu is used.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

final class ITXTreeViewCell<T> extends TreeCell<T> {
    private final TreeDescriptorPool treeDescriptorPool;

    public ITXTreeViewCell(TreeDescriptorPool treeDescriptorPool) {
        this.treeDescriptorPool = treeDescriptorPool;
        // The menu is rebuilt each time the cell turns non-empty and removed when it empties, so
        // blank rows below the last item offer no reload.
        this.emptyProperty().addListener((observable, oldValue, newValue) -> {
            setContextMenu(!newValue ? createContextMenu() : null);
        });
    }

    protected ContextMenu createContextMenu() {
        ContextMenu cm = new ContextMenu();
        MenuItem reloadMenuItem = new MenuItem(ResourceBundleContext.getResourceBundle().getString("tree.view.update"));
        reloadMenuItem.getStyleClass().add("reload-menuitem");
        // Collection rows are refilled from their parent element via loadCollectionNode. Element
        // rows get their collection children rebuilt by loadElementNode, which loads each
        // collection at once whatever its load type.
        reloadMenuItem.setOnAction(e -> {
            FilterableTreeItem<T> treeItem = (FilterableTreeItem<T>) getTreeItem();
            if (treeItem != null && treeItem.getValue() != null) {
                if (CollectionTreeItem.class.isAssignableFrom(treeItem.getValue().getClass())) {
                    FilterableTreeItem<CollectionTreeItem> collectionTreeItem = (FilterableTreeItem<CollectionTreeItem>) treeItem;
                    FilterableTreeItem<T> parent = (FilterableTreeItem<T>) treeItem.getParent();
                    treeDescriptorPool.getTreeNodeLoader().loadCollectionNode(parent, collectionTreeItem);
                } else {
                    treeDescriptorPool.getTreeNodeLoader().loadElementNode(treeItem);
                }
            }
        });
        cm.getItems().addAll(reloadMenuItem);
        return cm;
    }

    @Override
    public void updateIndex(int index) {
        super.updateIndex(index);
        if (index != -1) {
            TreeDescriptor<Object> descriptor = null;
            TreeView treeView = this.getTreeView();
            TreeItem item = treeView.getTreeItem(index);
            if (item != null) {
                Object itemValue = item.getValue();
                // A null value is the placeholder child that a lazy collection holds until it is
                // expanded, so it is drawn blank.
                if (itemValue == null) {
                    this.setGraphic(null);
                    this.setText(null);
                    return;
                }
                if (CollectionTreeItem.class.isAssignableFrom(itemValue.getClass())) {
                    CollectionTreeItem collectionItem = (CollectionTreeItem) itemValue;
                    descriptor = treeDescriptorPool.getDescriptor(collectionItem.getElementClass());

                    TreeCell<Object> collectionCell = (TreeCell<Object>) descriptor.collectionNodeCellFactory().call(treeView);
                    collectionCell.updateIndex(index);
                    this.setGraphic(descriptor.collectionImage().call(collectionItem));

                    // With the simple descriptor this reads, for example, 'Orders (3)' once the
                    // size is known, or just 'Orders' while it is -1.
                    this.setText(descriptor.collectionNodeConverter().call(collectionItem).toString());
                } else {
                    descriptor = treeDescriptorPool.getDescriptor(itemValue.getClass());
                    TreeCell<Object> elementCell = (TreeCell<Object>) descriptor.elementNodeCellFactory().call(treeView);
                    elementCell.updateIndex(index);
                    Node elementNode = descriptor.elementImage().call(itemValue);
                    this.setGraphic(elementNode);

                    this.setText(descriptor.elementNodeConverter().call(itemValue).toString());
                }
            }
        } else {
            this.setGraphic(null);
            this.setText(null);
        }

    }
}
