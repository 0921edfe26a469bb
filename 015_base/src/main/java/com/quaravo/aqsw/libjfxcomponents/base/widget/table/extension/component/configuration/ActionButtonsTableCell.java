/*
 * Shows delete and edit buttons in each non-empty row of a table of ConfigurationUI beans. Delete
 * asks for confirmation, passes the row's bean to the delete callback, and removes the row only
 * when that callback returns true. Edit opens a dialog with name and description fields, writes
 * the saved values into the row's bean, then calls the edit callback and redraws the table.
 * Callbacks are set after construction. Without an edit callback the bean is still changed, and
 * without a delete callback nothing is removed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea.ITXTextAreaField;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;
import javafx.util.Callback;

/**
 * The Boolean item type is only a placeholder: updateItem looks at emptiness alone, never at the
 * value.
 */
public class ActionButtonsTableCell extends TableCell<ConfigurationUI<UUID>, Boolean> {

	private static final String EDIT_BUTTON_STYLE = "table-configuration-edit-button";
	
	private static final String REMOVE_BUTTON_STYLE = "table-configuration-remove-button";
	
	/**
	 * The hbox containing the cell content.
	 */
	protected HBox cellContent;

	/**
	 * Delete button of grid
	 */
	protected Button deleteButton;

	protected Button editButton;

	private Callback<Configuration<UUID>, Boolean> onDeleteConfigurationCallback;
	
	private Callback<Configuration<UUID>, Boolean> onEditConfigurationCallback;
	
	/**
	 * Builds the buttons at once, so the same HBox is ready to be used as the graphic each time
	 * the cell is reused.
	 */
	ActionButtonsTableCell() {
		initialize();
	}

	/**
	 * Delete is added before edit, so it sits to the left in the HBox.
	 */
	protected void initialize() {

		cellContent = new HBox();
		cellContent.getStyleClass().add("action-buttons-table-cell");
		deleteButton = configureDeleteButton();
		editButton = configureEditButton();
		cellContent.getChildren().addAll(deleteButton, editButton);
	}

	public Callback<Configuration<UUID>, Boolean> getOnDeleteConfigurationCallback() {
		return onDeleteConfigurationCallback;
	}

	public void setOnDeleteConfigurationCallback(Callback<Configuration<UUID>, Boolean> onDeleteConfigurationCallback) {
		this.onDeleteConfigurationCallback = onDeleteConfigurationCallback;
	}

	public Callback<Configuration<UUID>, Boolean> getOnEditConfigurationCallback() {
		return onEditConfigurationCallback;
	}

	public void setOnEditConfigurationCallback(Callback<Configuration<UUID>, Boolean> onEditConfigurationCallback) {
		this.onEditConfigurationCallback = onEditConfigurationCallback;
	}

	/**
	 * The handler reads the row index and window when clicked, not when built, because cells are
	 * reused for different rows.
	 */
	protected Button configureEditButton() {
		
		Button editBtn = new Button();
		editBtn.getStyleClass().addAll(EDIT_BUTTON_STYLE);
		editBtn.setId("edit-button");
		
		editBtn.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent t) {

				// Get the configuration bean from UI
				ConfigurationUI<UUID> configuration = getTableView().getItems()
						.get(getIndex());

				// The dialog fields start with the bean's current name and description.
				EditConfigurationContentDialog content = new EditConfigurationContentDialog(configuration);

				CustomDialog<Map<String, String>> dialog = new CustomDialog<>(getScene().getWindow(), ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"));

				dialog.setDialogPane(content);

				// Only the save button (OK_DONE) yields a map, and Cancel or closing the window
				// yields null, so showAndWait returns an empty Optional and nothing below runs.
				dialog.setResultConverter((ButtonType button) -> {
					Map<String, String> modifications = null;
					if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
						modifications = content.getModifications();
					}
					return modifications;
				});

				// The keys match those written by getModifications.
				dialog.showAndWait().ifPresent(response -> {
					configuration.setName(response.get("name"));
					configuration.setDescription(response.get("description"));

					// Callback
					Callback<Configuration<UUID>, Boolean> callback = getOnEditConfigurationCallback();
					// The callback's Boolean result is not read, and the bean has already been
					// changed whatever the callback does.
					if (callback != null)
						callback.call(configuration);

					// Redraws the rows so the new name and description show in the table.
					getTableView().refresh();
				});
			}
		});

		return editBtn;
	}

	protected Button configureDeleteButton() {

		Button deleteBtn = new Button();
		deleteBtn.getStyleClass().addAll(REMOVE_BUTTON_STYLE);
		deleteBtn.setId("delete-button");
		deleteBtn.setOnAction((ActionEvent event) -> {
			
			Window owner = getTableView().getScene().getWindow();
			Alert alert = AlertBuilderHelper.createConfirmationAlert(owner, ResourceBundleUtils.getI18nText("user.configuration.delete.dialog.title"), ResourceBundleUtils.getI18nText(
					"user.configuration.delete.dialog.question"), false);
			// Only ButtonType.OK goes on; any other button or closing the alert leaves the list
			// unchanged.
			alert.showAndWait().filter(response -> response == ButtonType.OK).ifPresent(response ->  { 
				
				Callback<Configuration<UUID>, Boolean> callback = getOnDeleteConfigurationCallback();
				if(callback != null) {
					
					// The row's bean goes to the callback, and only a true result removes the row.
					Boolean result = callback.call(getTableView().getItems().get(getIndex()));
					if(result) {
						// getIndex() is read again here, after the callback, to remove the row by
						// its position.
						getTableView().getItems().remove(getIndex());
						getTableView().refresh();
					}
				}
			});

		});

		return deleteBtn;
	}

	// --- Override cell methods
	@Override
	protected void updateItem(Boolean t, boolean empty) {
		// An empty row shows no buttons, so a blank row below the data can't fire edit or delete.
		super.updateItem(t, empty);

		if (!empty) {
			setGraphic(cellContent);
		} else {
			setGraphic(null);
		}
	}
	
	/**
	 * Dialog pane with a name field and a two-row description area, both filled from the given
	 * configuration, plus Save (OK_DONE) and Cancel buttons.
	 */
	public static class EditConfigurationContentDialog extends CustomDialogPane {

		private final Configuration<UUID> configuration;

		// --- UI components
		private ITXTextField nameTextField;

		private ITXTextAreaField descriptionTextArea;

		/**
		 * Custom dialog to update the name/description of a Configuration.
		 *
		 * @param configuration The configuration to update.
		 */
		public EditConfigurationContentDialog(Configuration<UUID> configuration) {
			super();
			// Must be set before initialize(), which reads the name and description from it.
			this.configuration = configuration;

			initialize();
		}

		protected void initialize() {

			setId("edit-configuration-content-dialog");

			// Create the name field
			nameTextField = new ITXTextField();
			nameTextField.setValue(configuration.getName());
			nameTextField.setId("configuration-name");
			nameTextField.setPromptText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.name"));

			// Create the description field
			descriptionTextArea = new ITXTextAreaField();
			descriptionTextArea.setValue(configuration.getDescription());
			descriptionTextArea.setId("configuration-description");
			descriptionTextArea.setPrefRowCount(2);
			descriptionTextArea.setPromptText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.description"));

			GridPane gridPane = new GridPane();
			gridPane.setHgap(8);
			gridPane.setVgap(8);
			gridPane.setPadding(new Insets(10, 10, 10, 10));

			gridPane.setMinWidth(400);

			// Name goes in row 0, and the post-increment on the next add moves the description to
			// row 1.
			int rowIndex = 0;
			Label nameLabel = new Label(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.name"));
			Label descriptionLabel = new Label(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.description"));
			gridPane.add(nameLabel, 0, rowIndex);
			gridPane.add(nameTextField, 1, rowIndex++);
			// Lets the fields take the spare width of the grid, which is at least 400 wide, while
			// labels keep their own width.
			GridPane.setHgrow(nameTextField, Priority.ALWAYS);
			gridPane.add(descriptionLabel, 0, rowIndex);
			gridPane.add(descriptionTextArea, 1, rowIndex);
			GridPane.setHgrow(descriptionTextArea, Priority.ALWAYS);

			setContent(gridPane);

			// Button Types
			ButtonType saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.savebuttontext"),
					ButtonBar.ButtonData.OK_DONE);
			// The OK_DONE data on the save type is what the result converter checks.
			getButtonTypes().addAll(saveButtonType, ButtonType.CANCEL);

			// The button exists only after its type is in getButtonTypes(); the "save"
			// pseudo-class lets CSS style it.
			Button saveButton = (Button) lookupButton(saveButtonType);
			if (saveButton != null)
				saveButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("save"), true);
		}

		/**
		 * Returns a new map each call, with keys "name" and "description". A missing field gives
		 * an empty string, but a field whose value is null puts null.
		 */
		public Map<String, String> getModifications() {
			Map<String, String> modif = new HashMap<>();
			modif.put("name", nameTextField != null ? nameTextField.getValue() : "");
			modif.put("description", descriptionTextArea != null ? descriptionTextArea.getValue() : "");
			return modif;
		}

		
	}

}
