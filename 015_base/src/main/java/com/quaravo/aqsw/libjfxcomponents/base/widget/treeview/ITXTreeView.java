/*
 * Wraps a JavaFX TreeView as a base field whose value is the tree's root item. Descriptors and
 * then extractors are registered per bean class in a shared pool, and an extractor needs its
 * class's descriptor registered first. setRootValue then builds the root through the node loader,
 * expands the top levels and installs the root class's cell factory. Extensions are kept in one
 * observable list per position; each list attaches or detaches its extensions to this view and is
 * re-sorted by priority after every insert.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.CollectionExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.CollectionTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.SimpleTreeDescriptor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.SimpleTreeNodeLoader;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.TreeDescriptor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.TreeDescriptorPool;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treeview.treedescriptor.TreeNodeLoader;
import com.sun.javafx.collections.TrackableObservableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXTreeView<T> extends ITXBaseField<TreeView<T>, TreeItem<T>>
    implements ITXTreeExtensible {

  private static final Logger LOGGER = LoggerFactory.getLogger(ITXTreeView.class);
  /**
   * Shared by setRootValue, addDescriptor and addExtractor, so descriptors and extractors must be
   * registered here before setRootValue builds the tree.
   */
  TreeDescriptorPool pool;
  private FilterableTreeItem<T> root;

  /**
   * Key under which a newly attached extension is put into the control's properties map, once a
   * skin exists.
   */
  public static final String TABLE_EXTENSION_ADDED =
      "ITXTableView" + ".extension.added"; //$NON-NLS-1$ //$NON-NLS-2$
  /**
   * Key under which a detached extension is put into the properties map; only the suffix differs
   * from the added key.
   */
  protected static final String TABLE_EXTENSION_REMOVED =
      "ITXTableView" + ".extension.removed"; //$NON-NLS-1$ //$NON-NLS-2$
  private final SimpleTreeNodeLoader treeNodeLoader;
  private boolean showRoot;
  /**
   * Created on the first getExtensions call and null until then, which hasExtensions and
   * clearExtensions rely on.
   */
  private ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>>
      extensions;

  public ITXTreeView() {
    treeNodeLoader = new SimpleTreeNodeLoader();
    this.pool = new TreeDescriptorPool();

  }

  /**
   * The descriptor is looked up by the bean's runtime class, so a null bean fails here with a
   * NullPointerException. The loader is handed the pool on every call before it builds nodes.
   */
  public void setRootValue(T bean) {

    TreeDescriptor<T> rootDescriptor = pool.getDescriptor(bean.getClass());
    treeNodeLoader.setTreeDescriptorPool(pool);
    // The loader must return a FilterableTreeItem; any other TreeItem type fails this cast.
    root = (FilterableTreeItem<T>) treeNodeLoader.createRootNode(bean);
    // Level 2 expands the root and its children (levels 2 and 1) and collapses the grandchildren
    // (level 0) and everything below.
    this.expandTreeView(root, 2);
    ((TreeView) getField()).setCellFactory(rootDescriptor.cellFactory());

    // The field value property is the TreeView's root property, so this installs the root in the
    // inner tree.
    setValue(root);
  }

  /**
   * Registers a SimpleTreeDescriptor for the class; the overload below uses EAGER loading.
   */
  public <X> void addDescriptor(Class descriptorClass, Callback<X, String> collectionName,
      Callback<X, Node> elementIcon, Callback<CollectionTreeItem, Node> collecttionIcon,
      TreeNodeLoader.LoadType loadType) {
    pool.addDescriptor(descriptorClass,
        new SimpleTreeDescriptor(collectionName, elementIcon, collecttionIcon, loadType));


  }

  public <X> void addDescriptor(Class descriptorClass, Callback<X, String> collectionName,
      Callback<X, Node> elementIcon, Callback<CollectionTreeItem, Node> collecttionIcon) {
    addDescriptor(descriptorClass, collectionName, elementIcon, collecttionIcon,
        TreeNodeLoader.LoadType.EAGER);

  }

  /**
   * Fails with a logged NullPointerException when no descriptor is registered for the class, so
   * addDescriptor must be called first.
   */
  public <X> void addExtractor(Class descriptorClass, String collectionName, Class elementClass,
      Callback<X, List<?>> collectionExtractor, Callback<X, Integer> sizeExtractor,
      TreeNodeLoader.LoadType loadType) {
    TreeDescriptor<X> descriptor = pool.getRegisteredDescriptor(descriptorClass);
    if (descriptor == null) {
      NullPointerException exception = new NullPointerException();
      LOGGER.error("No puede crear un extractor sin crear antes su descriptor", exception);
      throw exception;
    }
    descriptor.addExtractor(new CollectionExtractor<X>(collectionName, elementClass,
        collectionExtractor, sizeExtractor, loadType));

  }

  public <X> void addExtractor(Class descriptorClass, String collectionName, Class elementClass,
      Callback<X, List<?>> collectionExtractor) {
    // With no size extractor given, every bean reports a size of -1, and loading stays EAGER.
    addExtractor(descriptorClass, collectionName, elementClass, collectionExtractor, t -> -1);
  }

  public <X> void addExtractor(Class descriptorClass, String collectionName, Class elementClass,
      Callback<X, List<?>> collectionExtractor, Callback<X, Integer> sizeExtractor) {
    addExtractor(descriptorClass, collectionName, elementClass, collectionExtractor, sizeExtractor,
        TreeNodeLoader.LoadType.EAGER);
  }

  /**
   * Works recursively on the children present at call time. The level is decremented before the
   * children are visited, so each depth sees one less than its parent; once it reaches zero or
   * below, items are collapsed.
   */
  private <T> void expandTreeView(TreeItem<T> item, int level) {
    if (level > 0) {
      item.setExpanded(true);

    } else {
      item.setExpanded(false);

    }
    level--;
    for (TreeItem<T> child : item.getChildren()) {
      expandTreeView(child, level);
    }
  }

  public FilterableTreeItem<T> getRoot() {
    return root;
  }

  public TreeDescriptorPool getPool() {
    return pool;
  }

  /**
   * Gets the mapping of positions-extensions existing in the control.
   *
   * @return the list of extensions mapped by positions of the table.
   */
  public final ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>>
      getExtensions() {
    // Lazy creation means a mere read leaves an empty map, and hasExtensions still reports false
    // for it.
    if (this.extensions == null) {
      this.extensions = FXCollections.observableMap(new HashMap<>());
    }
    return this.extensions;
  }

  /**
   * Gets the list of extensions existing in the tree.
   *
   * @return the list of extensions.
   */
  public final ObservableList<ITXTreeViewExtension> getExtensionsAsList() {
    ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>> exts =
        getExtensions();
    // A fresh snapshot: changing it leaves the map untouched. Positions come in HashMap iteration
    // order, and each position's extensions keep its sorted order.
    ObservableList<ITXTreeViewExtension> result = FXCollections.observableList(new ArrayList<>());
    Collection<ObservableList<ITXTreeViewExtension>> values = exts.values();
    for (ObservableList<ITXTreeViewExtension> current : values) {
      result.addAll(current);
    }
    return result;
  }

  /**
   * Indicates if the control has any extension embedded
   *
   * @return {@code true} if the control has any extension embedded, {@code false} in other case.
   */
  public boolean hasExtensions() {
    // Checks the field directly so that asking does not create the map.
    return this.extensions != null && !this.extensions.isEmpty();
  }

  /**
   * Ascending priority, used for positions other than the two right-hand ones.
   */
  private final Comparator<ITXTreeViewExtension> byPriority =
      (ITXTreeViewExtension first, ITXTreeViewExtension second) -> {
        return Integer.compare(first.getPriority(), second.getPriority());
      };

  /**
   * Descending priority, used for TOP_RIGHT and BOTTOM_RIGHT.
   */
  private final Comparator<ITXTreeViewExtension> byPriorityInverse =
      (ITXTreeViewExtension first, ITXTreeViewExtension second) -> {
        return Integer.compare(second.getPriority(), first.getPriority());
      };

  @Override
  public ITXTreeExtensible addExtension(ITXTreeViewExtension extension) {
    // manage the position of the extension
    ITXTableExtensionPosition pos = extension.getPosition();
    ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>> extensionMap =
        this.getExtensions();
    // The tracking list is created once per position and reused by later additions to that
    // position.
    if (!extensionMap.containsKey(pos)) {
      ObservableList<ITXTreeViewExtension> trackedExtensions =
          new TrackableObservableList<ITXTreeViewExtension>() {
            @Override
            protected void onChanged(ListChangeListener.Change<ITXTreeViewExtension> c) {
              // Every sub-change is handled, so batch adds and clears reach each item.
              while (c.next()) {
                for (ITXTreeViewExtension item : c.getRemoved()) {
                  item.setTreeView(null);
                  // Before a skin exists, extensions are only attached or detached and no property
                  // marker is posted.
                  if (ITXTreeView.this.getSkin() != null) {
                    ITXTreeView.this.getProperties().put(TABLE_EXTENSION_REMOVED, item);
                  }
                }
                for (ITXTreeViewExtension item : c.getAddedSubList()) {
                  item.setTreeView(ITXTreeView.this);
                  // Only ITXTableBaseExtension instances configure themselves when they are added.
                  if (item instanceof ITXTableBaseExtension) {
                    ITXTableBaseExtension ext = (ITXTableBaseExtension) item;
                    ext.autoConfigure();
                  }
                  if (ITXTreeView.this.getSkin() != null) {
                    ITXTreeView.this.getProperties().put(TABLE_EXTENSION_ADDED, item);
                  }
                }
              }
            }
          };
      // The list is stored before the add, so the add below passes through the tracking listener.
      extensionMap.put(pos, trackedExtensions);
    }
    ObservableList<ITXTreeViewExtension> itemsList = extensionMap.get(pos);

    // add the extension
    itemsList.add(extension);

    // sort the extension depending on its priority
    if (ITXTableExtensionPosition.TOP_RIGHT.equals(pos)
        || ITXTableExtensionPosition.BOTTOM_RIGHT.equals(pos)) {
      // show in inverted priority order
      FXCollections.sort(itemsList, byPriorityInverse);

    } else {
      // show in normal priority order
      FXCollections.sort(itemsList, byPriority);
    }

    // Returns this so that calls can be chained.
    return this;
  }

  @Override
  public ITXTreeExtensible addAllExtensions(List<ITXTreeViewExtension<?>> extensions) {
    // Each extension is inserted and its list re-sorted one at a time, in the given order.
    for (ITXTreeViewExtension<?> ext : extensions) {
      this.addExtension(ext);
    }
    return this;
  }

  @Override
  public ITXTreeExtensible addAllExtensions(ITXTreeViewExtension<?>... extensions) {
    this.addAllExtensions(Arrays.asList(extensions));
    return this;
  }

  @Override
  public ITXTreeExtensible setAllExtensions(ITXTreeViewExtension<?>... extensions) {
    // Existing extensions are detached and announced as removed before the new set is added.
    clearExtensions();
    this.addAllExtensions(Arrays.asList(extensions));
    return this;
  }

  /** Removes all extensions embedded into the table. */
  protected void clearExtensions() {
    if (this.extensions != null) {
      // Emptying each list first detaches its extensions and announces their removal.
      this.extensions.values().forEach(List::clear);
      // Clearing the map alone would fire no list changes, which is why the lists are emptied
      // first.
      this.extensions.clear();
    }
  }

  @Override
  public <E extends ITXTreeViewExtension> E getExtension(Class<E> extensionClass) {
    // Returns the first extension assignable to the class, searching positions in map order; null
    // when there are no extensions, no match, or the class is null.
    if (hasExtensions()) {
      return ITXTreeViewUtils.getExtensioFromMap(extensionClass, getExtensions());
    }
    return null;
  }

  /**
   * Deliberately a no-op: the tree keeps its root and items.
   */
  @Override
  public void clear() {
  }

  @Override
  protected Skin<?> createDefaultSkin() {
    return new ITXTreeViewSkin<ITXTreeView<T>, T>(this);
  }

  @Override
  protected TreeView<T> createField() {
    return new TreeView<T>();
  }

  @Override
  protected Property<TreeItem<T>> getFieldValueProperty() {
    // Making rootProperty the value property ties setValue and getValue to the tree's root item.
    return ((TreeView) getField()).rootProperty();
  }

  @Override
  public BooleanBinding isEmpty() {
    // Bound to the root property; on each recompute it moves its dependency to the current root's
    // children, so adding or removing top-level children also invalidates it.
    return new BooleanBinding() {
      // The children of the root last read; they are followed along with the root itself.
      private ObservableList<TreeItem<T>> children;

      {
        bind(getFieldValueProperty());
      }

      @Override
      protected boolean computeValue() {
        // Drops the previous root's children list so that changes to it no longer invalidate this
        // binding.
        if (children != null) {
          unbind(children);
        }
        children = getField().getRoot() != null ? getField().getRoot().getChildren() : null;
        if (children != null) {
          bind(children);
        }
        return ITXTreeView.this.computeEmptyValue();
      }

    };
  }

  /**
   * Empty means there is no root or the root has no children. The root item itself is not counted,
   * so a shown root with no children is still empty.
   */
  protected boolean computeEmptyValue() {
    ObservableList<TreeItem<T>> items =
        ((TreeView) getField()).getRoot() != null
            ? ((TreeView) getField()).getRoot().getChildren()
            : null;
    return items == null || items.isEmpty();
  }

  /**
   * Delegates to the inner TreeView's showRoot property; the showRoot field is not written here.
   */
  public void setShowRoot(boolean showRoot) {
    ((TreeView) getField()).showRootProperty().set(showRoot);
  }

  public boolean getShowRoot() {
    return ((TreeView) getField()).showRootProperty().get();
  }

  public BooleanProperty showRootProperty() {
    return ((TreeView) getField()).showRootProperty();
  }
}
