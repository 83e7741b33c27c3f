/*
 * Callback that turns the current row of a ResultReader into one value.
 */
package com.zaldetra.dwpc.processupgrader.db;

import java.sql.SQLException;

@FunctionalInterface
public interface RowReader<V> {
    V read(ResultReader row) throws SQLException;
}
