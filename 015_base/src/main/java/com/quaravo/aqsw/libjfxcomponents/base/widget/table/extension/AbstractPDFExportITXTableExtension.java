package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportActionsUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.PDFExportAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import org.controlsfx.control.action.ActionGroup;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuButton;
import javafx.scene.control.Tooltip;

/**
 * Clase que genera la extensión de exportación PDF de la table, template
 * con las configuraciones base para la exportación
 * 
 * @param <C> clase de la tabla
 */
public class AbstractPDFExportITXTableExtension<C extends ITXAbstractTableView>
		extends AbstractExportITXTableExtension<C> implements ITXExtensionHelp {
	// ------------------------------------------------------------------------
	// CONSTANTS
	// ------------------------------------------------------------------------

	/** Style del botón para exportar en PDF */
	private static final String DEFAULT_EXPORT_PDF_BUTTON_STYLE_CLASS = "export-pdf-button";

	// ------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------

	/**
	 * Constructor por defecto, configura las acciones de exportación PDF
	 */
	public AbstractPDFExportITXTableExtension() {
		// Every instance starts with the plain, mail and print PDF actions; buildActionGroup later
		// reads these options.
		ExportOptions exportOptions = getExportOptions();
		exportOptions.setPdfExportActions(ExportOptions.PdfActionTypes.EXPORT, ExportOptions.PdfActionTypes.EXPORT_MAIL,
				ExportOptions.PdfActionTypes.EXPORT_PRINT);
	}

	// ------------------------------------------------------------------------
	// GETTERS Y SETTERS
	// ------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public final ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	/** {@inheritDoc} */
	@Override
	public final int getPriority() {
		// getPosition and getPriority are final, so subclasses cannot move or reorder this
		// extension among the others.
		return ITXTableExtensionPriority.PDF_EXPORT.getPriority();
	}

	// ------------------------------------------------------------------------
	// MÉTODOS PROTEGIDOS ANULABLES
	// ------------------------------------------------------------------------

	/**
	 * Genera el botón para la exportación PDF, agregando el estilo al botón
	 * 
	 * @return botón con el estilo de exportación PDF
	 */
	@Override
	protected MenuButton buildMenuButton() {
		MenuButton menuButton = super.buildMenuButton();
		// The PDF style class is added to the classes already set by the superclass's button.
		menuButton.getStyleClass().add(DEFAULT_EXPORT_PDF_BUTTON_STYLE_CLASS);
		return menuButton;
	}

	/**
	 * Construye las acciones para la exportación de la table.
	 * 
	 * @return el grupo de acciones para la exportación
	 */
	@Override
	protected ActionGroup buildActionGroup() {
		return ExportActionsUtils.createPdfActionGroup(this, getExportOptions());
	}

	// ------------------------------------------------------------------------
	// MÉTODOS PÚBLICOS
	// ------------------------------------------------------------------------

	/**
	 * Añade una acción de exportar PDF de objetos PDFExportAction a la extensión de
	 * exportación <b>ExportITXTableExtension</b>
	 * 
	 * @return esta extensión
	 */
	public ExportITXTableExtension addPDFExportAction(PDFExportAction action) {
		// Returns this, so several additions can be chained.
		super.addExportAction(action);
		return this;
	}

	/**
	 * Añade acciones de exportar PDF de objetos PDFExportAction a la extensión de
	 * exportación <b>ExportITXTableExtension</b>
	 * 
	 * @return esta extensión
	 */
	public ExportITXTableExtension addAllPDFExportActions(List<PDFExportAction> actions) {
		actions.forEach(this::addPDFExportAction);
		return this;
	}
	
	/**
	 * Variante con varargs de addAllPDFExportActions(List).
	 * Añade acciones de exportar PDF de objetos PDFExportAction a la extensión de
	 * exportación <b>ExportITXTableExtension</b>
	 * 
	 * @return esta extensión
	 */
	public ExportITXTableExtension addAllPDFExportActions(PDFExportAction... actions) {
		// The array is wrapped in a list view, and each action goes through addPDFExportAction.
		addAllPDFExportActions(Arrays.asList(actions));
		return this;
	}

	/** {@inheritDoc} */
	@Override
	protected Tooltip buildButtonTooltip() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getUserHelpTitleKey() {
		return "table.extension.help.pdf.export.title";
	}

	/** {@inheritDoc} */
	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.pdf.export.content";
	}

	/** {@inheritDoc} */
	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_HELP_PDF_EXPORT_ICON;
	}

}
