/*
 * Builds a JavaFX FXMLLoader and runs it, either from an explicit FxmlLoaderData description or by
 * convention from an object. Resources are always set, and fall back to the shared
 * ResourceBundleContext bundle. An IOException is logged and rethrown as the unchecked
 * FxmlLoaderException. Both methods call load before returning, so the returned loader already
 * holds the loaded root, controller and namespace.
 */
package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.support;

import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.FxmlLoaderData;
import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.FxmlLoaderManager;
import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.exception.FxmlLoaderException;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;

import java.io.IOException;

import javafx.fxml.FXMLLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFxmlLoaderManager implements FxmlLoaderManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleFxmlLoaderManager.class);

    private static final String FXML_EXTENSION = ".fxml";

    @Override
    public FXMLLoader load(FxmlLoaderData fxmlLoaderData) {
        FXMLLoader fxmlLoader = new FXMLLoader();
        fxmlLoader.setLocation(fxmlLoaderData.getLocation());
        if (fxmlLoaderData.getController() != null) {
            fxmlLoader.setController(fxmlLoaderData.getController());
        }
        if (fxmlLoaderData.getRoot() != null) {
            fxmlLoader.setRoot(fxmlLoaderData.getRoot());
        }
        // A bundle given in the data is used first; otherwise the shared bundle from
        // ResourceBundleContext is set.
        if (fxmlLoaderData.getResources() != null) {
            fxmlLoader.setResources(fxmlLoaderData.getResources());
        } else {
            fxmlLoader.setResources(ResourceBundleContext.getResourceBundle());
        }
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new FxmlLoaderException(e);
        }
        return fxmlLoader;
    }

    @Override
    public <T> FXMLLoader load(T object) {
        FXMLLoader fxmlLoader = new FXMLLoader();
        // The FXML is found by naming convention next to the object's class: for an instance of
        // MyPanel, the resource MyPanel.fxml is resolved relative to that class's package.
        fxmlLoader.setLocation(
                object.getClass().getResource(object.getClass().getSimpleName().concat(FXML_EXTENSION)));
        // The same object serves as both root and controller, which matches an FXML file written
        // with fx:root.
        fxmlLoader.setRoot(object);
        fxmlLoader.setController(object);
        fxmlLoader.setResources(ResourceBundleContext.getResourceBundle());
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new FxmlLoaderException(e);
        }
        return fxmlLoader;
    }

}
