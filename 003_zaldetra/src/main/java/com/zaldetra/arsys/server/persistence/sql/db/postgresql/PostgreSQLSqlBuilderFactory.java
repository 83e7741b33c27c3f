/*
 * Hands out the PostgreSQL builders, column factory, operand factory and function-operand factory
 * behind the shared factory interface. Every getter except getUnionSqlBuilder constructs a new
 * object on each call. Each of those objects except the function-operand factory is given the
 * helper held by the base class, so callers get separate builder instances. The modify-table and
 * row-count builders also receive this factory itself. getUnionSqlBuilder returns null, while set
 * operations come from getSetOperatorSqlBuilder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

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

public class PostgreSQLSqlBuilderFactory extends AbstractSqlBuilderFactory {

	/**
	 * The helper is passed to the base class, and every getter below reads it back as
	 * this.sqlHelper.
	 */
	public PostgreSQLSqlBuilderFactory(SQLHelper sqHelper) {
		super(sqHelper);
	}

	@Override
	public InsertSqlBuilder getInsertSqlBuilder() {
		return new PostgreSQLInsertSqlBuilder(this.sqlHelper);
	}

	@Override
	public DeleteSqlBuilder getDeleteSqlBuilder() {
		return new PostgreSQLDeleteSqlBuilder(this.sqlHelper);
	}

	@Override
	public SelectSqlBuilder getSelectSqlBuilder() {
		// Each call gives a fresh select builder, so columns, criteria and the fields reset during
		// chunk generation start empty for every caller.
		return new PostgreSQLSelectSqlBuilder(this.sqlHelper);
	}

	@Override
	public UpdateSqlBuilder getUpdateSqlBuilder() {
		return new PostgreSQLUpdateSqlBuilder(this.sqlHelper);
	}

	@Override
	public CreateTableSqlBuilder getCreateTableSqlBuilder() {
		return new PostgreSQLCreateTableSqlBuilder(this.sqlHelper);
	}

	@Override
	public DropTableSqlBuilder getDropTableSqlBuilder() {
		return new PostgreSQLDropTableSqlBuilder(this.sqlHelper);
	}

	@Override
	public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
		// Besides the helper, the modify-table builder receives this factory, giving it access to
		// the other PostgreSQL builders.
		return new PostgreSQLModifyTableSqlBuilder(this.sqlHelper, this);
	}

	@Override
	public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
		return new PostgreSQLCreateIndexSqlBuilder(this.sqlHelper);
	}

	@Override
	public DropIndexSqlBuilder getDropIndexSqlBuilder() {
		return new PostgreSQLDropIndexSqlBuilder(this.sqlHelper);
	}

	@Override
	public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
		return new PostgreSQLRenameIndexSqlBuilder(this.sqlHelper);
	}

	@Override
	public CreateViewSqlBuilder getCreateViewSqlBuilder() {
		return new PostgreSQLCreateViewSqlBuilder(this.sqlHelper);
	}

	@Override
	public DropViewSqlBuilder getDropViewSqlBuilder() {
		return new PostgreSQLDropViewSqlBuilder(this.sqlHelper);
	}

	@Override
	public UtilitySqlBuilder getUtilitySqlBuilder() {
		return new PostgreSQLUtilitySqlBuilder(this.sqlHelper);
	}

	@Override
	public TruncateSqlBuilder getTruncateSqlBuilder() {
		return new PostgreSQLTruncateSqlBuilder(this.sqlHelper);
	}

	@Override
	public TableExistsSqlBuilder getTableExistsSqlBuilder() {
		return new PostgreSQLTableExistsSqlBuilder(this.sqlHelper);
	}

	@Override
	public ColumnFactory getColumnFactory() {
		// The column and operand factories are bound to the same helper as the builders.
		return new PostgreSQLColumnFactory(this.sqlHelper);
	}

	@Override
	public OperandFactory getOperandFactory() {
		return new PostgreSQLOperandFactory(this.sqlHelper);
	}

	@Override
	public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
		// Like the modify-table builder, the row-count builder receives this factory along with
		// the helper.
		return new PostgreSQLTableNamesWithRowCountSqlBuilder(this.sqlHelper, this);
	}

	@Override
	public UnionSqlBuilder getUnionSqlBuilder() {
		// No union builder is provided, so callers of this method get null and must not
		// dereference the result.
		return null;
	}

	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		// The function-operand factory is the only object here constructed without the helper.
		return new PostgreFunctionOperandFactory();
	}

	@Override
	public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
		return new PostgreSQLSetOperatorSqlBuilder(this.sqlHelper);
	}

}
