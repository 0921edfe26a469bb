package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import javafx.stage.Window;

/**
 * Localizador de ejecuciones para un Nodo de tipo Ventana.
 *
 * @param <W> Tipo de dato sobre el que tiene que funcionar el localizador.
 */
public interface WindowLocker<W extends Window> extends WidgetLocker {

  /**
   * Devuelve la ventana que tenemos localizada.
   *
   * @return la ventana localizada.
   */
  W getWindow();

} /* Interface WindowLocker */
