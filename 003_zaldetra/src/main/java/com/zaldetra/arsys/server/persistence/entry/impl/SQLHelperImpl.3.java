package com.zaldetra.arsys.server.persistence.entry.impl;
import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.CustomARDBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.SqlStatisticsAspect;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PrepareStatementItems;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Base for the database-specific helpers. Upserts and deletes go through the shared JdbcTemplate
 * or DataSource. The start and end of each statement are reported to the health monitor, and its
 * duration goes to the statistics manager.
 */
public abstract class SQLHelperImpl implements SQLHelper {

    private static final SqlLogger LOGGER;

    protected JdbcTemplate jdbcTemplate;
    private ServerStatisticsManager serverStatisticsManager;
    protected DataSource dataSource;
    protected DataSource realDataSource;
    protected Configuration configuration;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;

    @Override
    public void executePreparedBatchUpsert(
            final PreparedStatmentSqlBuilder sqlBuilder) throws ARException {
        try {
            // The work is passed as a closure to SqlStatisticsAspect.monitorNonDDLBatchMethod, so
            // batch statistics are recorded around the call. Any Throwable it raises leaves
            // through rethrow$.
            JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this, sqlBuilder);
            SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = sqlBuilder;
            os[2] = point;
            aspect.monitorNonDDLBatchMethod(((AroundClosure) new SQLHelperImpl$AjcClosure35(os))
                    .linkClosureAndJoinPoint(69904), this);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int executePreparedStatement(final UpsertSqlBuilder sqlBuilder)throws ARException
    {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, sqlBuilder);
            SqlStatisticsAspect aspect = SqlStatisticsAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = sqlBuilder;
            os[2] = point;
            // The advice returns an Object, and Conversions.intValue turns it back into the int
            // update count.
            return Conversions.intValue(aspect.monitorNonDDLBatchMethod(((AroundClosure) new SQLHelperImpl$AjcClosure37(os))
                    .linkClosureAndJoinPoint(69904), this));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs one upsert through the callback. When it updates no row, this fails with error 302
     * unless one of the UpdateSqlBuilder cases below settles it. The count returned is the
     * callback's count, so it stays at 0 or less even when the fallback insert runs.
     */
    protected int executePreparedStatement(final UpsertSqlBuilder sqlBuilder,
            final ARPreparedStatementCallback preparedStatementCallback) throws ARException
    {
        int numUpdates = 0;
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        long startTime = 0;
        try
        {
            ARBatchedPreparedStatementCreator preparedStatementCreator =
                    new ARBatchedPreparedStatementCreator(sqlBuilder, this);
            // The clock starts only after the creator is built, so the duration covers just the
            // JDBC execution.
            startTime = System.currentTimeMillis();
            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
            jdbcTemplate.execute(preparedStatementCreator, preparedStatementCallback);
            numUpdates = preparedStatementCallback.getNumUpdates();
            if (numUpdates <= 0)
            {
                int errorCode = 302;
                if ((sqlBuilder instanceof UpdateSqlBuilder))
                {
                    UpdateSqlBuilder updateSqlBuilder = (UpdateSqlBuilder)sqlBuilder;
                    if (updateSqlBuilder.hasTimestampCriteria())
                    {
                        // The entry still exists, so it was changed by someone else since it was read
                        List<Map<String, Object>> list =
                                this.jdbcTemplate.queryForList(updateSqlBuilder.generateSelectSQLForUpdatedEntry());
                        // Exactly one row means the entry is still there, so the stale timestamp
                        // gives 309. No row means the entry is gone, and 302 stays.
                        if (list.size() == 1) {
                            errorCode = 309;
                        }
                    }
                    else if (updateSqlBuilder.isMissingAttachmentCandidate())
                    {
                        InsertSqlBuilder insertSqlBuilder = updateSqlBuilder.getInsertSqlBuilder();
                        if (insertSqlBuilder != null)
                        {
                            // Goes through the public method, so this fallback insert is monitored
                            // as well. Clearing errorCode means the missing row is treated as
                            // success.
                            executePreparedStatement(insertSqlBuilder);
                            errorCode = 0;
                        }
                    }
                }
                if (errorCode != 0) {
                    throw new ARException(2, errorCode);
                }
            }
        }
        catch (Exception localException) {
            // Everything lands here, including the ARException thrown just above. It all goes
            // through translateSQLException.
            ExceptionUtil.translateSQLException(localException, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            // This runs on failure too, so every START sent to the health monitor gets its END and
            // the duration is still recorded.
            long endTime = System.currentTimeMillis();
            long sqlDuration = endTime - startTime;

            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            this.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
        }

        return numUpdates;
    }

    /**
     * A builder with more than one entry runs as a JDBC batch on a connection with autocommit off.
     * A single-entry builder runs through executePreparedStatement. A null errorsToIgnore means
     * every failure propagates. The deletes run last and must remove at least one row, or 302 is
     * raised.
     */
    @Override
    public void executeUpsertBatchSQL(final List<UpsertSqlBuilder> sqlUpsertBuildersList,
            final Map<String, UpsertSqlBuilder> specificSqlUpsertBuildersMap,
            final List<DeleteSqlBuilder> deleteSqlBuildersList,
            final List<Integer> errorsToIgnore) throws ARException
    {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        Connection connection = null;
        try
        {
            if ((sqlUpsertBuildersList != null) && (!sqlUpsertBuildersList.isEmpty()))
            {
                for (UpsertSqlBuilder sqlBuilder : sqlUpsertBuildersList)
                {
                    if (sqlBuilder.getEntriesCounter() > 1)
                    {
                        connection = DataSourceUtils.getConnection(this.dataSource);
                        connection.setAutoCommit(false);

                        // This savepoint marks the state before the batch, so an ignorable failure
                        // can undo only this builder's rows.
                        Savepoint svPt = createSavePoint();
                        try
                        {
                            executePreparedStatementBatch(logContext, connection, sqlBuilder, true);
                        }
                        catch (Exception ex)
                        {
                            if (errorsToIgnore == null)
                            {
                                throw ex;
                            }
                            try
                            {
                                // A SQLException is translated first. If translation returns
                                // without throwing, this builder is skipped, and the finally block
                                // still releases the savepoint.
                                if (ex instanceof SQLException) {
                                    ExceptionUtil.translateSQLException(ex, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
                                    continue;
                                }
                                throw ex;
                            } catch (ARException e) {
                                // On an ignorable error the batch is undone and the rows are run one by one
                                if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
                                    // The rollback comes before the row-by-row retry. Without it,
                                    // rows the failed batch had already applied would be written
                                    // twice.
                                    rollBackToSavePoint(svPt);
                                    executePreparedStatementWithIgnoringErrors(logContext, connection, sqlBuilder, errorsToIgnore);
                                }
                                else
                                {
                                    throw e;
                                }
                            }
                        }
                        finally
                        {
                            releaseSavePoint(svPt);
                        }
                    }
                    else {
                        try
                        {
                            executePreparedStatement(sqlBuilder);
                        }
                        catch (ARException ex)
                        {
                            // For single-entry builders, an ignorable error is dropped and the
                            // loop moves on to the next builder.
                            if ((errorsToIgnore == null) || (!ExceptionUtil.isExceptionIgnorable(ex, errorsToIgnore)))
                            {
                                throw ex;
                            }
                        }
                    }
                }
            }

            // Builders in this map get no savepoint and no ignore handling, so any error
            // propagates. They reuse the connection opened above when there is one.
            if (specificSqlUpsertBuildersMap != null)
            {
                Set<String> fromNames = specificSqlUpsertBuildersMap.keySet();
                for (String formName : fromNames)
                {
                    UpsertSqlBuilder sqlBuilder = specificSqlUpsertBuildersMap.get(formName);
                    if (sqlBuilder.getEntriesCounter() > 1)
                    {
                        if (connection == null)
                        {
                            connection = DataSourceUtils.getConnection(this.dataSource);
                            connection.setAutoCommit(false);
                        }
                        executePreparedStatementBatch(logContext, connection, sqlBuilder, true);
                    } else {
                        executePreparedStatement(sqlBuilder);
                    }
                }
            }
            if ((deleteSqlBuildersList != null) && (!deleteSqlBuildersList.isEmpty()))
            {
                // When connection is still null, executeDeleteBatchSQL opens its own connection
                // and closes it again.
                executeDeleteBatchSQL(connection, deleteSqlBuildersList);
            }
        }
        catch (SQLException sqle)
        {
            ExceptionUtil.translateSQLException(sqle, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            closeConnection(connection);
        }
    }

    /**
     * Runs each row as its own statement under its own savepoint. An ignorable failure then rolls
     * back only that row, and the remaining rows still run.
     */
    private void executePreparedStatementWithIgnoringErrors(final LogContext logContext,
            final Connection connection,
            final UpsertSqlBuilder sqlBuilder,
            final List<Integer> errorsToIgnore) throws SQLException, ARException
    {
        PreparedStatement preparedStatement = null;
        try
        {
            LOGGER.debug(logContext, "Start Prepared Statement with ignoring errors");

            PrepareStatementItems prepareStatementItems = sqlBuilder.generatePrepareStatementItems(
                    new SqlBuilderContext(this, false));
            String sql = prepareStatementItems.getSql();

            preparedStatement = connection.prepareStatement(sql);
            List<String> columnsNames = prepareStatementItems.getColumnsNames();
            List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();

            int queryNum = 1;
            for (Map<String, Operand> values : valuesList)
            {
                Iterator<String> columnNamesIterator = columnsNames.iterator();

                // Column values are bound first, in getColumnsNames order, and a missing column is
                // bound as a NullOperand. The WHERE values follow. For example, 3 columns and 2
                // WHERE values use parameters 1–3, then 4–5.
                int index = 0;
                while (columnNamesIterator.hasNext())
                {
                    index++;
                    String columnName = columnNamesIterator.next();
                    Operand operand = values.get(columnName);
                    if (operand == null) {
                        operand = new NullOperand();
                    }
                    preparedStatement.setObject(index, operand.getValue());
                }

                Map<String, List<Operand>> whereClauseValuesList = prepareStatementItems.getWhereClauseValuesMap();
                // WHERE values are keyed by the 1-based row number as a string, so the second row
                // looks up "2". A row with no entry gets no WHERE parameters.
                String key = String.valueOf(queryNum);
                List<Operand> whereClauseValues = whereClauseValuesList.get(key);
                if (whereClauseValues != null)
                {
                    for (Operand whereOperand : whereClauseValues) {
                        index++;
                        if (whereOperand == null) {
                            whereOperand = new NullOperand();
                        }
                        preparedStatement.setObject(index, whereOperand.getValue());
                    }
                }

                Savepoint svPt = createSavePoint();
                try
                {
                    preparedStatement.executeUpdate();
                }
                catch (SQLException ex)
                {
                    try
                    {
                        // If translation returns without throwing, the failure is dropped with no
                        // rollback, and the next row runs.
                        ExceptionUtil.translateSQLException(ex, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
                    }
                    catch (ARException e)
                    {
                        if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
                            rollBackToSavePoint(svPt);
                        } else {
                            throw e;
                        }
                    }
                }
                finally
                {
                    releaseSavePoint(svPt);
                }
                queryNum++;
            }
            LOGGER.debug(logContext, "Prepared Statement executed with ignoring errors");
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    /**
     * Defaults errorIfNoneDeleted to true.
     */
    @Override
    public void executeDeleteBatchSQL(final Connection connection,
            final List<DeleteSqlBuilder> deleteSqlBuildersList) throws ARException
    {
        executeDeleteBatchSQL(connection, deleteSqlBuildersList, true);
    }

    /**
     * Runs each delete builder as its own statement. When no connection is given, it opens one
     * with autocommit off and closes it at the end. A null or empty list does nothing and raises
     * no error. The first SQLException stops the remaining deletes.
     */
    @Override
    public void executeDeleteBatchSQL(final Connection connection,
            final List<DeleteSqlBuilder> deleteSqlBuildersList,
            final boolean errorIfNoneDeleted) throws ARException
    {
        PreparedStatement deleteStatement = null;
        LogContext logContext = ThreadLocalStorage.getLogContext();
        CallContext callContext = ThreadLocalStorage.getCallContext();
        Connection cn = connection;
        boolean closeConnection = false;

        int deletedCount = 0;
        Boolean atLeastOneRowGotDeleted = false;
        try
        {
            if ((deleteSqlBuildersList != null) && (!deleteSqlBuildersList.isEmpty()))
            {
                if (cn == null)
                {
                    cn = DataSourceUtils.getConnection(this.dataSource);
                    cn.setAutoCommit(false);
                    closeConnection = true;
                }
                LOGGER.debug(logContext, "Start batching SQL for delete");
                for (DeleteSqlBuilder deleteSqlBuilder : deleteSqlBuildersList)
                {
                    long startTime = 0;
                    try
                    {
                        deleteStatement = deleteSqlBuilder.buildPreparedStatement(callContext, cn);
                        startTime = System.currentTimeMillis();

                        logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);
                        int deletedRows = deleteStatement.executeUpdate();
                        if (deletedRows > 0) {
                            atLeastOneRowGotDeleted = true;
                        }
                    }
                    finally
                    {
                        closePreparedStatement(deleteStatement);
                        long endTime = System.currentTimeMillis();
                        long sqlDuration = endTime - startTime;
                        logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                        this.serverStatisticsManager.closeLongRunningSQL(sqlDuration);
                    }
                    // This counts statements executed, not rows deleted.
                    deletedCount++;
                }
                if (LOGGER.isDebugEnabled(logContext)) {
                    LOGGER.debug(logContext, deletedCount + " delete SQL commands were executed");
                }
                // The error is raised only when every statement deleted zero rows. A single
                // matching row in any builder is enough to avoid it.
                if ((errorIfNoneDeleted) && (!atLeastOneRowGotDeleted)) {
                    throw new ARException(2, 302);
                }
            }
        }
        catch (SQLException sqle)
        {
            ExceptionUtil.translateSQLException(sqle, this.dataSource, null, LogLevel.ERROR, LogType.SQL, logContext);
        }
        finally
        {
            if (closeConnection) {
                closeConnection(cn);
            }
        }
    }

    /**
     * Adds one batch entry per values map and executes the batch every 100 entries.
     */
    private void executePreparedStatementBatch(final LogContext logContext,
            final Connection connection,
            final UpsertSqlBuilder sqlBuilder,
            final boolean print) throws SQLException, ARException
    {
        PreparedStatement preparedStatement = null;
        StringBuilder stringBuilder = null;
        try
        {
            LOGGER.debug(logContext, "Start Prepared Statement in Batch");

            PrepareStatementItems prepareStatementItems = sqlBuilder.generatePrepareStatementItems(
                    new SqlBuilderContext(this, false));
            String sql = prepareStatementItems.getSql();

            preparedStatement = connection.prepareStatement(sql);
            List<String> columnNames = prepareStatementItems.getColumnsNames();
            List<Map<String, Operand>> valuesList = prepareStatementItems.getValuesList();

            int queryNum = 1;
            int numberOfEntries = 1;
            for (Map<String, Operand> values : valuesList)
            {
                Iterator<String> columNamesIterator = columnNames.iterator();
                stringBuilder = new StringBuilder("[");

                // Flush the batch every 100 entries
                if (numberOfEntries > 100)
                {
                    int[] updateCount = preparedStatement.executeBatch();
                    if (LOGGER.isDebugEnabled(logContext)) {
                        // updateCount.length is the number of statements in the batch, not the
                        // number of rows affected.
                        LOGGER.debug(logContext, updateCount.length + " Records were updated");
                    }
                    numberOfEntries = 1;
                }

                int index = 0;
                while (columNamesIterator.hasNext())
                {
                    index++;
                    String columnName = columNamesIterator.next();
                    Operand operand = values.get(columnName);
                    if (operand == null) {
                        operand = new NullOperand();
                    }
                    preparedStatement.setObject(index, operand.getValue());
                    stringBuilder.append(" ").append(operand.toString()).append(",");
                }

                Map<String, List<Operand>> whereClauseValuesList = prepareStatementItems.getWhereClauseValuesMap();
                String key = String.valueOf(queryNum);
                List<Operand> whereClauseValues = whereClauseValuesList.get(key);
                if (whereClauseValues != null)
                {
                    for (Operand whereOperand : whereClauseValues)
                    {
                        index++;
                        if (whereOperand == null) {
                            whereOperand = new NullOperand();
                        }
                        preparedStatement.setObject(index, whereOperand.getValue());
                        stringBuilder.append(" ").append(whereOperand.toString()).append(",");
                    }
                }

                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append("]");

                preparedStatement.addBatch();
                queryNum++;
                numberOfEntries++;
            }

            // numberOfEntries never drops below 1, so this final executeBatch always runs, even
            // when the values list is empty.
            if (numberOfEntries > 0)
            {
                int[] updateCount = preparedStatement.executeBatch();
                if (LOGGER.isDebugEnabled(logContext)) {
                    LOGGER.debug(logContext, updateCount.length + " Records were updated");
                }

            }

            LOGGER.debug(logContext, "Batching Prepared Statement executed");
        }
        finally
        {
            closePreparedStatement(preparedStatement);
        }
    }

    /**
     * Sets pool connection properties and per-connection session SQL for the current database
     * type. It does nothing when there is no data source or no database type.
     */
    protected void applyCustomDBOptions()
    {
        if (this.dataSource == null) {
            return;
        }

        String serverDbType = DBConfigurationHelper.getServerDbType();
        if ((serverDbType == null) || (serverDbType.isEmpty())) {
            return;
        }
        List<String> sql = new ArrayList<>();

        if (serverDbType.equals(CustomARDBConfigTag.DB_SQL_SERVER.getTag()))
        {
            Log4jdbcProxyDataSource log4jdbcDataSource = null;
            if ((this.dataSource instanceof Log4jdbcProxyDataSource)) {
                log4jdbcDataSource = (Log4jdbcProxyDataSource)this.dataSource;
            }


            // Every SQL Server helper except UnicodeSQLServerSQLHelper sends string parameters as
            // non-Unicode. The log4jdbc proxy is switched to match.
            if (((this.realDataSource instanceof BasicDataSource)) && (!(this instanceof UnicodeSQLServerSQLHelper)))
            {

                ((BasicDataSource)this.realDataSource).addConnectionProperty("sendStringParametersAsUnicode", "false");
                if (log4jdbcDataSource != null) {
                    log4jdbcDataSource.setUnicode(false);
                }
            }
        }
        else if ((this.dataSource instanceof Log4jdbcProxyDataSource)) {
            ((Log4jdbcProxyDataSource)this.dataSource).setUnicode(false);
        }
        if (serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag()))
        {
            // The cast assumes realDataSource is a BasicDataSource. On Oracle, any other type
            // fails here with a ClassCastException.
            int maxCachedBufferSize = this.configuration.getInt(ServerConfigKey.OracleMaxCachedBufferSize);

            ((BasicDataSource)this.realDataSource).addConnectionProperty(
                    "oracle.jdbc.maxCachedBufferSize", "" + maxCachedBufferSize);
        }

        String ardbCfg = this.configuration.getString(ArdbConfigKey.ARDB_CONF);
        Map<String, CustomARDBConfiguration> customConfigMap =
                CustomARDBConfiguration.prepareCustomDBConfig(serverDbType, ardbCfg);
        if (customConfigMap != null)
        {
            CustomARDBConfiguration customConfig = customConfigMap.get(serverDbType);
            if (customConfig != null)
            {
                // Turn the configured DB options into session statements run on each new connection
                Map<String, String> dbOptions = customConfig.getDBOptions();
                // For Oracle, option A with value 1 becomes "ALTER SESSION SET A=1". For SQL
                // Server it becomes "SET A 1". Options for any other type produce no SQL.
                Iterator<Map.Entry<String, String>> iterator = dbOptions.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, String> mapEntry = iterator.next();
                    String param = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if (serverDbType.equals(CustomARDBConfigTag.DB_ORACLE.getTag())) {
                        sql.add("ALTER SESSION SET " + param + "=" + value);
                    } else if (serverDbType.equals(CustomARDBConfigTag.DB_SQL_SERVER.getTag())) {
                        sql.add("SET " + param + " " + value);
                    }
                }
            }
        }
        // The statements are installed only on a BasicDataSource, which runs them on each
        // connection it creates.
        if ((sql.size() > 0) && ((this.realDataSource instanceof BasicDataSource)))
        {
            BasicDataSource bDs = (BasicDataSource)this.realDataSource;
            bDs.setConnectionInitSqls(sql);
        }
    }
}
