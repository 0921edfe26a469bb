/*
 * Gives a chart data point a hover label showing its value, colored by comparison with the
 * preceding value. The constructor builds the label hidden and adds a listener to its visibility:
 * mouse enter and exit handlers are installed only while the label is visible. On enter the label
 * becomes the node's only child; on exit the children are cleared, so the label shows only while
 * the pointer is over the point.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import java.text.DecimalFormat;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class XYChartDataNode extends StackPane {

	private static final double LABEL_HEIGHT = 25d;

	private Label label;

	public XYChartDataNode(Double priorValue, Double value) {
		setLabel(createDataThresholdLabel(priorValue, value));

		EventHandler<MouseEvent> showValueActionHandler = showValueAction();
		EventHandler<MouseEvent> hideValueActionHandler = hideValueAction();

		getLabel().visibleProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				setOnMouseEntered(showValueActionHandler);
				setOnMouseExited(hideValueActionHandler);
			} else {
				setOnMouseEntered(null);
				setOnMouseExited(null);
			}
		});
	}

	protected Label createDataThresholdLabel(Double priorValue, Double value) {
		// Formats with grouping and up to three fraction digits, using the default locale's
		// symbols; for example 12345.6789 becomes 12,345.679 in an English locale.
		final DecimalFormat formatter = new DecimalFormat("##,###.###");
		final String labelValue = formatter.format(value);
		final Label thresholdLabel = new Label(labelValue);
		thresholdLabel.setVisible(false);
		thresholdLabel.setPrefHeight(LABEL_HEIGHT);
		thresholdLabel.getStyleClass().add("label-value");

		DropShadow dropShadow = new DropShadow();
		dropShadow.setBlurType(BlurType.GAUSSIAN);
		dropShadow.setColor(Color.BLACK);
		dropShadow.setHeight(5);
		dropShadow.setWidth(5);
		dropShadow.setRadius(5);
		dropShadow.setOffsetX(3);
		dropShadow.setOffsetY(2);
		thresholdLabel.setEffect(dropShadow);

		// priorValue must not be null, since it is unboxed here. A zero or unchanged prior value
		// keeps the theme text color; otherwise a rise such as 10 to 12 shows green and a fall
		// shows red.
		if (Double.compare(priorValue, 0D) != 0 && Double.compare(priorValue, value) != 0) {
			if (Double.compare(priorValue, value) < 0) {
				thresholdLabel.setTextFill(Color.FORESTGREEN);
			} else {
				thresholdLabel.setTextFill(Color.FIREBRICK);
			}
		} else {
			thresholdLabel.setStyle(thresholdLabel.getStyle() + "-fx-text-fill: -fx-text-inner-color;");
		}
		thresholdLabel.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);

		return thresholdLabel;
	}

	protected EventHandler<MouseEvent> showValueAction() {
		return event -> {
			getChildren().setAll(getLabel());
			setCursor(Cursor.NONE);
			toFront();

			// Lifts the label when the node is shorter than half the label height: a node 4 pixels
			// high gives 12.5 - 4 = 8.5, so the label moves up by 8.5.
			double heightDiff = LABEL_HEIGHT / 2 - getHeight();
			if (heightDiff > 0) {
				getLabel().setTranslateY(-heightDiff);
			}
		};
	}

	protected EventHandler<MouseEvent> hideValueAction() {
		return event -> {
			getChildren().clear();
			setCursor(Cursor.CROSSHAIR);
		};
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}
}
