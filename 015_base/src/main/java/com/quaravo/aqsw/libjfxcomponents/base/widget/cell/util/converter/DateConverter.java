/*
 * Converts between java.util.Date and LocalDate through a Calendar in the default time zone,
 * mapping null to null in both directions.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util.LocalDateConverter;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversor de fecha
 */
public class DateConverter implements LocalDateConverter<java.util.Date> {

  @Override
  public LocalDate toLocalDate(Date date) {
      if (date == null) return null;
      Calendar cal = Calendar.getInstance(Locale.getDefault());
      cal.setTime(date);
      // Calendar months start at 0, so January (0) becomes month value 1; the time of day is
      // discarded.
      return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
  }

@Override
public Date fromLocalDate(LocalDate localDate) {
    if (localDate != null)
    {
      // set changes only year, month and day, so the resulting Date keeps the time of day at which
      // this Calendar was created.
      Calendar calendar = Calendar.getInstance();
      // Calendar months are zero-based
      calendar.set(localDate.getYear(), localDate.getMonthValue() - 1, localDate.getDayOfMonth());
      return new Date(calendar.getTimeInMillis());
    }
    return null;
  }

}
