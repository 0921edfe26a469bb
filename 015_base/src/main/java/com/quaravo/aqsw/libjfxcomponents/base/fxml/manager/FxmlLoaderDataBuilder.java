package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * A builder class for the 'FxmlLoaderData' object.
 */
public class FxmlLoaderDataBuilder {

    private URL location;
    private ResourceBundle resources;
    private Object controller;
    private Object root;

    /**
     * Appends a new location in the current builder.
     *
     * @param location The location of the Java FXML file.
     * @return This current builder.
     */
    public FxmlLoaderDataBuilder appendLocation(final URL location) {
        this.location = location;
        return this;
    }

    /**
     * Appends a 'ResourceBundle' object in the current builder.
     *
     * @param resources The 'ResourceBundle' object with the words.
     * @return This current builder.
     */
    public FxmlLoaderDataBuilder appendResources(final ResourceBundle resources) {
        this.resources = resources;
        return this;
    }

    /**
     * Appends a 'FXML' file's controller in the current builder.
     *
     * @param <C>       Controller type to be cast.
     * @param controller the 'FXML' file's controller.
     * @return This current builder.
     */
    public <C> FxmlLoaderDataBuilder appendController(final C controller) {
        // Stored as Object, so the type C is lost and must be asked for again on the built object.
        this.controller = controller;
        return this;
    }

    /**
     * Appends the root 'Node' in the current builder. 
     *
     * @param <R>  Root type to be cast.
     * @param root The root 'Node' for this scene.
     * @return This current builder.
     */
    public <R> FxmlLoaderDataBuilder appendRoot(final R root) {
        this.root = root;
        return this;
    }

    /**
     * A method to build the 'FxmlLoaderData' object.
     *
     * @return A 'FxmlLoaderData' object.
     */
    public FxmlLoaderData build() {
        // Each call creates a new FxmlLoaderData from the current field values. The builder can be
        // reused, and later appends do not change objects already built. Fields never appended are
        // null.
        return new FxmlLoaderData(this.location, this.resources, this.controller, this.root);
    }

}
