package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeSortMode;

/**
 * CheckBoxTreeItem whose visible children are sourceList, filtered by the predicate and then
 * sorted. The private children field of TreeItem is replaced with sortedList by reflection.
 * Structural changes must go through getInternalChildren.
 */
public class FilterableTreeItem<T> extends CheckBoxTreeItem<T> {

    /**
     * Backing list with all the items.
     */
    private final ObservableList<TreeItem<T>> sourceList;

    /**
     * Filtered list. This list uses a predicate (see
     * {@link #predicateProperty()}) to filter the list.
     */
    private final FilteredList<TreeItem<T>> filteredList;

    /**
     * Sorted list. This list wraps the filtered list and will sort the items
     * according to the comparator. This needs to be the "children" of this
     * tree-item
     */
    private final SortedList<TreeItem<T>> sortedList;

    /**
     * Creates a new item.
     *
     * @param value contained by this item
     */
    public FilterableTreeItem(T value) {
        super(value);
        sourceList = FXCollections.observableArrayList(new ArrayList<>());
        this.filteredList = new FilteredList<>(sourceList);
        // The predicate binding must exist before sortedList wraps filteredList and is installed
        // as the children list.
        this.filteredList.predicateProperty().bind(createPredicateBinding());
        this.sortedList = new SortedList<>(filteredList);
        setHiddenFieldChildren(this.sortedList);
    }

    /**
     * Creates the binding for the filtered list predicate, so that parent items
     * are always included and the predicate is passed on to filterable children.
     */
    protected ObjectBinding<Predicate<TreeItem<T>>> createPredicateBinding() {
        // Re-evaluated whenever predicate changes. Testing a child also pushes this item's
        // predicate into that child, so a filter set on the root spreads down the tree as levels
        // are filtered. Items with children always pass; only leaves are tested.
        return Bindings.createObjectBinding(()->{
        	// This value will go recursive
            Predicate<TreeItem<T>> p = child  -> {
        		if(child instanceof FilterableTreeItem) {
        			((FilterableTreeItem<T>) child).setPredicate(predicate.get()); // recursively set the same predicate
        		}
            	// If there's no predicate
                if (predicate.get() == null) {
                    return true;
                }
                if(child.getChildren().size()>0) { // Default behavior is to show when not leaf
                	return true;
                }
                // Default behavior
                return predicate.get().test(this, child.getValue());
            };
            return p;
        }, predicate);
        
    }
    /**
     * Swaps TreeItem's private children list and attaches TreeItem's own children listener to it.
     * This keeps TreeItem's internal handling of child changes running on the replaced list.
     */
    protected void setHiddenFieldChildren(ObservableList<TreeItem<T>> list) {
        // Replace the hidden children list of TreeItem
        ReflectionUtils.setPrivateFieldValue(this,"children",list);
		Object childrenListener = ReflectionUtils.getPrivateFieldValue(this, "childrenListener");
		((ObservableList)list).addListener((ListChangeListener)childrenListener);
    }
    /**
     * Returns the replaced list, creating an empty one if the field is null. A non-empty list is
     * first brought in line with the root's last comparator unless TreeItem is ignoring sort
     * updates.
     */
    @Override
    public ObservableList<TreeItem<T>> getChildren() {
        // Return the same object as super does
        ObservableList<TreeItem<T>> children = (ObservableList<TreeItem<T>>) ReflectionUtils.getPrivateFieldValue(this,"children");
        if(children==null) {
            children = FXCollections.observableArrayList();
            setHiddenFieldChildren(children);        	
        }
        if(children.isEmpty()) {
            return children;
        }
        
        if(!isIgnoreSortUpdate()) {
           checkSortState0();        	
        }
        
        return children;
    }


    protected boolean isIgnoreSortUpdate() {
       return (boolean) ReflectionUtils.getPrivateFieldValue(this,"ignoreSortUpdate");
    }
    /**
     * Sorts sourceList only when the root's comparator differs by identity from this item's last
     * one. A null root comparator leaves the order untouched.
     */
    protected void checkSortState0() {
    	TreeItem<T> rootNode = getRoot0();
    	if(rootNode instanceof FilterableTreeItem<?>) {
    		FilterableTreeItem<T> fRootNode = (FilterableTreeItem<T>) rootNode;
        	TreeSortMode sortMode = fRootNode.getLastSortMode();
        	Comparator<TreeItem<T>> comparator = fRootNode.getLastComparator();
        	if(comparator!=null) {
            	if(comparator!=this.getLastComparator()) {
            		setLastComparator(comparator);
                	runSort0(sourceList, comparator, sortMode);
            	}
        	}    	 		
    	}
    }
    /**
     * Gets the backing source list. This list contains all the items (no
     * filter). All changes that should be reflected in the tree-view must be
     * applied to this list.
     *
     * @return source list
     */
    public ObservableList<TreeItem<T>> getInternalChildren() {
        return sourceList;
    }

    /**
     * Returns the filtered list that should be used to retrieve all actual
     * items of this tree. These items are fetched from the
     * {@link #getInternalChildren()}.
     *
     * @return filtered list
     */
    public FilteredList<TreeItem<T>> getFilteredList() {
        return filteredList;
    }

    /**
     * This list wraps the {@link #getFilteredList()} and is the actually
     * "children" of this tree-item.
     */
    public SortedList<TreeItem<T>> getSortedList() {
        return sortedList;
    }

    // Interface methods --------------------------------------------------------------------------
    /**
     * Adds a filterable copy of a non-filterable item as a child item to this item.
     *
     * @param item that needs to be added.
     */
    public void addItem(TreeItem<T> item) {
   	
    	// Adds a new filterable copy of item and its subtree, not item itself. Later changes to
    	// the passed item are not reflected here.
    	FilterableTreeItem<T> filterableTreeItem = FilterableTreeItemUtils.getFilterableTreeItem(item);
        getInternalChildren().add(filterableTreeItem);
        
    }

    /**
     * Adds all the non-filterable items to this item.
     *
     * @param items collection of items to be added.
     */
    public void addAllItems(Collection<TreeItem<T>> items) {
        for (TreeItem<T> item : items) {
        	addItem(item);
        }

    }

    /**
     * Removes the item, or the first item below this TreeItem with an equal
     * value, from its parent.
     *
     * @param item an item in the TreeItem
     * @return true if an item was removed successfully
     */
    public boolean removeItem(TreeItem<T> item) {
    	// A filterable item with a filterable parent is removed straight from that parent's source
    	// list. Otherwise the first item in this subtree, including this item, with an equal
    	// non-null value is removed. Returns false for null, no match, or a non-filterable match.
    	if(item instanceof FilterableTreeItem<?> && item.getParent() instanceof FilterableTreeItem<?>) {
        	return ((FilterableTreeItem)item.getParent()).getInternalChildren().remove(item);
    	}else {
    		if(item!=null){
    			TreeItem<T> findedItem = FilterableTreeItemUtils.flattenTreeItem(this).filter((current)->{
    				return current!=null && current.getValue()!=null && current.getValue().equals(item.getValue());
    			}).findFirst().orElse(null);  
    			if(findedItem instanceof FilterableTreeItem<?> && findedItem.getParent() instanceof FilterableTreeItem<?>) {
    				return ((FilterableTreeItem)findedItem.getParent()).getInternalChildren().remove(findedItem);
    			}
    		}

    	}
    	return false;
    }

    // {@link TreeItemPredicate}

    private final ObjectProperty<TreeItemPredicate<T>> predicate = new SimpleObjectProperty<>();

    public final ObjectProperty<TreeItemPredicate<T>> predicateProperty() {
        return predicate;
    }

    public final TreeItemPredicate<T> getPredicate() {
        return predicate.get();
    }

    public final void setPredicate(TreeItemPredicate<T> predicate) {
        this.predicate.set(predicate);
    }

    // {@link Predicate} extension
    public final ObjectProperty<ObservableList<Predicate<T>>> predicatesProperty() {
        return predicates;
    }

    private final ObjectProperty<ObservableList<Predicate<T>>> predicates = new SimpleObjectProperty<ObservableList<Predicate<T>>>(this, "predicates") {

        WeakReference<ObservableList<Predicate<T>>> oldPredsRef;

        @Override protected void invalidated() {
            ObservableList<Predicate<T>> oldItems = oldPredsRef == null ? null : oldPredsRef.get();
            ObservableList<Predicate<T>> newItems = getPredicates();

            // check that the new list is non-null and not the previous one
            if (newItems != null && newItems == oldItems) {
                return;
            }

            // Store a weak reference to the items for subsequent calls to this method
            oldPredsRef = new WeakReference<>(newItems);
        };
    };

    /**
     * Changing the list returned by getPredicates directly does not refilter. Use setPredicates,
     * addPredicate or replacePredicate, which recombine the list into the predicate.
     */
    public final void setPredicates(ObservableList<Predicate<T>>  value) {
        predicatesProperty().set(value);
        firePredicatesChange();
    }

    public final ObservableList<Predicate<T>> getPredicates() {
        return predicates.get();
    }

    public final void addPredicate(Predicate<T> value) {
        if (predicates.get() == null) {
        	predicates.set(FXCollections.observableArrayList(new ArrayList<>()));
        }
        getPredicates().add(value);
        firePredicatesChange();
    }


    /**
     * Replaces only the first occurrence of oldValue. Nothing changes when the list is null or
     * oldValue is absent.
     */
    public final void replacePredicate(Predicate<T> oldValue,Predicate<T> newValue) {
    	ObservableList<Predicate<T>> list = getPredicates();
    	if(list==null) {
    		return;
    	}
    	int oldIndex = list.indexOf(oldValue);
    	if(oldIndex>-1) {
    		list.set(oldIndex, newValue);
    		firePredicatesChange();
    	}
    }

    /**
     * ANDs the predicates in list order, for example [a, b, c] becomes a.and(b).and(c). An empty
     * list accepts everything; a null list gives null.
     */
    protected Predicate<T> combinePredicates(ObservableList<Predicate<T>> predicateList) {
	    if(predicateList==null) {
	    	return null;
	    }
	    return predicateList.stream().reduce(Predicate::and).orElse(x -> true);
	}

    /**
     * A null predicates list leaves the current predicate in place, so setPredicates(null) does
     * not clear the filter.
     */
    protected void firePredicatesChange() {
    	Predicate<T> combinedPredicate = combinePredicates(getPredicates());
    	if(combinedPredicate!=null) {
    	    setPredicate(TreeItemPredicate.create(combinedPredicate));    		
    	}
    }
    // Sorting mechanics
    public void sort() {
        // Sorts sourceList with this item's own last comparator and sort mode. Reflection failures
        // are printed and otherwise ignored.
        try {
			Method method = ReflectionUtils.getPrivateMethod(FilterableTreeItem.class, "sort", ObservableList.class,Comparator.class,TreeSortMode.class );
	        TreeSortMode lastSortMode = getLastSortMode();
	        Comparator<TreeItem<T>> lastComparator = getLastComparator();
	        method.invoke(this, sourceList,lastComparator,lastSortMode);
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
        
    }

    protected void runSort0(ObservableList<TreeItem<T>> children,Comparator<TreeItem<T>> comparator,TreeSortMode sortMode) {
        try {
			Method method = ReflectionUtils.getPrivateMethod(FilterableTreeItem.class, "runSort", ObservableList.class,Comparator.class,TreeSortMode.class );
	        method.invoke(this, children,comparator,sortMode);
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}

    }
    public TreeSortMode getLastSortMode() {
        return (TreeSortMode) ReflectionUtils.getPrivateFieldValue(this,"lastSortMode");
    }
    public void setLastSortMode(TreeSortMode sortMode) {
        ReflectionUtils.setPrivateFieldValue(this,"lastSortMode",sortMode);
    }
    @SuppressWarnings("unchecked")
	public Comparator<TreeItem<T>> getLastComparator() {
        return (Comparator<TreeItem<T>>) ReflectionUtils.getPrivateFieldValue(this,"lastComparator");
    }
    public void setLastComparator(Comparator<TreeItem<T>> comparator) {
        ReflectionUtils.setPrivateFieldValue(this,"lastComparator",comparator);
    }
    /**
     * Returns null if the reflective lookup or call fails.
     */
    public TreeItem<T> getRoot0() {
        try {
			Method method = ReflectionUtils.getPrivateMethod(FilterableTreeItem.class, "getRoot");
			return (TreeItem<T>) method.invoke(this);
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
    }
}
