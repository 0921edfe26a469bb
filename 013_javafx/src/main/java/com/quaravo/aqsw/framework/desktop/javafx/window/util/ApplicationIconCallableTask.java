/*
 * Fetches the application image for one screen id and image size as a task for the library's
 * asynchronous executor. Both values are fixed at construction. `call` looks up the image manager
 * bean, asks it for the image and returns the image wrapped in an AsyncResult, the Future the
 * CallableTask contract requires.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window.util;

import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.javafx.application.image.ApplicationImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

import java.util.concurrent.Future;

import javafx.scene.image.Image;

/**
 * Obtiene la imagen de la aplicacion.
 */
public class ApplicationIconCallableTask implements CallableTask<Image> {

    /** Identificador de la pantalla. */
    private final String screenId;

    /** Tamaño de la imagen. */
    private final CatalogoAplicacionImagesTypesEnum size;

    /**
     * Constructor.
     * 
     * @param screenId
     *            Identificador de la pantalla.
     * @param size
     *            Tamaño de la imagen.
     */
    public ApplicationIconCallableTask(final String screenId,
            final CatalogoAplicacionImagesTypesEnum size) {
        // Both values are stored as given and are only read later by `call`.
        this.screenId = screenId;
        this.size = size;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask#call(com.quaravo.aqsw.
     * libjfxcomponents.base.executor.TaskControl)
     */
    @Override
    public Future<Image> call(final TaskControl taskControl) {
        // The bean is looked up inside `call`, not held in a field, so constructing the task does
        // not need the bean factory.
        ApplicationImageManager applicationImageManager =
                BeansFactory.getBean(ApplicationImageManager.class);
        // The third argument is always true here.
        Image icon = applicationImageManager.getApplicationImage(screenId, size, true);
        return new AsyncResult<>(icon);
    }

}
