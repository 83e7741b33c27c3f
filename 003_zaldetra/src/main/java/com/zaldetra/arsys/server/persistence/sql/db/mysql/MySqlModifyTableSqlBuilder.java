/*
 * Produces MySQL ALTER TABLE and RENAME TABLE statements for the base builder's table changes.
 * Each method returns a one-statement list built from inherited state: table, column, oldColumn,
 * oldTable and columnsToDrop. Column types come from Column.getTypeName, so MySQL receives the
 * full type whenever a column is added or changed.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

public class MySqlModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder {

    public MySqlModifyTableSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
        super(sqlHelper, sqlBuilderFactory);
    }

    @Override
    protected List<String> addColumn(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper));

        sqls.add(sql.toString());

        return sqls;
    }

    @Override
    protected List<String> modifyColumnLength(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // MODIFY COLUMN restates the whole type, so the new length travels inside the type name
        // while the column name stays the same.
        sql.append("ALTER TABLE ").append(table.getName()).append(" MODIFY COLUMN ").append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper));

        sqls.add(sql.toString());

        return sqls;
    }

    @Override
    protected List<String> modifyColumnName(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();

        // CHANGE COLUMN takes the old name, the new name and the full type. For example, renaming
        // a to b yields CHANGE COLUMN a b followed by b's type.
        sql.append("ALTER TABLE ").append(table.getName()).append(" CHANGE COLUMN ").append(oldColumn.getName()).append(" ").append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper));

        sqls.add(sql.toString());

        return sqls;
    }

    @Override
    protected List<String> modifyTableName(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();

        // Only the rename wraps names in backticks; the other statements insert names as they are.
        sql.append("RENAME TABLE `").append(oldTable.getName()).append("` TO `").append(table.getName()).append("`");

        sqls.add(sql.toString());

        return sqls;
    }

    @Override
    protected List<String> removeColumn(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(table.getName()).append(" DROP COLUMN ");

        // A drop list, when set, takes precedence over the single column. For example, columns c1
        // and c2 produce DROP COLUMN c1, c2.
        if (columnsToDrop != null) {
            int count = 0;
            for (Column col : columnsToDrop) {
                if (count > 0) {
                    sql.append(", ");
                }
                sql.append(col.getName());
                count++;
            }

        }
        else {
            sql.append(column.getName());
        }

        sqls.add(sql.toString());

        return sqls;
    }
}
