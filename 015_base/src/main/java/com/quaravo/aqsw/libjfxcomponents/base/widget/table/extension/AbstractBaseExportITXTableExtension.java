/*
 * Builds a menu button that offers export actions for a table, and holds the export settings as
 * lazily created JavaFX properties. buildMenuButton takes the subclass's action group, appends the
 * custom export actions registered through addExportAction or addAllExportActions, and creates the
 * menu button from it; buildExtension then adds the style class and tooltip. Custom actions must
 * be registered before buildExtension runs to reach the menu. The setters for file name and export
 * options replace null with "export" and a new ExportOptions, while the execution state control
 * and callable task start empty and may stay null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AsyncExecExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.action.ActionGroup;
import org.controlsfx.control.action.ActionUtils;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;

public abstract class AbstractBaseExportITXTableExtension<C extends ITXAbstractTableView> extends ITXTableBaseExtension<C> implements
        AsyncExecExportITXTableExtension<C> {

    /**
     * Null until buildExtension runs; it holds whatever buildMenuButton returned.
     */
    private MenuButton extButton;

    /**
     * Final list handed out by getCustomActions, so callers that change it directly change what
     * the next built menu contains.
     */
    private final ObservableList<ExportAction> customActions = FXCollections.observableArrayList();

    private StringProperty fileName;

    private ObjectProperty<ExportOptions> exportOptionsProperty;

    private ObjectProperty<ExportExecutionStateControl<ExportResult>> exportExecutionStateControl;

    private ObjectProperty<ExportCallableTask<ExportResult>> exportCallableTask;

    /** The Constant DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS. */
    protected static final String DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS = "ext-menu-button";

    /**
     * Getter for property 'extButton'.
     *
     * @return value for property 'extButton'.
     */
    public MenuButton getExtButton() {
        return extButton;
    }

    /**
     * Getter for property 'customActions'.
     *
     * @return value for property 'customActions'.
     */
    public ObservableList<ExportAction> getCustomActions() {
        return customActions;
    }

    @Override
    public Node buildExtension() {
        extButton = buildMenuButton();
        if (extButton != null) {
            extButton.getStyleClass().addAll(DEFAULT_EXTENSION_MENU_BUTTON_STYLE_CLASS);
            Tooltip tip = buildButtonTooltip();
            if (tip != null) {
                extButton.setTooltip(tip);
            }
        }

        return extButton;
    }

    protected MenuButton buildMenuButton() {
        ActionGroup actionGroup = buildActionGroup();
        appendCustomExportActions(actionGroup);
        // HIDE keeps the group's text off the button face; the loop below then adds one menu item
        // for each action in the group, custom ones included.
        MenuButton menu = ActionUtils.createMenuButton(actionGroup, ActionUtils.ActionTextBehavior.HIDE);
        for (Action action : actionGroup.getActions()) {
            MenuItem menuItem = ActionUtils.createMenuItem(action);
            menu.getItems().add(menuItem);
        }
        return menu;
    }

    protected abstract ActionGroup buildActionGroup();

    protected void appendCustomExportActions(ActionGroup actionGroup) {
        // Appending mutates the action list of the group that buildActionGroup returned; an empty
        // custom list leaves the group as it was.
        if (!getCustomActions().isEmpty()) {
            actionGroup.getActions().addAll(getCustomActions());
        }
    }

    protected abstract Tooltip buildButtonTooltip();

    /**
     * The fileName property
     *
     * @return export filename
     */
    public StringProperty fileNameProperty() {
        // Created on first access with "export" as its value, so getFileName returns "export"
        // until a name is set.
        if (fileName == null) {
            fileName = new SimpleStringProperty("export");
        }
        return fileName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFileName() {
        return fileNameProperty().get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFileName(String fileName) {
        // For example setFileName(null) followed by getFileName() gives "export", not null.
        fileNameProperty().set(fileName != null ? fileName : "export");
    }

    /**
     * The exportOptions property
     *
     * @return export options
     */
    public ObjectProperty<ExportOptions> exportOptionsProperty() {
        if (exportOptionsProperty == null) {
            // The bean and name identify the property to listeners; the initial value is a new
            // ExportOptions, so getExportOptions is not null unless the property itself is set to
            // null.
            exportOptionsProperty = new SimpleObjectProperty<ExportOptions>(this, "export-options", new ExportOptions());
        }
        return exportOptionsProperty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExportOptions(ExportOptions exportOptions) {
        // Null is replaced by a new ExportOptions instance rather than stored.
        exportOptionsProperty().set(exportOptions != null ? exportOptions : new ExportOptions());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExportOptions getExportOptions() {
        return exportOptionsProperty().get();
    }

    /**
     * Add a custom export action for complete export button operation
     *
     * @param action - export action to perform on click
     * @return export extension
     */
    @Override
    public ExportITXTableExtension addExportAction(ExportAction action) {
        // Duplicates are not checked, so adding the same action twice appends it twice to the next
        // built menu.
        getCustomActions().add(action);
        return this;
    }

    /**
     * Add custom export actions for complete export button operation.
     *
     * @param actions - export actions to perform on click
     * @return export extension
     */
    @Override
    public ExportITXTableExtension addAllExportActions(List<ExportAction> actions) {
        // Each element goes through addExportAction, so a subclass that overrides that one method
        // also changes both bulk forms; a null list throws NullPointerException.
        for (ExportAction act : actions) {
            addExportAction(act);
        }
        return this;
    }

    /**
     * Add custom export actions for complete export button operation.
     *
     * @param actions - export actions to perform on click
     * @return export extension
     */
    @Override
    public ExportITXTableExtension addAllExportActions(ExportAction... actions) {
        // Arrays.asList wraps the varargs array, so a call with no arguments adds nothing.
        addAllExportActions(Arrays.asList(actions));
        return this;
    }

    /**
     * The exportExecutionStateControl property
     *
     * @return export execution state control
     */
    public ObjectProperty<ExportExecutionStateControl<ExportResult>> exportExecutionStateControlProperty() {
        if (exportExecutionStateControl == null) {
            // Created with no initial value, so getExportExecutionStateControl returns null until
            // a control is set.
            exportExecutionStateControl = new SimpleObjectProperty<>(this, "export-execution-state-control");
        }
        return exportExecutionStateControl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExportExecutionStateControl(ExportExecutionStateControl<ExportResult> executionControl) {
        exportExecutionStateControlProperty().set(executionControl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExportExecutionStateControl<ExportResult> getExportExecutionStateControl() {
        return exportExecutionStateControlProperty().get();
    }

    /**
     * The exportCallableTask property. Use this callable to perform export operations over the provided table columns / content.
     *
     * @return export callable task
     */
    public ObjectProperty<ExportCallableTask<ExportResult>> exportCallableTaskProperty() {
        if (exportCallableTask == null) {
            // Also starts empty; getExportCallableTask returns null until a task is set.
            exportCallableTask = new SimpleObjectProperty<>(this, "export-callable-task");
        }
        return exportCallableTask;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExportCallableTask(ExportCallableTask<ExportResult> callableTask) {
        exportCallableTaskProperty().set(callableTask);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExportCallableTask<ExportResult> getExportCallableTask() {
        return exportCallableTaskProperty().get();
    }

}
