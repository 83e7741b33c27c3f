/*
 * Builds Oracle DDL for table changes: adding, renaming, resizing and dropping columns, and
 * renaming the table. Each method reads the table, column, oldColumn, oldTable or columnsToDrop
 * state held by the parent builder and returns a list holding exactly one SQL string. The helper
 * is used only to render column type names.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

public class OracleModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder
{
    public OracleModifyTableSqlBuilder(SQLHelper sqlHelper,SqlBuilderFactory sqlBuilderFactory)
    {
        super(sqlHelper,sqlBuilderFactory);
    }

    @Override
    protected List<String> addColumn(SQLHelper sqlHelper)
    {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // Whole ADD text is skipped for a column whose type equals the TERMVECTOR code. Otherwise
        // a plain column gets its name and type in parentheses, and a computed column appends its
        // own SQL string.
        if(column.getType() != DataType.TERMVECTOR.toInt()) {
            if (!column.isComputed()){
                // For table T and column C whose type name renders as NUMBER, this yields "ALTER
                // TABLE T ADD (C NUMBER)".
                sql.append("ALTER TABLE ").append(table.getName()).append(" ADD (").append(column.getName()).append(" ")
                   .append(Column.getTypeName(column, sqlHelper)).append(")");
            }
            else {
                sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getSqlString());
            }
        }
        // LOB column types get an explicit storage clause
        if (column.getType() == 2005 || column.getType() == 2004)
        {
            // The storage clause is appended to the same statement after the ADD text.
            // isStoreClobInRow alone picks between ENABLE and DISABLE STORAGE IN ROW.
            if (column.isStoreClobInRow()) {
            sql.append(" LOB (").append(column.getName()).append(") STORE AS (ENABLE STORAGE IN ROW)");
            }
            else {
                sql.append(" LOB (").append(column.getName()).append(") STORE AS (DISABLE STORAGE IN ROW)");
            }
        }
        sqls.add(sql.toString());
        return sqls;
    }
    
    @Override
    protected List<String> modifyColumnName(SQLHelper sqlHelper)
    {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // oldColumn supplies the current name and column supplies the new one, so both must be set
        // before this runs.
        sql.append("ALTER TABLE ").append(table.getName()).append(" RENAME COLUMN ").
		append(oldColumn.getName()).append(" TO ").append(column.getName());
        sqls.add(sql.toString());
        return sqls;
    }
    
    @Override
    protected List<String> modifyTableName(SQLHelper sqlHelper)
    {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // oldTable supplies the source name and table supplies the target name.
        sql.append("RENAME TABLE ").append(oldTable.getName()).append(" TO ").append(table.getName());
        sqls.add(sql.toString());
        return sqls;
    }

    @Override
    protected List<String> modifyColumnLength(SQLHelper sqlHelper)
    {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        // MODIFY restates the full type from Column.getTypeName, so the new length comes from the
        // column's current definition rather than from a separate length value.
        sql.append("ALTER TABLE ").append(table.getName()).append(" MODIFY (").append(column.getName()).append(" ")
           .append(Column.getTypeName(column, sqlHelper)).append(")");
        sqls.add(sql.toString());
        return sqls;
    }

	@Override
	protected List<String> removeColumn(SQLHelper sqlHelper) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(table.getName()).append(" DROP (");
        // When columnsToDrop is non-null, every listed column is dropped in one statement, and
        // count only decides where commas go. For example, A and B give "ALTER TABLE T DROP (A,
        // B)", while an empty list gives "DROP ()".
        if(columnsToDrop != null) {
        	int count = 0;
        	for(Column col:columnsToDrop) {
        		if (count > 0) {
        			sql.append(", ");
        		}
        		sql.append(col.getName());
        		count++;
        	}
        	sql.append(")");	
        }
        else {
        	// With no list set, only the single current column is dropped.
        	sql.append(column.getName()).append(")");
        }
        sqls.add(sql.toString());
        return sqls;
	}
}
