package com.zaldetra.arsys.server.persistence.entry.impl;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.SqlStatisticsAspect;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * An abstract class with common functionality for loading and saving entries.
 */
public abstract class SQLHelperImpl implements SQLHelper
{
    /**
     * Opens and closes the long-running SQL record around each statement in execute.
     */
    private ServerStatisticsManager serverStatisticsManager;
    private static final SqlLogger LOGGER;
    protected DataSource           dataSource;
    /**
     * Runs the SQL in execute; dataSource is passed along when SQL errors are translated.
     */
    protected JdbcTemplate         jdbcTemplate;

    // Join point descriptors of the statistics-monitored methods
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

    /**
     * Logs nothing when the current thread has no call context.
     */
    protected void logHealthMonitorData(final HealthMonitorLogger.MONITOR_CALL_EVENT monitorCallEvent)
    {
        final CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null)
            HealthMonitorLogger.logHealthMonitorData(callContext, HealthMonitorLogger.CALL_TYPE.SQL.getDisplayName(),
                    monitorCallEvent);
    }

    // The monitored methods below run their bodies through SqlStatisticsAspect,
    // which records SQL statistics around the call.
    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<FieldLocator, Value>> queryForEntriesNotPrepared(final SelectSqlBuilder selectSqlBuilder,
            final EntryRowMapper mapper) throws ARException
    {
        try
        {
            // Builds the join point for this call from its own static part, so the aspect sees
            // this instance and the actual arguments.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, selectSqlBuilder, mapper);
            // The closure state holds this, the arguments and the join point, in that order.
            final Object[] closureState = new Object[] { this, selectSqlBuilder, mapper, joinPoint };
            return (List<LinkedHashMap<FieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure7(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Generic variant: rows are mapped by the caller's RowMapper rather than into field-value
     * maps.
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> queryForEntries(final CallContext fromCallContext, final SelectSqlBuilder selectSqlBuilder,
            final RowMapper<T> rowMapper) throws ARException
    {
        try
        {
            // Arguments are boxed into an array because this method has more than one parameter.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, rowMapper };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, rowMapper,
                    joinPoint };
            return (List<T>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure9(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Pages across several schemas with startEntry and maxEntries, mapping each row to an
     * EntryValueList.
     */
    @SuppressWarnings("unchecked")
    protected List<EntryValueList> queryForEntryValuesFromMultiSchema(final CallContext fromCallContext,
                                    final SelectSqlBuilder selectSqlBuilder,
                                    final RowMapper<EntryValueList> rowMapper, int startEntry,
                                    int maxEntries) throws ARException
    {
        try
        {
            // startEntry and maxEntries are autoboxed into the arrays.
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, rowMapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, rowMapper,
                    startEntry, maxEntries, joinPoint };
            return (List<EntryValueList>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure11(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same paging parameters as the multi-schema query, but rows become ordered maps keyed by
     * FieldLocator.
     */
    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<FieldLocator, Value>> queryForEntries(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final EntryRowMapper mapper, int startEntry,
            int maxEntries) throws ARException
    {
        try
        {
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, mapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, mapper,
                    startEntry, maxEntries, joinPoint };
            return (List<LinkedHashMap<FieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure13(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Multi-form variant: rows are keyed by QueryFieldLocator instead of FieldLocator.
     */
    @SuppressWarnings("unchecked")
    protected List<LinkedHashMap<QueryFieldLocator, Value>> queryForEntries(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final MultiFormEntryRowMapper mapper, int startEntry,
            int maxEntries) throws ARException
    {
        try
        {
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, mapper, startEntry,
                    maxEntries };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, mapper,
                    startEntry, maxEntries, joinPoint };
            return (List<LinkedHashMap<QueryFieldLocator, Value>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure15(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Runs the post select sql commands generated by the given builder.
     * Errors are logged and otherwise ignored.
     * 
     * @param selectSQLBuilder
     */
    public void executePostSelectSQL(SelectSqlBuilder selectSQLBuilder)
    {

        // A new builder context is made for each call to this method.
        final SqlBuilderContext builderContext = new SqlBuilderContext(SQLHelperImpl.this, false);
        List<String> list=null;
        // The builder fills the new list; the loop below reads from it.
        selectSQLBuilder.generatePostSelectSQL(builderContext, list=new ArrayList<String>());
        final LogContext logCtx = ThreadLocalStorage.getLogContext();
       // Each statement has its own try, so a failing cleanup statement does not stop the later
       // ones. An empty list runs nothing.
       for(String postSQL:list){
           // don't let any clean up error disrupt the user functions
        try
		{
			// Cleanup statements are logged at debug level with the thread's log context before
			// each one runs.
			LOGGER.debug(logCtx, "Running cleanup sql " + postSQL);
			executeSQL(postSQL);
		} 
        catch (Throwable t)
		{
			// The warning is logged without a log context.
			LOGGER.warn(null, "Error during post SELECT sql command", t);
		}
       }
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> queryForList(final String sql)
    {
        try
        {
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            return (List<Map<String, Object>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure17(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T queryForObject(String sql, Class<T> requiredType, Object[] args) throws ARException
    {
        try
        {
            final Object[] arguments = new Object[] { sql, requiredType, args };
            // Uses static part 10 while the group-by queryForList uses 9. Each monitored method
            // has its own static part, so swapping them would report statistics under the wrong
            // method.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, arguments);
            final Object[] closureState = new Object[] { this, sql, requiredType, args, joinPoint };
            return (T) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure21(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> queryForList(String sql, Class<T> requiredType, Object[] args) throws ARException
    {
        try
        {
            final Object[] arguments = new Object[] { sql, requiredType, args };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, arguments);
            final Object[] closureState = new Object[] { this, sql, requiredType, args, joinPoint };
            return (List<T>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure23(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Passes the group-by text, sorted columns and distinct column through to the monitored body
     * together with the builder.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> queryForList(final CallContext fromCallContext,
            final SelectSqlBuilder selectSqlBuilder, final String groupByStr, final List<Column> sortedColumnCollection,
            final Column groupByDistinctCol) 
    {
        try
        {
            final Object[] arguments = new Object[] { fromCallContext, selectSqlBuilder, groupByStr,
                    sortedColumnCollection, groupByDistinctCol };
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, arguments);
            final Object[] closureState = new Object[] { this, fromCallContext, selectSqlBuilder, groupByStr,
                    sortedColumnCollection, groupByDistinctCol, joinPoint };
            return (List<Map<String, Object>>) SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure19(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public int queryForInt(final String sql) throws ARException
    {
        try
        {
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            // The aspect returns an Object, so the result is unboxed to int here.
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure25(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public int queryForInt(final SelectSqlBuilder sqlBuilder) throws ARException
    {
        try
        {
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, sqlBuilder);
            final Object[] closureState = new Object[] { this, sqlBuilder, joinPoint };
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure27(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public String buildConvertFunctionSQL(int internalDatatype, int internalLength, Column fieldcolumn)
    {
        // The base version ignores the datatype and length and returns the column name unchanged;
        // subclasses may override it.
        return fieldcolumn.getName();
    }

    @Override
    public abstract String buildRenameViewSQL(String oldViewName, String newViewName);
    
    @Override
    public abstract List<Field> getListViewFields(String schemaName)throws ARException;
    
    @Override
    public abstract Map<String, String> getExtFieldDataTypes(String schemaName)throws ARException;

    @Override
    public abstract String buildIsNullFunctionSQL(String expr, String replacementValue);

    @Override
    public abstract int getMaxSqlVarCharSize();
    
    @Override
    public abstract List<HashMap<String, Value>> getGroupBySQLQuery(int maxRetrieve, String sqlQuery,
            EntryRepository entrepo, CallContext fromCallContext) throws ARException;

    private void execute(String sql)
    {
        long sqlDuration = 0l;
        long sqlStarted = 0l;

        try
        {
    		logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.START);    	
            // Statements that need preparing run through a creator and callback; the rest go to
            // the template as plain SQL text.
            if (needToPrepareStatement(sql))
            {

                // The callback gets this helper so it can work with it when the prepared statement
                // runs.
                final ARPreparedStatementCallback pscb = new ARPreparedStatementCallback(this);
                final SqlPreparedStatementCreator pstmtCreator = getPreparedStatementCreator(sql);

                // The clock starts only here, after the prepared-statement creator is built, so
                // preparing the creator is not counted in the duration.
                sqlStarted = System.currentTimeMillis();
                serverStatisticsManager.openLongRunningSQL(sql, sqlStarted);
                jdbcTemplate.execute(pstmtCreator, pscb);
            }
            else
            {
                sqlStarted = System.currentTimeMillis();
                serverStatisticsManager.openLongRunningSQL(sql, sqlStarted);
                jdbcTemplate.execute(sql);
            }
        }
        finally
        {
            // Runs on success and on failure, so every START logged above is paired with an END
            // and the long-running SQL entry opened above is closed.
            final long end = System.currentTimeMillis();
            sqlDuration += end - sqlStarted;
            logHealthMonitorData(HealthMonitorLogger.MONITOR_CALL_EVENT.END);
            serverStatisticsManager.closeLongRunningSQL(sqlDuration);
        }
    }

    @Override
    public void executeSQL(String sql) throws ARException
    {
        try
        {
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, sql);
            final Object[] closureState = new Object[] { this, sql, joinPoint };
            SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure29(closureState).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public void executeSqlForgivingViewErrors(String sql) throws ARException
    {
        try
        {
            execute(sql);
        }
        catch (Exception e)
        {
            // Errors here go to translateSQLException at ERROR level with SQL log type. This
            // method calls execute directly, so it bypasses the statistics aspect that executeSQL
            // goes through.
            ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
        }
    }

    @Override
    public int executeSQL(PreparedStatmentSqlBuilder sqlBuilder) throws ARException
    {
        try
        {
            // Returns an int, which goes through the same unboxing as queryForInt.
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, sqlBuilder);
            final Object[] closureState = new Object[] { this, sqlBuilder, joinPoint };
            return Conversions.intValue(SqlStatisticsAspect.aspectOf().monitorNonDDLMethod(
                    new SQLHelperImpl$AjcClosure31(closureState).linkClosureAndJoinPoint(69904), this));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

	// Helper method to get the schema name from a table name of the form "T<schemaId>".
	private String getSchemaNameFromTableName(PreparedStatmentSqlBuilder sqlBuilder) {
		String schemaName = null;
		try {
			AbstractInsertSqlBuilder abstractInsertSqlBuilder = (AbstractInsertSqlBuilder) sqlBuilder;
			String tableName = abstractInsertSqlBuilder.getTableName();
			if (tableName != null) {
				// Drops only the first character, so "T123" gives "123". The remainder goes into
				// the query text as it stands.
				final String schemaId = tableName.substring(1);

				final String schemaNameQuery = " Select name from arschema where schemaId= " + schemaId;
				// The result is a list of maps; it is checked for null and emptiness before the
				// first row is read.
				List<HashMap<String, Value>> list = getListResults(schemaNameQuery, 1, null);

				Map<String, Value> map = null;
				if (list != null && !list.isEmpty()) {
					map = list.get(0);
				}
				// Only the first row and, within it, the first entry's value are used; any further
				// rows or columns are ignored.
				if (map != null && !map.isEmpty()) {
					Value value = map.entrySet().stream().findFirst().get().getValue();
					if (value != null) {
						schemaName = value.getStringValue();
					}
				}
			}
		} catch (Exception ex) {
		LOGGER.error(ThreadLocalStorage.getLogContext(), "Error while getting schema name from Table Name");
		}
		return schemaName;
	}

    @Override
    public void executePreparedBatchUpsert(UpsertSqlBuilder upsertSqlBuilder) throws ARException {
        try {
            final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, upsertSqlBuilder);
            final Object[] closureState = new Object[] { this, upsertSqlBuilder, joinPoint };
            // Batch upserts go through monitorNonDDLBatchMethod, not the non-batch method the
            // other monitored calls use.
            SqlStatisticsAspect.aspectOf().monitorNonDDLBatchMethod(
                    new SQLHelperImpl$AjcClosure33(closureState).linkClosureAndJoinPoint(69904), this);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
