/*
 * Contract for a loader that builds a root tree item from a bean and fills element and collection
 * nodes, working against a TreeDescriptorPool.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

public interface TreeNodeLoader {
    /**
     * EAGER fills a collection node straight away; LAZY gives it a placeholder child until it is
     * expanded.
     */
    enum LoadType {EAGER, LAZY}

    FilterableTreeItem createRootNode(Object rootItem);

    void setTreeDescriptorPool(TreeDescriptorPool pool);

    TreeDescriptorPool getTreeDescriptorPool();

    void loadElementNode(FilterableTreeItem treeItem);

    void updateElementNode(FilterableTreeItem treeItem);

    void loadCollectionNode(FilterableTreeItem parent, FilterableTreeItem<CollectionTreeItem> collectionTreeItem);

    void updateCollectionNode(FilterableTreeItem parent, FilterableTreeItem<CollectionTreeItem> collectionTreeItem, LoadType loadType);
}
