/*
 * Supplies the Oracle implementation of each SQL builder and helper factory that the persistence
 * layer requests through AbstractSqlBuilderFactory. Every getter constructs a new object on each
 * call, so nothing is cached, and settings made on one returned builder are not seen by builders
 * from other calls. The SQLHelper given to the constructor is passed into each builder it creates
 * except the function operand factory. A few products also receive this factory itself so they can
 * reach sibling Oracle builders.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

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

public class OracleSqlBuilderFactory extends AbstractSqlBuilderFactory {

    /**
     * The helper is handed to AbstractSqlBuilderFactory, and the getters below pass the inherited
     * sqlHelper field into each builder they create.
     */
    public OracleSqlBuilderFactory(SQLHelper sqHelper) {
        super(sqHelper);
    }

    @Override
    public InsertSqlBuilder getInsertSqlBuilder() {
        return new OracleInsertSqlBuilder(sqlHelper);
    }

    @Override
    public DeleteSqlBuilder getDeleteSqlBuilder() {
        return new OracleDeleteSqlBuilder(sqlHelper);
    }

    @Override
    public SelectSqlBuilder getSelectSqlBuilder() {
        return new OracleSelectSqlBuilder(sqlHelper);
    }

    @Override
    public UpdateSqlBuilder getUpdateSqlBuilder() {
        return new OracleUpdateSqlBuilder(sqlHelper);
    }

    @Override
    public CreateTableSqlBuilder getCreateTableSqlBuilder() {
        return new OracleCreateTableSqlBuilder(sqlHelper);
    }

    @Override
    public DropTableSqlBuilder getDropTableSqlBuilder() {
        return new OracleDropTableSqlBulder(sqlHelper);
    }

    @Override
    public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
        // The modify builder gets this factory as well as the helper, so any further builder it
        // obtains from the factory is an Oracle one rather than a generic or other-database
        // variant.
        return new OracleModifyTableSqlBuilder(sqlHelper, this);
    }

    @Override
    public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
        return new OracleCreateIndexSqlBuilder(sqlHelper);
    }

    @Override
    public DropIndexSqlBuilder getDropIndexSqlBuilder() {
        return new OracleDropIndexSqlBuilder(sqlHelper);
    }
    
    @Override
    public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
        return new OracleRenameIndexSqlBuilder(sqlHelper);
    }

    @Override
    public CreateViewSqlBuilder getCreateViewSqlBuilder() {
        return new OracleCreateViewSqlBuilder(sqlHelper);
    }

    @Override
    public DropViewSqlBuilder getDropViewSqlBuilder() {
        return new OracleDropViewSqlBuilder(sqlHelper);
    }

    @Override
    public UtilitySqlBuilder getUtilitySqlBuilder() {
        return null;
    }

	@Override
	public TruncateSqlBuilder getTruncateSqlBuilder() {
		return new OracleTruncateSqlBuilder(sqlHelper);
	}

	@Override
	public TableExistsSqlBuilder getTableExistsSqlBuilder() {
		// Existence checks use the Oracle builder in this package, whose main query reads the
		// user_tables dictionary view.
		return new OracleTableExistsSqlBuilder(sqlHelper);
	}

	@Override
	public ColumnFactory getColumnFactory() {
		return new OracleColumnFactory(sqlHelper);
	}

    @Override
    public OperandFactory getOperandFactory() {
        return new OracleOperandFactory(sqlHelper);
    }
    
    @Override
    public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
        // This uses the same pairing as the modify builder: the row-count builder gets this
        // factory, so the builders it asks for stay Oracle-specific.
        return new OracleTableNamesWithRowCountSqlBuilder(sqlHelper, this);
    }

	@Override
	public UnionSqlBuilder getUnionSqlBuilder() {
		return new OracleUnionSqlBuilder(sqlHelper);
	}

	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		// Created with no arguments, so this factory's SQLHelper never reaches the function
		// operand factory through this path.
		return new OracleFunctionOperandFactory();
	}
	
	@Override
	 public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
	     // Set-operator statements come from their own builder, separate from the union builder
	     // returned by getUnionSqlBuilder.
	     return new OracleSetOperatorSqlBuilder(sqlHelper);
	 }
}
