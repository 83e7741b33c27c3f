/*
 * Adapts the value-list row mapper to multi-form queries by overriding its hooks. It resolves the
 * current source and table for each locator through sourceMap, picks a decipherer for each field,
 * names result columns, and, for selection lists, resolves field-alias operands and adjusts CASE
 * results. The second constructor supplies a SelectSqlBuilder. With the first constructor the
 * builder is null, so alias lookup and CASE adjustment return null and column names fall back to
 * the select$ pattern. Operand lookup walks table trees depth-first: top-query and query-set
 * tables are searched by operand alias, join tables left before right, and virtual-field operands
 * are followed to the table whose alias they name.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.VirtualFieldOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.TopQueryTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mapper for multi-form valuelists
 *
 */
public class MultiFormEntryValueListRowMapper extends EntryValueListRowMapper {
    
    private final SQLHelper sqlHelper;
    
    // TBD: Should have a Decipherer interface:
    private ValueDecipherer viewFormDecipherer;
    
    /**
     * Maps source aliases, including "@" for the current source, to query sources and their main
     * tables.
     */
    private final NamedQuerySourceToTableMap sourceMap;
    
    /**
     * Set only by the second constructor. The lookup methods check it for null before use.
     */
    private SelectSqlBuilder selectSqlBuilder;

    public MultiFormEntryValueListRowMapper(SQLHelper sqlHelper,
            NamedQuerySourceToTableMap sourceMap,
            List<ArithmeticOrRelationalOperand> selectOperands,
            Map<String, Column> fieldColumnMap)  {
        super(sqlHelper, selectOperands, fieldColumnMap);
        this.sqlHelper = sqlHelper;
        this.sourceMap = sourceMap;
    }

    public MultiFormEntryValueListRowMapper(SQLHelper sqlHelper,
            NamedQuerySourceToTableMap sourceMap,
            List<ArithmeticOrRelationalOperand> selectOperands,
            Map<String, Column> fieldColumnMap,
            SelectSqlBuilder selectSqlBuilder) {
        super(sqlHelper, selectOperands, fieldColumnMap);
        this.sqlHelper = sqlHelper;
        this.sourceMap = sourceMap;
        this.selectSqlBuilder = selectSqlBuilder;
    }    
    
    /**
     * Updates the inherited querySource and table fields that getField and the base class read.
     * When no alias can be derived, both keep the values set by an earlier call.
     */
    @Override
    protected void setCurrentQuerySourceAndTable(QueryFieldLocator fieldLocator) {
        // MultiForm means we have to deduce the source
        String sourceAlias = null;
        if (fieldLocator.isCurrentQuerySource()) {
            sourceAlias = "@";
        } else if (fieldLocator.getQuerySourceLocator() != null) {
            sourceAlias = fieldLocator.getQuerySourceLocator().getName();
        }

        if (sourceAlias != null) {
            this.querySource = this.sourceMap.getSource(sourceAlias);
            this.table = this.sourceMap.getMainTable(sourceAlias);
        }
    }
    
    /**
     * View-mapped fields need the view-form decipherer; every other field uses the inherited one.
     */
    @Override
    protected ValueDecipherer getDecipherer(Field field) {
        // if this is a ViewForm field, then we need to use a different
        // decipherer
        if (field.getFieldMap() instanceof ViewFieldMapping) {
            return getViewFormValueDecipherer();
        }
        
        return decipherer;
    }
    
    /**
     * Reads querySource, so setCurrentQuerySourceAndTable must have run for the same locator
     * first. With no source set, the field is null.
     */
    @Override
    protected Field getField(QueryFieldLocator fieldLocator) {
        if (this.querySource != null) {
            return this.querySource.getField(fieldLocator);
        }
        return null;
    }

    private ValueDecipherer getViewFormValueDecipherer() {
        if (viewFormDecipherer == null) {
            // Built from the inherited decipherer's column map, so both decipherers resolve the
            // same columns.
            viewFormDecipherer = new ViewFormValueDecipherer(this.sqlHelper, decipherer.columns);
        }
        return viewFormDecipherer;
    }
    
    /**
     * colNum is a 0-based position. For a query-set source, column 0 becomes select$1000. Without
     * select operands, column 2 becomes select$3. With a builder whose operand 2 has the alias
     * "total", the name is "total", and an empty alias falls back to select$3.
     */
    @Override
    protected String getColumnAlias(int colNum) {
        String alias = null;
        if (querySource != null && querySource instanceof QuerySet) {
            // Query set columns are aliased as select$<column index + 1000>
            alias = new StringBuilder("select$").append(colNum+1000).toString();

        }
        else if (selectSqlBuilder == null || selectSqlBuilder.getSelectOperandList() == null 
                || selectSqlBuilder.getSelectOperandList().isEmpty()) {
            alias = new StringBuilder("select$").append(colNum+1).toString();
        }
        else {
            //For selection list there will be a selectSqlBuilder, check if there is alias set for the operand. 
            List<Operand> selectOperands = selectSqlBuilder.getSelectOperandList();
            // colNum indexes the operand list directly, so it must be below the list's size or get
            // throws.
            if ((selectOperands != null) && (selectOperands.get(colNum).getAlias() != null) 
                    && !selectOperands.get(colNum).getAlias().isEmpty()) {
                alias = selectOperands.get(colNum).getAlias();
            } else {
                alias = new StringBuilder("select$").append(colNum+1).toString();
            }
        }
        return alias;
    }
    
    /**
     * Only FieldAliasOperand inputs are resolved, and only when a builder is present. Otherwise
     * the result is null.
     */
    @Override
    protected Operand getFunctionOrCaseOperandForFieldAlias(
            ArithmeticOrRelationalOperand selectOperand) {
        Operand resultOperand = null;
        // selectSqlBuilder may be null when the first constructor was used
        if ((selectSqlBuilder != null) && (selectOperand instanceof FieldAliasOperand)) {
            // The source locator is an alias string, and its main table is the root for the
            // depth-first lookup.
            String aliasOfSource = ((FieldAliasOperand)selectOperand).getQuerySourceLocator();
            Table sourceTable = this.sourceMap.getMainTable(aliasOfSource);
            //Now do a DFS search on the query builder and the sub-queries
            resultOperand = getSelectionOperandFromTables(sourceTable, (FieldAliasOperand) selectOperand);
            if (resultOperand != null) {
                return resultOperand;
            }
        }
        
        
        return null;
    }
    
    /**
     * Only CASE operands are adjusted, using the source data type of the builder operand at the
     * same index. A TIME result is turned from an epoch number into a Date value, and an ENUM
     * result that holds a Number is rewrapped as an integer ENUM. Every other case returns null.
     */
    @Override
    protected Value getMassagedValueForCaseOperand(
            ArithmeticOrRelationalOperand selectOperand, int currentIndex, Value inputVal) {

        // selectSqlBuilder may be null when the first constructor was used
        if ((selectOperand != null ) && (selectSqlBuilder != null)  && (selectOperand instanceof CaseOperand)) {            
            List<Operand> selectOperands = selectSqlBuilder.getSelectOperandList();
            // This checks the index against the list bounds: with 3 operands, indexes 0 to 2 pass
            // and 3 is rejected.
            if (selectOperands != null  && !selectOperands.isEmpty()
                    && selectOperands.size()-1 >= currentIndex) {
                Operand caseOperand = selectOperands.get(currentIndex);
                DataType dataType = caseOperand.getSourceDataType();
                if (dataType != null && dataType == DataType.TIME) {
                    Date dateTime = DateTimeUtil.unixEpochToDate(inputVal.getLongValue());
                    return new ValueImpl(dateTime);
                }else if (dataType != null && dataType == DataType.ENUM 
                        && (inputVal != null && inputVal.getValue() != null && inputVal.getValue() instanceof Number )) {
                    return new ValueImpl(Integer.valueOf(inputVal.getIntValue()), DataType.ENUM);
                }                
            }
        }
        return null;
    }

    /**
     * Entry point of the recursive lookup, keyed by the alias of the field-alias operand.
     */
    protected Operand getSelectionOperandFromTables(Table table, FieldAliasOperand inputOperand) {
        String aliasOfField = inputOperand.getAlias();
        return getSelectionOperandFromTables(table, aliasOfField);        
    }
    
    /**
     * Returns the first operand whose alias equals aliasOfField. Function, case and column
     * operands are returned as they are. A virtual-field operand is followed to its source table
     * through getSourceOperand, which can call back into this method. Operands of other types are
     * passed over, and table kinds that are neither query tables nor joins give null.
     */
    private Operand getSelectionOperandFromTables(Table table, String aliasOfField) {
        Operand resultOperand = null;
        if (table instanceof TopQueryTable || table instanceof QuerySetTable) {
            //lookup this query's operands first
            List<Operand> selectOperands = null;
            SelectSqlBuilder selectSqlBuilder = null;
            // A top-query table is searched through its top query's builder, and a query-set table
            // through its first query's selection list and builder. The builder is kept so that
            // virtual fields can reach its FROM tables.
            if ( table instanceof TopQueryTable) {
                selectSqlBuilder = ((TopQueryTable)table).getTopQuerySelectBuilder();
                selectOperands = selectSqlBuilder.getSelectOperandList();
            } else {
                selectOperands = ((QuerySetTable)table).getFirstQuerySelectionList();
                selectSqlBuilder = ((QuerySetTable)table).getFirstQuerySelectBuilder();                
            }
            
            for (Operand operand : selectOperands) {
                if (operand.getAlias()!= null && operand.getAlias().equals(aliasOfField)) {
                    if (operand instanceof FunctionOperand
                            || operand instanceof com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand 
                            || operand instanceof ColumnOperand) {
                        resultOperand = operand;  
                        return resultOperand;
                    }
                    else if (operand instanceof VirtualFieldOperand) {
                        //get from selectOperands by using as much of information as possible.
                        resultOperand = getSourceOperand((VirtualFieldOperand)operand, selectSqlBuilder);
                        return resultOperand;
                    }
                }
            }
            
        }
        else if (table instanceof JoinTable) {
            // The left side is searched first. When both sides hold the alias, the left side's
            // operand wins.
            resultOperand = getSelectionOperandFromTables(((JoinTable)table).getLeftTable(), aliasOfField);
            if (resultOperand == null)
            {
                resultOperand = getSelectionOperandFromTables(((JoinTable)table).getRightTable(), aliasOfField);
            }            
        }

        return resultOperand;
    }

    /**
     * Tries each FROM table of the builder in the set's iteration order and returns the first
     * non-null match.
     */
    private Operand getSourceOperand(VirtualFieldOperand operand,
            SelectSqlBuilder selectSqlBuilder) {
        Operand resultOperand = null;
        if (selectSqlBuilder != null) {
            Set<Table> tables = selectSqlBuilder.getFromTableList();
            String sourceAlias = operand.getSourceAlias();
            for (Table table : tables) {
                resultOperand = getSourceOperand(operand,sourceAlias,table);
                if (resultOperand != null) {
                    return resultOperand;
                }
            }
                  
            return null;
        }
        return null;
    }

    private Operand getSourceOperand(VirtualFieldOperand operand,
            String sourceAlias, Table table) {
        Operand resultOperand = null;
        // A table whose alias matches the virtual field's source alias is searched by the
        // operand's value as the field alias. Otherwise only join tables are descended, left then
        // right.
        if ( table.getAliasName() != null && table.getAliasName().equals(sourceAlias)) {
            // This is the table.. search within it
            resultOperand = getSelectionOperandFromTables(table, operand.getValue());
        }
        else if (table instanceof JoinTable) {
            resultOperand = getSourceOperand(operand,sourceAlias,((JoinTable) table).getLeftTable());
            if (resultOperand == null) {
                resultOperand = getSourceOperand(operand,sourceAlias,((JoinTable) table).getRightTable());
            }
        }

        return resultOperand;
    }
}
