/*
 * Builds the horizontal bar of selection buttons shown in a result box dialog. getButtonBar
 * creates one button per requested type in list order and gives each a shared style class. It then
 * hands the button to a configure method that sets its id, icon, translated tooltip and click
 * handler. Each handler forwards to the matching callback of the given delegate, so the bar holds
 * no selection state of its own.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.util.List;
import java.util.ResourceBundle;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public final class ResultBoxDialogButtonHelper {

    private static final String CONTROL_BUTTON_BAR_STYLE_CLASS = "control-button-bar";
    private static final String CONTROL_BUTTON_STYLE_CLASS = "control-button";

    private ResultBoxDialogButtonHelper() {
        super();
    }

    /**
     * The resource bundle is fetched once and reused for every tooltip. An empty list yields an
     * empty bar, and a repeated type yields repeated buttons with the same id. A null entry
     * matches no branch and gets a bare styled button.
     */
    public static Node getButtonBar(List<ResultBoxDialogButton> buttonTypes, ResultBoxDialogButtonDelegate delegate) {
        ResourceBundle resources = ResourceBundleContext.getResourceBundle();
        HBox buttonBar = new HBox(4);
        buttonBar.setAlignment(Pos.CENTER_LEFT);
        buttonBar.getStyleClass().add(CONTROL_BUTTON_BAR_STYLE_CLASS);

        for (final ResultBoxDialogButton buttonType : buttonTypes) {
            Button btn = new Button();
            btn.getStyleClass().add(CONTROL_BUTTON_STYLE_CLASS);

            if (ResultBoxDialogButton.SELECT_ALL.equals(buttonType)) {
                configureSelectAllButton(btn, resources, delegate);
            } else if (ResultBoxDialogButton.DESELECT_ALL.equals(buttonType)) {
                configureDeselectAllButton(btn, resources, delegate);
            } else if (ResultBoxDialogButton.SWAP_SELECTION.equals(buttonType)) {
                configureSwapSelectionButton(btn, resources, delegate);
            }

            buttonBar.getChildren().add(btn);
        }

        return buttonBar;
    }

    private static void configureSelectAllButton(final Button button, final ResourceBundle resources,
            final ResultBoxDialogButtonDelegate delegate) {
        // The id is the enum constant's name, e.g. SELECT_ALL, so a lookup by that name finds the
        // button.
        button.setId(ResultBoxDialogButton.SELECT_ALL.name());
        button.setGraphic(new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_SELECCIONAR_TODO)));
        button.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("resultbox.dialog.selectAll", resources)));
        // The handler reacts to mouse clicks rather than the button's action event. The delegate
        // is checked at click time, so a bar built without a delegate still renders but its clicks
        // do nothing.
        button.setOnMouseClicked(event -> {
            if (delegate != null) {
                delegate.onSelectAll();
            }
        });
    }

    /**
     * Same pattern as select all, with its own id, icon, tooltip key and callback.
     */
    private static void configureDeselectAllButton(final Button button, final ResourceBundle resources,
            final ResultBoxDialogButtonDelegate delegate) {
        button.setId(ResultBoxDialogButton.DESELECT_ALL.name());
        button.setGraphic(new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_DESELECCIONAR_TODO)));
        button.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("resultbox.dialog.deselectAll", resources)));
        button.setOnMouseClicked(event -> {
            if (delegate != null) {
                delegate.onDeselectAll();
            }
        });
    }

    /**
     * Same pattern again; the tooltip key is resultbox.dialog.swap and the click calls
     * onSwapSelection.
     */
    private static void configureSwapSelectionButton(final Button button, final ResourceBundle resources,
            final ResultBoxDialogButtonDelegate delegate) {
        button.setId(ResultBoxDialogButton.SWAP_SELECTION.name());
        button.setGraphic(new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_INVERTIR_SELECCION)));
        button.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("resultbox.dialog.swap", resources)));
        button.setOnMouseClicked(event -> {
            if (delegate != null) {
                delegate.onSwapSelection();
            }
        });
    }
}
