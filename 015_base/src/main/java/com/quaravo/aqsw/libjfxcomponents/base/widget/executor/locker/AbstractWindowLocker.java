package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker;

import javafx.stage.Window;

/**
 * Localizador genérico para widgets de tipo Ventana. Abstrae un localizador que puede utilizarse
 * para cualquier tipo de ventana.
 *
 * @param <W> Tipo de dato sobre el que tiene que funcionar el localizador.
 */
public abstract class AbstractWindowLocker<W extends Window> implements WindowLocker<W> {

  protected final W window;

  /**
   * Crea un localizador para la ventana que le pasamos como argumento.
   *
   * @param window Ventana a localizar.
   */
  public AbstractWindowLocker(final W window) {
    // Stored as given with no null check. Subclasses use it directly through the protected field.
    this.window = window;
  }

  /**
   * Devuelve la ventana que tenemos localizada.
   *
   * @return la ventana localizada.
   */
  @Override
  public W getWindow() {
    return window;
  }

} /* Class AbstractWindowLocker */
