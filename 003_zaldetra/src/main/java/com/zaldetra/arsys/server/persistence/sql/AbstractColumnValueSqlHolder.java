package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for sql builder that hold column/values
 */
public abstract class AbstractColumnValueSqlHolder extends AbstractPreparedStatementSqlBuilder 
{

    protected List<Column> columnList = new ArrayList<Column>();
    protected List<Operand> valueList;
    protected int entriesCounter;
    protected List<Map<String, Operand>> valuesList;
    
    /**
     * Map of column name and value used for retrieving values when filling prepareStatement
     */
    private Map<String, Operand> columnNameToValueMap;
    
    /**
     * Map between a index of values for each entry in updato request
     */
    protected Map<String, List<Operand>> whereClauseValuesMap;
    
    /**
     * List of operands for where clause
     */
    private List<Operand> whereClauseValues;
    
    /**
     * Flag to indicate if we should skip computed columns
     */
    protected boolean skipComputedColumn;

    /**
     * Map of column name and column
     */
    private Map<String, Column> columnNameToColumnMap = new LinkedHashMap<String, Column>();

    /**
     * valueList, valuesList and the where-clause collections are created here, so a new holder has
     * no batches and an entriesCounter of 0.
     */
    public AbstractColumnValueSqlHolder(SQLHelper sqlHelper)
    {
        super(sqlHelper);
        valueList = new ArrayList<Operand>();
        valuesList = new ArrayList<Map<String, Operand>>();
        columnNameToValueMap = new HashMap<String, Operand>();
        whereClauseValuesMap = new HashMap<String, List<Operand>>();
        whereClauseValues = new ArrayList<Operand>();
    }

    /**
     * Add column adds a column without value
     * 
     * @param column
     */
    public void addColumn(Column column)
    {
        // This adds no entry to valueList, so after this call columnList and valueList no longer
        // line up one to one by position.
        columnList.add(column);
    }

    /**
     * add value adds a value to the statement
     * 
     * @param column
     * @param dateValue
     */
    public void addValue(Column column, Date dateValue)
    {
        // Every addValue overload appends one column and one value, so index i of columnList pairs
        // with index i of valueList.
        columnList.add(column);
        if (dateValue == null) {
            valueList.add(new NullOperand());
        }
        else {
            valueList.add(new DateOperand(dateValue));
        }
    }

    /**
     * add a value to the insert statement
     * 
     * @param column
     * @param numberValue
     */
    public void addValue(Column column, Number numberValue)
    {
        columnList.add(column);
        if (numberValue == null) {
            valueList.add(new NullOperand());
        }
        else {
            valueList.add(new NumericalOperand(numberValue));
        }
    }

    /**
     * add a value to the insert statement
     * 
     * @param column
     * @param strValue
     */
    public void addValue(Column column, String strValue)
    {
        columnList.add(column);
        if (strValue == null) {
            valueList.add(new NullOperand());
        }
        else {
            valueList.add(new StringOperand(strValue));
        }
    }

    /**
     * add a value to the insert statement
     * 
     * @param column
     * @param operandValue
     */
    public void addValue(Column column, Operand operandValue)
    {
        // A null operand is stored as a NullOperand, so valueList never holds null.
        columnList.add(column);
        if (operandValue == null) {
            operandValue = new NullOperand();
        }
        valueList.add(operandValue);
    }

    /**
     * Set the value of a column im map;
     * 
     * @param columnName
     * @param value
     */
    public void setValue(String columnName,
                         Operand value)
    {
        columnNameToValueMap.put(columnName, value);
    }

    /**
     * Add a value to the where clause values
     * 
     * @param value
     */
    public void addWhereClauseValue(Operand value)
    {
        whereClauseValues.add(value);
    }

    /**
     * Add a batch and reset the column map
     */
    public void addBatch()
    {
        // The filled map is stored as it is and a fresh map replaces it, so values set after this
        // call go to the next batch.
        valuesList.add(columnNameToValueMap);
        columnNameToValueMap = new HashMap<String, Operand>();

        // Where-clause keys are 1-based positions in batch order: "1", "2", and so on. mergeBatch
        // relies on this numbering to shift keys.
        int size = whereClauseValuesMap.size();
        String key = String.valueOf(size + 1);
        whereClauseValuesMap.put(key, whereClauseValues);
        whereClauseValues = new ArrayList<Operand>();

        entriesCounter++;
    }

    /**
     * Add a batch from previous builder. values from current value list are put in the new mapper.
     * 
     * @param builder
     */
    @Override
    public void addBatch(PreparedStatmentSqlBuilder builder)
    {
        // The other builder's columns and values are paired by position. If it has fewer values
        // than columns, next() throws NoSuchElementException.
        Iterator<Operand> valueListItr = ((AbstractColumnValueSqlHolder) builder).valueList.iterator();
        for (Column column : ((AbstractColumnValueSqlHolder) builder).columnList) {
            // Columns are keyed by getColumnKey, so a repeated key keeps one column and the last
            // value. The LinkedHashMap keeps the order in which each key first appeared.
            columnNameToColumnMap.put(getColumnKey(column), column);
            columnNameToValueMap.put(getColumnKey(column), valueListItr.next());
        }
        // The other builder's list is taken by reference. addBatch below stores it and then gives
        // this holder a new list.
        whereClauseValues = ((AbstractColumnValueSqlHolder) builder).whereClauseValues;
        
        // We need to update column list too in the current object
        columnList = new ArrayList<Column>(columnNameToColumnMap.values());
        // columnList must be rebuilt before addBatch so it covers every column seen in any batch
        // so far.
        addBatch();
    }
    
    /**
     * Return map key for a particular column. Key can be just name or something else depending on the implementation
     * 
     * @param column
     * @return
     */
    protected String getColumnKey(Column column) {
        return column.getName();
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.persistence.sql.AbstractPreparedStatementSqlBuilder#mergeBatch(com.zaldetra.arsys.server.persistence
     * .sql.PreparedStatmentSqlBuilder)
     */
    @Override
    public void mergeBatch(PreparedStatmentSqlBuilder builder)
    {
        // Merge column list. Duplicate are eliminated
        for (Column column : ((AbstractColumnValueSqlHolder) builder).columnList) {
            // Columns are merged before the self check, so merging a builder into itself still
            // rebuilds columnList.
            columnNameToColumnMap.put(getColumnKey(column), column);
        }
        columnList = new ArrayList<Column>(columnNameToColumnMap.values());
        
        // Nothing to do's
        if (this == builder) {
            return;
        }

        // merge updates and offset where clauses map
        valuesList.addAll(((AbstractColumnValueSqlHolder) builder).valuesList);
        int size = this.whereClauseValuesMap.size();
        for (Map.Entry<String, List<Operand>> entry : ((AbstractColumnValueSqlHolder) builder).whereClauseValuesMap
                .entrySet()) {
            String key = entry.getKey();
            // Incoming keys are shifted past the keys already held. With 2 local batches, incoming
            // keys "1" and "2" become "3" and "4". Keys must be numeric or parseInt throws.
            String newKey = String.valueOf(size + Integer.parseInt(key));
            this.whereClauseValuesMap.put(newKey, entry.getValue());
        }
    }

    public List<Operand> getValues()
    {
        return valueList;
    }

    public int getEntriesCounter()
    {
        return entriesCounter;
    }

    public List<Column> getColumnList()
    {
        return columnList;
    }

}
