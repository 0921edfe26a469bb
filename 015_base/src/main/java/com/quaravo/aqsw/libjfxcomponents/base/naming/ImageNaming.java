/*
 * Holds resource path strings for icons and images, each built by joining a base folder, an
 * optional size folder and a file name, e.g. ICO_MODAL_CLOSE = "/imx" + "/20" +
 * "/ico-modal-close.png" = "/imx/20/ico-modal-close.png". Every value starts with a slash, and a
 * change to a folder constant moves every path built on it. All fields are compile-time constants,
 * so other classes inline their values when compiled and must be recompiled after a value here
 * changes.
 */
package com.quaravo.aqsw.libjfxcomponents.base.naming;

public final class ImageNaming {

    /**
     * Root of every path below except ICO_LOADING_DIALOG_BACKGROUND, which repeats "/imx" as a
     * literal and so would not follow a change here.
     */
    private static final String IMX = "/imx";

    private static final String IMX_7 = IMX + "/7";

    private static final String IMX_20 = IMX + "/20";

    private static final String IMX_16 = IMX + "/16";

    private static final String IMX_50 = IMX + "/50";

    private static final String IMX_30 = IMX + "/30";

    private static final String ICONS = IMX + "/icons";

    private static final String IMX_60 = IMX + "/60";
    
    /**
     * Private constructor: the class only carries constants and cannot be instantiated from
     * outside.
     */
    private ImageNaming() {
        // not called
    }

    public static final String ICO_MODAL_CLOSE = IMX_20 + "/ico-modal-close.png";

    public static final String ICO_MODAL_MAXIMIZAR = IMX_20 + "/ico-modal-maximizar.png";

    public static final String ICO_MODAL_RESTAURAR = IMX_20 + "/ico-modal-restaurar.png";

    public static final String ICO_BUSCAR = IMX_20 + "/buscar.png";

    /**
     * Same file name as ICO_BUSCAR but under the 16 folder, giving "/imx/16/buscar.png";
     * TABLE_EXT_HELP_FILTER_ICON resolves to this same string.
     */
    public static final String ICO_BUSCAR_16 = IMX_16 + "/buscar.png";

    public static final String ICO_LIMPIAR = IMX_20 + "/icon_clean.png";

    public static final String ICO_NEXT = IMX_20 + "/next.png";

    public static final String ICO_PREVIOUS = IMX_20 + "/previous.png";

    public static final String ICO_NEXT_DISABLED = IMX_20 + "/next_disabled.png";

    public static final String ICO_PREVIOUS_DISABLED = IMX_20 + "/previous_disabled.png";

    public static final String ICO_INVERTIR_SELECCION = IMX_16 + "/invertirSeleccion.png";

    public static final String ICO_SELECCIONAR_TODO = IMX_16 + "/selectAll.png";

    public static final String ICO_DESELECCIONAR_TODO = IMX_16 + "/unSelectAll.png";

    public static final String ICO_EXCEL = IMX_16 + "/excel.png";

    public static final String ICO_EXCEL_EXPORT_MAIL = IMX_16 + "/expExcelMail.png";

    public static final String ICO_PDF = IMX_16 + "/pdf.png";

    public static final String ICO_PDF_MAIL = IMX_16 + "/expPdfMail.png";

    public static final String ICO_PDF_PRINT = IMX_16 + "/pdf_print.png";

    /**
     * Written as a full literal rather than built from IMX, and it points at a .jpg in a symbols
     * folder that no shared constant covers.
     */
    public static final String ICO_LOADING_DIALOG_BACKGROUND = "/imx/symbols/loading-dialog-background.jpg";

    public static final String GIF_LOADING_CIRCLE = IMX + "/gif/loadingcircle.gif";

    public static final String IMAGE_NOT_FOUND = IMX_60 + "/image_not_found.png";

    public static final String GIF_LOADING_CIRCLES_BAR = IMX + "/gif/loadingcirclesbar.gif";

    public static final String ICO_ALERTAS = IMX_16 + "/alertas.png";

    public static final String ICO_OK = IMX_16 + "/ok.png";

    /**
     * ICO_CANCEL and ICON_CANCEL share the file name cancel.png but differ in folder (16 versus
     * 20), so they are two different paths.
     */
    public static final String ICO_CANCEL = IMX_16 + "/cancel.png";

    public static final String ICO_EDIT = IMX_16 + "/busqueda.png";

    /**
     * GENERICO and CARGAR resolve to the same "/imx/icons/iniciocarga.png"; changing the file name
     * on one line does not change the other.
     */
    public static final String ICON_TYPE_TASK_GENERICO = ICONS + "/iniciocarga.png";
    public static final String ICON_TYPE_TASK_CARGAR = ICONS + "/iniciocarga.png";
    public static final String ICON_TYPE_TASK_GUARDAR = ICONS + "/guardar.png";
    public static final String ICON_TYPE_TASK_IMPORTAR = ICONS + "/importar.png";

    public static final String ICON_DOC_GENERICO = ICONS + "/doc_generico.png";
    public static final String ICON_DOC_EXITO = ICONS + "/doc_exito.png";
    public static final String ICON_DOC_EXCEL = ICONS + "/doc_Excel.png";
    public static final String ICON_DOC_PDF = ICONS + "/doc_pdf.png";
    public static final String ICON_DOC_ERROR = ICONS + "/doc_error.png";

    public static final String ICON_GOTA = IMX_50 + "/gota.png";

    public static final String ICON_ADELANTE = IMX_30 + "/adelante.png";

    public static final String ICON_ATRAS = IMX_30 + "/atras.png";

    public static final String IMAGE_BACKGROUND_LOCKER = IMX + "/ITXBackgroundLocker.gif";

    public static final String IMAGE_LOGO_lOCKER = IMX + "/ITXLogoLocker.png";

    /**
     * Not the same as ICON_TYPE_TASK_GUARDAR: both end in guardar.png, but this one is under the
     * 16 folder and the other under icons.
     */
    public static final String ICON_SAVE = IMX_16 + "/guardar.png";

    public static final String ICON_CANCEL = IMX_20 + "/cancel.png";

    public static final String ICON_HELP = IMX_16 + "/help.png";

    public static final String ICON_MAIL = IMX_16 + "/ico_mail.png";

    public static final String ICON_PHONE = IMX_16 + "/ico_phone.png";

    public static final String ICON_MANUALS = IMX_16 + "/ico_manuals.png";

    public static final String ICON_F1 = IMX_16 + "/f1.png";

    public static final String ICON_FLAG = IMX_16 + "/ico_flag.png";

    /**
     * "/imx/16/mas.png" is also the value of TABLE_EXT_HELP_RECORD_NUMBER_ICON and
     * TABLE_EXT_HELP_INSERTABLE_ROW_ICON.
     */
    public static final String ICON_PLUS = IMX_16 + "/mas.png";
    
    public static final String ICON_MINUS = IMX_16 + "/menos.png";

    /**
     * The TABLE_EXT entries reuse existing files: this one equals ICO_EXCEL and the PDF one below
     * equals ICO_PDF, as separate constants with identical values.
     */
    public static final String TABLE_EXT_HELP_EXCEL_EXPORT_ICON = IMX_16 + "/excel.png";

    public static final String TABLE_EXT_HELP_PDF_EXPORT_ICON = IMX_16 + "/pdf.png";

    public static final String TABLE_EXT_HELP_FILTER_ICON = IMX_16 + "/buscar.png";

    /**
     * The only constant built on IMX_7.
     */
    public static final String TABLE_EXT_HELP_HEADER_FILTER_ICON = IMX_7 + "/filtrado.png";

    public static final String TABLE_EXT_CLEAR_FILTERS_ICON = IMX_16 + "/limpiar.png";

    public static final String TABLE_EXT_COLUMN_VISIBILITY_ICON = IMX_16 + "/config_columnas.png";

    public static final String TABLE_EXT_HELP_RECORD_NUMBER_ICON = IMX_16 + "/mas.png";

    /**
     * TOTAL_ROW and SELECT_ALL_COLUMN both equal ICO_SELECCIONAR_TODO, "/imx/16/selectAll.png".
     */
    public static final String TABLE_EXT_HELP_TOTAL_ROW_ICON = IMX_16 + "/selectAll.png";

    public static final String TABLE_EXT_HELP_SELECT_ALL_COLUMN_ICON = IMX_16 + "/selectAll.png";

    public static final String TABLE_EXT_HELP_PAGINATION_ICON = IMX_16 + "/ir_ultima_pagina.png";

    public static final String TABLE_EXT_HELP_INSERTABLE_ROW_ICON = IMX_16 + "/mas.png";

    /**
     * File and folder icons for tree views; both are paths in the 16 folder, e.g.
     * "/imx/16/icoObjDesconocido.png".
     */
    public static final String TREE_VIEW_FILE_ICON = IMX_16 + "/icoObjDesconocido.png";

    public static final String TREE_VIEW_FOLDER_ICON = IMX_16 + "/icoColeccionObjDesconocido.png";

}
