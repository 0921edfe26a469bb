/*
 * Shows a list of data items as a ControlsFX CheckListView whose ticks are reported to the
 * delegate one item at a time. buildNode wraps the data in a FilteredList, and filter swaps its
 * predicate; filter does nothing until buildNode has installed that list. The check model holds
 * ticks by row, so the ticked set keeps the ticked items across filter changes, and the filtering
 * flag stops the tick listener while filter clears and restores ticks. Key presses are caught to
 * move focus and scroll it toward the middle. The list's row selection is rebuilt from the ticks
 * when its window shows or the ticks are set in code.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.AbstractVisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;
import org.controlsfx.control.CheckListView;
import org.controlsfx.control.IndexedCheckModel;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.control.behavior.ListViewBehavior;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ListCell;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ListViewVisualizationTemplate.
 *
 * @param <T> the generic type
 */
public class ListViewVisualizationTemplate<T> extends AbstractVisualizationTemplate<T> {

  /** The Constant LOGGER. */
  private static final Logger LOGGER = LoggerFactory.getLogger(ListViewVisualizationTemplate.class);

  /** The list. */
  private CheckListView<T> list = null;

  /** The case sensitive. */
  private final BooleanProperty caseSensitive = new SimpleBooleanProperty(false);

  /** The advanced filtering. */
  private final BooleanProperty advancedFiltering = new SimpleBooleanProperty(true);

  /** The current filter keyboard. */
  private List<String> currentFilterKeyboard = new ArrayList<>();

  /**
   * The cell built by the latest getCellFactory call, which each new cell overwrites;
   * enterKeyEvent passes it on whatever row has focus.
   */
  private ITXCheckBoxListCell<T> itxCheckBoxListCell;

  /** The ticked items, those the filter hides included. */
  private final Set<T> ticked = new HashSet<>();

  /** Set while the ticks are put back after a filter change, which is no choice of the user. */
  private boolean filtering;

  /** The key pressed. */
  private final EventHandler<KeyEvent> keyPressed = event -> {
    // Installed as an event filter, so this runs before the list's own key handling; each handled
    // key is consumed in its method, and other keys pass through untouched.
    switch (event.getCode()) {
      case TAB:
        tabKeyEvent(list, event, getVirtualFlow(list), getTreeViewBehavior(list));
        break;
      case DOWN:
        downKeyEvent(list, event, getVirtualFlow(list));
        break;
      case UP:
        upKeyEvent(list, event, getVirtualFlow(list));
        break;
      case SPACE:
        spaceKeyEvent(list, event);
        break;
      case ENTER:
        enterKeyEvent(list, event);
        break;

      default:
        break;
    }

  };

  /** The new scene listener. */
  private final ChangeListener<? super Scene> newSceneListener = (observable, oldScene,
      newScene) -> {
    // The scene may not be in a window yet, so the window property is watched to pick up the
    // showing listener later.
    if (newScene != null) {
      newScene.windowProperty().addListener(this.newWindowListener);
    }
    // If the scene already has a window, its showing flag is watched at once.
    if (newScene != null && newScene.getWindow() != null) {
      newScene.getWindow().showingProperty().addListener(this.showingWindowListener);
    }
    // Listeners come off the old scene and window so a window the list has left no longer rebuilds
    // its selection.
    if (oldScene != null) {
      oldScene.windowProperty().removeListener(this.newWindowListener);
    }
    if (oldScene != null && oldScene.getWindow() != null) {
      oldScene.getWindow().showingProperty().removeListener(this.showingWindowListener);
    }
  };

  /** Moves the showing listener when the scene is set on a window after the list joined it. */
  private final ChangeListener<? super Window> newWindowListener = (observable, oldWindow,
      newWindow) -> {
    if (oldWindow != null) {
      oldWindow.showingProperty().removeListener(this.showingWindowListener);
    }
    if (newWindow != null) {
      newWindow.showingProperty().addListener(this.showingWindowListener);
    }
  };

  /** The showing window listener. */
  private final ChangeListener<? super Boolean> showingWindowListener = (observable, oldValue,
      newValue) -> {
    // Each time the window starts showing, the row selection is rebuilt from the current ticks.
    if (newValue) {
      if (this.showingWindowListener != null) {
        updateTemplateSelection();
      }
    }
  };

  /**
   * Instantiates a new list view visualization template.
   *
   * @param extractor the extractor
   */
  public ListViewVisualizationTemplate(VisualizationDataExtractor<T> extractor) {
    super(extractor);

    // The control is made here, before buildNode, so its key, focus and scene listeners are in
    // place from the start.
    list = new CheckListView<T>();
    list.setId("listView");
    // Multiple selection lets updateTemplateSelection highlight every ticked item at once.
    list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    list.setCellFactory(listView -> getCellFactory());

    list.addEventFilter(KeyEvent.KEY_PRESSED, keyPressed);

    // Gaining focus always scrolls back to the first row.
    list.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue,
        newValue) -> {
      if (newValue) {
        list.scrollTo(0);
      }
    });
    list.sceneProperty().addListener(newSceneListener);

  }

  protected ITXCheckBoxListCell<T> getCellFactory() {
    itxCheckBoxListCell = new ITXCheckBoxListCell<>(list, getExtractor());
    return itxCheckBoxListCell;
  }

  @Override
  public void addDelegate(VisualizationTemplateDelegate<T> delegate) {
    super.addDelegate(delegate);
    // Reinstalling the factory and refreshing rebuilds the visible cells once the delegate has
    // been added.
    list.setCellFactory(listView -> getCellFactory());
    list.refresh();
  }

  @Override
  public Node buildNode(List<T> data) {
    // List of items
    ObservableList<T> items = FXCollections.observableArrayList(data);

    // Wrap the ObservableList in a FilteredList (initially display all data).
    FilteredList<T> filteredData = new FilteredList<>(items, p -> true);

    // filter only works while the items are this FilteredList; setting other items makes it a
    // no-op.
    list.setItems(filteredData);

    // Listener for handling events on items
    list.getCheckModel().getCheckedItems().addListener(new ListChangeListener<T>() {
      @Override
      public void onChanged(ListChangeListener.Change<? extends T> c) {
        // While filtering is set, the whole change is skipped, so the clear and re-check done by
        // filter neither edits ticked nor notifies the delegate. Example: item A is ticked and a
        // filter hides it; clearChecks drops A from the check model, but A stays in ticked.
        while (!filtering && c.next()) {
          // Removals are handled before additions, so a replace change ends with the new item
          // reported as ticked.
          for (T item : c.getRemoved()) {
            ticked.remove(item);
            delegate.onSelectedItem(item, false);
          }
          for (T item : c.getAddedSubList()) {
            ticked.add(item);
            delegate.onSelectedItem(item, true);
          }
        }
      }
    });

    configureListeners();

    return list;
  }

  protected void configureListeners() {
    // Toggling case sensitivity re-runs the last keywords given to filter.
    caseSensitive.addListener((InvalidationListener) e -> filter(currentFilterKeyboard));
  }

  @Override
  public List<T> getSelection() {
    // The check model only holds ticks on visible rows; ticked items hidden by the filter are kept
    // only in ticked.
    return list.getCheckModel().getCheckedItems();
  }

  @Override
  public void setSelection(Collection<T> itemsToSelect) {
    // A null or empty collection clears every tick.
    if (itemsToSelect != null && !itemsToSelect.isEmpty()) {
      IndexedCheckModel<T> checkModel = list.getCheckModel();
      // clearChecks fires the tick listener, which un-reports and drops the visible ticks; the
      // forEach then un-reports the hidden ones still left in ticked.
      checkModel.clearChecks();
      ticked.forEach(item -> delegate.onSelectedItem(item, false));
      ticked.clear();
      for (T item : itemsToSelect) {
        // Each wanted item is matched by id against the displayed items, so the list's own
        // instance is ticked; items the filter hides or that have no match are skipped.
        String id = this.getItemId(item);
        if (id != null) {
          T it = this.getItemById(id);
          if (it != null) {
            checkModel.check(it);
          }
        }
      }
    } else {
      list.getCheckModel().clearChecks();
      ticked.forEach(item -> delegate.onSelectedItem(item, false));
      ticked.clear();
    }
    // Keeps the row highlight equal to the new ticks.
    this.updateTemplateSelection();

  }

  private String getItemId(T item) {

    // Get the id of the item using the extractor if available

    VisualizationDataExtractor<T> extractor = this.getExtractor();
    String id = null;


    // If there is no extractor, then get the string representation of the
    // item as its id
    if (extractor != null) {
      // With an extractor, its id is cast to String; without one, toString serves as the id.
      id = (String) extractor.getId(item);
    } else {
      id = item != null ? item.toString() : null;
    }

    return id;

  }

  private T getItemById(String id) {
    if (id == null) {
      LOGGER.warn("Impossible to retrieve element with 'null' Id");
      return null;
    }

    ObservableList<T> items = list.getItems();

    // Linear search over the visible items; with duplicate ids, the first match wins.
    return items.stream().filter(item -> id.equals(this.getItemId(item))).findFirst().orElse(null);
  }

  @Override
  public void selectAll() {
    // In single selection mode nothing happens; otherwise every visible row is ticked and
    // highlighted.
    if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
      list.getCheckModel().checkAll();
      list.getSelectionModel().selectAll();
    }
  }

  @Override
  public void swapSelection() {
    if (getSelectionMode().equals(SelectionMode.MULTIPLE)) {
      IndexedCheckModel<T> checkModel = list.getCheckModel();

      // Flips the tick on each visible row; ticked items hidden by the filter stay as they are.
      for (T item : list.getItems()) {
        if (checkModel.isChecked(item)) {
          checkModel.clearCheck(item);
        } else {
          checkModel.check(item);
        }
      }
      this.updateTemplateSelection();
    }
  }

  @Override
  public void filter(List<String> keywords) {
    // Kept so a change of case sensitivity can re-run the same keywords.
    currentFilterKeyboard = keywords;
    ObservableList<T> oList = list.getItems();
    if (oList instanceof FilteredList) {
      FilteredList<T> filteredData = (FilteredList<T>) oList;
      // Cleared while the old rows still stand.
      filtering = true;
      list.getCheckModel().clearChecks();
      // An item stays visible if its representation contains any keyword; a null representation
      // counts as empty. Example: keywords ["ab", "x"], case-insensitive, representation "Cabin"
      // becomes "cabin", which contains "ab", so the item stays.
      filteredData.setPredicate(p -> {
        // Always return true if there is no filter
        if (keywords == null || keywords.isEmpty()) {
          return true;
        }
        boolean result = false;
        for (String key : keywords) {
          String representation = getExtractor().getRepresentation(p);


          // Match depends of the status of the filter
          if (caseSensitive().get()) {
            representation = representation != null ? representation : "";
            result = representation.contains(key);
          } else {
            representation = representation != null ? representation.toLowerCase() : "";

            result = representation.contains(key.toLowerCase());
          }
          // Break at first match
          if (result) {
            break;
          }
        }
        return result;
      });
      // The check model keeps its ticks by row, so they are put back on the rows the ticked items
      // hold now.
      ticked.forEach(list.getCheckModel()::check);
      filtering = false;
    }
  }

  @Override
  public BooleanProperty caseSensitive() {
    return caseSensitive;
  }


  public CheckListView<T> getList() {
    return list;
  }

  @Override
  public void setSelectionMode(SelectionMode selectionMode) {
    list.getSelectionModel().setSelectionMode(selectionMode);

  }

  public SelectionMode getSelectionMode() {
    return list.getSelectionModel().getSelectionMode();
  }

  protected void tabKeyEvent(CheckListView<T> checkListView, KeyEvent keyEvent,
      VirtualFlow<ListCell<T>> virtualFlow, ListViewBehavior<T> listViewBehavior) {
    // Consuming TAB keeps the list's own handling from also acting on it.
    keyEvent.consume();
    if (!keyEvent.isShiftDown()) {
      // Tab on the last row leaves the list for the next control and moves focus back to row 0;
      // otherwise focus steps down one row.
      if (checkListView.getFocusModel().isFocused(checkListView.getItems().size() - 1)) {
        FocusTraversalInputMap.traverse(checkListView, Direction.NEXT, TraversalMethod.KEY);
        checkListView.getFocusModel().focus(0);
      } else {
        focusNextItem(checkListView, virtualFlow);
      }
    } else {
      // Shift+Tab on the first row leaves for the previous control; otherwise focus steps up one
      // row.
      if (checkListView.getFocusModel().isFocused(0)) {
        FocusTraversalInputMap.traverse(checkListView, Direction.PREVIOUS, TraversalMethod.KEY);
      } else {
        this.focusPreviousItem(checkListView, virtualFlow);
      }

    }
  }

  protected void downKeyEvent(CheckListView<T> checkListView, KeyEvent keyEvent,
      VirtualFlow<ListCell<T>> virtualFlow) {
    keyEvent.consume();
    focusNextItem(checkListView, virtualFlow);
  }

  protected void upKeyEvent(CheckListView<T> checkListView, KeyEvent keyEvent,
      VirtualFlow<ListCell<T>> virtualFlow) {
    keyEvent.consume();
    focusPreviousItem(checkListView, virtualFlow);
  }

  protected void spaceKeyEvent(CheckListView<T> checkListView, KeyEvent keyEvent) {
    // Space does the same as Enter.
    enterKeyEvent(checkListView, keyEvent);
  }

  protected void enterKeyEvent(CheckListView<T> checkListView, KeyEvent keyEvent) {
    keyEvent.consume();
    // With no focused item, the key is consumed and nothing else happens.
    if (checkListView.getFocusModel().getFocusedItem() != null) {
      ITXCheckBoxCellUtils.actionPressedItem(keyEvent,
          checkListView.getFocusModel().getFocusedItem(),
          checkListView.getFocusModel().getFocusedIndex(), itxCheckBoxListCell);
    }
  }

  protected void focusNextItem(CheckListView<T> checkListView,
      VirtualFlow<ListCell<T>> virtualFlow) {
    checkListView.getFocusModel().focusNext();
    scrollToMiddle(checkListView.getFocusModel().getFocusedIndex(), virtualFlow);

  }

  protected void focusPreviousItem(CheckListView<T> checkListView,
      VirtualFlow<ListCell<T>> virtualFlow) {
    checkListView.getFocusModel().focusPrevious();
    scrollToMiddle(checkListView.getFocusModel().getFocusedIndex(), virtualFlow);
  }

  protected void scrollToMiddle(int focusedIndex, VirtualFlow<ListCell<T>> virtualFlow) {
    // With no visible cells, there is nothing to measure, so no scroll happens.
    if (virtualFlow.getFirstVisibleCell() == null || virtualFlow.getLastVisibleCell() == null) {
      return;
    }
    int first = virtualFlow.getFirstVisibleCell().getIndex();
    int last = virtualFlow.getLastVisibleCell().getIndex();
    // Scrolls so the focused row sits near the middle. Example: rows 10 to 20 visible, half is 5;
    // focus 17 scrolls to row 12. For focus 3, 3 minus 5 is below zero, so no scroll happens.
    if ((focusedIndex - ((last - first) / 2)) >= 0) {
      virtualFlow.scrollTo(focusedIndex - ((last - first) / 2));
    }
  }

  protected ListViewBehavior<T> getTreeViewBehavior(CheckListView<T> checkListView) {
    ListViewSkin<T> skin = ((ListViewSkin<T>) checkListView.getSkin());
    // The behavior is read by reflection from the skin's private field named "behavior".
    return (ListViewBehavior<T>) ReflectionUtils.getPrivateFieldValue(skin, "behavior");
  }

  protected VirtualFlow<ListCell<T>> getVirtualFlow(CheckListView<T> checkListView) {
    ListViewSkin<T> skin = ((ListViewSkin<T>) checkListView.getSkin());
    // Takes the skin's first child to be its VirtualFlow.
    return (VirtualFlow<ListCell<T>>) skin.getChildren().get(0);
  }

  /**
   * Update Template selection
   */
  public void updateTemplateSelection() {
    // Clearing first and then selecting each checked item makes the highlighted rows match the
    // ticks exactly.
    this.getList().getSelectionModel().clearSelection();
    this.getList().getCheckModel().getCheckedItems().forEach(item -> {
      this.getList().getSelectionModel().select(item);

    });
  }

  @Override
  public BooleanProperty advancedFiltering() {
    return advancedFiltering;
  }
}
