package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AsyncExecExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.action.ActionGroup;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.image.ImageView;

/**
 * Builders for export menus. Each enabled option in ExportOptions becomes one action, Excel
 * actions before PDF actions.
 */
public class ExportActionsUtils {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ExportActionsUtils() {
		// Empty constructor
	}

	//*********************************************************************************
	// STATIC METHODS
	//*********************************************************************************

	/**
	 * Creamos un {@link ActionGroup} con los defaults para export.
	 * 
	 * @param extension extensión de la tabla
	 * @param exportOptions especificamos las posibles configuraciones de la exportación
	 * @return
	 */
	public static ActionGroup createAllActionGroup(final AsyncExecExportITXTableExtension extension, final ExportOptions exportOptions) {
		final ImageView excelIco = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_EXCEL));
		// This group's title is a fixed literal, while the Excel and PDF groups take theirs from
		// the resource bundle.
		final ActionGroup actionGroup = new ActionGroup("Exportar a: ", excelIco);

		// The group is returned even when every option is disabled; it then holds no actions.
		final ObservableList<Action> excelActions = getDefaultExcelActions(extension, exportOptions);
		// Excel actions are added first, so they appear above the PDF ones in the group.
		if (!excelActions.isEmpty()) {
			actionGroup.getActions().addAll(excelActions);
		}
		final ObservableList<Action> pdfActions = getDefaultPdfActions(extension, exportOptions);
		if (!pdfActions.isEmpty()) {
			actionGroup.getActions().addAll(pdfActions);
		}

		return actionGroup;
	}

	/**
	 * Obtener un ActionGroup para agrupar las acciones de exportación a Excel.
	 * 
	 * @param extension extensión de la tabla
	 * @param exportOptions especificamos las posibles configuraciones de la exportación
	 * @return grupo de acciones para la exportación a excel
	 */
	public static ActionGroup createExcelActionGroup(final AsyncExecExportITXTableExtension extension, final ExportOptions exportOptions) {
		final ImageView excelIco = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_EXCEL));
		// The group title and the plain-export action share the same bundle key, so both show the
		// same text.
		final ActionGroup actionGroup = new ActionGroup(ResourceBundleUtils.getI18nText("table.extension.export.ExportarExcel"), excelIco);

		final ObservableList<Action> excelActions = getDefaultExcelActions(extension, exportOptions);
		if (!excelActions.isEmpty()) {
			actionGroup.getActions().addAll(excelActions);
		}

		return actionGroup;
	}

	/**
	 * Creamos las acciones por defecto para la exportación a Excel.
	 * 
	 * @param extension extensión de la exportación
	 * @param exportOptions especificamos las posibles configuraciones de la exportación
	 *  
	 * @return lista observable con las acciones parametrizadas
	 */
	protected static ObservableList<Action> getDefaultExcelActions(final AsyncExecExportITXTableExtension extension,
			final ExportOptions exportOptions) {
		final ObservableList<Action> actions = FXCollections.observableArrayList();

		// exportOptions must be non-null, since it is read without a check. The order here sets
		// the menu order: export first, then export and email.
		if (exportOptions.isEnableExcelExport()) {
			final ExcelExportAction excelExportAction = new ExcelExportAction(extension,
					ResourceBundleUtils.getI18nText("table.extension.export.ExportarExcel"),
					ExportUtils.ExportType.ONLY_EXPORT);
			// The style class comes from the export type's toString in lower case. For example, a
			// toString of ONLY_EXPORT gives the class only_export for CSS to target.
			excelExportAction.getStyleClass().add(ExportUtils.ExportType.ONLY_EXPORT.toString().toLowerCase());
			actions.add(excelExportAction);
		}
		if (exportOptions.isEnableExcelMailExport()) {
			final ExcelExportAction excelExportAction = new ExcelExportAction(extension,
					ResourceBundleUtils.getI18nText("table.extension.export.ExportarExcelEnvioMail"),
					ExportUtils.ExportType.EXPORT_AND_EMAIL);
			// Each action gets the style class of its own type, so export and email-export can be
			// styled apart.
			excelExportAction.getStyleClass().add(ExportUtils.ExportType.EXPORT_AND_EMAIL.toString().toLowerCase());
			actions.add(excelExportAction);
		}

		return actions;
	}

	/**
	 * Obtener un ActionGroup para agrupar las acciones de exportación a PDF.
	 * 
	 * @param extension extensión de la tabla
	 * @param exportOptions especificamos las posibles configuraciones de la exportación
	 * 
	 * @return grupo de acciones para la exportación a PDF
	 */
	public static ActionGroup createPdfActionGroup(final AsyncExecExportITXTableExtension extension, final ExportOptions exportOptions) {
		final ImageView pdfIco = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_PDF));
		// The group is returned even when no PDF option is enabled, in which case it is empty.
		final ActionGroup actionGroup = new ActionGroup(ResourceBundleUtils.getI18nText("table.extension.export.ExportarPDF"), pdfIco);

		final ObservableList<Action> pdfActions = getDefaultPdfActions(extension, exportOptions);
		if (!pdfActions.isEmpty()) {
			actionGroup.getActions().addAll(pdfActions);
		}

		return actionGroup;
	}

	/**
	 * Creamos las acciones por defecto para la exportación a PDF.
	 * 
	 * @param extension extensión de la exportación
	 * @param exportOptions especificamos las posibles configuraciones de la exportación
	 *  
	 * @return lista observable con las acciones parametrizadas
	 */
	protected static ObservableList<Action> getDefaultPdfActions(final AsyncExecExportITXTableExtension extension,
			final ExportOptions exportOptions) {
		final ObservableList<Action> actions = FXCollections.observableArrayList();

		// PDF offers three options, in this order: export, export and email, and print.
		if (exportOptions.isEnablePdfExport()) {
			final PDFExportAction pdfExportAction = new PDFExportAction(extension,
					ResourceBundleUtils.getI18nText("table.extension.export.ExportarPDF"),
					ExportUtils.ExportType.ONLY_EXPORT);
			pdfExportAction.getStyleClass().add(ExportUtils.ExportType.ONLY_EXPORT.toString().toLowerCase());
			actions.add(pdfExportAction);
		}
		if (exportOptions.isEnablePdfMailExport()) {
			final PDFExportAction pdfExportAction = new PDFExportAction(extension,
					ResourceBundleUtils.getI18nText("table.extension.export.ExportarPDFEnvioMail"),
					ExportUtils.ExportType.EXPORT_AND_EMAIL);
			pdfExportAction.getStyleClass().add(ExportUtils.ExportType.EXPORT_AND_EMAIL.toString().toLowerCase());
			actions.add(pdfExportAction);
		}
		if (exportOptions.isEnablePdfPrintExport()) {
			final PDFExportAction pdfExportAction = new PDFExportAction(extension,
					ResourceBundleUtils.getI18nText("table.extension.export.ExportarPDFPrint"),
					ExportUtils.ExportType.PRINT);
			// PRINT exists only for PDF here. The Excel action draws no icon for it.
			pdfExportAction.getStyleClass().add(ExportUtils.ExportType.PRINT.toString().toLowerCase());
			actions.add(pdfExportAction);
		}

		return actions;
	}
}
