/*
 * Builds and refreshes FilterableTreeItem trees from domain objects, using the descriptors in a
 * TreeDescriptorPool. An element node gets one collection child per extractor of its class's
 * descriptor, and each collection node gets one element child per object its extractor returns.
 * Each of those children is built the same way, so eager loading walks through nested collections
 * while lazy loading stops at a placeholder. Expansion events on the root trigger loading of the
 * branch that was opened. The loader must be bound with setTreeDescriptorPool, which also
 * registers it on the pool for the cells' reload menu.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

import java.util.List;

import javafx.scene.control.TreeItem;
import javafx.util.Callback;

public class SimpleTreeNodeLoader implements TreeNodeLoader {
    TreeDescriptorPool treeDescriptorPool;

    @Override
    public void loadElementNode(FilterableTreeItem treeItem) {
        // Forced reload: unlike updateElementNode, this fills each collection through
        // loadCollectionNode whatever its load type.
        TreeDescriptor<Object> elementDescriptor = getDescriptor(treeItem.getValue().getClass());
        if (elementDescriptor != null) {
            treeItem.getInternalChildren().clear();
            for (CollectionExtractor collectionExtractor : getExtractors(elementDescriptor)) {
                String collectionName = collectionExtractor.collectionName;
                Class<?> elementClass = collectionExtractor.elementClass;

                FilterableTreeItem<CollectionTreeItem> item = new FilterableTreeItem(new CollectionTreeItem(treeItem.getValue(), elementClass, collectionName));
                // Filled before being attached; loadCollectionNode takes the parent as an
                // argument, so it does not rely on the item's own parent link.
                loadCollectionNode(treeItem, item);
                treeItem.addItem(item);
            }
        }
    }

    @Override
    public void updateElementNode(FilterableTreeItem treeItem) {
        TreeDescriptor<Object> elementDescriptor = getDescriptor(treeItem.getValue().getClass());
        if (elementDescriptor != null) {
            treeItem.getInternalChildren().clear();
            for (CollectionExtractor collectionExtractor : getExtractors(elementDescriptor)) {
                String collectionName = collectionExtractor.collectionName;
                Class<?> elementClass = collectionExtractor.elementClass;
                FilterableTreeItem<CollectionTreeItem> item = new FilterableTreeItem(new CollectionTreeItem(treeItem.getValue(), elementClass, collectionName));
                // The load type comes from the descriptor of the collection's element class and
                // falls back to the owning element's descriptor when that one has none set.
                TreeDescriptor<Object> collectionDescriptor = getDescriptor(elementClass);
                LoadType selectedLoadType = collectionDescriptor != null ? collectionDescriptor.getLoadType() : null;
                if (selectedLoadType == null)
                    selectedLoadType = elementDescriptor.getLoadType();
                // The new CollectionTreeItem starts at size -1, so updateCollectionNode always
                // acts on it here.
                updateCollectionNode(treeItem, item, selectedLoadType);
                treeItem.addItem(item);
            }
        }
    }

    @Override
    public void loadCollectionNode(FilterableTreeItem parent, FilterableTreeItem<CollectionTreeItem> collectionTreeItem) {
        TreeDescriptor<Object> parentDescriptor = getDescriptor(parent.getValue().getClass());
        CollectionExtractor<Object> collectionExtractor = parentDescriptor.getExtractor(collectionTreeItem.getValue().collectionName);
        Callback<Object, List<?>> extractor = collectionExtractor.extractor;
        List<?> collectionElements = extractor.call(parent.getValue());
        // When the extractor returns null, the existing children and the size are left as they
        // were. An empty list clears the children and sets the size to 0.
        if (collectionElements != null) {
            collectionTreeItem.getInternalChildren().clear();
            for (Object nextElement : collectionElements) {
                FilterableTreeItem newItem = new FilterableTreeItem(nextElement);
                updateElementNode(newItem);
                collectionTreeItem.addItem(newItem);
            }
            collectionTreeItem.getValue().setCollectionSize(collectionElements.size());
        }

    }

    @Override
    public void updateCollectionNode(FilterableTreeItem parent, FilterableTreeItem<CollectionTreeItem> collectionTreeItem, LoadType loadType) {
        // Only collections whose size is still -1 are filled; once a size is known, later calls
        // leave the node as it is.
        if (collectionTreeItem.getValue().getCollectionSize() == -1) {
            TreeDescriptor<Object> parentDescriptor = getDescriptor(parent.getValue().getClass());
            CollectionExtractor<Object> collectionExtractor = parentDescriptor.getExtractor(collectionTreeItem.getValue().collectionName);
            Callback<Object, List<?>> extractor = collectionExtractor.extractor;
            if (loadType.equals(LoadType.EAGER)) {
                List<?> collectionElements = extractor.call(parent.getValue());
                // A null or empty result leaves the node with no children and size 0, so the label
                // reads, for example, 'Orders (0)'.
                if (collectionElements != null && !collectionElements.isEmpty()) {
                    collectionTreeItem.getInternalChildren().clear();
                    for (Object nextElement : collectionElements) {
                        FilterableTreeItem newItem = new FilterableTreeItem(nextElement);
                        updateElementNode(newItem);
                        collectionTreeItem.addItem(newItem);
                    }
                    collectionTreeItem.getValue().setCollectionSize(collectionElements.size());
                } else {
                    collectionTreeItem.getValue().setCollectionSize(0);
                }
            } else {
                // Lazy: a placeholder child keeps the node expandable until it is loaded
                FilterableTreeItem newItem = new FilterableTreeItem(null);
                collectionTreeItem.getInternalChildren().clear();
                collectionTreeItem.addItem(newItem);
                // The size comes from sizeExtractor. With the shorter CollectionExtractor
                // constructor it is -1, so the label shows no count.
                collectionTreeItem.getValue().setCollectionSize(collectionExtractor.sizeExtractor.call(parent.getValue()));
            }
        }
    }

    final TreeDescriptor<Object> getDescriptor(Class<?> clazz) {
        return getTreeDescriptorPool().getDescriptor(clazz);
    }

    CollectionExtractor<Object> getExtractor(TreeDescriptor<Object> descriptor, String collectionName) {
        return descriptor.getExtractor(collectionName);
    }

    List<CollectionExtractor> getExtractors(TreeDescriptor<Object> descriptor) {
        return descriptor.getExtractors();
    }

    @Override
    public TreeDescriptorPool getTreeDescriptorPool() {
        return treeDescriptorPool;
    }

    @Override
    public void setTreeDescriptorPool(TreeDescriptorPool pool) {
        this.treeDescriptorPool = pool;
        // Registering back on the pool lets cells reach this loader through
        // TreeDescriptorPool.getTreeNodeLoader().
        pool.setTreeNodeLoader(this);
    }

    @Override
    public FilterableTreeItem<?> createRootNode(Object bean) {
        FilterableTreeItem<?> root = new FilterableTreeItem(bean);
        this.updateElementNode(root);

        // TreeItem events travel up the parent chain, so this single handler on the root also
        // hears expansions of every descendant.
        root.addEventHandler(TreeItem.branchExpandedEvent(), event -> {
            FilterableTreeItem<?> treeItem = (FilterableTreeItem<?>) event.getTreeItem();
            // Expanding a collection node refills it from its parent, replacing a lazy
            // placeholder. Expanding an element node rebuilds its collection children.
            if (CollectionTreeItem.class.isAssignableFrom(treeItem.getValue().getClass())) {
                FilterableTreeItem<CollectionTreeItem> collectionTreeItem = (FilterableTreeItem<CollectionTreeItem>) treeItem;
                FilterableTreeItem<?> parent = (FilterableTreeItem<?>) treeItem.getParent();
                this.loadCollectionNode(parent, collectionTreeItem);
            } else
                updateElementNode(treeItem);
        });
        return root;
    }

}
