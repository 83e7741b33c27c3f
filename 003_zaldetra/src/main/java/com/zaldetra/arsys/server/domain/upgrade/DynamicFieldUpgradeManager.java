/*
 * Widens storage for field id 112 and field ids 60000 through 60999 during an upgrade, using one
 * manual transaction on a connection from the given DataSource. The public method first removes
 * database-level length limits for the server's database type. On PostgreSQL it drops matching
 * constraints, and on SQL Server an inner helper rebuilds each column as a MAX-width type. Other
 * types skip this step. It then sets maxlength to 0 in field_char for the same ids and commits, or
 * rolls back and rethrows on any exception. The helper's column type comes from the configured
 * charset, so initDbCharSet must run before any column is rebuilt.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynamicFieldUpgradeManager {

    private static final Log          LOGGER = LogFactory.getLog(DynamicFieldUpgradeManager.class);

    /**
     * Kept only so the SQL Server helper can read the database charset from the immutable
     * configuration.
     */
    private Configurator              arConfigurator;

    public DynamicFieldUpgradeManager(Configurator arConfigurator) throws ARException{
        this.arConfigurator =  arConfigurator;
    }

    public void increaseSecurityLabelFieldLengths(DataSource ds) throws Exception
    {
        Date start = new Date();
        LOGGER.info("Entering increaseSecurityLabelFieldLengths '' at : " + start.toString());
        LOGGER.info("Increasing field widths for 112 and dynamic group fields  ");
        Connection dbConn = null;

        try {
            dbConn = ds.getConnection();
            // With auto-commit off, the schema changes and the field_char update commit together,
            // or are all rolled back together.
            dbConn.setAutoCommit(false);

            // The database type comes from server configuration, not from the connection's
            // metadata.
            String dbType = DBConfigurationHelper.getServerDbType();


            // Runs before the metadata update, so if it throws, the field_char update is skipped
            // and everything goes to the rollback below.
            updateFieldLengthConstraint(dbConn, dbType);
           
            LOGGER.info("Start changing the field_char length");
            // Same id set as the SQL Server query: 112 plus the inclusive range 60000 through
            // 60999.
            String updateFieldLengthSQL =
                "update field_char set maxlength=0 where fieldid = 112 or (fieldid >= 60000 and fieldid <= 60999)";
            try (Statement updateStmt = dbConn.createStatement()) {
                updateStmt.executeUpdate(updateFieldLengthSQL);
            }
            dbConn.commit();
            LOGGER.info("Finished changing the field_char length");


        } catch (Exception e) {
            LOGGER.error("Error while Increasing field widths for 112 and dynamic group fields", e);
            // A failure during rollback is only printed, so callers always receive the original
            // exception e.
            try {
                if (dbConn != null)
                    dbConn.rollback();
            } catch (SQLException se) {
                se.printStackTrace();
            }
            throw e;
        } finally {

            try {
                if (dbConn != null)
                    dbConn.close();
            } catch (SQLException se) {
                se.printStackTrace();
            }

        }

        LOGGER.info("Exiting Increasing field widths for 112 and dynamic group fields for Tenant ");
    }

    /**
     * Case-insensitive match, so "PostgreSQL" or "SQLSERVER" also match. Any other type changes no
     * constraints or columns, and only the field_char update follows.
     */
    private void updateFieldLengthConstraint(Connection dbConn, String dbType) throws SQLException, ARException{
        if (dbType.equalsIgnoreCase("postgresql")) {
            updateFieldLengthConstraintForPostgres(dbConn);
        }
        else if (dbType.equalsIgnoreCase("sqlserver")) {
            // A new helper is made per call so its varchar type is fixed by the charset before
            // updateFieldLengthConstraintForSqlserver builds any DDL.
            SQLDynamicFieldUpgradeManager sqlDynamicFieldUpgradeManager = new SQLDynamicFieldUpgradeManager();
            sqlDynamicFieldUpgradeManager.initDbCharSet(arConfigurator);
            sqlDynamicFieldUpgradeManager.updateFieldLengthConstraintForSqlserver(dbConn);
        }
    }

    private void updateFieldLengthConstraintForPostgres(Connection dbConn)
        throws SQLException {
        // In SQL this reads similar to 'len_c60(\d{3})', which matches len_c60 followed by exactly
        // three digits, e.g. len_c60123, so it covers len_c60000 to len_c60999 plus len_c112.
        String lengthConstraintSQL =
            "select table_name, constraint_name from information_schema.constraint_column_usage where "
                + "constraint_name = 'len_c112' OR constraint_name similar to 'len_c60(\\d{3})' order by table_name";
        try (PreparedStatement pstmt = dbConn.prepareStatement(lengthConstraintSQL);
            ResultSet rs = pstmt.executeQuery()) {

            // Each row drops one constraint, and a table with several matching constraints appears
            // once per constraint.
            while (rs.next()) {

                String tableName = rs.getString(1);
                String constraintName = rs.getString(2);


                // The table and constraint names come from the catalog query and are formatted
                // into the text, since DDL identifiers cannot be bound as parameters.
                String alterTableSql = String.format("ALTER TABLE %s DROP CONSTRAINT %s", tableName, constraintName);
                try (PreparedStatement alterTableStmt = dbConn.prepareStatement(alterTableSql)) {

            	    alterTableStmt.executeUpdate();
                }
            }
        }
        LOGGER.info("Finished changing the length constraints!");
    }

    /**
     * Rebuilds SQL Server columns named C<fieldId> in tables named T<schemaId> as VARCHAR(MAX) or
     * NVARCHAR(MAX), then refreshes views over the changed tables.
     */
    private class SQLDynamicFieldUpgradeManager{
        final String DB_CHRSET_UTF_16 = "UTF-16";
        /**
         * With schemaId 5 and fieldId 60001, this checks table T5 for column C60001.
         */
        final String COLUMN_EXISTS_QUERY = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='T%d' AND COLUMN_NAME = 'C%d'";
        final String ADD_TEMP_COLUMN_QUERY = "ALTER TABLE T%d ADD C%dZ %s(MAX)";
        final String COPY_DATA_QUERY = "UPDATE T%d SET T%d.C%dZ = T%d.C%d WHERE (T%d.C%d IS NOT NULL)";
        final String DROP_COLUMN_QUERY = "ALTER TABLE T%d DROP COLUMN C%d";
        final String RENAME_COLUMN_QUERY = "EXEC sp_rename 'T%d.[C%dZ]', 'C%d', 'COLUMN'";
        final String VIEW_EXISTS_QUERY = "SELECT 1 FROM sys.views WHERE name = '%s'";
        final String VIEW_REFRESH_QUERY = "EXEC sp_refreshview %s";
        /**
         * Defaults to VARCHAR, and initDbCharSet switches it to NVARCHAR.
         */
        String varchar = "VARCHAR";

        protected void initDbCharSet(Configurator arConfigurator) throws ARException {
            ImmutableConfiguration immutableConfiguration = arConfigurator
                .getConfiguration(ImmutableConfiguration.class);
            // Exact, case-sensitive comparison with "UTF-16", so any other charset value keeps
            // VARCHAR.
            if (immutableConfiguration.getDbCharset().equals(DB_CHRSET_UTF_16)) {
                varchar = "NVARCHAR";
            }
        }

        protected void updateFieldLengthConstraintForSqlserver(Connection dbConn)
            throws SQLException {
            // DISTINCT keeps a schema/field pair from being rebuilt twice, and only arschema rows
            // with schemaType 1 and a null dataSourceSchemaId are included.
            String lengthConstraintSQL = "SELECT DISTINCT f.schemaId, f.fieldId, a.viewName " +
                "FROM field f INNER JOIN arschema a " +
                "ON f.schemaId = a.schemaId " +
                "WHERE a.schemaType = 1 " +
                "AND a.dataSourceSchemaId IS NULL " +
                "AND (f.fieldId = 112 OR (f.fieldId >= 60000 AND f.fieldId <= 60999))";
            Set<String> viewNames = new HashSet<>();
            try (Statement stmt = dbConn.createStatement(); ResultSet rs = stmt.executeQuery(lengthConstraintSQL)) {
                while (rs.next()) {
                    Integer schemaId = rs.getInt(1);
                    Integer fieldId = rs.getInt(2);
                    String viewName = rs.getString(3);
                    // A set is used so a view is refreshed once even when several of its schema's
                    // fields are rebuilt.
                    viewNames.add(viewName);
                    updateDatabaseColumn(dbConn, schemaId, fieldId);
                }
                // Refreshing happens after every column has been dropped and renamed, so
                // sp_refreshview picks up the final column definitions.
                refreshViewsForUpdatedSchemas(dbConn, viewNames);
            }
            LOGGER.info("Finished changing the field lengths!");
        }

        private void refreshViewsForUpdatedSchemas(Connection dbConn, Set<String> viewNames) throws SQLException {
            for (String viewName : viewNames) {
                // Names with no row in sys.views are skipped rather than passed to sp_refreshview.
                if (isViewExists(dbConn, viewName)) {
                    String viewRefreshQuery = String.format(VIEW_REFRESH_QUERY, viewName);
                    try (PreparedStatement viewRefreshStmt = dbConn.prepareStatement(viewRefreshQuery)) {
                        viewRefreshStmt.executeUpdate();
                    }
                }
            }
        }

        /**
         * Order matters: add a temporary column, copy non-null values, drop the original, then
         * rename. For schemaId 5 and fieldId 60001 this adds T5.C60001Z, copies C60001 into it,
         * drops C60001, and renames C60001Z to C60001. Dropping before the copy would lose the
         * data. A missing column is skipped.
         */
        private void updateDatabaseColumn(Connection dbConn, Integer schemaId, Integer fieldId) throws SQLException {
            if (isColumnExists(dbConn, schemaId, fieldId)) {
                List<String> updateDatabaseColumnQueries = new ArrayList<>();
                updateDatabaseColumnQueries.add(String.format(ADD_TEMP_COLUMN_QUERY, schemaId, fieldId, varchar));
                // The seven %d slots alternate schemaId and fieldId after the two leading
                // schemaIds, giving UPDATE T5 SET T5.C60001Z = T5.C60001 WHERE (T5.C60001 IS NOT
                // NULL).
                updateDatabaseColumnQueries.add(String.format(COPY_DATA_QUERY, schemaId, schemaId, fieldId, schemaId,
                    fieldId, schemaId, fieldId));
                updateDatabaseColumnQueries.add(String.format(DROP_COLUMN_QUERY, schemaId, fieldId));
                updateDatabaseColumnQueries.add(String.format(RENAME_COLUMN_QUERY, schemaId, fieldId, fieldId));
                try (Statement stmt = dbConn.createStatement()) {
                    for (String updateQuery : updateDatabaseColumnQueries) {
                        stmt.executeUpdate(updateQuery);
                    }
                }
            }
        }

        /**
         * Returns true when sys.views has at least one row with this exact name.
         */
        private boolean isViewExists(Connection dbConn, String viewName) throws SQLException {
            boolean isViewExists = false;
            String viewExistsQuery = String.format(VIEW_EXISTS_QUERY, viewName);
            try (PreparedStatement viewExistsStmt = dbConn.prepareStatement(viewExistsQuery);
                 ResultSet viewExistsResultSet = viewExistsStmt.executeQuery()) {
                if (viewExistsResultSet.next()) {
                    isViewExists = true;
                }
            }
            return isViewExists;
        }

        /**
         * Returns true when INFORMATION_SCHEMA.COLUMNS has a row for table T<schemaId> with column
         * C<fieldId>.
         */
        private boolean isColumnExists(Connection dbConn, Integer schemaId, Integer fieldId) throws SQLException {
            boolean isColumnExists = false;
            String columnExistsQuery = String.format(COLUMN_EXISTS_QUERY, schemaId, fieldId);
            try (Statement columnExistsStmt = dbConn.createStatement();
                 ResultSet columnExistsResultSet = columnExistsStmt.executeQuery(columnExistsQuery)) {
                if (columnExistsResultSet.next()) {
                    isColumnExists = true;
                }
            }
            return isColumnExists;
        }
    }

}
