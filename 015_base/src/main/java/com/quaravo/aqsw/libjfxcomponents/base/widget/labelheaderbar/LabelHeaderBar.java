package com.quaravo.aqsw.libjfxcomponents.base.widget.labelheaderbar;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.Property;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LabelHeader is a generic class to show an horizontal component composed by title and values.
 */
public class LabelHeaderBar extends HBox {

	List<HeaderItemConfig<?>> elements = new ArrayList<>();

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(LabelHeaderBar.class);

	/**
	 * Style class associated to this component.
	 */
	private static final String LABEL_HEADER_BAR_STYLE = "label-header-bar";


	/**
	 * Style class associated to this component.
	 */
	private static final String LABEL_HEADER_BOX_STYLE = "label-header-box";

	/**
	 * Style class associated to this component.
	 */
	private static final String LABEL_HEADER_TITLE_STYLE = "label-header-title";

	/**
	 * Style class associated to this component.
	 */
	private static final String LABEL_HEADER_VALUE_STYLE = "label-header-value";

	/**
	 * Style class associated to this component.
	 */
	private static final String LABEL_HEADER_SEPARATOR_STYLE = "label-header-separator";

	/**
	 * Instantiates a new label header bar.
	 */
	public LabelHeaderBar() {
		super();

		getStyleClass().add(LABEL_HEADER_BAR_STYLE);

	}

	/**
	 * Instantiates a new label header bar.
	 *
	 * @param labelConfigs the label configs
	 */
	public LabelHeaderBar(HeaderItemConfig<?>... labelConfigs) {
		this();
		addElements(labelConfigs);
	}

	/**
	 * Creates the label box.
	 *
	 * @return the v box
	 */
	protected VBox createLabelBox() {
		VBox box = new VBox();
		box.getStyleClass().add(LABEL_HEADER_BOX_STYLE);

		return box;
	}

	/**
	 * Creates the value label.
	 *
	 * @return the label
	 */
	protected Label createValueLabel() {
		Label valueLabel = new Label();
		valueLabel.getStyleClass().add(LABEL_HEADER_VALUE_STYLE);

		return valueLabel;
	}

	/**
	 * Creates the title label.
	 *
	 * @return the label
	 */
	protected Label createTitleLabel() {
		Label titleLabel = new Label();
		titleLabel.getStyleClass().add(LABEL_HEADER_TITLE_STYLE);
		return titleLabel;
	}

	/**
	 * Adds the elements.
	 *
	 * @param labelConfigs the label configs
	 */
	public void addElements(HeaderItemConfig<?>... labelConfigs) {
		// A null entry is skipped with a warning by addElement, and the remaining entries are
		// still added.
		for (HeaderItemConfig<?> cfg : labelConfigs) {
			addElement(cfg);

		}
	}

	/**
	 * Adds the separator.
	 */
	public void addSeparator() {
		VBox separator = new VBox();
		separator.getStyleClass().add(LABEL_HEADER_SEPARATOR_STYLE);

		getChildren().add(separator);

	}

	/**
	 * Adds the element.
	 *
	 * @param <T> the generic type
	 * @param labelConfig the label config
	 */
	public <T> void addElement(HeaderItemConfig<T> labelConfig) {

		if (labelConfig == null) {
			LOGGER.warn("HeaderItemConfig is null");
			return;
		}

		VBox labelBox = createLabelBox();

		// createLabelBox() is protected, so an override returning null causes the whole element to
		// be skipped.
		if (labelBox == null) {
			LOGGER.warn("VBox is null");
			return;
		}

		Label title = createTitleLabel();
		// Overrides may return null to leave out the title or value line; the box is still added
		// without it.
		if (title != null) {
			title.setText(labelConfig.getTitle());
			labelBox.getChildren().add(title);
		}

		Label value = createValueLabel();
		if (value != null) {
			// Bidirectional binding, so later changes to the config value update this label. The
			// converter is read only once, here, so replacing it afterwards does not affect this
			// label.
			Bindings.bindBidirectional(value.textProperty(), labelConfig.valueProperty(), labelConfig.getConverter());
			labelBox.getChildren().add(value);
		}

		// A separator is added only when the bar already has children. For example, three elements
		// give box, separator, box, separator, box.
		if (!getChildren().isEmpty()) {
			addSeparator();
		}

		this.getChildren().add(labelBox);

	}
}
