/*
 * Builds an upsert statement and binds every row's values to it, as a Spring
 * PreparedStatementCreator. The builder produces, in prepared-statement mode, the SQL, the ordered
 * column names, one operand map per row and where-clause operands keyed by row number. The helper
 * creates the JDBC statement. Each column operand, and then that row's where operands, is bound by
 * position. Binding depends on the operand type: CLOB strings, vendor date types and plain values
 * each take their own path. A literal-substituted copy of the SQL for each row goes to the
 * statistics manager's long-running-SQL tracking, along with the start time taken before the
 * statement was created.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.PrepareStatementItems;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlTimeOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleTimeOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeOnlyOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.PreparedStatementCreator;

/**
 * Create a prepare statement out of sql that builder gave and binds the values
 * of every row (and its where clause values) to it.
 */
public class ARBatchedPreparedStatementCreator implements PreparedStatementCreator {

    private static final SqlLogger LOGGER = new SqlLogger(ARBatchedPreparedStatementCreator.class);

    private final UpsertSqlBuilder sqlBuilder;
    private final SQLHelper sqlHelper;

    /**
     * Takes the concrete SQLHelperImpl but stores it through the SQLHelper type, so only SQLHelper
     * methods are used afterwards.
     */
    public ARBatchedPreparedStatementCreator(UpsertSqlBuilder sqlBuilder, SQLHelperImpl sqlHelper) {
        this.sqlBuilder = sqlBuilder;
        this.sqlHelper = sqlHelper;

    }

    @Override
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

		PreparedStatement preparedStatement = null;
		StringBuilder stringBuilder = null;

		LogContext logContext = ThreadLocalStorage.getLogContext();
		LOGGER.debug(logContext, "Generating prepared statement");

		// The true flag asks the builder for prepared-statement output, so values come back as
		// operands in the items, separate from the SQL text.
		PrepareStatementItems prepareStatementItems = sqlBuilder.generatePrepareStatementItems(new SqlBuilderContext(sqlHelper, true/* prepared statement */));

		String sql = prepareStatementItems.getSql();

		// Start time is taken before the statement is created and is only reported at the end, so
		// the tracked interval includes statement creation and all binding.
		long startTime = System.currentTimeMillis();

		SqlPreparedStatementCreator sqlPreparedStatementCreator = sqlHelper.getPreparedStatementCreator(sql);
		preparedStatement = sqlPreparedStatementCreator.createPreparedStatement(connection);
		LOGGER.debug(logContext, "OK");
		List<String> columnsNames = prepareStatementItems.getColumnsNames();
		List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();
		// 1-based row number, used only to build the where-clause lookup key; the first row is
		// "1".
		int stmtSetterCount = 1;
		int rowCount = valuesList == null ? 0 : valuesList.size();
		LOGGER.debug(logContext, new StringBuilder("Binding [").append(rowCount).append("] parameters to prepared statement").toString());
		stringBuilder = new StringBuilder();

		// Begin and end markers, and the newline after each row, are added only for more than one
		// row, so a single row is tracked as just its SQL.
		if (valuesList.size() > 1) {
			stringBuilder.append("batch sql execution begins\n");
		}
		for (Map<String, Operand> values : valuesList) {
			List<Operand> operands = new ArrayList<>();

			// Parameter index restarts at zero for each row and is incremented before use, so
			// every row binds from parameter 1 in column-name order.
			int count = 0;
			for (String columnName : columnsNames) {

				count++;

				Operand operand = values.get(columnName);

				// A column with no entry in this row's map is bound as SQL NULL through
				// NullOperand, and the NullOperand is also what appears in the logged SQL.
				if (operand == null) {
					operand = new NullOperand();
				}

				if (operand instanceof StringOperand) {
					StringOperand stringOperand = (StringOperand) operand;
					updateStringOperand(preparedStatement, count, stringOperand);
				} else if (operand instanceof MsSqlDateOperand) {
					preparedStatement.setObject(count, ((MsSqlDateOperand) operand).toString());
				} else if (operand instanceof MsSqlDateOnlyOperand) {
					preparedStatement.setObject(count, ((MsSqlDateOnlyOperand) operand).toString());
				} else if (operand instanceof MsSqlTimeOnlyOperand) {
					preparedStatement.setObject(count, ((MsSqlTimeOnlyOperand) operand).toString());
				} else if (operand instanceof PostgreSQLDateOperand || operand instanceof PostgreSQLDateOnlyOperand || operand instanceof PostgreSQLTimeOnlyOperand) {
					operand.setPreparedStatementParam(preparedStatement, count);
				} else if (operand instanceof OracleDateOnlyOperand || operand instanceof OracleTimeOnlyOperand || operand instanceof OracleDateOperand) {
					operand.setPreparedStatementParam(preparedStatement, count);
				} else {
					preparedStatement.setObject(count, operand.getValue());
				}
				operands.add(operand);
			}

			Map<String, List<Operand>> whereClauseValuesMap = prepareStatementItems.getWhereClauseValuesMap();

			// where clause values are keyed by the 1-based row number
			String key = String.valueOf(stmtSetterCount);
			List<Operand> whereClauseValues = whereClauseValuesMap.get(key);
			if (whereClauseValues != null) {
				for (Operand operand : whereClauseValues) {
					// The index keeps counting from the last column, so where values follow the
					// column parameters: with 3 columns and 2 where values, they bind at 4 and 5.
					count++;
					if (operand == null) {
						operand = new NullOperand();
					}

					if (operand instanceof StringOperand) {
						StringOperand stringOperand = (StringOperand) operand;
						updateStringOperand(preparedStatement, count, stringOperand);
					} else {
						preparedStatement.setObject(count, operand.getValue());
					}
					operands.add(operand);
				}
			}
			
			// The operands list holds column then where operands in bind order, which is the order
			// generateSqlUsingArgs needs to match each '?' from left to right.
			stringBuilder.append(generateSqlUsingArgs(sql, operands));
			if (valuesList.size() > 1) {
				stringBuilder.append("\n");
			}
			stmtSetterCount++;
		}
		if (valuesList.size() > 1) {
			stringBuilder.append("batch sql execution ends");
		}
		// The tracked text covers all rows, not the prepared SQL with placeholders.
		sqlHelper.getServerStatisticsManager().openLongRunningSQL(stringBuilder.toString(), startTime);
		LOGGER.debug(logContext, "OK");
		return preparedStatement;
	}

    /**
     * Builds a readable SQL string by replacing each '?' from left to right with the matching
     * operand rendered through a logging-mode, non-prepared context. With two placeholders, the
     * first becomes operands[0]'s SQL text and the second operands[1]'s. Every '?' needs a
     * matching operand, because a shorter list makes operands.get throw IndexOutOfBoundsException.
     * Any text after the last '?' is copied unchanged.
     */
    protected String generateSqlUsingArgs(String sql, List<Operand> operands){
        SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false/* not a prepared statement */);
        context.setGenerateSQLForLogging(true);
        StringBuffer dumpSql = new StringBuffer();
        int q    = -1;
        int lastPos = 0;

        q = sql.indexOf('?',lastPos);
        int argIdx = 0;

        while(q != -1){

            dumpSql.append(sql.substring(lastPos, q));
            lastPos = q+1;
            q = sql.indexOf('?', lastPos);
            Operand operand = operands.get(argIdx);
            dumpSql.append(operand.generateSQL(context));
            argIdx++;
        }
        if(lastPos < sql.length()){
            dumpSql.append(sql.substring(lastPos, sql.length()));
        }
        return dumpSql.toString();
    }

    /**
     * CLOB strings go through the helper's setStringForClob; other strings are bound with
     * setObject.
     */
    private void updateStringOperand(PreparedStatement preparedStatement, int count, StringOperand stringOperand) throws SQLException {

        if (stringOperand.isClob()) {
            sqlHelper.setStringForClob(count, stringOperand.getValue(), preparedStatement);
        } else {
            preparedStatement.setObject(count, stringOperand.getValue());
        }
    }

    public UpsertSqlBuilder getSqlBuilder() {
        return sqlBuilder;
    }
}
