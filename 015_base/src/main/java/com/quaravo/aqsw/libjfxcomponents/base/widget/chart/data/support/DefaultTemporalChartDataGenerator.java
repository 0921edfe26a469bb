/*
 * Builds XY series for a date X axis, one series per Y column, with one point per period of the
 * selected kind. getDataSet converts the selected X cells to LocalDate, groups rows through the
 * inherited createGroupedDataSetMap, and buckets the distinct dates into periods with
 * getLocalDatesByPeriod. It then calls readDataSet for each Y column and period, which gathers
 * values and hands them to populateSeries. createSeries runs first so that getSeries can find each
 * axis's series.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.DatePeriodFormatters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractXYChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;

/**
 * Chart data generator for date charts. Default implementation uses one dataset for each numeric axis. X axis is always
 * one, date type
 */
public class DefaultTemporalChartDataGenerator extends AbstractXYChartDataGenerator implements DatePeriodFormatters {

	/**
	 * Maps each period kind to the adjuster that moves a date to its period's first day; DAY keeps
	 * the date, so each day is its own period. A period kind with no entry here cannot be grouped.
	 */
	protected static final Map<PeriodType, TemporalAdjuster> ADJUSTERS = new EnumMap<>(PeriodType.class);

	static {
		if (ADJUSTERS.isEmpty()) {
			ADJUSTERS.put(PeriodType.DAY, TemporalAdjusters.ofDateAdjuster(d -> d));
			ADJUSTERS.put(PeriodType.MONTH, TemporalAdjusters.firstDayOfMonth());
			ADJUSTERS.put(PeriodType.YEAR, TemporalAdjusters.firstDayOfYear());
		}
	}

	private final ObjectProperty<PeriodType> selectedPeriodType = new SimpleObjectProperty<>(this, "selectedPeriodType",
			null);

	public DefaultTemporalChartDataGenerator(PeriodType periodType) {
		setType(ChartDataGenerator.ChartType.TEMPORAL);
		setSelectedPeriodType(periodType);
	}

	@Override
	public ObservableList<XYChart.Series<String, Double>> getDataSet(Map<AxisItem, List<Object>> table) {
		// For a non-date X column the series list already held is returned unchanged, and
		// createSeries is not called.
		if (!getColX().getDataType().equals(AxisItem.DataType.DATE)) {
			// Only date X axes are handled by this generator
			return currentSeriesList;
		}

		createSeries();
		// X cells that are neither Date nor LocalDate are dropped here, so xDatesList may be
		// shorter than the column.
		List<LocalDate> xDatesList = convertDateObjects(getSelectedXAxisData(table));
		createGroupedDataSetMap(xDatesList, table);

		// Keys come out in ascending order, so points reach each series oldest period first.
		Map<LocalDate, List<LocalDate>> localDatesByPeriod = getLocalDatesByPeriod(getSelectedPeriodType(),
				xDatesList);

		for (AxisItem yAxis : getColsY()) {

			for (Map.Entry<LocalDate, List<LocalDate>> periodEntry : localDatesByPeriod.entrySet()) {

				List<LocalDate> groupedDates = periodEntry.getValue();

				readDataSet(yAxis, periodEntry.getKey(), groupedDates);
			}
		}

		return currentSeriesList;
	}

	/**
	 * Collects one y axis's values over all dates of a period, then adds them to the series of
	 * that axis.
	 */
	protected void readDataSet(AxisItem yAxis, LocalDate dateParent, List<LocalDate> tableXKeys) {
		// Values are collected across every date of the period, so the series receives the whole
		// period at once.
		List<Object> totalValues = new ArrayList<>();

		int groupedDatesCounter = 0;
		for (int i = 0; i < tableXKeys.size(); i++) {
			// Each date needs an entry in xDataSetMap mapping Y axes to that date's values; the
			// occurrences branch instead reads occurrencesMap keyed by the date's toString.
			Map<AxisItem, List<Object>> yColMap = xDataSetMap.get(tableXKeys.get(i));
			List<Object> yValues = yColMap.get(yAxis);

			if (yAxis.getId().equals("table.extension.charts.axisy.occurrences")) {
				Long nOccurs = occurrencesMap.get(tableXKeys.get(i).toString());
				totalValues.add(nOccurs);
			} else if (yAxis.getOp() == Operation.COUNT) {
				totalValues.addAll(yValues);
			} else {
				totalValues.add(doOperation(yAxis, yValues));
			}

			groupedDatesCounter++;
			// The series is filled once, after the last date; an empty date list never gets here,
			// so it adds no point.
			if (groupedDatesCounter == tableXKeys.size()) {
				XYChart.Series<String, Double> series = getSeries(yAxis);
				if (series != null) {
					populateSeries(series, dateParent, yAxis, totalValues);
				}
			}
		}
	}

	/**
	 * Dates are deduplicated and sorted, then each goes under its adjusted period start, and the
	 * LinkedHashMap keeps periods ascending. For MONTH, the 3rd and the 20th of one month both
	 * land under that month's 1st, in that order.
	 */
	public static Map<LocalDate, List<LocalDate>> getLocalDatesByPeriod(PeriodType period,
			List<LocalDate> dateKeys) {
		List<LocalDate> sortedDateKeys = getSortedLocalDates(dateKeys);

		Map<LocalDate, List<LocalDate>> result = new LinkedHashMap<>();
		for (LocalDate d : sortedDateKeys) {

			LocalDate adjustedDate = d.with(ADJUSTERS.get(period));

			if (result.containsKey(adjustedDate) == false) {
				result.put(adjustedDate, new ArrayList<LocalDate>());
			}
			result.get(adjustedDate).add(d);
		}
		return result;
	}

	public static List<LocalDate> getSortedLocalDates(List<LocalDate> groupedDates) {
		// The comparator matches LocalDate's natural ordering; distinct runs first, so each date
		// appears once.
		return groupedDates.stream().distinct().sorted((o1, o2) -> {
			if (o1.isAfter(o2)) {
				return 1;
			} else if (o1.isBefore(o2)) {
				return -1;
			} else {
				return 0;
			}
		}).collect(Collectors.toList());
	}

	public static LocalDate convertDateObject(Object dateObj) {
		if (dateObj instanceof Date) {
			Date date = (Date) dateObj;
			// Date values are read in the system default time zone, so the calendar day depends on
			// the machine's zone setting.
			return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		} else if (dateObj instanceof LocalDate) {
			return (LocalDate) dateObj;
		}

		// Any other type, including null, yields null, which convertDateObjects drops.
		return null;
	}

	public static List<LocalDate> convertDateObjects(List<Object> selectedXAxisValues) {
		List<LocalDate> selectedAxisXDates = new ArrayList<>();

		selectedXAxisValues.forEach(dateObj -> {
			LocalDate date = convertDateObject(dateObj);
			if (date != null) {
				selectedAxisXDates.add(date);
			}
		});

		return selectedAxisXDates;
	}

	/**
	 * @return the selectedPeriodType
	 */
	public ObjectProperty<PeriodType> selectedPeriodTypeProperty() {
		return selectedPeriodType;
	}

	/**
	 * @return the selectedPeriodType
	 */
	public PeriodType getSelectedPeriodType() {
		return selectedPeriodTypeProperty().get();
	}

	/**
	 * @param selectedPeriodType the selectedPeriodType to set
	 */
	public void setSelectedPeriodType(PeriodType selectedPeriodType) {
		selectedPeriodTypeProperty().set(selectedPeriodType);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractChartDataGenerator
	 * #toString()
	 */
	@Override
	public String toString() {
		return super.toString() + " selectedPeriodType=" + getSelectedPeriodType() + "]";
	}

}
