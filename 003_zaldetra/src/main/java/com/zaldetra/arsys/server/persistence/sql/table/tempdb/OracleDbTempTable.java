/*
 * Oracle temp table that adds only a column size constant and inherits its create, truncate,
 * delete, insert and drop behaviour.
 */
package com.zaldetra.arsys.server.persistence.sql.table.tempdb;

public class OracleDbTempTable extends AbstractDbTempTable {
    public static final int TEMP_TABLE_FVALUE_COLUMN_MIN_SIZE = 512;

    public OracleDbTempTable(String tempTableName) {
        super(tempTableName);
    }

    @Override
    public OracleDbTempTable clone() {
        // Builds a fresh instance from the name alone rather than copying other fields.
        return new OracleDbTempTable(name);
    }

}
