/*
 * Extends the JavaFX tab pane skin to paint a custom outline on the selected tab header, add
 * remove buttons to the overflow popup menu, and let tabs be moved by drag and drop. It reaches
 * private parts of the base skin through reflection: the tabHeaderArea field, its controlButtons
 * field and popup menu, and its scroll offset methods. When that reflection fails, it falls back
 * to null or 0. The constructor resolves the headers region first, because header lookup by tab,
 * shape painting and the drag handlers all walk its children. The popup and drag features are
 * switched on and off by listeners on two ITXTabPane properties, and each reacts to layout
 * requests and tab list changes.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.tabpane;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import javafx.scene.control.skin.TabPaneSkin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javafx.animation.PauseTransition;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class ITXTabPaneSkin extends TabPaneSkin {

    /**
     * Fixed start of the path built by createTabShape: move to the bottom-left, go up the left
     * edge, then round the top-left corner. The leading quote opens the quoted value that
     * createTabShape closes.
     */
    private static final String INITIAL_POINT = "'M0,28";

    private static final String LEFT_LINE = "L0,2";

    private static final String LEFT_BORDER_RADIUS = "C0,2 2,0 2,0";

    private static final String PANE_REMOVE_BUTON_STYLE = "pane-remove-button";

    /**
     * Filled in by getHeaderRegionSkin; its children are the tab headers, each a StackPane
     * carrying its Tab in its properties.
     */
    private StackPane headersRegion;

    /**
     * Last popup menu returned by extractContextMenu, refreshed by updatePopupMenu.
     */
    ContextMenu contextMenu = null;

    /**
     * The listeners are held in fields so that the same instances can be removed when their
     * property is switched off.
     */
    ChangeListener<? super Boolean> updatePopupMenuOnLayoutChanged = (observable, oldValue, newValue) -> updatePopupMenu();

    ListChangeListener<Tab> updatePopupMenuOnTabsChanged = c -> updatePopupMenu();

    /**
     * Re-applies handlers to every tab on each needsLayout change, so that headers created only
     * after layout also get them.
     */
    ChangeListener<? super Boolean> addDragAndDropSupportOnLayoutChanged = (observable, oldValue, newValue) -> getSkinnable().getTabs()
	.forEach(tab -> addDragAndDropSupport(tab));

    /**
     * Headers for newly added tabs may not exist yet; addDragAndDropSupport then returns early,
     * and the layout listener covers them later.
     */
    ListChangeListener<Tab> updateDragAndDropSupportOnTabsChanged = c -> {
	while (c.next()) {
	    if (c.wasAdded()) {
		c.getAddedSubList().forEach(tab -> addDragAndDropSupport(tab));
	    }
	    if (c.wasRemoved()) {
		c.getRemoved().forEach(tab -> removeDragAndDropSupport(tab));
	    }
	}
    };

    /**
     * Index where a dropped tab is inserted; set at drag start and again on each drop.
     */
    private int currentDraggingIndex = -1;

    ContextMenu popup = null;

    public ITXTabPaneSkin(ITXTabPane tabPane) {
	super(tabPane);
	getHeaderRegionSkin();

	// Setup remove tab from the popup window
	setupRemoveButtons();
	setupDragAndDropSupport();
	selectedTabPainting();

	// Disable the close tab animation
	tabPane.setStyle("-fx-close-tab-animation: NONE;");
    }

    public ITXTabPane getITXTabPane() {
	return (ITXTabPane) getSkinnable();
    }

    /**
     * Paints the current selection once, then repaints on every selection change.
     */
    protected void selectedTabPainting() {
	// Push the shape style on the tab when it's selected
	Tab selectedItem = getSkinnable().getSelectionModel().getSelectedItem();
	updateTabShape(null, selectedItem);

	getSkinnable().getSelectionModel().selectedItemProperty().addListener((observable, oldSelectedTab, newSelectedTab) -> {
	    updateTabShape(oldSelectedTab, newSelectedTab);
	});
    }

    /**
     * A shape is drawn only in EXTERNAL mode, but the previously selected tab's shape is cleared
     * in every mode. A header with zero width has not been laid out yet, so a one-shot width
     * listener paints it later. A header that is missing entirely triggers a retry on the next
     * change to the headers list.
     */
    protected void updateTabShape(Tab oldSelectedTab, Tab newSelectedTab) {
	ITXTabPane.TabStyleMode tabStyle = getITXTabPane().getTabStyleMode();
	if (tabStyle == ITXTabPane.TabStyleMode.EXTERNAL) {
	    if (newSelectedTab != null) {
		StackPane tabHeaderSkin = getTabHeaderSkin(newSelectedTab);
		// If exist
		if (tabHeaderSkin != null) {
		    // Initialize with the tab size
		    if (Double.compare(tabHeaderSkin.getWidth(), 0d) == 0) {
			tabHeaderSkin.widthProperty().addListener(new InvalidationListener() {
			    @Override
			    public void invalidated(Observable e) {
				tabHeaderSkin.widthProperty().removeListener(this);
				// Selection may have moved while waiting for the width, so only a still-selected
				// tab is painted.
				if (newSelectedTab == getSkinnable().getSelectionModel().getSelectedItem()) {
				    setShape(tabHeaderSkin);
				}
			    }
			});
		    } else {
			setShape(tabHeaderSkin);
		    }
		} else {
		    // If not
		    headersRegion.getChildren().addListener(new ListChangeListener<Node>() {
			@Override
			public void onChanged(ListChangeListener.Change<? extends Node> e) {
			    // Retries with no old tab; if the header is still absent, the retry registers
			    // another one-shot listener.
			    updateTabShape(null, newSelectedTab);
			    headersRegion.getChildren().removeListener(this);
			}
		    });
		}
	    }
	}

	if (oldSelectedTab != null) {
	    // Get the tab header skin
	    StackPane tabHeaderSkin = getTabHeaderSkin(oldSelectedTab);
	    if (tabHeaderSkin != null) {
		// Setting the style replaces the header's whole inline style, not just the shape.
		tabHeaderSkin.setStyle("-fx-shape:null;");
	    }
	}
    }

    private void setShape(StackPane tabHeaderSkin) {
	String tabShape = createTabShape(tabHeaderSkin.getWidth());
	// Uses the header's current width, so a header that later changes width keeps the old outline
	// until the selection changes.
	tabHeaderSkin.setStyle("-fx-shape:" + tabShape + ";");
    }

    /**
     * Runs a straight top edge to width-50, then a cubic curve down to the bottom-right at height
     * 28. For a width of 120 the tail is L70.0,0C95.0,0 90.0,28 120.0,28'.
     */
    protected String createTabShape(final double tabWidth) {
	StringBuilder path = new StringBuilder();
	path.append(INITIAL_POINT).append(LEFT_LINE);
	path.append(LEFT_BORDER_RADIUS);
	path.append("L").append(tabWidth - 50).append(",0");
	path.append("C").append(tabWidth - 25).append(",0 ").append(tabWidth - 30).append(",28 ").append(tabWidth).append(",28'");
	return path.toString();
    }

    protected void getHeaderRegionSkin() {
	try {
	    // Reads the private base-skin field through ReflectionUtils; the exceptions caught are
	    // swallowed, leaving headersRegion null.
	    StackPane tabHeaderArea = (StackPane) ReflectionUtils.getPrivateFieldValue(this, "tabHeaderArea");
	    headersRegion = (StackPane) tabHeaderArea.lookup(".headers-region");
	} catch (SecurityException | IllegalArgumentException e) {
	}
    }

    /**
     * Follows tabHeaderArea, then controlButtons, then popup by their declared field names. Any
     * exception, such as a missing field or a failed cast, yields null instead of a menu.
     */
    public ContextMenu extractContextMenu() {
	try {
	    ContextMenu popupMenu = null;
	    Pane tabHeaderArea = getTabHeaderArea();

	    // Extract Panel to get Popup window component
	    Pane controlButtons = null;
	    Field field = tabHeaderArea.getClass().getDeclaredField("controlButtons");
	    field.setAccessible(true);
	    controlButtons = (StackPane) field.get(tabHeaderArea);

	    // Extract tab control buttons popup menu
	    field = controlButtons.getClass().getDeclaredField("popup");
	    field.setAccessible(true);
	    popupMenu = (ContextMenu) field.get(controlButtons);

	    // Adds the style class on every call, since the menu is re-extracted on each update.
	    popupMenu.getStyleClass().addAll(new String[] { "context-menu-popup" });

	    return popupMenu;
	} catch (Exception e) {
	    return null;
	}
    }

    /*
     * Scrolls the tab header area so that the given tab is visible.
     */
    private void ensureTabIsVisible(Tab selectedTab) {
	// Sums header preferred widths in child order to find where the tab starts and ends, then
	// compares that span with the visible length. Example: a pane 500 long with control buttons 30
	// wide and no indent gives 460 visible. The sixth tab of 100 px spans 500 to 600, so at scroll
	// offset 0 the new offset is 460 - 610 = -150.
	double tabPaneWidth = snapSize(isHorizontal() ? getSkinnable().getWidth() : getSkinnable().getHeight());
	double controlTabWidth = snapSize(getControlButtons().getWidth());

	double visibleWidth = tabPaneWidth - controlTabWidth - firstTabIndent() - 10;
	double offset = 0;

	double selectedTabOffset = 0;
	double selectedTabWidth = 0;
	for (Node node : headersRegion.getChildren()) {
	    StackPane tabHeader = (StackPane) node;
	    double tabHeaderPrefWidth = snapSize(tabHeader.prefWidth(-1));
	    // Matches a header by the Tab stored in its properties.
	    if (selectedTab != null && selectedTab.equals(getTabFromTabHeaderSkin(tabHeader))) {
		selectedTabOffset = offset;
		selectedTabWidth = tabHeaderPrefWidth;
	    }
	    offset = offset + tabHeaderPrefWidth;
	}

	double scrollOffset = getScrollOffset();
	double selectedTabStartX = selectedTabOffset;
	double selectedTabEndX = selectedTabOffset + selectedTabWidth;
	double visibleAreaEndX = visibleWidth;

	if (selectedTabStartX < -scrollOffset) {
	    // The tab starts left of the visible area, so the offset grows by the tab width plus the
	    // 10 px margin.
	    setScrollOffset(scrollOffset + (selectedTabWidth + 10));
	} else if (selectedTabEndX > visibleAreaEndX - scrollOffset) {
	    setScrollOffset(visibleAreaEndX - (selectedTabEndX + 10));
	}
    }

    private boolean isHorizontal() {
	Side tabPosition = getSkinnable().getSide();
	return Side.TOP.equals(tabPosition) || Side.BOTTOM.equals(tabPosition);
    }

    /**
     * Uses the left inset when tabs run horizontally and the top inset when they run vertically.
     */
    private double firstTabIndent() {
	boolean tabsOnLeft = getSkinnable().getSide().equals(Side.LEFT);
	boolean tabsOnRight = getSkinnable().getSide().equals(Side.RIGHT);

	if (getSkinnable().getSide().equals(Side.TOP) || getSkinnable().getSide().equals(Side.BOTTOM)) {
	    return snappedLeftInset();
	} else if (tabsOnRight || tabsOnLeft) {
	    return snappedTopInset();
	} else {
	    return 0;
	}
    }

    /**
     * Returns null on any reflection failure; ensureTabIsVisible reads its width directly.
     */
    public Pane getControlButtons() {
	try {
	    Pane tabHeaderArea = getTabHeaderArea();

	    // Extract Panel to get Popup window component
	    Pane controlButtons = null;
	    Field field = tabHeaderArea.getClass().getDeclaredField("controlButtons");
	    field.setAccessible(true);
	    controlButtons = (StackPane) field.get(tabHeaderArea);
	    return controlButtons;
	} catch (Exception e) {
	    return null;
	}
    }

    private double getScrollOffset() {
	try {
	    Pane tabHeaderArea = getTabHeaderArea();
	    // Calls the header area's private no-argument getter; any failure returns 0, as if the
	    // strip were not scrolled.
	    Method method = tabHeaderArea.getClass().getDeclaredMethod("getScrollOffset", null);
	    method.setAccessible(true);
	    return (Double) method.invoke(tabHeaderArea, null);
	} catch (Exception e) {
	    return 0;
	}
    }

    private void setScrollOffset(double newScrollOffset) {
	try {
	    Pane tabHeaderArea = getTabHeaderArea();
	    Method method = tabHeaderArea.getClass().getDeclaredMethod("setScrollOffset", double.class);
	    method.setAccessible(true);
	    // Failures are ignored, so the strip keeps its current offset.
	    method.invoke(tabHeaderArea, newScrollOffset);
	} catch (Exception e) {
	}
    }

    private Pane getTabHeaderArea() throws NoSuchFieldException, IllegalAccessException {
	Pane tabHeaderArea = null;
	// Extract tab header area (Panel)
	Field field = null;
	// Looks the field up on TabPaneSkin itself, because getDeclaredField does not search
	// superclasses and the field is declared there.
	field = TabPaneSkin.class.getDeclaredField("tabHeaderArea");
	field.setAccessible(true);
	tabHeaderArea = (StackPane) field.get(this);
	return tabHeaderArea;
    }

    private void setupRemoveButtons() {
	// Setup incoming changes on removeButtonVisible property
	getITXTabPane().showRemoveButtonsInPopupProperty().addListener((observable, oldValue, newValue) -> {
	    if (newValue) {
		getSkinnable().needsLayoutProperty().addListener(updatePopupMenuOnLayoutChanged);
		getITXTabPane().getTabs().addListener(updatePopupMenuOnTabsChanged);
	    } else {
		getSkinnable().needsLayoutProperty().removeListener(updatePopupMenuOnLayoutChanged);
		getITXTabPane().getTabs().removeListener(updatePopupMenuOnTabsChanged);
	    }

	    updatePopupMenu(); // Rebuild menu
	});

	// Setup remove buttons in the popup
	if (getITXTabPane().showRemoveButtonsInPopupProperty().get()) {
	    getSkinnable().needsLayoutProperty().addListener(updatePopupMenuOnLayoutChanged);
	    getITXTabPane().getTabs().addListener(updatePopupMenuOnTabsChanged);
	    updatePopupMenu();
	}

    }

    private void setupDragAndDropSupport() {
	// Mirrors setupRemoveButtons: a true value wires the listeners, all current headers and the
	// pane body, and a false value undoes each of them.
	getITXTabPane().enableTabDragAndDropProperty().addListener((observable, oldValue, newValue) -> {
	    // Setup incoming changes on enableTabDragAndDrop property
	    if (newValue) {
		getSkinnable().needsLayoutProperty().addListener(addDragAndDropSupportOnLayoutChanged);
		getITXTabPane().getTabs().addListener(updateDragAndDropSupportOnTabsChanged);
		getSkinnable().getTabs().forEach(tab -> addDragAndDropSupport(tab));
		addTabPaneDragAndDropSupport();
	    } else {
		// Remove drag&drop support
		getSkinnable().needsLayoutProperty().removeListener(addDragAndDropSupportOnLayoutChanged);
		getITXTabPane().getTabs().removeListener(updateDragAndDropSupportOnTabsChanged);
		getSkinnable().getTabs().forEach(tab -> removeDragAndDropSupport(tab));
		removeTabPaneDragAndDropSupport();
	    }
	});

	// Setup tab drag-drop
	if (getITXTabPane().enableTabDragAndDropProperty().get()) {
	    getSkinnable().needsLayoutProperty().addListener(addDragAndDropSupportOnLayoutChanged);
	    getITXTabPane().getTabs().addListener(updateDragAndDropSupportOnTabsChanged);
	    getSkinnable().getTabs().forEach(tab -> addDragAndDropSupport(tab));
	    addTabPaneDragAndDropSupport();
	}

    }

    /**
     * Clears drag detection, hover and drop on the header; its drag-done handler is left in place.
     */
    private void removeDragAndDropSupport(Tab tab) {
	StackPane pane = getTabHeaderSkin(tab);
	if (pane != null) {
	    pane.setOnDragDetected(null);
	    pane.setOnDragOver(null);
	    pane.setOnDragDropped(null);
	}
    }

    private void removeTabPaneDragAndDropSupport() {
	getITXTabPane().setOnDragOver(null);
	getITXTabPane().setOnDragDropped(null);
    }

    private void addTabPaneDragAndDropSupport() {
	// Any drag over the pane body is accepted as a move, not only drags that carry a tab.
	getITXTabPane().setOnDragOver(e -> {
	    e.acceptTransferModes(TransferMode.MOVE);
	});

	// A drop on the body rather than on a header appends the dragged tab after 250 ms, selects it
	// and scrolls it into view.
	getITXTabPane().setOnDragDropped(e -> {
	    Tab draggingTab = getITXTabPane().getDragManager().getDraggingTab();
	    if (draggingTab != null) {
		ObservableList<Tab> tabs = getITXTabPane().getTabs();
		int lastTabIndex = tabs.size() - 1;
		currentDraggingIndex = lastTabIndex;
		PauseTransition p = new PauseTransition(Duration.millis(250));
		p.setOnFinished(t -> {
		    // Both branches give the insertion point at the end of the list.
		    int addIndex = getITXTabPane().getTabs().isEmpty() ? 0 : getITXTabPane().getTabs().size();
		    getITXTabPane().getTabs().add(addIndex, draggingTab);
		    getITXTabPane().getSelectionModel().select(draggingTab);
		    ensureTabIsVisible(draggingTab);
		});
		p.play();

		e.setDropCompleted(true);
		e.consume();
	    }
	});
    }

    private void addDragAndDropSupport(Tab tab) {
	if (tab == null)
	    return;

	// Retrieve the tab header skin
	StackPane tabHeaderSkin = getTabHeaderSkin(tab);
	if (tabHeaderSkin == null) {
	    return;
	}

	// Add tab drag and drop Support
	tabHeaderSkin.setOnDragDetected(e -> {
	    Dragboard dragboard = tabHeaderSkin.startDragAndDrop(TransferMode.MOVE);
	    ClipboardContent content = new ClipboardContent();
	    String draggingText = tab.getText();
	    content.putString(draggingText);
	    dragboard.setContent(content);
	    dragboard.setDragView(tabHeaderSkin.snapshot(null, null));
	    dragboard.setDragViewOffsetY(-10);

	    getITXTabPane().getDragManager().setDraggingTab(tab);
	    ObservableList<Tab> tabs = getITXTabPane().getTabs();
	    currentDraggingIndex = tabs.indexOf(tab);
	    PauseTransition p = new PauseTransition(Duration.millis(250));
	    p.setOnFinished(t -> {
	    });
	    p.play();

	});

	// Hovering over a header during a tab drag selects that tab after 250 ms and scrolls it into
	// view.
	tabHeaderSkin.setOnDragOver(e -> {
	    if (getITXTabPane().getDragManager().getDraggingTab() != null) {
		e.acceptTransferModes(TransferMode.MOVE);

		PauseTransition p = new PauseTransition(Duration.millis(250));
		p.setOnFinished(t -> {
		    getITXTabPane().getSelectionModel().select(tab);
		    ensureTabIsVisible(tab);
		});
		p.play();
	    }
	    e.consume();
	});

	// Inserts the dragged tab at the hovered tab's index after a 250 ms pause; the index is
	// captured when the drop happens.
	tabHeaderSkin.setOnDragDropped(e -> {
	    Tab draggingTab = getITXTabPane().getDragManager().getDraggingTab();

	    if (draggingTab != null) {
		ObservableList<Tab> tabs = getITXTabPane().getTabs();
		currentDraggingIndex = tabs.indexOf(tab);

		PauseTransition p = new PauseTransition(Duration.millis(250));
		p.setOnFinished(t -> {
		    getITXTabPane().getTabs().add(currentDraggingIndex, draggingTab);
		    getITXTabPane().getSelectionModel().select(draggingTab);
		});
		p.play();

		e.setDropCompleted(true);
		e.consume();
	    }
	});

	tabHeaderSkin.setOnDragDone(e -> {
	    // If the drop was accepted, the source tab is removed at once; otherwise the dragged tab
	    // is re-selected after 150 ms and stays in place.
	    if (!e.isAccepted()) {
		Tab draggingTab = getITXTabPane().getDragManager().getDraggingTab();
		if (draggingTab != null) {
		    ObservableList<Tab> tabs = getITXTabPane().getTabs();
		    PauseTransition p = new PauseTransition(Duration.millis(150));
		    p.setOnFinished(t -> {
			getITXTabPane().getSelectionModel().select(draggingTab);
		    });
		    p.play();
		}
	    } else {
		getITXTabPane().getTabs().remove(tab);
	    }

	    // The dragging tab is cleared in both cases, so later drag-over events on headers are
	    // ignored.
	    getITXTabPane().getDragManager().setDraggingTab(null);
	    e.consume();
	});

    }

    /**
     * Re-extracts the menu on each call and decorates it; nothing happens when extraction yields
     * null.
     */
    private void updatePopupMenu() {
	ContextMenu extractedMenu = extractContextMenu();
	if (extractedMenu != contextMenu) {
	    contextMenu = extractedMenu;
	}
	if (contextMenu != null) {
	    addRemoveButtons(contextMenu);
	}
    }

    /**
     * Each call registers another anonymous listener, and no reference to it is kept for later
     * removal.
     */
    public void updatePopupMenuOnChangedTabs() {
	getITXTabPane().getTabs().addListener(new ListChangeListener<Tab>() {
	    @Override
	    public void onChanged(ListChangeListener.Change<? extends Tab> c) {
		updatePopupMenu();
	    }
	});
    }

    /**
     * Pairs menu items with tabs by position, so item i stands for tab i, and items past the tab
     * count are skipped. When the property is off, every item's graphic is cleared.
     */
    private void addRemoveButtons(ContextMenu popup) {
	if (getITXTabPane().getShowRemoveButtonsInPopup()) {
	    popup.getItems().forEach(menuItem -> {
		int indexOfItem = popup.getItems().indexOf(menuItem);
		if (indexOfItem < 0 || indexOfItem >= getSkinnable().getTabs().size()) {
		    return;
		}
		// Only add remove button if tab is closeable
		if (getSkinnable().getTabs().get(indexOfItem).isClosable()) {
		    Button removeButton = new Button();
		    removeButton.getStyleClass().addAll(new String[] { PANE_REMOVE_BUTON_STYLE });
		    removeButton.getStyleClass().addAll(new String[] { "list-view-remove-button" });
		    // Removes by the index captured when the menu was built; the tab-list listener
		    // rebuilds the menu afterwards.
		    removeButton.setOnAction(e -> getSkinnable().getTabs().remove(indexOfItem));
		    menuItem.setGraphic(removeButton);
		}

		// The item for the selected tab is cast to RadioMenuItem and checked.
		Tab selectedTab = getSkinnable().getSelectionModel().getSelectedItem();
		if (selectedTab != null && selectedTab.equals(getSkinnable().getTabs().get(indexOfItem))) {
		    (RadioMenuItem.class.cast(menuItem)).setSelected(true);
		}
	    });
	} else {
	    popup.getItems().forEach(menuItem -> menuItem.setGraphic(null)); // Set no graphic
	}
    }

    /**
     * Retrieves the Skin of a Tab.
     */
    protected StackPane getTabHeaderSkin(Tab childTab) {

	// Return the matching one
	for (Node child : headersRegion.getChildren()) {
	    // Scans the headers in order and returns the first whose stored Tab equals the argument,
	    // or null when no header holds it yet.
	    StackPane tabHeaderSkin = (StackPane) child;
	    Tab tabFromTabHeaderSkin = getTabFromTabHeaderSkin(tabHeaderSkin);
	    if (tabFromTabHeaderSkin != null && tabFromTabHeaderSkin.equals(childTab)) {
		return tabHeaderSkin;
	    }
	}
	return null;
    }

    /**
     * Retrieves the tab bound to a tab header skin.
     */
    protected static Tab getTabFromTabHeaderSkin(StackPane tabHeaderSkin) {
	if (tabHeaderSkin != null) {
	    // Reads the value kept under the Tab.class key in the header's properties, which is null
	    // if that key is absent.
	    Object tab = tabHeaderSkin.getProperties().get(Tab.class);
	    return (Tab) tab;
	}
	return null;
    }
}
