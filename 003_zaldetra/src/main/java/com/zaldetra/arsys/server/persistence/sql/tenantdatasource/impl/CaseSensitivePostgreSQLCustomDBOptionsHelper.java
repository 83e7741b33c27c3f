/*
 * PostgreSQL options helper whose case sensitivity is 0, so the parent never sets the stringtype
 * connection property.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.services.v2.platform.Configuration;

public class CaseSensitivePostgreSQLCustomDBOptionsHelper extends PostgreSQLCustomDBOptionsHelper {

    public CaseSensitivePostgreSQLCustomDBOptionsHelper(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected int getCaseSensitivity() {
        return 0;
    }
}
