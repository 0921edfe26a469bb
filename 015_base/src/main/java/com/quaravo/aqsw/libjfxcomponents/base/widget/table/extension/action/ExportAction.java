/*
 * Base class for ControlsFX export actions bound to an export extension and an optional export
 * type. The constructor stores both, asks the subclass for a graphic and registers the subclass's
 * handleExportAction as the event handler, so a subclass only chooses an icon and runs the export.
 * Helper methods reach the table through the extension, take the export task from the extension,
 * and use the extension's state control or a default one.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableBaseExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AsyncExecExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.support.DefaultExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;
import org.controlsfx.control.action.Action;

import javafx.event.ActionEvent;
import javafx.scene.image.ImageView;

public abstract class ExportAction extends Action {

	/**
	 * Source of the export task, state control, file name and options; it also supplies the table
	 * when it is an ITXTableBaseExtension.
	 */
	private final AsyncExecExportITXTableExtension extension;

	/**
	 * Null when built through the two-argument constructor; each subclass decides what a null type
	 * means.
	 */
	private final ExportUtils.ExportType exportType;

	//*********************************************************************************
	// CONSTRUCTORS
	//*********************************************************************************

	public ExportAction(final AsyncExecExportITXTableExtension extension,
			final String name) {

		// Delegates with a null export type.
		this(extension, name, null);
	}

	public ExportAction(final AsyncExecExportITXTableExtension extension,
			final String name,
			final ExportUtils.ExportType exportType) {

		// The name becomes the action's text, which toString also returns.
		super(name);

		this.extension = extension;
		// Both fields must be set before getActionGraphic is called below, because that abstract
		// call runs subclass code during construction and subclasses read getExportType(); fields
		// declared in the subclass itself are not yet initialised at that point.
		this.exportType = exportType;

		// Default graphic
		final ImageView graphic = getActionGraphic();
		// A null graphic leaves the action without one; the handler registered next sends every
		// firing of the action to handleExportAction.
		if (graphic != null) {
			setGraphic(graphic);
		}

		// Default handler
		setEventHandler(this::handleExportAction);
	}

	//*********************************************************************************
	// GETTERS/SETTERS
	//*********************************************************************************

	public ITXAbstractTableView getTable() {
		ITXAbstractTableView table = null;
		// Gives null when the extension is not an ITXTableBaseExtension, since only that type
		// exposes getTable().
		if (getExtension() instanceof ITXTableBaseExtension) {
			table = ((ITXTableBaseExtension) getExtension()).getTable();
		}
		return table;
	}

	public AsyncExecExportITXTableExtension getExtension() {
		return this.extension;
	}

	public ExportUtils.ExportType getExportType() {
		return this.exportType;
	}

	//*********************************************************************************
	// ABSTRACT METHODS
	//*********************************************************************************

	protected abstract ImageView getActionGraphic();

	/**
	 * Invoked for each firing of the action through the handler set in the constructor.
	 */
	public abstract void  handleExportAction(final ActionEvent event);

	//*********************************************************************************
	// PUBLIC METHODS
	//*********************************************************************************

	public void setActionGraphic(final ImageView image) {
		// Replaces the graphic chosen at construction time.
		setGraphic(image);
	}

	//*********************************************************************************
	// PROTECTED METHODS
	//*********************************************************************************

	protected ExportCallableTask<ExportResult> createCallableTask() {
		ExportCallableTask<ExportResult> callable = null;

		// Returns the extension's task or null; callers must handle null, as ExcelExportAction
		// does by throwing.
		if (getExtension().getExportCallableTask() != null) {
			callable = getExtension().getExportCallableTask();
		}
		return callable;
	}

	protected ExportExecutionStateControl<ExportResult> createExportExecutionStateControl() {
		ExportExecutionStateControl<ExportResult> stateControl = null;

		// Always yields a state control: when the extension has none, a new
		// DefaultExportExecutionStateControl is created on each call.
		if (getExtension().getExportExecutionStateControl() != null) {
			stateControl = getExtension().getExportExecutionStateControl();
		}else {
			stateControl = new DefaultExportExecutionStateControl();
		}
		return stateControl;

	}

	@Override
	public String toString() {
		// Shows the action's name wherever the action is rendered as plain text.
		return getText();
	}
}
