package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

/**
 * A TreeDescriptor is the basic structure for the definition of the behavioral aspects of a class in a tree.
 *
 * @param <T> The class of the domain object that the TreeDescriptor will describe
 */
public interface TreeDescriptor<T> {
    // Structure of the element
    TreeDescriptorPool getTreeDescriptorPool();

    /**
     * The pool calls this in addDescriptor and on every getDescriptor lookup.
     */
    void setTreeDescriptorPool(TreeDescriptorPool pool);

    TreeDescriptor<T> addExtractor(CollectionExtractor extractor);

    /**
     * Looked up by the name held in CollectionExtractor.collectionName.
     */
    CollectionExtractor getExtractor(String extractorName);

    List<CollectionExtractor> getExtractors();

    /**
     * May return null. The loader then falls back to the owning element descriptor's load type.
     */
    TreeNodeLoader.LoadType getLoadType();

    void setLoadType(TreeNodeLoader.LoadType loadType);

    /**
     * Cell factory for the whole tree. Per-item text and icons come from the element and
     * collection methods below.
     */
    Callback<TreeView<T>, TreeCell<T>> cellFactory();

    Callback<TreeView<T>, TreeCell<T>> elementNodeCellFactory();

    Callback<T, Node> elementImage();

    Callback<T, String> elementNodeConverter();

    Callback<TreeView<T>, TreeCell<T>> collectionNodeCellFactory();

    Callback<CollectionTreeItem, Node> collectionImage();

    Callback<CollectionTreeItem, String> collectionNodeConverter();
}
