/*
 * Behaves the same as the default helper; its type alone makes the SQL Server branch keep Unicode
 * string parameters.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.services.v2.platform.Configuration;

public class UnicodeCustomDBOptionsHelper extends DefaultCustomDBOptionsHelper {

    public UnicodeCustomDBOptionsHelper(Configuration configuration) {
        super(configuration);
    }
}
