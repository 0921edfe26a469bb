/*
 * Tree item whose visible children are an InsertableRowList over the source root's children, which
 * can also hold one extra insertable row item.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeItem;

public class InsertableTreeRowList<T> extends CheckBoxTreeItem<T> {
	private final TreeItem<T> sourceRoot;
	private final InsertableRowList<TreeItem<T>> insertableRowList;
	public InsertableTreeRowList(TreeItem<T> sourceRoot) {
		super(sourceRoot.getValue());
		this.sourceRoot=sourceRoot;
		this.insertableRowList = new InsertableRowList<>(sourceRoot.getChildren());
		// The row list is first copied into the default children, then swapped in as the actual
		// children field by reflection; attaching TreeItem's own childrenListener to it keeps
		// parent links and events working on the new list.
		getChildren().setAll(insertableRowList);
		setHiddenFieldChildren(insertableRowList);
	}
	public TreeItem<T> getSourceRoot() {
		return sourceRoot;
	}

	/**
	 * The insertable item is created only on the first call; later calls change its value, so the
	 * same TreeItem stays in place.
	 */
	public void setInsertableRow(T insertableRow) {
		if(insertableRowList.getInsertableRow()==null) {
			insertableRowList.setInsertableRow(new TreeItem<>(insertableRow));
		}else {
			insertableRowList.getInsertableRow().setValue(insertableRow);
		}

	}
	
    public T getInsertableRow() {
    	return insertableRowList.getInsertableRow().getValue();
    }

	public ObservableList<TreeItem<T>> getInternalChildren() {
		return (ObservableList<TreeItem<T>>) insertableRowList.getSource();
	}
	public InsertableRowList<TreeItem<T>> getInsertableTreeRowList() {
		return insertableRowList;
	}
	protected void setHiddenFieldChildren(ObservableList<TreeItem<T>> list) {
        // Replace the hidden children list of TreeItem
        ReflectionUtils.setPrivateFieldValue(this,"children",list);
		Object childrenListener = ReflectionUtils.getPrivateFieldValue(this, "childrenListener");
		((ObservableList)list).addListener((ListChangeListener)childrenListener);
    }
}
