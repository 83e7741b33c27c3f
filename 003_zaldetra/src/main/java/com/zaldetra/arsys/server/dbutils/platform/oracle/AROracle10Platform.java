package com.zaldetra.arsys.server.dbutils.platform.oracle;

import java.sql.Types;

import org.apache.ddlutils.PlatformInfo;
import org.apache.ddlutils.platform.oracle.Oracle10Platform;

/**
 * The platform implementation for Oracle 10.
 */
public class AROracle10Platform extends Oracle10Platform
{
    /**
     * Creates a new platform instance.
     */
    public AROracle10Platform()
    {
        super();
        PlatformInfo info = getPlatformInfo();
        // Default size for int and numeric
        info.addNativeTypeMapping(Types.INTEGER, "NUMBER(15,0)", Types.INTEGER);
        // NUMERIC columns are created as NUMBER(15,0) and read back as INTEGER, the same as
        // INTEGER columns.
        info.addNativeTypeMapping(Types.NUMERIC, "NUMBER(15,0)", Types.INTEGER);

        setModelReader(new AROracle10ModelReader(this));
    }
}
