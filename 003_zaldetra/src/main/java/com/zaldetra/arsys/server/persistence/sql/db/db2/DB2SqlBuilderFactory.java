/*
 * Hands out the DB2 versions of every SQL builder and factory that the persistence layer asks for,
 * so callers program against the abstract types while DB2 syntax comes from the classes returned
 * here. Each getter creates a new object on every call, and all but the function operand factory
 * are bound to the SQLHelper given to the constructor. The modify-table and row-count builders
 * also receive this factory itself, so they stay tied to the same DB2 setup.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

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
 * This class represents the sql builder factory for IBM DB2 DBMS.
 */
public class DB2SqlBuilderFactory extends AbstractSqlBuilderFactory {
    /**
     * Constructor.
     * 
     * @param sqHelper
     *            the sql helper with which this factory is associated
     */
    public DB2SqlBuilderFactory(SQLHelper sqHelper) {
        // The getters below read the inherited sqlHelper field, so it must be set here before any
        // builder is handed out; a factory built with a null helper passes that null on to every
        // builder it creates.
        super(sqHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InsertSqlBuilder getInsertSqlBuilder() {
        // A new builder is made per call because builders gather columns, tables and criteria as
        // mutable state; sharing one instance would mix the statements of different callers.
        return new DB2InsertSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DeleteSqlBuilder getDeleteSqlBuilder() {
        return new DB2DeleteSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SelectSqlBuilder getSelectSqlBuilder() {
        // The returned DB2SelectSqlBuilder produces row limits with a WITH clause and ROW_NUMBER,
        // so a limited select must have at least one sort order set, or it throws
        // IllegalStateException.
        return new DB2SelectSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UpdateSqlBuilder getUpdateSqlBuilder() {
        return new DB2UpdateSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CreateTableSqlBuilder getCreateTableSqlBuilder() {
        return new DB2CreateTableSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropTableSqlBuilder getDropTableSqlBuilder() {
        return new DB2DropTableSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModifyTableSqlBuilder getModifyTableSqlBuilder() {
        // The factory is passed along with the helper, so the modify builder works with this same
        // DB2 factory instance rather than with a different database's factory.
        return new DB2ModifyTableSqlBuilder(sqlHelper, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CreateIndexSqlBuilder getCreateIndexSqlBuilder() {
        return new DB2CreateIndexSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropIndexSqlBuilder getDropIndexSqlBuilder() {
        return new DB2DropIndexSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RenameIndexSqlBuilder getRenameIndexSqlBuilder() {
        return new DB2RenameIndexSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CreateViewSqlBuilder getCreateViewSqlBuilder() {
        return new DB2CreateViewSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropViewSqlBuilder getDropViewSqlBuilder() {
        return new DB2DropViewSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UtilitySqlBuilder getUtilitySqlBuilder() {
        return new DB2UtilitySqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TruncateSqlBuilder getTruncateSqlBuilder() {
        return new DB2TruncateSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableExistsSqlBuilder getTableExistsSqlBuilder() {
        return new DB2TableExistsSqlBuilder(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ColumnFactory getColumnFactory() {
        return new DB2ColumnFactory(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperandFactory getOperandFactory() {
        return new DB2OperandFactory(sqlHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableNamesWithRowCountSqlBuilder getTableNamesWithRowCountSqlBuilder() {
        // Like the modify-table builder, this one is given the factory as well as the helper.
        return new DB2TableNamesWithRowCountSqlBuilder(sqlHelper, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UnionSqlBuilder getUnionSqlBuilder() {
        return new DB2UnionSqlBuilder(sqlHelper);
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public FunctionOperandFactory getFunctionOperandFactory() {
		// The function operand factory is the only product made without the SQL helper.
		return new DB2FunctionOperandFactory();
	}
    
    /**
	 * {@inheritDoc}
	 */
    @Override
    public SetOperatorSqlBuilder getSetOperatorSqlBuilder() {
        // DB2SetOperatorSqlBuilder maps set operator codes 0 to 3 onto UNION, UNION ALL, INTERSECT
        // and EXCEPT, and any other code falls back to UNION.
        return new DB2SetOperatorSqlBuilder(sqlHelper);
    }
}
