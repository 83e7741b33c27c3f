/*
 * Oracle helper that puts per-session ALTER SESSION statements, built from the schema name and the
 * case setting, at the front of the pool's connection init SQLs.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class OracleCustomDBOptionsHelper extends DefaultCustomDBOptionsHelper {

    public OracleCustomDBOptionsHelper(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void setDBSessionParameters(DataSource dataSource, String databaseName) {
        super.setDBSessionParameters(dataSource, databaseName);

        DataSource realDataSource = getRealDataSource(dataSource);
        if (realDataSource instanceof BasicDataSource) {
            // get a list of sql to maintain the existing sqls
            List<String> lsql = getListConnectionInitSQLs(databaseName);
            // get the existing sqls
            BasicDataSource bDs = (BasicDataSource) realDataSource;
            Collection sqls = bDs.getConnectionInitSqls();
            if (sqls != null && sqls instanceof List) {
                // add the existing sqls
                lsql.addAll(sqls);
            }
            
            // perform the database specific sql settings..
            bDs.setConnectionInitSqls(lsql);

        }
    }

    @Override
    public List<String> getListConnectionInitSQLs(String databaseName) {
        List<String> lsql = new ArrayList<String>();
        // With a null name the schema switch is left out, and the session keeps the login user's
        // default schema.
        if (databaseName != null) {

            lsql.add("ALTER SESSION SET CURRENT_SCHEMA = " + databaseName);
        }
        // add collation info
        boolean caseInSensitive = configuration.getBoolean(ServerConfigKey.CaseSensitive);
        // A true CaseSensitive value selects linguistic, case-insensitive comparison and sorting;
        // false keeps binary comparison and sorting.
        if (caseInSensitive) {
            lsql.add("ALTER SESSION SET NLS_COMP=LINGUISTIC");
            lsql.add("ALTER SESSION SET NLS_SORT=BINARY_CI");
        } else {
            lsql.add("ALTER SESSION SET NLS_COMP=BINARY");
            lsql.add("ALTER SESSION SET NLS_SORT=BINARY");
        }

        // This statement is added last on every call, whatever the other settings are.
        lsql.add("ALTER SESSION SET EVENTS '60025 TRACE NAME CONTEXT FOREVER'");
        return lsql;
    }
}
