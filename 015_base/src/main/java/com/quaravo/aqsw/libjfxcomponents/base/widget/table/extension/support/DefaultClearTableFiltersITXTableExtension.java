/*
 * Top-right button that brings the table back to unsorted and unfiltered. A click clears the sort
 * order, then calls clearFilters on every header filter extension, including one taken from a
 * lockable-column extension, then calls clearFilter on every filter extension. Its priority orders
 * it among the other extensions, and the help title, content and icon keys describe the button in
 * the user help.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractBaseButtonITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractLockableColumnITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.FilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.HeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPriority;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;

/**
 * Button extension that clears the sort order and the filters of the table.
 *
 * @param <C> the {@link ITXAbstractTableView} type
 */
public class DefaultClearTableFiltersITXTableExtension<C extends ITXAbstractTableView>
		extends AbstractBaseButtonITXTableExtension<ITXButton, C>
		implements ITXExtensionHelp {

	@Override
	public ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	@Override
	public int getPriority() {
		return ITXTableExtensionPriority.CLEAN_FILTERS.getPriority();
	}

	@Override
	protected ITXButton buildExtensionButton() {
		final ITXButton button = new ITXButton();
		// setAll replaces any style classes the button already had, so only this class styles it.
		button.getStyleClass().setAll("ext-clean-filters-button");
		return button;
	}

	@Override
	protected void installExtensionButtonListeners(final ITXButton button) {
		// The handler goes through clearFilters, so subclasses overriding the delete methods
		// change what a click does.
		button.setOnAction(event -> clearFilters());
	}

	@Override
	protected Tooltip buildExtensionButtonTooltip() {
		return new Tooltip(ResourceBundleUtils.getI18nText("table.extension.clearfilters.cleanbuttontooltip"));
	}

	/**
	 * Clears all filters applied by the user and data remains the same to apply
	 * another filter
	 */
	public void clearFilters() {

		final ObservableList<TableColumn<Object, ?>> sortOrder = getTable().getSortOrder();
		if (!sortOrder.isEmpty()) {
			sortOrder.clear();
		}
		// Get extended modules
		final ObservableList<ITXTableExtension> extensionsList = getTable().getExtensionsAsList();

		// With no extensions installed only the sort order is cleared.
		if (!extensionsList.isEmpty()) {
			// HeaderFilterModule
			final List<HeaderFilterITXTableExtension> headerFilterExts = extensionsList.stream()
					.filter(ext -> HeaderFilterITXTableExtension.class.isAssignableFrom(ext.getClass()))
					.map(ext -> (HeaderFilterITXTableExtension) ext).collect(Collectors.toList());

			// The lockable-column extension holds its own header filter extension; it is appended
			// so that its filters are cleared too, and skipped when the lookup returns null.
			final AbstractLockableColumnITXTableExtension extension = (AbstractLockableColumnITXTableExtension) getTable()
					.getExtension(AbstractLockableColumnITXTableExtension.class);
			if (extension != null) {
				headerFilterExts.add(extension.getLockableTableHeaderFilterExtension());
			}
			// Header filters are cleared before the filters found in the next step.
			deleteHeaderFilter(headerFilterExts);

			// AutoFilterModule
			final List<FilterITXTableExtension> autoFilterExts = extensionsList.stream()
					.filter(ext -> FilterITXTableExtension.class.isAssignableFrom(ext.getClass()))
					.map(ext -> (FilterITXTableExtension) ext).collect(Collectors.toList());

			// isAssignableFrom also matches subclasses and implementors, so an extension of both
			// kinds is cleared in both steps.
			deleteAutoFilter(autoFilterExts);
		}
	}

	/**
	 * Delete the filter than files the table automatically according to their
	 * entry
	 *
	 * @param extensions the extensions to process
	 */
	protected void deleteAutoFilter(final List<FilterITXTableExtension> extensions) {
		// clearFilter is called on each extension in list order.
		extensions.stream().forEach(FilterITXTableExtension::clearFilter);
	}

	/**
	 * Delete the filter manually applied by the user
	 *
	 * @param extensions the extensions to process
	 */
	protected void deleteHeaderFilter(final List<HeaderFilterITXTableExtension> extensions) {
		extensions.stream().forEach(HeaderFilterITXTableExtension::clearFilters);
	}

	@Override
	public String getUserHelpTitleKey() {
		// Help keys are resolved to text elsewhere; only the keys live here.
		return "table.extension.help.clearfilters.title";
	}

	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.clearfilters.content";
	}

	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_CLEAR_FILTERS_ICON;
	}

}
