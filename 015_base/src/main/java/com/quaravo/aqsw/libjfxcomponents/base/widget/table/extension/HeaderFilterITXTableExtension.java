package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.ITXTablePagination;

import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableMap;
import javafx.scene.control.TableColumnBase;

/**
 * Extension interface where the configuration of a header filter must be defined. This interface does not extend the
 * {@link ITXTableExtension} interface so it can be used in classes that already extend or implement a different base
 * extension/interface.
 *
 */
public interface HeaderFilterITXTableExtension<T, D, M extends TableColumnBase<D, ?>> {

  /**
   * Clears the active header filters.
   */
  void clearFilters();

  /**
   * Returns whether the table is currently filtering by value or not.
   *
   * @return true if the table is currently filtering, false otherwise
   */
  boolean isFiltering();

  /**
   * Sets the columns that will display the header filter.
   *
   * @param columnsList the columns that need to be considered for the header filter extension
   */
  void setFilterableColumns(Collection<String> columnsList);

  /**
   * Gets the columns that display the header filter.
   *
   * @return the columns that display the header filter
   */
  Collection<String> getFilterableColumns();

  /**
   * Returns the limit of different values allowed in the filtering of each column.
   *
   * @return returns the limit of different values allowed in the filtering of each column.
   */
  int getDifferentValuesLimit();

  /**
   * Sets the number of different values of a column that will be allowed to be filtered.
   *
   * @param differentValuesLimit the limit of different values allowed in the filtering of each column
   */
  void setDifferentValuesLimit(int differentValuesLimit);

  /**
   * Returns the items that are currently selected in the header filters, by column.
   *
   * @return the values currently selected to filter the different columns
   *
   * @see #setFilterableColumns(Collection)
   */
  ObservableMap<String, List<T>> getHeaderSelectedItems();

  /**
   * Method executed when a selection is done in the filter options of a column.
   *
   * @param column column to which the filter is applied
   * @param items items selected in the filter
   */
  void handlerHeaderFilterAction(M column, Collection<T> items);

  /**
   * Sets the pagination of the table.
   *
   * @param pagination the pagination of the table
   */
  void setPagination(ITXTablePagination pagination);

  /**
   * Returns the property that defines whether this header filter is resizable or not.
   *
   * @return the property that defines whether this header filter is resizable
   */
  BooleanProperty resizableProperty();

  /**
   * Returns if this header filter is resizable or not.
   *
   * @return true if the header filter is resizable, false otherwise
   */
  boolean isResizable();

  /**
   * Sets if the header filter is resizable.
   *
   * @param resizable true to make the header filter resizable
   */
  void setResizable(final boolean resizable);

  /**
   * Returns whether the header filter popups display a checkbox to distinguish between case-sensitive and
   * case-insensitive searches.
   *
   * @return true if the header filter displays the case-sensitive checkbox. False otherwise.
   */
  boolean isShowCaseSensitiveCheckBox();

  /**
   * Sets if the header filter popups display a checkbox to allow the user to mark the search as case-sensitive.
   *
   * @param showCaseSensitiveCheckBox true if the case-sensitive checkbox must be displayed
   */
  void setShowCaseSensitiveCheckBox(final boolean showCaseSensitiveCheckBox);

  /**
   * Returns whether the popups to select values from the headerFilter must display all the options or not.
   *
   * @return <code>true</code> if the headerFilter will always show all filter options. Otherwise, false.
   */
  boolean isShowAllFilterableValuesAlways();

  /**
   * Sets if the popups of headerFilter will display all the values (even if those values do not exist due to a previous
   * filtering).
   *
   * @param showAll <code>true</code> if the headerFilter must show all filter options at any time.
   */
  void setShowAllFilterableValuesAlways(final boolean showAll);
}
