/*
 * Groups metrics at one level: per-kind annotation tags, tags common to the group, and named
 * agrupations that each hold their own metrics. clone produces a deep copy by cloning the
 * annotation tags object, every common tag and every agrupation, and each agrupation in turn
 * clones its metrics and their tags.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import com.quaravo.aqsw.framework.common.core.projectinfo.MetricAgrupationInfo;
import com.quaravo.aqsw.framework.common.core.projectinfo.MetricTagInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMetricInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * All three parts start non-null, so the new instance built in clone already has empty maps
     * and an empty MetricAnotationTagInfo to fill.
     */
    private MetricAnotationTagInfo anotationTags = new MetricAnotationTagInfo();
    private Map<String,MetricTagInfo> commonTags = new ConcurrentHashMap<>();
    private Map<String,MetricAgrupationInfo> agrupations = new ConcurrentHashMap<>();

    public Map<String, MetricTagInfo> getCommonTags() {
        return this.commonTags;
    }
    public void setCommonTags(final Map<String, MetricTagInfo> commonTags) {
        this.commonTags = commonTags;
    }

    public Map<String,MetricAgrupationInfo> getAgrupations() {
        return this.agrupations;
    }
    public void setAgrupations(final Map<String,MetricAgrupationInfo> agrupations) {
        this.agrupations = agrupations;
    }

    public MetricAnotationTagInfo getAnotationTags() {
        return this.anotationTags;
    }
    public void setAnotationTags(MetricAnotationTagInfo anotationTags) {
        this.anotationTags = anotationTags;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {

        GroupMetricInfo groupMetricClone = new GroupMetricInfo();

        // When a part is null in the source, its step is skipped and the clone keeps the empty
        // default, so the clone holds an empty value where the source held null.
        if (this.getAnotationTags() != null) {
            MetricAnotationTagInfo anotationClone = (MetricAnotationTagInfo) this.getAnotationTags().clone();
            groupMetricClone.setAnotationTags(anotationClone);
        }

        if (this.getCommonTags() != null) {
            for (Map.Entry<String, MetricTagInfo> commonTag : this.getCommonTags().entrySet()) {
                MetricTagInfo commonClone = (MetricTagInfo) commonTag.getValue().clone();
                groupMetricClone.getCommonTags().put(commonTag.getKey(),commonClone);
            }
        }

        // Agrupation keys are kept as they are; each value is replaced by its own deep copy.
        if (this.getAgrupations() != null) {
            for (Map.Entry<String, MetricAgrupationInfo> agrupation : this.getAgrupations().entrySet()) {
                MetricAgrupationInfo agrupationClone = (MetricAgrupationInfo) agrupation.getValue().clone();
                groupMetricClone.getAgrupations().put(agrupation.getKey(),agrupationClone);
            }
        }

        return groupMetricClone;
    }
}
