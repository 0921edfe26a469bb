/*
 * Describes a single metric: a description, type, base unit, a map of MetricTagInfo entries keyed
 * by tag name, and published, available and override flags. clone returns a new MetricInfo with
 * the same scalar values and a fresh tags map. That map holds a clone of each tag, so edits to the
 * copy's tags do not reach the source.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private String description;

    private String type;
    private String baseUnit;
    private boolean isPublished = false;
    private boolean isAvailable = true;
    private boolean override = false;

    /**
     * Begins as an empty ConcurrentHashMap; clone relies on the new instance already having this
     * map to receive the copied tags.
     */
    private Map<String,MetricTagInfo> tags = new ConcurrentHashMap<>();

    public String getDescription() {
        return this.description;
    }
    public void setDescription(final String description) {
        this.description = description;
    }

    public Map<String, MetricTagInfo> getTags() {
        return this.tags;
    }
    public void setTags(final  Map<String, MetricTagInfo> tags) {
        this.tags = tags;
    }

    public String getType() {
        return this.type;
    }
    public void setType(final String type) {
        this.type = type;
    }

    public String getBaseUnit() {
        return this.baseUnit;
    }
    public void setBaseUnit(final String baseUnit) {
        this.baseUnit = baseUnit;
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

    @JsonIgnore
    public boolean isOverride() {
        return override;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        MetricInfo metricClone = new MetricInfo();

        metricClone.setAvailable(this.isAvailable);
        metricClone.setPublished(this.isPublished);
        metricClone.setBaseUnit(this.getBaseUnit());
        metricClone.setType(this.getType());
        metricClone.setDescription(this.getDescription());
        metricClone.setOverride(this.isOverride());

        // A null tags map, which setTags(null) can leave, is skipped, and the clone keeps an empty
        // map instead.
        if (this.getTags() != null) {
            for (Map.Entry<String, MetricTagInfo> tag : this.getTags().entrySet()) {
                MetricTagInfo tagClone = (MetricTagInfo) tag.getValue().clone();
                metricClone.getTags().put(tag.getKey(),tagClone);
            }
        }
        return metricClone;
    }
}
