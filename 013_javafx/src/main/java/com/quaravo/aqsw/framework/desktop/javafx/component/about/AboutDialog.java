package com.quaravo.aqsw.framework.desktop.javafx.component.about;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import javafx.stage.Window;

/**
 * Dialog informativo que muestra las versiones del Framework.
 */

public class AboutDialog extends CustomDialog<String> {

	/**
	 * Constructor de la clase.
	 *
	 * @param owner Ventana de la que depende.
	 */
	public AboutDialog(final Window owner) {
		super(owner, ResourceBundleUtils.getI18nText("about.dialog.title"));

		// Establecemos como contenido el panel de informacion
		setDialogPane(new AboutDialogPane());

	}

}
