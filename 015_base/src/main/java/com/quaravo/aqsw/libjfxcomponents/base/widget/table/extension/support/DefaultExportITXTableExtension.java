package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPriority;

import javafx.scene.control.MenuButton;

/**
 * Default ITXTableView extension ITXTableExtensionPosition.TOP_RIGHT.
 *
 */
public class DefaultExportITXTableExtension extends AbstractExportITXTableExtension<ITXTableView> {

    /**
     * Default export button style class
     */
    private static final String DEFAULT_EXPORT_BUTTON_STYLE_CLASS = "default-export-button";

    /**
     * Position and priority are final, so subclasses cannot move or reorder the export button.
     */
    @Override
    public final ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_RIGHT;
    }

    @Override
    public final int getPriority() {
        return ITXTableExtensionPriority.EXPORT.getPriority();
    }

    /**
     * Construye el boton de exportar que se muestra en el pane
     *
     * @return boton de exportar que se muestra en el pane.
     */
    @Override
    protected MenuButton buildMenuButton() {
        // Keeps the style classes from the base button and appends the default one, so CSS can
        // single out this variant.
        MenuButton menuButton = super.buildMenuButton();
        menuButton.getStyleClass().add(DEFAULT_EXPORT_BUTTON_STYLE_CLASS);
        return menuButton;
    }

}
