/*
 * Default TreeDescriptor built from three callbacks: a text converter and an icon for element
 * rows, and an icon for collection rows. Extractors are kept by collection name and tell the
 * loader which child collections an element has. The pool reference is set by the pool whenever it
 * adds or hands out the descriptor, and the cells use it to look up descriptors for other classes.
 * Collection labels are computed here from the name and the known size rather than supplied by the
 * caller.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.TextFieldTreeCell;
import javafx.util.Callback;

public class SimpleTreeDescriptor<T> implements TreeDescriptor<T> {
    TreeNodeLoader.LoadType loadType;
    Callback<T, String> elementNodeConverter;
    public Callback<T, Node> elementImage;
    public Callback<CollectionTreeItem, Node> collectionImage;
    protected Map<String, CollectionExtractor> extractors = new HashMap<>();
    protected TreeDescriptorPool treeDescriptorPool;

    public SimpleTreeDescriptor(Callback<T, String> elementNodeConverter, Callback<T, Node> elementImage, Callback<CollectionTreeItem, Node> collectionImage) {
        // Load type defaults to EAGER, so every collection of such an element is filled as soon as
        // the element node is built.
        this(elementNodeConverter, elementImage, collectionImage, TreeNodeLoader.LoadType.EAGER);
    }

    public SimpleTreeDescriptor(Callback<T, String> elementNodeConverter, Callback<T, Node> elementImage, Callback<CollectionTreeItem, Node> collectionImage, TreeNodeLoader.LoadType loadType) {
        this.elementNodeConverter = elementNodeConverter;
        this.elementImage = elementImage;
        this.collectionImage = collectionImage;
        this.loadType = loadType;
    }

    @Override
    public TreeDescriptorPool getTreeDescriptorPool() {
        return treeDescriptorPool;
    }

    @Override
    public void setTreeDescriptorPool(TreeDescriptorPool pool) {
        this.treeDescriptorPool = pool;
    }

    @Override
    public TreeDescriptor<T> addExtractor(CollectionExtractor extractor) {
        // Keyed by collection name, so adding a second extractor with the same name replaces the
        // first. Returning this lets registrations be chained.
        extractors.put(extractor.collectionName, extractor);
        return this;
    }

    @Override
    public CollectionExtractor getExtractor(String extractorName) {
        return extractors.get(extractorName);
    }

    @Override
    public List<CollectionExtractor> getExtractors() {
        // Returns a fresh list on each call. Its order follows the HashMap, not the insertion
        // order, and this also sets the order of the collection nodes under an element.
        return extractors.values().stream().collect(Collectors.toList());
    }

    public Class<?> getElementClass(String extractorName) {
        // Throws NullPointerException when no extractor has this name.
        return extractors.get(extractorName).elementClass;
    }

    @Override
    public Callback<TreeView<T>, TreeCell<T>> cellFactory() {
        // Each cell takes the pool value held at the moment the cell is created.
        return t -> new ITXTreeViewCell<T>(treeDescriptorPool);
    }

    @Override
    public Callback<T, String> elementNodeConverter() {
        return elementNodeConverter;
    }

    @Override
    public Callback<CollectionTreeItem, String> collectionNodeConverter() {
        // A size of -1 means not known yet and shows the bare name; otherwise the size is
        // appended. For example, name Orders with size 3 gives 'Orders (3)', and an empty
        // collection gives 'Orders (0)'.
        return t -> t.getCollectionName() + (t.getCollectionSize() == -1 ? "" : " (" + t.getCollectionSize() + ")");
    }

    @Override
    public Callback<T, Node> elementImage() {
        return elementImage;
    }

    @Override
    public Callback<CollectionTreeItem, Node> collectionImage() {
        return collectionImage;
    }

    @Override
    public Callback<TreeView<T>, TreeCell<T>> elementNodeCellFactory() {
        return theTreeView -> {
            TextFieldTreeCell<T> textFieldTreeCell = new TextFieldTreeCell<T>() {
                @Override
                public void updateIndex(int index) {
                    super.updateIndex(index);
                    if (index != -1) {
                        TreeDescriptor<T> descriptor = null;
                        Callback<T, String> converter = null;
                        TreeItem<T> item = theTreeView.getTreeItem(index);
                        if (item != null) {
                            T itemValue = item.getValue();
                            // The icon comes from this descriptor's own elementImage, and the text
                            // from whichever descriptor the pool returns for the value's runtime
                            // class.
                            setGraphic(elementImage.call(itemValue));
                            descriptor = (TreeDescriptor<T>) getTreeDescriptorPool().getDescriptor(itemValue.getClass());
                            if (descriptor != null)
                                converter = descriptor.elementNodeConverter();
                            if (converter != null)
                                setText(converter.call(itemValue).toString());
                        }
                    }
                }
            };
            return textFieldTreeCell;
        };
    }

    @Override
    public Callback<TreeView<T>, TreeCell<T>> collectionNodeCellFactory() {
        return theTreeView -> {
            TextFieldTreeCell<T> textFieldTreeCell = new TextFieldTreeCell<T>() {
                @Override
                public void updateIndex(int index) {
                    super.updateIndex(index);
                    if (index != -1) {
                        TreeDescriptor<T> descriptor = null;
                        Callback converter = null;
                        TreeItem<T> item = theTreeView.getTreeItem(index);
                        if (item != null) {
                            T itemValue = item.getValue();
                            CollectionTreeItem collectionItem = (CollectionTreeItem) itemValue;
                            // The value must be a CollectionTreeItem. The icon is this
                            // descriptor's collectionImage, and the text comes from the descriptor
                            // of the collection's element class.
                            setGraphic(SimpleTreeDescriptor.this.collectionImage.call(collectionItem));
                            descriptor = (TreeDescriptor<T>) getTreeDescriptorPool().getDescriptor(collectionItem.getElementClass());
                            if (descriptor != null)
                                converter = descriptor.collectionNodeConverter();
                            if (converter != null)
                                setText(converter.call(itemValue).toString());
                        }
                    }
                }
            };
            return textFieldTreeCell;
        };
    }

    @Override
    public TreeNodeLoader.LoadType getLoadType() {
        return loadType;
    }

    @Override
    public void setLoadType(TreeNodeLoader.LoadType loadType) {
        this.loadType = loadType;
    }
}
