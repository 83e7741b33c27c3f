/*
 * Drops SQL Server indexes through connections taken from the injected DataSource. One path takes
 * a list of table names and, for each table, queries sys.indexes for that table's non-clustered
 * indexes and drops each one. The other path drops five fixed indexes on known tables. Both paths
 * go through dropIndex, which runs a guarded DROP INDEX, commits after each drop and logs failures
 * instead of rethrowing them. Each table, and each call of dropInvalidSQLServerIndexes, uses its
 * own connection with auto-commit off, which is rolled back on error and closed in a finally
 * block.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manage the specialized index upgrade
 */
public class IndexUpgradeManager {

    private static final Log LOGGER = LogFactory.getLog(IndexUpgradeManager.class);

    private DataSource dataSource;

    public IndexUpgradeManager(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * drops the specific non-clustered indexes with in sql server database
     *
     * @param tableNames
     */
    public void dropSQLServerNonClusteredIndexes(final List<String> tableNames) {
        final Date startTime = new Date();
        LOGGER.info("Dropping non clustered indexes for base tenant '" + "" + "' at : " + startTime.toString());

        // dropNonClusteredIndex catches every exception itself, so a failure on one table is
        // logged and the loop still goes on to the next table.
        for (final String tableName : tableNames) {
            //drop the non-clustered indexes for specific table in this tenant database
            dropNonClusteredIndex(tableName);
        }

        final Date endTime = new Date();
        LOGGER.info("Dropping non clustered indexes is completed for Base tenant '" + "" + "' at : " + endTime.toString());

    }

    /**
     * drops the specific invalid indexes with in sql server database
     */
    public void dropInvalidSQLServerIndexes() {

        Connection connection = null;

        try {

            final Date startTime = new Date();
            LOGGER.info("Dropping invalid indexes for base tenant '" + "" + "' at : " + startTime.toString());
            connection = dataSource.getConnection();
            // Because dropIndex commits each drop and catches its own errors, the rollback below
            // can only undo work that has not yet been committed.
            connection.setAutoCommit(false);

            //drop the invalid indexes in this tenant database
            dropIndex(connection, "arschema", "schema_guid");
            // The second argument is an index name. The IF EXISTS guard built by
            // generateDropIndexSQL makes each drop a no-op when that index is absent.
            dropIndex(connection, "association", "association_guid");
            dropIndex(connection, "char_menu", "char_menu_guid");
            dropIndex(connection, "escalation", "escalation_guid");
            dropIndex(connection, "filter", "filter_guid");

            final Date endTime = new Date();
            LOGGER.info("Dropping invaid indexes is completed for base tenant '" + "" + "' at : " + endTime.toString());

        } catch (final Exception ex) {
            LOGGER.error("Error while dropping invalid indexes", ex);
            try {
                if (connection != null) {
                    connection.rollback();
                }
            } catch (final SQLException sqlEx) {
                LOGGER.error("failed to rollback", sqlEx);
            }

        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (final SQLException sqlEx) {
                LOGGER.error("failed to close", sqlEx);
            }
        }

    }

    /**
     * drops the non-clustered indexes with in sql server database for specific table
     *
     * @param tableName
     */
    private void dropNonClusteredIndex(final String tableName) {
        Connection connection = null;
        try {

            // create the non-clustered index prepared statement
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);
            // The parameters below exclude primary keys (is_primary_key != 1), hypothetical
            // indexes (is_hypothetical = 0) and the heap entry (index_id != 0). The table is
            // matched by name through OBJECT_NAME.
            final String indexNamesSQL = "SELECT name FROM sys.indexes WHERE is_primary_key != ? AND is_hypothetical = ? AND index_id != ? AND type_desc=? AND OBJECT_NAME(object_id) = ? ";
            final PreparedStatement indexNameStatement = connection.prepareStatement(indexNamesSQL);
            indexNameStatement.setInt(1, 1);
            indexNameStatement.setInt(2, 0);
            indexNameStatement.setInt(3, 0);
            indexNameStatement.setString(4, "NONCLUSTERED");
            indexNameStatement.setString(5, tableName);

            final ResultSet indexNamesResultSet = indexNameStatement.executeQuery();
            // Each name found is dropped on the same connection, and dropIndex commits after every
            // drop.
            while (indexNamesResultSet.next()) {
                final String indexName = indexNamesResultSet.getString(1);
                //drop the non-clustered index
                dropIndex(connection, tableName, indexName);
            }

            indexNamesResultSet.close();
            indexNameStatement.close();
            connection.commit();
        } catch (final Exception ex) {
            LOGGER.error("Error while dropping non-clustered indexes for table: " + tableName, ex);
            try {
                if (connection != null) {
                    connection.rollback();
                }
            } catch (final SQLException sqlEx) {
                LOGGER.error("failed to rollback", sqlEx);
            }

        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (final SQLException sqlEx) {
                LOGGER.error("failed to close", sqlEx);
            }
        }
    }

    /**
     * drops the specific index from the table
     *
     * @param connection
     * @param tableName
     * @param indexName
     * @throws SQLException
     */
    private void dropIndex(final Connection connection, final String tableName, final String indexName) throws SQLException {

        try {

            // The SQL has no bind parameters because the names are written into the text. Names
            // are escaped for the literal and bracketed for the identifier.
            final PreparedStatement dropIndexPreparedStatement = connection.prepareStatement(generateDropIndexSQL(tableName, indexName));
            dropIndexPreparedStatement.executeUpdate();
            dropIndexPreparedStatement.close();
            connection.commit();

        } catch (final Exception ex) {
            // Errors are logged and not rethrown, so the declared SQLException never leaves this
            // method and callers move on to the next index.
            LOGGER.error(String.format("Error while dropping index %s on table %s", indexName, tableName), ex);
        }

    }

    /**
     * generates the drop index sql statement
     *
     * @param tableName
     * @param indexName
     * @return the drop index sql statement
     */
    private String generateDropIndexSQL(final String tableName, final String indexName) {
        final StringBuilder sql = new StringBuilder();
        // For example, table "filter" and index "filter_guid" yield: IF EXISTS(SELECT * FROM
        // sys.indexes WHERE object_id = object_id('filter') AND NAME ='filter_guid') DROP INDEX
        // [filter_guid] ON [filter].
        sql.append("IF EXISTS(SELECT * FROM sys.indexes WHERE object_id = object_id('");
        sql.append(escapeLiteral(tableName));
        sql.append("') AND NAME ='");
        sql.append(escapeLiteral(indexName));
        sql.append("') ");
        sql.append("DROP INDEX ").append(quoteIdentifier(indexName)).append(" ON ").append(quoteIdentifier(tableName));

        return sql.toString();
    }

    /**
     * escapes single quotes for use inside a sql string literal
     */
    private String escapeLiteral(final String value) {
        // Doubling each quote keeps the value inside the literal, so O'Brien becomes O''Brien. A
        // null value comes back as null, and StringBuilder.append then writes the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * wraps the name in sql server identifier brackets
     */
    private String quoteIdentifier(final String name) {
        // Any closing bracket inside the name is doubled so it cannot end the identifier early, so
        // a]b becomes [a]]b]. A null name comes back as null.
        return name == null ? null : "[" + name.replace("]", "]]") + "]";
    }

}
