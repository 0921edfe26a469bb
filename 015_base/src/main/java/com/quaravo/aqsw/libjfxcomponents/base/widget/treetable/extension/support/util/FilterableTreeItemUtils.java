/*
 * Converts between plain TreeItem trees and FilterableTreeItem trees, flattens either kind into a
 * stream, and binds a table comparator down a filterable tree. Copies are new items carrying each
 * node's value, expanded flag and graphic, built by recursing through the source. Filterable nodes
 * are always read through getInternalChildren, so children hidden by a predicate are still
 * flattened and copied.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import java.util.Comparator;
import java.util.stream.Stream;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TreeItem;

public class FilterableTreeItemUtils {

	
	private FilterableTreeItemUtils() {
		
	}
    /**
     * Yields node values in depth-first pre-order, root first: for root A with children B and C,
     * where B holds D, the stream is A, B, D, C.
     */
    public static <M> Stream<M> flatten(TreeItem<M> treeItem) {
    	return Stream.concat(
    			Stream.of(treeItem.getValue()),
    				treeItem instanceof FilterableTreeItem<?> ?
                       ((FilterableTreeItem<M>) treeItem).getInternalChildren().stream().flatMap(FilterableTreeItemUtils::flatten)
                       : treeItem.getChildren().stream().flatMap(FilterableTreeItemUtils::flatten)
        );
    }
    /**
     * Same walk as flatten, but yields the items themselves instead of their values.
     */
    public static <M> Stream<TreeItem<M>> flattenTreeItem(TreeItem<M> treeItem) {
    	return Stream.concat(
    			Stream.of(treeItem),
    				treeItem instanceof FilterableTreeItem<?> ?
                       ((FilterableTreeItem<M>) treeItem).getInternalChildren().stream().flatMap(FilterableTreeItemUtils::flattenTreeItem)
                       : treeItem.getChildren().stream().flatMap(FilterableTreeItemUtils::flattenTreeItem)
        );
    }
    
    public static <T> FilterableTreeItem<T> getFilterableTreeItem(TreeItem<T> root) {
    	FilterableTreeItem<T> filterRoot = new FilterableTreeItem<>(root.getValue());
    	filterRoot.setExpanded(root.isExpanded());
    	filterRoot.setGraphic(root.getGraphic());
    	iterateTree(root, filterRoot);
		return filterRoot;
    }
    
	/**
	 * Children go into the internal list, so each copy is then subject to its parent's predicate
	 * and sorted list.
	 */
	private static <T> void iterateTree(TreeItem<T> root, FilterableTreeItem<T> filterRoot) {
    	ObservableList<TreeItem<T>> children = root.getChildren();
	   	children.forEach(child->{
    		FilterableTreeItem<T> childFItem = new FilterableTreeItem<>(child.getValue());
    		childFItem.setExpanded(child.isExpanded());
    		childFItem.setGraphic(child.getGraphic());
    		filterRoot.getInternalChildren().add(childFItem);
			if(!child.getChildren().isEmpty()) {
    			iterateTree(child, childFItem);	
    		}	
    	});
	}
	
	/**
	 * Binds the sorted list's comparator on this node and on each filterable descendant present
	 * now. Null arguments do nothing, a non-filterable child stops the descent, and children added
	 * later are not bound.
	 */
	public static <T> void bindTableComparator(FilterableTreeItem<T> item, ReadOnlyObjectProperty<Comparator<TreeItem<T>>> comparatorProperty) {	
		if(item!=null&&comparatorProperty!=null){
			SortedList<TreeItem<T>> sortedList = item.getSortedList();
			sortedList.comparatorProperty().bind(comparatorProperty);
			ObservableList<TreeItem<T>> internalChildren = item.getInternalChildren();
			if(!internalChildren.isEmpty()) {
				internalChildren.forEach(child->{
					if(child instanceof FilterableTreeItem<?>) {
						bindTableComparator((FilterableTreeItem<T>) child, comparatorProperty);
					}
				});	
			}
		}
	}
	
    /**
     * Returns null for a null root.
     */
    public static <T> TreeItem<T> getSourceTreeItem(FilterableTreeItem<T> filterRoot) {
    	TreeItem<T> root = null;
    	if(filterRoot!=null) {
        	root = new TreeItem<>(filterRoot.getValue());
        	root.setExpanded(filterRoot.isExpanded());
        	root.setGraphic(filterRoot.getGraphic());
        	iterateFilteredTree(filterRoot, root);
    	}
		return root;		
    }
    /**
     * Recurses only into filterable children, so the descendants of a plain TreeItem child are not
     * copied.
     */
    private static <T> void iterateFilteredTree(FilterableTreeItem<T> filterRoot, TreeItem<T> root) {
		ObservableList<TreeItem<T>> children = filterRoot.getInternalChildren();
	   	children.forEach(child->{
    		TreeItem<T> childItem = new TreeItem<>(child.getValue());
    		childItem.setExpanded(child.isExpanded());
    		childItem.setGraphic(child.getGraphic());
    		root.getChildren().add(childItem);
    		if(child instanceof FilterableTreeItem<?>&&!((FilterableTreeItem<?>)child).getInternalChildren().isEmpty()) {
    			iterateFilteredTree((FilterableTreeItem<T>) child, childItem);	
    		}	
    	});
	}
}
