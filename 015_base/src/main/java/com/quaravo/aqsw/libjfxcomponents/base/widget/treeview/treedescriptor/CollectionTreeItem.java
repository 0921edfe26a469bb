/*
 * Value held by a collection node: the owning element, the collection's name and declared element
 * class, and a size that the loader sets. A size of -1 means not yet known and is the starting
 * value.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

public class CollectionTreeItem extends FilterableTreeItem {
    Class<?> elementClass;
    String collectionName;

    public CollectionTreeItem(Object value, Class<?> elementClass, String collectionName) {
        super(value);
        this.elementClass = elementClass;
        this.collectionName = collectionName;
        this.collectionSize = -1;
    }

    public Class<?> getElementClass() {
        return elementClass;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public int getCollectionSize() {
        return this.collectionSize;
    }

    public void setCollectionSize(int size) {
        this.collectionSize = size;
    }

    /**
     * Read by the collection label, which leaves out the count while it is -1.
     */
    int collectionSize;
}
