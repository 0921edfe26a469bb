package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog.content.ComplementaryResultsDialogContent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonBar;

/**
 * Dialog que muestra, además de los resultados obtenidos por una búsqueda, una
 * lista con registros complementarios.
 * 
 * @param <T>
 *            tipo genérico de los datos a mostrar
 * 
 */
public class ComplementaryResultsDialog<T> extends CustomDialog<List<T>> {

	/**
	 * Constructor por defecto.
	 * 
	 * @param content
	 *            contenido del dialog
	 */
	public ComplementaryResultsDialog(final ComplementaryResultsDialogContent<T> content) {
		// The owner and the parent window come from the content, so the dialog opens over the same
		// window the content was built for.
		super(content.getOwner(), ResourceBundleUtils.getI18nText("genericFinder.complementaryResultsDialogTitle"));
		
		// Any button other than OK_DONE, including a null one when the dialog is closed without a
		// button, gives an empty list. The result is never null.
		setResultConverter(button -> {
		    List<T> list = new ArrayList<>();
			if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
				list.addAll(content.getComplementaryResults());
			}
			return list;
		});
		
		// Paints only once, so reusing an already painted content adds no duplicate children.
		if (!content.isLayoutContent()) {
			content.paintContent();
		}
		
		super.setDialogPane(content);
	}
}
