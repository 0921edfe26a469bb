/*
 * Holds one named grouping of metrics: a description, a map of MetricInfo entries keyed by name,
 * the percentiles to report, and published and available flags. clone builds a new instance,
 * copies the flags and the description, and clones each MetricInfo, so the copy's metrics can be
 * changed without touching the source's.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricAgrupationInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private String description;
    /**
     * Starts as an empty ConcurrentHashMap, so clone can put entries into the new instance's map;
     * setMetrics may replace it with any map, including null.
     */
    private Map<String,MetricInfo> metrics = new ConcurrentHashMap<>();
    private boolean isPublished = false;
    private boolean isAvailable = true;

    private List<Double> percentiles;

    public String getDescription() {
        return this.description;
    }
    public void setDescription(final String description) {
        this.description = description;
    }

    public Map<String, MetricInfo> getMetrics() {
        return this.metrics;
    }
    public void setMetrics(final  Map<String, MetricInfo> metrics) {
        this.metrics = metrics;
    }

    @JsonIgnore
    public boolean isPublished() {
        return this.isPublished;
    }
    public void setPublished(final boolean isPublished) {
        this.isPublished = isPublished;
    }

    @JsonIgnore
    public boolean isAvailable() {
        return this.isAvailable;
    }
    public void setAvailable(final boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public List<Double> getPercentiles() {
        return this.percentiles;
    }

    public void setPercentiles(final List<Double> percentiles) {
        this.percentiles = percentiles;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {

        MetricAgrupationInfo agrupationClone = new MetricAgrupationInfo();

        agrupationClone.setAvailable(this.isAvailable());
        agrupationClone.setPublished(this.isPublished());
        agrupationClone.setDescription(this.getDescription());
        // Only the list reference is copied, so the source and the clone share one percentiles
        // list.
        agrupationClone.setPercentiles(this.percentiles);

        // A null metrics map is skipped, which leaves the clone with its own empty map rather than
        // null.
        if (this.getMetrics() != null) {
            for (Map.Entry<String, MetricInfo> metric : this.getMetrics().entrySet()) {
                MetricInfo metricClone = (MetricInfo) metric.getValue().clone();
                agrupationClone.getMetrics().put(metric.getKey(),metricClone);
            }
        }

        return agrupationClone;
    }

}
