// Stand-in for the company monitoring library (libmonitoringcenter): only the meter group tag that
// the async executor metrics use.
package com.quaravo.aqsw.libmonitoringcenter.metrics.core.metric;

import io.micrometer.core.instrument.Tag;

public final class SystemMetrics {

    private SystemMetrics() {
    }

    /**
     * @return the tag that names the group of a meter; its value is set by each caller
     */
    public static Tag meterGroupTag() {
        return Tag.of("meter.group", "system");
    }

}
