/*
 * Hands out Informix SQL builders, each call creating a fresh instance bound to the factory's
 * SQLHelper. Only the insert, delete, select, update, table-exists, table-names-with-row-count,
 * union and set-operator builders are provided. Every DDL builder, the utility builder, and the
 * column, operand and function-operand factories come back null, and asking for a truncate builder
 * throws. Results from this factory therefore need a null check before use.
 */
package com.zaldetra.arsys.server.persistence.sql.db.informix;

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

public class InformixSqlBuilderFactory extends AbstractSqlBuilderFactory {

	public InformixSqlBuilderFactory(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	/**
	 * sqlHelper is the instance given to the constructor and handed to the base class; every
	 * builder created below receives that same object.
	 */
	@Override
	public InsertSqlBuilder getInsertSqlBuilder() {
		return new InformixInsertSqlBuilder(sqlHelper);
	}

	@Override
	public DeleteSqlBuilder getDeleteSqlBuilder() {
		return new InformixDeleteSqlBuilder(sqlHelper);
	}

	@Override
	public SelectSqlBuilder getSelectSqlBuilder() {
		return new InformixSelectSqlBuilder(sqlHelper);
	}

	@Override
	public UpdateSqlBuilder getUpdateSqlBuilder() {
		return new InformixUpdateSqlBuilder(sqlHelper);
	}

	/**
	 * The eight table, index and view DDL getters from here down return null, so schema changes
	 * cannot be generated for Informix through this factory.
	 */
	@Override
	public CreateTableSqlBuilder getCreateTableSqlBuilder() {
		return null;
	}

	@Override
	public DropTableSqlBuilder getDropTableSqlBuilder() {
		return null;
	}

	@Override
	public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
		return null;
	}

	@Override
	public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
		return null;
	}

	@Override
	public DropIndexSqlBuilder getDropIndexSqlBuilder() {
		return null;
	}

	@Override
	public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
		return null;
	}

	@Override
	public CreateViewSqlBuilder getCreateViewSqlBuilder() {
		return null;
	}

	@Override
	public DropViewSqlBuilder getDropViewSqlBuilder() {
		return null;
	}

	@Override
	public UtilitySqlBuilder getUtilitySqlBuilder() {
		return null;
	}

	/**
	 * Unlike the null-returning getters, a truncate request fails at once with
	 * IllegalStateException.
	 */
	@Override
	public TruncateSqlBuilder getTruncateSqlBuilder() {
		throw new IllegalStateException("Method not implemented for Informix database");
	}

	@Override
	public TableExistsSqlBuilder getTableExistsSqlBuilder() {
		// Returns the builder that checks existence through the Informix systables catalog.
		return new InformixTableExistsSqlBuilder(sqlHelper);
	}

	@Override
	public ColumnFactory getColumnFactory() {
		return null;
	}

	@Override
	public OperandFactory getOperandFactory() {

		return null;
	}

	@Override
	public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
		// This factory is handed to the row-count builder together with the helper, tying that
		// builder to this Informix factory.
		return new InformixTableNamesWithRowCountSqlBuilder(sqlHelper, this);
	}

	@Override
	public UnionSqlBuilder getUnionSqlBuilder() {
		return new InformixUnionSqlBuilder(sqlHelper);
	}

	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		return null;
	}

	@Override
	public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
		return new InformixSetOperatorSqlBuilder(sqlHelper);
	}

}
