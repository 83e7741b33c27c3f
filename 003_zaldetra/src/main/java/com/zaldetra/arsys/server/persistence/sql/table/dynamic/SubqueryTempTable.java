package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

/**
 * SubQueryTempTable is the dynamic table type to used to store Operand list
 * The values are inserted into its first column. No columns can be added after construction.
 *
 */
public class SubqueryTempTable extends DynamicTable {

	/**
	 * Operands inserted one row each into the first column.
	 */
	private final List<Operand> values;
	
	/**
	 * Appended to the given name, so the table is named pseudoTableName + "ST".
	 */
	private static final String dynamicTableNamePostfix = "ST";

	/**
	 * Constructor for stand alone SubqueryTempTable
	 * 
	 * @param col		column which is used for this table
	 * @param values	list of Operands, which will be inserted into the table.
	 */
	public SubqueryTempTable(String pseudoTableName, Column col, List<Operand> values) {
		super(pseudoTableName + dynamicTableNamePostfix, null);

		super.addColumn(col);
		this.values = values;
	}
	
	/**
	 * Constructor for join table. 
	 * 
	 * @param columns	list of columns which is used for this table; may be null
	 * @param values	list of Operands, which will be inserted into the table.
	 */
	public SubqueryTempTable(String pseudoTableName, List<Column> columns, List<Operand> values) {
		super(pseudoTableName + dynamicTableNamePostfix, null);

		// Columns go through super.addColumn because this class's own addColumn always throws.
		if (columns != null) {
			for (Column column : columns) {
				super.addColumn(column);
			}
		}
		
		this.values = values;
	}

	/**
	 * The column set is fixed once construction ends.
	 */
	@Override
	public void addColumn(Column col) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addColumns(List<Column> columns) {
		// do not allow to add more columns
		throw new UnsupportedOperationException();
	}


	@Override
	public String generatePreSelectSQL(SqlBuilderContext context) throws ARException {
		if (!context.isGeneratePreSQL()) {
			return null;
		}

		SQLHelper sqlHelper = context.getSqlHelper();
		SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();

		// The return value is ignored, so values are inserted whether the table was just created
		// or already existed on Oracle.
		createTempTable(sqlHelper);

		InsertSqlBuilder insertBuilder = factory.getInsertSqlBuilder();
		insertBuilder.setTable(this);
		Column column = getColumns().get(0);
		insertBuilder.addColumn(column);

		// Each operand becomes one batch entry in a single prepared batch, and an empty list adds
		// no entries.
		for (Operand value : values) {
			insertBuilder.setValue(column.getName(), value);
			insertBuilder.addBatch();
		}
		
		sqlHelper.executePreparedBatchUpsert(insertBuilder);

		return null;
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		// Referenced by bare name, because the rows are already inserted before the select runs.
		return getName();
	}
	
	@Override
	public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
		// The drop is queued unless the context asks to keep temp tables.
		if (!context.shouldSkipTempTableCleanup()) {
			SQLHelper sqlHelper = context.getSqlHelper();
			SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();
	
			DropTableSqlBuilder dropBuilder = factory.getDropTableSqlBuilder();
			dropBuilder.setTable(this);
			String dropSql = dropBuilder.generateSQL(sqlHelper);
			statements.add(dropSql);
		}		
	}
}
