package com.quaravo.aqsw.framework.desktop.javafx.stage;

import com.quaravo.aqsw.libjfxcomponents.base.utils.PrismUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Class that provides helper methods to decorate Stages and adapted theirs layouts to ease the maximization and the
 * restore processes.
 */
public class ITXStageUtils {

	private ITXStageUtils() {
		// Utility class. Private constructor to hide the implicit public one.
	}


	/**
	 * Decorates the stage.
	 *
	 * @param stage
	 *            The stage to decorate
	 */
	public static void decorateStage(final Stage stage) {


		// Transparent fill and style let the area outside the rootLayout insets show through, so
		// the borders can be painted. The stage must already have a scene, and initStyle must be
		// called before the stage is first shown.
		if (!PrismUtils.useLiteTheme()) {
			// Background transparent for stage
			stage.getScene().setFill(Color.TRANSPARENT);
	
			stage.initStyle(StageStyle.TRANSPARENT);
		} else {
			stage.initStyle(StageStyle.UNDECORATED);
		}
	}


	/**
	 * Adapt the layout to paint borders.
	 *
	 * @param rootLayout
	 *            the root layout
	 * @param inset
	 *            the inset
	 */
	public static void adaptWindowToPaintBorders(final BorderPane rootLayout, final double inset) {
		AnchorPane.setBottomAnchor(rootLayout, inset);
		AnchorPane.setLeftAnchor(rootLayout, inset);
		AnchorPane.setRightAnchor(rootLayout, inset);
		AnchorPane.setTopAnchor(rootLayout, inset);
	}

}
