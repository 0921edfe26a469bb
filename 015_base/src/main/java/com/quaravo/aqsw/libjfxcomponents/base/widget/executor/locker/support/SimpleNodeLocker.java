package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.AbstractNodeLocker;

import javafx.concurrent.Worker;
import javafx.scene.Node;

/**
 * Localizador que deshabilita el Nodo localizado durante la ejecución del Worker.
 *
 */
public class SimpleNodeLocker extends AbstractNodeLocker<Node> {

  /**
   * Crea un localizador y deshabilita el Nodo mientras dure la ejecución del worker.
   *
   * @param node Nodo sobre el que debe funcionar el componente.
   */
  public SimpleNodeLocker(final Node node) {
    super(node);
  } /* SimpleNodeLocker() */

  /**
   * Disables the node for the whole run. No earlier state is recorded.
   */
  @Override
  public <T> void lock(final Worker<T> worker) {
    this.node.setDisable(true);
  } /* lock() */

  /**
   * Always re-enables the node, even if it was disabled before lock.
   */
  @Override
  public <T> void unlock(final Worker<T> worker) {
    this.node.setDisable(false);
  } /* unlock() */

} /* Class SimpleNodeLocker */
