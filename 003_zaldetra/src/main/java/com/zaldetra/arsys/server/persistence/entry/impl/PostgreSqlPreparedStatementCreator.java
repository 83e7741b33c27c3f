package com.zaldetra.arsys.server.persistence.entry.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * PreparedStatementCreator to make PostgreSQL ResultSet scrollable.
 *
 */
public class PostgreSqlPreparedStatementCreator extends SqlPreparedStatementCreator {

    public PostgreSqlPreparedStatementCreator(String sql) {
        super(sql);
    }

    /**
     * Creates a new prepared statement whose ResultSet is scrollable and read-only.
     *
     *  @return PreparedStatement
     */
    @Override
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        // Asks for a result set that can move in both directions and never updates rows. JDBC lets
        // a driver substitute another type and report it as a warning.
        return connection.prepareStatement(getSql(), ResultSet.TYPE_SCROLL_SENSITIVE,  ResultSet.CONCUR_READ_ONLY);
    }
}
