/*
 * Dialog that shows a gallery image, titled with a localized prefix, " - " and the image name. Its
 * close button also detaches the zoom and drag listeners when the content pane is an
 * ImageViewerDialogPane.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * Viewer image dialog.
 */
public class ImageViewerDialog extends CustomDialog<Void> {

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param imageName
	 */
	public ImageViewerDialog(Window owner, String imageName) {
		super(owner, ResourceBundleUtils.getI18nText("image.galleryview.viewer.title") + " - " + imageName, true);
	}

	@Override
	public void onCloseButtonClicked(MouseEvent event) {
		super.onCloseButtonClicked(event);

		// Any other kind of pane is left as it is.
		DialogPane pane = getDialogPane();
		if (pane != null && pane instanceof ImageViewerDialogPane) {
			((ImageViewerDialogPane) pane).unregisterListeners();
		}
	}

}
