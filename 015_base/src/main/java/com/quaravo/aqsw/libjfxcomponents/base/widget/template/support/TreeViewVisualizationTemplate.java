/*
 * Shows hierarchical data from a data extractor as a check-box tree and keeps the check marks, the
 * row selection and the parent check states in step. buildNode fills a hidden root with
 * FilterableTreeItem nodes, depth first, and each leaf's check change is reported to the delegate.
 * setSelection, swapSelection and filter each change the leaf checks or the visible items, then
 * recompute parent checked and indeterminate states bottom-up, then copy the checked rows into the
 * selection model. A key-press filter moves focus row by row and keeps the focused row near the
 * middle of the viewport. The last cell built by the cell factory is shared state: it gives the
 * row height and runs key actions.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.AbstractHierarchyVisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import org.controlsfx.control.CheckTreeView;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.control.behavior.TreeViewBehavior;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import javafx.scene.control.skin.TreeViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyEvent;
import javafx.util.Pair;

/**
 * Template visualization implementation for {@link CheckTreeView} component that
 * support {@link HierarchicalVisualizationDataExtractor} for hierarchical data.
 */
public class TreeViewVisualizationTemplate<T> extends AbstractHierarchyVisualizationTemplate<T> {

    /**
     * MIN_ITEMS_HEIGHT and MAX_ITEMS_HEIGHT bound the max height that the layout listener sets,
     * and ITEMS_VERTICAL_MARGIN is added to the total row height.
     */
    public static final int MIN_ITEMS_HEIGHT = 150;

    public static final int MAX_ITEMS_HEIGHT = 400;

    public static final int ITEMS_VERTICAL_MARGIN = 10;

    private CheckTreeView<T> treeView = null;

    /**
     * Holds the most recent cell from the cell factory, replaced on every factory call; it stays
     * null until the first cell is built, and the height listener, enter handling and
     * doSwapSelected depend on it.
     */
    private ITXCheckBoxTreeCell<T> itxCheckBoxTreeCell;

    private final BooleanProperty caseSensitive = new SimpleBooleanProperty(false);

    private final BooleanProperty advancedFiltering = new SimpleBooleanProperty(true);

    /**
     * Last keyword list passed to filter, kept so a change of case sensitivity can run the same
     * filter again.
     */
    protected List<String> currentFilterKeyboard = new ArrayList<>();

    /**
     * Predicate currently installed on the root; keeping it lets the next filter call replace it
     * instead of stacking a second one.
     */
    private Predicate<T> filterPredicate;

    /**
     * Set only by buildNode; until then a change of independentMode does not rebuild the tree,
     * because there is no data to rebuild from.
     */
    private boolean isBuilded = false;

    List<Integer> indicesToSelect;

    public TreeViewVisualizationTemplate(HierarchicalVisualizationDataExtractor<T> extractor){
        super(extractor);
        isBuilded = false;
        // The root carries no value and is hidden by setShowRoot(false); every data item hangs
        // below it, and several methods skip it by comparing with getRoot().
        FilterableTreeItem<T> root = new FilterableTreeItem<>(null);
        treeView = new CheckTreeView<>(root);
        treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        treeView.getStyleClass().add("itx-treetableview-field");
        treeView.setShowRoot(false);
        // Focus index -1 leaves no row focused until the user moves into the tree.
        treeView.getFocusModel().focus(-1);
        treeView.setCellFactory(param -> getCellFactory());
        // An event filter runs before the tree's own key handling; the handlers consume the
        // events, so the default behavior does not also act. keyPressed is already set here
        // because field initializers run before the constructor body.
        treeView.addEventFilter(KeyEvent.KEY_PRESSED, keyPressed);
        treeView.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                treeView.scrollTo(0);
            }
        });

        // Sizes the tree to its expanded rows, clamped between the min and max, using the recorded
        // cell's height as the row height; before any cell exists the listener returns early.
        // Example: 5 rows of height 24 give 130, raised to 150; 20 rows give 490, cut to 400.
        treeView.needsLayoutProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (itxCheckBoxTreeCell == null) {
                return;
            }
            treeView.setMaxHeight(Math.min(MAX_ITEMS_HEIGHT,
                              Math.max(MIN_ITEMS_HEIGHT,
                                   treeView.getExpandedItemCount() * itxCheckBoxTreeCell.getHeight() + TreeViewVisualizationTemplate.ITEMS_VERTICAL_MARGIN)));
        });
    }

    @Override
    public void addDelegate( VisualizationTemplateDelegate<T> delegate ){
        super.addDelegate( delegate );
        // The factory is installed again and the tree refreshed, so cells built from now on are
        // created with the delegate in place.
        treeView.setCellFactory(param -> getCellFactory());
        treeView.refresh();
    }

    /**
     * Returns the factory to use for every generated cell
     */
    protected ITXCheckBoxTreeCell<T> getCellFactory(){
        itxCheckBoxTreeCell = new ITXCheckBoxTreeCell<>(treeView,this.getDataExtractor());
        return itxCheckBoxTreeCell;
    }

    @Override
    public Node buildNode(List<T> data) {
        // setData stores the list so an independentMode change can rebuild the tree later; the
        // tree is filled before listeners are attached, and isBuilded is set last.
        setData(data);
        resetTree(data);
        configureListeners();
        isBuilded = true;
        return treeView;
    }

    /**
     * Configures internal component listeners and behaviour
     */
    protected void configureListeners(){
        // A change of case sensitivity re-runs filter with the stored keywords, building a
        // predicate that reads the new flag.
        caseSensitive.addListener(e -> this.filter(currentFilterKeyboard));
    }

    public CheckTreeView<T> getTree(){
        return treeView;
    }

    @Override
    public List<T> getSelection(){
        // Only checked leaves are reported, not parents; the set removes values that appear in
        // several leaves, so the returned order is not defined.
        Set<T> result = new HashSet<>();
        for(TreeItem<T> t : treeView.getCheckModel().getCheckedItems()){
            if(!t.equals(treeView.getRoot()) && t.isLeaf()){
                result.add(t.getValue());
            }
        }
        return new ArrayList<>(result);
    }

    @Override
    public void setSelection( Collection<T> itemsToSelect ){
        // Null or empty input clears every check, the row selection and all indeterminate marks;
        // no delegate-selection pass is run in this branch.
        if(itemsToSelect == null || itemsToSelect.isEmpty()){
            treeView.getCheckModel().clearChecks();
            this.getTree().getSelectionModel().clearSelection();
            ObservableList<TreeItem<T>> childrensRoot = treeView.getRoot().getChildren();
            clearIndeterminateParents(childrensRoot);
        }else{
            // A mutable copy is needed because markIfPresent removes found values from it and
            // appends child values.
            List<T> itemsToCheck = itemsToSelect.stream().collect(Collectors.toList());
            markIfPresent(treeView.getRoot(), itemsToCheck);
            TreeItem<T> root = treeView.getRoot();
            ObservableList<TreeItem<T>> childrensRoot = root.getChildren();
            updateCheckedAndIndeterminateParents(root, childrensRoot);
            updateTemplateSelection();
        }
    }

    /**
     * Clear all indeterminate parents on given collection
     * @param childrens
     */
    protected void clearIndeterminateParents(ObservableList<TreeItem<T>> childrens){
        // Recurses through getInternalChildren, the lists that fillTreeRecursively fills,
        // resetting indeterminate on every non-leaf; leaves are left unchanged.
        childrens.stream().forEach(treeItem -> {
            FilterableTreeItem<T> filterableItem = (FilterableTreeItem<T>) treeItem;
            if(!filterableItem.isLeaf()){
                filterableItem.setIndeterminate(false);
                clearIndeterminateParents(filterableItem.getInternalChildren());
            }
        });
    }

    /**
     * Post-order: child parents are settled first, so each parent reads final child states.
     * Top-level children come from the caller's list, and deeper levels from getInternalChildren.
     */
    protected void updateCheckedAndIndeterminateParents(TreeItem<T> parent, ObservableList<TreeItem<T>> childrens){
        childrens.stream().forEach(treeItem -> {
            if(!treeItem.isLeaf()){
                updateCheckedAndIndeterminateParents(treeItem, ((FilterableTreeItem)treeItem).getInternalChildren());
            }
        });

        // allMatch on an empty list returns true, so a parent with no items in the list checked
        // here counts as fully checked.
        final boolean allChildrenSelected = childrens.stream().allMatch(treeItem -> ((CheckBoxTreeItem)treeItem).isSelected());
        // The hidden root is never marked; only its descendants get checked or indeterminate
        // states.
        if(!parent.equals(treeView.getRoot())){
            ((CheckBoxTreeItem)parent).setSelected(allChildrenSelected);
            // Example: children checked and unchecked make the parent unchecked and indeterminate;
            // all unchecked with none indeterminate makes it plain unchecked. When all are
            // checked, indeterminate is not changed here.
            if(!allChildrenSelected){
                final boolean noChildSelectedOrIndeterminate = childrens.stream().allMatch(item -> !((CheckBoxTreeItem)item).isSelected() && !((CheckBoxTreeItem)item).isIndeterminate());
                ((CheckBoxTreeItem)parent).setIndeterminate( !noChildSelectedOrIndeterminate);
            }
        }
    }

    /**
     * Called after setting up each child item. Override it to add any arbitrary logic.
     * @param <C>
     * @param node
     */
    @Override
    public <C> void customizeChild(C node){}

    /**
     * Builds the subtree depth first: each item is created, customized and filled before the whole
     * batch is added to the parent at once. A null or empty child list adds nothing, so the item
     * stays a leaf.
     */
    private void fillTreeRecursively(FilterableTreeItem<T> parent, List<T> children){

        if(children != null && !children.isEmpty()){
            List<FilterableTreeItem<T>> childrens = new ArrayList<>();
            for(T t : children){
                FilterableTreeItem<T> item = createItem(t);
                customizeChild(item);
                childrens.add(item);
                fillTreeRecursively(item, getDataExtractor().getChildren(t));
            }
            parent.getInternalChildren().addAll(childrens);
        }
    }

    /**
     * The independent flag is copied from independentMode when the item is created, which is why a
     * later mode change rebuilds the tree. Only leaf check changes reach the delegate, with the
     * value and the new state.
     */
    private FilterableTreeItem<T> createItem(T data) {
        FilterableTreeItem<T> item = new FilterableTreeItem<>(data);
        item.setIndependent(this.isIndependentMode());
        item.selectedProperty().addListener( (ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if(!item.equals(treeView.getRoot())){
                if(item.isLeaf()){
                    delegate.onSelectedItem(item.getValue(), newValue);
                }
            }
        });
        return item;
    }

    /**
     * Walks the tree through getChildren, stopping once the list is empty. A match removes one
     * occurrence of the value, checks the item and appends its children's values, so the whole
     * subtree gets checked. Example: [A] with A over B and C becomes [B, C], and both are checked
     * as the walk reaches them.
     */
    private void markIfPresent(TreeItem<T> treeItem, List<T> itemsToCheck) {
        if (!itemsToCheck.isEmpty()) {
            if (itemsToCheck.remove(treeItem.getValue())) {
                ((CheckBoxTreeItem<T>) treeItem).setSelected(true);
                List<T> childrenToCheck = treeItem.getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList());
                itemsToCheck.addAll(childrenToCheck);
            }
            for (TreeItem<T> child : treeItem.getChildren()) {
                markIfPresent(child, itemsToCheck);
            }
        }
    }

    /**
     * Breadth-first pass that flips every leaf reached through getChildren; unchecking also clears
     * indeterminate. Parents are gathered into a set, so each is passed once to the recorded
     * cell's checkOrUncheckParents after all leaves have flipped.
     */
    private void doSwapSelected(){
        Queue<TreeItem<T>> queue = new LinkedList<>();
        Set<TreeItem<T>> parentItems = new HashSet<>();
        queue.addAll(FXCollections.observableArrayList(treeView.getRoot().getChildren()));
        while(!queue.isEmpty()){
            CheckBoxTreeItem<T> treeItem = (CheckBoxTreeItem<T>) queue.remove();
            if(treeItem.isLeaf()){
                if(treeItem.isSelected()){
                    treeItem.setSelected(false);
                    treeItem.setIndeterminate(false);
                }else{
                    treeItem.setSelected(true);
                }
            }else{
                parentItems.add(treeItem);
                queue.addAll(treeItem.getChildren());
            }
        }
          parentItems.forEach( parent -> {
            itxCheckBoxTreeCell.checkOrUncheckParents(parent);
        });
    }

    private void resetTree(List<T> data){
        // Checks are cleared before the items are replaced, so the check model keeps no items that
        // are about to leave the tree; then the root's internal children are emptied and refilled.
        treeView.getCheckModel().clearChecks();
        if(!treeView.getRoot().isLeaf()){
            ((FilterableTreeItem)treeView.getRoot()).getInternalChildren().clear();
        }
        fillTreeRecursively((FilterableTreeItem)treeView.getRoot(), data);
    }

    @Override
    public void selectAll() {
        // Check-all and select-all only act in MULTIPLE selection mode; in SINGLE mode the call
        // does nothing.
        if(getSelectionMode().equals(SelectionMode.MULTIPLE)){
            treeView.getCheckModel().checkAll();
            treeView.getSelectionModel().selectAll();
        }
    }

    @Override
    public void swapSelection() {
        if(getSelectionMode().equals(SelectionMode.MULTIPLE)){
            // Leaves are flipped first, then parent states are rebuilt from the root, then the
            // checked rows are copied into the selection.
            doSwapSelected();
            updateCheckedAndIndeterminateParents(treeView.getRoot(), treeView.getRoot().getChildren());
            updateTemplateSelection();
        }
    }

    @Override
    public BooleanProperty caseSensitive() {
        return this.caseSensitive;
    }

    @Override
    public void filter(List<String> keywords) {
        this.currentFilterKeyboard = keywords;
        FilterableTreeItem<T> filteredData = getFilteredData();
        // The first call adds a predicate; later calls swap out the old one, so at most one
        // keyword predicate from this method sits on the root.
        if (filterPredicate == null) {
            filterPredicate = createFilterPredicate(keywords);
            filteredData.addPredicate(filterPredicate);
        } else {
            Predicate<T> oldValue = filterPredicate;
            filterPredicate = createFilterPredicate(keywords);
            filteredData.replacePredicate(oldValue, filterPredicate);
        }
        // Filtering changes which children are visible, so parent states and the selection are
        // recomputed after it.
        updateCheckedAndIndeterminateParents(treeView.getRoot(), treeView.getRoot().getChildren());
        updateTemplateSelection();
    }

    private FilterableTreeItem<T> getFilteredData() {
        return (FilterableTreeItem<T>) treeView.getRoot();
    }

    /**
     * Keeps an item when the keyword list is null or empty, when any keyword is null or empty, or
     * when any keyword appears in the item's representation. Example, case-insensitive: keywords
     * ["ab", "zz"] keep "Abc" because "abc" contains "ab".
     */
    private Predicate<T> createFilterPredicate(List<String> keywords) {
        return p -> {
            boolean esSeleccionado = false;
            if (keywords != null && !keywords.isEmpty()) {
                String renderedValue = getDataExtractor().getRepresentation(p);
                for (String key : keywords) {
                    if(key != null && !key.isEmpty()) {
                        String filterText = getFilterText(key);
                        boolean partial = containsPredicate(filterText, caseSensitive.get()).test(renderedValue);
                        esSeleccionado = esSeleccionado || partial;
                    } else {
                        esSeleccionado = true;
                    }
                }
                return esSeleccionado;
            }
            return true;
        };
    }

    /**
     * A null representation never matches. The text is lowercased only when case is ignored; the
     * filter value arrives already lowercased from getFilterText.
     */
    private static Predicate<String> containsPredicate(String filterValue, boolean distinguishUpperCase) {
        return s -> {
            if (s == null) {
                return false;
            }
            String text = s;
            if (!distinguishUpperCase) {
                text = s.toLowerCase();
            }
            return text.contains(filterValue);
        };
    }

    /**
     * Lowercases the keyword unless case sensitivity is on, so both sides of contains share one
     * case; a null keyword is returned as null.
     */
    private String getFilterText(String newValue) {
        StringProperty lowerCaseFilter = new SimpleStringProperty(newValue);
        if (newValue != null && !caseSensitive.get()) {
            lowerCaseFilter.set(newValue.toLowerCase());
        }
        return lowerCaseFilter.get();
    }

    @Override
    public void setSelectionMode( SelectionMode selectionMode ){
        treeView.getSelectionModel().setSelectionMode( selectionMode );
    }

    public SelectionMode getSelectionMode(){
        return treeView.getSelectionModel().getSelectionMode();
    }

    /**
     * Created on first access with a default of true. Invalidation rebuilds the tree from getData
     * once buildNode has run, so every item is recreated with the new independent flag.
     */
    private BooleanProperty independentMode;

    public final BooleanProperty independentModeProperty() {
        if( independentMode == null ){
            independentMode = new SimpleBooleanProperty(this, "independentMode", Boolean.TRUE.booleanValue()) {
                @Override
                protected void invalidated() {
                    if(isBuilded){
                        resetTree(TreeViewVisualizationTemplate.this.getData());
                    }
                }
            };
        }
        return this.independentMode;
    }
    public void setIndependentMode(boolean value ){
        independentModeProperty().set(value);
    }
    public boolean isIndependentMode(){
        return independentModeProperty().get();
    }

    /**
     * Sends TAB, DOWN, UP, SPACE and ENTER to overridable handlers; other keys pass through
     * untouched.
     */
    private final EventHandler<KeyEvent> keyPressed = event -> {
        switch (event.getCode()) {
            case TAB:
                // The virtual flow and behavior are read from the current skin on every key press,
                // so a skin must already be installed.
                tabKeyEvent(treeView, event, getVirtualFlow(treeView), getTreeViewBehavior(treeView));
                break;
            case DOWN:
                downKeyEvent(treeView, event, getVirtualFlow(treeView));
                break;
            case UP:
                upKeyEvent(treeView, event, getVirtualFlow(treeView));
                break;
            case SPACE:
                spaceKeyEvent(treeView,event);
                break;
            case ENTER:
                enterKeyEvent(treeView, event);
                break;
            default:
                break;
        }
    };

    /**
     * Method executed when a {@link javafx.scene.input.KeyCode#TAB} is pressed
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param event               Current keyboard event
     * @param virtualFlow         Node that contains treeView items that can be currently visualized in view port
     * @param treeViewBehavior    Controls the behavior of TreeView
     */
    protected void tabKeyEvent(CheckTreeView<T> treeView, KeyEvent event, VirtualFlow<TreeCell<T>> virtualFlow, TreeViewBehavior<T> treeViewBehavior){
        // Without Shift, TAB on the last expanded row moves focus to the next control and resets
        // the row focus to 0; otherwise it moves down one row. With Shift, row 0 leaves to the
        // previous control; otherwise focus moves up one row.
        event.consume();
        if(!event.isShiftDown()){
            if(treeView.getFocusModel().isFocused(treeView.getExpandedItemCount() - 1)) {
                FocusTraversalInputMap.traverse(treeView, Direction.NEXT, TraversalMethod.KEY);
                treeView.getFocusModel().focus(0);
            }else{

                focusNextItem(treeView, virtualFlow);
            }
        }else if(treeView.getFocusModel().isFocused(0)){
            FocusTraversalInputMap.traverse(treeView, Direction.PREVIOUS, TraversalMethod.KEY);
        }else{
            focusPreviousItem(treeView, virtualFlow);
        }
    }

    /**
     * Method executed when a {@link javafx.scene.input.KeyCode#DOWN} is pressed
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param event               Current keyboard event
     * @param virtualFlow         Node that contains treeView items that can be currently visualized in view port
     */
    protected void downKeyEvent(CheckTreeView<T> treeView, KeyEvent event, VirtualFlow<TreeCell<T>> virtualFlow){
        event.consume();
        focusNextItem(treeView, virtualFlow);
    }

    /**
     * Method executed when a {@link javafx.scene.input.KeyCode#UP} is pressed
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param event               Current keyboard event
     * @param virtualFlow         Node that contains treeView items that can be currently visualized in view port
     */
    protected void upKeyEvent(CheckTreeView<T> treeView, KeyEvent event, VirtualFlow<TreeCell<T>> virtualFlow){
        event.consume();
        focusPreviousItem(treeView, virtualFlow);
    }

    /**
     * Method executed when a {@link javafx.scene.input.KeyCode#SPACE} is pressed
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param event               Current keyboard event
     */
    protected void spaceKeyEvent(CheckTreeView<T> treeView, KeyEvent event){
        // SPACE behaves the same as ENTER.
        enterKeyEvent(treeView, event);
    }

    /**
     * Method executed when a {@link javafx.scene.input.KeyCode#ENTER} is pressed
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param event               Current keyboard event
     */
    protected void enterKeyEvent(CheckTreeView<T> treeView, KeyEvent event){
        event.consume();
        // Nothing happens when no row is focused. A leaf or an expanded parent gets the cell
        // action; a collapsed parent is expanded instead.
        if (treeView.getFocusModel().getFocusedItem() != null) {
            if (treeView.getFocusModel().getFocusedItem().isLeaf() || treeView.getFocusModel().getFocusedItem().isExpanded()) {
                ITXCheckBoxCellUtils.actionPressedItem(event,treeView.getFocusModel().getFocusedItem(), treeView.getFocusModel().getFocusedIndex(),itxCheckBoxTreeCell);
            } else {
                itxCheckBoxTreeCell.expandTreeItem(treeView.getFocusModel().getFocusedItem(), treeView.getFocusModel().getFocusedIndex());
            }
        }
    }

    /**
     * Moves the focus to the next item and scrolls so that it stays in the middle of the view port.
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param virtualFlow         Node that contains treeView items that can be currently visualized in view port
     */
    protected void focusNextItem(CheckTreeView<T> treeView, VirtualFlow<TreeCell<T>> virtualFlow){
        treeView.getFocusModel().focusNext();
        // Scrolls after the focus has moved, so the new focused index is the one centred.
        scrollToMiddle(treeView.getFocusModel().getFocusedIndex(), virtualFlow);
    }

    /**
     * Moves the focus to the previous item and scrolls so that it stays in the middle of the view port.
     *
     * @param treeView            Instance of {@link CheckTreeView} that activates the event
     * @param virtualFlow         Node that contains treeView items that can be currently visualized in view port
     */
    protected void focusPreviousItem(CheckTreeView<T> treeView, VirtualFlow<TreeCell<T>> virtualFlow){
        treeView.getFocusModel().focusPrevious();
        scrollToMiddle(treeView.getFocusModel().getFocusedIndex(), virtualFlow);
    }

    /**
     * We execute scroll event manually for simulating scroll event in the middle of view port.
     *
     * @param focusedIndex  focused index selected in treeView
     * @param virtualFlow   Node that contains treeView items that can be currently visualized in view port
     */
    protected void scrollToMiddle(int focusedIndex, VirtualFlow<TreeCell<T>> virtualFlow){
        // Before layout there are no visible cells, so no scroll is attempted.
        if (virtualFlow.getFirstVisibleCell() == null || virtualFlow.getLastVisibleCell() == null) {
            return;
        }
        int first = virtualFlow.getFirstVisibleCell().getIndex();
        int last  = virtualFlow.getLastVisibleCell().getIndex();

        // Scrolls so the focused row sits about half a page below the top. Example: visible rows
        // 10 to 20 and focus 18 give 18 - 5 = 13 at the top. Focus 3 would give -2, so no scroll
        // happens near the start.
        if(focusedIndex - (last - first)/2 >= 0 ){
            virtualFlow.scrollTo(focusedIndex - (last - first)/2);
        }
    }

    protected TreeViewBehavior<T> getTreeViewBehavior(CheckTreeView<T> treeView){
        TreeViewSkin<T> skin = (TreeViewSkin<T>) treeView.getSkin();
        // Reads the skin's private field "behavior" by reflection; this needs the skin to be a
        // TreeViewSkin.
        return (TreeViewBehavior<T>) ReflectionUtils.getPrivateFieldValue(skin, "behavior");
    }

    protected VirtualFlow<TreeCell<T>> getVirtualFlow(CheckTreeView<T> treeView){
        TreeViewSkin<T> skin = (TreeViewSkin<T>) treeView.getSkin();
        // Takes the skin's first child to be the VirtualFlow that renders the rows.
        return (VirtualFlow<TreeCell<T>>) skin.getChildren().get(0);
    }

    @Override
    public BooleanProperty advancedFiltering(){
        return this.advancedFiltering;
    }

    public void updateTemplateSelection() {
        MultipleSelectionModel<TreeItem<T>> treeSelectionModel = this.getTree().getSelectionModel();
        ObservableList<TreeItem<T>> checkedItems = this.getTree().getCheckModel().getCheckedItems();

        // The selection is cleared at once, but the new selection is applied only later, in
        // runLater.
        treeSelectionModel.clearSelection();

        // Maps each checked item to its current row and drops items with row -1, which have no
        // visible row. The row array is fixed now, before runLater runs. Example: checked rows 2,
        // 5 and 7 select 2 first, then all three.
        int[] checkedRows = checkedItems.stream()
                                  .map(item -> new Pair<>(item, treeView.getRow(item)))
                                  .filter(pair -> pair.getValue() != -1)
                                  .mapToInt(pair -> pair.getValue())
                                  .toArray();

        Platform.runLater(() -> {
            if (checkedRows.length > 0) {
                treeSelectionModel.select(checkedRows[0]);
                treeSelectionModel.selectIndices(-1, checkedRows);
            }
        });
    }
}
