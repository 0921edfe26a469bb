/*
 * Holds the column configuration that cell factory callbacks are built from.
 * DefaultTableCellFactoryManager instantiates a custom cell factory class by reflection only when
 * it extends this type and has a public constructor taking a TableColumnConfiguration.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCellCallback {

	  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCellCallback.class);

	  private final TableColumnConfiguration columnConfiguration;

	  public AbstractCellCallback(final TableColumnConfiguration columnConfiguration) {
	    this.columnConfiguration = columnConfiguration;
	  }

	  public TableColumnConfiguration getColumnConfiguration() {
	    return columnConfiguration;
	  }
	}
