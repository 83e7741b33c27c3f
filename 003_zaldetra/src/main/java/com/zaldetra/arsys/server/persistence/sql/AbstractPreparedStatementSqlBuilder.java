/*
 * Turns the SQL text produced by a subclass's generateSQL into a bound JDBC PreparedStatement on a
 * caller-supplied connection. buildPreparedStatement first generates the SQL through a
 * SqlBuilderContext, which collects the placeholder operands. For GLE or GLEWF calls on SQL Server
 * with too many operands, it regenerates the SQL with the values inline. It then runs any advanced
 * connection options, creates the statement, sets the query and network timeouts, and binds the
 * operands in order. If no log context exists yet, thread-local storage is set up for the call and
 * cleaned up afterwards.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SqlPreparedStatementCreator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * Common functionality and fields for a prepared statement sql builder.
 */
public abstract class AbstractPreparedStatementSqlBuilder implements
		PreparedStatmentSqlBuilder {

    protected SQLHelper sqlHelper;
	/**
	 * Once buildPreparedStatement sets this flag to true it never resets it; only the setter can
	 * clear it.
	 */
	protected boolean savePointNeeded;
	/**
	 * Compared with the number of collected placeholder operands, not with the length of the SQL.
	 */
	private static final int MSSQL_MAX_PARAMETERISED_QUERY_LIMIT = 2100;

	private static final SqlLogger SQL_LOGGER = new SqlLogger(AbstractPreparedStatementSqlBuilder.class);

	public AbstractPreparedStatementSqlBuilder(SQLHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
		this.savePointNeeded = false;
	}

	@Override
	public boolean isSavePointNeeded() {
		return savePointNeeded;
	}

	@Override
	public void setSavePointNeeded(boolean savePointNeeded) {
		this.savePointNeeded = savePointNeeded;
	}

	@Override
    public PreparedStatement buildPreparedStatement(CallContext callContext,Connection connection) throws SQLException {
		PreparedStatement ret = null;
		SQL_LOGGER.debug(callContext, "Generating prepared statement");
		// The second argument decides whether the generated SQL uses placeholders or inline
		// values; see shouldUsePreparedStatment.
		SqlBuilderContext context = new SqlBuilderContext(sqlHelper,
				shouldUsePreparedStatment(callContext));
		context.setSqlBuilder(this);
		String sql = generateSQL(context);
		if (sqlHelper.isSavePointNeeded(sql)) {
			savePointNeeded = true;
		}

		if(ThreadLocalStorage.isRLSQuery()){
			ThreadLocalStorage.setRLSQuery(sql);
		}

		List<Operand> preparedStatmentOperands = context.getPreparedStatmentOperands();

		// SQL Server limits the number of parameters of a parameterised query
		if(preparedStatmentOperands.size() > MSSQL_MAX_PARAMETERISED_QUERY_LIMIT
			&& callContext != null
			&& callContext.getApiShortName() != null
			&& (callContext.getApiShortName().equalsIgnoreCase("GLE") || callContext.getApiShortName().equalsIgnoreCase("GLEWF"))
			&& context.getSqlHelper() instanceof SQLServerSQLHelper
			){
				// For example, a GLE call on SQL Server with 2500 operands turns placeholders off,
				// resets the operand list and regenerates the SQL. The list is read again so that
				// binding matches the new SQL text.
				SQL_LOGGER.debug(callContext, new StringBuilder("setting prepared statement to false as size of prepared statement parameter is : ").append(preparedStatmentOperands.size()).toString());
				context.setPreparedStatment(false);
				context.resetPreparedStatementOperands();
				sql = generateSQL(context);
				SQL_LOGGER.debug(callContext, new StringBuilder("New SQL Generated is : ").append(sql).toString());
				preparedStatmentOperands = context.getPreparedStatmentOperands();
		}

        // Runs the context's connection option statements on the same connection before the
        // prepared statement is created.
        if(sqlHelper instanceof SQLServerSQLHelper && context.isAdvancedConnectionOptions() ){
            populateAdvancedConnectionOptions(context,connection);
            if (callContext != null) {
                callContext.setAdvancedQueryOptions(true);
            }
        }

		LogContext logContext = ThreadLocalStorage.getLogContext();
		boolean cleanUpTLS = false;
		try {
			// Thread-local storage is set up only when no log context exists and a call context
			// can seed it; cleanUpTLS makes the finally block undo only that setup.
			if (logContext == null && callContext != null) {
				ThreadLocalStorage.initialize(callContext);
				logContext = ThreadLocalStorage.getLogContext();
				cleanUpTLS = true;
			}
            long startTime = System.currentTimeMillis();
			SqlPreparedStatementCreator preparedStatementCreator = sqlHelper.getPreparedStatementCreator(sql);
			ret = preparedStatementCreator.createPreparedStatement(connection);

			SQL_LOGGER.debug(callContext, "OK");
			boolean queryTimeoutSet = shouldSetQueryTimeout(callContext);
			if( queryTimeoutSet ) {
                // The socket timeout is the query timeout plus 120 seconds. For example, a
                // 30-second query timeout gives a 150-second network timeout, so the socket limit
                // stays above the query limit.
                ret.setQueryTimeout(callContext.getTimeOutInSeconds());
                setClientSocketTimeout(connection,callContext.getTimeOutInSeconds()+120);
            }

            // Without a query timeout, a positive transaction timeout is used; otherwise the
            // configured read or write timeout is used.
            if ( !queryTimeoutSet && callContext != null && callContext.getTransactionTimeout() > 0 ) {
                setClientSocketTimeout( connection, callContext.getTransactionTimeout());
            } else if ( !queryTimeoutSet ) {
                setClientSocketTimeout(connection);
            }

			// JDBC parameter indices start at 1 and follow the order in which the context
			// collected the operands.
			int index = 1;
			int size = preparedStatmentOperands == null ? 0
					: preparedStatmentOperands.size();
			SQL_LOGGER.debug(callContext, new StringBuilder("Binding [")
					.append(size).append("] parameters to prepared statement")
					.toString());
			for (Operand operand : preparedStatmentOperands) {
				try {
					if (operand instanceof StringOperand) {
						updateStringOperand(ret, index, (StringOperand) operand);
					} else {
						operand.setPreparedStatementParam(ret, index);
					}
				} catch (SQLException e) {
					// On a binding failure the statement is closed before rethrowing, so the
					// caller never gets a partly bound statement.
					ret.close();
					throw e;
				}

				index++;
			}

			// Regenerates the SQL with the values inline for long-running statistics; the finally
			// block restores the placeholder flag even if generation fails.
			boolean isPreparedSt = context.isPreparedStatment();
			String sqlWithParameterValues = sql;
			if (preparedStatmentOperands.size() > 0 && isPreparedSt) {
				context.setPreparedStatment(false);
				try {
					sqlWithParameterValues = generateSQL(context);
				} finally {
					context.setPreparedStatment(isPreparedSt);
				}
			}
			// Statistics are recorded only when the thread-local context existed before this call.
			if(!cleanUpTLS) {
				sqlHelper.getServerStatisticsManager()
						.openLongRunningSQL(sqlWithParameterValues, startTime);
			}
		}
		finally {
			if (cleanUpTLS) {
				ThreadLocalStorage.cleanUp();
			}
		}

		SQL_LOGGER.debug(callContext, "OK");
		return ret;
	}

    /**
     * Runs each property string as a separate statement on one shared Statement, which
     * try-with-resources closes. A null or empty list executes nothing.
     */
    private void populateAdvancedConnectionOptions(SqlBuilderContext context, Connection connection)
            throws SQLException {
        List<String> connProps = context
                .getAdvancedConnectionProperties();
        if (connProps != null && !connProps.isEmpty()) {
            try (Statement statement = connection.createStatement()) {
                for (String sql : connProps) {
                    statement.execute(sql);
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

	/**
	 * Returns false only for an admin user whose call asks to skip prepared statements; a null
	 * call context gives true.
	 */
	private boolean shouldUsePreparedStatment(CallContext callContext) {
		if (callContext != null) {
			if (callContext.isAdminUser()) {
				if (callContext.isSkipPreparedStatement()) {
					return false;
				}
			}
			return true;
		}

		return true;
	}

	private void updateStringOperand(PreparedStatement preparedStatement,
			int i, StringOperand stringOperand) throws SQLException {
		// A CLOB string with a non-null value is bound through the helper; null CLOB values and
		// plain strings bind themselves.
		if (stringOperand.isClob() && stringOperand.getValue() != null) {
			sqlHelper.setStringForClob(i, stringOperand.getValue(),
					preparedStatement);
		} else {
			stringOperand.setPreparedStatementParam(preparedStatement, i);
		}
	}

	/**
	 * No-op by default; batch-capable builders override this.
	 */
	@Override
	public void addBatch(PreparedStatmentSqlBuilder sqlBuilder) {
		// By default, sql statements do not support this
	}

	@Override
	public void mergeBatch(PreparedStatmentSqlBuilder sqlBuilder) {
		// By default, sql statements do not support this
	}

	/**
	 * Returns null so that callers can tell that no prepared statement items are produced.
	 */
	@Override
	public PrepareStatementItems generatePrepareStatementItems(
			SqlBuilderContext context) {
		// By default return null
		return null;
	}

    /**
     * Returns true only for select builders on a non-design call with a positive timeout and a DB
     * configuration present. When the configuration limits timeouts to get calls, the API short
     * name must contain one of the listed strings. For example, "GLEWF" contains "GLE" and
     * qualifies, while a null name gives false. The "get" match is case-sensitive.
     */
    private boolean shouldSetQueryTimeout(CallContext callContext) {
        DBConfiguration dbConfig = sqlHelper.getDbConfig();
        boolean timeoutQuery = false;

        if ( this instanceof AbstractSelectSqlBuilder && callContext != null && !callContext.isDesignCall() &&
                callContext.getTimeOutInSeconds() > 0 && dbConfig != null ) {
            if ( dbConfig.isTimeoutQueryForGetCallsOnly() ) {
                timeoutQuery = StringUtils.containsAny( callContext.getApiShortName(),
                		"GLE","GLEB","GLEWF","GLVFMSE","GLVFE","GLVFMSE", "get" );
            } else {
               timeoutQuery = true;
            }
        }
        return timeoutQuery;
    }

    private void setClientSocketTimeout(Connection connection) throws SQLException {
        DBConfiguration dbConfig = sqlHelper.getDbConfig();
        if ( dbConfig != null ) {
            // Select builders use the JDBC read timeout, and all other builders use the write
            // timeout.
            if (this instanceof AbstractSelectSqlBuilder) {
                setClientSocketTimeout(connection, dbConfig.getJdbcReadTimeout());
            } else {
                setClientSocketTimeout(connection, dbConfig.getJdbcWriteTimeout());
            }
        }
    }

    /**
     * Takes seconds and converts them to milliseconds, so 150 becomes 150000. Oracle is given a
     * new single-thread executor, and other databases get a null executor. If there is no DB
     * configuration, nothing is set.
     */
    private void setClientSocketTimeout(Connection connection, int transactionTimeout) throws SQLException {
        DBConfiguration dbConfig = sqlHelper.getDbConfig();

        if ( dbConfig != null) {
            if(StringUtils.equalsIgnoreCase(dbConfig.getDbType(), "Oracle")) {
                connection.setNetworkTimeout(Executors.newFixedThreadPool(1),transactionTimeout*1000);
            } else {
                connection.setNetworkTimeout(null, transactionTimeout*1000);
            }
        }
    }

}
