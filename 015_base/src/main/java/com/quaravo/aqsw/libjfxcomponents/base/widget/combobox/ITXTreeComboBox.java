/*
 * Gives a ComboBox tree-shaped items, where each item supplies its own name, id and children, and
 * tracks checks in one plain observable list rather than in per-item properties. The check and
 * clear methods edit checkedValue directly. The tree is described by a
 * TreeViewVisualizationTemplate: its extractor reads name, id and children from each item, and its
 * customizeChild adds a graphic from the optional callback, keyed by item id.
 * maxVisibleItemsWithoutScroll and expandAllToLevel are plain properties defaulting to 10 and 0.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.util.Callback;

public class ITXTreeComboBox<M extends ItemTreeComboBox<M>> extends ComboBox<M> {

	public ITXTreeComboBox() {
		this(FXCollections.observableArrayList());
	}

	public ITXTreeComboBox(ObservableList<M> items) {
		setItems(items);
	}

	public Boolean isChecked(int index) {
		return isChecked(getItems().get(index));
	};

	/**
	 * Uses the list's contains, so equality decides the match.
	 */
	public Boolean isChecked(M item) {
		return getCheckedValue().contains(item);
	};

	public void clearCheckedItem(int index) {
		clearCheckedItem(getItems().get(index));
	};

	public void clearCheckedItem(M item) {
		getCheckedValue().remove(item);
	};

	public void checkItem(int index) {
		checkItem(getItems().get(index));
	};

	/**
	 * Adds without checking for duplicates. Checking an item twice lists it twice, and one
	 * clearCheckedItem call removes only one copy.
	 */
	public void checkItem(M item) {
		getCheckedValue().add(item);
	};

	public void clearCheckedItems() {
		getCheckedValue().clear();
	};

	public void checkAllItems() {
		// Replaces the checked list with the items list itself; children are not added.
		getCheckedValue().setAll(getItems());
	};

	/**
	 * Called with an item's id, not the item, and may be null.
	 */
	private Callback<Object, Node> callBackGraphicItems;

	public void setGraphicItems(Callback<Object, Node> callBackGraphicById) {
		callBackGraphicItems = callBackGraphicById;
	}

	/**
	 * Each call returns a new property, so the value given to setAutoHide is not kept and
	 * isAutoHide returns false.
	 */
	@Deprecated
	public BooleanProperty autoHideProperty() {
		return new SimpleBooleanProperty();
	}

	@Deprecated
	public void setAutoHide(boolean value) {
		autoHideProperty().set(value);
	}

	@Deprecated
	public boolean isAutoHide() {
		return autoHideProperty().get();
	}

	/**
	 * Built once per instance. The extractor takes display text from getName, identity from getId
	 * and the subtree from getChildren.
	 */
	private final ObjectProperty<TreeViewVisualizationTemplate<M>> treeViewVisualizationTemplate = new SimpleObjectProperty<TreeViewVisualizationTemplate<M>>(new TreeViewVisualizationTemplate<M>(new HierarchicalVisualizationDataExtractor<M>() {

		@Override
		public String getRepresentation(M object) {
			return object.getName();
		}

		@Override
		public <Object> Object getId(M object) {
			return object.getId();
		}

		@Override
		public List<M> getChildren(M object) {
			return object.getChildren();
		}
	}) {

		// Treats the node as a TreeItem and sets its graphic from the callback, passing the item's
		// id. With no callback set, the node is left unchanged.
		@Override
		public <C> void customizeChild(C node) {
			if (null != callBackGraphicItems) {
				TreeItem<M> treeItem = (TreeItem<M>) node;
				treeItem.setGraphic(callBackGraphicItems.call(treeItem.getValue().getId()));
			}
		};
	});

	public final ObjectProperty<TreeViewVisualizationTemplate<M>> treeViewVisualizationTemplateProperty() {
		return treeViewVisualizationTemplate;
	}

	public final void setTreeViewVisualizationTemplate(TreeViewVisualizationTemplate<M> value) {
		treeViewVisualizationTemplateProperty().set(value);
	}

	public final TreeViewVisualizationTemplate<M> getTreeViewVisualizationTemplate() {
		return treeViewVisualizationTemplateProperty().get();
	}

	private final IntegerProperty maxVisibleItemsWithoutScroll = new SimpleIntegerProperty(10);

	public final IntegerProperty maxVisibleItemsWithoutScrollProperty() {
		return this.maxVisibleItemsWithoutScroll;
	}

	public final void setMaxVisibleItemsWithoutScroll(int value) {
		maxVisibleItemsWithoutScrollProperty().set(value);
	}

	public final int getMaxVisibleItemsWithoutScroll() {
		return maxVisibleItemsWithoutScrollProperty().get();
	}

	private final IntegerProperty expandAllToLevel = new SimpleIntegerProperty(0);

	public final IntegerProperty expandAllToLevelProperty() {
		return this.expandAllToLevel;
	}

	public final void setExpandAllToLevel(int value) {
		expandAllToLevelProperty().set(value);
	}

	public final int getExpandAllToLevel() {
		return expandAllToLevelProperty().get();
	}

	private ObjectProperty<ObservableList<M>> checkedValue;

	/**
	 * Created lazily, holding an empty list.
	 */
	public ObjectProperty<ObservableList<M>> checkedValueProperty() {
		if (checkedValue == null) {
			checkedValue = new SimpleObjectProperty<ObservableList<M>>(this, "checkedValue", FXCollections.observableArrayList());
		}
		return this.checkedValue;
	}

	/**
	 * Stores a copy, and null becomes an empty list, so later edits to the caller's list do not
	 * reach this control.
	 */
	public final void setcheckedValue(ObservableList<M> value) {
		checkedValueProperty().set(value != null ? FXCollections.observableArrayList(value) : FXCollections.observableArrayList());
	}

	public final ObservableList<M> getCheckedValue() {
		return checkedValueProperty().get();
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXTreeComboBoxSkin<M>(this);
	}

}
