package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * A class representing the data needed for loading a Java FXML file and their respective controllers.
 */
public class FxmlLoaderData {

    private URL location;
    private ResourceBundle resources;
    private Object controller;
    private Object root;

    /**
     * The default constructor for this class.
     */
    public FxmlLoaderData() {
        // Leaves all four fields null until the setters fill them.
        super();
    }

    /**
     * Constructor with all the loader data.
     *
     * @param location     A 'URL' representing the location of the Java FXML file.
     * @param resources    A 'ResourceBundle' object with the label's words.
     * @param controller   The controller for the Java FXML file.
     * @param root         The root of the scene.
     */
    public <C, R> FxmlLoaderData(final URL location, final ResourceBundle resources, final C controller, final R root) {
        // C and R only type the arguments. Both values are stored as Object, so nothing ties them
        // to the types later requested from getController or getRoot.
        super();
        this.location = location;
        this.resources = resources;
        this.controller = controller;
        this.root = root;
    }

    /**
     * Returns the location of the Java FXML file.
     *
     * @return The location of the Java FXML file.
     */
    public URL getLocation() {
        return this.location;
    }

    /**
     * Allows to set the location of the Java FXML file.
     *
     * @param location The location of the Java FXML file.
     */
    public void setLocation(final URL location) {
        this.location = location;
    }

    /**
     * Returns the 'ResourceBundle' object with the words.
     *
     * @return The 'ResourceBundle' object with the words.
     */
    public ResourceBundle getResources() {
        return this.resources;
    }

    /**
     * Allows to set the 'ResourceBundle' object with the words.
     *
     * @param resources The 'ResourceBundle' object with the words.
     */
    public void setResources(final ResourceBundle resources) {
        this.resources = resources;
    }

    /**
     * Returns the 'FXML' file's controller.
     *
     * @param <C> Controller type to be cast. 
     * @return The 'FXML' file's controller.
     */
    @SuppressWarnings("unchecked")
    public <C> C getController() {
        // Unchecked cast. A wrong C is not detected here; the ClassCastException appears where the
        // caller assigns or uses the result.
        return (C) this.controller;
    }

    /**
     * Allows to set the 'FXML' file's controller.
     *
     * @param <C> Controller type to be cast.
     * @param controller The 'FXML' file's controller.
     */
    public <C> void setController(final C controller) {
        this.controller = controller;
    }

    /**
     * Returns the root 'Node' for this scene.
     *
     * @param <R> Root type to be cast. 
     * @return The root 'Node' for this scene.
     */
    @SuppressWarnings("unchecked")
    public <R> R getRoot() {
        // Same unchecked cast as getController. The declared R only guides the caller, and a
        // mismatch fails at the caller's assignment.
        return (R) this.root;
    }

    /**
     * Allows to set the root 'Node' for this scene.
     *
     * @param <R> Root type to be cast.
     * @param root The root 'Node' for this scene. 
     */
    public <R> void setRoot(final R root) {
        this.root = root;
    }

}
