package com.zaldetra.arsys.server.dbutils.platform.mssql;

import org.apache.ddlutils.platform.mssql.MSSqlPlatform;

/**
 * The platform implementation for MSSQL.
 */
public class ARMSSqlPlatform extends MSSqlPlatform
{
    /**
     * Creates a new platform instance.
     */
    public ARMSSqlPlatform()
    {
        super();
        // Installs the builder that adds a drop before re-adding an index name that already
        // exists.
        setSqlBuilder(new ARMSSqlBuilder(this));
    }

}
