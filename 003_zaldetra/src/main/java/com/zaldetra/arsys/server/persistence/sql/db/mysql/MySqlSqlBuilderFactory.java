/*
 * Supplies the MySQL variant of every SQL builder, column factory and operand factory the
 * persistence layer asks for. Each getter creates a new object on each call, so state a caller
 * sets on one builder, such as its table, is never seen by the next caller. All products except
 * the function operand factory receive the SQLHelper given to the constructor. The modify-table
 * and row-count builders also receive this factory itself.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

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

/**
 * MySQL flavored SQL builder factory.
 */
public class MySqlSqlBuilderFactory extends AbstractSqlBuilderFactory {

	/**
	 * Every getter below reads the inherited sqlHelper field rather than this parameter, so
	 * whatever the base constructor keeps is what all builders share.
	 */
	public MySqlSqlBuilderFactory(SQLHelper sqHelper) {
		super(sqHelper);
	}

	@Override
	public InsertSqlBuilder getInsertSqlBuilder() {
		return new MySqlInsertSqlBuilder(sqlHelper);
	}

	@Override
	public DeleteSqlBuilder getDeleteSqlBuilder() {
		return new MySqlDeleteSqlBuilder(sqlHelper);
	}

	@Override
	public SelectSqlBuilder getSelectSqlBuilder() {
		return new MySqlSelectSqlBuilder(sqlHelper);
	}

	@Override
	public UpdateSqlBuilder getUpdateSqlBuilder() {
		return new MySqlUpdateSqlBuilder(sqlHelper);
	}

	@Override
	public CreateTableSqlBuilder getCreateTableSqlBuilder() {
		return new MySqlCreateTableSqlBuilder(sqlHelper);
	}

	@Override
	public DropTableSqlBuilder getDropTableSqlBuilder() {
		return new MySqlDropTableSqlBuilder(sqlHelper);
	}

	@Override
	public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
		// Unlike most builders, this one is given the factory itself as well as the helper, which
		// ties it to this MySQL flavor of the other builders.
		return new MySqlModifyTableSqlBuilder(sqlHelper, this);
	}

	@Override
	public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
		return new MySqlCreateIndexSqlBuilder(sqlHelper);
	}

	@Override
	public DropIndexSqlBuilder getDropIndexSqlBuilder() {
		return new MySqlDropIndexSqlBuilder(sqlHelper);
	}

	@Override
	public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
		return new MySqlRenameIndexSqlBuilder(sqlHelper);
	}

	@Override
	public CreateViewSqlBuilder getCreateViewSqlBuilder() {
		return new MySqlCreateViewSqlBuilder(sqlHelper);
	}

	@Override
	public DropViewSqlBuilder getDropViewSqlBuilder() {

		return new MySqlDropViewSqlBuilder(sqlHelper);
	}

	@Override
	public UtilitySqlBuilder getUtilitySqlBuilder() {
		return new MySqlUtilitySqlBuilder(sqlHelper);
	}

	@Override
	public TruncateSqlBuilder getTruncateSqlBuilder() {
		return new MySqlTruncateSqlBuilder(sqlHelper);
	}

    @Override
    public TableExistsSqlBuilder getTableExistsSqlBuilder() {
        // Returns the MySQL builder that checks table existence through information_schema, scoped
        // to the current schema.
        return new MySqlTableExistsSqlBuilder(sqlHelper);
    }

    @Override
    public ColumnFactory getColumnFactory() {
    	return new MySqlColumnFactory(sqlHelper);
    }

    @Override
	public OperandFactory getOperandFactory() {
		return new MySqlOperandFactory(sqlHelper);
	}

	@Override
	public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
		// Like the modify-table builder, this one also receives this factory.
		return new MySqlTableNamesWithRowCountSqlBuilder(sqlHelper, this);
			}

	@Override
	public UnionSqlBuilder getUnionSqlBuilder() {
		return new MySqlUnionSqlBuilder(sqlHelper);
			}

	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		// The only product built without the helper; its constructor takes no arguments.
		return new MySqlFunctionOperandFactory();
	}

	@Override
	public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
		// Separate from the union builder returned above; a new instance is created on each call.
		return new MySqlSetOperatorSqlBuilder(sqlHelper);
	}
}
