package com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.loading.LoadingDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.AbstractWindowLocker;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.stage.Window;

/**
 * Localizador de ejecuciones para mostrar un cuadro de diálogo modal que incluye el mensaje
 * establecido en el Worker.
 *
 */
public class WaitingWindowLocker extends AbstractWindowLocker<Window> {

  /**
   * One dialog per locker, owned by the locked window, and reused for every lock.
   */
  private final LoadingDialog loadingDialog;

  /**
   * Listener that copies each worker message into the dialog text while it is shown.
   */
  private final ChangeListener<String> messageListener = new ChangeListener<String>() {

    @Override
    public void changed(final ObservableValue<? extends String> observable, final String oldValue,
                        final String newValue) {
      loadingDialog.setText(newValue);
    }

  };

  /**
   * Crea un localizador de ventana.
   *
   * @param window Ventana a localizar.
   */
  public WaitingWindowLocker(final Window window) {
    super(window);
    loadingDialog = new LoadingDialog(window);
  } /* WaitingWindowLocker() */

  @Override
  public <T> void lock(final Worker<T> worker) {
    // Each new worker message replaces the dialog text while it is shown.
    worker.messageProperty().addListener(messageListener);
    loadingDialog.start();
  } /* lock() */

  @Override
  public <T> void unlock(final Worker<T> worker) {
    // Closes the dialog whatever the worker's outcome.
    worker.messageProperty().removeListener(messageListener);
    loadingDialog.stop();
  } /* unlock() */

} /* class WaitingWindowLocker */
