package com.zaldetra.arsys.server.persistence.sql.tenantdatasource;

import java.sql.SQLException;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

/**
 * Reaches the data source that a log4jdbc proxy logs the statements of. The proxy of the pinned
 * log4jdbc-remix hands it out only through JDBC's unwrap, which it passes on to the wrapped data
 * source; a dbcp2 BasicDataSource unwraps to itself.
 */
public final class Log4jdbcProxyDataSources {

    private Log4jdbcProxyDataSources() {
    }

    /**
     * The data source the proxy wraps, so that pool settings reach the pool and not the proxy.
     */
    public static DataSource getRealDataSource(Log4jdbcProxyDataSource log4jdbcDataSource) {
        try {
            return log4jdbcDataSource.unwrap(DataSource.class);
        } catch (SQLException e) {
            throw new IllegalStateException("The data source behind the log4jdbc proxy could not be reached", e);
        }
    }
}
