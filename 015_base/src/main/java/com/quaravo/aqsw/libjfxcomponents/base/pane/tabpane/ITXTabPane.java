/*
 * A TabPane that gives every added tab a context menu for closing it, the other tabs, the tabs on
 * its left or right, or all tabs. Closing runs through one helper that briefly turns on the close
 * animation. A style mode, external or internal, is mirrored into CSS pseudo classes, and EXTERNAL
 * is the default. Two boolean flags, off by default, and a drag manager created on demand are
 * exposed as properties. The custom skin is created from this control.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.tabpane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ITXTabPane extends TabPane {
	/**
	 * Null until tabStyleModeProperty is first called, so reading the mode never forces the
	 * property to exist.
	 */
	private ObjectProperty<TabStyleMode> tabStyleMode;

	private static final String DEFAULT_STYLE_CLASS = "itx-tab-pane"; //$NON-NLS-1$
	private static final PseudoClass EXTERNAL_PSEUDOCLASS = PseudoClass.getPseudoClass("external"); //$NON-NLS-1$
	private static final PseudoClass INTERNAL_PSEUDOCLASS = PseudoClass.getPseudoClass("internal"); //$NON-NLS-1$

	/**
	 * Both flags start false and are only stored here.
	 */
	private final BooleanProperty showRemoveButtonsInPopup = new SimpleBooleanProperty(false);
	private final BooleanProperty enableTabDragAndDrop = new SimpleBooleanProperty(false);

	public enum TabStyleMode {
		EXTERNAL, INTERNAL
	};

	public ITXTabPane() {
		initialize();
	}

	/**
	 * initialize runs before the tabs are added, so the list listener is already attached and
	 * builds a context menu for each passed tab.
	 */
	public ITXTabPane(Tab... tabs) {
		initialize();
		getTabs().addAll(tabs);
	}

	protected void initialize() {
		getTabs().addListener(new ListChangeListener<Tab>() {
			@Override
			public void onChanged(Change<? extends Tab> c) {
				// One change can hold several ranges. For pure removals getAddedSubList is empty,
				// so only newly added tabs get a menu.
				while (c.next()) {
					for (Tab tab : c.getAddedSubList()) {
						if (tab != null) {
							createCloseMenuForTab(tab);
						}
					}
				}

			}
		});
		getStyleClass().add(DEFAULT_STYLE_CLASS);
		// ALL_TABS lets the user close every tab through the pane's own close buttons as well as
		// through the menu.
		setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);

		// set the initial pseudo class state from the current style mode
		TabStyleMode styleMode = getTabStyleMode();
		// No property exists yet at this point, so getTabStyleMode returns EXTERNAL and only the
		// external pseudo class is switched on.
		pseudoClassStateChanged(EXTERNAL_PSEUDOCLASS, styleMode == TabStyleMode.EXTERNAL);
		pseudoClassStateChanged(INTERNAL_PSEUDOCLASS, styleMode == TabStyleMode.INTERNAL);
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXTabPaneSkin(this);
	}

	/**
	 * A menu is built once, when the tab is added, and replaces any context menu the tab already
	 * had.
	 */
	private void createCloseMenuForTab(Tab tab) {
		ContextMenu cm = new ContextMenu();
		createMenuItems(tab, cm);
		tab.setContextMenu(cm);
	}

	private void createMenuItems(Tab tab, ContextMenu cm) {

		MenuItem closeItem = new MenuItem(ResourceBundleUtils.getI18nText("tabpane.close.me")); //$NON-NLS-1$
		closeItem.setOnAction(event -> {
			// The menu is hidden before any tab is removed, because the tab that owns it may be
			// one of the tabs closed.
			cm.hide();
			closeTabs(tab, tab.getTabPane().getTabs().stream().filter(x -> x == tab).filter(Tab::isClosable));
		});

		MenuItem closeOthersItem = new MenuItem(ResourceBundleUtils.getI18nText("tabpane.close.others")); //$NON-NLS-1$
		closeOthersItem.setOnAction(event -> {
			cm.hide();
			closeTabs(tab, tab.getTabPane().getTabs().stream().filter(x -> x != tab).filter(Tab::isClosable));
		});

		MenuItem closeOthersAtRightItem = new MenuItem(ResourceBundleUtils.getI18nText("tabpane.close.others.right")); //$NON-NLS-1$
		closeOthersAtRightItem.setOnAction(event -> {
			cm.hide();
			// Tabs are compared by index in the pane. For tabs [A, B, C, D] opened on B (index 1),
			// C and D are closed if closable.
			closeTabs(tab,
					tab.getTabPane().getTabs().stream()
							.filter(x -> tab.getTabPane().getTabs().indexOf(x) > tab.getTabPane().getTabs().indexOf(tab))
							.filter(Tab::isClosable));
		});

		MenuItem closeOthersAtLeftItem = new MenuItem(ResourceBundleUtils.getI18nText("tabpane.close.others.left")); //$NON-NLS-1$
		closeOthersAtLeftItem.setOnAction(event -> {
			cm.hide();
			closeTabs(tab,
					tab.getTabPane().getTabs().stream()
							.filter(x -> tab.getTabPane().getTabs().indexOf(x) < tab.getTabPane().getTabs().indexOf(tab))
							.filter(Tab::isClosable));
		});

		MenuItem closeAllItem = new MenuItem(ResourceBundleUtils.getI18nText("tabpane.close.all")); //$NON-NLS-1$
		closeAllItem.setOnAction(event -> {
			cm.hide();
			// Unlike "close others", this list includes the clicked tab itself when that tab is
			// closable.
			Stream<Tab> tabsToRemove = tab.getTabPane().getTabs().stream().filter(Tab::isClosable);
			closeTabs(tab, tabsToRemove);
		});

		// Closability is checked only when the menu is built. Changing a tab's closable flag later
		// does not add or remove the "close me" item.
		if (tab.isClosable()) {
			cm.getItems().addAll(closeItem, closeOthersItem, closeAllItem, closeOthersAtLeftItem,
					closeOthersAtRightItem);
		} else {
			cm.getItems().addAll(closeOthersItem, closeAllItem, closeOthersAtLeftItem, closeOthersAtRightItem);
		}
	}

	/**
	 * The tab must still belong to a pane, since both the pane and the tab list are reached
	 * through tab.getTabPane().
	 */
	private void closeTabs(final Tab tab, Stream<Tab> tabsToRemove) {
		// Small trick to keep animation
		TabPane tabPane = tab.getTabPane();
		// applyCss is needed so the skin reads the grow animation before the removals happen, not
		// on the next pulse.
		tabPane.setStyle("-fx-close-tab-animation: grow;"); //$NON-NLS-1$
		tabPane.applyCss();
		// The stream is drawn from the same tab list that is about to change, so it is collected
		// in full before anything is removed.
		List<Tab> tabs = tabsToRemove.collect(Collectors.toList());
		tabs.forEach(t -> {
			tabPane.getTabs().remove(t);
		});
		// The animation is switched off again, so closing by any other path is not animated. This
		// overwrites the pane's inline style.
		tabPane.setStyle("-fx-close-tab-animation: none;"); //$NON-NLS-1$
		tabPane.applyCss();
	}

	public final void setTabStyleMode(TabStyleMode value) {
		tabStyleModeProperty().set(value);
	}

	public final TabStyleMode getTabStyleMode() {
		return tabStyleMode == null ? TabStyleMode.EXTERNAL : tabStyleMode.get();
	}

	public final ObjectProperty<TabStyleMode> tabStyleModeProperty() {
		if (tabStyleMode == null) {
			// Created on demand with EXTERNAL as its value, which matches what getTabStyleMode
			// reports before the property exists.
			tabStyleMode = new SimpleObjectProperty<TabStyleMode>(this, "tabStyleMode", TabStyleMode.EXTERNAL) { //$NON-NLS-1$
				private TabStyleMode oldStyle;

				@Override
				protected void invalidated() {
					// Stores the value just set. A null value is treated as EXTERNAL for the
					// pseudo classes.
					oldStyle = get();

					// update the pseudo class
					ITXTabPane.this.pseudoClassStateChanged(EXTERNAL_PSEUDOCLASS,
							oldStyle == TabStyleMode.EXTERNAL || oldStyle == null);
					ITXTabPane.this.pseudoClassStateChanged(INTERNAL_PSEUDOCLASS,
							oldStyle == TabStyleMode.INTERNAL);
				}
			};
		}
		return tabStyleMode;
	}

	public BooleanProperty showRemoveButtonsInPopupProperty() {
		return showRemoveButtonsInPopup;
	}

	public boolean getShowRemoveButtonsInPopup() {
		return showRemoveButtonsInPopupProperty().get();
	}

	public void setShowRemoveButtonsInPopup(boolean value) {
		showRemoveButtonsInPopupProperty().set(value);
	}

	public BooleanProperty enableTabDragAndDropProperty() {
		return enableTabDragAndDrop;
	}

	public boolean getEnableTabDragAndDrop() {
		return enableTabDragAndDropProperty().get();
	}

	public void setEnableTabDragAndDrop(boolean value) {
		enableTabDragAndDropProperty().set(value);
	}

	/**
	 * The first call creates a fresh DragManager, and so does the first call after
	 * resetDragManager.
	 */
	public final ObjectProperty<DragManager> dragManagerProperty() {
		if (this.dragManagerProperty == null) {
			this.dragManagerProperty = new SimpleObjectProperty<>(new DragManager());
		}
		return this.dragManagerProperty;
	}

	public final DragManager getDragManager() {
		return this.dragManagerProperty().get();
	}

	/**
	 * Passing null does not store null. It drops the property so that a new DragManager is made on
	 * next access.
	 */
	public final void setDragManager(DragManager dragManager) {
		if (dragManager != null) {
			this.dragManagerProperty().set(dragManager);
		} else {
			resetDragManager();
		}
	}

	public void resetDragManager() {
		// Anyone still holding the previous property or manager keeps using that old object.
		this.dragManagerProperty = null;
	}

	private ObjectProperty<DragManager> dragManagerProperty;
}
