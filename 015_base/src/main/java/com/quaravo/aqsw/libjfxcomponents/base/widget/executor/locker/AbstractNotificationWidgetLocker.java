package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import org.controlsfx.control.Notifications;

import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * Localizador de Workers genérico para funcionar con notificaciones ControlsFX.
 *
 */
public abstract class AbstractNotificationWidgetLocker implements WidgetLocker {

  /**
   * Lock and unlock behave the same. Each shows a notification for whatever state the worker is in
   * at the moment of the call.
   */
  @Override
  public <T> void lock(final Worker<T> worker) {
    final Worker.State state = worker.getState();
    final Notifications notification = createNotification(state);
    // A subclass may override createNotification and return null to show nothing for a state.
    if (notification != null) {
      notification.show();
    }
  } /* lock() */

  @Override
  public <T> void unlock(final Worker<T> worker) {
    final Worker.State state = worker.getState();
    final Notifications notification = createNotification(state);
    if (notification != null) {
      notification.show();
    }
  } /* unlock() */

  /**
   * Crea la notificación apropiada para cada uno de los estados en los que puede estar el Worker
   * localizado.
   *
   * @param state Estado del Worker localizado.
   * @return el widget con la notificación.
   */
  protected Notifications createNotification(final Worker.State state) {
    // If the overridable getters return null, the duration falls back to 5 seconds and the
    // position to BOTTOM_RIGHT. Each getter is called twice, so it must return the same value both
    // times.
    return Notifications.create()
                        .graphic(getGraphic(state))
                        .text(getMessage(state))
                        .hideAfter(getDuration(state) != null ? getDuration(state)
                                       : Duration.seconds(5.0))
                        .position(getPosition(state) != null ? getPosition(state)
                                      : Pos.BOTTOM_RIGHT);
  } /* createNotification() */

  /**
   * Obtiene una imagen gráfica según el estado del Worker localizado.
   *
   * @param state Estado del Worker localizado.
   * @return Imagen gráfica del estado.
   */
  protected abstract ImageView getGraphic(final Worker.State state);

  /**
   * Obtiene un mensaje de texto según el estado del Worker localizado.
   *
   * @param state Estado del Worker localizado.
   * @return mensaje de texto asociado al estado actual.
   */
  protected abstract String getMessage(final Worker.State state);

  /**
   * Obtiene una duración programada según el estado del Worker localizado.
   *
   * @param state Estado del Worker localizado.
   * @return La duración programada para el estado actual.
   */
  protected Duration getDuration(final Worker.State state) {
    return Duration.seconds(5.0);
  } /* getDuration() */

  /**
   * Obtiene la posición de la notificación según el estado del Worker localizado.
   *
   * @param state Estado del Worker localizado.
   * @return Posición de la notificación tal y como indica ControlsFX.
   */
  protected Pos getPosition(final Worker.State state) {
    return Pos.BOTTOM_RIGHT;
  } /* getPosition() */

} /* class AbstractNotificationWidgetLocker */
