package com.quaravo.aqsw.libjfxcomponents.base.widget.menubar;

import javafx.scene.control.skin.MenuBarSkin;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

/**
 * {@link ITXMenuBar} skin implementation
 * 
 */
public class ITXMenuBarSkin extends MenuBarSkin {
	
    private MenuButton menuButtonSelected;
    private ITXMenuBar itxMenuBar = null;      

    /**
     * Constructor of class 
     * 
     * @param control {@link ITXMenuBar}
     */
    public ITXMenuBarSkin(ITXMenuBar control) {
        super(control);

        this.itxMenuBar = control;
        // Applies the current display mode once, then reapplies it whenever the property changes.
        this.configureMenus(this.itxMenuBar.getAllowMenuDisplay());     
        this.allowMenuDisplayProperty().addListener( (ChangeListener<Boolean>) (ov, o, n) -> {
            this.configureMenus(n);
        });     
        // MenuBarSkin rebuilds its menu buttons when the menus change, which drops the handlers
        // above, so they are set again on the new buttons.
        control.getMenus().addListener((ListChangeListener<Menu>) c -> this.configureMenus(this.itxMenuBar.getAllowMenuDisplay()));
        // In selection mode the first menu starts out selected.
        if (!this.allowMenuDisplayProperty().get() && !this.itxMenuBar.getMenus().isEmpty()) {
        	this.selectNewMenu(this.itxMenuBar.getMenus().get(0).getId());
		}        
        this.menuSelectedProperty().addListener(( ChangeListener<String>) (ov, o, n) -> {
        	this.selectNewMenu(n);
        });
    }

	/**
	 * Sets the mouse pressed handlers of the menu buttons depending on whether
	 * the menus of {@link ITXMenuBar} are allowed to display
	 * 
	 * @param allowMenuDisplay Boolean
	 */
	protected void configureMenus(boolean allowMenuDisplay) {
		// Every container child is cast to MenuButton, so the container must hold only menu
		// buttons. In this mode every press selects a menu instead of opening it.
		if (!allowMenuDisplay) {
        	HBox hBox = this.getContainer();
        	for (Node node : hBox.getChildren()) {
        		MenuButton menuButton = (MenuButton)node;
        		menuButton.setOnMousePressed(this.setOnMousePressedNotAllowedMenuDisplay);
			}
		} else {
			HBox hBox = this.getContainer();
        	for (Node node : hBox.getChildren()) {
        		MenuButton menuButton = (MenuButton)node;
        		// With display allowed, only buttons without items get a handler. They have
        		// nothing to open, so a press fires their menu instead.
        		if (menuButton.getItems().isEmpty()) {
					menuButton.setOnMousePressed(setOnMousePressedMenuWidthOutChildren);
				} else {
					menuButton.setOnMousePressed(null);
				}
			}
		}
	}

    /**
     * Method manage MenuItem selection event, get the {@link Menu} by given 
     * @param newMenu String ID of {@link Menu}, get the {@link MenuButton} selected and 
     * set {@link MenuButton} selected.
     */
    protected void selectNewMenu(String newMenu) {
    	MenuButton menuButton = this.getMenuButtonByID(newMenu);
    	// Does nothing for a null id or when this button is already selected, so the menu action
    	// fires only when the selection actually changes.
    	if (newMenu != null && menuButton != null && this.menuButtonSelected != menuButton) {   		
            if (this.menuButtonSelected != null) {
                // The "selected" pseudo-class moves from the old button to the new one, so only
                // one button is styled as selected at a time.
                this.menuButtonSelected.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), false);
            }         
            menuButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), true);
            // Set menu button selected
            this.menuButtonSelected = menuButton; 
            Menu menuByID = this.itxMenuBar.getMenuByID(newMenu);
            // Fires the Menu itself, which runs the onAction handler copied from its config.
            menuByID.fire();
    	}
    }
    
    /**
     * Method to get MenuButton by ID
     * @param id MenuButtonID of ID
     * @return {@link MenuButton}
     */
    protected MenuButton getMenuButtonByID(String id) {
    	Optional<Node> matchingButton = this.getContainer().getChildren().stream().filter( menuButton ->{
    		return ((MenuButton)menuButton).getId().equals(id);
    	}).findFirst();      		
    	if (matchingButton.isPresent()) {
    		return (MenuButton) matchingButton.get();
    	}else {
    		return null;
    	}
    }
    
    /**
     * Method to get {@link HBox} container MenuButton selected
     * @return {@link HBox}
     */
    protected HBox getContainer() {
        // Relies on the first skin child being the HBox of menu buttons built by MenuBarSkin.
        return (HBox) this.getChildren().get(0);
    }
    
    public BooleanProperty allowMenuDisplayProperty() {
        return itxMenuBar.allowMenuDisplayProperty();
    }

    public StringProperty menuSelectedProperty() {
        return this.itxMenuBar.menuSelectedProperty();
    }
    	    
	/**
	 * EventHandler used when allowMenuDisplay property of {@link ITXMenuBar} is false:
	 * selects the pressed menu instead of displaying it
	 */
    private final EventHandler<? super MouseEvent> setOnMousePressedNotAllowedMenuDisplay = (el) ->{                
    	MenuButton source = (MenuButton) el.getSource();
    	// Updates the selected-menu property, whose listener calls selectNewMenu. The direct call
    	// covers a property that already holds this id, e.g. after the buttons were rebuilt; pressing
    	// the menu that is already selected does nothing.
    	this.menuSelectedProperty().set(source.getId());    
    	this.selectNewMenu(source.getId());
    };
    
	/**
	 * EventHandler used when allowMenuDisplay property of {@link ITXMenuBar} is true and 
	 * the MenuButton has no items: fires the pressed menu
	 */
    private final EventHandler<? super MouseEvent> setOnMousePressedMenuWidthOutChildren = (el) ->{
    	MenuButton source = (MenuButton) el.getSource();
        //Set menu selected
		Menu menuByID = itxMenuBar.getMenuByID(source.getId());
		// Fires on every press, even repeated ones, unlike the selection handler.
		menuByID.fire();
    };
    
}
