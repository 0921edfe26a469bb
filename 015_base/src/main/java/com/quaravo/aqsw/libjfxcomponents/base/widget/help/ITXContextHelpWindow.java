/*
 * A transparent overlay stage sized and placed over an owner window that marks the owner's
 * help-enabled controls. show copies the owner's geometry, and configure walks the owner's scene
 * graph and adds an ITXContextHelpItem above the top-right corner of each visible control. Every
 * item shares one lazily built PopOver through contextHelpPopupCallback. Pressing Escape in the
 * overlay closes it. The static hasHelpLinks methods run the same tree walk without building
 * anything, so a caller can check for help targets before opening the overlay.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;
import com.sun.javafx.scene.NodeHelper;
import org.controlsfx.control.PopOver;

import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Callback;

/**
 * The Class ITXContextHelpWindow.
 */
public class ITXContextHelpWindow extends Stage
{
    /**
     * Created on the first item click, then reused by every item in this window.
     */
    protected PopOver popOver;
    protected Callback<ITXContextHelpInfo, PopOver> contextHelpPopupCallback =
        new Callback<ITXContextHelpInfo, PopOver>()
    {
        @Override
        public PopOver call(final ITXContextHelpInfo param)
        {
            if (popOver == null)
            {
                popOver = new PopOver();
                popOver.setDetachable(false);
                popOver.setDetached(false);
                popOver.setAnimated(true);
                popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                popOver.setContentNode(new ITXContextHelpPane());
                // The PopOver does not hide itself on Escape.
                popOver.setHideOnEscape(false);
            }
            return popOver;
        }
    };

    /**
     * Instantiates a new ITX context help window.
     */
    public ITXContextHelpWindow()
    {
        initStyle(StageStyle.TRANSPARENT);
        Pane rootPane = new Pane();
        rootPane.setStyle("-fx-background-color: #FFFFFF50");
        Scene scene = new Scene(rootPane);
        scene.setFill(Color.TRANSPARENT);
        StyleManagerContext.getStyleManager().applyITXStyle(scene);

        rootPane.getStyleClass().add("itx-context-help-window");

        setScene(scene);

        // A filter on the scene sees the key before any node, and consuming it keeps Escape from
        // reaching other handlers once the overlay closes.
        scene.addEventFilter(KeyEvent.KEY_RELEASED, h -> {
            KeyCode key = h.getCode();
            if (key == KeyCode.ESCAPE)
            {
                h.consume();
                close();
            }
        });
    }

    /**
     * Shows this window over the given owner, with its size and position.
     *
     * @param owner
     *            the owner window
     */
    public void show(final Window owner)
    {
        // Copying the owner's position and size makes overlay coordinates equal to owner-window
        // coordinates, which the item placement in createHelpLinks depends on.
        setWidth(owner.getWidth());
        setHeight(owner.getHeight());
        setX(owner.getX());
        setY(owner.getY());
        // JavaFX accepts initOwner and initModality only before a stage is shown, so configure
        // must run before super.show().
        configure(owner);
        super.show();
    }

    /**
     * Configure.
     *
     * @param parentWindow
     *            the parent window
     */
    protected void configure(final Window parentWindow)
    {
        initOwner(parentWindow);
        initModality(Modality.WINDOW_MODAL);
        Pane rootPane = (Pane) getScene().getRoot();
        rootPane.setPrefHeight(parentWindow.getHeight());
        rootPane.setPrefWidth(parentWindow.getWidth());
        sizeToScene();
        createHelpLinks(parentWindow.getScene().getRoot());
    }

    /**
     * Checks if is node visible.
     *
     * @param node
     *            the node
     * @return true, if is node visible
     */
    private boolean isNodeVisible(final Node node)
    {
        // isTreeVisible also requires every ancestor to be visible, so a control inside a hidden
        // container gets no help item.
        if (node.isVisible() && NodeHelper.isTreeVisible(node))
        {
            return isNodeWithinSceneBounds(node);
        }
        return false;
    }

    /**
     * Checks if is node within scene bounds.
     *
     * @param node
     *            the node
     * @return true, if is node within scene bounds
     */
    private boolean isNodeWithinSceneBounds(final Node node)
    {
        Scene scene = node.getScene();
        Bounds nodeBounds = node.localToScene(node.getBoundsInLocal());
        // Intersection rather than containment, so a control that is only partly scrolled or
        // clipped out of the scene still counts as visible.
        return nodeBounds.intersects(0, 0, scene.getWidth(), scene.getHeight());
    }

    /**
     * Creates the help links.
     *
     * @param parent
     *            the parent
     */
    protected void createHelpLinks(final Parent parent)
    {
        ObservableList<Node> children = parent.getChildrenUnmodifiable();
        for (Node current : children)
        {
            // Nodes that carry help info are not searched further. Their children are never
            // visited, even when the node itself is skipped.
            if (current instanceof ITXContextHelpInfo)
            {
                ITXContextHelpInfo contextHelpInfo = (ITXContextHelpInfo) current;
                if (!contextHelpInfo.isContextHelp())
                {
                    continue;
                }
                Node baseNode = contextHelpInfo.getContextHelpNodeSource();
                if (!isNodeVisible(baseNode))
                {
                    continue;
                }
                // Converting to screen space and subtracting the owner window's screen origin
                // gives owner-relative coordinates. For example, with screen maxX 420 and window X
                // 100, the item's x is 320.
                Bounds screenBound = baseNode.localToScreen(baseNode.getBoundsInLocal());
                double X = baseNode.getScene().getWindow().getX();
                double Y = baseNode.getScene().getWindow().getY();
                ITXContextHelpItem item = new ITXContextHelpItem(contextHelpPopupCallback, contextHelpInfo);
                ((Pane) getScene().getRoot()).getChildren().add(item);
                // applyCss loads the icon from the stylesheet, so getImage() returns an image
                // below rather than null.
                item.applyCss();
                item.setX(screenBound.getMaxX() - X);
                // The icon sits just above the control's top edge. For example, with screen minY
                // 250, window Y 80 and an icon height of 16, y is 154.
                item.setY(screenBound.getMinY() - Y - item.getImage().getHeight());
            }
            else if (current instanceof Parent)
            {
                createHelpLinks((Parent) current);
            }
        }
    }

    /**
     * Checks for help links.
     *
     * @param parent
     *            the parent
     * @return true, if successful
     */
    public static boolean hasHelpLinks(final Window parent)
    {
        // A window without a scene or root has no help targets, so the result is false.
        if (parent.getScene() != null)
        {
            Scene scene = parent.getScene();
            if (scene.getRoot() != null)
            {
                return hasHelpLinks(scene.getRoot());
            }
        }
        return false;
    }

    /**
     * Checks for help links.
     *
     * @param parent
     *            the parent
     * @return true, if successful
     */
    public static boolean hasHelpLinks(final Parent parent)
    {
        ObservableList<Node> children = parent.getChildrenUnmodifiable();
        for (Node current : children)
        {
            // This matches createHelpLinks by not descending into help-info nodes. It does not
            // test visibility, though, so it can return true when the overlay would add no items.
            if (current instanceof ITXContextHelpInfo)
            {
                ITXContextHelpInfo contextHelpInfo = (ITXContextHelpInfo) current;
                if (contextHelpInfo.isContextHelp())
                {
                    return true;
                }
            }
            else if (current instanceof Parent && hasHelpLinks((Parent) current))
            {
                return true;
            }
        }
        return false;
    }
}
