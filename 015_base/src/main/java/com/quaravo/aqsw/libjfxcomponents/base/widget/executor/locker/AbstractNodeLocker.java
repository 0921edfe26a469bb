package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import javafx.scene.Node;

/**
 * Localizador genérico para widgets de tipo Nodo.
 *
 * @param <N> Tipo de dato sobre el que tiene que funcionar el localizador.
 */
public abstract class AbstractNodeLocker<N extends Node> implements NodeLocker<N> {

  protected final N node;

  /**
   * Crea un localizador para el Nodo que le pasamos como argumento.
   *
   * @param node nodo a localizar.
   */
  public AbstractNodeLocker(final N node) {
    // Stored as given with no null check. Subclasses use it directly through the protected field.
    this.node = node;
  }

  /**
   * Devuelve el nodo que tenemos localizado.
   *
   * @return el nodo localizado.
   */
  @Override
  public N getNode() {
    return node;
  }

} /* Class AbstractNodeLocker */
