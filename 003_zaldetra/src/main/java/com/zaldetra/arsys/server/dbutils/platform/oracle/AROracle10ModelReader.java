package com.zaldetra.arsys.server.dbutils.platform.oracle;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.ddlutils.Platform;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.platform.DatabaseMetaDataWrapper;
import org.apache.ddlutils.platform.oracle.Oracle10ModelReader;

/**
 * Reads the model of an Oracle 10 database the way AROracle10Platform creates it.
 */
public class AROracle10ModelReader extends Oracle10ModelReader
{
    /**
     * Creates a new model reader for the given platform.
     * 
     * @param platform
     *            The platform this builder belongs to
     */
    public AROracle10ModelReader(Platform platform)
    {
        super(platform);
    }

    /**
     * INTEGER and NUMERIC columns are created as NUMBER(15,0), which the driver reports as a
     * DECIMAL of size 15 and scale 0; such a column is read back as INTEGER, so that it matches the
     * model it was created from.
     */
    @Override
    protected Column readColumn(DatabaseMetaDataWrapper metaData, Map values) throws SQLException
    {
        Column column = super.readColumn(metaData, values);

        if (column.getTypeCode() == Types.DECIMAL && column.getSizeAsInt() == 15 && column.getScale() == 0)
        {
            column.setTypeCode(Types.INTEGER);
        }
        return column;
    }
}
