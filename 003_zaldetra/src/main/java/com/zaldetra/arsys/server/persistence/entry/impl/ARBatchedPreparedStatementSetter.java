/*
 * Supplies Spring's batch update with its size and the values for each row. The builder's items
 * are generated once and cached in prepareStatementItems. Generation happens on whichever of
 * createPreparedStatement, getBatchSize or setValues runs first. getBatchSize reports the number
 * of rows, and setValues binds one row by its 0-based index, columns first and then that row's
 * where operands. Logging goes through a SqlLogger created with
 * ARBatchedPreparedStatementCreator's class.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.PrepareStatementItems;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeOnlyOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class ARBatchedPreparedStatementSetter implements BatchPreparedStatementSetter {

    private static final SqlLogger LOGGER = new SqlLogger(ARBatchedPreparedStatementCreator.class);

    private final PreparedStatmentSqlBuilder sqlBuilder;
    private final SQLHelper sqlHelper;
    /**
     * Cached builder output shared by all three methods; null until one of them generates it.
     */
    private PrepareStatementItems prepareStatementItems;

    public ARBatchedPreparedStatementSetter(PreparedStatmentSqlBuilder sqlBuilder, SQLHelperImpl sqlHelper) {

        this.sqlBuilder = sqlBuilder;
        this.sqlHelper = sqlHelper;

    }

    /**
     * Always regenerates and replaces the cached items, then returns the placeholder SQL and
     * registers it with the long-running-SQL tracker, using a start time taken after generation.
     */
    public String createPreparedStatement() throws SQLException {


    	prepareStatementItems = sqlBuilder.generatePrepareStatementItems(new SqlBuilderContext(sqlHelper, true));
    	
    	String sql = prepareStatementItems.getSql();
		
        long startTime = System.currentTimeMillis();
        sqlHelper.getServerStatisticsManager().openLongRunningSQL(sql, startTime);
        
    	return sql;
    }

    private void updateStringOperand(PreparedStatement preparedStatement, int count, StringOperand stringOperand) throws SQLException {

        if (stringOperand.isClob()) {
            sqlHelper.setStringForClob(count, stringOperand.getValue(), preparedStatement);
        } else {
            preparedStatement.setObject(count, stringOperand.getValue());
        }
    }

    @Override
    public int getBatchSize() {
    	LogContext logContext = ThreadLocalStorage.getLogContext();
    	// Generates lazily so the batch size is correct even if createPreparedStatement was never
    	// called.
    	if(prepareStatementItems == null ){
    		prepareStatementItems = sqlBuilder.generatePrepareStatementItems(new SqlBuilderContext(sqlHelper, true/* prepared statement */));
    	}
    	List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();
    	LOGGER.debug(logContext, new StringBuilder("ARBatchedPreparedStatement: getBatchSize = ").append(valuesList.size()).toString());
        // One batch entry per row map; an empty values list gives a batch of size 0.
        return valuesList.size();
    }


	@Override
	public void setValues(PreparedStatement preparedStatement, int index) throws SQLException {
		
		LOGGER.debug(ThreadLocalStorage.getLogContext(), "Generating prepared statement");
		if(prepareStatementItems == null ){
    		prepareStatementItems = sqlBuilder.generatePrepareStatementItems(new SqlBuilderContext(sqlHelper, true/* prepared statement */));
    	}
		
		LOGGER.debug(ThreadLocalStorage.getLogContext(), "OK");
		List<String> columnsNames = prepareStatementItems.getColumnsNames();
		List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();
		// Spring passes a 0-based index below getBatchSize, so it selects the same row map the
		// size was counted from.
		Map<String, Operand> values = valuesList.get(index);
		int count = 1;
		// Despite the name, this counts columns; the log therefore reports the number of column
		// parameters for this row.
		int rowCount = columnsNames == null ? 0 : columnsNames.size();
		LOGGER.debug(ThreadLocalStorage.getLogContext(), new StringBuilder("Binding [").append(rowCount).append("] parameters to prepared statement").toString());
		for (String columnName : columnsNames) {

			Operand operand = values.get(columnName);

			if (operand == null) {
				operand = new NullOperand();
			}

			// Only strings and these date types have their own path; every other operand type,
			// including NullOperand, binds via getValue.
			if (operand instanceof StringOperand) {
				StringOperand stringOperand = (StringOperand) operand;
				updateStringOperand(preparedStatement, count, stringOperand);
			} else if (operand instanceof MsSqlDateOperand) {
				preparedStatement.setObject(count, ((MsSqlDateOperand) operand).toString());
			} else if (operand instanceof PostgreSQLDateOperand || operand instanceof PostgreSQLDateOnlyOperand || operand instanceof PostgreSQLTimeOnlyOperand) {
				operand.setPreparedStatementParam(preparedStatement, count);
			} else {
				preparedStatement.setObject(count, operand.getValue());
			}
			
			count++;
		}
		
		Map<String, List<Operand>> whereClauseValuesMap = prepareStatementItems.getWhereClauseValuesMap();
		
		// Where-clause operands are keyed by the 1-based row number as a string, so index 0 reads
		// key "1".
		String key = String.valueOf(index + 1);
		List<Operand> whereClauseValues = whereClauseValuesMap.get(key);
		if (whereClauseValues != null) {
			for (Operand operand : whereClauseValues) {

				if (operand == null) {
					operand = new NullOperand();
				}

				if (operand instanceof StringOperand) {
					StringOperand stringOperand = (StringOperand) operand;
					updateStringOperand(preparedStatement, count, stringOperand);
				} else {
					preparedStatement.setObject(count, operand.getValue());
				}
				// The index continues after the columns, so with 2 columns the first where value
				// binds at parameter 3.
				count++;
			}
		}
		LOGGER.debug(ThreadLocalStorage.getLogContext(), "OK");
	}
}
