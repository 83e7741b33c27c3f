/*
 * Supplies SQL Server specifics to the shared dialect base: the driver class, the URL template,
 * fixed statements on process_permissions, and paging for the parent's list queries. Each paged
 * query takes the parent's SQL for the same offset and limit and appends an OFFSET/FETCH clause to
 * the end of that text.
 */
package com.zaldetra.dwpc.processupgrader.db;

import com.zaldetra.dwpc.processupgrader.process.tables.Table;

public class MsSqlDialect extends DatabaseDialect {

    private static final String CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    /**
     * Holds <DBHOST>, <DBPORT> and <DBNAME> tokens that must be replaced before the URL can be
     * used.
     */
    private static final String CONNECTION_TEMPLATE = "jdbc:sqlserver://<DBHOST>:<DBPORT>;database=<DBNAME>";

    /**
     * Binds the new groupid first and the current groupid second; rows whose overlaygroup is '0'
     * are left untouched.
     */
    private static final String UPDATE_TARGET_GROUP_ID_WITH_SOURCE_GROUP_ID = "UPDATE process_permissions SET groupid = ? WHERE overlaygroup <> '0' AND groupid = ?";
    private static final String DELETE_SOURCE_GROUPS_ID = "DELETE FROM process_permissions WHERE groupid = ? AND overlaygroup <> '0'";
    /**
     * Removes overlay rows of the second-bound group whose processid also occurs under the
     * first-bound group.
     */
    private static final String DELETE_DUPLICATES = "DELETE FROM process_permissions WHERE processid IN (SELECT processid from process_permissions where groupid = ?) AND groupid = ? AND overlaygroup <> '0'";
    private static final String SELECT_PROCESS_ID_GROUP_ID = "SELECT count(*) from process_permissions where groupid = ?";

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
        return appendOffsetLimit(offset, limit, baseSql);
    }

    @Override
    public String getSelectQuery(final Table table, final int offset, final int limit) {
        final String baseSql = super.getSelectQuery(table, offset, limit);
        return appendOffsetLimit(offset, limit, baseSql);
    }

    /**
     * SQL Server accepts OFFSET/FETCH only after an ORDER BY, so baseSql must end with one.
     * Example: offset 20 and limit 10 return rows 21 to 30.
     */
    private String appendOffsetLimit(final int offset, final int limit, final String baseSql) {
        return baseSql + " OFFSET " + offset + " ROWS FETCH NEXT " + limit + " ROWS ONLY";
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
