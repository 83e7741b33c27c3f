/*
 * Supplies Oracle specifics to the shared dialect base: the driver class, the URL template, the
 * same process_permissions statements as the other dialects, a probe query, session settings and
 * paging. Each paged query takes the parent's SQL for the same offset and limit and wraps it in a
 * ROWNUM filter rather than appending a clause.
 */
package com.zaldetra.dwpc.processupgrader.db;

import com.zaldetra.dwpc.processupgrader.process.tables.Table;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleDialect extends DatabaseDialect {
    private static final String CLASS_NAME = "oracle.jdbc.OracleDriver";
    private static final String CONNECTION_TEMPLATE = "jdbc:oracle:thin:@//<DBHOST>:<DBPORT>/<DBNAME>";

    /**
     * The first placeholder is the new groupid and the second is the groupid to replace; only rows
     * whose overlaygroup is not '0' change.
     */
    private static final String UPDATE_TARGET_GROUP_ID_WITH_SOURCE_GROUP_ID = "UPDATE process_permissions SET groupid = ? WHERE overlaygroup <> '0' AND groupid = ?";
    private static final String DELETE_SOURCE_GROUPS_ID = "DELETE FROM process_permissions WHERE groupid = ? AND overlaygroup <> '0'";
    private static final String DELETE_DUPLICATES = "DELETE FROM process_permissions WHERE processid IN (SELECT processid from process_permissions where groupid = ?) AND groupid = ? AND overlaygroup <> '0'";
    private static final String SELECT_PROCESS_ID_GROUP_ID = "SELECT count(*) from process_permissions where groupid = ?";

    /**
     * Affects only the given connection's session, so it must run on each new connection before
     * any query depends on it. BINARY_CI with LINGUISTIC comparison makes sorting and string
     * comparison case-insensitive. Both statements share one Statement, which try-with-resources
     * closes.
     */
    public void applyNlsSettings(final Connection connection) throws SQLException {
        try (final Statement statement = connection.createStatement()) {
            statement.execute("alter session set NLS_SORT = BINARY_CI");
            statement.execute("alter session set NLS_COMP = LINGUISTIC");
        }
    }

    @Override
    public String getTestSelect() {
        // Oracle requires a FROM clause, so the connection probe selects from DUAL.
        return "SELECT 1 FROM DUAL";
    }

    @Override
    public String getJdbcClassName() {
        return CLASS_NAME;
    }

    @Override
    public String getConnectionTemplate() {
        return CONNECTION_TEMPLATE;
    }

    @Override
    public String updateSourceGroupIdWithTargetGroupId() {
        return UPDATE_TARGET_GROUP_ID_WITH_SOURCE_GROUP_ID;
    }

    @Override
    public String deleteSourceGroupId() {
        return DELETE_SOURCE_GROUPS_ID;
    }

    @Override
    public String deleteDuplicates() {
        return DELETE_DUPLICATES;
    }

    @Override
    public String processIdFromGroupId() {
        return SELECT_PROCESS_ID_GROUP_ID;
    }

    @Override
    public String getProcessVariablesSql(final int offset, final int limit) {
        final String baseSql = super.getProcessVariablesSql(offset, limit);
        return insertLimitSql(offset, limit, baseSql);
    }

    @Override
    public String getSelectQuery(final Table table, final int offset, final int limit) {
        final String baseSql = super.getSelectQuery(table, offset, limit);
        return insertLimitSql(offset, limit, baseSql);
    }

    /**
     * The base query is wrapped as is, so its ORDER BY is applied before ROWNUM is assigned as
     * row_index. Example: offset 20 and limit 10 keep row_index 21 to 30.
     */
    private String insertLimitSql(final int offset, final int limit, final String sql) {
        // The outer SELECT * also returns row_index as an extra last column after the base
        // columns, which keep their positions. Offset 0 with limit 10 keeps row_index 1 to 10;
        // limit 0 keeps nothing because both bounds are equal.
        return "SELECT * FROM (SELECT base_query.*, ROWNUM row_index FROM (" + sql + ") base_query)\n"
                + "WHERE row_index >= " + (offset + 1) + " AND row_index < " + (offset + 1 + limit);
    }

    @Override
    public String getMissingProcessPermissionsSql(final int offset, final int limit) {
        final String baseSql = super.getMissingProcessPermissionsSql(offset, limit);
        return insertLimitSql(offset, limit, baseSql);
    }

    @Override
    public String getUpdatableProcessPermissionsSql(final int offset, final int limit) {
        final String baseSql = super.getUpdatableProcessPermissionsSql(offset, limit);
        return insertLimitSql(offset, limit, baseSql);
    }
}
