package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.AbstractNodeLocker;
import com.sun.javafx.scene.NodeHelper;

import java.lang.reflect.Field;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Localizador de ejecuciones para mostrar una image que oculta el Nodo sobre el que opera.
 *
 */
public class WaitingNodeLocker extends AbstractNodeLocker<Node> {

  private static final Logger LOGGER=LoggerFactory.getLogger(WaitingNodeLocker.class);

  final ImageView loadingCircle =
      new ImageView(ImageManager.getResourceImage("/imx/gif/loadingcircle.gif"));

  Stage popupStage;

  /**
   * Holds the same node as the inherited field. The constructor sets both.
   */
  Node node;

  /**
   * Recorded on lock so that unlock restores the disabled state the node had before.
   */
  private boolean nodeWasEnabled;

  /**
   * Makes lock and unlock idempotent. A second lock before unlock does nothing, and unlock without
   * lock does nothing.
   */
  private boolean locked;

  private final ChangeListener repaintChangeListener = (observable, oldValue, newValue) -> {
    repaint();
  };

  private final ChangeListener focusListener = (observable, oldValue, newValue) -> {
    recalcPositionAndShowPopup();
  };

  private final InvalidationListener repaintInvalidationListener = observable -> {
    repaint();
  };

  /**
   * Measured once at construction. The halves centre the popup, so a 32x32 image gives offsets of
   * 16.
   */
  private final Bounds boxSize = loadingCircle.getLayoutBounds();

  private final double halfBoxWidth = boxSize.getWidth() / 2;

  private final double halfBoxHeight = boxSize.getHeight() / 2;

  /**
   * Crea un localizador y muestra la rueda de carga mientras dure la ejecución del worker.
   *
   * @param node Nodo sobre el que debe funcionar el componente.
   */
  public WaitingNodeLocker(final Node node) {
    super(node);
    this.node = node;
  } /* WaitingNodeLocker() */

  /**
   * Transparent and non-modal, so the rest of the window stays usable. Needs the node to be in a
   * scene with a window.
   */
  protected void createPopup() {
    popupStage = new Stage(StageStyle.TRANSPARENT);
    popupStage.initModality(Modality.NONE);
    popupStage.initOwner(node.getScene().getWindow());
    final VBox box = new VBox();
    box.getChildren().add(loadingCircle);
    box.setBackground(Background.EMPTY);
    popupStage.setScene(new Scene(box));
  } /* createPopup() */

  /**
   * Any resize or move of the window, a transform change or a bounds change re-positions the
   * popup. Window listeners are added only when a window exists.
   */
  private void addListeners() {
    if (node.getScene() != null && node.getScene().getWindow() != null) {
      node.getScene().getWindow().heightProperty().addListener(repaintChangeListener);
      node.getScene().getWindow().widthProperty().addListener(repaintChangeListener);
      node.getScene().getWindow().xProperty().addListener(repaintChangeListener);
      node.getScene().getWindow().yProperty().addListener(repaintChangeListener);
    }
    node.localToSceneTransformProperty().addListener(repaintChangeListener);
    node.boundsInParentProperty().addListener(repaintChangeListener);
    obtainTreeVisibleField().addListener(repaintInvalidationListener);
  } /* addListeners() */

  private void removeListeners() {
    if (node.getScene() != null && node.getScene().getWindow() != null) {
      node.getScene().getWindow().heightProperty().removeListener(repaintChangeListener);
      node.getScene().getWindow().widthProperty().removeListener(repaintChangeListener);
      node.getScene().getWindow().xProperty().removeListener(repaintChangeListener);
      node.getScene().getWindow().yProperty().removeListener(repaintChangeListener);
    }
    node.localToSceneTransformProperty().removeListener(repaintChangeListener);
    node.boundsInParentProperty().removeListener(repaintChangeListener);
    obtainTreeVisibleField().removeListener(repaintInvalidationListener);
  } /* removeListeners() */

  /**
   * Bloquea el nodo deshabilitándolo y mostrando la rueda de carga sobre él.
   *
   * @param worker Worker sobre el que trabaja el localizador.
   */
  @Override
  public <T> void lock(final Worker<T> worker) {
    // The previous state must be read before setDisable(true), or unlock would always leave the
    // node disabled.
    if (!locked) {
      nodeWasEnabled = !node.isDisabled();
      addListeners();
      node.setDisable(true);
      locked = true;
      repaint();
    }
  } /* lock() */

  /**
   * Desbloquea el nodo restaurando su estado previo y ocultando la rueda de carga.
   *
   * @param worker Worker sobre el que trabaja el localizador.
   */
  @Override
  public <T> void unlock(final Worker<T> worker) {
    if (locked) {
      node.setDisable(!nodeWasEnabled);
      locked = false;
      removeListeners();
      repaint();
    }
  } /* unlock() */

  /**
   * The popup work runs later on the JavaFX application thread.
   */
  public void repaint() {
    Platform.runLater(this::recalcPositionAndShowPopup);
  } /* repaint() */

  /**
   * The popup is created lazily on the first repaint while the node is in a scene with a window. It
   * is hidden when the locker is unlocked, the node is not visible, or the node has no window.
   */
  protected void recalcPositionAndShowPopup() {
    if (node.getScene() != null && node.getScene().getWindow() != null) {
      if (popupStage == null) {
        createPopup();
      }
      recalcPosition();
      if (locked) {
        if (isNodeVisible(node)) {
          popupStage.show();
        } else {
          popupStage.hide();
        }
      }else{
        popupStage.hide();
      }
    } else {
      if (popupStage != null && popupStage.isShowing()) {
        popupStage.hide();
      }
    }
  } /* recalcPositionAndShowPopup() */

  /**
   * Centres the popup on the node. A node at screen (100,200) that is 300x100, with a 32x32 popup,
   * gives popup x = 100+150-16 = 234 and y = 200+50-16 = 234.
   */
  protected void recalcPosition() {
    final Point2D positionOnScreen = node.localToScreen(0.0, 0.0);
    final Bounds boundsInParent = node.getBoundsInParent();
    final double width = boundsInParent.getWidth();
    final double height = boundsInParent.getHeight();
    popupStage.setX(positionOnScreen.getX() + width / 2 - halfBoxWidth);
    popupStage.setY(positionOnScreen.getY() + height / 2 - halfBoxHeight);
  } /* recalcPosition() */

  private boolean isNodeVisible(Node node) {
    return (node.isVisible() && NodeHelper.isTreeVisible(node)) ? isNodeWithinSceneBounds(node) : false;
  } /* isNodeVisible() */

  /**
   * True only when the popup's top-left corner lies in the scene area shrunk by the popup size, so
   * the whole popup fits. For a scene at screen (0,0) that is 800x600 with a 32x32 popup, x must
   * be in 0..768 and y in 0..568.
   */
  private boolean isNodeWithinSceneBounds(Node node) {
    double imageX = popupStage.getX();
    double imageY = popupStage.getY();
    double imageW = popupStage.getScene().getWidth();
    double imageH = popupStage.getScene().getHeight();
    double windowX = node.getScene().getWindow().getX();
    double windowY = node.getScene().getWindow().getY();
    double sceneX = windowX + node.getScene().getX();
    double sceneY = windowY + node.getScene().getY();
    double sceneWidth = node.getScene().getWidth() - imageW;
    double sceneHeight = node.getScene().getHeight() - imageH;
    Rectangle box = new Rectangle(sceneX, sceneY, sceneWidth, sceneHeight);
    return box.contains(imageX, imageY);
  } /* isNodeWithinSceneBounds() */

  /**
   * Returns the node's tree-visible property, which JavaFX reaches through NodeHelper.
   */
  protected BooleanExpression obtainTreeVisibleField() {
    return NodeHelper.treeVisibleProperty(node);
  } /* obtainTreeVisibleField() */

  /**
   * Walks up the superclass chain until some class declares the field. Returns null if none does.
   */
  public static Field getField(final Class<?> clazz, final String name) {
    Field field = null;
    Class<?> baseClazz = clazz;
    while (baseClazz != null && field == null) {
      try {
        field = baseClazz.getDeclaredField(name);
      } catch (Exception e) { /* Ignore */ }
      baseClazz = baseClazz.getSuperclass();
    }
    return field;
  } /* getField() */

} /* Class WaitingNodeLocker */
