package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import javafx.scene.Node;

/**
 * Localizador de ejecuciones que muestra una rueda de carga sobre el Nodo mientras dure la
 * ejecución del Worker. Obsoleto: usar la clase equivalente del paquete support.
 *
 */
@Deprecated
public class WaitingNodeLocker extends com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.WaitingNodeLocker {

  /**
   * Crea un localizador que muestra la rueda de carga mientras dure la ejecución del worker.
   *
   * @param node Nodo sobre el que debe funcionar el componente.
   */
  public WaitingNodeLocker(final Node node) {
    // Keeps this package name working. All behaviour comes from the support class of the same
    // name.
    super(node);
  } /* WaitingNodeLocker() */

} /* Class WaitingNodeLocker */
