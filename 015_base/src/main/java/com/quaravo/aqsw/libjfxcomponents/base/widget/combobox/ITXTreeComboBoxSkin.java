package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.ITXCheckBoxTreeCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;
import org.controlsfx.control.CheckTreeView;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.control.skin.TreeCellSkin;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 *
 * Implementation of skin for combobox with check tree view
 */
public class ITXTreeComboBoxSkin<M extends ItemTreeComboBox<M>>
		extends ComboBoxListViewSkin<M>
		implements VisualizationTemplateDelegate<M> {

	/** The Constant PADDING_Y_CHECK_TREE_VIEW. */
	private static final double PADDING_Y_CHECK_TREE_VIEW = 2.0;

	/** The Constant HEIGHT_CELL_CHECK_TREE_VIEW. */
	private static final double HEIGHT_CELL_CHECK_TREE_VIEW = 23.0;

	/** The Constant PADDING_X_CELL_CHECK_TREE_VIEW. */
	private static final double PADDING_X_CELL_CHECK_TREE_VIEW = 80.0;

	/** The itx combo box. */
	private ITXTreeComboBox<M> itxComboBox;

	/** The view template. */
	private TreeViewVisualizationTemplate<M> visualizationTemplate;

	/** The check tree view. */
	private CheckTreeView<M> checkTreeView;

	/** The max item width. */
	private double maxItemWidth = 0.0;

	/** The string to show on combobox text field. */
	private final StringProperty stringToShowInTextField = new SimpleStringProperty("");

	/** Locks the check values list listener */
	private boolean lockCheckedValue = false;

	/** Locks the check tree view selection model listener */
	private boolean lockSelectionModel = false;

	/** Updates combobox text field if is editable */
	private final ListChangeListener<M> updateTextEditableMode = (listener) -> calculateSelectedItemsTextOverflow(updateComboBoxText());

	/** Updates text field info when performing some TextField width change */
	private final ChangeListener<Number> updateTextWidthEditableMode = (ov, o, n) -> {
		// Only recompute once the editor has a positive width and there is text. Before layout the
		// width is 0, which would make the available width in calculateSelectedItemsTextOverflow
		// negative.
		if (n.doubleValue() > 0 && !updateComboBoxText().isEmpty()) {
			calculateSelectedItemsTextOverflow(updateComboBoxText());
		}
	};

	/**
	 * Listener of the selected items check model
	 */
	private final InvalidationListener updateCheckedItemsList = listener -> {
		//action not performed by the manual modification of the model selection
		if (!lockSelectionModel) {
			List<M> leafItems = new ArrayList<>();
			//only the leaf items are added
			for (TreeItem<M> treeItem : getCheckTreeView().getCheckModel().getCheckedItems()) {
				// Only leaves count as checked values. Branch items that the tree checks or
				// unchecks on its own are ignored.
				if (treeItem.isLeaf()) {
					leafItems.add(treeItem.getValue());
				}
			}
			//sets all checked values
			ObservableList<M> checkedValue = itxComboBox.getCheckedValue();
			// Checked values are rewritten only when the leaf list really differs, so equal lists
			// raise no change event.
			if (!checkedValue.equals(leafItems)) {
				// This guard stops checkedValueListener from pushing the change straight back into
				// the tree. Without it, the tree selection would be rewritten while its own check
				// model is still notifying.
				lockCheckedValue = true;
				if (leafItems.isEmpty()) {
					checkedValue.clear();
				} else {
					checkedValue.setAll(leafItems);
				}
				lockCheckedValue = false;
			}
		}
	};

	/** Listener to items changes */
	private final ListChangeListener<? super M> itemsListener = (e) -> updateCheckTreeView();
	
	/** Listener to check if the itx combo box has just been given new items */
	private final ChangeListener<? super ObservableList<M>> addNewItems = (ov, o, n) -> {
		if (o != null) {
			o.removeListener(itemsListener);
		}
		if (n != null) {
			n.addListener(itemsListener);
		}
		updateCheckTreeView();
	};
	
	/** Listener to checked values changes */
	private final ListChangeListener<? super M> checkedValueListener = (change) -> {
		if (!lockCheckedValue) {
			while (change.next()) {
				TreeViewVisualizationTemplate<M> treeTemplate = treeViewVisualizationTemplateProperty().get();
				List<M> selection = new ArrayList<>();
				boolean hasChanges = false;
				// Added values are passed on as a selection of their own. The template's existing
				// selection is not merged in here.
				if (change.wasAdded()) {
					selection.addAll(change.getAddedSubList());
					hasChanges = true;
				}
				// On removal the selection is rebuilt from the template's current selection minus
				// the removed values. It is cleared under lockSelectionModel so the clear does not
				// rewrite the checked values.
				if (change.wasRemoved()) {
					selection.addAll(treeTemplate.getSelection());
					selection.removeAll(change.getRemoved());
					lockSelectionModel = true;
					treeTemplate.setSelection(null);
					lockSelectionModel = false;
					hasChanges = true;
				}
				if (hasChanges) {
					updateTreeSelection(selection);
				}
			}
		}
	};

	/** The new checked value listener. */
	private final ChangeListener<? super ObservableList<M>> newCheckedValueListener = (ov, o, n) -> {
		// The lock is held while the old selection is cleared. Otherwise updateCheckedItemsList
		// would empty the new checked list before it is applied.
		if (o != null) {
			o.removeListener(checkedValueListener);
			o.removeListener(updateTextEditableMode);
		}
		lockSelectionModel = true;
			treeViewVisualizationTemplateProperty().get().setSelection(null);
		lockSelectionModel = false;
		updateTreeSelection(n);
		// The listeners are attached to the newly assigned list, so further edits to it are
		// tracked.
		itxComboBox.getCheckedValue().addListener(checkedValueListener);
		if (itxComboBox.isEditable()) {
			itxComboBox.getCheckedValue().addListener(updateTextEditableMode);
		}
	};

	/** Listener to combobox change width */
	private final ChangeListener<? super Number> widthITXComboBoxListener = (ov, o, n) -> {
		// The popup follows the combo width only while the combo is wider than the widest item.
		// Otherwise the width set in show() is kept.
		if (itxComboBox.getWidth() > maxItemWidth) {
			checkTreeView.setPrefWidth(n.doubleValue());
		}
	};
	
	/** Listener to expanded elements changes */
	private final ChangeListener<? super Number> expandedItemCountListener = (ov, o, n) -> {
		// Height is recomputed whenever nodes are expanded or collapsed, so the popup grows and
		// shrinks with the visible rows.
		configurateHeightCheckTreeView(n.intValue());
		getCheckTreeView().autosize();
	};
	
	/** Listener to tree view visualization template changes */
	private final ChangeListener<? super TreeViewVisualizationTemplate<M>> newTreeViewVisualizationTemplateListener = 
		(ov, o , n)	-> configurateCheckTreeView(n);
	
	/** The Constant COMBO_BOX_STYLE. */
	private static final String COMBO_BOX_STYLE = "combo-box-popup";

	/**
	 * Instantiates a new itx tree combo box skin.
	 *
	 * @param comboBox the combo box
	 */
	public ITXTreeComboBoxSkin(ITXTreeComboBox<M> comboBox) {
		super(comboBox);

		// The combo box must be stored before any step below, because they all read it. The tree
		// view is built last, from the current template.
		this.itxComboBox = comboBox;
		configureListeners();
		configureButtonCell();
		changeEditableMode(comboBox.isEditable());
		configurateCheckTreeView(comboBox.getTreeViewVisualizationTemplate());
	}

	/**
	 * Gets the check tree view.
	 *
	 * @return the check tree view
	 */
	public CheckTreeView<M> getCheckTreeView() {
		return checkTreeView;
	}

	/**
	 * Configure ITXTreeComboBox listeners
	 */
	protected void configureListeners() {
		//listener from component events
		treeViewVisualizationTemplateProperty()
				.addListener(newTreeViewVisualizationTemplateListener);
		//items of the combo box changed
		itxComboBox.itemsProperty().get().addListener(itemsListener);
		itxComboBox.itemsProperty().addListener(addNewItems);
		//checked items of the combo box changed
		itxComboBox.checkedValueProperty().addListener(newCheckedValueListener);
		itxComboBox.getCheckedValue().addListener(checkedValueListener);
		//changes editable mode combo box
		itxComboBox.editableProperty().addListener((ov, o, n) -> changeEditableMode(n));
		//listener from component events
		itxComboBox.widthProperty().addListener(widthITXComboBoxListener);
	}

	/**
	 * Contract all nodes in tree view.
	 */
	protected void contractAll(){
		List<TreeItem<M>> itemsToContract = new ArrayList<>();
		// Nodes to collapse are collected first. Collapsing while iterating would change the
		// expanded item count and shift the indices being read.
		int visibleItemCount = getCheckTreeView().getExpandedItemCount();
		for (int index = 0; index < visibleItemCount ; ++index) {
			TreeItem<M> item = getCheckTreeView().getTreeItem(index);
			if(!item.isLeaf()) {
				itemsToContract.add(item);
				addBranchDescendants(item, itemsToContract);
			}
		}
		itemsToContract.forEach((e) -> e.setExpanded(false));
	}

	/**
	 * Adds every non-leaf descendant of the item, visible or not.
	 *
	 * @param item the parent item
	 * @param branches the list receiving the branch items
	 */
	private void addBranchDescendants(TreeItem<M> item, List<TreeItem<M>> branches) {
		for (TreeItem<M> child : item.getChildren()) {
			if (!child.isLeaf()) {
				branches.add(child);
				addBranchDescendants(child, branches);
			}
		}
	}

	/**
	 * Expand all to level completely
	 *
	 * @param finalLevel the final level
	 */
	private void expandAllToLevel(int finalLevel) {
		//first contract all
		contractAll();
		//expand nodes in order up to the final level
		for (int level = 1; level <= finalLevel; ++level) {
			// Levels are handled one at a time, because expanding level N is what makes level N+1
			// items visible. After each pass the visible rows are counted again.
			List<TreeItem<M>> itemsToExpand = new ArrayList<>();
			int visibleItemsInPopUp = getCheckTreeView().getExpandedItemCount();
			for (int index = 0; index < visibleItemsInPopUp; ++index) {
				TreeItem<M> item = getCheckTreeView().getTreeItem(index);
				if (getCheckTreeView().getTreeItemLevel(item) == level
						&& !item.isExpanded()) {
					itemsToExpand.add(item);
				}
			}
			// Expanding after the scan keeps indices stable during the scan.
			itemsToExpand.forEach((item) -> item.setExpanded(true));
		}
	}

	/**
	 * Change editable mode at the comboBox change
	 *
	 * @param value the value
	 */
	protected void changeEditableMode(boolean value) {
		if (value) {
			//listener if the checked values changes
			itxComboBox.getCheckedValue().addListener(updateTextEditableMode);
			//listener if the combo box change the width of the text field
			itxComboBox.getEditor().widthProperty().addListener(updateTextWidthEditableMode);
			//binds the string to show to the item text property
			itxComboBox.getEditor().textProperty().bind(stringToShowInTextField);
			//calculates text to show
			calculateSelectedItemsTextOverflow(updateComboBoxText());

		} else {
			//no listener if it is not editable
			//unbind textProperty
			itxComboBox.getEditor().textProperty().unbind();
			itxComboBox.getCheckedValue().removeListener(updateTextEditableMode);
			itxComboBox.getEditor().widthProperty().removeListener(updateTextWidthEditableMode);
			itxComboBox.getButtonCell().setText(updateComboBoxText());
		}
	}

	/**
	 * Button cell of the ComboBox
	 */
	protected void configureButtonCell() {
		ListCell<M> buttonCell = new ListCell<M>() {
			@Override
			protected void updateItem(M item, boolean empty) {
				// The button cell ignores the item it is given and always shows the checked
				// values.
				setText(updateComboBoxText());
			}
		};
		itxComboBox.setButtonCell(buttonCell);
	}

	/**
	 * Update combo box text according to selected items
	 *
	 * @return the string
	 */
	protected String updateComboBoxText() {
		StringBuilder builder = new StringBuilder();
		//the text set to the button cell is the string representation of all checked values
		for (M checkedItem : itxComboBox.getCheckedValue()) {
			// The converter takes precedence over getName() when one is set.
			if (null != itxComboBox.getConverter()) {
				builder.append(itxComboBox.getConverter().toString(checkedItem)).append(", ");
			} else {
				builder.append(checkedItem.getName()).append(", ");
			} 
		}
		//remove the last comma
		if (builder.length() > 0) {
			// Removes the trailing ", " left by the loop, so "A, B, " becomes "A, B". A non-empty
			// builder always ends with that separator.
			builder.replace(builder.length() - 2, builder.length(), "");
		}
		return builder.toString();
	}

	/**
	 * Configurate height check tree view
	 */
	protected void configurateHeightCheckTreeView(int visibleItemCount) {
		// calculates default height according to height of the cells
		int maxVisibleItemCount = maxVisibleItemsWithoutScrollProperty().get();
		// Rows are capped at the maximum visible count, and beyond that the tree scrolls. Example:
		// 5 visible of a maximum of 10 gives 2 + 5 * 23 = 117 px.
		double itemCount = Math.min(visibleItemCount, maxVisibleItemCount);
		checkTreeView.setPrefHeight(PADDING_Y_CHECK_TREE_VIEW
				+ (itemCount * HEIGHT_CELL_CHECK_TREE_VIEW));
	}

	/**
	 * On select item of the combo box. It means a check or a uncheck.
	 * @param itemSelected the item selected
	 * @param selected the selected
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void onSelectedItem(M itemSelected, boolean selected) {
		// Checked names are shown only in non-editable mode with something checked. Otherwise the
		// prompt text is shown.
		if (!itxComboBox.isEditable() && !itxComboBox.getCheckedValue().isEmpty()) {
			((ListCell<?>) itxComboBox.getButtonCell())
					.setText(updateComboBoxText());
		} else {
			((ListCell<?>) itxComboBox.getButtonCell())
					.setText(itxComboBox.getPromptText());
		}
	}

	/**
	 * Configurate check tree view with an specific visualization template
	 *
	 * @param template the view template
	 */
	protected void configurateCheckTreeView(TreeViewVisualizationTemplate<M> template) {
		visualizationTemplate = template;
		visualizationTemplate.addDelegate(this);
		updateCheckTreeView();
	}

	/**
	 * Update check tree view using view template
	 */
	@SuppressWarnings("unchecked")
	protected void updateCheckTreeView() {
		// Each call builds a new CheckTreeView and replaces the previous one. The check, height
		// and width listeners are attached to the new instance here.
		CheckTreeView<M> previousTreeView = checkTreeView;
		checkTreeView = (CheckTreeView<M>) visualizationTemplate
				.buildNode(itxComboBox.getItems());
		// A popup shown once keeps the node it was given, so a new tree takes the previous one's
		// place there.
		if (previousTreeView != checkTreeView && previousTreeView != null
				&& previousTreeView.getParent() instanceof Pane) {
			((Pane) previousTreeView.getParent()).getChildren().setAll(checkTreeView);
		}
		checkTreeView.setTranslateY(4);
		checkTreeView.getStyleClass().add(COMBO_BOX_STYLE);
		// The fixed cell size must match HEIGHT_CELL_CHECK_TREE_VIEW, so that the height computed
		// in configurateHeightCheckTreeView fits the rows exactly.
		checkTreeView.setFixedCellSize(HEIGHT_CELL_CHECK_TREE_VIEW);
		//listener for selection model of the tree view
		checkTreeView.getCheckModel().getCheckedItems().addListener(updateCheckedItemsList);
		//listener for set height
		checkTreeView.expandedItemCountProperty().addListener(expandedItemCountListener);
		//update selected items from combo box to tree view
		updateTreeSelection(itxComboBox.getCheckedValue());
		//configure width of the tree view
		configureWidthCheckTreeView();
	}

	/**
	 * Configure width check tree view
	 * 
	 */
	protected void configureWidthCheckTreeView() {
		//gets root of tree view to check items
		ObservableList<TreeItem<M>> children = getCheckTreeView().getRoot().getChildren();
		//add the max item with of the tree view of the items
		double itemMaxWidth = getMaxItemWidthOfTreeItemCellWithCheckBox(children);
		// Extra horizontal room is added on top of the measured cell width.
		itemMaxWidth += PADDING_X_CELL_CHECK_TREE_VIEW;
		//stores the max item width used when showing the pop up
		maxItemWidth = itemMaxWidth;
	}

	/**
	 * Update tree selection according to selected items
	 *
	 * @param selection the selection
	 */
	@SuppressWarnings("unchecked")
	private void updateTreeSelection(List<M> selection) {
		// Setting the selection fires the check model listener. The lock makes
		// updateCheckedItemsList ignore that echo.
		lockSelectionModel = true;
		TreeViewVisualizationTemplate<M> treeTemplate = treeViewVisualizationTemplateProperty().get();
		treeTemplate.setSelection(selection);
		lockSelectionModel = false;
	}

	/**
	 * Gets max width of the cells of tree view.
	 *
	 * @param treeItems list of the tree items
	 * @return max cell width
	 */
	private double getMaxItemWidthOfTreeItemCellWithCheckBox(ObservableList<TreeItem<M>> treeItems) {
		//measures the items with a cell built by the cell factory of the tree view
		Callback<TreeView<M>, TreeCell<M>> cellFactory = getCheckTreeView()
				.getCellFactory();
		// One cell from the tree's own factory is reused to measure every item. It gets a skin so
		// that prefWidth reflects the real cell layout.
		@SuppressWarnings("unchecked")
		ITXCheckBoxTreeCell<M> cell = (ITXCheckBoxTreeCell<M>) cellFactory
				.call(getCheckTreeView());
		cell.updateTreeView(getCheckTreeView());
		cell.setSkin(new TreeCellSkin<M>(cell));
		double width = 0;
		for (TreeItem<M> item : treeItems) {
			cell.updateTreeItem(item);
			cell.updateItem(item.getValue(), false);
			//if the item is bigger take that width
			width = Math.max(width, cell.prefWidth(-1));
			// Children are measured recursively, so the result is the widest item at any depth.
			if (!item.getChildren().isEmpty()) {
				//apply the same algorithm to the items in the hierarchy
				width = Math.max(getMaxItemWidthOfTreeItemCellWithCheckBox(item.getChildren()),
						width);
			}
		}
		return width;
	}

	/**
	 * Calculate selected items text overflow.
	 *
	 * @param newText the new text
	 */
	protected void calculateSelectedItemsTextOverflow(String newText) {
		// Empty text skips all measuring and clears the field.
		if (newText.isEmpty()) {
			stringToShowInTextField.set("");
		} else {
			TextField innerField = itxComboBox.getEditor();
			Text text = new Text(newText);
			text.setFont(innerField.getFont());
			// 24 pixels are for the icon button of the combobox + the left padding of the textfield
			double widthTextField = innerField.getWidth() - 24 - innerField.getPadding().getLeft();
			if (widthTextField < text.getLayoutBounds().getWidth()) {
				// This assumes every character is about the same width. Example: 40 characters
				// measuring 200 px in a 100 px field gives 20 visible characters. Two are dropped
				// to make room for "...", so 18 are kept.
				Number visibleCharacters = ((text.getText().length() * widthTextField)
						/ text.getLayoutBounds().getWidth());
				// With two or fewer estimated characters, nothing is worth keeping and only "..."
				// is shown.
				if (visibleCharacters.intValue() > 2) {
					text.setText(text.getText().substring(0, visibleCharacters.intValue() - 2));
				} else {
					text.setText("");
				}
				text.setText(text.getText().concat("..."));
			}
			// The proportional estimate can still be too wide. Each pass drops four characters and
			// adds "..." back, so the text shrinks by one net character. The loop stops at three
			// characters, which leaves at most the bare "...".
			while (text.getLayoutBounds().getWidth() > widthTextField && text.getText().length() > 3) {
				text.setText(text.getText().substring(0, text.getText().length() - 4) + "...");
			}
			stringToShowInTextField.set(text.getText());
		}
	}

	/**
	 * Show pop up with tree view.
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void show() {
		//focus to the first item
		checkTreeView.getFocusModel().focus(0);
		// Nodes are expanded before measuring, so the height below uses the rows that will
		// actually be visible.
		expandAllToLevel(itxComboBox.getExpandAllToLevel());
		//configure width of the tree view
		double comboWidth = itxComboBox.getWidth();
		// The popup is never narrower than the combo box, nor narrower than its widest item.
		double popUpWidth = Math.max(comboWidth, maxItemWidth);
		checkTreeView.setPrefWidth(popUpWidth);
		//configure height of the tree view
		int visibleItemCount = getCheckTreeView().getExpandedItemCount();
		configurateHeightCheckTreeView(visibleItemCount);
		// The template selection is refreshed before the popup opens.
		visualizationTemplate.updateTemplateSelection();
		super.show();
	}

	/**
	 * While the editor shows the checked values (its text is bound to stringToShowInTextField),
	 * the parent skin is given no editor. It then sets no text into the combobox value, since the
	 * combobox is working as a text field, and sets the chosen item to the button component only.
	 */
	@Override
	protected TextField getEditor() {
		TextField editor = super.getEditor();
		return editor != null && editor.textProperty().isBound() ? null : editor;
	}

	/**
	 * Gets the pop up content, the tree view.
	 *
	 * @return the node
	 */
	@Override
	public Node getPopupContent() {
		return checkTreeView;
	}

	/**
	 * Max visible items property.
	 *
	 * @return the integer property
	 */
	public final IntegerProperty maxVisibleItemsWithoutScrollProperty() {
		return itxComboBox.maxVisibleItemsWithoutScrollProperty();
	}

	/**
	 * Visualization template property.
	 *
	 * @return the tree view visualization template
	 */
	public final ObjectProperty<TreeViewVisualizationTemplate<M>> treeViewVisualizationTemplateProperty() {
		return itxComboBox.treeViewVisualizationTemplateProperty();
	}

	/**
	 * Expand all to level property.
	 *
	 * @return the integer property
	 */
	public final IntegerProperty expandAllToLevelProperty() {
		return itxComboBox.expandAllToLevelProperty();
	}
}
