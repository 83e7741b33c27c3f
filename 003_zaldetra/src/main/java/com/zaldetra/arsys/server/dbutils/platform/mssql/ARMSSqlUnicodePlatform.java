/*
 * Keeps the MSSQL platform and its custom builder but maps character types to SQL Server's
 * national types: VARCHAR becomes NVARCHAR, CHAR becomes NCHAR, and CLOB and long text become
 * NTEXT.
 */
package com.zaldetra.arsys.server.dbutils.platform.mssql;

import java.sql.Types;

import org.apache.ddlutils.PlatformInfo;

/**
 * The platform implementation for MSSQL with Unicode support.
 */
public class ARMSSqlUnicodePlatform extends ARMSSqlPlatform
{
    /**
     * Creates a new platform instance.
     */
    public ARMSSqlUnicodePlatform()
    {
        super();
        PlatformInfo info = getPlatformInfo();
        // Runs after super(), so these mappings replace the ones the parent constructors
        // registered.
        info.addNativeTypeMapping(Types.VARCHAR, "NVARCHAR", Types.VARCHAR);
        info.addNativeTypeMapping(Types.CLOB, "NTEXT", Types.LONGVARCHAR);
        info.addNativeTypeMapping(Types.LONGVARCHAR, "NTEXT",Types.LONGVARCHAR);
        info.addNativeTypeMapping(Types.CHAR, "NCHAR", Types.CHAR);
        info.addNativeTypeMapping(Types.LONGNVARCHAR, "NTEXT", Types.LONGNVARCHAR);
    }
}
