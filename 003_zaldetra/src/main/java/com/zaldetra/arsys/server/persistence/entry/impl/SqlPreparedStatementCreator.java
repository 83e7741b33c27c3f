package com.zaldetra.arsys.server.persistence.entry.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.SqlProvider;

/**
 * PreparedStatementCreator for a fixed SQL text, with the driver's default result set type.
 * Helpers that need another result set type hand out a subclass (see
 * PostgreSqlPreparedStatementCreator).
 */
public class SqlPreparedStatementCreator implements PreparedStatementCreator, SqlProvider {

    private final String sql;

    public SqlPreparedStatementCreator(String sql) {
        this.sql = sql;
    }

    /**
     * Prepares the SQL text on the given connection.
     */
    @Override
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        return connection.prepareStatement(getSql());
    }

    /**
     * The SQL text this creator prepares; Spring also reports it in its exceptions.
     */
    @Override
    public String getSql() {
        return sql;
    }
}
