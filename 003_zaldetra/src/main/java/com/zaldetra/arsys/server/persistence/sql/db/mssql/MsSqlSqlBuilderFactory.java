/*
 * Hands out SQL Server implementations of the builder and factory interfaces, so code written
 * against the generic SqlBuilderFactory produces this dialect's SQL. Most getters construct a new
 * object on each call and pass it the sqlHelper held by the base factory. Two builders also
 * receive this factory itself, giving them access to the same dialect's other builders.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.RenameIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SetOperatorSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.TableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.TruncateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UnionSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UtilitySqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;

public class MsSqlSqlBuilderFactory extends AbstractSqlBuilderFactory
{
    /**
     * The helper given here is kept by the base class and handed to the builders created below.
     */
    public MsSqlSqlBuilderFactory(SQLHelper sqHelper) {
        super(sqHelper);
    }

    @Override
    public InsertSqlBuilder getInsertSqlBuilder() {
    	return new MsSqlInsertSqlBuilder(sqlHelper);
    }

    @Override
    public DeleteSqlBuilder getDeleteSqlBuilder() {
    	return new MsSqlDeleteSqlBuilder(sqlHelper);
    }

    @Override
    public SelectSqlBuilder getSelectSqlBuilder() {
    	return new MsSqlSelectSqlBuilder(sqlHelper);
    }

    @Override
    public UpdateSqlBuilder getUpdateSqlBuilder() {
    	// The update builder returned here has its skipComputedColumn flag turned on during
    	// construction.
    	return new MsSqlUpdateSqlBuilder(sqlHelper);
    }

    @Override
    public CreateTableSqlBuilder getCreateTableSqlBuilder() {
    	return new MsSqlCreateTableSqlBuilder(sqlHelper);
    }

    @Override
    public DropTableSqlBuilder getDropTableSqlBuilder() {
    	return new MsSqlDropTableSqlBuilder(sqlHelper);
    }

    @Override
    public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
    	// The modify-table builder receives this factory as well as the helper, so it has access
    	// to the same dialect's builders while composing its ALTER statements.
    	return new MsSqlModifyTableSqlBuilder(sqlHelper, this);
    }

    @Override
    public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
    	return new MsSqlCreateIndexSqlBuilder(sqlHelper);
    }

    @Override
    public DropIndexSqlBuilder getDropIndexSqlBuilder() {
    	return new MsSqlDropIndexSqlBuilder(sqlHelper);
    }

    @Override
    public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
    	// The rename builder emits sp_rename calls for indexes rather than an ALTER statement.
    	return new MsSqlRenameIndexSqlBuilder(sqlHelper);
    }

    @Override
    public CreateViewSqlBuilder getCreateViewSqlBuilder() {
    	return new MsSqlCreateViewSqlBuilder(sqlHelper);
    }

    @Override
    public DropViewSqlBuilder getDropViewSqlBuilder() {
    	return new MsSqlDropViewSqlBuilder(sqlHelper);
    }

    @Override
    public UtilitySqlBuilder getUtilitySqlBuilder() {
		return null;
    }

    @Override
    public TruncateSqlBuilder getTruncateSqlBuilder() {
    	return new MsSqlTruncateSqlBuilder(sqlHelper);
    }

    @Override
    public TableExistsSqlBuilder getTableExistsSqlBuilder() {
    	return new MsSqlTableExistsSqlBuilder(sqlHelper);
    }

    @Override
    public ColumnFactory getColumnFactory() {
    	return new MsSqlColumnFactory(sqlHelper);
    }

    @Override
    public OperandFactory getOperandFactory() {
    	// Date, date-only and time-only operands come from MsSqlOperandFactory, which falls back
    	// to the inherited operands for integer-stored columns.
    	return new MsSqlOperandFactory(sqlHelper);
    }

    @Override
    public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
    	// Like the modify-table builder, this one is given the factory itself along with the
    	// helper.
    	return new MsSqlTableNamesWithRowCountSqlBuilder(sqlHelper, this);
    }

    @Override
    public UnionSqlBuilder getUnionSqlBuilder() {
    	return new MsSqlUnionSqlBuilder(sqlHelper);
    }

    @Override
    public FunctionOperandFactory getFunctionOperandFactory() {
    	// Unlike the other factories, the function-operand factory is built without the helper.
    	return new MsSqlFunctionOperandFactory();
    }

    @Override
    public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
    	// The set-operator builder maps operator codes to UNION, UNION ALL, INTERSECT or EXCEPT
    	// and pages results through a row-number filter.
    	return new MsSqlSetOperatorSqlBuilder(sqlHelper);
    }

}
