package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.DatePeriodFormatters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.LabeledPieChart;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.TemporalChart;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.XYChartDataNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.XYChart;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

/**
 * Utility class to build the different default chart appearance features and
 * setup them in a value.
 *
 */
public class ChartAppearanceHelper implements DefaultChartAppearance, DatePeriodFormatters {

	protected static final Font DEFAULT_TICK_FONT = Font.font("Trebuchet MS", 12);
	protected static final Paint DEFAULT_TICK_FILL = Color.BLACK;
	
	/**
	 * Default appearance properties list. Each property defines their id, priority value
	 * and data type related value.
	 */
	protected static final ChartAppearanceProperty[] DEFAULT_PROPERTIES = {
		new ChartAppearanceProperty(DefaultAppearanceProperty.TITLE_LABEL, 1, ""),
		new ChartAppearanceProperty(DefaultAppearanceProperty.TITLE_SIDE, 3, Side.TOP),
		new ChartAppearanceProperty(DefaultAppearanceProperty.ANIMATED, 3, true),
		new ChartAppearanceProperty(DefaultAppearanceProperty.LEGEND_SIDE, 3, Side.BOTTOM),
		new ChartAppearanceProperty(DefaultAppearanceProperty.LEGEND_VISIBLE, 5, true),
		new ChartAppearanceProperty(DefaultAppearanceProperty.SHOW_VALUES, 1, false),
		new ChartAppearanceProperty(DefaultAppearanceProperty.AXISX_LABEL, 1, ""),
		new ChartAppearanceProperty(DefaultAppearanceProperty.AXISY_LABEL, 1, ""),
		new ChartAppearanceProperty(DefaultAppearanceProperty.VERTICAL_GRIDLINES_VISIBLE, 5, true),
		new ChartAppearanceProperty(DefaultAppearanceProperty.HORIZONTAL_GRIDLINES_VISIBLE, 5, true),
		new ChartAppearanceProperty(DefaultAppearanceProperty.CATEGORY_START_MARGIN, 5, 3d),
		new ChartAppearanceProperty(DefaultAppearanceProperty.CATEGORY_END_MARGIN, 5, 3d),
		new ChartAppearanceProperty(DefaultAppearanceProperty.XTICK_LABEL_FILL, 3, DEFAULT_TICK_FILL),
		new ChartAppearanceProperty(DefaultAppearanceProperty.XTICK_LABEL_FONT, 3, DEFAULT_TICK_FONT),
		new ChartAppearanceProperty(DefaultAppearanceProperty.XTICK_LABEL_GAP, 3, 3d),
		new ChartAppearanceProperty(DefaultAppearanceProperty.YTICK_LABEL_FILL, 3, DEFAULT_TICK_FILL),
		new ChartAppearanceProperty(DefaultAppearanceProperty.YTICK_LABEL_FONT, 3, DEFAULT_TICK_FONT),
		new ChartAppearanceProperty(DefaultAppearanceProperty.YTICK_LABEL_GAP, 3, 3d),
		new ChartAppearanceProperty(DefaultAppearanceProperty.YTICK_LABEL_GAP, 3, 3d),
		new ChartAppearanceProperty(DefaultAppearanceProperty.DATE_DAY_FORMAT, 2, FORMAT_DAY_ISO.ISO_DAY_MONTH_YEAR),
		new ChartAppearanceProperty(DefaultAppearanceProperty.DATE_MONTH_FORMAT, 2, FORMAT_MONTH_ISO.ISO_TEXT_SHORT_DATE2),
		new ChartAppearanceProperty(DefaultAppearanceProperty.DATE_YEAR_FORMAT, 2, FORMAT_YEAR_ISO.ISO_DATE)
	};
	
	/**
	 * Constructor
	 */
	private ChartAppearanceHelper(){
		//UTILITY CLASS
	}
	
	/**
	 * Applies the properties in the {@code appearance} parameter to the
	 * {@code chart} parameter.
	 * @param appearance the appearance properties
	 * @param chart the chart
	 */
	public static void applyChartsAppearance(Chart chart, ObservableMap<String, ChartAppearanceProperty> appearance){
		// Runs in the map's hash order, not by priority. Use getPropertiesByPriority when one
		// property must be applied before another.
		Iterator<Map.Entry<String, ChartAppearanceProperty>> iterator = appearance.entrySet().iterator();
		
		while (iterator.hasNext()){
			iterator.next().getValue().triggerAction(chart);
		}
	}
	
	/**
	 * Builds the default appearance for each type of chart supported (PIE and XY) 
	 * @return the default appearance
	 */
	public static ObservableMap<String, ChartAppearanceProperty> buildDefaultAppearance(){
		ObservableMap<String, ChartAppearanceProperty> defaultAppearance = FXCollections.observableHashMap();
		for (int i=0; i < DEFAULT_PROPERTIES.length; i++){
			// Keyed by the enum name. Each call wraps every default in a new property object
			// instead of putting the shared array entries in the map. A property listed twice in
			// the array ends up as a single entry.
			defaultAppearance.put(DEFAULT_PROPERTIES[i].getPropertyId().name(), new ChartAppearanceProperty(DEFAULT_PROPERTIES[i]));
		}		
		
		return defaultAppearance;			
	}
	
	/**
	 * Deep clones the map parameter.
	 * @param sourceMap the map to be deep clone
	 * @return an observable map which is a deep clone of {@code sourceMap} parameter
	 */
	public static ObservableMap<String, ChartAppearanceProperty> cloneAppearanceMap(ObservableMap<String, ChartAppearanceProperty> sourceMap){
		ObservableMap<String, ChartAppearanceProperty> destinationMap = FXCollections.observableHashMap();

		for (Map.Entry<String, ChartAppearanceProperty> entry : sourceMap.entrySet()) {
			ChartAppearanceProperty currentProperty = entry.getValue();
			// Only the property objects are new. The value inside (a Font, Paint, Side and so on)
			// is the same object in both maps.
			destinationMap.put(entry.getKey(), new ChartAppearanceProperty(currentProperty.getPropertyId(), currentProperty.getPriority(), currentProperty.getValue()));
		}
			
		return destinationMap;
	}
	
	/**
	 * Copy the key-value pairs in the source map that are
	 * different or not contained in the destination map
	 * @param sourceCopy the map to copy the key-value pairs from
	 * @param destCopy the map to store the differences found in each key-value pair on {@code sourceCopy}
	 */
	public static void copyDifferentAppearancePairs(ObservableMap<String, ChartAppearanceProperty> sourceCopy, ObservableMap<String, ChartAppearanceProperty> destCopy){
		// Copies every pair, replacing any destination entry with the same key whether or not it
		// differs. Afterwards both maps hold the same property objects for those keys.
		destCopy.putAll(sourceCopy);
	}
	
	/**
	 * Gets the properties of the map passed in order of priority
	 * @param appearance the map to get the properties from
	 * @return the sorted collection in order of priority
	 */
	public static List<ChartAppearanceProperty> getPropertiesByPriority(ObservableMap<String, ChartAppearanceProperty> appearance){
		List<ChartAppearanceProperty> sortedPropertyList = new ArrayList<ChartAppearanceProperty>();
		
		// A null or empty map gives an empty list, never null.
		if (appearance != null && !appearance.isEmpty()){
			//Collect the properties of the map
			Iterator<Map.Entry<String, ChartAppearanceProperty>> iter = appearance.entrySet().iterator();
			while(iter.hasNext()){
				sortedPropertyList.add(iter.next().getValue());
			}
			
			//Sort by most prior properties ascending order.
			Collections.sort(sortedPropertyList, (o1, o2) -> {
				if (o1.getPriority() < o2.getPriority()){
					return -1;
				}
				else if (o1.getPriority() > o2.getPriority()){
					return 1;
				}
				return 0;
			});
		}
		
		return sortedPropertyList;
	}
	
	/**
	 * Creates the consumer action associated to the appearance property passed as parameter
	 * @param property action to create
	 * @return the action related to {@code property} parameter
	 */
	protected static Consumer<Chart> buildAppearancePropertyAction(ChartAppearanceProperty property){
		// Stays null when the property is null. Ids without a case get an action that does
		// nothing.
		Consumer<Chart> action = null;
		
		if (property != null){
			switch (property.getPropertyId()){
				case TITLE_LABEL:
					action = getTitleLabelAction(property);
					break;
				case AXISX_LABEL:
					action = getAxisXLabelAction(property);
					break;
				case AXISY_LABEL:
					action = getAxisYLabelAction(property);
					break;
				case SHOW_VALUES:
					action = getShowValuesAction(property);
					break;	
				case LEGEND_SIDE:
					action = getLegendSideAction(property);
					break;
				case LEGEND_VISIBLE:
					action = getLegendVisibleAction(property);
					break;
				case TITLE_SIDE:
					action = getTitleSideAction(property);
					break;
				case ANIMATED:
					action = getAnimatedAction(property);
					break;
				case HORIZONTAL_GRIDLINES_VISIBLE:
					action = getShowHorizontalGridLinesAction(property);
					break;
				case VERTICAL_GRIDLINES_VISIBLE:
					action = getShowVerticalGridLinesAction(property);
					break;
				case CATEGORY_START_MARGIN:
					action = getCategoryStartMarginAction(property);
					break;
				case CATEGORY_END_MARGIN:
					action = getCategoryEndMarginAction(property);
					break;
				case XTICK_LABEL_FILL:
					action = getAxisXLabelFillAction(property);
					break;
				case YTICK_LABEL_FILL:
					action = getAxisYLabelFillAction(property);
					break;
				case XTICK_LABEL_FONT:
					action = getAxisXLabelFontAction(property);
					break;
				case YTICK_LABEL_FONT:
					action = getAxisYLabelFontAction(property);
					break;
				case XTICK_LABEL_GAP:
					action = getAxisXLabelGapAction(property);
					break;
				case YTICK_LABEL_GAP:
					action = getAxisYLabelGapAction(property);
					break;
				case DATE_DAY_FORMAT:
					action = getDayFormatAction(property);
					break;
				case DATE_MONTH_FORMAT:
					action = getMonthFormatAction(property);
					break;
				case DATE_YEAR_FORMAT:
					action = getYearFormatAction(property);
					break;
				default:
					action = (chart) -> {};
			
			}
		}
		
		return action;
	}
	
	/*
	 * Returns the action that shows or hides the value labels of the data nodes
	 * for XY charts, or the values of a pie chart otherwise
	 */
	protected static Consumer<Chart> getShowValuesAction(ChartAppearanceProperty p){
		// This action and the ones below read p.getValue() when they run, not when they are built.
		// Changing the property's value later therefore changes what the same action applies.
		return (chart) -> {
			// Any chart that is not an XYChart must be a LabeledPieChart, or the cast in the else
			// branch throws ClassCastException.
			if (chart instanceof XYChart){
				@SuppressWarnings("unchecked")
				XYChart<String, Double> axisChart = (XYChart<String, Double>) chart;
				for (XYChart.Series<?, ?> series : axisChart.getData()) {
					series.getData().forEach(d -> {
						Node node = d.getNode();
						// Only data nodes of this type have a value label; other nodes are left as
						// they are.
						if (node instanceof XYChartDataNode){
							((XYChartDataNode)node).getLabel().setVisible((Boolean)p.getValue());
						}
					});
				}
			}
			else {
				((LabeledPieChart) chart).setShowValues((Boolean) p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that sets up the text for the AxisY axis
	 */
	protected static Consumer<Chart> getAxisYLabelAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				((XYChart<?, ?>) chart).getYAxis().setLabel((String)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that sets up the text for the AxisX axis
	 */
	protected static Consumer<Chart> getAxisXLabelAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				((XYChart<?, ?>) chart).getXAxis().setLabel((String)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that set ups horizontal grid lines visible
	 */
	protected static Consumer<Chart> getShowHorizontalGridLinesAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				((XYChart<?, ?>) chart).setHorizontalGridLinesVisible((Boolean)p.getValue());
			}
		};
	}

	/*
	 * Returns the action that set ups vertical grid lines visible	
	 */
	protected static Consumer<Chart> getShowVerticalGridLinesAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				((XYChart<?, ?>) chart).setVerticalGridLinesVisible((Boolean)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that set-ups the margin at category start
	 */
	protected static Consumer<Chart> getCategoryStartMarginAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				// The X axis must be a CategoryAxis. An XY chart with any other X axis throws
				// ClassCastException here.
				CategoryAxis axis = ((CategoryAxis) ((XYChart<?, ?>) chart).getXAxis());
				axis.setStartMargin((Double)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that set-ups the margin at category end
	 */
	protected static Consumer<Chart> getCategoryEndMarginAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				CategoryAxis axis = ((CategoryAxis) ((XYChart<?, ?>) chart).getXAxis());
				axis.setEndMargin((Double)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that set ups the fill paint for tick labels of AxisX axis
	 */
	protected static Consumer<Chart> getAxisXLabelFillAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getXAxis();
				axis.setTickLabelFill((Paint)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action that set ups the fill paint for tick labels of AxisY axis
	 */
	protected static Consumer<Chart> getAxisYLabelFillAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getYAxis();
				axis.setTickLabelFill((Paint)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action to set ups the axis tick font of X axis
	 */
	protected static Consumer<Chart> getAxisXLabelFontAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getXAxis();
				axis.setTickLabelFont((Font)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action to set ups the axis tick font of Y axis
	 */
	protected static Consumer<Chart> getAxisYLabelFontAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getYAxis();
				axis.setTickLabelFont((Font)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action to set ups the axis tick spacing to text
	 */
	protected static Consumer<Chart> getAxisXLabelGapAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getXAxis();
				axis.setTickLabelGap((Double)p.getValue());
			}
		};
	}
	
	/*
	 * Returns the action to set ups the axis tick spacing to text
	 */
	protected static Consumer<Chart> getAxisYLabelGapAction(ChartAppearanceProperty p){
		return (chart) -> {
			if (chart instanceof XYChart){
				Axis<?> axis = ((XYChart<?, ?>) chart).getYAxis();
				axis.setTickLabelGap((Double)p.getValue());
			}
		};
	}
	
	/*
	 * Returns an action that set-ups the side for the legend of the chart
	 */
	protected static Consumer<Chart> getLegendSideAction(ChartAppearanceProperty p){
		return (chart) -> {
			chart.setLegendSide((Side)p.getValue());
		};
	}
	
	/*
	 * Returns an action that set-ups the legend visibility
	 */
	protected static Consumer<Chart> getLegendVisibleAction(ChartAppearanceProperty p){
		return (chart) -> {
			chart.setLegendVisible((Boolean)p.getValue());
		};
	}
	
	/*
	 * Returns an action that set-ups the chart title. An empty title on a pie chart
	 * is built from the first Y column and its operation
	 */
	protected static Consumer<Chart> getTitleLabelAction(ChartAppearanceProperty p){
		return (chart) -> {
			// The value must be a non-null String; a null value fails on isEmpty.
			String title = (String)p.getValue();

			if(title.isEmpty()) {
				// For an empty title, the chart's user data must be a ChartDataGenerator. A pie
				// chart must also have at least one Y column, or get(0) throws. Other chart types
				// keep the empty title.
				ChartDataGenerator chartData = (ChartDataGenerator) chart.getUserData();
				if (chartData.getType() == ChartDataGenerator.ChartType.PIE) {
					AxisItem yAxis = chartData.getColsY().get(0);
					title = ResourceBundleUtils.getI18nText(yAxis.getDisplayName());
					// The title reads as the translated display name of the first Y column, " - ",
					// then the translated operation name.
					title += " - " + ResourceBundleUtils.getI18nText(yAxis.getOp().toString());
				}
			}
			
			chart.setTitle(title);
		};
	}
		
	/*
	 * Returns an action that set-ups the chart title side accordingly
	 */
	protected static Consumer<Chart> getTitleSideAction(ChartAppearanceProperty p){
		return (chart) -> {
			chart.setTitleSide((Side)p.getValue());
		};
	}
	
	/*
	 * Returns an action that enables or not the chart animations
	 */
	protected static Consumer<Chart> getAnimatedAction(ChartAppearanceProperty p){
		return (chart) -> {
			chart.setAnimated((Boolean)p.getValue());
		};
	}
	
	/**
	 * Returns an action that checks if the specified chart is a temporal one and the
	 * current period is Days. In that case changes the current displayed time format for the x-axis.
	 * @param p the property given
	 * @return the consumer action
	 */
	protected static Consumer<Chart> getDayFormatAction(ChartAppearanceProperty p){
		
		return (chart) -> {
			//Apply a consumer action for a temporal chart only
			if (chart instanceof TemporalChart){
				TemporalChart<String,Double> temporalChart = (TemporalChart<String,Double>) chart;
				// Other period types are left untouched, so the day format only takes effect while
				// days are shown.
				if (temporalChart.getSelectedPeriodType() == PeriodType.DAY){
					DateTimeFormatter newFormatter = ((FORMAT_DAY_ISO)p.getValue()).getFormatter();
					
					// Unlike the month and year actions, there is no equality check here. The
					// values are reparsed and rewritten even when the format is unchanged.
					DateTimeFormatter currentFormatter = temporalChart.getCurrentFormatter();
				
					ObservableList<XYChart.Series<String,Double>> series = temporalChart.getData();
					for(XYChart.Series<String,Double> serie: series) {
						ObservableList<XYChart.Data<String, Double>> dataList = serie.getData();
						for(XYChart.Data<String,Double> data: dataList) {
							String xValue = data.getXValue();
							LocalDate date;

							try{
								// Values are expected in the current format. When that parse fails
								// they are read as ISO yyyy-MM-dd, and if both fail the
								// DateTimeParseException escapes the action.
								date = LocalDate.parse(xValue, currentFormatter);
							}
							catch(DateTimeParseException e){
								date = LocalDate.parse(xValue, DateTimeFormatter.ISO_LOCAL_DATE);
							}
							
							String formattedDate = date.format(newFormatter);
							data.setXValue(formattedDate);
						}
					}
					// Must follow the rewrite, because the next format action parses the X values
					// with this formatter.
					temporalChart.setCurrentFormatter(newFormatter);
				}
			}
		};
	}
	
	/**
	 * Returns an action that checks if the specified chart is a temporal one and the
	 * current period is Month. In that case changes the current displayed time format for the x-axis.
	 * @param p the property given
	 * @return the consumer action
	 */
	protected static Consumer<Chart> getMonthFormatAction(ChartAppearanceProperty p){
		
		return (chart) -> {
			//Apply a consumer action for a temporal chart only
			if (chart instanceof TemporalChart){
				TemporalChart<String,Double> temporalChart = (TemporalChart<String,Double>) chart;
				if (temporalChart.getSelectedPeriodType() == PeriodType.MONTH){
					DateTimeFormatter currentFormatter = temporalChart.getCurrentFormatter();
					DateTimeFormatter newFormatter = ((FORMAT_MONTH_ISO)p.getValue()).getFormatter();

					// Skips the rewrite and the formatter update when the format is unchanged.
					if (!currentFormatter.equals(newFormatter)){
						ObservableList<XYChart.Series<String,Double>> series = temporalChart.getData();
						for(XYChart.Series<String,Double> serie: series) {
							ObservableList<XYChart.Data<String, Double>> dataList = serie.getData();
							for(XYChart.Data<String,Double> data: dataList) {
								String xValue = data.getXValue();
								LocalDate date;

								try{
									// Same parsing rule as the day action: current format first,
									// then ISO yyyy-MM-dd, and an exception if both fail.
									date = LocalDate.parse(xValue, currentFormatter);
								}
								catch(DateTimeParseException e){
									date = LocalDate.parse(xValue, DateTimeFormatter.ISO_LOCAL_DATE);
								}
								
								String formattedDate = date.format(newFormatter);
								data.setXValue(formattedDate);
							}
						}
						temporalChart.setCurrentFormatter(newFormatter);
					}
				}
			}
		};
	}
	
	/**
	 * Returns an action that checks if the specified chart is a temporal one and the
	 * current period is Year. In that case changes the current displayed time format for the x-axis.
	 * @param p the property given
	 * @return the consumer action
	 */
	protected static Consumer<Chart> getYearFormatAction(ChartAppearanceProperty p){
		
		return (chart) -> {
			//Apply a consumer action for a temporal chart only
			if (chart instanceof TemporalChart){
				TemporalChart<String,Double> temporalChart = (TemporalChart<String,Double>) chart;
				if (temporalChart.getSelectedPeriodType() == PeriodType.YEAR){
					DateTimeFormatter currentFormatter = temporalChart.getCurrentFormatter();
					DateTimeFormatter newFormatter = ((FORMAT_YEAR_ISO)p.getValue()).getFormatter();

					if (!currentFormatter.equals(newFormatter)){
						LocalDate date;
						ObservableList<XYChart.Series<String,Double>> series = temporalChart.getData();
						for(XYChart.Series<String,Double> serie: series) {
							ObservableList<XYChart.Data<String, Double>> dataList = serie.getData();
							for(XYChart.Data<String,Double> data: dataList) {
								String xValue = data.getXValue();
								try{
									date = LocalDate.parse(xValue, currentFormatter);
								}
								catch(DateTimeParseException e){
									date = LocalDate.parse(xValue, DateTimeFormatter.ISO_LOCAL_DATE);
								}
								
								String formattedDate = date.format(newFormatter);
								data.setXValue(formattedDate);
							}
						}
						// Set only after every value has been rewritten, so the stored formatter
						// always matches the X values.
						temporalChart.setCurrentFormatter(newFormatter);
					}

				}
			}
		};
	}
	
}
