package com.quaravo.aqsw.libjfxcomponents.base.widget.menubar;

import java.util.Collection;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;

/**
 * MenuBar implementation
 * 
 */
public class ITXMenuBar extends MenuBar {
	
    /**
	 * List of menu items in view
	 */
    private ObjectProperty<ObservableList<MenuItemConfig>> menuItemsConfigs;

    /**
     * @param menuItemConfig Collection list of configuration menuItemConfig
     */
    public ITXMenuBar(Collection<MenuItemConfig> menuItemConfig) {
		super();
		configureITXMenuBar(menuItemConfig);
	}

	/**
	 * Get first top level {@link Menu} coincidence by given ID.
	 * 
	 * @param menuID String of {@link Menu} ID
	 * @return {@link Menu}
	 */
	public Menu getMenuByID(String menuID) { 
		// menuID must not be null, because equals is called on it. Menus with a null id never
		// match, and only the first match is returned.
		Optional<Menu> matchingMenu = this.getMenus().stream().filter((menu) -> { return menuID.equals(menu.getId());}).findFirst();
		if (matchingMenu.isPresent()) {
			return matchingMenu.get();
		}else {
			return null;
		}
	}

	/**
	 * Get the {@link MenuItem} with the given ID, searching the submenus
	 * of every {@link Menu} recursively.
	 * 
	 * @param menuItemID String of {@link MenuItem} ID
	 * @return {@link MenuItem}
	 */
	public MenuItem getMenuItemByID(String menuItemID) {
		MenuItem foundItem = null;
		// Top-level menus are searched in order, and the first hit wins.
		for (Menu menuItem : this.getMenus()) {
			MenuItem menuItemByID = getMenuItemByID(menuItem, menuItemID);
			if (menuItemByID != null) {
				foundItem = menuItemByID;
				break;
			}
		}
		return foundItem;
	}

	/**
	 * Get the {@link MenuItem} with the given ID inside the given {@link Menu},
	 * searching its submenus recursively.
	 * 
	 * @param menuFather {@link Menu}
	 * @param idMenuItem String of {@link MenuItem} ID
	 * @return {@link MenuItem}
	 */
	public MenuItem getMenuItemByID(Menu menuFather, String idMenuItem) {
		MenuItem foundItem = null;
		if (menuFather == null || menuFather.getItems().isEmpty()) {
			return null;
		}
		for (MenuItem menuItem : menuFather.getItems()) {
			// A submenu with items is searched but its own id is not compared, so only leaf items
			// and empty menus can match. Each leaf visited must have a non-null id, because
			// getId() is dereferenced.
			if ((menuItem instanceof Menu) && !((Menu) menuItem).getItems().isEmpty()){
				foundItem = getMenuItemByID((Menu)menuItem, idMenuItem);
				if (foundItem != null) {
					break;
				}
			}else {
				if (menuItem.getId().equals(idMenuItem)) {
					foundItem = menuItem;
					break;
				}
			}
		}
		return foundItem;
	}
	
	/**
	 * Method to configure MenuItem and menu elements
	 * 
	 * @param menuItemConfig Collection list of configuration menuItemConfig
	 */
	protected void configureITXMenuBar(Collection<MenuItemConfig> menuItemConfig) {        
		// Menus are built from the initial configs before the listener is attached, so they are
		// not created twice.
		this.getMenuItemConfigs().addAll(menuItemConfig);
		this.getMenuItemConfigs().forEach(configMenuItem -> {
			this.getMenus().add(createMenu(configMenuItem));
		});
		// From here on, adding or removing configs adds or removes the matching top-level menus.
		this.getMenuItemConfigs().addListener(menuItemConfigsListListener);
	}
	
	/**
	 * Method to create menu from its configuration
	 * 
	 * @param config {@link MenuItemConfig}
	 * @return {@link Menu}
	 */
	protected Menu createMenu(MenuItemConfig config) {
		Menu menu = new Menu(config.getText());
		menu.setId(config.getId());
		menu.setGraphic(config.getGraphic());
		menu.setDisable(config.getDisable());
		menu.setOnAction(config.getOnAction());            
		// A child that has its own children becomes a nested Menu built recursively; any other
		// child becomes a plain MenuItem. config.getChildren() itself is dereferenced, so it must
		// not be null.
		config.getChildren().forEach(child -> {
			if (child.getChildren() != null && !child.getChildren().isEmpty()) {                    
				menu.getItems().add(createMenu(child));                    
			}else {
				menu.getItems().add(createMenuItems(child));                                        
			}                
		});
		return menu;
	}
	
	/**
	 * Method to create {@link MenuItem} from its configuration
	 * @param config {@link MenuItemConfig}
	 * @return {@link MenuItem}
	 */
	protected MenuItem createMenuItems(MenuItemConfig config) {
		MenuItem menuItem = new MenuItem(config.getText());
		menuItem.setId(config.getId());
		menuItem.setGraphic(config.getGraphic());
		menuItem.setDisable(config.getDisable());
		menuItem.setOnAction(config.getOnAction());
		return menuItem;
	}

	// Property menuItemConfigs    
	public ObjectProperty<ObservableList<MenuItemConfig>> menuItemConfigsProperty() {
		if (menuItemsConfigs == null) {
			// Created lazily with an empty observable list.
			menuItemsConfigs = new SimpleObjectProperty<>(this, "menuItemConfigs", FXCollections.observableArrayList());
		}
		return menuItemsConfigs;
	}
	public ObservableList<MenuItemConfig> getMenuItemConfigs() {
		return menuItemConfigsProperty().get();
	}

	/**
	 * Defaults to true, so menus open normally. When false, the skin turns each menu press into a
	 * selection.
	 */
	private final BooleanProperty allowMenuDisplay = new SimpleBooleanProperty(this, "allowMenuDisplay", true);

	public BooleanProperty allowMenuDisplayProperty() {
		return allowMenuDisplay;
	}
	public Boolean getAllowMenuDisplay() {
		return allowMenuDisplayProperty().getValue();
	}
	public void setAllowMenuDisplay(boolean value) {
		allowMenuDisplayProperty().set(value);
	}
	
	/**
	 * Holds the id of the selected top-level menu. The skin listens to it and selects the matching
	 * button.
	 */
	private final StringProperty menuSelected = new SimpleStringProperty(this, "menuSelected", "");

	public StringProperty menuSelectedProperty() {
		return menuSelected;
	}
	public String getMenuSelected() {
		return menuSelectedProperty().get();
	}
	public void setMenuSelected(String id) {
		menuSelectedProperty().set(id);
	}	
	
    private final ListChangeListener<MenuItemConfig> menuItemConfigsListListener = change -> {
    	while (change.next()) {
    		if (change.wasRemoved()) {
    			change.getRemoved().forEach(config->{
    				// The menu is looked up by id, so only the first top-level menu with that id
    				// is removed.
    				this.getMenus().remove(this.getMenuByID(config.getId()));
    			});            	
    		}
    		if (change.wasAdded()) {
    			change.getAddedSubList().forEach(config-> {
    				// Inserts at the config's index in the list, so the menus keep the order of
    				// the configs. For example, a config added at index 2 gets its menu at index
    				// 2.
    				int configIndex = change.getList().indexOf(config);
    				this.getMenus().add(configIndex, createMenu(config));
    			});            							
    		}
    	}
    };
    
	@Override protected Skin<?> createDefaultSkin() {
		return new ITXMenuBarSkin(this);
	}
}
