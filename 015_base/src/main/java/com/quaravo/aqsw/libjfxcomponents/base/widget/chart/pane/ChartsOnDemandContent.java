package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane;

import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.layout.Pane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A dialog pane for managing charts, containing options for configuring charts
 * and appearance settings, and a container pane for displaying charts.
 *
 * This class extends {@link com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane}.
 */
public class ChartsOnDemandContent extends CustomDialogPane {

    private final Map<AxisItem, List<Object>> table;

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartsOnDemandContent.class);

    private final Set<AxisItem> axisColumns;

    private final ConfigurationProvider<Number> provider;

    private MapProperty<String, ChartAppearanceProperty> chartAppearance;

    /**
     * Listener for changes in the chart appearance.
     */
    private final MapChangeListener<String, ChartAppearanceProperty> chartAppearanceListener;

    /**
     * The container pane for displaying charts.
     */
    private ChartContainerPane chartContainerPane;

    /**
     * The options pane containing configuration options for charts.
     */
    private Pane optionsPane;

    /**
     * Creates a new instance of the ChartsOnDemandContent.
     *
     * @param table              The table of data to display in charts.
     * @param axisParentInfoSet  A set of AxisItem objects representing parent axis
     *                           information.
     * @param provider           The configuration provider used for chart
     *                           configuration.
     */
    public ChartsOnDemandContent(final Map<AxisItem, List<Object>> table, final Set<AxisItem> axisParentInfoSet,
                                 final ConfigurationProvider<Number> provider) {
        this.table = table;

        // Re-applies the current appearance to every displayed chart whenever the appearance map
        // changes.
        chartAppearanceListener = change -> {
            // The listener is registered before initialize creates the container pane. It relies
            // on no appearance change happening before then.
            getChartContainerPane().getCharts().forEach(chart -> {
                if (chart != null) {
                    ChartAppearanceHelper.applyChartsAppearance(chart, getChartAppearance());
                }
            });
        };

        // Calling chartAppearanceProperty() here also creates the property with the default
        // appearance.
        chartAppearanceProperty().addListener(chartAppearanceListener);

        this.axisColumns = axisParentInfoSet;
        this.provider = provider;

        // Must run after provider and axisColumns are assigned, because createOptionsPane reads
        // both.
        initialize();
    }

    private void initialize() {
        setId("chart-dialog");

        optionsPane = createOptionsPane();
        chartContainerPane = createChartPane();

        final SidebarPane pane = new SidebarPane(optionsPane, chartContainerPane);

        setContent(pane);
    }

    protected Pane createOptionsPane() {
        final ChartOptionsPane pane = new ChartOptionsPane(20, this, provider);

        pane.setAxisSelectorItems(axisColumns);
        pane.setDelegate(this);

        return pane;
    }

    protected ChartContainerPane createChartPane() {
        return new ChartContainerPane(this);
    }

    /**
     * Updates the charts based on the provided chart configuration information.
     *
     * @param chartInfo The chart configuration information.
     * @return True if the update is successful, false otherwise.
     */
    public boolean updateChart(final ChartDataGenerator chartInfo) {
        // Always charts the same table map that was given to the constructor.
        return chartContainerPane.updateChart(chartInfo, getTable());
    }

    public ChartContainerPane getChartContainerPane() {
        return chartContainerPane;
    }

    public Pane getOptionsPane() {
        return optionsPane;
    }

    public ConfigurationProvider getProvider() {
        return provider;
    }

    public Collection<AxisItem> getAxisColumns() {
        return axisColumns;
    }

    public Map<AxisItem, List<Object>> getTable() {
        return table;
    }

    public ConfigurationProvider getConfigurationProvider() {
        return provider;
    }

    public MapProperty<String, ChartAppearanceProperty> chartAppearanceProperty() {
        if (chartAppearance == null) {
            // Created lazily with the default appearance. A later set replaces the whole map.
            chartAppearance = new SimpleMapProperty<>(this, "appearance", ChartAppearanceHelper.buildDefaultAppearance());
        }
        return chartAppearance;
    }

    public void setChartAppearance(final ObservableMap<String, ChartAppearanceProperty> _appearance) {
        chartAppearanceProperty().set(_appearance);
    }

    public ObservableMap<String, ChartAppearanceProperty> getChartAppearance() {
        return chartAppearanceProperty().get();
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
