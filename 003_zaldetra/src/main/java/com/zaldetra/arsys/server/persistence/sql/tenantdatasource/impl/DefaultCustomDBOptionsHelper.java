/*
 * Applies vendor-specific connection settings to a data source by server database type, working on
 * the real pool behind any log4jdbc proxy. For SQL Server it adds a connection init statement and,
 * outside the Unicode variant, stops string parameters being sent as Unicode. For Oracle it sets
 * the driver's cached buffer size from configuration.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.CustomDBOptionsHelper;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.Log4jdbcProxyDataSources;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class DefaultCustomDBOptionsHelper extends CustomDBOptionsHelper {

    public DefaultCustomDBOptionsHelper(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void applyCustomDBOptions(DataSource dataSource) {
        final DataSource realDataSource = getRealDataSource(dataSource);
        if (dataSource == null) {
            return;
        }

        // If the database type is unset, no options are applied.
        final String serverDbType = DBConfigurationHelper.getServerDbType();
        if (serverDbType == null || serverDbType.isEmpty()) {
            return;
        }

        final List<String> sql = new ArrayList<String>();

        if (serverDbType.equals(CustomARDBConfigTag.DB_SQL_SERVER.getTag())) {

            // On each new connection, concatenating with NULL treats the NULL as an empty string
            // instead of yielding NULL.
            sql.add("SET CONCAT_NULL_YIELDS_NULL OFF");
            // add unicode info
            if (realDataSource instanceof BasicDataSource) {
                // The Unicode subclass inherits this method, so this instanceof test is what lets
                // it keep the driver's default Unicode string parameters.
                if (!(this instanceof UnicodeCustomDBOptionsHelper)) { // for non unicode helper
                    ((BasicDataSource) realDataSource).addConnectionProperty("sendStringParametersAsUnicode", "false");
                }
            }
        } else if (serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag())) {

            // The value is read as an int and handed to the driver in its string form.
            final int maxCachedBufferSize = configuration.getInt(ServerConfigKey.OracleMaxCachedBufferSize);
            ((BasicDataSource) realDataSource).addConnectionProperty("oracle.jdbc.maxCachedBufferSize", "" + maxCachedBufferSize);
        }

        // The list replaces any init SQLs already on the pool. Only the SQL Server branch adds
        // entries, so Oracle leaves the existing ones in place.
        if (sql.size() > 0 && realDataSource instanceof BasicDataSource) {
            BasicDataSource bDs = (BasicDataSource) realDataSource;
            bDs.setConnectionInitSqls(sql);
        }
    }

    /**
     * Returns the pool wrapped by a log4jdbc proxy, or otherwise the argument itself, including
     * null.
     */
    protected DataSource getRealDataSource(DataSource dataSource) {
        DataSource realDataSource = null;
        if (dataSource instanceof Log4jdbcProxyDataSource) {
            Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
            DataSource dataSourceLog4jdbc = Log4jdbcProxyDataSources.getRealDataSource(log4jdbcDataSource);
            realDataSource = dataSourceLog4jdbc;
        } else {
            realDataSource = dataSource;
        }

        return realDataSource;
    }

    @Override
    protected void setDBSessionParameters(DataSource dataSource, String databaseName) {

    }

    /**
     * Returns null, unlike the Oracle and PostgreSQL subclasses, which return lists.
     */
    @Override
    public List<String> getListConnectionInitSQLs(String databaseName) {
        return null;
    }

}
