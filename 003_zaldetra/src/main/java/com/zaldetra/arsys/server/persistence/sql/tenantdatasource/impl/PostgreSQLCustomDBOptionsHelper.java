/*
 * PostgreSQL helper that sets the driver's stringtype property on the underlying pool, unwrapping
 * a log4jdbc proxy first. The inherited entry point reads the database name, user and encrypted
 * password from configuration, decrypts the password as UTF-8 and passes them to the public
 * overload.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.Log4jdbcProxyDataSources;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class PostgreSQLCustomDBOptionsHelper extends DefaultCustomDBOptionsHelper {

    @SuppressWarnings("PMD.NullAssignment")
    public PostgreSQLCustomDBOptionsHelper() {
        // This constructor passes null as the configuration, so only the four-argument overload
        // can be used without configuration lookups.
        super(null);
    }

    public PostgreSQLCustomDBOptionsHelper(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void applyCustomDBOptions(DataSource dataSource) {
        applyCustomDBOptions(dataSource,
                configuration.getString(ServerConfigKey.DBName),
                configuration.getString(ServerConfigKey.DBUser),
                decryptPassword(configuration.getString(ServerConfigKey.DbPassword)));
    }

    public void applyCustomDBOptions(DataSource dataSource, String dbName, String dbUser, String dbPassword) {
        if (dataSource == null) {
            return;
        }
        BasicDataSource bDs = null;
        if (dataSource instanceof BasicDataSource) {
            bDs = (BasicDataSource) dataSource;
        }

        // A proxy replaces any earlier choice, and its real data source is cast to
        // BasicDataSource.
        if (dataSource instanceof Log4jdbcProxyDataSource) {
            Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
            bDs = (BasicDataSource) Log4jdbcProxyDataSources.getRealDataSource(log4jdbcDataSource);
        }

        // With stringtype=unspecified the driver sends string parameters untyped and the server
        // infers their type; a sensitivity of 0 skips this.
        if (bDs != null && getCaseSensitivity() != 0) {
            bDs.addConnectionProperty("stringtype", "unspecified");
        }
    }

    private String decryptPassword(final String password) {
        return EncryptionHelper.decrypt(password, StandardCharsets.UTF_8);
    }

    /**
     * The default of 1 turns on the stringtype property; the case-sensitive subclass returns 0.
     */
    protected int getCaseSensitivity() {
        return 1;
    }

    @Override
    public List<String> getListConnectionInitSQLs(String databaseName) {
        return new ArrayList<>();
    }
}
