package com.quaravo.aqsw.libjfxcomponents.base.widget.provider;

import java.util.List;

/**
 * Interface to implement to provide data to a widget.
 *
 * @param <U> Type of data.
 */
public interface WidgetDataProvider<U> {
  /**
   * Read data from source.
   *
   * @return a {@link List} of data.
   */
  List<U> getData();
}
