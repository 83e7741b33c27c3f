/*
 * Wraps a JDBC ResultSet for row-by-row reading and adds null-aware integer reads and
 * Clob-to-String conversion. Closing the wrapper closes the wrapped result set.
 */
package com.zaldetra.dwpc.processupgrader.db;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ResultReader implements AutoCloseable {
    private final ResultSet resultSet;

    public ResultReader(final ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    @Override
    public void close() throws SQLException {
        resultSet.close();
    }

    public String getString(final int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }

    /**
     * Takes the column type from the result set metadata. CLOB and NCLOB values are read in full
     * from position 1, and the Clob is freed in the finally block even when the read fails. Every
     * other type falls back to getString.
     */
    public String getClobAsString(final int columnIndex) throws SQLException {
        final int columnType = resultSet.getMetaData().getColumnType(columnIndex);
        if (columnType == Types.CLOB || columnType == Types.NCLOB) {
            final Clob clob = resultSet.getClob(columnIndex);
            try {
                if (resultSet.wasNull()) {
                    return null;
                }
                return clob.getSubString(1, (int) clob.length());
            } finally {
                if (clob != null) {
                    clob.free();
                }
            }
        }
        return resultSet.getString(columnIndex);
    }

    public int getInt(final int columnIndex) throws SQLException {
        return resultSet.getInt(columnIndex);
    }

    public Integer getInteger(final int columnIndex) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull is needed to tell a stored 0, returned as 0,
        // from NULL, returned as null.
        final int i = resultSet.getInt(columnIndex);
        return resultSet.wasNull() ? null : i;
    }
}
