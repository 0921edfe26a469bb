/*
 * Registry mapping exact classes to TreeDescriptors, with one static default descriptor shared by
 * every pool for classes that have none. Descriptors and the loader reach each other through the
 * pool: descriptors receive it when added or looked up, and the loader stores itself here.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.ITXTreeView;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.ImageView;

public class TreeDescriptorPool {
    Map<Class, TreeDescriptor<?>> descriptors = new HashMap<>();
    private TreeNodeLoader treeNodeLoader;
    /**
     * Default labels read 'SimpleName_hashCode' in quotes; elements get the file icon and
     * collections the folder icon. It has no extractors, so unregistered objects show no child
     * collections.
     */
    private static final TreeDescriptor defaultDescriptor = new SimpleTreeDescriptor(t -> "'" + t.getClass().getSimpleName() + "_" + t.hashCode() + "'", t -> new ImageView(ImageManager.getResourceImage(ImageNaming.TREE_VIEW_FILE_ICON)), t -> new ImageView(ImageManager.getResourceImage(ImageNaming.TREE_VIEW_FOLDER_ICON)));

    public <T> TreeDescriptor<T> addDescriptor(Class clazz, TreeDescriptor<T> descriptor) {
        descriptor.setTreeDescriptorPool(this);
        descriptors.put(clazz, descriptor);
        return descriptor;
    }

    public <T> TreeDescriptor<T> getDescriptor(Class clazz) {
        TreeDescriptor<?> descriptor = null;
        // Busqueda en el pool de descriptors
        descriptor = descriptors.get(clazz);
        if (descriptor == null)
            descriptor = defaultDescriptor;
        // Lookup is by exact class, with no search of superclasses. Because the default is shared,
        // each lookup rebinds it to the pool that asked.
        descriptor.setTreeDescriptorPool(this);
        return (TreeDescriptor<T>) descriptor;
    }

    /**
     * @return the descriptor added for exactly this class, or null when it has none of its own.
     */
    public <T> TreeDescriptor<T> getRegisteredDescriptor(Class clazz) {
        return (TreeDescriptor<T>) descriptors.get(clazz);
    }

    public <Object> ITXTreeView<Object> createTreeView(FilterableTreeItem root ) {
        return null;
    }

    public void setTreeNodeLoader(TreeNodeLoader treeNodeLoader) {
        this.treeNodeLoader = treeNodeLoader;
    }

    public TreeNodeLoader getTreeNodeLoader() {
        return this.treeNodeLoader;
    }

}
