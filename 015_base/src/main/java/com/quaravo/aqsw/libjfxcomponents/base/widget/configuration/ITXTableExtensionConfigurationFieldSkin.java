/*
 * Skin that places the control's inner field and an edit button in one grid row and stores the
 * button in the control's editButton field. A click on the button goes straight to the control's
 * onEditButtonClicked; the skin adds no edit logic of its own.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ITXTableExtensionConfigurationFieldSkin<T extends ITXTableExtensionConfigurationField<S>, S> extends SkinBase<T> {

    private final ITXTableExtensionConfigurationField<S> field;
    private GridPane layout;

    protected ITXTableExtensionConfigurationFieldSkin(T control) {
        super(control);
        field = control;
        initialize();
    }

    protected ITXTableExtensionConfigurationField<S> getConfigurationField() {
        return field;
    }

    protected void initialize() {
        // The button must be stored before configurateLayout and registerListeners run, since both
        // read field.editButton.
        field.editButton = createEditButton();
        configurateLayout();
        registerListeners();
    }

    private void registerListeners(){
        field.editButton.setOnAction(event -> field.onEditButtonClicked());
    }

    protected Button createEditButton() {
        Button editButton = new Button();
        editButton.getStyleClass().add("edit");

        return editButton;
    }

    protected void configurateLayout() {
        layout = new GridPane();
        getChildren().add(layout);
        GridPane.setConstraints(field.field, 0, 0);
        GridPane.setConstraints(field.editButton, 1, 0);

        GridPane.setHgrow(field.field, Priority.ALWAYS);
        GridPane.setMargin(field.editButton, new Insets(0, 15, 0, 15));
        // The button is added before the field, but it is the column constraints, not the child
        // order, that put the field in column 0 and the button in column 1.
        layout.getChildren().addAll(field.editButton, field.field);
    }
}
