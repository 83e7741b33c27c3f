/*
 * Turns throwables, mainly JDBC SQLExceptions, into ARException objects carrying a numeric error
 * code. A lazily created singleton holds fixed tables mapping vendor codes or SQL states to those
 * codes per database product name. It also caches the matching table per DataSource. Unmatched SQL
 * failures and non-SQL exceptions fall back to code 552, and some incoming ARExceptions are passed
 * through unchanged. Every new ARException comes from one private helper that picks a constructor
 * by whether a cause and a message exist.
 */
package com.zaldetra.arsys.server.exception;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.sql.DataSource;

import org.postgresql.util.PSQLException;
import org.slf4j.Logger;

public final class ExceptionFactory {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ExceptionFactory.class);

    private static final String POSTGRESQL = "PostgreSQL";

    /**
     * Created on the first getInstance call; the synchronized method guards the null check and
     * creation together.
     */
    private static ExceptionFactory INSTANCE;

    /**
     * Filled once in init and only read afterwards, keyed by the product name that JDBC metadata
     * reports.
     */
    private final Map<String, Map<String, Integer>> errorCodesByDatabase = new HashMap<>();
    /**
     * Caches the table chosen for each DataSource; sources whose product has no table are never
     * stored and get an empty map on every lookup.
     */
    private final ConcurrentMap<DataSource, Map<String, Integer>> dataSourceCache = new ConcurrentHashMap<>();

    public static synchronized ExceptionFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExceptionFactory();
        }

        return INSTANCE;
    }

    private ExceptionFactory() {
        init();
    }

    private void init() {
        LOGGER.info("Initializing errorCodesByDatabase");

        // Keys for this product and for Oracle are vendor error codes written as decimal strings.
        Map<String, Integer> msSQLECM = new HashMap<>();
        msSQLECM.put("0", 557);
        msSQLECM.put("2627", 382);
        msSQLECM.put("2601", 382);
        msSQLECM.put("1205", 566);
        msSQLECM.put("1505", 9146);
        errorCodesByDatabase.put("Microsoft SQL Server", msSQLECM);

        Map<String, Integer> oracleECM = new HashMap<>();
        oracleECM.put("12899", 557);
        oracleECM.put("1", 382);
        oracleECM.put("1441", 439);
        oracleECM.put("60", 566);
        oracleECM.put("1452", 9146);
        errorCodesByDatabase.put("Oracle", oracleECM);

        // PostgreSQL keys are five-character SQL states, matching the state substitution in
        // getARErrorCode.
        Map<String, Integer> postgresECM = new HashMap<>();
        postgresECM.put("22001", 557);
        postgresECM.put("42P01", 481);
        postgresECM.put("23505", 382);
        postgresECM.put("40P01", 566);
        errorCodesByDatabase.put(POSTGRESQL, postgresECM);

        LOGGER.info("Finished initializing errorCodesByDatabase");
    }

    /**
     * An ARException passed in is returned as is, ignoring errorCode, message and messageType;
     * anything else, null included, is wrapped with the given code.
     */
    public ARException getARException(Throwable t, int errorCode, String message, int messageType) {
        ARException arException = null;

        if (t!=null && (t instanceof ARException)) {
            arException = (ARException)t;
        }
        else {
            arException = getARException(messageType, errorCode, t, message);
        }

        return arException;
    }

    public ARException getARException(Exception exception, DataSource dataSource, String message, int messageType) {
        int arErrorCode = 552;

        // An ARException returns unchanged only when its last status holds message 9048 or 9143;
        // otherwise, including a null status set, it falls through and is wrapped as a new
        // ARException with code 552.
        checkLastStatus: {
            if (exception != null && (exception instanceof ARException)) {
                SortedSet<StatusInfo> lastStatus = ((ARException)exception).getLastStatus();
                if (lastStatus != null) {
                    for (StatusInfo statusInfo : lastStatus) {
                        if (statusInfo.getMessageNum() == 9048) {
                            return (ARException) exception;
                        }
                        if (statusInfo.getMessageNum() == 9143) {
                            return (ARException) exception;
                        }

                    }
                    break checkLastStatus;
                }
            }
        }

        if (exception instanceof SQLException) {
            SQLException sqlException = (SQLException)exception;
            String sqlState = sqlException.getSQLState();
            // Example: with a PostgreSQL source, vendor code 0 and state "23505" look up "23505"
            // and give 382; with an Oracle source, vendor code 1 gives 382.
            arErrorCode = getARErrorCode(dataSource, sqlException.getErrorCode(), sqlState);

            // This state forces 566 whatever the table lookup returned.
            if ("40001".equalsIgnoreCase(sqlState)) {
                arErrorCode = 566;
            }

            // The driver's text is used only when no mapping was found and the caller gave no
            // message; for PSQLException the server error text is used, and if it is absent the
            // message stays as it was.
            if (arErrorCode == 552 && (message == null || message.isEmpty())) {
                if (exception instanceof PSQLException) {
                    if (((PSQLException) exception).getServerErrorMessage() != null) {
                        message = ((PSQLException) exception).getServerErrorMessage().getMessage();
                    }
                }
                else {
                    message = exception.getMessage();
                }
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("arErrorCode:" + arErrorCode);
            }
        }

        return getARException(messageType, arErrorCode, exception, message);
    }

    /**
     * Returns 552 for a null DataSource or an unmapped code. The product name is fetched on every
     * call, opening a connection each time; for PostgreSQL a vendor code of 0 is replaced by the
     * SQL state as the lookup key.
     */
    public int getARErrorCode(DataSource dataSource, int sqlErrorCode, String sqlState) {
        int arErrorCode = 552;

        if (dataSource != null) {
            String errorCode = Integer.toString(sqlErrorCode);

            if (POSTGRESQL.equals(getDBProductName(dataSource))) {
                errorCode = (sqlErrorCode == 0) ? sqlState : Integer.toString(sqlErrorCode);
            }

            Map<String, Integer> errorCodes = getErrorCodeMap(dataSource);
            Integer codeFromMap = errorCodes.get(errorCode);
            if (codeFromMap != null) {
                arErrorCode = codeFromMap.intValue();
            }
        }

        return arErrorCode;
    }

    /**
     * putIfAbsent makes concurrent first lookups for one source all return whichever table was
     * stored first.
     */
    private Map<String, Integer> getErrorCodeMap(DataSource dataSource) {
        Map<String, Integer> result = dataSourceCache.get(dataSource);

        if (result == null) {
            String dbName = getDBProductName(dataSource);

            Map<String, Integer> newErrorCodeMap = errorCodesByDatabase.get(dbName);

            if (newErrorCodeMap == null) {
                LOGGER.debug("We do not have an error code map for database named: " + dbName);
                result = Collections.emptyMap();
            }
            else {
                result = dataSourceCache.putIfAbsent(dataSource, newErrorCodeMap);

                if (result == null) {
                    result = newErrorCodeMap;
                }
            }
        }

        return result;
    }

    /**
     * Returns null when no connection or metadata can be obtained; the failure is logged, and a
     * null name finds no table.
     */
    private String getDBProductName(DataSource dataSource) {
        String dbProductName = null;

        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            dbProductName = connection.getMetaData().getDatabaseProductName();
        } catch (SQLException sqlException) {
            LOGGER.error("Failed to fetch database name: {}", sqlException.getMessage());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to fetch database name", sqlException);
            }
        } finally {
            if (connection != null) {
                try {
                    // A failure while closing is ignored and the name already read is still
                    // returned.
                    connection.close();
                } catch (SQLException e) { }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("dataSource:" + dataSource + " dbName:" + dbProductName);
        }

        return dbProductName;
    }

    /**
     * Picks one of four ARException constructors by whether a cause and a message are present; an
     * empty message counts as present.
     */
    private ARException getARException(int messageType, int errorCode, Throwable t, String message) {
        ARException arException = null;

        if (t == null) {
            if (message != null) {
                arException = new ARException(messageType, errorCode, message);
            } else {
                arException = new ARException(messageType, errorCode);
            }
        } else {
            if (message != null) {
                arException = new ARException(messageType, errorCode, t, message);
            } else {
                arException = new ARException(messageType, errorCode, t);
            }
        }

        return arException;
    }
}
