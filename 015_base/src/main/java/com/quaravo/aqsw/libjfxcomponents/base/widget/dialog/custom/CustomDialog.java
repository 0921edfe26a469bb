/*
 * Builds an undecorated, window-modal dialog around a CustomDialogPane. The dialog keeps the
 * pane's title, maximizable and resizable properties bound to its own, adds drag and, when
 * maximizable, restore behaviour, and can dim its owner with an overlay while shown. The
 * constructor registers its listeners first. Setting the pane then runs refreshPane, and setting
 * resizable then installs resize handling. Every close path goes through doClose, which briefly
 * adds a CANCEL button so that JavaFX will allow the close.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ResizeHelper;
import com.quaravo.aqsw.libjfxcomponents.base.window.DraggableWindowDecorator;
import com.quaravo.aqsw.libjfxcomponents.base.window.RestorableWindowDecorator;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorableFactory;

import java.util.ArrayList;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class CustomDialog<R> extends Dialog<R> implements CustomDialogPaneDelegate {
    private final boolean maximizable = true;

    private final BooleanProperty maximizableProperty = new SimpleBooleanProperty(maximizable);

    private RestorableWindowDecorator restorableWindowDecorator;

    private final BooleanProperty showOverlay = new SimpleBooleanProperty(false);

    private Rectangle overlayNode;

    public CustomDialog() {
        this(null, "");
    }

    public CustomDialog(Window owner, String title) {
        this(owner, title, true);
    }

    public CustomDialog(Window owner, String title, boolean maximizable) {
        this(owner, title, null, maximizable, false);
    }

    public CustomDialog(Window owner, String title, CustomDialogPane content, boolean maximizable, boolean resizable) {
        this.initStyle(StageStyle.UNDECORATED);
        this.initModality(Modality.WINDOW_MODAL);

        // With no owner, the first open window from Window.getWindows() becomes the owner. If no
        // window is open, get(0) throws IndexOutOfBoundsException.
        if (owner == null) {
            owner = Window.getWindows().get(0);
        }

        owner.onCloseRequestProperty().addListener(observable -> doClose());
        initOwner(owner);

        setTitle(title);

        // The listener reacts only to changes. The default value false therefore installs nothing.
        // Enabling resize also zeroes the minimum sizes so the window can shrink below the
        // content's preferred size.
        resizableProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                ResizeHelper.addResizeListener(this);
                adjustChildren();
            }
            else {
                ResizeHelper.removeListeners(this);
            }
        });

        // Any new pane must be a CustomDialogPane, or the cast fails.
        dialogPaneProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                refreshPane((CustomDialogPane) newValue);
            }
        });

        // The overlay node is created once, the first time the property turns true, and is reused
        // afterwards. Turning the property off only clears the shown and hidden handlers; the node
        // stays in the owner's scene, hidden.
        ChangeListener<Boolean> paintOverlayListener = (observable, oldValue, newValue) -> {
            if (newValue && overlayNode == null) {
                overlayNode = createOverlayNode(getOwner());
            }

            this.setOnShown(newValue ? e -> showOverlay(getOwner()) : null);
            this.setOnHidden(newValue ? e -> hideOverlay(getOwner()) : null);
        };

        showOverlayProperty().addListener(paintOverlayListener);

        if (content == null) {
            content = new CustomDialogPane();
        }

        // Order matters here. refreshPane reads isMaximizable to decide whether to create the
        // restore decorator, so maximizable must be set before the pane. Resizable comes last so
        // that adjustChildren finds the pane already in the scene.
        setMaximizable(maximizable);
        setDialogPane(content);
        setResizable(resizable);
    }

    /**
     * Shows the overlay node over the owner's scene, wrapping the scene root
     * in a StackPane the first time.
     * 
     * @param owner
     *            the owner window of the dialog
     */
    protected void showOverlay(Window owner) {
        if (owner != null) {
            Scene scene = owner.getScene();
            Parent rootNode = scene.getRoot();
            // On the first show the overlay has no parent, so the owner's root is wrapped in a
            // StackPane with the overlay on top. Later shows only make it visible again, because
            // hideOverlay never removes it.
            if (overlayNode.getParent() == null) {
                StackPane newRoot = new StackPane(rootNode, overlayNode);
                scene.setRoot(newRoot);
            }
            else {
                overlayNode.setVisible(true);
            }
        }
    }

    /**
     * Hides the overlay node shown over the owner of the dialog.
     * 
     * @param owner
     *            the owner window of the dialog
     */
    protected void hideOverlay(Window owner) {
        if (owner != null && overlayNode != null) {
            overlayNode.setVisible(false);
        }
    }

    protected Rectangle createOverlayNode(Window owner) {
        // The rectangle takes the owner's size at creation time and is not updated if the owner is
        // resized later.
        final Rectangle overlay = new Rectangle(owner.getX(), owner.getY(), owner.getWidth(), owner.getHeight());

        // The overlay's fill and opacity come from whatever stylesheet defines the "overlay"
        // class.
        overlay.getStyleClass().add("overlay");

        return overlay;
    }

    @Override
    public void onRestoreButtonClicked(MouseEvent event) {
        // restorableWindowDecorator is assigned only when refreshPane ran while the dialog was
        // maximizable.
        restorableWindowDecorator.doLayout();
    }

    @Override
    public void onCloseButtonClicked(MouseEvent event) {
        doClose();
    }

    public boolean isMaximized() {
        return restorableWindowDecorator.isMaximizedState();
    }

    public BooleanProperty maximizableProperty() {
        return maximizableProperty;
    }

    public void setMaximizable(boolean maximizable) {
        maximizableProperty.set(maximizable);
    }

    public boolean isMaximizable() {
        return maximizableProperty.get();
    }

    public BooleanProperty showOverlayProperty() {
        return this.showOverlay;
    }

    public void setShowOverlay(boolean value) {
        this.showOverlayProperty().set(value);
    }

    public boolean isShowOverlay() {
        return this.showOverlayProperty().get();
    }

    /**
     * This registers the dialog as the pane's delegate, so the pane's onRestoreButtonClicked and
     * onCloseButtonClicked calls reach this class. It runs again for every new pane and creates
     * new decorators each time.
     */
    public void refreshPane(CustomDialogPane newDialogPane) {
        newDialogPane.titleProperty().bind(titleProperty());
        newDialogPane.setDelegate(this);
        newDialogPane.maximizableProperty().bind(maximizableProperty);
        newDialogPane.resizableProperty().bind(resizableProperty());

        adjustChildren();

        WindowDecorable windowDecorable = WindowDecorableFactory.getWindowDecorable(this);

        if (isMaximizable()) {
            restorableWindowDecorator = new RestorableWindowDecorator(windowDecorable, null, false,
                    newDialogPane.getResizeCommandCallback());
        }

        // The restorable decorator passed here may be null when the dialog is not maximizable.
        new DraggableWindowDecorator(windowDecorable, getDialogPane().getHeader(), restorableWindowDecorator);
    }

    /**
     * Recursively changes all its children minimun sizes to be 0, except the
     * header pane.
     */
    public void adjustChildren() {
        // The walk starts at the scene root, not at the pane. A node with id "headerPane" keeps
        // its minimum size, but its descendants are still in the list and get zeroed.
        ArrayList<Node> children = getAllNodes(getDialogPane().getScene().getRoot());

        for (Node sub : children) {
            if (sub.getId() != null && sub.getId().equals("headerPane")) {
                continue;
            }

            if (sub instanceof Region) {
                ((Region) sub).setMinSize(0, 0);
            }
            else if (sub instanceof Control) {
                ((Control) sub).setMinSize(0, 0);
            }
        }
    }

    private static ArrayList<Node> getAllNodes(Parent root) {
        ArrayList<Node> nodes = new ArrayList<Node>();
        addAllDescendents(root, nodes);

        return nodes;
    }

    /**
     * Depth-first, pre-order traversal that collects every descendant; the starting parent itself
     * is not added.
     */
    private static void addAllDescendents(Parent parent, ArrayList<Node> nodes) {
        for (Node node : parent.getChildrenUnmodifiable()) {
            nodes.add(node);
            if (node instanceof Parent) {
                addAllDescendents((Parent) node, nodes);
            }
        }
    }

    /**
     * Close Dialog Hook
     **/
    public void doClose() {
        boolean buttonCloseAdded = false;
        // JavaFX will not close a dialog that has no result unless it has a cancel-type button.
        // CANCEL is therefore added only when it is missing, and removed after close() so the
        // pane's button set looks unchanged.
        Node buttonClose = getDialogPane().lookupButton(ButtonType.CANCEL);

        if (buttonClose == null) {
            getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
            buttonCloseAdded = true;
        }

        close();

        if (buttonCloseAdded) {
            getDialogPane().getButtonTypes().remove(ButtonType.CANCEL);
        }
    }
}
