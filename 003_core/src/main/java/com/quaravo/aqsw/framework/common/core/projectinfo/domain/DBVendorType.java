/*
 * Maps each supported database vendor to its JDBC driver class name and its XA data source class
 * name, and resolves a vendor back from either name. Both lookups compare the given string with
 * each constant's name in declaration order, using exact, case-sensitive equals. When nothing
 * matches they fall back to UNKNOWN.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

public enum DBVendorType {
    DB2("com.ibm.db2.jcc.DB2Driver",
            "com.ibm.db2.jcc.DB2XADataSource"),
    Oracle("oracle.jdbc.OracleDriver",
            "oracle.jdbc.xa.client.OracleXADataSource"),
    AS400("com.ibm.as400.access.AS400JDBCDriver",
            "com.ibm.as400.access.AS400JDBCXADataSource"),
    SqlServer("com.microsoft.sqlserver.jdbc.SQLServerDriver",
            "com.microsoft.sqlserver.jdbc.SQLServerXADataSource"),
    MySQL("com.mysql.cj.jdbc.Driver",
            "com.mysql.cj.jdbc.MysqlXADataSource"),
    MariaDB("org.mariadb.jdbc.Driver",
            "org.mariadb.jdbc.MariaDbDataSource"),
    PostgreSQL("org.postgresql.Driver",
            "org.postgresql.xa.PGXADataSource"),
    /**
     * fromXaDataSourceClassName returns CELDAS only for this exact second string.
     */
    CELDAS("de.simplicit.vjdbc.VirtualDriver",
            "CELDAS_NOT_SUPORT_XA"),
    H2("org.h2.Driver",
            "org.h2.jdbcx.JdbcDataSource"),
    UNKNOWN("","");

    /**
     * Both values are fixed per constant and returned unchanged by the final getters.
     */
    private final String driverClassName;
    private final String xaDataSourceClassName;

    DBVendorType(String driverClassName, String xaDataSourceClassName) {
        this.driverClassName = driverClassName;
        this.xaDataSourceClassName = xaDataSourceClassName;
    }

    public final String getDriverClassName() {
        return driverClassName;
    }

    public final String getXaDataSourceClassName() {
        return xaDataSourceClassName;
    }

    /**
     * Tests DB2, Oracle, AS400, SqlServer, MySQL, MariaDB, PostgreSQL, CELDAS and H2 in that
     * order. For example, "org.postgresql.Driver" fails the first six checks and matches
     * PostgreSQL on the seventh. The constant is the receiver of equals, so a null argument raises
     * no exception and returns UNKNOWN.
     */
    public static DBVendorType fromDriverClassName(String driverClassName) {
        if (DB2.getDriverClassName().equals(driverClassName)) {
            return DB2;
        } else if (Oracle.getDriverClassName().equals(driverClassName)) {
            return Oracle;
        } else if (AS400.getDriverClassName().equals(driverClassName)) {
            return AS400;
        } else if (SqlServer.getDriverClassName().equals(driverClassName)) {
            return SqlServer;
        } else if (MySQL.getDriverClassName().equals(driverClassName)) {
            return MySQL;
        } else if (MariaDB.getDriverClassName().equals(driverClassName)) {
            return MariaDB;
        } else if (PostgreSQL.getDriverClassName().equals(driverClassName)) {
            return PostgreSQL;
        } else if (CELDAS.getDriverClassName().equals(driverClassName)) {
            return CELDAS;
        } else if (H2.getDriverClassName().equals(driverClassName)) {
            return H2;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Same ordered search, but over the XA data source class names. "org.h2.jdbcx.JdbcDataSource"
     * returns H2, while a driver name such as "org.h2.Driver" returns UNKNOWN, because only the XA
     * names are compared here.
     */
    public static DBVendorType fromXaDataSourceClassName(String xaDataSourceClassName) {
        if (DB2.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return DB2;
        }
        else if (Oracle.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return Oracle;
        }
        else if (AS400.getXaDataSourceClassName().equals(xaDataSourceClassName)){
            return AS400;
        }
        else if (SqlServer.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return SqlServer;
        }
        else if (MySQL.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return MySQL;
        }
        else if (MariaDB.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return MariaDB;
        }
        else if (PostgreSQL.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return PostgreSQL;
        }
        else if (CELDAS.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return CELDAS;
        }
        else if (H2.getXaDataSourceClassName().equals(xaDataSourceClassName)) {
            return H2;
        }
        else {
            return UNKNOWN;
        }
    }
}
