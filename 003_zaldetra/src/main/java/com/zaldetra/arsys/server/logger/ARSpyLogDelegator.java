package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.log4jdbc.ResultSetCollector;
import net.sf.log4jdbc.Spy;
import net.sf.log4jdbc.SpyLogDelegator;

/**
 * This class is responsible for logging sql related information. Basic concepts
 * of slf4j and log4jdbc is followed in this class. It customizes the
 * functionality of SpyLogDelegator
 */
public class ARSpyLogDelegator implements SpyLogDelegator {

    /**
     * SqlLogger instance for logging sql related information
     */
    protected static final SqlLogger LOGGER = new SqlLogger(
            ARSpyLogDelegator.class);

    /**
     * Mask for dblink password
     */
    final String passwordMask="dblink('****',";
    
    /**
     * Pattern to find all occurrences of dblink along with their usernames and passwords  
     * Sample match: dblink ('user4authDBLink' ,
     * Sample match: dblink('user4authDBLink',
     */
    final Pattern dblinkPasswordPattern=Pattern.compile("dblink *?\\( *?'.*?' *?,", Pattern.CASE_INSENSITIVE);
    
    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#connectionClosed(net.sf.log4jdbc.
     *      Spy)
     */
    @Override
    public void connectionClosed(Spy spy) {
        // Do Nothing
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#connectionOpened(net.sf.log4jdbc.
     *      Spy)
     */
    @Override
    public void connectionOpened(Spy spy) {
        // Do Nothing
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#constructorReturned(net.sf.log4jdbc
     *      .Spy, java.lang.String)
     */
    @Override
    public void constructorReturned(Spy spy, String constructionInfo) {
        // Do Nothing

    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#debug(java.lang.String)
     */
    @Override
    public void debug(String msg) {
        // Do Nothing

    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#exceptionOccured(net.sf.log4jdbc.
     *      Spy, java.lang.String, java.lang.Exception, java.lang.String,
     *      long)
     */
    @Override
    public void exceptionOccured(Spy spy, String methodCall, Exception e,
            String sql, long execTime) {
        // Only a failure that has both an exception and a statement produces an entry, and that
        // entry is the bare word FAIL with no exception text.
        if (LOGGER.isInfoEnabled() && e != null && sql != null) {
            LOGGER.info(ThreadLocalStorage.getLogContext(), "FAIL");
        }

    }

    /**
     * log4jdbc's JDBC logging follows the INFO level of the shared SqlLogger, so turning that
     * level off stops all the hooks below.
     */
    @Override
    public boolean isJdbcLoggingEnabled() {

        return LOGGER.isInfoEnabled();

    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#isResultSetCollectionEnabled()
     */
    @Override
    public boolean isResultSetCollectionEnabled() {

        // Collection is always on so that resultSetCollected is called and can report row counts.
        return true;
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#isResultSetCollectionEnabledWithUnreadValueFillIn()
     */
    @Override
    public boolean isResultSetCollectionEnabledWithUnreadValueFillIn() {
      
        // Unread columns are not filled in; only the row count is used.
        return false;
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#methodReturned(net.sf.log4jdbc.Spy,
     *      java.lang.String, java.lang.Object, java.lang.Object,
     *      java.lang.Object...)
     */
    @Override
    public void methodReturned(Spy spy, String methodCall, Object returnValue,
            Object targetObject, Object... methodParams) {
        // Do Nothing

    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#resultSetCollected(net.sf.log4jdbc.
     *      ResultSetCollector)
     */
    @Override
    public void resultSetCollected(ResultSetCollector resultSetCollector) {
        if (LOGGER.isInfoEnabled()) {
            // A null collector or a null row list is reported as zero records, so each collected
            // result set always gets one entry.
            if (resultSetCollector != null && resultSetCollector.getRows() != null) {
                int noOfRecords = resultSetCollector.getRows().size();
                LOGGER.info(ThreadLocalStorage.getLogContext(),
                        "No. of records retrieved=" + noOfRecords);
            } else {
                LOGGER.info(ThreadLocalStorage.getLogContext(),
                        "No. of records retrieved=" + 0);
            }

        }
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#sqlOccured(net.sf.log4jdbc.Spy,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public String sqlOccured(Spy spy, String methodCall, String sql) {
        if (LOGGER.isInfoEnabled()) {
            // These housekeeping statements are skipped by a case-insensitive exact match. Any
            // other text, even with extra spaces, is logged.
            if (!sql.equalsIgnoreCase("select 1")
                    && !sql.equalsIgnoreCase("BEGIN TRANSACTION")
                    && !sql.equalsIgnoreCase("ROLLBACK TRANSACTION")) {
                LOGGER.info(ThreadLocalStorage.getLogContext(),
                        maskDBLinkPassword(sql));
            }
        }
        // The statement is returned unmasked; masking changes only the logged text.
        return sql;
    }

    
    /**
     * Masks password for dblink queries before logging
     * @param sql query to mask for dblink password
     * @return query with dblink password in masked format
     */
    protected String maskDBLinkPassword(String sql) {
        // The matcher scans the original text, while each match is replaced in the copy. For
        // example, "from dblink ('user=a password=b' , 'select x')" becomes "from dblink('****',
        // 'select x')".
        Matcher match=dblinkPasswordPattern.matcher(sql);
        // String.replace changes every identical occurrence at once, so repeated identical
        // connection strings are all masked by the first match.
        while(match.find())
            sql=sql.replace(match.group(0), passwordMask);
     
        return sql;
    }
    
    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#sqlOccured(net.sf.log4jdbc.Spy,
     *      java.lang.String, java.lang.String[])
     */
    @Override
    public String sqlOccured(Spy spy, String methodCall, String[] sqls) {
        if (LOGGER.isInfoEnabled()) {
            for (String sql : sqls) {
                // Each statement gets its own entry, and a null entry is logged as null rather
                // than masked.
                LOGGER.info(ThreadLocalStorage.getLogContext(), sql == null ? null : maskDBLinkPassword(sql));
            }
        }
        // The caller gets the first statement of the batch, unmasked, so the array must have at
        // least one element.
        return sqls[0];
    }

    /**
     * @see net.sf.log4jdbc.SpyLogDelegator#sqlTimingOccured(net.sf.log4jdbc
     *      .Spy, long, java.lang.String, java.lang.String)
     */
    @Override
    public void sqlTimingOccured(Spy spy, long execTime, String methodCall, String sql) {
        if (LOGGER.isInfoEnabled()) {
            // Uses the same filter as sqlOccured, so an OK line appears only for statements that
            // were logged.
            if (!sql.equalsIgnoreCase("select 1")
                    && !sql.equalsIgnoreCase("BEGIN TRANSACTION")
                    && !sql.equalsIgnoreCase("ROLLBACK TRANSACTION")) {
                LOGGER.info(ThreadLocalStorage.getLogContext(), "OK");
            }
        }
    }

}
