/*
 * Generates the DDL strings for one change to a table or column, to be filled in by
 * dialect-specific subclasses. Callers set the table, the old and new column and an action through
 * the setters, then call generateSQL, which dispatches to an abstract hook or to a method composed
 * here. modifyColumn chains the length and rename hooks. modifyColumnType builds three more
 * builders from the factory to add a column, copy the data, drop and rename, and uses an update
 * builder for the copy step. Builder state lives in instance fields, so one instance describes one
 * change.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ConvertColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractModifyTableSqlBuilder implements ModifyTableSqlBuilder {

    protected SQLHelper sqlHelper;
    protected SqlBuilderFactory sqlBuilderFactory;

    /**
     * Prior table and column, used as the "from" side of renames and as the baseline that
     * modifyColumn compares against.
     */
    protected Table oldTable;
    protected Table table;
    protected ModifyTableSqlBuilder.TableAction tableAction;
    protected Column oldColumn;
    protected Column column;
    protected ModifyTableSqlBuilder.ColumnAction columnAction;
    /**
     * Stays null until the first non-null column is passed to setColumnForDrop; the HashSet drops
     * duplicates according to Column's equals and hashCode.
     */
    protected Set<Column> columnsToDrop;

    public AbstractModifyTableSqlBuilder(SQLHelper sqlHelper,
                                         SqlBuilderFactory sqlBuilderFactory) {
        this.sqlHelper = sqlHelper;
        this.sqlBuilderFactory = sqlBuilderFactory;
    }

    @Override
    public void setOldTable(String name) {
        this.oldTable = new Table(name);
    }

    @Override
    public void setOldTable(Table oldTable) {
        this.oldTable = oldTable;
    }

    @Override
    public void setTable(Table table) {
        this.table = table;
    }

    @Override
    public void setTable(String name) {
        this.table = new Table(name);
    }

    @Override
    public void setOldColumn(Column column) {
        this.oldColumn = column;
    }

    @Override
    public void setColumn(Column column) {
        this.column = column;
    }

    @Override
    public void setColumnForDrop(Column column) {
        // A null column is ignored, so passing null never creates the set.
        if (column != null) {
            if (this.columnsToDrop == null) {
                this.columnsToDrop = new HashSet<>();
            }
            this.columnsToDrop.add(column);
        }
    }

    @Override
    public void setAction(ColumnAction action) {
        this.columnAction = action;
    }

    @Override
    public void setTableAction(TableAction action) {
        this.tableAction = action;
    }

    @Override
    public List<String> generateSQL(SQLHelper sql) {
        // A null helper falls back to the one given to the constructor.
        if (sql == null) {
            sql = this.sqlHelper;
        }
        // Stays null when no action is set, or when the action reaches a default branch, so
        // callers may receive null instead of an empty list.
        List<String> sqls = null;
        if (columnAction != null) {
            switch (columnAction) {
                case Add:
                    sqls = addColumn(sql);
                    break;
                case Modify:
                    sqls = modifyColumn(sql);
                    break;
                case Modify_Type:
                    sqls = modifyColumnType(sql);
                    break;
                case Modify_Length:
                    sqls = modifyColumnLength(sql);
                    break;
                case Modify_Name:
                    sqls = modifyColumnName(sql);
                    break;
                case Remove:
                    sqls = removeColumn(sql);
                    break;
                default:
                    break;
            }
        }
        // The table switch runs after the column switch, so when both actions are set and the
        // table action is Modify_Name, the table rename list replaces the column list.
        if(tableAction != null){
            switch (tableAction) {
                case Modify_Name:
                    sqls = modifyTableName(sql);
                    break;
                default:
                    break;
            }
        }

        return sqls;
    }

    /**
     * Needs both column and oldColumn to be set. Length SQL is emitted only when the type is
     * unchanged and the size or decimal digits grow. For example, a size of 50 becoming 100 emits
     * it, while 100 becoming 50 emits nothing. A differing name adds rename SQL, and if neither
     * condition holds the list is empty.
     */
    protected List<String> modifyColumn(SQLHelper sql) {
        List<String> sqls = new ArrayList<>();
        if (this.column.getType() == oldColumn.getType() &&
                (this.column.getSize() > oldColumn.getSize() || this.column.getDecimalDigits() > oldColumn.getDecimalDigits())) {
            sqls.addAll(modifyColumnLength(sql));
        }
        if (!this.column.getName().equals(oldColumn.getName())) {
            sqls.addAll(modifyColumnName(sql));
        }
        return sqls;
    }

    /**
     * Changes a column's type by adding a temporary column, copying converted values into it,
     * dropping the original and renaming the temporary column to the original name. For example,
     * "Amount" goes through "AmountZ". The order matters: the copy must run before the drop, and
     * the drop must run before the rename so the original name is free.
     */
    protected List<String> modifyColumnType(SQLHelper sql) {
        List<String> sqls = new ArrayList<>();

        // Works on a copy so that `column` keeps its own name for the update, drop and final
        // rename steps.
        Column addedZColumn = new Column(column);
        addedZColumn.setName(addedZColumn.getName() + "Z");

        ModifyTableSqlBuilder addColumnSql = sqlBuilderFactory.getModifyTableSqlBuilder();
        addColumnSql.setAction(ColumnAction.Add);
        addColumnSql.setTable(table);
        addColumnSql.setColumn(addedZColumn);
        sqls.addAll(addColumnSql.generateSQL(sql));

        UpdateSqlBuilder updateSql = sqlBuilderFactory.getUpdateSqlBuilder();
        updateSql.setTable(table);

        Operand columnOperand = new ConvertColumnOperand(column);
        updateSql.addValue(addedZColumn, columnOperand);

        // Only rows whose original value is not null are copied; the other rows keep the new
        // column's initial value.
        RelationalCriteria isNotNullCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IS_NOT, new ColumnOperand(column), new NullOperand());
        updateSql.setCriteria(isNotNullCriteria);

        sqls.add(updateSql.generateSQL(sql));

        ModifyTableSqlBuilder dropColumnSql = sqlBuilderFactory.getModifyTableSqlBuilder();
        dropColumnSql.setAction(ColumnAction.Remove);
        dropColumnSql.setTable(table);
        dropColumnSql.setColumn(column);
        sqls.addAll(dropColumnSql.generateSQL(sql));

        ModifyTableSqlBuilder renameColumnSql = sqlBuilderFactory.getModifyTableSqlBuilder();
        renameColumnSql.setAction(ColumnAction.Modify_Name);
        renameColumnSql.setTable(table);
        renameColumnSql.setOldColumn(addedZColumn);
        renameColumnSql.setColumn(column);
        sqls.addAll(renameColumnSql.generateSQL(sql));

        // On PostgreSQL, any DDL queued in thread-local storage is drained and appended last,
        // after the rename.
        if (sql instanceof PostgreSQLSQLHelper) {
            DeferredSQL deferredDDLSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
            sqls.addAll(deferredDDLSQLs.getAndClearAllSQLs());
        }

        return sqls;
    }

    /**
     * Returns " NOT NULL " padded with spaces, or an empty string, so subclasses can concatenate
     * the result straight into a column definition.
     */
    protected String addColumnNullConstraint(Column column){
        String sql = "";
        if(column.isNotNull()){
            sql = " NOT NULL ";
        }
        return sql;
    }

    protected abstract List<String> addColumn(SQLHelper sql);

    protected abstract List<String> removeColumn(SQLHelper sql);

    protected abstract List<String> modifyColumnLength(SQLHelper sql);

    protected abstract List<String> modifyColumnName(SQLHelper sql);

    protected abstract List<String> modifyTableName(SQLHelper sql);

}
