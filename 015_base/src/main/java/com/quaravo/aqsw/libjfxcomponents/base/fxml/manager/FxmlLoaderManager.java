package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager;

import javafx.fxml.FXMLLoader;

/**
 * An Java FX interface that handles the loader data of a Java FX interface.
 */
public interface FxmlLoaderManager {

    /**
     * A method used for loading Java FX Java FXML interfaces.
     *
     * @param fxmlLoaderData The 'FxmlLoaderData' object.
     * @return The 'FXMLLoader' object.
     */
    FXMLLoader load(FxmlLoaderData fxmlLoaderData);

    /**
     * A method used for loading Java FX interfaces.
     *
     * @param <T> Controller type.
     * @param controller The 'FXML' file's controller.
     * @return The 'FXMLLoader' object.
     */
    <T> FXMLLoader load(T controller);

}
