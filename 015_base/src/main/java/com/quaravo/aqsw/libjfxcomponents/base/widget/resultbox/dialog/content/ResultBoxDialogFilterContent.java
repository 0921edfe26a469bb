/*
 * Base dialog pane for picking items from a filtered table; subclasses supply the filter field,
 * case-sensitivity control and footer. paintContent stacks these in a vertical box with an
 * optional button bar and the node built by the options' visualization template. The pane
 * registers as the template's delegate, so selection events reach onSelectedItem and update the
 * set that getSelection returns. Button bar callbacks are forwarded back to the template.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButtonDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButtonHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public abstract class ResultBoxDialogFilterContent<T>
		extends CustomDialogPane
		implements VisualizationTemplateDelegate<T>, ResultBoxDialogButtonDelegate {

	private static final double VBOX_SPACING = 10;

	protected final ResultBoxDialogFilterContentOptions<T> options;
	/**
	 * Holds the current selection; as a set, selecting the same item twice keeps one entry, and
	 * order is not kept.
	 */
	protected final Set<T> items = new HashSet<>();
	protected final VBox content;
	/**
	 * Set to true at the end of paintContent and checked by the dialog so the pane is not painted
	 * twice.
	 */
	public BooleanProperty layoutContentProperty = new SimpleBooleanProperty(false);

	private boolean singleSelection = false;

	public ResultBoxDialogFilterContent(final ResultBoxDialogFilterContentOptions<T> options) {
		super();

		this.options = options;
		this.content = new VBox(VBOX_SPACING);
		this.content.getStyleClass().add("dialog-filter-content");
		this.setContent(content);
	}

	public void paintContent() {
		// Children go in a fixed top-to-bottom order: filters, case-sensitivity box, button bar,
		// table, footer. getContentControl and getContentFooter are each called twice, so the node
		// added is the one built by the second call, and any side effect of those methods runs
		// twice.
		content.getChildren().add(getFilters());

		Node caseSensitiveCheckBox = this.getCaseSensitiveCheckBox();

		if (caseSensitiveCheckBox != null) {
			content.getChildren().add(caseSensitiveCheckBox);
		}

		if (getContentControl() != null) {
			content.getChildren().add(getContentControl());
		}

		content.getChildren().add(getVisualizationTemplate());

		if (getContentFooter() != null) {
			content.getChildren().add(getContentFooter());
		}
		layoutContentProperty.set(true);
	}

	public abstract Node getFilters();

	public abstract Node getCaseSensitiveCheckBox();

	public abstract void clearFilters();

	public Node getContentControl() {
		if (this.options != null && this.options.getControlButtons() != null) {
			return ResultBoxDialogButtonHelper.getButtonBar(this.options.getControlButtons(), this);
		}

		return null;
	}

	public ResultBoxDialogFilterContentOptions<T> getResultBoxDialogFilterContentOptions() {
		return this.options;
	}

	public Node getVisualizationTemplate() {
		if (this.options != null && this.options.getVisualizationTemplate() != null) {
			this.options.getVisualizationTemplate().addDelegate(this);

			List<T> data;

			// A missing data provider shows an empty table instead of failing.
			if (this.options.getDataProvider() == null) {
				data = new ArrayList<>();
			} else {
				data = this.options.getDataProvider().getData();
			}

			final Node node = this.options.getVisualizationTemplate().buildNode(data);
			// Lets the table take the box's extra vertical space.
			VBox.setVgrow(node, Priority.ALWAYS);

			return node;
		}

		return null;
	}

	public abstract Node getContentFooter();

	public Collection<T> getSelection() {
		// Returns the live set itself, so later selection events change what a caller already
		// holds.
		return items;
	}

	public void selectItems(Collection<T> select) {
		if (options != null) {
			this.options.getVisualizationTemplate().setSelection(select);
		}
	}

	@Override
	public void onSelectedItem(final T itemSelected, final boolean selected) {
		if (selected) {
			// In single selection mode the set is emptied before each add; e.g. selecting A then B
			// leaves only B, while multi mode keeps A and B.
			if (this.isSingleSelection()) {
				items.clear();
			}
			items.add(itemSelected);
		} else {
			items.remove(itemSelected);
		}
	}

	@Override
	public void onSelectAll() {
		if (this.options != null && this.options.getVisualizationTemplate() != null) {
			this.options.getVisualizationTemplate().selectAll();
		}
	}

	@Override
	public void onDeselectAll() {
		if (this.options != null && this.options.getVisualizationTemplate() != null) {
			// Deselection is requested from the template by passing a null selection.
			this.options.getVisualizationTemplate().setSelection(null);
		}
	}

	@Override
	public void onSwapSelection() {
		if (this.options != null && this.options.getVisualizationTemplate() != null) {
			this.options.getVisualizationTemplate().swapSelection();
		}
	}

	public boolean isSingleSelection() {
		return singleSelection;
	}

	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

	public BooleanProperty layoutContentProperty() {
		// This returns the live property, so listeners and bindings follow later changes.
		return layoutContentProperty;
	}

	public boolean isLayoutContent() {
		return this.layoutContentProperty.get();
	}

}
