/*
 * Holds, as compile-time String constants, the keys that other components pass to a translation
 * lookup, so each piece of visible text is named once here instead of as a scattered literal.
 * Callers only read the fields; nothing here holds state or needs to be called in order. Because
 * each field is a static final String set from a literal, the compiler copies its value into every
 * class that reads it, so a changed value reaches a dependent class only after that class is
 * recompiled. Each value has to match its translation entry exactly, character for character and
 * case included.
 */
package com.quaravo.aqsw.libjfxcomponents.base.naming;

/**
 * Almacena como constantes las keys para atacar el properties de las traducciones
 */
public final class I18nNaming {

	/**
	 * Private and empty so no instance can be created. Together with the final modifier, this
	 * leaves the class as a pure holder of static constants.
	 */
	private I18nNaming() {
	}

	/**
	 * This key has no group comment. Like every value here it is one flat lookup string: the dots
	 * are a naming convention for readers, and the whole string is what gets compared.
	 */
	public static final String LOADER_TEXT = "loader.text";

	// ResultBoxEditor
	public static final String RESULTBOX_OPEN_FINDER = "resultbox.open.finder";
	/**
	 * The dialog keys share the resultbox.dialog prefix and end in camelCase, so a lookup must
	 * reproduce that casing. selectAll here is a different key from the lowercase selectall held
	 * by TABLE_MENU_SELECT_ALL.
	 */
	public static final String RESULTBOX_DIALOG_SELECT_ALL = "resultbox.dialog.selectAll";
	public static final String RESULTBOX_DIALOG_DESELECT_ALL = "resultbox.dialog.deselectAll";
	public static final String RESULTBOX_DIALOG_SWAP = "resultbox.dialog.swap";
	public static final String RESULTBOX_DIALOG_SELECTEDLABEL = "resultbox.dialog.selectedLabel";

	/**
	 * This group mixes lowercase words, capitalised words and dotted paths, so a value's spelling
	 * cannot be predicted from its constant name. ACEPTAR maps to aceptar while APLICAR maps to
	 * Aplicar, and property keys are case-sensitive, so a lookup for aplicar would not find the
	 * latter.
	 */
	public static final String ACEPTAR = "aceptar";
	public static final String CANCELAR = "cancelar";
	public static final String DESDE = "Desde";
	public static final String HASTA = "Hasta";
	/**
	 * A short generic key. The configuration menu uses its own user.configuration.menu.save key,
	 * so the text behind this entry and that one are resolved independently.
	 */
	public static final String SAVE = "save";
	public static final String APLICAR = "Aplicar";

	/**
	 * Both keys use a camelCase first segment, previewImport, unlike the all-lowercase dotted keys
	 * of the table groups. Renaming either value for consistency would stop it matching its
	 * translation entry unless that entry is renamed too.
	 */
	public static final String PREVIEWIMPORT_IMPORTAR_ANALISIS = "previewImport.importar.analisis";
	public static final String PREVIEWIMPORT_IMPORTAR_SELECCIONADOS ="previewImport.importar.seleccionados";

	/**
	 * From here to NUMBER_ITEMS_SELECTED the values are single undotted words in PascalCase or
	 * camelCase, except the five export entries under table.extension.export. Copy a new value
	 * exactly as its translation entry spells it, rather than inferring it from its neighbours.
	 */
	public static final String TAMANO_MAXIMO_ADJUNTO_MAIL = "tamanoMaximoAdjuntoMail";
	public static final String FICHERO_SIENDO_USADO = "FicheroSiendoUsado";
	public static final String AVISO_EXPORTAR_REEMPLAZO = "AvisoExportarReemplazo";
	public static final String EXPORTAR = "Exportar";
	/**
	 * The five export variants share the table.extension.export prefix. Excel and PDF each have a
	 * plain key and a key ending in EnvioMail, and only PDF has an extra key ending in Print.
	 */
	public static final String EXPORTAR_A_EXCEL = "table.extension.export.ExportarExcel";
	public static final String EXPORTAR_A_EXCEL_ENVIO_MAIL = "table.extension.export.ExportarExcelEnvioMail";
	public static final String EXPORTAR_A_PDF = "table.extension.export.ExportarPDF";
	public static final String EXPORTAR_A_PDF_ENVIO_MAIL = "table.extension.export.ExportarPDFEnvioMail";
	public static final String EXPORTAR_A_PDF_PRINT = "table.extension.export.ExportarPDFPrint";
	public static final String EXCEL_HOJA_RESULTADO = "ExcelHojaResultados";
	public static final String EXPORTAR_ERRONEOS_ERRORES = "ExportarErroneosErrores";
	public static final String EXPORTAR_ERRONEOS = "ExportarErroneos";
	/**
	 * The data-operation messages form a three by four grid. The prefixes Inicio, Fin and Error
	 * each combine with AlmacenDatos, CargaDatos, ExportacionDatos and ImportacionDatos, giving
	 * the twelve keys from INICIO_ALMACEN_DATOS to ERROR_IMPORTACION_DATOS.
	 */
	public static final String INICIO_ALMACEN_DATOS = "InicioAlmacenDatos";
	public static final String INICIO_CARGA_DATOS = "InicioCargaDatos";
	public static final String INICIO_EXPORTACION_DATOS = "InicioExportacionDatos";
	public static final String INICIO_IMPORTACION_DATOS = "InicioImportacionDatos";
	public static final String FIN_ALMACEN_DATOS = "FinAlmacenDatos";
	public static final String FIN_CARGA_DATOS = "FinCargaDatos";
	public static final String FIN_EXPORTACION_DATOS = "FinExportacionDatos";
	public static final String FIN_IMPORTACION_DATOS = "FinImportacionDatos";
	public static final String ERROR_ALMACEN_DATOS = "ErrorAlmacenDatos";
	public static final String ERROR_CARGA_DATOS = "ErrorCargaDatos";
	public static final String ERROR_EXPORTACION_DATOS = "ErrorExportacionDatos";
	public static final String ERROR_IMPORTACION_DATOS = "ErrorImportacionDatos";
	public static final String NINGUN_RESULTADO = "NingunResultado";
	public static final String BUSCADOR = "Buscador";
	public static final String RESULTADOS = "Resultados";
	public static final String REVISE_FILTROS = "ReviseFiltros";
	public static final String BUSCAR = "Buscar";
	public static final String LIMPIAR = "Limpiar";
	public static final String SELECCIONAR = "Seleccionar";
	/**
	 * The constant name is Spanish but its value is the English SelectAll. It is one of three
	 * select-all keys in this class, each with different casing: SelectAll,
	 * resultbox.dialog.selectAll and table.menu.selectall. Each resolves on its own.
	 */
	public static final String SELECCIONAR_TODOS = "SelectAll";
	public static final String SELECCIONAR_CERRAR = "SeleccionarCerrar";
	public static final String BUSQUEDA_AVANZADA = "BusquedaAvanzada";
	/**
	 * INICIO and FIN hold the bare words Inicio and Fin, which also begin the data-operation keys
	 * above. As standalone keys they are separate entries, not fragments of those longer keys.
	 */
	public static final String INICIO = "Inicio";
	public static final String FIN = "Fin";
	public static final String RANGO = "Rango";
	public static final String NUMBER_ITEMS_SELECTED = "NumberItemsSelected";
	// GenericFinder
	public static final String COMPLEMENTARY_RESULTS_DIALOG_TITLE = "genericFinder.complementaryResultsDialogTitle";
	public static final String COMPLEMENTARY_RESULTS_MESSAGE = "genericFinder.complementaryResultsMessage";
	// Validator
	public static final String WRONG_EMAIL = "validator.wrongemail";
	/**
	 * The validator keys are all lowercase with their words run together, as in
	 * onlypositiveintegernumbers. The GenericFinder keys just above use camelCase final segments
	 * instead.
	 */
	public static final String ONLY_INTEGER_NUMBERS = "validator.onlyintegernumbers";
	public static final String ONLY_POSITIVE_INTEGER_NUMBERS = "validator.onlypositiveintegernumbers";
	public static final String EMPTY_FIELD = "validator.emptyfield";

	// TableViewExt
	public static final String TABLE_EXT_FILTER_SEARCHABLE_COLUMNS = "table.extension.filter.searchablecolumns";
	/**
	 * Table-extension keys are grouped by the segment after table.extension: filter, headerfilter,
	 * clearfilters, columnvisibility, recordsnumber and help here, with export and charts
	 * elsewhere in the class. The grouping only guides readers, because the lookup compares the
	 * full string.
	 */
	public static final String TABLE_EXT_HEADER_FILTER_FILTERABLE_VALUES = "table.extension.headerfilter.filterablevalues";
	public static final String TABLE_EXT_HEADER_FILTER_CLEAN_BUTTON_TOOLTIP = "table.extension.headerfilter.cleanbuttontooltip";
	public static final String TABLE_EXT_HEADER_FILTER_WARNING_ALERT_TITLE = "table.extension.headerfilter.warningtitle";
	public static final String TABLE_EXT_HEADER_FILTER_WARNING_ALERT_MSG = "table.extension.headerfilter.warningmessage";
	public static final String TABLE_EXT_HEADER_FILTER_ON_CUNRRENT_PAGE_WARN_MSG = "table.extension.headerfilter.filteringoncurrentpagewarningmessage";
	public static final String TABLE_EXT_CLEAR_FILTERS_CLEAN_BUTTON_TOOLTIP = "table.extension.clearfilters.cleanbuttontooltip";
	public static final String TABLE_EXT_COLUMN_VISIBILITY_POPUP_TITLE = "table.extension.columnvisibility.popuptitle";
	public static final String TABLE_EXT_COLUMN_VISIBILITY_BUTTON_TOOLTIP = "table.extension.columnvisibility.buttontooltip";
	public static final String TABLE_EXT_FILTER_DISTINGUISH_UPPER_CASE = "table.extension.filter.distinguishuppercase";
	public static final String TABLE_EXT_FILTER_ALLOW_ADVANCED_FILTERING = "table.extension.filter.allowadvancedfiltering";
	public static final String TABLE_EXT_FILTER_DISABLE_ADVANCED_FILTERING = "table.extension.filter.hideadvancedfiltering";
	public static final String TABLE_EXT_RECORDS_NUMBER_TOTAL_RECORDS = "table.extension.recordsnumber.totalrecords";
	public static final String TABLE_EXT_RECORDS_NUMBER_SELECTED_RECORDS = "table.extension.recordsnumber.selectedrecords";
	/**
	 * These are the per-type filter labels datefiltering, nofiltering and numberfiltering,
	 * followed by excludeNumber, startswith and lenght. Each value must be reproduced exactly as
	 * declared, including the capital N in excludeNumber.
	 */
	public static final String TABLE_EXT_FILTER_DATE_FILTER ="table.extension.filter.datefiltering" ;
	public static final String TABLE_EXT_FILTER_NO_FILTERING = "table.extension.filter.nofiltering";
	public static final String TABLE_EXT_FILTER_NUMBER_FILTER = "table.extension.filter.numberfiltering";
	public static final String TABLE_EXT_FILTER_EXCLUDE = "table.extension.filter.excludeNumber";
	public static final String TABLE_EXT_FILTER_STARTSWITH = "table.extension.filter.startswith";
	public static final String TABLE_EXT_FILTER_LENGHT = "table.extension.filter.lenght";
	/**
	 * The advanced-filtering help is split across many keys: one description key, six text rows
	 * numbered 0 to 5, and seven number rows (Num1 to Num3 plus Num4a to Num4d). There are also
	 * seven date rows (Date1 to Date4 plus Date5a to Date5c), a placeholder key, an Unrec row and
	 * two Bean keys.
	 */
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_DESC = "table.extension.filter.advancedfilteringhelp";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_0 = "table.extension.filter.advancedfilteringrow0";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_1 = "table.extension.filter.advancedfilteringrow1";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_2 = "table.extension.filter.advancedfilteringrow2";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_3 = "table.extension.filter.advancedfilteringrow3";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_4 = "table.extension.filter.advancedfilteringrow4";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_TEXT_5 = "table.extension.filter.advancedfilteringrow5";
	/**
	 * Text rows start at row0, while number and date rows start at Num1 and Date1. Any code that
	 * builds these keys from an index therefore needs a different starting value for each family.
	 */
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_1 = "table.extension.filter.advancedfilteringrowNum1";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_2 = "table.extension.filter.advancedfilteringrowNum2";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_3 = "table.extension.filter.advancedfilteringrowNum3";
	/**
	 * The suffixes 4a to 4d split number row four into four keys. There is no plain
	 * advancedfilteringrowNum4 key, so a lookup built that way matches nothing declared here.
	 */
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_4a = "table.extension.filter.advancedfilteringrowNum4a";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_4b = "table.extension.filter.advancedfilteringrowNum4b";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_4c = "table.extension.filter.advancedfilteringrowNum4c";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_NUMBER_4d = "table.extension.filter.advancedfilteringrowNum4d";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_1 = "table.extension.filter.advancedfilteringrowDate1";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_2 = "table.extension.filter.advancedfilteringrowDate2";
	/**
	 * Although it is declared between DATE_2 and DATE_3, the placeholder key is not part of the
	 * date sequence. Declaration order in this class has no effect on lookups.
	 */
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_PLACEHOLD = "table.extension.filter.advancedfilteringplacehold";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_3 = "table.extension.filter.advancedfilteringrowDate3";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_4 = "table.extension.filter.advancedfilteringrowDate4";
	/**
	 * As with the number rows, there is no plain advancedfilteringrowDate5 key. Date row five
	 * exists only as the three keys 5a, 5b and 5c.
	 */
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_5a = "table.extension.filter.advancedfilteringrowDate5a";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_5b = "table.extension.filter.advancedfilteringrowDate5b";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_DATE_5c = "table.extension.filter.advancedfilteringrowDate5c";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_UNREC = "table.extension.filter.advancedfilteringrowUnrec";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_BEAN = "table.extension.filter.advancedfilteringBean";
	public static final String TABLE_EXT_FILTER_ADVANCED_FILTERING_CONTENT_BEAN2 = "table.extension.filter.advancedfilteringBean2";
	/**
	 * Most help keys come in title and content pairs under table.extension.help, one pair per
	 * feature. The features are Excel export, PDF export, filter, header filter, record number,
	 * total row, clear filters, column visibility, select-all column, save config, pagination and
	 * insertable row. The button tooltip key has no pair.
	 */
	public static final String TABLE_EXT_HELP_BUTTON_TOOLTIP = "table.extension.help.buttontooltip";
	public static final String TABLE_EXT_HELP_EXCEL_EXPORT_TITLE = "table.extension.help.excel.export.title";
	public static final String TABLE_EXT_HELP_EXCEL_EXPORT_CONTENT = "table.extension.help.excel.export.content";
	public static final String TABLE_EXT_HELP_PDF_EXPORT_TITLE = "table.extension.help.pdf.export.title";
	public static final String TABLE_EXT_HELP_PDF_EXPORT_CONTENT = "table.extension.help.pdf.export.content";
	public static final String TABLE_EXT_HELP_FILTER_TITLE = "table.extension.help.filter.title";
	public static final String TABLE_EXT_HELP_FILTER_CONTENT = "table.extension.help.filter.content";
	public static final String TABLE_EXT_HELP_HEADER_FILTER_TITLE = "table.extension.help.headerfilter.title";
	public static final String TABLE_EXT_HELP_HEADER_FILTER_CONTENT = "table.extension.help.headerfilter.content";
	public static final String TABLE_EXT_HELP_RECORD_NUMBER_TITLE = "table.extension.help.record.number.title";
	public static final String TABLE_EXT_HELP_RECORD_NUMBER_CONTENT = "table.extension.help.record.number.content";
	public static final String TABLE_EXT_HELP_TOTAL_ROW_TITLE = "table.extension.help.total.row.title";
	public static final String TABLE_EXT_HELP_TOTAL_ROW_CONTENT = "table.extension.help.total.row.content";
	/**
	 * These two constants have no HELP in their names, but their values sit under
	 * table.extension.help. TABLE_EXT_CLEAR_FILTERS_CLEAN_BUTTON_TOOLTIP, by contrast, lives under
	 * table.extension.clearfilters.
	 */
	public static final String TABLE_EXT_CLEAR_FILTERS_TITLE = "table.extension.help.clearfilters.title";
	public static final String TABLE_EXT_CLEAR_FILTERS_CONTENT = "table.extension.help.clearfilters.content";
	/**
	 * This follows the clear-filters pattern: both values are help keys. The column-visibility
	 * popup title and button tooltip above use the table.extension.columnvisibility prefix
	 * instead.
	 */
	public static final String TABLE_EXT_COLUMN_VISIBILITY_TITLE = "table.extension.help.columnvisibility.title";
	public static final String TABLE_EXT_COLUMN_VISIBILITY_CONTENT = "table.extension.help.columnvisibility.content";
	public static final String TABLE_EXT_HELP_SELECT_ALL_COLUMN_TITLE = "table.extension.help.selectallcolumn.title";
	/**
	 * The select-all column help has one shared title but two content keys. This one ends in
	 * treecontent and carries a TREETABLE prefix in its constant name; the next ends in plain
	 * content.
	 */
	public static final String TREETABLE_EXT_HELP_SELECT_ALL_COLUMN_CONTENT = "table.extension.help.selectallcolumn.treecontent";
	public static final String TABLE_EXT_HELP_SELECT_ALL_COLUMN_CONTENT = "table.extension.help.selectallcolumn.content";
	public static final String TABLE_EXT_HELP_SAVE_CONFIG_TITLE = "table.extension.help.saveconfig.title";
	public static final String TABLE_EXT_HELP_SAVE_CONFIG_CONTENT = "table.extension.help.saveconfig.content";
	public static final String TABLE_EXT_HELP_PAGINATION_TITLE = "table.extension.help.pagination.title";
	public static final String TABLE_EXT_HELP_PAGINATION_CONTENT = "table.extension.help.pagination.content";
	public static final String TABLE_EXT_HELP_INSERTABLE_ROW_TITLE = "table.extension.help.insertablerow.title";
	public static final String TABLE_EXT_HELP_INSERTABLE_ROW_CONTENT = "table.extension.help.insertablerow.content";

	//TableViewTemplate filters
	public static final String VISUALIZATION_TEMP_FILTER_DISTINGUISH_UPPER_CASE = "visualization.template.filter.distinguishuppercase";

	// HelpButton
	public static final String HELP_BUTTON_TEXT = "help.button.text";
	/**
	 * Every help pane key sits under help.pane. The three manual-download keys split start, finish
	 * and error into separate entries, the same three-way split used by the data-operation keys
	 * earlier in the class.
	 */
	public static final String HELP_PANE_TITLE_LEFT = "help.pane.title.left";
	public static final String HELP_PANE_TITLE_RIGHT = "help.pane.title.right";
	public static final String HELP_PANE_ONE_CONTACT = "help.pane.onecontact";
	public static final String HELP_PANE_EMAIL_SEND = "help.pane.emailsend";
	public static final String HELP_PANE_PHONE_SEND = "help.pane.phonesend";
	public static final String HELP_PANE_CONTACT = "help.pane.contact";
	public static final String HELP_PANE_QUICK_GUIDE = "help.pane.quickguide";
	public static final String HELP_PANE_LEGEND = "help.pane.legend";
	public static final String HELP_PANE_GETHELP = "help.pane.gethelp";
	public static final String HELP_PANE_LEGENDTITLE = "help.pane.legendtitle";
	public static final String HELP_PANE_STARTMANUALDOWNLOAD = "help.pane.startmanualdownload";
	public static final String HELP_PANE_FINISHMANUALDOWNLOAD = "help.pane.finishmanualdownload";
	public static final String HELP_PANE_ERRORMANUALDOWNLOAD = "help.pane.errormanualdownload";

	//configuration
	public static final String CONFIGURATION_DIALOG_TITLE = "configuration.dialog.title";
	/**
	 * Together with the title key, these give six configuration.dialog keys: the title plus id,
	 * order, name, description and date.
	 */
	public static final String CONFIGURATION_DIALOG_ID = "configuration.dialog.id";
	public static final String CONFIGURATION_DIALOG_ORDER = "configuration.dialog.order";
	public static final String CONFIGURATION_DIALOG_NAME = "configuration.dialog.name";
	public static final String CONFIGURATION_DIALOG_DESCRIPTION = "configuration.dialog.description";
	public static final String CONFIGURATION_DIALOG_DATE = "configuration.dialog.date";
	public static final String CONFIGURATION_DELETE_ALERT_MSG = "configuration.delete.alert.msg";
	public static final String CONFIGURATION_LATEST_SEARCHES_DIALOG_TITLE = "configuration.latest.search.dialog.title";
	public static final String CONFIGURATION_LATEST_SEARCHES_DIALOG_TODAY = "configuration.latest.search.dialog.today";
	public static final String CONFIGURATION_LATEST_SEARCHES_DIALOG_YESTERDAY = "configuration.latest.search.dialog.yesterday";
	public static final String CONFIGURATION_LATEST_SEARCHES_DIALOG_CONFIGURATION = "configuration.latest.search.dialog.configuration";
	public static final String LABEL_NEW_CONFIGURATION_SEARCHES_DIALOG = "configuration.new.configuration.searches.dialog.label";
	public static final String TITLE_NEW_CONFIGURATION_SEARCHES_DIALOG = "configuration.new.configuration.searches.dialog.title";
	/**
	 * Success and error messages come in matching sets for four actions: saved, deleted, updated
	 * and loaded, each paired with an error key under error.saving, error.deleting, error.updating
	 * or error.loading. The extra error key for saving the latest search uses the latest.search
	 * prefix instead.
	 */
	public static final String SAVED_CONFIGURATION = "configuration.new.configuration.saved";
	public static final String DELETED_CONFIGURATION = "configuration.new.configuration.deleted";
	public static final String UPDATED_CONFIGURATION = "configuration.new.configuration.updated";
	public static final String LOADED_CONFIGURATION = "configuration.new.configuration.loaded";
	public static final String ERROR_SAVING_CONFIGURATION = "configuration.new.configuration.error.saving";
	public static final String ERROR_DELETING_CONFIGURATION = "configuration.new.configuration.error.deleting";
	public static final String ERROR_LOADING_CONFIGURATION = "configuration.new.configuration.error.loading";
	public static final String ERROR_UPDATING_CONFIGURATION = "configuration.new.configuration.error.updating";
	public static final String ERROR_SAVING_LATEST_SEARCH = "configuration.latest.search.error.saving";

	//TabPane
	public static final String TAB_PANE_CLOSE_ME = "tabpane.close.me";
	/**
	 * The close actions are me, others, all, others.left and others.right. The two directional
	 * keys extend the others key by one segment, but all five are independent entries.
	 */
	public static final String TAB_PANE_CLOSE_OTHERS = "tabpane.close.others";
	public static final String TAB_PANE_CLOSE_ALL = "tabpane.close.all";
	public static final String TAB_PANE_CLOSE_OTHERS_AT_LEFT = "tabpane.close.others.left";
	public static final String TAB_PANE_CLOSE_OTHERS_AT_RIGHT = "tabpane.close.others.right";

	//MenuButtonUserConfiguration
	public static final String USER_CONFIGURATION_MENU_SAVE = "user.configuration.menu.save";
	/**
	 * The menu items save, saveas and apply, plus the tooltip, sit under user.configuration.menu.
	 * The save and delete dialogs use their own prefixes, user.configuration.save.dialog and
	 * user.configuration.delete.dialog.
	 */
	public static final String USER_CONFIGURATION_MENU_SAVE_AS = "user.configuration.menu.saveas";
	public static final String USER_CONFIGURATION_MENU_APPLY = "user.configuration.menu.apply";
	public static final String USER_CONFIGURATION_MENU_TOOLTIP = "user.configuration.menu.tooltip";
	public static final String USER_CONFIGURATION_SAVE_DIALOG_TITLE = "user.configuration.save.dialog.title";
	public static final String USER_CONFIGURATION_SAVE_DIALOG_MESSAGE = "user.configuration.save.dialog.message";
	public static final String USER_CONFIGURATION_SAVE_DIALOG_CONFIGURATION_NAME = "user.configuration.save.dialog.configuration.name";
	public static final String USER_CONFIGURATION_SAVE_DIALOG_CONFIGURATION_DESCRIPTION = "user.configuration.save.dialog.configuration.description";
	/**
	 * The save-button text key nests one level deeper than its dialog siblings, under
	 * save.dialog.configuration, next to the name and description keys.
	 */
	public static final String USER_CONFIGURATION_SAVE_DIALOG_SAVE_BUTTON_TEXT = "user.configuration.save.dialog.configuration.savebuttontext";
	public static final String USER_CONFIGURATION_DELETE_DIALOG_TITLE = "user.configuration.delete.dialog.title";
	public static final String USER_CONFIGURATION_DELETE_DIALOG_QUESTION = "user.configuration.delete.dialog.question";

	//Datos de usuario
	public static final String USER_CONFIGURATION_EXTENSION_COLUMN_VISIBILITY = "user.configuration.extension.columnvisibility";
	/**
	 * These keys cover the column visibility, filter, header filter and locked columns extensions
	 * under user.configuration.extension. An error key, error.noprovider, shares that same branch.
	 */
	public static final String USER_CONFIGURATION_EXTENSION_FILTER = "user.configuration.extension.filter";
	public static final String USER_CONFIGURATION_EXTENSION_HEADER_FILTER = "user.configuration.extension.headerfilter";
	public static final String USER_CONFIGURATION_EXTENSION_LOCKED_COLUMNS = "user.configuration.extension.lockedcolumns";
	public static final String USER_CONFIGURATION_EXTENSION_ERROR_NO_PROVIDER = "user.configuration.extension.error.noprovider";

	//MenuContextual
	public static final String TABLE_MENU_SHOW_ALL_CONTENT = "table.menu.showallcontent";
	/**
	 * The copy actions vary along two axes: scope (plain copy, cell, row, column, selected columns
	 * or all) and whether headers are included. Only plain copy and the cell, row and column
	 * scopes have a withheaders variant.
	 */
	public static final String TABLE_MENU_COPY = "table.menu.copy";
	public static final String TABLE_MENU_COPY_WITH_HEADERS = "table.menu.copywithheaders";
	public static final String TABLE_MENU_COPY_ALL = "table.menu.copyall";
	public static final String TABLE_MENU_INVERT_SELECTION = "table.menu.invertselection";
	public static final String TABLE_MENU_COPY_CELL = "table.menu.copycell";
	public static final String TABLE_MENU_COPY_CELL_WITH_HEADERS = "table.menu.copycellwithheaders";
	public static final String TABLE_MENU_COPY_ROW = "table.menu.copyrow";
	public static final String TABLE_MENU_COPY_ROW_WITH_HEADERS = "table.menu.copyrowwithheaders";
	public static final String TABLE_MENU_COPY_COLUMN = "table.menu.copycolumn";
	public static final String TABLE_MENU_COPY_COLUMN_WITH_HEADERS = "table.menu.copycolumnwithheaders";
	public static final String TABLE_MENU_COPY_SELECTED_COLUMNS = "table.menu.copyselectedcolumns";
	public static final String TABLE_MENU_SELECT_ALL = "table.menu.selectall";
	/**
	 * The select-columns popup has its own title key and an add-headers title key, both under
	 * table.menu.selectcolumns.
	 */
	public static final String TABLE_MENU_SELECT_COLUMNS_POPUP_TITLE = "table.menu.selectcolumns.popuptitle";
	public static final String TABLE_MENU_SELECT_COLUMNS_ADD_HEADERS_TITLE = "table.menu.selectcolumns.addheaderstitle";

	//Pagination
	public static final String PAGINATION_ROWS_PER_PAGE = "pagination.rowsPerPage";
	/**
	 * The two pagination values are a camelCase segment, rowsPerPage, and a bare word, of. Both
	 * differ in style from the all-lowercase table menu keys above.
	 */
	public static final String PAGINATION_OF = "pagination.of";

	//TreeTable
	public static final String TREE_VIEW_UPDATE ="tree.view.update";

	//ChartSettings Popup
	public static final String CHART_BUTTON_TOOLTIP = "table.extension.charts.newchart.tooltip";
	public static final String CHART_DIALOG_TITLE = "table.extension.charts.title";
	public static final String CHART_AXIS_X_LABEL = "table.extension.charts.axisx";
	public static final String CHART_AXIS_Y_LABEL = "table.extension.charts.axisy";
	public static final String CHART_PERIOD_TYPE_LABEL = "table.extension.charts.type.temporal.periodtype";
	public static final String CHART_TYPE_LABEL = "table.extension.charts.type";
	public static final String CHART_SETTINGS_DIALOG_TITLE = "table.extension.charts.settings";
	public static final String CHART_TEMPORAL_ERROR_MESSAGE = "table.extension.charts.error.temporal";
	public static final String CHART_PIE_ERROR_MESSAGE = "table.extension.charts.error.pie";
	/**
	 * The day, month and year period types each extend the periodtype key by one segment.
	 * CHART_PERIOD_TYPE_LABEL holds that parent path itself, so the parent and its three children
	 * are four distinct keys.
	 */
	public static final String CHART_PERIOD_TYPE_DAY = "table.extension.charts.type.temporal.periodtype.day";
	public static final String CHART_PERIOD_TYPE_MONTH = "table.extension.charts.type.temporal.periodtype.month";
	public static final String CHART_PERIOD_TYPE_YEAR = "table.extension.charts.type.temporal.periodtype.year";
	public static final String CHART_NOCURRENCES_AXIS = "table.extension.charts.axisy.occurrences";
	/**
	 * Boolean values on the x axis get their own true and false keys under axisx.boolean. The y
	 * axis has a separate occurrences key just above.
	 */
	public static final String CHART_BOOLEAN_TRUE_STRING_LABEL = "table.extension.charts.axisx.boolean.true";
	public static final String CHART_BOOLEAN_FALSE_STRING_LABEL = "table.extension.charts.axisx.boolean.false";
	public static final String CHART_PIE_EXCEPTION_MESSAGE = "table.extension.charts.exception.pie";
	public static final String CHART_SETTINGS_TOOLTIP ="table.extension.charts.settings.tooltip";
	public static final String CHART_NEW_CONFIGURATION_TOOLTIP = "table.extension.charts.config.new";
	public static final String CHART_SAVE_CONFIGURATION_TOOLTIP = "table.extension.charts.config.save";
	/**
	 * Although declared among the chart keys, this value and the next sit under
	 * user.configuration.save.overwrite.alert. They belong to the user configuration branch of the
	 * key space, not to table.extension.charts.
	 */
	public static final String SAVE_FORGOTTEN_CONFIGURATION_DIALOG_CONTENT = "user.configuration.save.overwrite.alert.forgotten";
	public static final String SAVE_CONFIGURATION_CONFIRMATION_DIALOG_CONTENT ="user.configuration.save.overwrite.alert.confirmation";
	/**
	 * The three heavy-data dialog keys share the heavydatadialog segment and end in content,
	 * header and cancel.
	 */
	public static final String CHART_HEAVY_DATA_DIALOG_CONTENT ="table.extension.charts.heavydatadialog.content";
	public static final String CHART_HEAVY_DATA_DIALOG_HEADER ="table.extension.charts.heavydatadialog.header";
	public static final String CHART_HEAVY_DATA_CONFIRM_CANCEL ="table.extension.charts.heavydatadialog.cancel";

	//ChartSettings
	public static final String CHART_SETTINGS_CATEGORY_BASIC = "table.extension.charts.settings.basic";
	/**
	 * ChartSettings keys split into two branches. settings.basic covers title, legend, animation
	 * and the day, month and year formats; settings.axis covers gridlines, category margins, tick
	 * labels and show values. CHART_SETTINGS_CATEGORY_BASIC and CHART_AXIS_LABEL hold the two
	 * branch roots.
	 */
	public static final String CHART_TITLE_LABEL = "table.extension.charts.settings.basic.title";
	public static final String CHART_TITLE_FILL = "table.extension.charts.settings.basic.title.fill";
	public static final String CHART_TITLE_FONT ="table.extension.charts.settings.basic.title.font";
	public static final String CHART_AXIS_LABEL = "table.extension.charts.settings.axis";
	public static final String CHART_LEGEND_SIDE = "table.extension.charts.settings.basic.legend.side";
	public static final String CHART_LEGEND_VISIBLE = "table.extension.charts.settings.basic.legend.visible";
	public static final String CHART_TITLE_SIDE ="table.extension.charts.settings.basic.title.side";
	public static final String CHART_ANIMATED ="table.extension.charts.settings.basic.animated";
	public static final String CHART_HORIZONTAL_GRIDLINES_VISIBLE ="table.extension.charts.settings.axis.horizontalgridlinesvisible";
	public static final String CHART_VERTICAL_GRIDLINES_VISIBLE ="table.extension.charts.settings.axis.verticalgridlinesvisible";
	public static final String CHART_CATEGORY_START_MARGIN ="table.extension.charts.settings.axis.categorystartmargin";
	public static final String CHART_CATEGORY_END_MARGIN ="table.extension.charts.settings.axis.categoryendmargin";
	/**
	 * The tick label fill, font and gap keys map to axis.fill, axis.font and axis.gap, with no
	 * ticklabel segment, so their values cannot be derived from the constant names.
	 */
	public static final String CHART_TICK_LABEL_FILL ="table.extension.charts.settings.axis.fill";
	public static final String CHART_TICK_LABEL_FONT ="table.extension.charts.settings.axis.font";
	public static final String CHART_TICK_LABEL_GAP ="table.extension.charts.settings.axis.gap";
	public static final String CHART_SHOW_VALUES ="table.extension.charts.settings.axis.showvalues";
	/**
	 * These format keys sit under settings.basic, apart from the periodtype keys that name the
	 * same day, month and year choices for a chart's period.
	 */
	public static final String CHART_DAY_FORMAT ="table.extension.charts.settings.basic.dayformat";
	public static final String CHART_MONTH_FORMAT ="table.extension.charts.settings.basic.monthformat";
	public static final String CHART_YEAR_FORMAT ="table.extension.charts.settings.basic.yearformat";

	//GalleryView
	public static final String GALLERY_VIEW_VIEWER_TITLE = "image.galleryview.viewer.title";
	/**
	 * Under the GalleryView group comment, only this first key uses image.galleryview. The rest
	 * use image.field, with camelCase last segments such as descripcionDefault and copyImage.
	 */
	public static final String IMAGEFIELD_DEFAULT_DESCRIPTION = "image.field.descripcionDefault";
	public static final String IMAGEFIELD_NO_IMAGE = "image.field.noImage";
	public static final String IMAGEFIELD_TOOLTIPCOPY = "image.field.copyImage";
	public static final String IMAGEFIELD_TOOLTIPVIEW = "image.field.viewFull";
	public static final String IMAGEFIELD_TOOLTIPCLEAR = "image.field.clearImage";
	public static final String IMAGEFIELD_TOOLTIPLOAD = "image.field.loadImage";
	public static final String IMAGEFIELD_NOT_FOUND = "image.field.notFound";
	public static final String NOTIFICATION_DEFAULT_TITLE = "image.field.loadImage";


	public static final String TIME = "time";
	//SnippetField
	public static final String SNIPPET_READ_METHOD_ERROR ="snippetviewer.read.error";
	/**
	 * Every key in this group starts with snippetviewer. The copy and view-code keys end in
	 * .tooltip, and the tab title is nested one level deeper, under example.tab.
	 */
	public static final String SNIPPET_COPY_TOOLTIP="snippetviewer.copy.tooltip";
	public static final String SNIPPET_VIEW_CODE_TOOLTIP="snippetviewer.viewcode.tooltip";
	public static final String SNIPPET_DIALOG_TITLE="snippetviewer.dialog.title";
	public static final String SNIPPET_EXAMPLE_TAB_TITLE="snippetviewer.example.tab.title";

}
