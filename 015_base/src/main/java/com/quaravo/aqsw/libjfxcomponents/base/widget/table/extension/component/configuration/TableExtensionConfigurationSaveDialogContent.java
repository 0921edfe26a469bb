/*
 * Dialog pane that lets the user either name and describe a new configuration or see an existing
 * one read-only, and pick which installed extensions to save. The constructor stores its
 * arguments, then initialize creates the buttons and input fields, and doLayout stacks the
 * components in a grid one row at a time and fills selectedConfigurations. The save button is then
 * tied to that list so it is disabled while nothing is selected. The dialog reads the name,
 * description, last configuration and selection back through the getters when it builds its
 * result.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.check.ITXCheckBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea.ITXTextAreaField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.TableUserConfigurationITXTableExtension;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

public class TableExtensionConfigurationSaveDialogContent extends CustomDialogPane {

	private final Window owner;
	private ITXTextField nameTextField;
	private ITXTextAreaField descriptionTextArea;
	private ButtonType saveButtonType;

	/**
	 * When non-null, the layout shows this configuration's name and description as labels instead
	 * of input fields, and the dialog updates it instead of creating a new one.
	 */
	private Configuration<UUID> lastConfiguration;

	/**
	 * Extensions whose values will be saved; filled in doLayout and changed by the checkbox
	 * listeners.
	 */
	private ObservableList<TableUserConfigurationITXTableExtension> selectedConfigurations = FXCollections
			.observableArrayList();

	private final boolean showConfigurationsToSave;

	/**
	 * Next free grid row; addComponent uses it and then increments it, so components appear top to
	 * bottom in call order.
	 */
	private int row = 0;

	private GridPane grid;

	public TableExtensionConfigurationSaveDialogContent(
			final List<TableUserConfigurationITXTableExtension> installedConfigurableExtensions,
			final boolean showConfigurationsToSave, final Configuration<UUID> lastConfiguration, final Window owner) {
		super();

		this.owner = owner;
		this.lastConfiguration = lastConfiguration;
		this.showConfigurationsToSave = showConfigurationsToSave;

		setId("table-extension-configuration-save-dialog-content");

		// Order matters: doLayout uses the fields made by initialize, and the lookup below needs
		// the saveButtonType it creates.
		initialize();

		doLayout(installedConfigurableExtensions);

		// lookupButton can return null, so the button set-up is only done when a button was found.
		final Button saveButton = (Button) lookupButton(saveButtonType);
		if (saveButton != null) {
			saveButton.setId("save-button");

			saveButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("save"), true);
			saveButton.setDisable(false);

			// The listener only reacts to later changes, so the enabled state set above holds
			// until a checkbox is toggled; unticking the last box disables save and ticking one
			// enables it again.
			selectedConfigurations.addListener((InvalidationListener) observable -> {
				if (selectedConfigurations.isEmpty()) {
					saveButton.setDisable(true);
				} else {
					saveButton.setDisable(false);
				}
			});
		}
	}

	public Window getOwner() {
		return owner;
	}

	public String getConfigurationName() {
		// Falls back to an empty string while the field does not exist yet.
		return nameTextField != null ? nameTextField.getValue() : "";
	}

	public String getConfigurationDescription() {
		return descriptionTextArea != null ? descriptionTextArea.getValue() : "";
	}

	public Configuration<UUID> getLastConfiguration() {
		return lastConfiguration;
	}

	public void setLastConfiguration(final Configuration<UUID> lastConfiguration) {
		this.lastConfiguration = lastConfiguration;
	}

	public ObservableList<TableUserConfigurationITXTableExtension> getSelectedConfigurations() {
		return selectedConfigurations;
	}

	/**
	 * The save-button listener from the constructor stays on the list it was registered on, while
	 * the checkbox listeners read this field when they fire and so update the replacement.
	 */
	public void setSelectedConfigurations(
			final ObservableList<TableUserConfigurationITXTableExtension> selectedConfigurations) {
		this.selectedConfigurations = selectedConfigurations;
	}

	/**
	 * Needs the name field created by initialize; the dialog calls this through Platform.runLater.
	 */
	public void initializeFocus() {
		nameTextField.getField().requestFocus();
	}

	protected void initialize() {

		setTitle(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"));

		setHeaderText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.message"));

		// The OK_DONE data is what the dialog's result converter checks before it builds a
		// configuration.
		saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.savebuttontext"),
				ButtonBar.ButtonData.OK_DONE);

		getButtonTypes().addAll(saveButtonType, ButtonType.CANCEL);

		final Button cancelButton = (Button) lookupButton(ButtonType.CANCEL);
		if (cancelButton != null) {
			cancelButton.setId("cancel-button");
		}

		nameTextField = new ITXTextField();
		nameTextField.setId("configuration-name");
		descriptionTextArea = new ITXTextAreaField();
		// Two visible rows keep the description area small.
		descriptionTextArea.setPrefRowCount(2);
		descriptionTextArea.setId("configuration-description");
	}

	protected void doLayout(final List<TableUserConfigurationITXTableExtension> installedConfigurableExtensions) {

		grid = new GridPane();
		grid.setHgap(8);
		grid.setVgap(8);
		grid.setPadding(new Insets(10, 10, 10, 10));
		grid.setMinWidth(400);

		// A new configuration gets editable fields; an existing one gets labels such as "Name:
		// Default view" built from the localized label plus ": " and the stored value.
		if (lastConfiguration == null) {
			nameTextField.setLabel(ResourceBundleContext.getResourceBundle()
					.getString("user.configuration.save.dialog.configuration.name"));
			addComponent(nameTextField, 1);
			GridPane.setHgrow(nameTextField, Priority.ALWAYS);

			descriptionTextArea.setLabel(ResourceBundleContext.getResourceBundle()
					.getString("user.configuration.save.dialog.configuration.description"));
			addComponent(descriptionTextArea, 1);
			GridPane.setHgrow(descriptionTextArea, Priority.ALWAYS);

		} else {

			final Label nameLabel = new Label(ResourceBundleContext.getResourceBundle()
					.getString("user.configuration.save.dialog.configuration.name") + ": " + lastConfiguration.getName());
			nameLabel.setId("configuration-name");
			addComponent(nameLabel, 1);

			final Label descriptionLabel = new Label(ResourceBundleContext.getResourceBundle()
					.getString("user.configuration.save.dialog.configuration.description") + ": "
					+ lastConfiguration.getDescription());
			descriptionLabel.setId("configuration-description");
			addComponent(descriptionLabel, 1);
		}

		if (showConfigurationsToSave) {

			addComponent(new Separator(), 1);

			// Checkboxes are listed in ascending getRunOrder order, compared with compareTo.
			installedConfigurableExtensions.stream().sorted(new Comparator<TableUserConfigurationITXTableExtension>() {

				@Override
				public int compare(final TableUserConfigurationITXTableExtension o1,
						final TableUserConfigurationITXTableExtension o2) {

					return o1.getRunOrder().compareTo(o2.getRunOrder());
				}
			}).forEach(extension -> {
				final ITXCheckBoxField check = new ITXCheckBoxField();
				// Each box starts ticked and its extension is added at once, so by default every
				// installed extension is saved; the value is set before the listener is added, so
				// the listener does not see this first change.
				check.setValue(true);
				check.setText(extension.getExtensionConfigurationName());
				selectedConfigurations.add(extension);

				// Ticking adds the extension and unticking removes it, keeping the list in step
				// with the boxes.
				check.getField().selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue,
						newValue) -> {
					if (newValue) {
						selectedConfigurations.add(extension);
					} else {
						selectedConfigurations.remove(extension);
					}
				});

				addComponent(check, 1);
				GridPane.setHgrow(check, Priority.ALWAYS);
			});
		} else {
			// With the checkbox list hidden, every installed extension is selected, in the given
			// order.
			for (final TableUserConfigurationITXTableExtension extension : installedConfigurableExtensions) {
				selectedConfigurations.add(extension);
			}
		}

		setContent(grid);
	}

	/**
	 * Every caller here passes column 1, so column 0 of the grid stays empty.
	 */
	public void addComponent(final Node node, final int column) {
		grid.add(node, column, row++);
	}

}
