/*
 * Converts between LocalDateTime and LocalDate, mapping null to null; toLocalDate drops the time
 * and fromLocalDate attaches the current clock time.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.LocalDateConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * Conversor de la fecha LocalDateTime
 */
public class LocalDateTimeConverter implements LocalDateConverter<java.time.LocalDateTime> {

  @Override
  public LocalDate toLocalDate(LocalDateTime time) {
      return time != null ?  time.toLocalDate() : null;
  }

  @Override
  public LocalDateTime fromLocalDate(LocalDate localDate) {
      // The time comes from the clock, so two calls with the same date usually give different
      // values; only the date survives a round trip.
      return localDate != null ? LocalDateTime.of(localDate, LocalTime.now()) : null;
  }

}
