/*
 * Supplies the Sybase implementation of each SQL builder kind, plus the Sybase column and operand
 * factories. Every getter builds a new object around the shared SQLHelper, so a builder that keeps
 * state, such as the select builder with its select list and sort order, is never shared between
 * callers. The modify-table builder and the table-names-with-row-count builder also receive this
 * factory itself. getFunctionOperandFactory is the only getter that returns null rather than a new
 * object.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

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

public class SybaseSqlSqlBuilderFactory extends AbstractSqlBuilderFactory {
	public SybaseSqlSqlBuilderFactory(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public InsertSqlBuilder getInsertSqlBuilder() {
		return new SybaseSqlInsertSqlBuilder(sqlHelper);
	}

	@Override
	public DeleteSqlBuilder getDeleteSqlBuilder() {
		return new SybaseSqlDeleteSqlBuilder(sqlHelper);
	}

	/**
	 * The select builder writes to its own fields while rendering, e.g. in generateSQLForLimit, so
	 * each caller gets a fresh one.
	 */
	@Override
	public SelectSqlBuilder getSelectSqlBuilder() {
		return new SybaseSqlSelectSqlBuilder(sqlHelper);
	}

	/**
	 * SybaseSqlUpdateSqlBuilder adds nothing to AbstractUpdateSqlBuilder, so updates render
	 * exactly as the base class renders them.
	 */
	@Override
	public UpdateSqlBuilder getUpdateSqlBuilder() {
		return new SybaseSqlUpdateSqlBuilder(sqlHelper);
	}

	@Override
	public CreateTableSqlBuilder getCreateTableSqlBuilder() {
		return new SybaseSqlCreateTableSqlBuilder(sqlHelper);
	}

	@Override
	public DropTableSqlBuilder getDropTableSqlBuilder() {
		return new SybaseSqlDropTableSqlBuilder(sqlHelper);
	}

	@Override
	public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
		return new SybaseSqlModifyTableSqlBuilder(sqlHelper, this);
	}

	@Override
	public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
		return new SybaseSqlCreateIndexSqlBuilder(sqlHelper);
	}

	@Override
	public DropIndexSqlBuilder getDropIndexSqlBuilder() {
		return new SybaseSqlDropIndexSqlBuilder(sqlHelper);
	}

	@Override
	public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
		return new SybaseSqlRenameIndexSqlBuilder(sqlHelper);
	}

	@Override
	public CreateViewSqlBuilder getCreateViewSqlBuilder() {
		return new SybaseSqlCreateViewSqlBuilder(sqlHelper);
	}

	@Override
	public DropViewSqlBuilder getDropViewSqlBuilder() {
		return new SybaseSqlDropViewSqlBuilder(sqlHelper);
	}

	/**
	 * The utility builder gives '+' as the concatenation operator and CONVERT expressions for type
	 * changes.
	 */
	@Override
	public UtilitySqlBuilder getUtilitySqlBuilder() {
		return new SybaseSqlUtilitySqlBuilder(sqlHelper);
	}

	/**
	 * The truncate builder only passes the helper to AbstractTruncateSqlBuilder, so truncation SQL
	 * comes from the base class.
	 */
	@Override
	public TruncateSqlBuilder getTruncateSqlBuilder() {
		return new SybaseSqlTruncateSqlBuilder(sqlHelper);
	}

	/**
	 * The table-exists builder only passes the helper to AbstractTableExistsSqlBuilder, so the
	 * existence query comes from the base class.
	 */
	@Override
	public TableExistsSqlBuilder getTableExistsSqlBuilder() {
		return new SybaseTableExistsSqlBuilder(sqlHelper);
	}

	@Override
	public ColumnFactory getColumnFactory() {
		return new SybaseColumnFactory(sqlHelper);
	}

	@Override
	public OperandFactory getOperandFactory() {
		return new SybaseOperandFactory(sqlHelper);
	}

	@Override
	public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
		return new SybaseTableNamesWithRowCountSqlBuilder(sqlHelper, this);
	}

	@Override
	public UnionSqlBuilder getUnionSqlBuilder() {
		return new SybaseUnionSqlBuilder(sqlHelper);
	}

	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		return null;
	}

	@Override
	public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
		return new SybaseSetOperatorSqlBuilder(sqlHelper);
	}

}
