package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

/**
 * Indicates the priority of each extension, used to order the extensions.
 */
public enum ITXTableExtensionPriority {
  /**
   * Help extension.
   */
  HELP(997),
  /**
   * Save configuration extension.
   */
  SAVE_CONFIGURATION(998),

  /**
   * The columns visibility extension that allows to configure the table showing/hiding columns
   */
  COLUMN_VISIBILITY(999),

  /**
   * Export extension.
   */
  EXPORT(1000),

  /**
   * PDF export extension.
   */
  PDF_EXPORT(1001),

  /**
   * Excel export extension.
   */
  EXCEL_EXPORT(1002),

  /**
   * Charts extension.
   */
  CHARTS(1002),

  /**
   * Header filter extension.
   */
  HEADER_FILTER(1003),

  /**
   * Clean filters extension.
   */
  CLEAN_FILTERS(1003),

  /**
   * Filter extension.
   */
  FILTER(1004);

  /**
   * The priority value.
   */
  private final int priority;

  /**
   * Creates the priority with the given value.
   *
   * @param priority the priority value
   */
  ITXTableExtensionPriority(final int priority) {
    // Values need not be unique: EXCEL_EXPORT and CHARTS share 1002, and HEADER_FILTER and
    // CLEAN_FILTERS share 1003. The relative order within each pair is not set by this enum.
    this.priority = priority;
  }

  /**
   * Returns the priority value.
   *
   * @return the priority value.
   */
  public int getPriority() {
    return this.priority;
  }
}
