/*
 * Column types and the JDBC read and write done for each. read returns a String for VARCHAR and
 * CLOB and the reader's integer for INTEGER. prepare casts the value to the same types, so values
 * produced by read can be written back unchanged.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import com.zaldetra.dwpc.processupgrader.db.DatabaseDialect;
import com.zaldetra.dwpc.processupgrader.db.ResultReader;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public enum FieldType {
    VARCHAR,
    CLOB,
    INTEGER;

    /**
     * Reads the column at the given index of the current row; the index is the position
     * Record.read assigns to the field.
     */
    public Object read(ResultReader resultReader, int index) throws SQLException {
        switch (this) {
            case VARCHAR:
                return resultReader.getString(index);

            case CLOB:
                return resultReader.getClobAsString(index);

            case INTEGER:
                return resultReader.getInt(index);

            // Required for the method to compile, since the switch must end in a return or a throw
            // on every path. It also catches a constant added later without a branch here.
            default:
                throw new UnsupportedOperationException("unsupported field type: " + name());
        }
    }

    public void prepare(DatabaseDialect databaseDialect, PreparedStatement preparedStatement, int index, Object value) throws SQLException {
        switch (this) {
            case VARCHAR:
                // A null value is bound as a typed SQL NULL rather than passed to setString.
                if (value == null) {
                    preparedStatement.setNull(index, Types.VARCHAR);
                } else {
                    preparedStatement.setString(index, (String) value);
                }
                break;

            case CLOB:
                // CLOB binding, including any null value, is left entirely to the dialect.
                databaseDialect.setClob(preparedStatement, index, (String) value);
                break;

            case INTEGER:
                if (value == null) {
                    preparedStatement.setNull(index, Types.INTEGER);
                } else {
                    // The value must be an Integer; any other type throws ClassCastException when
                    // it is cast.
                    preparedStatement.setInt(index, (Integer) value);
                }
                break;

            default:
                throw new UnsupportedOperationException("unsupported field type: " + name());
        }
    }
}
