/*
 * Splits metric definitions into a system group and a functional group, each a GroupMetricInfo
 * created empty by the constructor. clone deep-copies both groups, functional first, into a fresh
 * MetricsIndex, replacing that index's default groups.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import java.io.Serializable;

public class MetricsIndex implements Serializable, Cloneable {

    private static final long serialVersionUID = -8987270003493661849L;

    private GroupMetricInfo system;
    private GroupMetricInfo functional;

    public MetricsIndex() {
        this.system = new GroupMetricInfo();
        this.functional = new GroupMetricInfo();
    }

    public GroupMetricInfo getSystem() {
        return this.system;
    }
    public void setSystem(final GroupMetricInfo system) {
        this.system = system;
    }

    public GroupMetricInfo getFunctional() {
        return this.functional;
    }
    public void setFunctional(final GroupMetricInfo functional) {
        this.functional = functional;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        MetricsIndex metricIndexClone = new MetricsIndex();

        // Neither group is null-checked, so clone needs both groups set; a null group ends in
        // NullPointerException.
        metricIndexClone.setFunctional((GroupMetricInfo) this.getFunctional().clone());
        metricIndexClone.setSystem((GroupMetricInfo) this.getSystem().clone());

        return metricIndexClone;
    }
}
