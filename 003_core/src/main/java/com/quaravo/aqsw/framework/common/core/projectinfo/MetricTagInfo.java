package com.quaravo.aqsw.framework.common.core.projectinfo;

import java.io.Serializable;

/**
 * Describes one metric tag. Clone returns a new instance.
 */
public class MetricTagInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private String description;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
