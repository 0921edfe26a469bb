/*
 * Gives an ITXPopOver optional resize support. While it is resizable, the popover root is wrapped
 * in an AnchorPane that gets the resize style classes and margins, and the AnchorPane gets the
 * ResizeHelper mouse handling. Margins and styles follow the detached state. Toggling the
 * resizable property installs or undoes the wrapper at runtime, and getNode reports the wrapper
 * while it exists.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.popup.popover;

import org.controlsfx.control.PopOver;
import impl.org.controlsfx.skin.PopOverSkin;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class ITXPopOverSkin extends PopOverSkin {

	/**
	 * Non-null only while resize support is installed; getNode and removeResize both decide what
	 * to do from this.
	 */
	private AnchorPane anchorPane;

	/**
	 * Kept so removeResize can detach exactly the listener that configureResize added.
	 */
	private ChangeListener<Boolean> detachedListener;

	private static final String POPOVER_CONTAINER_STYLE = "popover-container";
	
	private static final String POPOVER_CONTAINER_DETACHED_STYLE = "detached";
	
	private static final String POPOVER_RESIZE_STYLE = "resize";

	public ITXPopOverSkin(ITXPopOver popOver) {
		super(popOver);

		// The constructor applies the starting state; the listener below only reacts to later
		// changes.
		if (popOver.isResizable()) {
			this.configureResize(popOver);
		}

		popOver.resizableProperty().addListener((obs, oldVal, newVal) -> {
			if (newVal) {
				this.configureResize(popOver);
			} else {
				this.removeResize(popOver);
			}
		});

	}

	protected void configureResize(PopOver popOver) {
		popOver.getStyleClass().add(POPOVER_RESIZE_STYLE);
		anchorPane = new AnchorPane();
		// The popover root is moved into anchorPane, which takes its place in a shown popover. While
		// anchorPane is non-null, getNode returns it instead of the default node.
		replaceInParent(getSkinnable().getRoot(), anchorPane);
		anchorPane.getChildren().add(getSkinnable().getRoot());
		anchorPane.getStyleClass().add(POPOVER_CONTAINER_STYLE);
		
		StackPane skinnableNode = getSkinnable().getRoot();
		
		//valores para edicion no detached
		AnchorPane.setTopAnchor(skinnableNode, 1.0);
		// Attached insets are 1 px top and left and 10 px right and bottom, because only the
		// right, bottom and bottom-right edges can be dragged while the popover is attached.
		AnchorPane.setLeftAnchor(skinnableNode, 1.0);
		AnchorPane.setRightAnchor(skinnableNode, 10.0);
		AnchorPane.setBottomAnchor(skinnableNode, 10.0);
		
		//actualizo el MinSize del anchorPane al tamaño del nodo raiz del popover
		Platform.runLater(() -> {
			// Deferred so the root has been laid out first. Its size becomes the container's
			// minimum, which ResizeHelper uses as the floor when shrinking.
			anchorPane.setMinWidth(skinnableNode.getWidth());
			anchorPane.setMinHeight(skinnableNode.getHeight());
		});
		
		// When detached, every edge can be dragged, so the margin is 10 px on all sides. The
		// contains check keeps the detached style class from being added twice.
		detachedListener = (obs, oldVal, newVal) -> {
			if(newVal) {
				AnchorPane.setTopAnchor(skinnableNode, 10.0);
				AnchorPane.setLeftAnchor(skinnableNode, 10.0);
				AnchorPane.setRightAnchor(skinnableNode, 10.0);
				AnchorPane.setBottomAnchor(skinnableNode, 10.0);
				if (!anchorPane.getStyleClass().contains(POPOVER_CONTAINER_DETACHED_STYLE)) {
					anchorPane.getStyleClass().add(POPOVER_CONTAINER_DETACHED_STYLE);
				}
			} else {
				AnchorPane.setTopAnchor(skinnableNode, 1.0);
				AnchorPane.setLeftAnchor(skinnableNode, 1.0);
				AnchorPane.setRightAnchor(skinnableNode, 10.0);
				AnchorPane.setBottomAnchor(skinnableNode, 10.0);
				anchorPane.getStyleClass().remove(POPOVER_CONTAINER_DETACHED_STYLE);
			}
		};
		popOver.detachedProperty().addListener(detachedListener);
		
		// custom resize handling on the container
		ResizeHelper.addResizeListener(
				anchorPane, 
				getSkinnable().detachedProperty());

	}

	/**
	 * The root is taken out of anchorPane first and then put back at anchorPane's position in its
	 * parent, restoring the default node tree.
	 */
	protected void removeResize(PopOver popOver) {
		if (anchorPane != null) {
			anchorPane.getChildren().remove(getSkinnable().getRoot());
			replaceInParent(anchorPane, getSkinnable().getRoot());
		}
		if (detachedListener != null) {
			popOver.detachedProperty().removeListener(detachedListener);
			detachedListener = null;
		}
		anchorPane = null;
		popOver.getStyleClass().remove("resize");
	}

	/**
	 * Keeps the child index so sibling order is unchanged. Nothing is swapped when the parent is
	 * not a Pane.
	 */
	private static void replaceInParent(Node old, Node node) {
		if (old.getParent() instanceof Pane) {
			ObservableList<Node> children = ((Pane) old.getParent()).getChildren();
			children.set(children.indexOf(old), node);
		}
	}

	@Override
	public Node getNode() {
		if (anchorPane != null) {
			return anchorPane;
		}
		return super.getNode();
	}
}
