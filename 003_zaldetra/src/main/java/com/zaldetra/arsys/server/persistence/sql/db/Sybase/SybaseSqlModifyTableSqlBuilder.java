/*
 * Turns the ALTER operations chosen by the shared modify-table builder into Sybase statements,
 * reading the inherited table, oldTable, column, oldColumn and columnsToDrop fields. Renames go
 * through the sp_rename system procedure, while adding, dropping and resizing columns use ALTER
 * TABLE. Each method returns a list holding exactly one statement.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link SqlBuilder} that generates the DB-specific SQL to modify (ALTER)
 * the existing Table.
 */
public class SybaseSqlModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder {

    /**
     * The constructor taking the SQL helper and the SQL builder factory
     *
     * @param sqlHelper
     * @param sqlBuilderFactory
     */
    public SybaseSqlModifyTableSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
        super(sqlHelper, sqlBuilderFactory);
    }

    @Override
    protected List<String> modifyColumnName(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // The old column is qualified by its table and bracketed, but the new name is not;
        // example: table T, old C1 and new C2 give EXEC sp_rename 'T.[C1]', 'C2', 'COLUMN'.
        sql.append("EXEC sp_rename '").append(table.getName()).append(".[").append(oldColumn.getName()).append("]', '")
                .append(column.getName()).append("', 'COLUMN'");
        sqls.add(sql.toString());
        return sqls;
    }

    @Override
    protected List<String> removeColumn(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(table.getName()).append(" DROP COLUMN ");
        // When columnsToDrop is set, all its names go into one comma-separated DROP COLUMN clause;
        // otherwise the single current column is dropped.
        if (columnsToDrop != null) {
            int count = 0;
            for (Column col : columnsToDrop) {
                if (count > 0) {
                    sql.append(", ");
                }
                sql.append(col.getName());
                count++;
            }
        } else {
            sql.append(column.getName());
        }
        sqls.add(sql.toString());
        return sqls;
    }

    @Override
    protected List<String> modifyColumnLength(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // The whole column type is restated from Column.getTypeName, not only the length.
        sql.append("ALTER TABLE ").append(table.getName()).append(" ALTER COLUMN ").append(column.getName())
                .append(" ").append(Column.getTypeName(column, sqlHelper));
        sqls.add(sql.toString());
        return sqls;
    }

    @Override
    protected List<String> addColumn(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // Nullability is always written out, NULL when isNotNull is false, so the statement never
        // relies on a server default.
        sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getName()).append(" ")
                .append(Column.getTypeName(column, sqlHelper)).append(" ")
                .append(column.isNotNull() ? "NOT NULL" : "NULL");
        sqls.add(sql.toString());
        return sqls;
    }

    @Override
    protected List<String> modifyTableName(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // Example: renaming T_OLD to T_NEW gives EXEC sp_rename 'T_OLD', 'T_NEW', 'OBJECT'.
        sql.append("EXEC sp_rename '").append(oldTable.getName()).append("', '").append(table.getName())
                .append("', 'OBJECT'");
        sqls.add(sql.toString());
        return sqls;
    }
}
