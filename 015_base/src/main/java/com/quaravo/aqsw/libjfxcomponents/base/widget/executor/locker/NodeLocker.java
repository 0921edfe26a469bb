package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import javafx.scene.Node;

/**
 * Localizador de WidgetLocker de tipo Nodo.
 *
 * @param <N> Tipo de dato sobre el que tiene que funcionar el localizador.
 */
public interface NodeLocker<N extends Node> extends WidgetLocker {

  /**
   * Devuelve el nodo que tenemos localizado.
   *
   * @return el nodo localizado.
   */
  N getNode();

} /* Interface NodeLocker */
