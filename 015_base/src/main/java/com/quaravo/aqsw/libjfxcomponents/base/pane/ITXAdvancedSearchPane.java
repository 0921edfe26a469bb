package com.quaravo.aqsw.libjfxcomponents.base.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * A collapsible pane with a ready-to-search label, a search button and a clean button in the main
 * controls, shown on the right.
 */
public class ITXAdvancedSearchPane extends ITXCollapsiblePane {

    protected ITXButton cleanButton;

    protected ITXButton searchButton;

    protected Label labelReadyToSearch;

    private BooleanProperty readyToSearch;

    private Node filterNode;

    private static final String READY_TO_SEARCH_STYLE = "ready-to-search";

    private static final String ADV_CLEAN_BUTTON_CSS_CLASS = "advanced-clean-button";

    private static final String ADV_SEARCH_BUTTON_CSS_CLASS = "advanced-search-button";

    private static final String ADV_CLEAN_ID = "adv-clean-button";

    private static final String ADV_SEARCH_ID = "adv-search-button";

    private static final String ITX_ADVANCED_SEARCH_PANE_STYLE = "itx-advanced-search-pane";

    /**
     * Constructor.
     */
    public ITXAdvancedSearchPane() {
        // The superclass constructor has already created mainControls by this point, so the
        // addMainControls calls below are not skipped. Overrides of the create methods run before
        // this subclass's own field initializers.
        configureITXAdvanceSearchPane();
        // The default is LEFT, so this changes the value and fires the superclass listener, which
        // moves mainControls after the secondary controls.
        setMainControlsPosition(MainControlsPosition.RIGHT);
        setLabel(ResourceBundleUtils.getI18nText("BusquedaAvanzada"));
        getStyleClass().add(ITX_ADVANCED_SEARCH_PANE_STYLE);
    }

    /**
     * Get the clean button.
     *
     * @return The button.
     */
    public ITXButton getCleanButton() {
        return cleanButton;
    }

    /**
     * Get the search button.
     *
     * @return The button.
     */
    public ITXButton getSearchButton() {
        return searchButton;
    }

    /**
     * Get the label to indicate that is ready to search.
     *
     * @return the label.
     */
    public Label getLabelReadyToSearch() {
        return labelReadyToSearch;
    }

    /**
     * Set the filter controls. You can get this by {@link #getFilter}
     *
     * @param filter the controls.
     */
    public void setFilter(Node filter) {
        // The node from the previous call is removed, and the new one is added with hgrow ALWAYS.
        getSecondaryControls().getChildren().remove(filterNode);
        filterNode = filter;
        addSecondaryControls(filter);
    }

    /**
     * Get the filter controls.
     *
     * @return The controls.
     */
    public HBox getFilter() {
        // Returns the whole secondary controls box, not only the node passed to setFilter.
        return getSecondaryControls();
    }

    /**
     * Configure the action of clean button.
     *
     * @param handler The action.
     */
    public void setCleanButtonAction(EventHandler<ActionEvent> handler) {
        cleanButton.setOnAction(handler);
    }

    /**
     * Configure the action of search button.
     *
     * @param handler The action.
     */
    public void setSearchButtonAction(EventHandler<ActionEvent> handler) {
        searchButton.setOnAction(handler);
    }

    /**
     * Removes the default clean button style and adds the given image as content.
     * {@link javafx.scene.control.Labeled#setGraphic(Node)}
     *
     * @param image the icon.
     */
    public void setCleanButtonGraphic(Node image) {
        // Without its CSS class the default button look is dropped. The text stays, and the image
        // is added next to it.
        cleanButton.getStyleClass().remove(ADV_CLEAN_BUTTON_CSS_CLASS);
        cleanButton.setGraphic(image);
    }

    /**
     * Removes the default search button style and adds the given image as content.
     * {@link javafx.scene.control.Labeled#setGraphic(Node)}
     *
     * @param image the icon.
     */
    public void setSearchButtonGraphic(Node image) {
        searchButton.getStyleClass().remove(ADV_SEARCH_BUTTON_CSS_CLASS);
        searchButton.setGraphic(image);
    }

    /**
     * Establishes initial configuration.
     */
    protected void configureITXAdvanceSearchPane() {
        cleanButton = createCleanButton();
        searchButton = createSearchButton();
        labelReadyToSearch = createLabelReadyToSearch();
        configurateListener();
        // Appended after the collapsible button, so the header order is button, label, search,
        // clean.
        this.addMainControls(labelReadyToSearch);
        this.addMainControls(searchButton);
        this.addMainControls(cleanButton);
    }

    /**
     * Configure the listener.
     */
    private void configurateListener() {
        // Hidden here explicitly because the property starts false and an invalidation listener
        // only fires on a change.
        labelReadyToSearch.setVisible(false);
        // Reading the value inside the listener revalidates the property. Without that read, later
        // changes would not fire the listener again.
        readyToSearchProperty().addListener((InvalidationListener) e -> labelReadyToSearch
                .setVisible(readyToSearchProperty().get()));
    }

    /**
     * Creates the clean button.
     */
    protected ITXButton createCleanButton() {
        ITXButton newCleanButton = new ITXButton(ResourceBundleUtils.getI18nText("Limpiar"));
        newCleanButton.getStyleClass().add(ADV_CLEAN_BUTTON_CSS_CLASS);
        newCleanButton.setId(ADV_CLEAN_ID);
        return newCleanButton;
    }

    /**
     * Creates the search button.
     */
    protected ITXButton createSearchButton() {
        ITXButton newSearchButton = new ITXButton(ResourceBundleUtils.getI18nText("Buscar"));
        newSearchButton.getStyleClass().add(ADV_SEARCH_BUTTON_CSS_CLASS);
        newSearchButton.setId(ADV_SEARCH_ID);
        return newSearchButton;
    }

    /**
     * Creates the Label.
     */
    protected Label createLabelReadyToSearch() {
        Label newLabel = new Label();
        newLabel.getStyleClass().add(READY_TO_SEARCH_STYLE);
        return newLabel;
    }

    /**
     * Returns the ready-to-search property of label.
     *
     * @return the ready-to-search property.
     */
    public BooleanProperty readyToSearchProperty() {
        // Created lazily, but configurateListener calls this during construction, so it exists
        // from then on.
        if (readyToSearch == null) {
            readyToSearch = new SimpleBooleanProperty(this, "readyToSearch", false);
        }
        return readyToSearch;
    }

    /**
     * Sets the ready-to-search value of label.
     *
     * @param readyToSearch the ready-to-search value.
     */
    public void setReadyToSearch(boolean readyToSearch) {
        readyToSearchProperty().set(readyToSearch);
    }

    /**
     * Returns the ready-to-search value of label.
     *
     * @return true when ready-to-search value is true, otherwise returns false.
     */
    public boolean isReadyToSearch() {
        return readyToSearchProperty().get();
    }

    private static final PseudoClass PSEUDO_CLASS_SEARCH = PseudoClass.getPseudoClass("search");

    private static final PseudoClass PSEUDO_CLASS_CLEAN = PseudoClass.getPseudoClass("clean");

}
