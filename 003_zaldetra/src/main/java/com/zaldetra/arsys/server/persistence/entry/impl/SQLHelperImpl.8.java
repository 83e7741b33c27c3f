package com.zaldetra.arsys.server.persistence.entry.impl;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Comparator;
import java.util.List;

import javax.sql.DataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Base SQLHelper. The static *_aroundBody methods take the helper as their first argument and hold
 * the statement logic that runs inside AspectJ around advice. Failures are routed through
 * ExceptionUtil, and durations are reported to the statistics manager.
 */
public abstract class SQLHelperImpl implements SQLHelper {

    /**
     * Used for prepared and batch execution. The plain-string executeSQL goes through execute(sql)
     * instead.
     */
    protected JdbcTemplate jdbcTemplate;
    /**
     * Receives the elapsed milliseconds of each prepared or batch execution, plus the summed
     * update count for batches.
     */
    private ServerStatisticsManager serverStatisticsManager;
    /**
     * Passed to SQL exception translation, never used to run statements in this file.
     */
    protected DataSource dataSource;
	/**
	 * These static join point descriptors are filled once by ajc$preClinit; ajc$tjp_19 is the one
	 * handed to the transaction advice for executeDDLInTransaction.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;

    /**
     * Runs a plain SQL string. A savepoint is taken only when isSavePointNeeded says so. After a
     * failure it is rolled back to only for CREATE VIEW statements, and it is released in finally
     * unless that rollback has already happened.
     */
    static final void executeSQL_aroundBody28( SQLHelperImpl sqlHelper, String sql, JoinPoint joinPoint ) {
        try {
            Savepoint savepoint = null;
            try {
                if (sqlHelper.isSavePointNeeded(sql)) {
                    savepoint = sqlHelper.createSavePoint();
                }
                sqlHelper.execute(sql);
            }
            catch (Exception e) {
                final String uCaseSQL = sql.toUpperCase();

                // This check runs before the view handling, so while the ignore flag is set even a
                // failed DROP VIEW or CREATE VIEW is rethrown unchanged. The savepoint is then
                // released in finally without a rollback.
                if (ThreadLocalStorage.isIgnoreSqlException() ){
                    throw e;
                }
                // This is a prefix match on the upper-cased text with no trimming, so a statement
                // with leading whitespace or a comment before CREATE VIEW falls through to the
                // ERROR branch.
                if (uCaseSQL.startsWith("DROP VIEW") || uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                    // Failed view creation is only logged as a warning; a failed DROP VIEW is ignored
                    if (uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                        if (savepoint != null) {
                            sqlHelper.rollBackToSavePoint(savepoint);
                            // Cleared so that the finally block does not also release the
                            // savepoint that was just rolled back to.
                            savepoint=null;
                        }
                        ExceptionUtil.handleException(e, Integer.valueOf(69),
                                "SQL Execution Failed: " + e.getMessage(),
                                LogLevel.WARN, LogType.SQL, ThreadLocalStorage.getLogContext());
                    }
                }
                else {
                    // Every statement other than a view DDL goes to SQL exception translation at
                    // ERROR level, with no schema name.
                    ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
                }
            }
            finally {
                if (savepoint != null) {
                    sqlHelper.releaseSavePoint(savepoint);
                }
            }
        } catch (Throwable undeclared) {
            // The catch of Throwable lets checked exceptions from the body leave this method
            // unchanged, without wrapping them.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Prepared variant of executeSQL. It has no savepoint and no ignore-flag check. The END health
     * event and the duration report run in finally, so they happen on failure too. The method
     * returns 0 if the failure does not propagate.
     */
    static final int executeSQL_aroundBody30( SQLHelperImpl sqlHelper, PreparedStatmentSqlBuilder sqlBuilder, JoinPoint joinPoint ) {
        try {
            int numUpdates = 0;
            LogContext logContext = ThreadLocalStorage.getLogContext();
            long startTime = 0;
            try {
                ARPreparedStatementCallback preparedStatementCallback = new ARPreparedStatementCallback(sqlHelper, sqlBuilder);
                SqlBuilderPreparedStatementCreator preparedStatementCreator =
                        new SqlBuilderPreparedStatementCreator(sqlBuilder);
                // Timing starts only after the statement creator and callback are built, so only
                // the JDBC execute is measured.
                startTime = System.currentTimeMillis();
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
                sqlHelper.jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
                numUpdates = preparedStatementCallback.getNumUpdates();
            }
            catch (Exception e) {
                // The SQL text is generated only on failure, and only to classify the statement
                // and report it.
                final String sql = sqlBuilder.generateSQL(new SqlBuilderContext(sqlHelper, true));
                final String uCaseSQL = sql.toUpperCase();

                // View failures are handled as in the string variant but without any savepoint.
                // DROP VIEW failures are dropped silently and numUpdates stays 0.
                if (uCaseSQL.startsWith("DROP VIEW") || uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                    if (uCaseSQL.startsWith("CREATE VIEW") || uCaseSQL.startsWith("CREATE OR REPLACE VIEW")) {
                        ExceptionUtil.handleException(e, Integer.valueOf(69),
                                "SQL Execution Failed: " + e.getMessage(),
                                LogLevel.WARN, LogType.SQL, logContext);
                    }
                }
                else {
                    String schemaName = null;
                    // A schema name is looked up only for insert builders, so the translated error
                    // can refer to the target schema. All other builders pass null.
                    if(sqlBuilder instanceof AbstractInsertSqlBuilder) {
                        schemaName = sqlHelper.getSchemaNameFromTableName(sqlBuilder);
                    }
                    ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, schemaName, LogLevel.ERROR, LogType.SQL, logContext);
                }
            }
            finally {
                long endTime = System.currentTimeMillis();
                long sqlDuration = endTime-startTime;
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
            }
            return numUpdates;
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Runs an upsert as a JDBC batch. The same setter both produces the SQL and binds every row.
     * Both catch blocks translate at ERROR level with no schema name.
     */
    static final void executePreparedBatchUpsert_aroundBody32( SQLHelperImpl sqlHelper,  final UpsertSqlBuilder builder, JoinPoint joinPoint ) {
        try {
            ARBatchedPreparedStatementSetter preparedStatementSetter =
                    new ARBatchedPreparedStatementSetter(builder, sqlHelper);
            LogContext logContext = ThreadLocalStorage.getLogContext();
            long startTime = 0;
            int[] updateCount = null;
            try {
                String sql = preparedStatementSetter.createPreparedStatement();
                startTime = System.currentTimeMillis();
                // updateCount stays null if createPreparedStatement or batchUpdate throws, and the
                // finally block then reports 0 updates.
                updateCount = sqlHelper.jdbcTemplate.batchUpdate(sql, preparedStatementSetter);
            }
            catch (SQLException e) {
                ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
            }
            catch (Exception e) {
                ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
            }
            finally {
                long endTime = System.currentTimeMillis();
                long sqlDuration = endTime-startTime;
                sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                // The per-statement counts from batchUpdate are summed as they come. For example
                // {1, 1, 0} gives 2. JDBC markers such as SUCCESS_NO_INFO (-2) are added in as
                // they are.
                int totalUpdateCount = 0;
                if (updateCount != null){
                    for (int i=0; i< updateCount.length; i++) {
                        totalUpdateCount += updateCount[i];
                    }
                }
                sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration,totalUpdateCount);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same batch flow as the UpsertSqlBuilder overload, but for any PreparedStatmentSqlBuilder.
     * Failure handling and statistics are identical.
     */
    static final void executePreparedBatchUpsert_aroundBody34( SQLHelperImpl sqlHelper, final PreparedStatmentSqlBuilder builder, JoinPoint joinPoint ) {
        try {
        ARBatchedPreparedStatementSetter preparedStatementSetter =
                new ARBatchedPreparedStatementSetter(builder, sqlHelper);
        LogContext logContext = ThreadLocalStorage.getLogContext() ;
        long startTime = 0;
        int[] updateCount = null;
        try {
            String sql = preparedStatementSetter.createPreparedStatement();
            startTime = System.currentTimeMillis();
            updateCount = sqlHelper.jdbcTemplate.batchUpdate(sql, preparedStatementSetter);
        }
        catch (SQLException e) {
            ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        catch (Exception e) {
            ExceptionUtil.translateSQLException(e, sqlHelper.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally {
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime-startTime;
            sqlHelper.logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            int totalUpdateCount = 0;
            if (updateCount != null){
                for (int i=0; i< updateCount.length; i++) {
                    totalUpdateCount += updateCount[i];
                }
            }
            sqlHelper.serverStatisticsManager.closeLongRunningSQL(sqlDuration,totalUpdateCount);
        }
    } catch (Throwable undeclared) {
        throw rethrow$(undeclared);
    }
}

    /**
     * The callback here is built without the builder, and the helper's executePreparedStatement
     * receives the builder separately.
     */
    static final int executePreparedStatement_aroundBody36( SQLHelperImpl sqlHelper,  UpsertSqlBuilder sqlBuilder, JoinPoint joinPoint ) {
        try {
            ARPreparedStatementCallback preparedStatementCallback =
                    new ARPreparedStatementCallback(sqlHelper);
            return sqlHelper.executePreparedStatement(sqlBuilder, preparedStatementCallback);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    /**
     * Body of executeDDLInTransaction. It runs the whole list through executeDDLStatementList, so
     * it sits inside the transaction started by the advice below.
     */
    static final void executeDDLInTransaction_aroundBody38(SQLHelperImpl sqlHelper,  List sqls, JoinPoint joinPoint) {
        try {
            sqlHelper.executeDDLStatementList(sqls);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    // Runs the DDL list inside the Spring transaction advice
    static final void executeDDLInTransaction_aroundBody40(SQLHelperImpl sqlHelper,  List sqls, JoinPoint joinPoint) {
        ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(sqlHelper, new SQLHelperImpl$AjcClosure39(new Object[]{sqlHelper, sqls, joinPoint}),
                    ajc$tjp_19);
    }
    /**
     * Builds the descriptors for the advised methods. Each signature lists parameter types and
     * names joined by ':'. The first argument is the modifier set from java.lang.reflect.Modifier:
     * "1" is public and "4" is protected.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SQLHelperImpl.java", SQLHelperImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeDDLStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 738);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeDDLStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:boolean",
                        "sql:isCreateViewFailureAnError",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 744);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForObject",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:java.lang.Class:[Ljava.lang.Object;",
                        "sql:requiredType:args",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.lang.Object"), 1038);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForList",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String:java.lang.Class:[Ljava.lang.Object;",
                        "sql:requiredType:args",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 1068);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForInt",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1098);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForInt",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder",
                        "selectSqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1129);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeSQL",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1215);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executeSQL",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder",
                        "sqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1267);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedBatchUpsert",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder",
                        "builder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1341);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedBatchUpsert",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder",
                        "builder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 1376);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "executePreparedStatement",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder",
                        "sqlBuilder",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "int"), 1411);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "executeDDLInTransaction",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.util.List",
                        "sqls",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "void"), 3191);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "queryForRowSet",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "java.lang.String",
                        "sql",
                        "",
                        "org.springframework.jdbc.support.rowset.SqlRowSet"), 822);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntriesNotPrepared",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.EntryRowMapper",
                        "selectSqlBuilder:entryRowMapper",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 871);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:org.springframework.jdbc.core.RowMapper",
                        "context:selectSqlBuilder:entryRowMapper",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 890);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntryValuesFromMultiSchema",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:org.springframework.jdbc.core.RowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries",
                        "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 914);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.EntryRowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 938);
       ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForEntries",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:com.zaldetra.arsys.server.persistence.entry.impl.MultiFormEntryRowMapper:int:int",
                        "context:selectSqlBuilder:entryRowMapper:startEntry:maxEntries", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 945);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForList", "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "java.lang.String", "sqlStatement", "", "java.util.List"), 993);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "queryForList",
                        "com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder:java.lang.String:java.util.List:com.zaldetra.arsys.server.persistence.sql.Column",
                        "context:selectSqlBuilder:sqlStatement:columns:statisticColumn",  "", "java.util.List"), 1012);
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so any Throwable, checked or not, is thrown
        // as is. The RuntimeException return type lets callers write "throw rethrow$(x)" as the
        // last statement of a method.
        throw (T) thrown;
    }

    /**
     * Orders columns by name with String.compareTo, so the order is case-sensitive and
     * lexicographic. A null column sorts before any non-null column.
     */
    protected static class NameComparator implements Comparator<Column> {
        public int compare(Column o1, Column o2) {
            if (o1 != null && o2 != null) {
                return o1.getName().compareTo(o2.getName());
            } else {
                // With o1 and o2 both null the result is 0, with only o1 null it is -1, and with
                // only o2 null it is 1.
                int retVal = o1 == null ? (o2 == null ? 0 : -1) : 1;
                return retVal;
            }
        }
    }
}
