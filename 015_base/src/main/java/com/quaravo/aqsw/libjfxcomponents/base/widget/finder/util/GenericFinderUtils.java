/*
 * Static helpers for the generic finder: they set up how a combo box of finder options shows and
 * parses its entries, and pick the active option. They also show the modal dialogs that end a
 * search. Both complementary-results methods block in showAndWait and return a fresh list with
 * whatever the user picked, empty when the user cancels. The two information alerts only call
 * show, so they return at once. Only static methods are exposed; the private constructor stops
 * instances.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.util;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderOption;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog.ComplementaryResultsDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog.content.ComplementaryResultsDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.ResultComplement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.stage.Modality;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class GenericFinderUtils.
 */
public final class GenericFinderUtils
{

    /**
     * Instantiates a new generic finder utils.
     */
    private GenericFinderUtils()
    {
    }

    /**
     * Customize combo.
     *
     * @param combo
     *            the combo
     */
    public static void customizeCombo(final ComboBox<GenericFinderOption> combo)
    {
        // Each cell shows the option's search-type representation, the same text the converter
        // below produces, so the drop-down list and the button cell agree.
        combo.setCellFactory(new Callback<ListView<GenericFinderOption>, ListCell<GenericFinderOption>>()
        {
            @Override
            public ListCell<GenericFinderOption> call(ListView<GenericFinderOption> param)
            {
                return new ListCell<GenericFinderOption>()
                {
                    @Override
                    protected void updateItem(GenericFinderOption item, boolean empty)
                    {
                        super.updateItem(item, empty);
                        // Cells are reused as the list scrolls, so an empty or null slot must
                        // clear both text and graphic; otherwise it would keep showing the option
                        // it held before.
                        if (!empty && item != null)
                        {
                            setText(item.getSearchType().getRepresentation());
                        }
                        else
                        {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
            }
        });
        combo.setConverter(new StringConverter<GenericFinderOption>()
        {
            @Override
            public String toString(GenericFinderOption object)
            {
                return object.getSearchType().getRepresentation();
            }

            @Override
            public GenericFinderOption fromString(String string)
            {
                // Maps typed or stored text back to an option by a linear scan of the combo's
                // current items. If two options share a representation, the first one wins. If no
                // option matches, the result is null.
                for (GenericFinderOption opt : combo.getItems())
                {
                    if (string.equals(opt.getSearchType().getRepresentation()))
                    {
                        return opt;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Gets the selected option.
     *
     * @param comboBox
     *            the combo box
     * @param options
     *            the options
     * @return the selected option
     */
    public static GenericFinderOption getSelectedOption(final ComboBox<GenericFinderOption> comboBox,
            final List<GenericFinderOption> options)
    {
        // A null combo box is accepted and simply skips straight to the fallback.
        GenericFinderOption selectedItem = null;

        if (comboBox != null)
        {
            selectedItem = comboBox.getSelectionModel().getSelectedItem();
        }

        // When nothing is selected, the first option is used, so options must hold at least one
        // element in that case; get(0) on an empty list throws IndexOutOfBoundsException.
        if (selectedItem == null)
        {
            selectedItem = options.get(0);
        }
        return selectedItem;
    }

    /**
     * Show complementary results alert.
     *
     * @param <T>
     *            the generic type
     * @param owner
     *            the owner
     * @param result
     *            the result
     * @return the list
     */
    public static <T> List<T> showComplementaryResultsAlert(final Window owner, final Result<T> result)
    {
        // Filled by the button filters below while the alert is open, then returned after
        // showAndWait.
        List<T> results = new ArrayList<T>();

        Alert alertComplementaryResults = AlertBuilder.create().appendOwner(owner)
                .appendModality(Modality.WINDOW_MODAL).appendAlertType(Alert.AlertType.INFORMATION)
                .appendContentText(result.getMessage()).build();

        // The default buttons are removed so the alert offers one button per complement plus the
        // cancel button added at the end.
        alertComplementaryResults.getButtonTypes().clear();
        // Complements are looked up per data item. Items with no entry in the map get no button,
        // and each complement of an item gets its own button.
        for (T data : result.getData())
        {
            List<ResultComplement<T>> complementaryResults = result.getComplementaryResults().get(data);
            if (complementaryResults != null)
            {
                for (final ResultComplement<T> resultComplement : complementaryResults)
                {
                    ButtonType btnType = new ButtonType(resultComplement.getButtonMessage(),
                            ButtonBar.ButtonData.OK_DONE);
                    alertComplementaryResults.getButtonTypes().add(btnType);
                    // lookupButton only finds the node after its ButtonType has been added to the
                    // pane, which is why the add comes first.
                    Button btn = (Button) alertComplementaryResults.getDialogPane().lookupButton(btnType);
                    // An event filter runs before the button's own action, which closes the alert,
                    // so the complement's data is already in results when showAndWait returns.
                    // Pressing the cancel button or closing the window leaves results empty.
                    btn.addEventFilter(ActionEvent.ACTION, new EventHandler<ActionEvent>()
                    {

                        @Override
                        public void handle(ActionEvent event)
                        {
                            results.addAll(resultComplement.getComplementaryData());
                        }
                    });

                    if (resultComplement.getHandler() != null)
                    {
                        // An optional handler from the complement is registered on the same
                        // button, so it also runs when that button is pressed.
                        btn.addEventFilter(ActionEvent.ACTION, resultComplement.getHandler());
                    }
                }
            }
        }

        // Añadimos el botón de cancelar
        alertComplementaryResults.getButtonTypes()
                .add(new ButtonType(
                        StringUtils.isNotEmpty(result.getCancelationMessage()) ? result.getCancelationMessage()
                                : ButtonType.CANCEL.getText(), ButtonBar.ButtonData.CANCEL_CLOSE));

        // Blocks until the alert is closed. The returned list is the only outcome; the caller
        // never sees which ButtonType was chosen.
        alertComplementaryResults.showAndWait();
        return results;
    }

    /**
     * Show complementary results dialog.
     *
     * @param <T>
     *            the generic type
     * @param owner
     *            the owner
     * @param finderOption
     *            the finder option
     * @param result
     *            the result
     * @param singleMode
     *            the single mode
     * @return the list
     */
    public static <T> List<T> showComplementaryResultsDialog(final Window owner,
            final GenericFinderOption finderOption, final Result<T> result, final boolean singleMode)
    {
        List<T> results = new ArrayList<T>();

        ComplementaryResultsDialogContent<T> content = new ComplementaryResultsDialogContent<T>(owner,
                finderOption, result, singleMode);
        ComplementaryResultsDialog<T> dialog = new ComplementaryResultsDialog<T>(content);

        // Both labels go through getI18nText. A custom cancellation message from the result is
        // therefore used as a bundle key, and when it is empty the key falls back to "cancelar".
        ButtonType saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("Seleccionar"),
                ButtonBar.ButtonData.OK_DONE);
        ButtonType cancelButtonType = new ButtonType(
                ResourceBundleUtils.getI18nText(
                        StringUtils.isNotEmpty(result.getCancelationMessage()) ? result.getCancelationMessage()
                                : "cancelar"),
                ButtonBar.ButtonData.CANCEL_CLOSE);
        // setAll replaces any buttons the dialog already had, leaving exactly select and cancel.
        dialog.getDialogPane().getButtonTypes().setAll(saveButtonType, cancelButtonType);

        // The list comes from the dialog's own result. An absent or empty result adds nothing, so
        // the method returns an empty list.
        Optional<List<T>> res = dialog.showAndWait();
        if (res.isPresent() && !(res.get().isEmpty()))
        {
            results.addAll(res.get());
        }

        return results;
    }

    /**
     * Show no results alert.
     *
     * @param owner
     *            the owner
     */
    public static void showNoResultsAlert(final Window owner)
    {
        // Unlike the complementary alerts, this uses show rather than showAndWait, so it does not
        // block the caller.
        AlertBuilder.create().appendOwner(owner).appendModality(Modality.WINDOW_MODAL)
                .appendAlertType(Alert.AlertType.INFORMATION)
                .appendContentText(ResourceBundleContext.getResourceBundle().getString("NingunResultado"))
                .build().show();
    }

    /**
     * Show review filters alert.
     *
     * @param owner
     *            the owner
     */
    public static void showReviewFiltersAlert(final Window owner)
    {
        // Also non-blocking. Its text is read directly from the bundle under the key
        // "ReviseFiltros".
        AlertBuilder.create().appendOwner(owner).appendModality(Modality.WINDOW_MODAL)
                .appendAlertType(Alert.AlertType.INFORMATION)
                .appendContentText(ResourceBundleContext.getResourceBundle().getString("ReviseFiltros"))
                .build().show();
    }

}
