/*
 * Lets a CustomDialog be resized by dragging its edges. addResizeListener builds one
 * ResizeListener per dialog, stores it in a static map and registers it for move, press, drag and
 * exit mouse events, both on the dialog's scene and on every node under the scene root. The
 * listener picks an edge cursor on move, records an offset on press and resizes or moves the
 * dialog on drag. removeListeners looks the same listener up and unregisters it from the scene and
 * the current node tree, so it must get the same dialog object. Minimum sizes and the border width
 * are static and shared by every dialog.
 */
package com.quaravo.aqsw.libjfxcomponents.base.utils;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.Screen;

/**
 * This class gives resizable properties to {@link CustomDialog}
 * 
 */
public class ResizeHelper {

  private ResizeHelper() {
  }

  /**
   * Keyed by dialog so removeListeners can unregister the exact handler instance; adding the same
   * dialog again replaces the stored listener.
   */
  private static final Map<CustomDialog<?>, EventHandler<MouseEvent>> listenersMap = new HashMap<CustomDialog<?>, EventHandler<MouseEvent>>();

  /**
   * Lower bounds for drag resizing, shared by all dialogs; addResizeListener overwrites both from
   * the header pane's minimum size whenever one is found.
   */
  private static double minResizingWidth = 100;
  private static double minResizingHeight = 35;

  /**
   * Add to {@link CustomDialog} the ability to resize
   * 
   * Keep in mind that this feature will take effect when you call the method on a {@link CustomDialog} that is
   * resizable ({@link CustomDialog#isResizable()} returns true).
   * 
   * @param dialog {@link CustomDialog}
   */
  public static void addResizeListener(CustomDialog<?> dialog) {

    ResizeListener resizeListener = new ResizeListener(dialog);

    // Looks up the "headerPane" selector in the dialog header. A null header raises a
    // NullPointerException that is swallowed, and the current minimums stay. New values also apply
    // to dialogs registered earlier.
    try {
      if ((Region) dialog.getDialogPane().getHeader().lookup("headerPane") != null) {
        minResizingHeight = ((Region) dialog.getDialogPane().getHeader().lookup("headerPane")).getMinHeight();
        minResizingWidth = ((Region) dialog.getDialogPane().getHeader().lookup("headerPane")).getMinWidth();
      }
    } catch (NullPointerException e) {

    }

    // The dialog pane must already be in a scene; otherwise getScene() returns null and the
    // registrations below throw.
    listenersMap.put(dialog, resizeListener);

    // Add event-handlers to main dialog
    dialog.getDialogPane().getScene().addEventHandler(MouseEvent.MOUSE_MOVED, resizeListener);
    dialog.getDialogPane().getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, resizeListener);
    dialog.getDialogPane().getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, resizeListener);
    dialog.getDialogPane().getScene().addEventHandler(MouseEvent.MOUSE_EXITED, resizeListener);
    dialog.getDialogPane().getScene().addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, resizeListener);

    // Add event-handlers to all components
    ObservableList<Node> children = dialog.getDialogPane().getScene().getRoot().getChildrenUnmodifiable();

    // Only nodes present now get the handler; nodes added to the tree later are not covered.
    for (Node child : children) {
      addListenerDeeply(child, resizeListener);
    }
  }

  /**
   * Registers the listener for the five mouse event types, then recurses into each Parent's
   * children, so the whole subtree is reached.
   */
  private static void addListenerDeeply(Node node, EventHandler<MouseEvent> listener) {
    node.addEventHandler(MouseEvent.MOUSE_MOVED, listener);
    node.addEventHandler(MouseEvent.MOUSE_PRESSED, listener);
    node.addEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
    node.addEventHandler(MouseEvent.MOUSE_EXITED, listener);
    node.addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, listener);
    if (node instanceof Parent) {
      Parent parent = (Parent) node;
      ObservableList<Node> children = parent.getChildrenUnmodifiable();
      for (Node child : children) {
        addListenerDeeply(child, listener);
      }
    }
  }

  /**
   * Remove resizable capabilities of the {@link CustomDialog}
   * 
   * @param dialog {@link CustomDialog}
   */
  public static void removeListeners(CustomDialog<?> dialog) {
    ResizeListener resizeListener = (ResizeListener) listenersMap.get(dialog);
    // Returns without touching any handler when the dialog was never registered or was already
    // removed.
    if (resizeListener == null) {
      return;
    }
    listenersMap.remove(dialog);
    // Removed from the scene and the descendants, where addResizeListener put them.
    dialog.getDialogPane().getScene().removeEventHandler(MouseEvent.MOUSE_PRESSED, resizeListener);
    dialog.getDialogPane().getScene().removeEventHandler(MouseEvent.MOUSE_MOVED, resizeListener);
    dialog.getDialogPane().getScene().removeEventHandler(MouseEvent.MOUSE_DRAGGED, resizeListener);
    dialog.getDialogPane().getScene().removeEventHandler(MouseEvent.MOUSE_EXITED, resizeListener);
    dialog.getDialogPane().getScene().removeEventHandler(MouseEvent.MOUSE_EXITED_TARGET, resizeListener);
    for (Node child : dialog.getDialogPane().getScene().getRoot().getChildrenUnmodifiable()) {
      removeListenerDeeply(child, resizeListener);
    }
  }

  private static void removeListenerDeeply(Node node, EventHandler<MouseEvent> listener) {
    node.removeEventHandler(MouseEvent.MOUSE_MOVED, listener);
    node.removeEventHandler(MouseEvent.MOUSE_PRESSED, listener);
    node.removeEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
    node.removeEventHandler(MouseEvent.MOUSE_EXITED, listener);
    node.removeEventHandler(MouseEvent.MOUSE_EXITED_TARGET, listener);
    if (node instanceof Parent) {
      for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
        removeListenerDeeply(child, listener);
      }
    }
  }

  /**
   * Per-dialog handler. The cursor chosen by the last move and the offsets taken on press persist
   * between events and drive each drag.
   */
  private static class ResizeListener implements EventHandler<MouseEvent> {

    private final CustomDialog<?> dialog;
    private final ObjectProperty<DialogPane> dialogPane;
    private Cursor cursorEvent = Cursor.DEFAULT;
    /**
     * Width in scene pixels of the edge zone that starts a resize. Because it is static,
     * setBorderWidth changes it for every dialog. It also serves as the lowest allowed height.
     */
    private static int border = 6;
    /**
     * Gap from the press point to the right and bottom edges. Example: width 400 and a press at
     * sceneX 397 give startX 3; a drag to sceneX 450 then sets the width to 453.
     */
    private double startX = 0;
    private double startY = 0;

    public ResizeListener(CustomDialog<?> dialog) {
      this.dialog = dialog;
      // keep the dialog-pane property in sync with the dialog
      dialogPane = new SimpleObjectProperty<DialogPane>(dialog.getDialogPane());
      // Bound so the field follows a replaced pane; handle() itself reads dialog.getDialogPane()
      // directly.
      dialogPane.bind(this.dialog.dialogPaneProperty());
    }

    @Override
    public void handle(MouseEvent mouseEvent) {
      // While the dialog is not resizable, every event is ignored and cursorEvent keeps its last
      // value.
      if (dialog.isResizable()) {
        EventType<? extends MouseEvent> mouseEventType = mouseEvent.getEventType();
        Scene scene = dialog.getDialogPane().getScene();

        double mouseEventX = mouseEvent.getSceneX(), mouseEventY = mouseEvent.getSceneY(), sceneWidth = scene.getWidth(), sceneHeight = scene.getHeight();

        if (MouseEvent.MOUSE_MOVED.equals(mouseEventType)) {
          // Corners are tested before edges, so a point near two sides gets the diagonal cursor.
          // Example: border 6, scene 300x200, point (2,198): x<6 and y>194 gives SW_RESIZE.
          if (mouseEventX < border && mouseEventY < border) {
            cursorEvent = Cursor.NW_RESIZE;
          } else if (mouseEventX < border && mouseEventY > sceneHeight - border) {
            cursorEvent = Cursor.SW_RESIZE;
          } else if (mouseEventX > sceneWidth - border && mouseEventY < border) {
            cursorEvent = Cursor.NE_RESIZE;
          } else if (mouseEventX > sceneWidth - border && mouseEventY > sceneHeight - border) {
            cursorEvent = Cursor.SE_RESIZE;
          } else if (mouseEventX < border) {
            cursorEvent = Cursor.W_RESIZE;
          } else if (mouseEventX > sceneWidth - border) {
            cursorEvent = Cursor.E_RESIZE;
          } else if (mouseEventY < border) {
            cursorEvent = Cursor.N_RESIZE;
          } else if (mouseEventY > sceneHeight - border) {
            cursorEvent = Cursor.S_RESIZE;
          } else {
            cursorEvent = Cursor.DEFAULT;
          }
          scene.setCursor(cursorEvent);

        } else if (MouseEvent.MOUSE_EXITED.equals(mouseEventType) || MouseEvent.MOUSE_EXITED_TARGET.equals(mouseEventType)) {
          // Only the visible cursor is reset; cursorEvent keeps its value until the next move, so
          // a drag right after an exit still resizes.
          scene.setCursor(Cursor.DEFAULT);

        } else if (MouseEvent.MOUSE_PRESSED.equals(mouseEventType)) {
          startX = dialog.getWidth() - mouseEventX;
          startY = dialog.getHeight() - mouseEventY;
        } else if (MouseEvent.MOUSE_DRAGGED.equals(mouseEventType) && !Cursor.DEFAULT.equals(cursorEvent)) {
          // Every resize cursor except pure west or east changes height, bounded by the larger of
          // minResizingHeight and border and by the primary screen height.
          if (!Cursor.W_RESIZE.equals(cursorEvent) && !Cursor.E_RESIZE.equals(cursorEvent)) {
            double minHeight = minResizingHeight > border ? minResizingHeight : border;
            double maxHeight = Screen.getPrimary().getBounds().getHeight();
            if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.N_RESIZE.equals(cursorEvent) || Cursor.NE_RESIZE.equals(cursorEvent)) {
              // Top edges keep the bottom fixed. Example: y 100, height 300, pointer at screenY 80
              // gives 320, and the top moves to 80.
              double newHeight = dialog.getHeight() - (mouseEvent.getScreenY() - dialog.getY());
              if (newHeight >= minHeight && newHeight <= maxHeight) {
                dialog.setHeight(newHeight);
                dialog.setY(mouseEvent.getScreenY());
              } else {
                // Out of range, the height is clamped and the top is placed so the bottom stays at
                // y + height. Example: y 100, height 300, min 35, pointer at 390 gives -10,
                // clamped to 35, with the top at 365.
                newHeight = Math.min(Math.max(newHeight, minHeight), maxHeight);
                dialog.setY((dialog.getY() + dialog.getHeight()) - newHeight);
                dialog.setHeight(newHeight);
              }
            } else {
              // Bottom edges use the scene Y plus the press offset, so the pointer keeps its
              // original gap to the edge.
              dialog.setHeight(Math.min(Math.max(mouseEventY + startY, minHeight), maxHeight));
            }
          }
          // Width mirrors the height logic, but its minimum is minResizingWidth alone, with no
          // border floor.
          if (!Cursor.N_RESIZE.equals(cursorEvent) && !Cursor.S_RESIZE.equals(cursorEvent)) {
            double maxWidth = Screen.getPrimary().getBounds().getWidth();
            if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.W_RESIZE.equals(cursorEvent) || Cursor.SW_RESIZE.equals(cursorEvent)) {
              double newWidth = dialog.getWidth() - (mouseEvent.getScreenX() - dialog.getX());
              if (newWidth >= minResizingWidth && newWidth <= maxWidth) {
                // On this path the header is resized to the new width, which requires the header
                // to be a GridPane; the clamped path below skips this.
                dialog.setWidth(newWidth);
                dialog.setX(mouseEvent.getScreenX());
                ((GridPane) dialog.getDialogPane().getHeader()).resize(dialog.getWidth(), -1);
              } else {
                newWidth = Math.min(Math.max(newWidth, minResizingWidth), maxWidth);
                dialog.setX((dialog.getX() + dialog.getWidth()) - newWidth);
                dialog.setWidth(newWidth);
              }
            } else {
              dialog.setWidth(Math.min(Math.max(mouseEventX + startX, minResizingWidth), maxWidth));
              ((GridPane) dialog.getDialogPane().getHeader()).resize(dialog.getWidth(), -1);
            }
          }
        }
      } 
    }

    public double getBorderWidth() {
      return border;
    }

    /**
     * Static, so the new width applies at once to every attached listener.
     */
    public static void setBorderWidth(int width) {
      ResizeListener.border = width;
    }

  }

  public static double getMinResizingWidth() {
    return minResizingWidth;
  }

  /**
   * Takes effect on the next drag of any dialog, but a later addResizeListener may overwrite it
   * from a header pane.
   */
  public static void setMinResizingWidth(double minW) {
    minResizingWidth = minW;
  }

  public static double getMinResizingHeight() {
    return minResizingHeight;
  }

  public static void setMinResizingHeight(double minH) {
    minResizingHeight = minH;
  }

}
