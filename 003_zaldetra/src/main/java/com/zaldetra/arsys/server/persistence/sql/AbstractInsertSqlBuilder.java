/*
 * Builds INSERT statements from the columns and values collected by AbstractColumnValueSqlHolder.
 * Values are either rendered by each operand's generateSQL or replaced by one "?" per column for a
 * prepared statement. When skipComputedColumn is set, computed columns are dropped from both the
 * column list and the values, so columnList and valueList must stay aligned by index as addValue
 * keeps them. Both generators call validateBuilder first. Prepared values come per batch through
 * valuesList and whereClauseValuesMap rather than valueList.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for insert sql builder
 */
public abstract class AbstractInsertSqlBuilder extends AbstractColumnValueSqlHolder implements InsertSqlBuilder 
{

    protected Table table;

    /**
     * Only the builder's starting capacity; longer statements grow it as needed.
     */
    private static int INSERT_QUERY_INITIAL_LENGTH = 1000;

    public AbstractInsertSqlBuilder(SQLHelper sqlHelper)
    {
        super(sqlHelper);                   
    }

    @Override
    public void setTable(Table table) 
    {
        this.table = table;
    }

    @Override
    public void setTable(String tableName) 
    {
        this.table = new Table(tableName);
    }

    /**
     * Returns the name of the table used in the builder
     * @return String table name
     */
    @Override
    public String getTableName() 
    {
        return this.table.getName();
    }

    /**
     * Generate SQL returns the sql represented by the insert sql builder.
     * 
     * @param sqlHelper
     * @return
     */
    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }
        
        // The context gets false as its second argument, where the delete builder passes true.
        return generateSQL(new SqlBuilderContext(sqlHelper,false));
    }
    
    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        validateBuilder();
        StringBuilder builder = new StringBuilder(INSERT_QUERY_INITIAL_LENGTH);
        builder.append("INSERT INTO ").append(table.getName());
        
        builder.append("(");
        boolean firstColumn = true;
        // Names are joined with "," and no spaces, so columns A and B give "INSERT INTO T(A,B)".
        for (Column column : columnList) {
            if (skipComputedColumn && column.isComputed()) {
                continue;
            }
            if (!firstColumn) {
                builder.append(",");
            }
            builder.append(column.getName());

            firstColumn = false;
        }
        builder.append(")");
        
        builder.append(" VALUES(");
        boolean firstValue = true;
        int colIndex = 0;
        // colIndex walks columnList in step with valueList, so the value at a skipped computed
        // column's position is skipped too. Columns A, C (computed) and B with values 1, x and 2
        // give "VALUES(1,2)" when each operand renders as its number. Values past the end of
        // columnList are always emitted.
        for (Operand operand : valueList) {
        	if(skipComputedColumn && colIndex < columnList.size()
        			&& columnList.get(colIndex).isComputed()){
        		colIndex++;
        		continue;
        	}
            if (!firstValue) {
                builder.append(",");
            }
            builder.append(operand.generateSQL(context));
            firstValue = false;
            colIndex++;
        }
        builder.append(")");
        
        return builder.toString();

    }

    @Override
    public PrepareStatementItems generatePrepareStatementItems(SqlBuilderContext context) 
    {
        validateBuilder();
        StringBuilder builder = new StringBuilder(INSERT_QUERY_INITIAL_LENGTH);
        builder.append("INSERT INTO ").append(table.getName());

        builder.append(" (");
        // Holds the emitted names in placeholder order and is passed with the batch value maps,
        // which addBatch keys by getColumnKey, here the plain column name.
        List<String> columnNames = new ArrayList<String> (columnList.size());
        boolean firstColumn = true;
        for (Column column : columnList) {
            if (skipComputedColumn && column.isComputed()) {
                continue;
            }
            if (!firstColumn) {
                builder.append(",");
            }
            builder.append(column.getName());
            firstColumn = false;
            
            columnNames.add(column.getName());
        }
        builder.append(")");
        
        builder.append(" VALUES(");
        boolean firstValue = true;        
        // A second pass with the same skip rule emits one "?" per emitted column, so two
        // non-computed columns give "VALUES(?,?)".
        for (Column column : columnList) {
            if (skipComputedColumn && column.isComputed()) {
                continue;
            }
            if (!firstValue) {
                builder.append(",");
            }
            builder.append("?");
            firstValue = false;
        }
        builder.append(")");
        
        PrepareStatementItems prepareStatementItems = 
                new PrepareStatementItems(builder.toString(), columnNames, valuesList, whereClauseValuesMap);
        return prepareStatementItems;
    }


    /**
     * Returns just column name as key for column.
     */
    @Override
    protected String getColumnKey(Column column)
    {
        // With the plain name as key, addBatch and mergeBatch treat any two columns sharing a name
        // as one column, and the later one wins in the column map.
        return column.getName();
    }

    /**
     * Runs before each generator. It requires a table and a non-empty column list, and throws
     * IllegalStateException otherwise.
     */
    public void validateBuilder() 
    {
        if(table == null) {
            throw new IllegalStateException("table must be defined in insert statement");
        }

        if(columnList.isEmpty()) {
            throw new IllegalStateException("no columns defined in insert statement");
        }
    }
}
