package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import java.util.List;

import javafx.util.Callback;

/**
 * Describes one named collection of a T for the tree: how to read its elements and, optionally,
 * its size without loading them.
 */
public class CollectionExtractor<T> {
    // The name of the Collection
    String collectionName;
    // The declared element class of the collection ( not the class of its elements)
    Class<?> elementClass;
    // A callback that will extract the List of components of the collection
    Callback<T, List<?>> extractor;
    // An optional function to return the size of the collection
    Callback<T, Integer> sizeExtractor;
    TreeNodeLoader.LoadType loadType;

    public CollectionExtractor(String collectionName, Class<?> elementClass, Callback<T, List<?>> extractor) {
        // Without a size function the size is -1, which the collection label treats as unknown and
        // leaves out.
        this(collectionName, elementClass, extractor, t -> -1);
    }

    public CollectionExtractor(String collectionName, Class<?> elementClass, Callback<T, List<?>> extractor, Callback<T, Integer> sizeExtractor) {
        // The load type stays null here.
        this(collectionName, elementClass, extractor, sizeExtractor, null);
    }

    public CollectionExtractor(String collectionName, Class<?> elementClass, Callback<T, List<?>> extractor, Callback<T, Integer> sizeExtractor, TreeNodeLoader.LoadType loadType) {
        this.collectionName = collectionName;
        this.elementClass = elementClass;
        this.extractor = extractor;
        this.sizeExtractor = sizeExtractor;
        this.loadType = loadType;
    }

}
