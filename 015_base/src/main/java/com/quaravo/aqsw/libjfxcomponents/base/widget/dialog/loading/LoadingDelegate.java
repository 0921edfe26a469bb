package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.loading;

/**
 * Delegado del cuadro de diálogo de carga.
 *
 */
public interface LoadingDelegate {

  /**
   * Se invoca antes de arrancar el cuadro de diálogo de carga.
   */
  default void beforeStart() {
  }

  /**
   * Se invoca antes de parar el cuadro de diálogo de carga.
   */
  default void beforeStop() {
  }

  /**
   * Se invoca despues de arrancar el cuadro de diálogo de carga.
   */
  default void afterStart() {
  }

  /**
   * Se invoca despues de parar el cuadro de diálogo de carga.
   */
  default void afterStop() {
  }

} /* Interface LoadingDelegate */
