/*
 * Runs a prepared statement for Spring's JdbcTemplate and keeps what it produced for the caller to
 * read afterwards. It keeps the last update count, whether a result set was seen, and a
 * disconnected SqlRowSet copy of the first result set. When the builder asks for it, execution is
 * wrapped in a savepoint. The savepoint is rolled back and the SQLException rethrown on failure,
 * and released on success. In both cases the builder's savepoint flag is cleared.
 * doInPreparedStatement always returns null, so results come only from the getters.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.SqlRowSetResultSetExtractor;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class ARPreparedStatementCallback implements PreparedStatementCallback<Object> {

    private int numUpdates;
    private boolean hasResultSet;
    private SqlRowSet srs;
    private SQLHelper sqlHelper = null;
    private PreparedStatmentSqlBuilder preparedStatementSqlBuilder;

    public ARPreparedStatementCallback() {
        // default constructor
    }

    public ARPreparedStatementCallback(SQLHelperImpl sqlHelper) {
        this.sqlHelper = sqlHelper;
    }
    
    public ARPreparedStatementCallback(SQLHelperImpl sqlHelper,PreparedStatmentSqlBuilder preparedStatementSqlBuilder) {
    	this.sqlHelper=sqlHelper;
    	this.preparedStatementSqlBuilder=preparedStatementSqlBuilder;
    }

    @Override
    public Object doInPreparedStatement(PreparedStatement preparedStatement) throws SQLException, DataAccessException {

    	Savepoint savePoint = null;
    	// A savepoint is taken only when a builder was supplied, it requests one, and a helper
    	// exists; the no-argument constructor therefore never uses one.
    	if (preparedStatementSqlBuilder != null && preparedStatementSqlBuilder.isSavePointNeeded() && sqlHelper != null) {
			savePoint = sqlHelper.createSavePoint();
		}

        try {
        	
        	hasResultSet = preparedStatement.execute();
        	// Stays -1 when the first result is a result set, because the loop then breaks before
        	// recording any count.
        	numUpdates = -1;
			int localUpdateCount = preparedStatement.getUpdateCount();

			// Standard JDBC rule: results are exhausted when no result set is current and
			// getUpdateCount is -1. Each count overwrites numUpdates, so the last one is kept. For
			// example, execute false with count 3, then getMoreResults false with count -1, leaves
			// numUpdates 3.
			while (hasResultSet || localUpdateCount != -1) {

				if (!hasResultSet) {

					numUpdates = localUpdateCount;

					hasResultSet = preparedStatement.getMoreResults();
					localUpdateCount = preparedStatement.getUpdateCount();
				} else {

					ResultSet rs = preparedStatement.getResultSet();

					if (rs != null) {
						ARSqlRowSetResultSetExtractor srsExtractor = new ARSqlRowSetResultSetExtractor();
						srs = srsExtractor.createSqlRowSet(rs);
					}
					// Stops at the first result set; any later results or update counts are not
					// read.
					break;
				}
			}
		} catch (SQLException e) {

			if (savePoint != null) {
				sqlHelper.rollBackToSavePoint(savePoint);
				// Clearing the local stops the finally block from releasing a savepoint that was
				// already rolled back.
				savePoint = null;
				preparedStatementSqlBuilder.setSavePointNeeded(false);
			}
			throw e;

		} finally {

			if (savePoint != null) {
				sqlHelper.releaseSavePoint(savePoint);
				preparedStatementSqlBuilder.setSavePointNeeded(false);
			}
		}

        // Helper cleanup runs only when no row set was captured, including after pure updates.
        if (srs == null && sqlHelper != null) {
            sqlHelper.cleanupPreparedStatementState();
        }
        return null;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public boolean hasResultSet() {
        return hasResultSet;
    }

    public SqlRowSet getSqlRowSet() {
        return srs;
    }

    /**
     * Overrides only to make Spring's protected createSqlRowSet public, so the enclosing callback
     * can call it directly on a new instance.
     */
    class ARSqlRowSetResultSetExtractor extends SqlRowSetResultSetExtractor {

        @Override
        public SqlRowSet createSqlRowSet(ResultSet resultSet) throws SQLException {
            return super.createSqlRowSet(resultSet);
        }
    }
}
