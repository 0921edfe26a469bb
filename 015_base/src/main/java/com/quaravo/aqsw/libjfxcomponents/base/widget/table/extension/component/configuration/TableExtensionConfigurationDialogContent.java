/*
 * Dialog pane that lists configurations in a table so one can be picked, edited or deleted.
 * paintContent builds the table, then the Apply and Close buttons, and marks the pane as laid out.
 * Rows are ConfigurationUI beans built from the given list. Row edits and deletes find the
 * matching list entry by id and pass it to the callbacks set by the owner. selectedConfiguration
 * follows the table selection and is what the dialog returns on Apply.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content.ITXConfigurationTableViewHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import java.util.List;
import java.util.UUID;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Callback;

public class TableExtensionConfigurationDialogContent extends CustomDialogPane {

	protected final VBox content;

	protected final Window owner;

	private final ObservableList<Configuration<UUID>> configurations;

	/**
	 * False until paintContent runs; the dialog checks it so the content is painted only once.
	 */
	public BooleanProperty layoutContent = new SimpleBooleanProperty(false);

	private ITXTableView<ConfigurationUI<UUID>> tableView;

	/**
	 * Kept so columns asked to be hidden before the table exists are hidden when it is built.
	 */
	private List<String> excludedConfigurationDialogColumns;
	/**
	 * The {@link Configuration} selected by the user.
	 */
	Configuration<UUID> selectedConfiguration;

	private Callback<Configuration<UUID>, Boolean> onDeleteConfigurationCallback;

	private Callback<Configuration<UUID>, Boolean> onUpdateConfigurationCallback;

	/**
	 * Only the empty VBox is set here; the table and buttons come from paintContent.
	 */
	public TableExtensionConfigurationDialogContent(ObservableList<Configuration<UUID>> configurations, Window owner) {
		super();
		this.owner = owner;
		content = new VBox();
		setContent(content);
		this.configurations = configurations;
		setId("table-extension-configuration-dialog-content");
	}

	public Window getOwner() {
		return owner;
	}

	public Configuration<UUID> getSelectedConfiguration() {
		return selectedConfiguration;
	}

	public void setSelectedConfiguration(Configuration<UUID> selectedConfiguration) {
		this.selectedConfiguration = selectedConfiguration;
	}

	public void setUpdateConfigurationCallback(Callback<Configuration<UUID>, Boolean> callback) {
		this.onUpdateConfigurationCallback = callback;
	}

	public void setDeleteConfigurationCallback(Callback<Configuration<UUID>, Boolean> callback) {
		this.onDeleteConfigurationCallback = callback;
	}

	/**
	 * Table before buttons: addDialogButtons listens on tableView's selection and items, which are
	 * null until createConfigurationsTable runs.
	 */
	public void paintContent() {

		content.getChildren().add(createConfigurationsTable());
		addDialogButtons();

		layoutContent.set(true);
	}

	protected ITXTableView<ConfigurationUI<UUID>> createConfigurationsTable() {

		tableView = ITXConfigurationTableViewHelper.configureTable();

		if (excludedConfigurationDialogColumns != null) {
			// Exclusions are applied before the buttons column is added.
			applyVisibleColumns(excludedConfigurationDialogColumns);
		}
		addRowButtons();

		// Rows are ConfigurationUI beans built from the list, so row actions map back to list
		// entries by id (getConfigurationById).
		tableView.setValue(ConfigurationUtils.convertToConfigurationUIList(configurations));

		tableView.getField().setEditable(false);
		tableView.setActivateClipboardMenu(false);

		tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		// Propagate the width of the table to the columns and override the natural
		// resize of the columns with the CONSTRAINED_RESIZE_POLICY

		tableView.getTableColumnById("name").setMinWidth(tableView.getWidth());
		// Name, description and date take 30%, 45% and 15% of the table width, which leaves 10%
		// for the others. For example, a 600 px table gives 180, 270 and 90.
		tableView.getTableColumnById("name").prefWidthProperty().bind(tableView.widthProperty().multiply(0.30));
		tableView.getTableColumnById("description").prefWidthProperty().bind(tableView.widthProperty().multiply(0.45));
		tableView.getTableColumnById("date").prefWidthProperty().bind(tableView.widthProperty().multiply(0.15));
		tableView.getTableColumnById("description").prefWidthProperty().bind(tableView.widthProperty().multiply(0.45));
		tableView.getTableColumnById("date").prefWidthProperty().bind(tableView.widthProperty().multiply(0.15));

		tableView.getField().setRowFactory(tv -> {
			TableRow<ConfigurationUI<UUID>> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				// A double-click on a filled row selects its configuration and fires Apply, so the
				// dialog closes with it as the result, while clicks on empty rows are ignored.
				if (event.getClickCount() == 2) {
					ConfigurationUI<UUID> selection = row.getItem();
					if (selection != null) {
						setSelectedConfiguration(selection);
						lookupButton(ButtonType.APPLY).fireEvent(new ActionEvent());
					}
				}
			});
			return row;
		});

		return tableView;
	}

	public BooleanProperty layoutContentProperty() {
		return layoutContent;
	}

	public boolean isLayoutContent() {
		return layoutContent.get();
	}

	/**
	 * May be called before or after paintContent, and ids are only hidden here, so a later call
	 * does not show columns hidden by an earlier one.
	 */
	public void excludeConfigurationTableColumns(List<String> columnIds) {
		this.excludedConfigurationDialogColumns = columnIds;
		if (tableView != null && columnIds != null)
			applyVisibleColumns(columnIds);
	}

	private void applyVisibleColumns(List<String> columnIds) {
		for (String colId : columnIds) {
			TableColumn<ConfigurationUI<UUID>, ?> tableColumnById = tableView.getTableColumnById(colId);
			// Ids with no matching column are skipped.
			if (tableColumnById != null) {
				tableColumnById.setVisible(false);
			}
		}
	}

	public void addDialogButtons() {
		// Buttons Configuration
		getButtonTypes().addAll(ButtonType.APPLY, ButtonType.CLOSE);

		Button closeButton = (Button) lookupButton(ButtonType.CLOSE);
		if (closeButton != null) {
			closeButton.setId("close-button");
		}

		Button applyButton = (Button) this.lookupButton(ButtonType.APPLY);
		if (applyButton != null) {
			applyButton.setId("apply-button");
			// Apply starts disabled so the dialog can't close with Apply before a row is selected.
			applyButton.setDisable(true);

			applyButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("apply"), true);

			tableView.getSelectionModel().selectedItemProperty().addListener(new InvalidationListener() {

				@Override
				public void invalidated(Observable t) {

					// Enabled exactly while a row is selected.
					if (tableView.getSelectionModel().getSelectedItem() != null) {
						applyButton.setDisable(false);
					} else {
						applyButton.setDisable(true);
					}
				}
			});

			tableView.getField().getItems().addListener((ListChangeListener.Change<? extends ConfigurationUI<UUID>> c) -> {

				// When the last row is removed, for example by delete, Apply is turned off.
				if (tableView.getField().getItems().isEmpty()) {
					applyButton.setDisable(true);
				}
			});
		}
	}

	/**
	 * Adds the edit/delete column and copies each selection change into selectedConfiguration, so
	 * a cleared selection sets it to null.
	 */
	public void addRowButtons() {

		tableView.getTableColumns().addAll(createButtonsColumn());

		tableView.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
			setSelectedConfiguration((ConfigurationUI<UUID>) newValue);
		});

	}

	/**
	 * Create Action column buttons delete/edit
	 */
	private TableColumn<ConfigurationUI<UUID>, ?> createButtonsColumn() {

		TableColumn<ConfigurationUI<UUID>, Boolean> buttonsColumn = new TableColumn<>();

		buttonsColumn.setId("buttons_column");

		buttonsColumn.setCellFactory(column -> {

			// Each new cell gets its own callbacks that wrap the owner's, so callbacks set after
			// painting are still used at click time.
			ActionButtonsTableCell cell = new ActionButtonsTableCell();

			cell.setOnDeleteConfigurationCallback((Configuration<UUID> configUI) -> {

				// With no owner callback the result is false, so the cell keeps the row.
				Boolean res = false;

				if (onDeleteConfigurationCallback != null) {

					// Delete the original config
					res = onDeleteConfigurationCallback.call(getConfigurationById(configUI.getId()));
				}

				return res;
			});

			cell.setOnEditConfigurationCallback((Configuration<UUID> configUI) -> {
				Boolean res = false;

				if (onUpdateConfigurationCallback != null) {

					// Update the original config
					Configuration<UUID> configurationById = getConfigurationById(configUI.getId());

					// The list entry takes the edited name and description before the owner's
					// callback runs. When no entry has that id, the callback gets null.
					if (configurationById != null) {
						configurationById.setName(configUI.getName());
						configurationById.setDescription(configUI.getDescription());
					}
					res = onUpdateConfigurationCallback.call(configurationById);
				}

				return res;
			});

			// The column's preferred width is set again from each new cell.
			buttonsColumn.setPrefWidth(cell.getPrefWidth());

			return cell;
		});

		buttonsColumn.setEditable(true);

		return buttonsColumn;
	}

	private Configuration<UUID> getConfigurationById(UUID id) {
		// Returns the first entry with the id, skipping null entries, or null when none match.
		return configurations.stream().filter(conf -> conf != null && conf.getId().equals(id)).findFirst().orElse(null);
	}
}
