package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlOperationType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.SqlArmMonitor;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.SqlStatisticsAspect;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.sql.Savepoint;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Every query below brackets its JDBC call with health monitor START and END logging, closing in a
 * finally so the pair holds even when the query throws.
 */
@SuppressWarnings("nls")
public abstract class SQLHelperImpl implements SQLHelper
{

	protected DataSource dataSource;

	protected JdbcTemplate jdbcTemplate;

	private ServerStatisticsManager serverStatisticsManager = null;

	// Runs the DDL statement inside an ARM transaction when SQL monitoring is enabled.
	private static final Object executeDDLStatement_aroundBody1$advice(SQLHelperImpl helper, String sql,
			JoinPoint thisJoinPoint, SqlStatisticsAspect aspectInstance, ProceedingJoinPoint pjp) {
		Object ret = null;
		// With monitoring off the statement runs without an ARM transaction; the result is always
		// null because the DDL body returns nothing.
		if (!SqlStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
			executeDDLStatement_aroundBody0(helper, sql, pjp);
			return null;
		}
		SqlArmMonitor sqlArmMonitor = SqlStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$monitorFactory(aspectInstance)
				.getSqlArmMonitor();
		ArmTransaction ddlTransaction = sqlArmMonitor.getArmTransaction(SqlType.STANDARD, SqlOperationType.DDL);
		try {
			ddlTransaction.start();
			executeDDLStatement_aroundBody0(helper, sql, pjp);
			ret = null;
			ddlTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (Throwable t) {
			// The transaction is stopped as failed with the error message, and the original
			// throwable is rethrown unchanged.
			ddlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	/**
	 * Executes one DDL statement. A null statement returns at once, with no health monitor logging
	 * and no savepoint.
	 */
	private static final void executeDDLStatement_aroundBody2(SQLHelperImpl helper, String sql,
			boolean isCreateViewFailureAnError, JoinPoint point)
	{
		try {
			if (sql == null) {
				return;
			}
			LogContext logContext = ThreadLocalStorage.getLogContext();
			Savepoint savePoint = null;
			try {
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				// A savepoint exists only when isSavePointNeeded says so; every rollback below is
				// guarded because savePoint stays null otherwise.
				if (helper.isSavePointNeeded(sql)) {
					savePoint = helper.createSavePoint();
				}
				helper.jdbcTemplate.execute(sql);
			} catch (Exception e) {
				// startsWith is case-sensitive, so the statement is upper-cased once and every
				// prefix test below compares against upper-case keywords.
				String uCaseSQL = sql.toUpperCase();
				// A failed column modification is rolled back and reported at ERROR with code 439,
				// before any view check.
				if (helper.isModifyColumnStmt(uCaseSQL)) {
					if (savePoint != null) {
						helper.rollBackToSavePoint(savePoint);
					}
					ExceptionUtil.handleException(e, Integer.valueOf(439),
							new StringBuilder("SQL Execution Failed: ").append(e.getCause().getMessage()).toString(),
							LogLevel.ERROR, LogType.SQL, logContext);
					return;
				}
				// Any failing statement that is not a view DROP or CREATE goes through the general
				// SQL exception translation.
				if (!uCaseSQL.startsWith("DROP VIEW") && !uCaseSQL.startsWith("CREATE VIEW")
						&& !uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
					ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL,
							logContext);
					return;
				}
				// A failing DROP VIEW is ignored.
				if (!uCaseSQL.startsWith("CREATE VIEW") && !uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
					return;
				}
				// With the flag set, a failed view creation is rolled back first and then
				// translated as an error.
				if (isCreateViewFailureAnError) {
					if (savePoint != null) {
						helper.rollBackToSavePoint(savePoint);
					}
					ExceptionUtil.translateSQLException(e, null, e.getCause().getMessage(), LogLevel.ERROR, LogType.SQL,
							logContext);
					return;
				}
				// Otherwise a failing view creation is only reported as a warning.
				ExceptionUtil.handleException(e, Integer.valueOf(69),
						new StringBuilder("SQL Execution Failed: ").append(e.getCause().getMessage()).toString(),
						LogLevel.WARN, LogType.SQL, logContext);
				if (savePoint != null) {
					helper.rollBackToSavePoint(savePoint);
				}
				return;
			} finally {
				if (savePoint != null) {
					helper.releaseSavePoint(savePoint);
				}
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	// Runs the DDL statement inside an ARM transaction when SQL monitoring is enabled.
	private static final Object executeDDLStatement_aroundBody3$advice(SQLHelperImpl helper, String sql,
			boolean isCreateViewFailureAnError, JoinPoint thisJoinPoint, SqlStatisticsAspect aspectInstance,
			ProceedingJoinPoint pjp) {
		Object ret = null;
		// With monitoring off the statement runs without an ARM transaction; the result is always
		// null because the DDL body returns nothing.
		if (!SqlStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
			executeDDLStatement_aroundBody2(helper, sql, isCreateViewFailureAnError, pjp);
			return null;
		}
		SqlArmMonitor sqlArmMonitor = SqlStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_SqlStatisticsAspect$monitorFactory(aspectInstance)
				.getSqlArmMonitor();
		ArmTransaction ddlTransaction = sqlArmMonitor.getArmTransaction(SqlType.STANDARD, SqlOperationType.DDL);
		try {
			ddlTransaction.start();
			executeDDLStatement_aroundBody2(helper, sql, isCreateViewFailureAnError, pjp);
			ret = null;
			ddlTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (Throwable t) {
			// The transaction is stopped as failed with the error message, and the original
			// throwable is rethrown unchanged.
			ddlTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	/**
	 * Returns null when the statement produces no result set. Only the elapsed time is reported
	 * here; no long-running SQL entry is opened.
	 */
	static final SqlRowSet queryForRowSet_aroundBody4(SQLHelperImpl helper, String sql, JoinPoint point)
	{
		SqlRowSet rs = null;
		ARPreparedStatementCallback preparedStatementCallback = new ARPreparedStatementCallback(helper);
		SqlPreparedStatementCreator preparedStatementCreator = helper.getPreparedStatementCreator(sql);
		boolean hasResultSet = false;
		long startTime = System.currentTimeMillis();
		try {
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			helper.jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
			hasResultSet = preparedStatementCallback.hasResultSet();
			if(hasResultSet)
			{
				rs = preparedStatementCallback.getSqlRowSet();
			}
		} finally {
			long endTime = System.currentTimeMillis();
			// The duration is plain wall-clock milliseconds, e.g. start 1000 and end 1250 report
			// 250.
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
	
		return rs;
	}

	/**
	 * Requires serverStatisticsManager to be set, since it is used without a null check.
	 */
	static final List queryForEntriesNotPrepared_aroundBody6(SQLHelperImpl helper, SelectSqlBuilder selectSqlBuilder,
			EntryRowMapper entryRowMapper, JoinPoint point) {
		String sql;
	
		long startTime = System.currentTimeMillis();
		
		try {
			// SQL generation sits inside the try, so a failure while generating still reaches
			// closeLongRunningSQL.
			sql = selectSqlBuilder.generateSQL(helper);
			helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			
			return helper.jdbcTemplate.query(sql, entryRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
	}

	/**
	 * Runs the builder's statement as a prepared statement with the call context attached, and
	 * maps each row through the given mapper.
	 */
	static final List queryForEntries_aroundBody8(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, RowMapper entryRowMapper, JoinPoint point) {
		List rowsList = null;
		long startTime = System.currentTimeMillis();
		try {
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			helper.getServerStatisticsManager().closeLongRunningSQL(sqlDuration);
		}

		return rowsList;
	}

	static final List queryForEntryValuesFromMultiSchema_aroundBody10(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, RowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		List rowsList = null;
		
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			 	long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				helper.getServerStatisticsManager().closeLongRunningSQL(sqlDuration);
		}
		return rowsList;
	}

	/**
	 * Delegates to the three-argument queryForEntries; any checked throwable is passed on through
	 * rethrow$.
	 */
	static final List queryForEntries_aroundBody12(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, EntryRowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		try {
			return helper.queryForEntries(context, selectSqlBuilder, entryRowMapper);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Runs the builder's statement as a prepared statement and maps each row with the multi-form
	 * row mapper.
	 */
	static final List queryForEntries_aroundBody14(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, MultiFormEntryRowMapper entryRowMapper, int startEntry, int maxEntries,
			JoinPoint point) {
		List rowsList = null;
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, entryRowMapper);
		} finally {
			 long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}

		return rowsList;
	}
	
	/**
	 * Statistics calls are skipped when no statistics manager is set; the query itself still runs.
	 */
	static final List<Map<String,Object>> queryForList_aroundBody16(SQLHelperImpl helper, String sqlStatement, JoinPoint point){
	    long startTime = System.currentTimeMillis();
	    try {
            if(null != helper.serverStatisticsManager) {
                helper.serverStatisticsManager.openLongRunningSQL(sqlStatement, startTime);
            }
            helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
            return helper.jdbcTemplate.queryForList(sqlStatement);
        }finally {
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime - startTime;
            helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            if(null != helper.serverStatisticsManager) {
                helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
            }
        }
	}
	
	/**
	 * Rows are mapped by StatisticRowMapper from the monitored columns and the statistic column,
	 * not by a caller-supplied mapper.
	 */
	static final List<Map<String, Object>> queryForList_aroundBody18(SQLHelperImpl helper, CallContext context,
			SelectSqlBuilder selectSqlBuilder, String sqlStatement, List<Column> monitoredColumns, Column statisticColumn,
			JoinPoint point) {
		List<Map<String, Object>> rowsList = null;
		/* Wait Mesurement start: DB Select */
		long startTime = System.currentTimeMillis();
		try {
			SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
			preparedStatementCreator.setCallContext(context);
			RowMapper statisticRowMapper = new StatisticRowMapper(monitoredColumns, statisticColumn);
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			rowsList = helper.jdbcTemplate.query(preparedStatementCreator, statisticRowMapper);
		} finally {
			long endTime = System.currentTimeMillis();
			/* Wait Mesurement stop: DB select */
			long sqlDuration = endTime - startTime;
			helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
		}
		return rowsList;
	}
	
	/**
	 * A query that returns no row yields null instead of an exception.
	 */
	static final <T> T queryForObject_aroundBody20(SQLHelperImpl helper, String sql, Class<T> requiredType,
			Object[] args, JoinPoint point)
	{
		try {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();

			try {
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				return helper.jdbcTemplate.queryForObject(sql, args, requiredType);
			} catch (EmptyResultDataAccessException e) {
				return null;
			} catch(Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			// Reached only when the exception translation returns without throwing.
			return null;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The error is translated with ERROR level; null is returned only if that translation returns
	 * without throwing.
	 */
	static final <T> List<T> queryForList_aroundBody22(SQLHelperImpl helper, String sql, Class<T> requiredType, Object[] args,
			JoinPoint point)
	{
		try {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();

			try {
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				return helper.jdbcTemplate.queryForList(sql, args, requiredType);
			} catch(Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
				return null;
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Reads a single integer from the statement.
	 */
	static final int queryForInt_aroundBody24(SQLHelperImpl helper, String sql, JoinPoint point)
	{
		try {
			Integer count = null;
			LogContext logContext = ThreadLocalStorage.getLogContext();
			/* Wait Mesurement start: DB Select */
			long startTime = System.currentTimeMillis();
			try
			{
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.openLongRunningSQL(sql, startTime);
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				count = helper.jdbcTemplate.queryForObject(sql, Integer.class);
			}
			catch(Exception e)
			{
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			}
			finally{
				 long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				if (helper.serverStatisticsManager != null) helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			// A SQL NULL result, or a failure whose translation returns, both give 0.
			return (count == null ? 0 : count.intValue());
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The call context comes from thread-local storage rather than from a parameter.
	 */
	static final int queryForInt_aroundBody26(SQLHelperImpl helper, SelectSqlBuilder selectSqlBuilder,
			JoinPoint point) {
		try {
			int count = 0;
			
			List<Integer> rowsList = null;
			
			LogContext logContext = ThreadLocalStorage.getLogContext();
			CallContext context = ThreadLocalStorage.getCallContext();
			
			/* Wait Mesurement start: DB Select */
			long startTime = 0;
			try {

				SqlBuilderPreparedStatementCreator preparedStatementCreator = new SqlBuilderPreparedStatementCreator(selectSqlBuilder);
				preparedStatementCreator.setCallContext(context);

				IntListRowMapper intListRowMapper = new IntListRowMapper();
				// Timing starts here, so building the statement creator and the row mapper is not
				// counted in the duration.
				startTime = System.currentTimeMillis();
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
				rowsList = helper.jdbcTemplate.query(preparedStatementCreator, intListRowMapper);
				// Only the first mapped value is used; an empty result leaves the count at 0.
				if (!rowsList.isEmpty()) {
					count = rowsList.get(0);
				}

			} catch (Exception e) {
				ExceptionUtil.translateSQLException(e, helper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
			} finally {
				long endTime = System.currentTimeMillis();
				/* Wait Mesurement stop: DB select */
				long sqlDuration = endTime - startTime;
				helper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
				// Requires serverStatisticsManager to be set, since it is used without a null
				// check.
				helper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
			}

			return count;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
}
