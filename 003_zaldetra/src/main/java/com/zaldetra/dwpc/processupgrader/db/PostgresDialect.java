/*
 * Supplies PostgreSQL specifics to the shared dialect base: the driver class, the URL template,
 * the same process_permissions statements as the other dialects, string binding for large text
 * values, and paging. Each paged query appends OFFSET and LIMIT to the SQL that the parent builds
 * for the same offset and limit.
 */
package com.zaldetra.dwpc.processupgrader.db;

import com.zaldetra.dwpc.processupgrader.process.tables.Table;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class PostgresDialect extends DatabaseDialect {

    private static final String CLASS_NAME = "org.postgresql.Driver";
    /**
     * Holds <DBHOST>, <DBPORT> and <DBNAME> tokens that must be replaced before the URL can be
     * used.
     */
    private static final String CONNECTION_TEMPLATE = "jdbc:postgresql://<DBHOST>:<DBPORT>/<DBNAME>";

    private static final String UPDATE_SOURCE_GROUP_ID_TO_TARGET_GROUP_ID = "UPDATE process_permissions SET groupid = ? WHERE overlaygroup <> '0' AND groupid = ?";
    private static final String DELETE_SOURCE_GROUPS_ID = "DELETE FROM process_permissions WHERE groupid = ? AND overlaygroup <> '0'";
    private static final String DELETE_DUPLICATES = "DELETE FROM process_permissions WHERE processid IN (SELECT processid from process_permissions where groupid = ?) AND groupid = ? AND overlaygroup <> '0'";
    /**
     * Returns one row holding the number of permission rows for the bound groupid, which is zero
     * when there are none.
     */
    private static final String SELECT_PROCESS_ID_GROUP_ID = "SELECT count(*) FROM process_permissions where groupid = ?";

    @Override
    public String getJdbcClassName() {
        return CLASS_NAME;
    }

    /**
     * Binds the text as a plain string rather than as a Clob, so the value is written like any
     * other string column value. A null value is sent as a VARCHAR null.
     */
    @Override
    public void setClob(final PreparedStatement preparedStatement, final int parameterIndex, final String value)
            throws SQLException {
        if (value == null) {
            preparedStatement.setNull(parameterIndex, Types.VARCHAR);
        } else {
            preparedStatement.setString(parameterIndex, value);
        }
    }

    @Override
    public String getConnectionTemplate() {
        return CONNECTION_TEMPLATE;
    }

    @Override
    public String updateSourceGroupIdWithTargetGroupId() {
        return UPDATE_SOURCE_GROUP_ID_TO_TARGET_GROUP_ID;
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
        return appendOffsetLimit(offset, limit, baseSql);
    }

    @Override
    public String getSelectQuery(final Table table, final int offset, final int limit) {
        final String baseSql = super.getSelectQuery(table, offset, limit);
        return appendOffsetLimit(offset, limit, baseSql);
    }

    private String appendOffsetLimit(final int offset, final int limit, final String baseSql) {
        // PostgreSQL accepts OFFSET before LIMIT. Without an ORDER BY in baseSql, rows have no
        // defined order across pages, so pages can overlap or skip rows. Example: offset 20 and
        // limit 10 return rows 21 to 30.
        return baseSql + " OFFSET " + offset + " LIMIT " + limit;
    }

    @Override
    public String getMissingProcessPermissionsSql(final int offset, final int limit) {
        final String baseSql = super.getMissingProcessPermissionsSql(offset, limit);
        return appendOffsetLimit(offset, limit, baseSql);
    }

    @Override
    public String getUpdatableProcessPermissionsSql(final int offset, final int limit) {
        final String baseSql = super.getUpdatableProcessPermissionsSql(offset, limit);
        return appendOffsetLimit(offset, limit, baseSql);
    }
}
