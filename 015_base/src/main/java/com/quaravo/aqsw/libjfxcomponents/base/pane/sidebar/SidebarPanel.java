/*
 * Animates a collapsible panel that wraps its content in a ScrollPane and slides open or shut
 * along one axis. Each change of the expanded property first resets the panel to its full size
 * through invalidated. The change listener then calls handleEvent, which stops any running
 * animation and plays the show or the hide Transition, chosen by current visibility. The
 * transitions change the preferred width or height together with the translation, and the scroll
 * pane's preferred size is bound to the panel's, so both resize together. When an animation
 * finishes, an optional handler receives a SidebarActionEvent carrying the resulting visibility.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

import javafx.animation.Animation;
import javafx.animation.Transition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class SidebarPanel extends VBox implements SidebarDelegate {
    
    //CSS class
    private static final String SIDEBAR_PANEL_CSS_CLASS = "sidebar-panel";
    
    //Default orientation for the sidebar. This affects the layout as well as the animations
    public static final SidebarOrientation DEFAULT_ORIENTATION = SidebarOrientation.LEFT_TO_RIGHT;
    
    /*
     * Component properties
     */
    private final DoubleProperty expandedPaneWidth = new SimpleDoubleProperty(250.0);

    /**
     * Created lazily with the value true; the constructor's registerListeners call creates it.
     */
    private BooleanProperty expandedProperty;
    
    /**
     * The constructor sets this after the first layoutScroll and before any listener exists, so
     * the initial value does not build a second scroll pane.
     */
    private final ObjectProperty<Node> sidebarContent = new SimpleObjectProperty<Node>();
    
    //Sidebar hide/show orientation property
    private final ObjectProperty<SidebarOrientation> sidebarOrientation = new SimpleObjectProperty<SidebarOrientation>(DEFAULT_ORIENTATION);
    
    //Scroll pane used to wrap the sidebar content
    private ScrollPane scrollPane;
    
    //Called when a show or hide animation has finished
    private ObjectProperty<EventHandler<SidebarActionEvent>> onSidebarAction;  
    /**
     * Null, so no handler is called until one is set.
     */
    private static final EventHandler<SidebarActionEvent> DEFAULT_ON_SIDEBAR_ACTION = null;
    
    //Animations
    private Animation hideSidebar = null;
    
    /**
     * Both fields stay null until createAnimations fills them at the end of construction;
     * handleEvent reads the fields directly and needs them set.
     */
    private Animation showSidebar = null;
    
    /**
     * Order matters: layoutScroll needs the orientation and width already set to size the panel,
     * and createAnimations comes last because each transition keeps the orientation it was given.
     */
    public SidebarPanel(SidebarOrientation orientation, double expandedPaneWidth, Node sidebarContent) {
        this.sidebarOrientation.set(orientation);
        this.expandedPaneWidth.set(expandedPaneWidth);
        this.getStyleClass().add(SIDEBAR_PANEL_CSS_CLASS);
        this.setAlignment(Pos.TOP_LEFT);
        this.layoutScroll(sidebarContent);
        this.sidebarContent.set(sidebarContent);
        this.registerListeners();
        this.createAnimations();
    }

    protected void layoutScroll(Node content) {
        this.scrollPane = new ScrollPane(content);
        this.scrollPane.getStyleClass().setAll("sidebar-scroll-pane", "edge-to-edge");
        this.scrollPane.setFitToHeight(true);
        this.scrollPane.setFitToWidth(true);
        // Because the animations change only the panel's preferred width or height, this binding
        // makes the scroll pane resize with the panel.
        this.scrollPane.prefWidthProperty().bind(this.prefWidthProperty());
        this.scrollPane.prefHeightProperty().bind(this.prefHeightProperty());
        this.getChildren().addAll(this.scrollPane);
        this.layoutDimensions();
        // ALWAYS lets the scroll pane take all extra height in the VBox.
        VBox.setVgrow(this.scrollPane, Priority.ALWAYS);
    }

    /**
     * For vertical orientations the expanded width is used as the height. The minimum of 0 lets
     * the panel shrink to nothing during a hide. Only the sliding axis is set here; the other axis
     * keeps its current values.
     */
    protected void layoutDimensions() {
        if ((this.sidebarOrientation.get()==SidebarOrientation.TOP_TO_BOTTOM)
                || (this.sidebarOrientation.get()==SidebarOrientation.BOTTOM_TO_TOP)) {
            //Vertical orientations size the panel by its height
            this.setPrefHeight(this.expandedPaneWidth.get());
            this.setMinHeight(0);
        } else {
            this.setPrefWidth(this.expandedPaneWidth.get());
            this.setMinWidth(0);
        }
    }
    
    protected void registerListeners() {
        this.sidebarContent.addListener((ObservableValue<? extends Node> observable, final Node oldValue,
                final Node newValue) -> {
            // The old wrapper is removed first so that layoutScroll's addAll leaves a single
            // scroll pane, and layoutScroll then resets the size along the sliding axis.
            this.getChildren().remove(this.scrollPane);
            this.layoutScroll(newValue);
        });
        this.expandedPaneWidth.addListener((ObservableValue<? extends Number> observable, final Number oldValue,
                final Number newValue) -> {
            // Reapplies the new size along the sliding axis.
            this.layoutDimensions();
        });
        
        this.sidebarOrientation.addListener((ObservableValue<? extends SidebarOrientation> observable, final SidebarOrientation oldValue,
                final SidebarOrientation newValue) -> {
            // For example, a change from LEFT_TO_RIGHT to TOP_TO_BOTTOM switches axis, so the
            // width left by earlier layouts or animations returns to the computed size and the x
            // offset is cleared. A change that stays on the same axis skips this step.
            boolean wasVertical = (oldValue==SidebarOrientation.TOP_TO_BOTTOM) || (oldValue==SidebarOrientation.BOTTOM_TO_TOP);
            boolean isVertical = (newValue==SidebarOrientation.TOP_TO_BOTTOM) || (newValue==SidebarOrientation.BOTTOM_TO_TOP);
            if (wasVertical != isVertical) {
                // The old sliding axis may still hold a collapsed size and offset.
                if (isVertical) {
                    this.setPrefWidth(USE_COMPUTED_SIZE);
                    this.setTranslateX(0);
                } else {
                    this.setPrefHeight(USE_COMPUTED_SIZE);
                    this.setTranslateY(0);
                }
            }
            this.layoutDimensions();
            // Each transition keeps the orientation it was created with, so both are rebuilt for
            // the new one.
            this.createAnimations();
        });
        this.getExpandedProperty().addListener((ObservableValue<? extends Boolean> observable, final Boolean oldValue,
                final Boolean newValue) -> {
            // By the time this runs, invalidated has already reset the size; the new value itself
            // is not read.
            this.handleEvent();
        });        
    }
    
    /*
     * Getters and setters
     * 
     */
    
    public Node getSidebarContent() {
        return this.sidebarContent.get();
    }

    public void setSidebarContent(final Node sidebarContent) {
        this.sidebarContent.set(sidebarContent);
    }

    public ObjectProperty<Node> getSidebarContentProperty() {
        return this.sidebarContent;
    }
    
    public final double getExpandedPaneWidth() {
        return this.expandedPaneWidth.get();
    }  
    
    public void setExpandedPaneWidth(double width) {
        this.expandedPaneWidth.set(width);
    }    
        
    public DoubleProperty getExpandedPaneWidthProperty() {
        return this.expandedPaneWidth;
    }    

    public BooleanProperty getExpandedProperty() {
        if (this.expandedProperty == null) {
            this.expandedProperty = new SimpleBooleanProperty(this, "expanded", true) {
                @Override
                protected void invalidated() {
                    super.invalidated();
                    // The property calls invalidated before it notifies change listeners, so the
                    // full size is in place before handleEvent picks an animation.
                    SidebarPanel.this.layoutDimensions();
                }
            };
        }
        return this.expandedProperty;
    }
    
    public boolean isExpanded() {
        return this.getExpandedProperty().get();
    }    
    
    public void setExpanded(boolean expanded) {
        this.getExpandedProperty().set(expanded);
    }
    
    public SidebarOrientation getSidebarOrientation() {
        return this.sidebarOrientation.get();
    }

    public void setSidebarOrientation(SidebarOrientation sidebarOrientation) {
        this.sidebarOrientation.set(sidebarOrientation);
    }

    public ObjectProperty<SidebarOrientation> getSidebarOrientationProperty() {
        return this.sidebarOrientation;
    }
    
    /*
     * Events
     */
    public final void setOnSidebarAction(EventHandler<SidebarActionEvent> value) {
        // Avoids creating the property only to store null when none exists yet.
        if (onSidebarAction != null || value != null) {
            onSidebarShownProperty().set(value);
        }
    }

    public final EventHandler<SidebarActionEvent> getOnSidebarAction() {
        // Reading does not create the property; without one, the null default is returned.
        return onSidebarAction == null ? DEFAULT_ON_SIDEBAR_ACTION : onSidebarAction.get();
    }

    public final ObjectProperty<EventHandler<SidebarActionEvent>> onSidebarShownProperty() {
        // Created on first call, holding the null default.
        if (onSidebarAction == null) {
            onSidebarAction = new SimpleObjectProperty<EventHandler<SidebarActionEvent>>(this, "onSidebarAction",
                    DEFAULT_ON_SIDEBAR_ACTION);
        }
        return onSidebarAction;
    }    
    
    /*
     * Public methods 
     * 
     */
    @Override
    public void handleEvent() {
        //Abort running animation
        if (this.showSidebar.getStatus() != Animation.Status.STOPPED) {
            // Running animations are stopped so the new one starts from its beginning. stop() does
            // not fire onFinished, so a stopped hide marks the panel hidden below.
            this.showSidebar.stop();
        }

        if (this.hideSidebar.getStatus() != Animation.Status.STOPPED) {
            this.hideSidebar.stop();
            this.setVisible(false);
        }

        // For example, if a hide is halfway done when expanded turns true again, the hide is
        // stopped, visibility becomes false and the show plays from frac 0. If a show is running
        // when expanded turns false, visibility is still true, so the hide plays from its start at
        // full size.
        Animation showSidebar = this.getShowSidebarAnimation();
        Animation hideSidebar = this.getHideSidebarAnimation();
        // Both animations are stopped at this point, so this branch runs on every call.
        if ((showSidebar.statusProperty().get() == Animation.Status.STOPPED) && (hideSidebar.statusProperty().get() == Animation.Status.STOPPED)) {
            // The direction is chosen from visibility, not from the expanded value. Visibility
            // turns true just before a show plays and false when a hide finishes or is stopped.
            if (this.isVisible()) {
                hideSidebar.playFromStart();
            } else {
                // Visibility is set before the show plays, so the panel is drawn while it grows
                // and the finished event reports true.
                this.setVisible(true);
                showSidebar.playFromStart();
            }
        }        
    }

    /*
     * Override these transitions to create another animations
     */    
     
    
    public Animation getHideSidebarAnimation() {
        // Fallback only; after construction createAnimations has already filled the field.
        if (this.hideSidebar == null) {
            this.hideSidebar = createHideSidebarAnimation();
        }
        return this.hideSidebar;
    }    

    /**
     * handleEvent uses a replacement set here until the next orientation change, when
     * createAnimations overwrites it.
     */
    public void setHideSidebarAnimation(Animation hideSidebar) {
        this.hideSidebar = hideSidebar;
    }    
    
    public Animation getShowSidebarAnimation() {
        if (this.showSidebar == null) {
            this.showSidebar = createShowSidebarAnimation();
        }
        return this.showSidebar;
    }    

    public void setShowSidebarAnimation(Animation showSidebar) {
        this.showSidebar = showSidebar;
    }    
    
    /**
     * Replaces both animations with ones for the current orientation.
     */
    protected void createAnimations() {
        Animation animation = createHideSidebarAnimation();
        this.setHideSidebarAnimation(animation);
        animation = createShowSidebarAnimation();
        this.setShowSidebarAnimation(animation);
    }
    
    protected Animation createShowSidebarAnimation() {
        Animation animation = new ShowSidebarTransition(this.sidebarOrientation.get());
        // The event tells whether the panel is shown once the animation ends.
        animation.onFinishedProperty().set((ActionEvent actionEvent) -> {
            EventHandler<SidebarActionEvent> handler = SidebarPanel.this.getOnSidebarAction();
            if (handler != null) {
                // isVisible is true here because handleEvent set it before the show started.
                handler.handle(new SidebarActionEvent(actionEvent.getSource(), SidebarPanel.this.isVisible()));
            }
        });
        return animation;
    }

    protected Animation createHideSidebarAnimation() {
        Animation animation = new HideSidebarTransition(this.sidebarOrientation.get());
        animation.onFinishedProperty().set((ActionEvent actionEvent) -> {
            // Visibility is cleared before the handler runs, so the event reports false and the
            // next handleEvent plays the show.
            SidebarPanel.this.setVisible(false);
            EventHandler<SidebarActionEvent> handler = SidebarPanel.this.getOnSidebarAction();
            if (handler != null) {
                handler.handle(new SidebarActionEvent(actionEvent.getSource(), SidebarPanel.this.isVisible()));
            }
        });
        return animation;
    }
    
    /*
     * Inner classes
     */
    private class ShowSidebarTransition extends Transition {
    	
    	private final SidebarOrientation orientation;
    	
        public ShowSidebarTransition(SidebarOrientation orientation) {
        	this.orientation = orientation;
            // Each run lasts 250 ms, with interpolate receiving frac from 0 to 1 over that time.
            this.setCycleDuration(Duration.millis(250));
        }

        @Override
        protected void interpolate(double frac) {
        	// An orientation that matches no case leaves the panel unchanged for that frame.
        	switch(this.orientation) {
	        	case LEFT_TO_RIGHT:
	        		this.expandFromLeftToRight(frac);
	        		break;
	        	case TOP_TO_BOTTOM:
	        		this.expandFromTopToBottom(frac);
	        		break;
	        	case RIGHT_TO_LEFT:
	        		this.expandFromRightToLeft(frac);
	        		break;
	        	case BOTTOM_TO_TOP:
	        		this.expandFromBottomToTop(frac);
	        		break;
        	}
        }
        
        /**
         * With a width of 250 and frac 0.4, the panel is 100 wide and shifted 150 to the left; at
         * frac 1 it is 250 wide with no shift.
         */
        protected void expandFromLeftToRight(double frac) {
            double curWidth = SidebarPanel.this.expandedPaneWidth.get() * frac;
            SidebarPanel.this.setPrefWidth(curWidth);
            SidebarPanel.this.setTranslateX(-SidebarPanel.this.expandedPaneWidth.get() + curWidth);        	
        }

        /**
         * Same as the horizontal case on the y axis, with the expanded width used as the height;
         * for example, frac 0.4 gives height 100 and translateY -150.
         */
        protected void expandFromTopToBottom(double frac) {
            double curHeight = SidebarPanel.this.expandedPaneWidth.get() * frac;
            SidebarPanel.this.setPrefHeight(curHeight);
            SidebarPanel.this.setTranslateY(-SidebarPanel.this.expandedPaneWidth.get() + curHeight);        	
        }
        
        /**
         * Here the shift is positive: with 250 and frac 0.4, the width is 100 and translateX is
         * 150.
         */
        protected void expandFromRightToLeft(double frac) {
            double curWidth = SidebarPanel.this.expandedPaneWidth.get() * frac;
            SidebarPanel.this.setPrefWidth(curWidth);
            SidebarPanel.this.setTranslateX(SidebarPanel.this.expandedPaneWidth.get() - curWidth);        	
        }
        
        /**
         * With 250 and frac 0.4, the height is 100 and translateY is 150; at frac 1 both offsets
         * are 0.
         */
        protected void expandFromBottomToTop(double frac) {
            double curHeight = SidebarPanel.this.expandedPaneWidth.get() * frac;
            SidebarPanel.this.setPrefHeight(curHeight);
            SidebarPanel.this.setTranslateY(SidebarPanel.this.expandedPaneWidth.get() - curHeight);        	
        }        
    }
    
    /**
     * Mirrors ShowSidebarTransition using 1 - frac, so each hide frame equals the show frame at
     * the opposite fraction.
     */
    private class HideSidebarTransition extends Transition {
    	
    	private final SidebarOrientation orientation;
    	
        public HideSidebarTransition(SidebarOrientation orientation) {
        	this.orientation = orientation;
            this.setCycleDuration(Duration.millis(250));
        }

        @Override
        protected void interpolate(double frac) {
            switch(this.orientation) {
    	        case LEFT_TO_RIGHT:
    	        	this.collapseFromLeftToRight(frac);
    	        		break;
    	        case TOP_TO_BOTTOM:
    	        	this.collapseFromTopToBottom(frac);
    	        		break;
    	        case RIGHT_TO_LEFT:
    	        	this.collapseFromRightToLeft(frac);
    	        		break;
    	        case BOTTOM_TO_TOP:
    	        	this.collapseFromBottomToTop(frac);
    	        		break;
        		}        	
        }
        
        /**
         * With 250 and frac 0.4, the width is 150 and translateX is -100; at frac 1 the width is 0
         * and translateX is -250.
         */
        protected void collapseFromLeftToRight(double frac) {
            double curWidth = SidebarPanel.this.expandedPaneWidth.get() * (1.0 - frac);
            SidebarPanel.this.setPrefWidth(curWidth);
            SidebarPanel.this.setTranslateX(-SidebarPanel.this.expandedPaneWidth.get() + curWidth);        	
        }

        protected void collapseFromTopToBottom(double frac) {
            double curHeight = SidebarPanel.this.expandedPaneWidth.get() * (1.0 - frac);
            SidebarPanel.this.setPrefHeight(curHeight);
            SidebarPanel.this.setTranslateY(-SidebarPanel.this.expandedPaneWidth.get() + curHeight);        	
        }
        
        /**
         * At frac 1 the width is 0 and translateX is 250, which pushes the panel toward the right
         * edge.
         */
        protected void collapseFromRightToLeft(double frac) {
            double curWidth = SidebarPanel.this.expandedPaneWidth.get() * (1.0 - frac);
            SidebarPanel.this.setPrefWidth(curWidth);
            SidebarPanel.this.setTranslateX(SidebarPanel.this.expandedPaneWidth.get() - curWidth);        	
        }
        
        /**
         * With 250 and frac 0.4, the height is 150 and translateY is 100.
         */
        protected void collapseFromBottomToTop(double frac) {
            double curHeight = SidebarPanel.this.expandedPaneWidth.get() * (1.0 - frac);
            SidebarPanel.this.setPrefHeight(curHeight);
            SidebarPanel.this.setTranslateY(SidebarPanel.this.expandedPaneWidth.get() - curHeight);        	
        }        
    }
}
