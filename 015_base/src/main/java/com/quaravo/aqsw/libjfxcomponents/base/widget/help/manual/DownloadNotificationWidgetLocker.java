/*
 * Gives the notification widget's content for a manual download, chosen by worker state. READY,
 * SUCCEEDED and FAILED each map to their own document icon and i18n message. Every other state,
 * such as RUNNING or CANCELLED, gets a null graphic and an empty message. Every state shares the
 * same bottom-right position and five-second display.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.AbstractNotificationWidgetLocker;

import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * \ingroup Help
 * This locker shows a notification widget.
 *
 */
public class DownloadNotificationWidgetLocker extends AbstractNotificationWidgetLocker {

    @Override
    protected ImageView getGraphic(Worker.State state) {
        ImageView graphic;
        switch(state) {
        case READY:
            graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_GENERICO));
            break;
        case SUCCEEDED:
            graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_EXITO));
            break;
        case FAILED:
            graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_DOC_ERROR));
            break;
        // Any state not listed above gets no icon.
        default:
            graphic = null;
        }
        
        return graphic;
        
    }

    @Override
    protected String getMessage(Worker.State state) {
        String message;
        switch(state) {
        case READY:
            message = ResourceBundleUtils.getI18nText("help.pane.startmanualdownload");
            break;
        case SUCCEEDED:
            message = ResourceBundleUtils.getI18nText("help.pane.finishmanualdownload");
            break;
        case FAILED:
            message = ResourceBundleUtils.getI18nText("help.pane.errormanualdownload");
            break;
        default:
            // Any state not listed above gets an empty string rather than null.
            message = "";
        }
        
        return message;
    }

    @Override
    protected Duration getDuration(Worker.State state) {
        // The display time is five seconds whatever the state.
        return Duration.seconds(5.0);
    }

    @Override
    protected Pos getPosition(Worker.State state) {
        return Pos.BOTTOM_RIGHT;
    }
}
