/*
 * Drives the charts-on-demand dialog over a small column table. The helpers pick the X column in
 * the options pane's combo box, check Y columns in its check tree and choose a chart type by radio
 * button. They then read the single displayed chart back as a map from name to value. All helpers
 * share the content field, so openCharts must run first in each test, and the helpers that touch
 * controls are called inside runFx. The last test also edits the appearance through the settings
 * dialog and checks that the change reaches the chart and the stored appearance.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.controlsfx.control.CheckTreeView;
import org.controlsfx.control.PropertySheet;
import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem.DataType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.DefaultChartAppearance.DefaultAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.pane.ChartSettingsDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.TemporalChart;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator.ChartType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane.ChartsOnDemandContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane.ChartsOnDemandDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.Chart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

/**
 * Charts built on demand from table columns, as the table charts extension opens them, and their appearance
 * editor.
 */
class ChartsOnDemandTest {

	/**
	 * The three columns give a text, a number and a date axis, which decide the chart kinds tried
	 * below.
	 */
	private final AxisItem city = new AxisItem("city", "Ciudad", DataType.STRING);
	private final AxisItem sales = new AxisItem("sales", "Ventas", DataType.NUMBER);
	private final AxisItem date = new AxisItem("date", "Fecha", DataType.DATE);
	/**
	 * Set by openCharts and read by every helper; it stays null until a test opens the dialog.
	 */
	private ChartsOnDemandContent content;

	/** Opens the charts dialog on three rows: Madrid 10, Sevilla 20 and Madrid 5 on three dates. */
	private void openCharts() throws Exception {
		openCharts(Arrays.asList("Madrid", "Sevilla", "Madrid"));
	}

	/** Opens the charts dialog on three rows of these cities, with sales 10, 20 and 5 on three dates. */
	private void openCharts(List<Object> cities) throws Exception {
		// A linked map keeps the column order city, sales, date, and that key set is what the
		// content receives as its columns.
		Map<AxisItem, List<Object>> table = new LinkedHashMap<>();
		table.put(city, cities);
		table.put(sales, Arrays.asList(10.0, 20.0, 5.0));
		table.put(date, Arrays.asList(LocalDate.of(2024, 1, 5), LocalDate.of(2024, 1, 20), LocalDate.of(2024, 2, 3)));
		runFx(() -> {
			content = new ChartsOnDemandContent(table, new LinkedHashSet<>(table.keySet()), null);
			// The dialog is given an owner node that is already shown, an empty StackPane.
			new ChartsOnDemandDialog(show(new StackPane()), content).show();
		});
	}

	@SuppressWarnings("unchecked")
	private void chooseX(AxisItem item) {
		// The first combo box found in the options pane is taken as the X axis picker.
		find(content.getOptionsPane(), ITXComboBoxField.class).get(0).setValue(item);
	}

	@SuppressWarnings("unchecked")
	private void checkY(AxisItem item) {
		CheckTreeView<AxisItem> tree = find(content.getOptionsPane(), CheckTreeView.class).get(0);
		// Finds the root child whose value equals the item; get throws if no leaf matches, which
		// fails the test.
		TreeItem<AxisItem> leaf = tree.getRoot().getChildren().stream().filter(t -> t.getValue().equals(item))
				.findFirst().get();
		tree.getCheckModel().check(leaf);
	}

	private void chooseType(ChartType type) {
		find(content.getOptionsPane(), RadioButton.class).stream()
				.filter(radio -> radio.getProperties().get("chart.type") == type).findFirst().get().fire();
	}

	private Chart chart() {
		List<Chart> charts = content.getChartContainerPane().getCharts();
		// Fails unless exactly one chart is displayed, so every reading relies on a single chart.
		assertEquals(1, charts.size());
		return charts.get(0);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Double> points(Chart chart) {
		// Pie data is keyed by slice name, while XY charts are read from their first series only.
		if (chart instanceof PieChart) {
			return ((PieChart) chart).getData().stream()
					.collect(Collectors.toMap(PieChart.Data::getName, PieChart.Data::getPieValue));
		}
		XYChart.Series<String, Number> series = ((XYChart<String, Number>) chart).getData().get(0);
		return series.getData().stream()
				.collect(Collectors.toMap(XYChart.Data::getXValue, point -> point.getYValue().doubleValue()));
	}

	@Test
	void eachChartTypeIsDrawnFromTheChosenColumns() throws Exception {
		openCharts();
		runFx(() -> {
			chooseX(city);
			checkY(sales);
			// A text X with a number Y gives a pie; Madrid sums 10 + 5 = 15 and Sevilla keeps 20.
			assertTrue(chart() instanceof PieChart);
			assertEquals(Map.of("Madrid", 15.0, "Sevilla", 20.0), points(chart()));
			chooseType(ChartType.BAR);
			assertTrue(chart() instanceof BarChart);
			assertEquals(Map.of("Madrid", 15.0, "Sevilla", 20.0), points(chart()));
			chooseType(ChartType.LINE);
			assertTrue(chart() instanceof LineChart);
			chooseType(ChartType.AREA);
			assertTrue(chart() instanceof AreaChart);
			assertEquals(Map.of("Madrid", 15.0, "Sevilla", 20.0), points(chart()));
			chooseX(date);
			// A date X axis gives a TemporalChart with one point per date, three here.
			assertTrue(chart() instanceof TemporalChart);
			assertEquals(3, points(chart()).size());
		});
	}

	@Test
	void theOccurrencesAreCountedWhenACityCellIsEmpty() throws Exception {
		// The second row has no city, so only the two Madrid rows can form a category.
		openCharts(Arrays.asList("Madrid", null, "Madrid"));
		runFx(() -> {
			chooseX(city);
			// checkY matches this item against the tree's leaf with equals, not by identity.
			checkY(new AxisItem("table.extension.charts.axisy.occurrences", ""));
			// Counting occurrences instead of summing sales gives Madrid 2.0, and the row without
			// a city adds no entry.
			assertEquals(Map.of("Madrid", 2.0), points(chart()));
			chooseType(ChartType.BAR);
			assertEquals(Map.of("Madrid", 2.0), points(chart()));
		});
	}

	@Test
	void theAppearanceEditorHasAnEditorPerValueAndAppliesTheChanges() throws Exception {
		openCharts();
		runFx(() -> {
			chooseX(city);
			checkY(sales);
			Button settings = (Button) content.getOptionsPane().lookup("#additional-settings-btn");
			// Firing later lets this FX task finish before the settings dialog opens, so the waits
			// below run while it is showing.
			Platform.runLater(settings::fire);
		});
		// Waits for a window whose root is a DialogPane that holds exactly one PropertySheet,
		// which is the appearance editor.
		waitUntil("settings dialog", () -> Window.getWindows().stream()
				.anyMatch(w -> w.getScene().getRoot() instanceof javafx.scene.control.DialogPane
						&& find(w.getScene().getRoot(), PropertySheet.class).size() == 1));
		runFx(() -> {
			javafx.scene.control.DialogPane pane = (javafx.scene.control.DialogPane) Window.getWindows().stream()
					.map(w -> w.getScene().getRoot())
					.filter(root -> !find(root, PropertySheet.class).isEmpty()).findFirst().get();
			PropertySheet sheet = find(pane, PropertySheet.class).get(0);
			// The appearance offers 21 values, and the sheet's editor factory must return an
			// editor for each.
			assertEquals(21, sheet.getItems().size());
			assertTrue(sheet.getItems().stream().allMatch(item -> sheet.getPropertyEditorFactory().call(item) != null),
					"an editor for every value");
			sheet.getItems().stream()
					.filter(item -> ((ChartAppearanceProperty) item).getPropertyId() == DefaultAppearanceProperty.TITLE_LABEL)
					.findFirst().get().setValue("Ventas por ciudad");
			ButtonType apply = pane.getButtonTypes().stream()
					.filter(type -> type.getButtonData() == ButtonData.OK_DONE).findFirst().get();
			((Button) pane.lookupButton(apply)).fire();
		});
		// Applying updates the chart title and the appearance entry stored under TITLE_LABEL's
		// name.
		waitUntil("title applied", () -> "Ventas por ciudad".equals(chart().getTitle()));
		assertEquals("Ventas por ciudad",
				onFx(() -> content.getChartAppearance().get(DefaultAppearanceProperty.TITLE_LABEL.name()).getValue()));
	}
}
