package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/**
 * This is a BorderPane with the control panel in the center and the sidebar panel on the side
 * given by the orientation.
 */
public class Sidebar extends BorderPane {
	
    
	/**
	 * Default constructor. Use default values for all properties.
	 */
	public Sidebar(){
		this(DEFAULT_ORIENTATION, DEFAULT_EXPANDED_WIDTH, null);
	}
	
	/**
	 * Constructor that receives the Node which creates the content in the sidebar.
	 */
	public Sidebar(Node content){
		this(DEFAULT_ORIENTATION, DEFAULT_EXPANDED_WIDTH, content);
	}

	/**
	 * Constructor that receives the orientation and the expanded pane width value.
	 */
	public Sidebar(
			SidebarOrientation orientation, 
			double expandedWidth){
		this(orientation, expandedWidth, null);
	}
	
	/**
	 * Constructor that receives the orientation, the expanded pane width value and the content.
	 */
	public Sidebar(
			SidebarOrientation orientation, 
			double expandedWidth,
			Node content) {
		
		// Orientation and width are set before build reads them. Listeners are registered
		// afterwards, so these initial values never reach listeners that use sideBarPanel.
		// Orientation must not be null, because build calls toString on it.
		super();
		
		sidebarOrientationProperty.set(orientation);
		
		expandedPaneWidthProperty.set(expandedWidth);
		
		build(content);
		
		registerListeners();
	}
	
	protected void registerListeners(){
		// Adjust the width
		expandedPaneWidthProperty.addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            double newWidth = newValue != null ? newValue.doubleValue() : 0.0;
            // The expanded pane is 24px narrower than the sidebar
            double width = newWidth - (12.0 + 12.0);
            sideBarPanel.setExpandedPaneWidth(width);
        });
		
		// Listen for changes in orientation
		sidebarOrientationProperty.addListener((ChangeListener<SidebarOrientation>) (observable, oldValue, newValue) -> {
			// The panel is removed first so it is not left among the children while it is placed
			// in the region for the new orientation.
			getChildren().remove(sideBarPanel);
			// Passing true keeps the control panel in the center and only moves the sidebar panel.
			layoutComponents(true);
			
			sideBarPanel.setSidebarOrientation(newValue);
			
			// Only the current orientation name stays as a style class.
			if(oldValue != null){
				getStyleClass().remove(oldValue.toString());
			}
			
			if(newValue != null){
				getStyleClass().add(newValue.toString());
			}
        });
		
	} 
	
	/**
	 * This must run before registerListeners, whose listeners use sideBarPanel. The panel width is
	 * the sidebar width minus 24, so the default 250 gives 226.
	 */
	protected void build(Node content) {
		// css
		getStyleClass().addAll(SIDEBAR_CSS_CLASS, sidebarOrientationProperty.get().toString() );
		
		// Calculate expanded pane width
		double width = expandedPaneWidthProperty.get() - (12.0 + 12.0);
		
		// Build the panel component that will contain the content
		sideBarPanel = new SidebarPanel(sidebarOrientationProperty.get(), width, content);
		// Both are one-way bindings. The panel's content and expanded state follow this sidebar
		// and cannot be set on the panel directly.
		sidebarContentProperty.set(content);
		sideBarPanel.getSidebarContentProperty().bind(sidebarContentProperty);
		sideBarPanel.getExpandedProperty().bind(getExpandedProperty());
		
		// Build the control panel
		controlPanel =  new SidebarControlPanel();
		// Control panel clicks go to sideBarPanel as its SidebarDelegate. The panel's action
		// events then set the button's opened or closed style class.
		controlPanel.setDelegate(sideBarPanel);
		sideBarPanel.setOnSidebarAction(event -> controlPanel.updateState(event) );
		
		/*
		 * Add nodes
		 */
		layoutComponents(false);
	}
	
	protected void layoutComponents(boolean onlySidebarPanel){
		if(!onlySidebarPanel){
			setCenter(controlPanel);
		};

		// A null orientation throws NullPointerException here. Each orientation maps to one
		// BorderPane region.
		switch(sidebarOrientationProperty.get()){
			case LEFT_TO_RIGHT: setLeft(sideBarPanel); break;
			case RIGHT_TO_LEFT: setRight(sideBarPanel); break;
			case TOP_TO_BOTTOM: setTop(sideBarPanel); break;
			case BOTTOM_TO_TOP: setBottom(sideBarPanel); break;
		}
	}

	/**
	 * Returns the Node that is populating the sidebar.
	 */
	public Node getSidebarContent() {
		return sidebarContentProperty.get();
	}
	/**
	 * Set a content panel to show in the sidebar.
	 */
	public void setSidebarContent(Node sidebarContent) {
		this.sidebarContentProperty.set(sidebarContent);
	}
	/**
	 * Property accesor.
	 */
	public ObjectProperty<Node> getSidebarContentProperty(){
		return sidebarContentProperty;
	}
	/**
	 * Returns the expanded pane width value.
	 */
	public final double getExpandedPaneWidth() {
		return expandedPaneWidthProperty.get();
	}
	/**
	 * Set the expanded pane width value.
	 */
	public void setExpandedPaneWidth(double width) {
		expandedPaneWidthProperty.set(width);
	}
	/**
	 * Property accesor.
	 */
	public DoubleProperty getExpandedPaneWidthProperty() {
		return expandedPaneWidthProperty;
	}
	/**
	 * Returns the sidebar orientation value.
	 */
	public SidebarOrientation getSidebarOrientation() {
		return sidebarOrientationProperty.get();
	}
	/**
	 * Set the sidebar orientation value
	 */
	public void setSidebarOrientation(SidebarOrientation sidebarOrientation) {
		this.sidebarOrientationProperty.set(sidebarOrientation);
	}
	/**
	 * Property accesor.
	 */
	public ObjectProperty<SidebarOrientation> getSidebarOrientationProperty(){
		return sidebarOrientationProperty;
	}
	
	
	public BooleanProperty getExpandedProperty() {
        if (expandedProperty == null) {
        	// The property is created with true, so the sidebar starts expanded.
        	expandedProperty = new SimpleBooleanProperty(this, "expanded", true);
        };
        return expandedProperty;
    }
    public boolean isExpanded() { 
    	return getExpandedProperty().get(); 
    }
    public void setExpanded(boolean expanded) { 
    	getExpandedProperty().set(expanded); 
    }
	
	/**
	 * Control panel that contains the sidebar control to expand and collapse it.
	 */
	class SidebarControlPanel extends VBox {
		
		/**
		 * onClicked is a field initializer, so it is already set when build runs here.
		 */
		public SidebarControlPanel(){
			build();
		}
		
		public SidebarDelegate getDelegate() {
			return delegate;
		}

		public void setDelegate(SidebarDelegate delegate) {
			this.delegate = delegate;
		}

		/**
		 * Builds the sidebar management panel.
		 */
		protected void build(){
			controlBtn = createControlButton();

			getStyleClass().add(SIDEBAR_CONTROL_PANEL_CSS_CLASS);
			getChildren().add(controlBtn);

			setOnMouseClicked(onClicked);
		}
		
		/**
		 * Handles the control to show/hide the sidebar through user interaction.
		 */
		final EventHandler<MouseEvent> onClicked = (MouseEvent event) -> {
			if(this.delegate != null){
				this.delegate.handleEvent();
			}
		};
		
		/**
		 * Creates the button that will management the sidebar expand/collapse functionality.
		 */
		protected Button createControlButton(){
			Button ctrlBtn = new Button();
			// setAll drops the Button's default style class, leaving only these two.
			ctrlBtn.getStyleClass().setAll("control-button", SIDEBAR_OPENED_STATUS_STYLE_CLASS);
			ctrlBtn.setOnMouseClicked(onClicked);
			return ctrlBtn;
		}
		
		/**
		 * Update the status of the sidebar.
		 */
		public void updateState(SidebarActionEvent evt){
			// clean previous status
			controlBtn.getStyleClass().removeAll(SIDEBAR_CLOSED_STATUS_STYLE_CLASS);
			// Every occurrence of both status classes is cleared, so exactly one remains after the
			// update.
			controlBtn.getStyleClass().removeAll(SIDEBAR_OPENED_STATUS_STYLE_CLASS);
			// set new status
			if(evt.isOpened()){
				controlBtn.getStyleClass().add(SIDEBAR_OPENED_STATUS_STYLE_CLASS);
			} else {
				controlBtn.getStyleClass().add(SIDEBAR_CLOSED_STATUS_STYLE_CLASS);
			}
		}
		
		/*
		 * Components
		 */
		private Button controlBtn;
		/*
		 * Properties
		 */
		private SidebarDelegate delegate;
		/*
		 * Constants
		 */
		private static final String SIDEBAR_CONTROL_PANEL_CSS_CLASS = "sidebar-control-panel";
	}
	
	/*
	 * Components
	 */
	private SidebarPanel sideBarPanel;
	
	private SidebarControlPanel controlPanel;
	/*
	 * Properties
	 */
	private final ObjectProperty<Node> sidebarContentProperty = new SimpleObjectProperty<Node>();
	private final DoubleProperty expandedPaneWidthProperty = new SimpleDoubleProperty(DEFAULT_EXPANDED_WIDTH);
	private final ObjectProperty<SidebarOrientation> sidebarOrientationProperty = new SimpleObjectProperty<SidebarOrientation>(DEFAULT_ORIENTATION);
	/* Expanded property - if true sidebar is expanded. False otherwise */
	private BooleanProperty expandedProperty;
	
	
	/**
	 * Constant values for sidebar css
	 */
	private static final String SIDEBAR_CSS_CLASS = "sidebar";
	/**
	 * These status classes are toggled on the control button by updateState.
	 */
	private static final String SIDEBAR_OPENED_STATUS_STYLE_CLASS = "opened";
	private static final String SIDEBAR_CLOSED_STATUS_STYLE_CLASS = "closed";
	/**
	 * Standard size for the expanded pane width
	 */
	public static final double DEFAULT_EXPANDED_WIDTH = 250.0;
	/**
	 * Standard orientation LEFT_TO_RIGHT
	 */
	public static final SidebarOrientation DEFAULT_ORIENTATION = SidebarOrientation.LEFT_TO_RIGHT;
}
