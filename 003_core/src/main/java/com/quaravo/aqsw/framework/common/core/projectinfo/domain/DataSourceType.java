/*
 * Distinguishes XA data sources from non-XA ones.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

public enum DataSourceType {
    XA,
    NONXA
}
