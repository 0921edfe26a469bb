/*
 * Describes a data source as a HashMap from string keys to values, with typed getters and setters
 * for the id, url, connection factory class name, data source type and vendor entries; other keys
 * can still be added through the map methods.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import java.util.HashMap;

public final class DataSourceInfo extends HashMap<String, Object> {

    private static final String ID_KEY = "id";
    private static final String URL_KEY = "url";
    private static final String CFCN_KEY = "connectionFactoryClassName";
    private static final String DATASOURCE_TYPE_KEY = "dataSourceType";
    private static final String VENDOR_KEY = "vendor";

    /**
     * Each getter casts the stored value to String. A missing key gives null, and a non-String
     * value put under the same key through the map makes the getter throw ClassCastException.
     */
    public String getId() {return (String) get(ID_KEY);}
    public void setId(String id) {put(ID_KEY, id);}

    public String getUrl() {return (String) get(URL_KEY);}
    public void setUrl(String url) {put(URL_KEY, url);}

    @Deprecated
    public String getConnectionFactoryClassName() {return (String) get(CFCN_KEY);}

    @Deprecated
    public void setConnectionFactoryClassName(String connectionFactoryClassName) {put(CFCN_KEY, connectionFactoryClassName);}

    public String getDataSourceType() {return (String) get(DATASOURCE_TYPE_KEY);}
    public void setDataSourceType(String dataSourceType) {put(DATASOURCE_TYPE_KEY, dataSourceType);}

    public String getVendor() {return (String) get(VENDOR_KEY);}
    public void setVendor(String vendor) {put(VENDOR_KEY, vendor);}
}
