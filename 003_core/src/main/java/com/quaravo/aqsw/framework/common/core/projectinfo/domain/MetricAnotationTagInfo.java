/*
 * Keeps tag definitions for five metric kinds (counter, timer, gauge, histogram and sum), each as
 * its own map from tag name to MetricTagInfo. clone builds a new instance and, for each kind in
 * turn, puts the result of each tag's clone under the same key.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import com.quaravo.aqsw.framework.common.core.projectinfo.MetricTagInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricAnotationTagInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * The five maps start as empty ConcurrentHashMaps. The setters can swap in any map, including
     * null, and the getters return the live map, so callers change this object's tags directly.
     */
    private Map<String,MetricTagInfo> counter = new ConcurrentHashMap<>();
    private Map<String,MetricTagInfo> timer = new ConcurrentHashMap<>();
    private Map<String,MetricTagInfo> gauge = new ConcurrentHashMap<>();
    private Map<String,MetricTagInfo> histogram = new ConcurrentHashMap<>();
    private Map<String,MetricTagInfo> sum = new ConcurrentHashMap<>();

    public Map<String,MetricTagInfo> getCounter() {
        return this.counter;
    }

    public void setCounter(Map<String,MetricTagInfo> counter) {
        this.counter = counter;
    }

    public Map<String,MetricTagInfo> getTimer() {
        return this.timer;
    }

    public void setTimer(Map<String,MetricTagInfo> timer) {
        this.timer = timer;
    }

    public Map<String,MetricTagInfo> getGauge() {
        return this.gauge;
    }

    public void setGauge(Map<String,MetricTagInfo> gauge) {
        this.gauge = gauge;
    }

    public Map<String,MetricTagInfo> getHistogram() {
        return this.histogram;
    }

    public void setHistogram(Map<String,MetricTagInfo> histogram) {
        this.histogram = histogram;
    }

    public Map<String,MetricTagInfo> getSum() {
        return this.sum;
    }

    public void setSum(Map<String,MetricTagInfo> sum) {
        this.sum = sum;
    }

    /**
     * The five blocks are identical apart from the map they read and write. Adding a metric kind
     * means adding a field, its accessors and a matching block here; otherwise that kind is
     * dropped from copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MetricAnotationTagInfo anotationClone = new MetricAnotationTagInfo();

        // A null map in the source is skipped, so the copy keeps its empty default for that kind.
        // For example, a source with timer set to null and two counter tags gives a clone with two
        // counter tags and an empty timer map.
        if (this.getCounter() != null) {
            for (Map.Entry<String, MetricTagInfo> counterTag : this.getCounter().entrySet()) {
                MetricTagInfo counterClone = (MetricTagInfo) counterTag.getValue().clone();
                anotationClone.getCounter().put(counterTag.getKey(),counterClone);
            }
        }

        if (this.getTimer() != null) {
            for (Map.Entry<String, MetricTagInfo> timerTag : this.getTimer().entrySet()) {
                MetricTagInfo timerClone = (MetricTagInfo) timerTag.getValue().clone();
                anotationClone.getTimer().put(timerTag.getKey(),timerClone);
            }
        }

        if (this.getGauge() != null) {
            for (Map.Entry<String, MetricTagInfo> gaugeTag : this.getGauge().entrySet()) {
                MetricTagInfo gaugeClone = (MetricTagInfo) gaugeTag.getValue().clone();
                anotationClone.getGauge().put(gaugeTag.getKey(),gaugeClone);
            }
        }

        if (this.getHistogram() != null) {
            for (Map.Entry<String, MetricTagInfo> histogramTag : this.getHistogram().entrySet()) {
                MetricTagInfo histogramClone = (MetricTagInfo) histogramTag.getValue().clone();
                anotationClone.getHistogram().put(histogramTag.getKey(),histogramClone);
            }
        }

        if (this.getSum() != null) {
            for (Map.Entry<String, MetricTagInfo> sumTag : this.getSum().entrySet()) {
                MetricTagInfo sumClone = (MetricTagInfo) sumTag.getValue().clone();
                anotationClone.getSum().put(sumTag.getKey(),sumClone);
            }
        }

        return anotationClone;
    }
}
