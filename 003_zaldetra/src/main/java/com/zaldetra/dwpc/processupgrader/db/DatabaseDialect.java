/*
 * Base for per-database SQL: subclasses supply the JDBC driver class, the URL template and four
 * group id statements, while this class opens connections and builds the shared queries. Most
 * queries cover processes named like 'myit-sb:%' outside overlay group '0', plus processes reached
 * from them through one, two or three levels of process_element rows of type 7. In such a row, the
 * element guid names the child process and the processid names its parent. Update builders expect
 * their parameters in the order their placeholders appear.
 */
package com.zaldetra.dwpc.processupgrader.db;

import com.zaldetra.dwpc.processupgrader.process.tables.Field;
import com.zaldetra.dwpc.processupgrader.process.tables.Table;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.stream.Collectors;

public abstract class DatabaseDialect {

    public Connection getConnection(String host, int port, String dbName, String user, String password) {

        try {
            // Loads the driver class by name so DriverManager can find it; a missing class is
            // reported as DbException naming that class.
            Class.forName(getJdbcClassName());
            // Each placeholder is replaced wherever it occurs, so a template
            // "<DBHOST>:<DBPORT>/<DBNAME>" with host "db1", port 5432 and name "ar" becomes
            // "db1:5432/ar".
            String connectionUrl = getConnectionTemplate()
                    .replace("<DBHOST>", host)
                    .replace("<DBPORT>", Integer.toString(port))
                    .replace("<DBNAME>", dbName);
            Connection connection = DriverManager.getConnection(connectionUrl, user, password);
            return connection;

        } catch (ClassNotFoundException e) {
            throw new DbException("cannot find JDBC driver " + getJdbcClassName(), e);

        } catch (SQLException e) {
            // The message names user, host, port and database but leaves out the password.
            throw new DbException("failed to connect to the  database " + user + "@" + host + ":" + port + "/" + dbName, e);
        }
    }


    public abstract String getJdbcClassName();

    public abstract String getConnectionTemplate();

    public void setClob(PreparedStatement preparedStatement, int parameterIndex, String value) throws SQLException {
        // A null value becomes an SQL NULL typed as CLOB; otherwise the text is passed as a
        // character stream.
        if (value == null) {
            preparedStatement.setNull(parameterIndex, Types.CLOB);
        } else {
            preparedStatement.setClob(parameterIndex, new StringReader(value));
        }
    }


    /**
     * Default probe query; subclasses can override it.
     */
    public String getTestSelect() {
        return "SELECT 1";
    }

    public abstract String updateSourceGroupIdWithTargetGroupId();

    public abstract String deleteSourceGroupId();

    public abstract String deleteDuplicates();

    public abstract String processIdFromGroupId();

    /**
     * Four UNION branches return the root processes themselves with NULL parent columns, then
     * their children, grandchildren and great-grandchildren. In the deeper branches the parent
     * columns hold the matching 'myit-sb:%' ancestor, not the direct parent. A process reached
     * through several ancestors therefore appears once per ancestor, while UNION drops exact
     * duplicates. ORDER BY 2 sorts the whole result by name.
     */
    public String getProcessesSql() {
        return  "SELECT\n" +
                "  p.processid,\n" +
                "  p.name,\n" +
                "  p.guid,\n" +
                "  NULL AS parent_processid,\n" +
                "  NULL AS parent_name,\n" +
                "  NULL AS parent_guid\n" +
                " FROM process p\n" +
                " WHERE p.name LIKE 'myit-sb:%'\n" +
                " AND p.overlaygroup <> '0'\n" +
                "UNION\n" +
                "SELECT\n" +
                "  p.processid,\n" +
                "  p.name,\n" +
                "  p.guid,\n" +
                "  par.processid AS parent_processid,\n" +
                "  par.name AS parent_name,\n" +
                "  par.guid AS parent_guid\n" +
                " FROM process p\n" +
                " JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                " JOIN process par \n" +
                " ON par.processid = pe.processid \n" +
                " WHERE par.name LIKE 'myit-sb:%'\n" +
                " AND par.overlaygroup <> '0'\n" +
                " AND p.overlaygroup <> '0'\n" +
                "UNION\n" +
                " SELECT\n" +
                "  p.processid,\n" +
                "  p.name,\n" +
                "  p.guid,\n" +
                "  gpar.processid AS parent_processid,\n" +
                "  gpar.name AS parent_name,\n" +
                "  gpar.guid AS parent_guid\n" +
                " FROM process p\n" +
                " JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                " JOIN process par ON par.processid = pe.processid \n" +
                " JOIN process_element parpe ON parpe.elementtype = 7 AND parpe.guid = par.guid\n" +
                " JOIN process gpar ON gpar.processid = parpe.processid \n" +
                " WHERE gpar.name LIKE 'myit-sb:%'\n" +
                " AND gpar.overlaygroup <> '0'\n" +
                " AND p.overlaygroup <> '0'\n" +
                "UNION\n" +
                " SELECT\n" +
                "  p.processid,\n" +
                "  p.name,\n" +
                "  p.guid,\n" +
                "  ggpar.processid AS parent_processid,\n" +
                "  ggpar.name AS parent_name,\n" +
                "  ggpar.guid AS parent_guid\n" +
                " FROM process p\n" +
                " JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                " JOIN process par ON par.processid = pe.processid \n" +
                " JOIN process_element parpe ON parpe.elementtype = 7 AND parpe.guid = par.guid\n" +
                " JOIN process gpar ON gpar.processid = parpe.processid \n" +
                " JOIN process_element gparpe ON gparpe.elementtype = 7 AND gparpe.guid = gpar.guid\n" +
                " JOIN process ggpar ON ggpar.processid = gparpe.processid \n" +
                " WHERE ggpar.name LIKE 'myit-sb:%'\n" +
                " AND ggpar.overlaygroup <> '0'\n" +
                " AND p.overlaygroup <> '0'" +
                "ORDER BY 2";
    }


    public String getProcessVariablesSql(int offset, int limit) {
        // Ordering by processid and then id keeps the variables of one process together.
        return "SELECT name, processid, id, smobjprop\nFROM process_variable\nWHERE " +
                getDwpcProcessIdFilter(null) + "\nORDER BY processid, id";
    }

    private String getDwpcProcessIdFilter(String tableAlias) {
        // Walks the same four levels as getProcessesSql but returns only process ids. A table
        // alias such as "pv" gives "pv.processid IN (...)", and null gives a bare processid
        // column.
        return (tableAlias == null ? "" : tableAlias + ".") + "processid IN (\n" +
                "  SELECT p.processid\n" +
                "   FROM process p\n" +
                "   WHERE p.name LIKE 'myit-sb:%'\n" +
                "   AND p.overlaygroup <> '0'\n" +
                "  UNION\n" +
                "  SELECT p.processid\n" +
                "   FROM process p\n" +
                "   JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                "   JOIN process par ON par.processid = pe.processid \n" +
                "   WHERE par.name LIKE 'myit-sb:%'\n" +
                "   AND par.overlaygroup <> '0'\n" +
                "   AND p.overlaygroup <> '0'\n" +
                "  UNION\n" +
                "  SELECT p.processid\n" +
                "   FROM process p\n" +
                "   JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                "   JOIN process par ON par.processid = pe.processid \n" +
                "   JOIN process_element parpe ON parpe.elementtype = 7 AND parpe.guid = par.guid\n" +
                "   JOIN process gpar ON gpar.processid = parpe.processid \n" +
                "   WHERE gpar.name LIKE 'myit-sb:%'\n" +
                "   AND gpar.overlaygroup <> '0'\n" +
                "   AND p.overlaygroup <> '0'\n" +
                "  UNION\n" +
                "  SELECT p.processid\n" +
                "   FROM process p\n" +
                "   JOIN process_element pe ON pe.elementtype = 7 AND pe.guid = p.guid\n" +
                "   JOIN process par ON par.processid = pe.processid \n" +
                "   JOIN process_element parpe ON parpe.elementtype = 7 AND parpe.guid = par.guid\n" +
                "   JOIN process gpar ON gpar.processid = parpe.processid \n" +
                "   JOIN process_element gparpe ON gparpe.elementtype = 7 AND gparpe.guid = gpar.guid\n" +
                "   JOIN process ggpar ON ggpar.processid = gparpe.processid \n" +
                "   WHERE ggpar.name LIKE 'myit-sb:%'\n" +
                "   AND ggpar.overlaygroup <> '0'\n" +
                "   AND p.overlaygroup <> '0'" +
                ")";
    }


    public String getUpdateProcessVariableSmObjPropSql() {
        // Parameters are the new smobjprop, then processid and id; rows in overlay group '0' are
        // never changed.
        return "UPDATE process_variable SET smobjprop = ? " +
                "WHERE processid = ? " +
                "AND id = ? " +
                "AND overlaygroup <> '0'";
    }

    public String getSelectQuery(Table table, int offset, int limit) {
        // With table t, fields a, b, c and key field a this yields "SELECT a, b, c FROM t WHERE
        // processid IN (...) ORDER BY a". The table therefore needs a processid column, and rows
        // come back in key order.
        return "SELECT " + table.streamFields().map(Field::getName).collect(Collectors.joining(", "))
                + "\n FROM " + table.getName()
                + "\n WHERE " + getDwpcProcessIdFilter(null)
                + "\n ORDER BY " + table.getKeyFields().stream().map(Field::getName).collect(Collectors.joining(", "));
    }

    public String getUpdateQuery(Table table) {
        // Joining with the " = ?" suffix turns expression fields x, y and key fields k1, k2 into
        // "UPDATE t SET x = ?, y = ? WHERE k1 = ? AND k2 = ?". Values are bound first and keys
        // after them, each in list order.
        return "UPDATE " + table.getName()
                + " SET " + table.getExpressionFields().stream().map(Field::getName).collect(Collectors.joining(" = ?, ", "", " = ?"))
                + " WHERE " + table.getKeyFields().stream().map(Field::getName).collect(Collectors.joining(" = ? AND ", "", " = ?"));
    }

    public String getMissingProcessPermissionsSql(int offset, int limit) {
        // The LEFT JOIN with groupid IS NULL keeps only processes that have no permission 1 row in
        // their own overlay group. The pp columns in ORDER BY are then all NULL, so rows come back
        // ordered by processid.
        return "SELECT p.processid\n" +
                "FROM process p\n" +
                "LEFT JOIN process_permissions pp\n" +
                "ON p.processid = pp.processid AND p.overlaygroup = pp.overlaygroup AND pp.permission = 1\n" +
                "WHERE p.name LIKE 'myit-sb:%'\n" +
                "AND p.overlaygroup <> '0'\n" +
                "AND pp.groupid IS NULL\n" +
                "ORDER BY p.processid, pp.overlaygroup, pp.groupid";
    }

    public String getUpdatableProcessPermissionsSql(int offset, int limit) {
        // Selects the permission 1 rows with a non-zero groupid that are in the same overlay group
        // as their process.
        return "SELECT p.processid, pp.overlaygroup, pp.permission, pp.groupid\n" +
                "FROM process p\n" +
                "JOIN process_permissions pp\n" +
                "ON p.processid = pp.processid AND p.overlaygroup = pp.overlaygroup AND pp.permission = 1 AND pp.groupid <> 0\n" +
                "WHERE p.name LIKE 'myit-sb:%'\n" +
                "AND p.overlaygroup <> '0'\n" +
                "ORDER BY p.processid, pp.overlaygroup, pp.groupid";
    }

    public String getMissingProcessPermissionsUpdateSql() {
        // Parameters are processid and groupid; the overlay group is always '1' and the permission
        // always 1.
        return "INSERT INTO process_permissions (processid, overlaygroup, permission, groupid) VALUES (?, '1', 1, ?)";
    }

    public String getUpdatableProcessPermissionsUpdateSql() {
        // Parameters in order: the new groupid, processid, overlaygroup, then the current groupid.
        return "UPDATE process_permissions SET groupid = ? WHERE processid = ? AND overlaygroup = ? AND groupid = ? AND permission = 1";
    }

    public String getUpdatableProcessPermissionDeleteSql() {
        // Removes the process's groupid 0 rows in overlay group '1', whatever their permission
        // value.
        return "DELETE FROM process_permissions WHERE processid = ? AND overlaygroup = '1' AND groupid = 0";
    }
}
