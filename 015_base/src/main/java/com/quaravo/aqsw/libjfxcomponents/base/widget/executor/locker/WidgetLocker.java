package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;

import javafx.concurrent.Worker;

/**
 * Localizador genérico de listener de workers y con la funcionalidad propia de un localizador
 * de componentes GUI. Sirve de base a posteriori definir más tipos de localizadores comunes
 * (ventanas, nodos, ...).
 *
 */
public interface WidgetLocker extends WorkerListener {

  /**
   * Every worker start locks the widget, so implementations only need to provide lock and unlock.
   */
  @Override
  default <T> void onStart(final Worker<T> worker) {
    lock(worker);
  } /* onStart() */

  /**
   * Called when the worker finishes, whatever the outcome, so the widget is always unlocked again.
   */
  @Override
  default <T> void onFinish(final Worker<T> worker) {
    unlock(worker);
  } /* onFinish() */

  /**
   * Implmentación del bloqueo del widget localizado. Este método se ejecuta
   * antes de ejecutar el worker.
   *
   * @param worker Worker sobre el que trabaja el localizador.
   */
  <T> void lock(final Worker<T> worker);

  /**
   * Implementación del desbloqueo del widget localizado. Este método se ejecuta después de
   * ejecutar el worker, independientemente de la resolución de la tarea.
   *
   * @param worker Worker sobre el que trabaja el localizador.
   */
  <T> void unlock(final Worker<T> worker);

} /* Class WidgetLocker */
