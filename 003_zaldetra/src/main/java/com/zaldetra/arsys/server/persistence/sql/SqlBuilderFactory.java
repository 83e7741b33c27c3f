/*
 * Single source of builders for each statement kind (select, insert, update, delete, table, index
 * and view DDL, truncate, table existence, row counts, union and set operations), plus the
 * SQLHelper and the column, operand and function-operand factories. RecursiveSelectSqlBuilder
 * reaches it through its helper to get a plain select builder it then fills.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;

public interface SqlBuilderFactory {

    public InsertSqlBuilder getInsertSqlBuilder();

    /**
     * copyToSelectSqlBuilder adds columns and tables to what this returns, so the result must
     * accept them.
     */
    public SelectSqlBuilder getSelectSqlBuilder();

    public DeleteSqlBuilder getDeleteSqlBuilder();

    public UpdateSqlBuilder getUpdateSqlBuilder();

    public ModifyTableSqlBuilder getModifyTableSqlBuilder();

    public CreateTableSqlBuilder getCreateTableSqlBuilder();

    public DropTableSqlBuilder getDropTableSqlBuilder();

    public CreateIndexSqlBuilder getCreateIndexSqlBuilder();

    public DropIndexSqlBuilder getDropIndexSqlBuilder();

    public RenameIndexSqlBuilder getRenameIndexSqlBuilder();

    public CreateViewSqlBuilder getCreateViewSqlBuilder();

    public DropViewSqlBuilder getDropViewSqlBuilder();

    public UtilitySqlBuilder getUtilitySqlBuilder();

    public SQLHelper getSQLHelper();

    public TruncateSqlBuilder getTruncateSqlBuilder();
    

    public TableExistsSqlBuilder getTableExistsSqlBuilder();

    public ColumnFactory getColumnFactory();
    
    public OperandFactory getOperandFactory();

    public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder();

    public UnionSqlBuilder getUnionSqlBuilder();

    public SetOperatorSqlBuilder getSetOperatorSqlBuilder();
    
    public FunctionOperandFactory getFunctionOperandFactory();

}
