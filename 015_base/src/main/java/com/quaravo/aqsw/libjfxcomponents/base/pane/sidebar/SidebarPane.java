/*
 * Lays out a BorderPane with a Sidebar docked on one of four edges and the main content wrapped in
 * a ScrollPane in the center. The constructor stores position, width and contents in properties.
 * Then build creates the Sidebar, binds its expanded width and expanded state to this pane's
 * properties, places both parts through layoutComponents and clips drawing to the pane's bounds.
 * Listeners registered after build handle later changes. New sidebar content is passed straight to
 * the Sidebar, while new pane content or a new position first removes the old node and then runs
 * layoutComponents again.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.shape.Rectangle;

public class SidebarPane extends BorderPane {
	
	/**
	 * Side of the pane where the sidebar is placed.
	 */
	public enum SidebarPosition {
		LEFT,
		RIGHT,
		TOP,
		BOTTOM;
	}
	
	/**
	 * Position used by the no-argument and two-node constructors.
	 */
	public static final SidebarPosition DEFAULT_SIDEBAR_POSITON = SidebarPosition.LEFT;
	
	private final ObjectProperty<Node> sidebarContentProperty = new SimpleObjectProperty<>();
	
	private final ObjectProperty<Node> paneContentProperty = new SimpleObjectProperty<>();
	
	/**
	 * Expanded size of the sidebar, 250 by default; build binds the Sidebar's expanded pane width
	 * to it, so later changes reach the Sidebar without a rebuild.
	 */
	private final DoubleProperty sidebarPaneWidthProperty = new SimpleDoubleProperty(250);
	
	private final ObjectProperty<SidebarPosition> sidebarPositionProperty = new SimpleObjectProperty<>(SidebarPane.DEFAULT_SIDEBAR_POSITON);
	
	/**
	 * Created lazily by getExpandedProperty with the value true; build calls that getter, so the
	 * property exists once construction is done.
	 */
	private BooleanProperty expandedProperty;
		
	private Sidebar sidebar;
	
	/**
	 * Holds the current center wrapper so the pane content listener can remove it before
	 * layoutComponents makes a new one.
	 */
	private ScrollPane paneContentScroll;

	/**
	 * Constructor.
	 * 
	 */
	public SidebarPane() {
		this(DEFAULT_SIDEBAR_POSITON);
	}

	/**
	 * Constructor.
	 * @param sidebarPosition
	 */
	public SidebarPane(SidebarPane.SidebarPosition sidebarPosition) {
		// 250 matches the width property's initial value.
		this(sidebarPosition, 250.0d);
	}

	/**
	 * Constructor.
	 * @param sidebarPosition
	 * @param sidebarPaneWidth
	 */
	public SidebarPane(SidebarPane.SidebarPosition sidebarPosition, Double sidebarPaneWidth) {
		this(sidebarPosition, sidebarPaneWidth, null, null);
	}

	/**
	 * Constructor.
	 * @param sidebarContent
	 * @param paneContent
	 */
	public SidebarPane(Node sidebarContent, Node paneContent) {
		this(DEFAULT_SIDEBAR_POSITON, 250.0d, sidebarContent, paneContent);
	}

	/**
	 * Constructor.
	 * @param sidebarPosition
	 * @param sidebarPaneWidth
	 * @param sidebarContent
	 * @param paneContent
	 */
	public SidebarPane(SidebarPane.SidebarPosition sidebarPosition, Double sidebarPaneWidth, Node sidebarContent,
            Node paneContent) {
		//Store the properties
		this.sidebarPositionProperty.set(sidebarPosition);
		this.sidebarPaneWidthProperty.set(sidebarPaneWidth);
		// A null content leaves that property empty, and layoutComponents then skips placing that
		// part.
		if (sidebarContent != null) {
			this.sidebarContentProperty.set(sidebarContent);
		}
		if (paneContent != null) {
			this.paneContentProperty.set(paneContent);			
		}
		
		// build runs before registerListeners, so the values set above fire no listener; build
		// places them itself.
		this.build();
		this.getStyleClass().add("sidebar-pane");
		this.registerListeners();
	}	
	
	protected void build() {
		SidebarOrientation orientation = getSidebarOrientation(this.sidebarPositionProperty.get());
		this.sidebar = new Sidebar(orientation, this.sidebarPaneWidthProperty.get());
		this.sidebar.getExpandedPaneWidthProperty().bind(this.sidebarPaneWidthProperty);
		this.sidebar.getExpandedProperty().bind(this.getExpandedProperty());
		
        //Position the sidebar content and center content
        this.layoutComponents();		

        //Clip the nodes
        Rectangle clipArea = new Rectangle();
        // The clip follows the pane's size on every resize, so any child drawn beyond the pane's
        // bounds is cut off.
        clipArea.widthProperty().bind(this.widthProperty());
        clipArea.heightProperty().bind(this.heightProperty());
        this.setClip(clipArea);
	}

	protected void layoutComponents() {
		// Each call makes a new ScrollPane, and setCenter replaces whatever was in the center
		// before.
		if (this.paneContentProperty.get() != null) {
			this.layoutScroll(this.paneContentProperty.get());
		}
		if (this.sidebarContentProperty.get() != null) {
			this.sidebar.setSidebarContent(this.sidebarContentProperty.get());
		}
		
		//Layout the sidebar 
        switch (this.sidebarPositionProperty.get()) {
        	case TOP:
        		this.setTop(this.sidebar);
        		break;
        	case LEFT:
        		this.setLeft(this.sidebar);
        		break;
        	case BOTTOM:
        		this.setBottom(this.sidebar);
        		break;
        	case RIGHT:
        		this.setRight(this.sidebar);
        		break;
        }

	}

	protected void layoutScroll(Node scrollContent) {
		// Fit to width and height stretch the content to the viewport when it is smaller than the
		// viewport.
		this.paneContentScroll = new ScrollPane(scrollContent);
		this.paneContentScroll.getStyleClass().setAll("sidebar-scroll-pane", "edge-to-edge");
		this.paneContentScroll.setFitToHeight(true);
		this.paneContentScroll.setFitToWidth(true);
		this.setCenter(this.paneContentScroll);
		BorderPane.setAlignment(this.paneContentScroll, Pos.TOP_LEFT);		
	}

	private void registerListeners() {
		this.sidebarContentProperty.addListener(new ChangeListener<Node>() {
			@Override
			public void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue) {
				// The same Sidebar is kept and only its content is replaced, including with null.
				SidebarPane.this.sidebar.setSidebarContent(newValue);
			}			
		});
		this.paneContentProperty.addListener(new ChangeListener<Node>() {
			@Override
			public void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue) {
				// If the new content is null, layoutComponents adds no scroll pane, so the center
				// stays empty.
				SidebarPane.this.getChildren().remove(SidebarPane.this.paneContentScroll);
				SidebarPane.this.layoutComponents();
			}			
		});
		
		this.sidebarPositionProperty.addListener(new ChangeListener<SidebarPane.SidebarPosition>() {
			@Override
			public void changed(ObservableValue<? extends SidebarPosition> observable, SidebarPosition oldValue,
					SidebarPosition newValue) {
				// The same Sidebar is reoriented and put back; for example, RIGHT gives
				// RIGHT_TO_LEFT and the sidebar is placed with setRight.
				SidebarPane.this.getChildren().remove(SidebarPane.this.sidebar);
				SidebarOrientation newOrientation = SidebarPane.getSidebarOrientation(newValue);
				SidebarPane.this.sidebar.setSidebarOrientation(newOrientation);
				SidebarPane.this.layoutComponents();
			}			
		});
	}

	public Node getSidebarContent() {
		return this.sidebarContentProperty.get();
	}
	public void setSidebarContent(Node sidebarContent) {
		this.sidebarContentProperty.set(sidebarContent);
	}

	public ObjectProperty<Node> getSidebarContentProperty() {
		return this.sidebarContentProperty;
	}


	public Node getPaneContent() {
		return this.paneContentProperty.get();
	}

	public void setPaneContent(Node paneContent) {
		this.paneContentProperty.set(paneContent);
	}

	public ObjectProperty<Node> getPaneContentProperty() {
		return this.paneContentProperty;
	}

	public final double getSidebarPaneWidth() {
		return this.sidebarPaneWidthProperty.get();
	}	

	public void setSidebarPaneWidth(double width) {
		this.sidebarPaneWidthProperty.set(width);
	}

	public DoubleProperty getSidebarPaneWidthProperty() {
		return this.sidebarPaneWidthProperty;
	}
	

	public SidebarPosition getSidebarPosition() {
		return this.sidebarPositionProperty.get();
	}

	public void setSidebarPosition(SidebarPosition sidebarPosition) {
		this.sidebarPositionProperty.set(sidebarPosition);
	}

	public ObjectProperty<SidebarPosition> getSidebarPositionProperty() {
		return this.sidebarPositionProperty;
	}
	
	/**
	 * Created on first call with the value true, named "expanded" and owned by this pane.
	 */
	public BooleanProperty getExpandedProperty() {
		if (expandedProperty == null) {
			expandedProperty = new SimpleBooleanProperty(this, "expanded", true);
		}
		return expandedProperty;
	}

	public boolean isExpanded() {
		return getExpandedProperty().get();
	}

	public void setExpanded(boolean expanded) {
		getExpandedProperty().set(expanded);
	}

	
	/**
	 * Maps an edge to the direction the sidebar opens from it, such as LEFT to LEFT_TO_RIGHT and
	 * BOTTOM to BOTTOM_TO_TOP; the default branch also gives LEFT_TO_RIGHT.
	 */
	protected static SidebarOrientation getSidebarOrientation(SidebarPosition position) {
		SidebarOrientation orientation = null;
	    switch(position) {
			case TOP:
				orientation = SidebarOrientation.TOP_TO_BOTTOM;
				break;
			case LEFT:
				orientation = SidebarOrientation.LEFT_TO_RIGHT;
				break;
			case BOTTOM:
				orientation = SidebarOrientation.BOTTOM_TO_TOP;
				break;
			case RIGHT:
				orientation = SidebarOrientation.RIGHT_TO_LEFT;
				break;
			default:
				orientation = SidebarOrientation.LEFT_TO_RIGHT;
				break;
	    }
		return orientation;	    
	}
}
