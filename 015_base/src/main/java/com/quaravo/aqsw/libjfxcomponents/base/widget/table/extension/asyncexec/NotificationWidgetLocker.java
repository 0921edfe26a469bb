/*
 * Maps each Worker.State of the asynchronous export to the icon and internationalized message
 * shown in the notification widget. READY, SUCCEEDED and FAILED each get a document icon and a
 * resource bundle text. Every other state gets no icon and an empty message.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.AbstractNotificationWidgetLocker;

import javafx.concurrent.Worker;
import javafx.scene.image.ImageView;

/**
 * Componente para mostrar en el widget de notificaciones el estado de la ejecución asíncrona y
 * bloquear el widget de entrada de datos durante la operación
 * 
 */
public class NotificationWidgetLocker extends AbstractNotificationWidgetLocker {

  @Override
  protected ImageView getGraphic(Worker.State state) {
    ImageView graphic;
    // SCHEDULED, RUNNING and CANCELLED fall to default and yield null, so the caller must accept a
    // missing graphic; a null state throws a NullPointerException at the switch.
    switch (state) {
      case READY:
        graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_GENERICO));
        break;
      case SUCCEEDED:
        graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_EXITO));
        break;
      case FAILED:
        graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_ERROR));
        break;
      default:
        graphic = null;
        break;
    }

    return graphic;
  }

  @Override
  protected String getMessage(Worker.State state) {
    String message;
    // Other states return an empty string rather than null, unlike getGraphic, which returns null
    // for them.
    switch (state) {
      case READY:
        message = ResourceBundleUtils.getI18nText("InicioExportacionDatos");
        break;
      case SUCCEEDED:
        message = ResourceBundleUtils.getI18nText("FinExportacionDatos");
        break;
      case FAILED:
        message = ResourceBundleUtils.getI18nText("ErrorExportacionDatos");
        break;
      default:
        message = "";
        break;
    }

    return message;
  }

}
