package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.PopOverVisualizationTemplateType;

import java.util.Collection;

import javafx.beans.property.BooleanProperty;

/**
 * Extension interface where the different methods that can be configured in the filtering extension of a table are
 * defined.
 *
 */
public interface FilterITXTableExtension {

  /**
   * Sets the filter text.
   *
   * @param text is the text to set as filter
   */
  void setFilterText(final String text);

  /**
   * Returns the filter text that is currently set to this extension.
   *
   * @return the filter text that is currently set to this extension
   */
  String getFilterText();

  /**
   * Sets the columns that will be searched by the filter.
   *
   * @param columnsList is the list of columns that need to be considered to check if the filter text is contained
   */
  void setSearchableColumns(final Collection<ColumnInfo> columnsList);

  /**
   * Returns the searchable columns.
   *
   * @return the collection of searchable columns
   */
  Collection<ColumnInfo> getSearchableColumns();

  /**
   * Sets the columns that will be ignored by the filter algorithm.
   *
   * @param columnsList is the list of column names (ids) that need to be excluded.
   */
  void setExcludedColumns(final Collection<String> columnsList);

  /**
   * Gets the columns excluded from the text filtering.
   *
   * @return the collection of columns to be excluded from the matching process
   */
  Collection<String> getExcludedColumns();

  /**
   * Sets if the comparison when filtering must distinguish upper and lower case or not.
   *
   * @param distinguishUpperCase true if the upperCase/lowerCase character matters for the checking.
   */
  void setDistinguishUpperCase(final boolean distinguishUpperCase);

  /**
   * Gets if the comparison between the filter and the content distinguishes upper and lower case.
   *
   * @return true if the upperCase/lowerCase character must be distinguished, false otherwise.
   */
  boolean isDistinguishUpperCase();

  /**
   * Sets if the value of the filter must be processed as a regular expression or not.
   *
   * @param patternMode true to use the filter text as regular expression or false not to consider it.
   */
  void setPatternMode(final boolean patternMode);

  /**
   * Gets if the filter will be applied as pattern (regular expression) or not.
   *
   * @return true if the value of the filter must be processed as a regular expression. False otherwise.
   */
  boolean isPatternMode();

  /**
   * Clears the current filter.
   */
  void clearFilter();

  /**
   * Sets the visualization {@link PopOverVisualizationTemplateType} used to present the matched data in the popup
   * attached to the filter text field.
   *
   * @param visualizationTemplate the visualization template to use
   */
  void setVisualizationTemplateType(final PopOverVisualizationTemplateType visualizationTemplate);

  /**
   * Gets the visualization {@link PopOverVisualizationTemplateType} used to present the matched data in the popup
   * attached to the filter text field.
   *
   * @return the visualization template used
   */
  PopOverVisualizationTemplateType getVisualizationTemplateType();

  /**
   * Checks if the filtering can be performed over a certain column by matching the text with this column data.
   *
   * @param columnId id of the column that must be checked
   *
   * @return true if the column is one of the processed filter fields, false otherwise
   */
  boolean isSearchableColumn(String columnId);

  /**
   * Returns the property that stores whether the non-matched items must be displayed disabled instead of hidden.
   *
   * @return property that stores whether the non-matched items must be displayed disabled instead of hidden
   */
  BooleanProperty highlightSearchProperty();

  /**
   * Returns whether the non-matched items must be displayed disabled instead of hidden.
   *
   * @return whether the non-matched items must be displayed disabled instead of hidden.
   */
  boolean isHighlightSearch();

  /**
   * Sets whether the non-matched items must be displayed disabled instead of hidden.
   *
   * @param highlight whether the non-matched items must be displayed disabled instead of hidden
   */
  void setHighlightSearch(final boolean highlight);

}
