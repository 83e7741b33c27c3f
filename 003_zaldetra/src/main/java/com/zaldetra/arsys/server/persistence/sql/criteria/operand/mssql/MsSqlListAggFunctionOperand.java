/*
 * Emulates LISTAGG on SQL Server with a correlated subquery. The values of one column are
 * concatenated, each prefixed by the delimiter, through FOR XML PATH(''), and STUFF then drops the
 * first character. generateSQL first finds, through getListAggColumnOperand and its helpers, the
 * aggregated column and the SelectSqlBuilder whose tables and GROUP BY apply. It then temporarily
 * renames every leaf table under that builder's first FROM entry to listAggAlias0, listAggAlias1
 * and so on, renders the inner FROM clause, and restores the names. The two alias maps filled
 * during the rename let the inner WHERE tie each group-by expression to its outer counterpart.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.UnaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.TopQueryTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.mutable.MutableInt;

public class MsSqlListAggFunctionOperand extends GenericFunctionOperand
{
    
    /**
     * Outer table alias against which list agg needs to be generated for.
     *
     */
    protected String outerTableAlias = null;
    /**
     * Outer table name against which list agg needs to be generated for.
     *
     */
    protected String outerTableName = null;
    /**
     * Group by operands of the outermost query for forming inner group by condition.
     *
     */
    protected List<Operand> groupByOperands = null;
    
    
    /**
     * Alias for inner query when LIST AGG needs to be generated.
     *
     */
    private String innerQueryAlias = "listAggAlias";
    
    public MsSqlListAggFunctionOperand(List<Operand> arguments)
    {
        super("LISTAGG", arguments);
        
    }
    
    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        boolean orderByPresent = false;
        boolean groupByPresent = false;
        String sql = "";
        // Alias mappings between the inner query and the outer tables.
        Map<String, String> innerQueryToOutertableAlias = new LinkedHashMap<String, String>();
        // This is the reverse of the map above, going from outer alias to inner alias. Both maps
        // are filled in join order by generateInnerFromTableClause, so the first leaf table maps
        // to listAggAlias0.
        Map<String, String> OutertableToinnerQueryToAlias = new LinkedHashMap<String, String>();
        // Only SELECT builders get the subquery; any other builder yields an empty string.
        if (context.getSqlBuilder() instanceof SelectSqlBuilder)
        {
            SelectSqlBuilder parentBuilder = (SelectSqlBuilder) context.getSqlBuilder();
            String listAggField = arguments.get(0).getValue().toString();
            // Second argument is the delimiter.
            String delimeter = (String) arguments.get(1).getValue();
            ColumnOperand listAggColumnOperand = null;
            SelectSqlBuilder sqlBuilder = null;
            // Element 0 is the aggregated ColumnOperand. Element 1 is the builder whose FROM
            // tables and GROUP BY the subquery copies, and it may be a nested top query's builder
            // rather than the parent.
            Object[] listAggs = this.getListAggColumnOperand(parentBuilder);
            // This is thrown when the FROM list is empty or when no matching LISTAGG with a column
            // first argument was found.
            if ((listAggs == null) || ((listAggs != null) && ((listAggs[0] == null) || (listAggs[1] == null))))
            {
                throw new IllegalArgumentException("Unexpected Input");
            }
            listAggColumnOperand = (ColumnOperand) listAggs[0];
            sqlBuilder = (SelectSqlBuilder) listAggs[1];
            // The group-by list is stored on the instance on every call, so it reflects the
            // builder found by the latest generateSQL.
            groupByOperands = sqlBuilder.getGroupByOperandList();
            
            if (null == listAggColumnOperand)
            {
                return sql;
            }
            
            outerTableAlias = listAggColumnOperand.getValue().getTable().getAliasName();
            outerTableName = listAggColumnOperand.getValue().getTable().getName();
            
            // orderby
            if (arguments.size() > 2)
            {
                arguments.get(2).generateSQL(context);
                orderByPresent = true;
            }
            
            // Remap the from table aliases for the inner query
            Table innerTableClause = generateInnerFromTableClause(sqlBuilder, innerQueryToOutertableAlias,
                    OutertableToinnerQueryToAlias);
            // Constructing the inner query.
            String innerTableAlias = ((ColumnOperand) arguments.get(0)).getValue().getTable().getAliasName();
            // innerTableAlias was read while the tables are renamed, so for a column of a renamed
            // table it holds the inner alias, such as listAggAlias0. The length is a capacity
            // hint, and the builder grows past it.
            final int sqlLength = 21 + delimeter.length() + innerTableAlias.length() + listAggField.length();
            final StringBuilder builder = new StringBuilder(sqlLength);
            // This builds (stuff((select ',' + listAggAlias0.F from ... where (...) order by ...
            // for xml path(''), type).value('.', 'varchar(4000)'), 1, 1, '')). With delimiter ','
            // and rows a and b the inner text is ",a,b", and STUFF removing the first character
            // leaves "a,b". Quotes in the delimiter are doubled so it stays a single SQL string
            // literal.
            builder.append("(stuff((");
            // Selecting the field value with a delimiter to be used.
            builder.append("select ").append('\'' + delimeter.replace("'", "''") + '\'').append(" + ")
                    .append(innerTableAlias + "." + listAggField);
            // The FROM clause has to be rendered before resetInnerFromTableClause runs, because
            // the renamed aliases exist only between these two calls. The group-by conditions
            // below therefore render outer columns with their original aliases.
            builder.append(" from " + innerTableClause.generateSQL(context) + " ");
            resetInnerFromTableClause(sqlBuilder, innerQueryToOutertableAlias);
            
            // Each outer GROUP BY operand becomes an equality between the inner and the outer
            // value, which ties the subquery to the current group.
            if ((null != groupByOperands) && (!groupByOperands.isEmpty()))
            {
                groupByPresent = true;
                // Building the group by condition.
                builder.append(" where ( ");
                boolean isFirst = true;
                for (Operand groupByOperand : groupByOperands)
                {
                    if (!isFirst)
                    {
                        builder.append(" AND ");
                    }
                    
                    // A plain column is compared by putting its table's inner alias before the
                    // column text. For an outer table T1 that was the second leaf renamed, the
                    // condition reads listAggAlias1.<column> = T1.<column>.
                    if (groupByOperand instanceof ColumnOperand)
                    {
                        ColumnOperand compareColumn = (ColumnOperand) groupByOperand;
                        String columnLiteral = compareColumn.getValue().toString();
                        String innerAliasName = OutertableToinnerQueryToAlias.get(compareColumn.getValue().getTable()
                                .getAliasName());
                        builder.append(" ").append(innerAliasName).append(".").append(columnLiteral).append(" = ")
                                .append(compareColumn.generateSQL(context)).append(" ");
                        
                        isFirst = false;
                    }
                    else
                    {
                        String outerGroupBySql = null;
                        if (groupByOperand instanceof QualifiedCaseOperand)
                        {
                            QualifiedCaseOperand compareCaseOperand = (QualifiedCaseOperand) groupByOperand;
                            // Should generate the select operand SQL.
                            outerGroupBySql = compareCaseOperand.generateSQL(context);
                        }
                        else if (groupByOperand instanceof GenericFunctionOperand)
                        {
                            GenericFunctionOperand compareFunctionOperand = (GenericFunctionOperand) groupByOperand;
                            // Should generate the select operand SQL.
                            outerGroupBySql = compareFunctionOperand.generateSQL(context);
                        }
                        else if (groupByOperand instanceof BinaryArithmeticOperand)
                        {
                            BinaryArithmeticOperand compareBArithOperand = (BinaryArithmeticOperand) groupByOperand;
                            outerGroupBySql = compareBArithOperand.generateSQL(context);
                        }
                        else if (groupByOperand instanceof UnaryArithmeticOperand)
                        {
                            UnaryArithmeticOperand compareUArithOperand = (UnaryArithmeticOperand) groupByOperand;
                            outerGroupBySql = compareUArithOperand.generateSQL(context);
                        }
                        // Expressions are matched by rendering the outer SQL and textually
                        // renaming only the alias of the aggregated column's table. The alias
                        // and its "." are matched as literal text.
                        String innerGroupBySql = new String(outerGroupBySql);
                        // Remap the inner group by to inner query alias.
                        String outerTableAlias = innerQueryToOutertableAlias.get(innerTableAlias);
                        // For example, the outer "UPPER(T0.C8)" with T0 mapped from listAggAlias0
                        // gives "UPPER(listAggAlias0.C8) = UPPER(T0.C8)". The outerTableAlias used
                        // here is a local that shadows the field of the same name, and aliases of
                        // other tables in the expression stay outer.
                        innerGroupBySql = innerGroupBySql.replaceAll(Pattern.quote(outerTableAlias + "."), innerTableAlias + ".");
                        builder.append(innerGroupBySql).append(" = ").append(outerGroupBySql);
                        
                        isFirst = false;
                    }
                    
                }
                builder.append(" ) ");
            }
            
            // Add a condition if number of tables in the inner query is only 1..
            if (OutertableToinnerQueryToAlias.size() == 1)
            {
                // The parent's criteria are copied only when exactly one leaf table was renamed.
                // Every column is rendered under listAggAlias0 so the criteria filter the inner
                // rows, and the finally block restores the context's previous alias even if
                // rendering throws.
                Criteria criteria = parentBuilder.getCriteria();
                if (criteria != null)
                {
                    // AND is used when the group-by block has already opened the WHERE clause;
                    // otherwise WHERE starts it.
                    if (groupByPresent)
                    {
                        builder.append(" AND ");
                    }
                    else
                    {
                        builder.append(" WHERE ");
                    }
                    builder.append(" ( ");
                    final String origAliasTableNameForAllColumns = context.getAliasTableNameForAllColumns();
                    try
                    {
                        context.setAliasTableNameForAllColumns(innerQueryAlias + "0");
                        builder.append(criteria.generateSQL(context));
                    }
                    finally
                    {
                        context.setAliasTableNameForAllColumns(origAliasTableNameForAllColumns);
                    }
                    builder.append(" ) ");
                }
            }
            
            
            //  Add order by if the same is available.
            if (orderByPresent)
            {
                // The ORDER BY column is qualified with the inner alias of its table, for example
                // listAggAlias0.C3, by looking up the table's outer alias in the outer-to-inner
                // map.
                ColumnOperand orderOp = (ColumnOperand) arguments.get(2);
                String orderByStr = orderOp.getValue().getName();
                builder.append(" order by ").append(
                        OutertableToinnerQueryToAlias.get(orderOp.getValue().getTable().getAliasName()) + "."
                                + orderByStr);
            }
            
            // Adding the for xml path at the end
            builder.append(" for xml path(''), type).value('.', 'varchar(4000)'), 1, 1, ''))");
            
            // This runs only when a subquery was built, so other builders leave the context's
            // connection options untouched.
            populateAdvancedConnectionOptions(context);
            sql = builder.toString();
        }
        return sql;
    }
    
    
    /**
     * Only the first entry of the FROM list is inspected. Joins and set queries go through
     * extractColumnOperandFromSource, and any other Table, top queries included, is searched in
     * this builder's own select list. Returns null when the FROM list is empty.
     */
    protected Object[] getListAggColumnOperand(SelectSqlBuilder selectSqlBuilder)
    {
        
        // Iterate through from source operands & identify the first matching column.
        Set<Table> sources = selectSqlBuilder.getFromTableList();
        // If there are no source columns then return.
        if (!sources.iterator().hasNext())
        {
            return null;
        }
        Object[] result = null;
        Table source = sources.iterator().next();
        if ((source instanceof JoinTable || source instanceof QuerySetTable))
        {
            result = extractColumnOperandFromSource(source, selectSqlBuilder);
        }
        else if ((source instanceof TopQueryTable || source instanceof Table))
        {
            result = getResultsFromTopQuery(selectSqlBuilder);
        }
        
        
        return result;
    }
    
    
    /**
     * Finds this operand in the builder's select list. A match is either a LISTAGG with the same
     * non-null alias or one whose identity hash code equals this instance's. Element 0 is set only
     * when the match's first argument is a ColumnOperand, and element 1 is the searched builder in
     * every case.
     */
    private Object[] getResultsFromTopQuery(SelectSqlBuilder selectSqlBuilder)
    {
        List<Operand> operands = selectSqlBuilder.getSelectOperandList();
        Object[] results = new Object[2];
        Operand columnOperand = null;
        for (Operand operand : operands)
        {
            
            if (operand != null && operand instanceof MsSqlListAggFunctionOperand)
            {
                if ((this.getAlias() != null && this.getAlias().equals(((MsSqlListAggFunctionOperand) operand).getAlias())) || (System.identityHashCode(operand) == System
                        .identityHashCode(this)))
                {
                    List<Operand> arguments = ((MsSqlListAggFunctionOperand) operand).getArguments();
                    columnOperand = arguments.get(0);
                    if (columnOperand instanceof ColumnOperand)
                    {
                        results[0] = columnOperand;
                    }
                    break;
                }
            }
        }
        results[1] = selectSqlBuilder;
        return results;
    }
    
    /**
     * Depth-first search over the FROM tree. A join tries its left side and takes the right side
     * only when the left gave no complete pair. A top query is searched in its own builder, which
     * then becomes element 1, and other tables fall back to the passed builder's select list.
     */
    protected Object[] extractColumnOperandFromSource(Table source, SelectSqlBuilder selectSqlBuilder)
    {
        Object[] results = new Object[2];
        if (source instanceof JoinTable)
        {
            Table leftTable = ((JoinTable) source).getLeftTable();
            Table rightTable = ((JoinTable) source).getRightTable();
            
            results = extractColumnOperandFromSource(leftTable, selectSqlBuilder);
            if (results == null || results[0] == null || results[1] == null)
            {
                results = extractColumnOperandFromSource(rightTable, selectSqlBuilder);
            }
            
        }
        else if (source instanceof TopQueryTable)
        {
            results = getResultsFromTopQuery(source);
        }
        else if (source instanceof Table)
        {
            results = getResultsFromTopQuery(selectSqlBuilder);
        }
        return results;
    }
    
    /**
     * Only the first MsSqlListAggFunctionOperand in the list decides the result: true when its
     * alias equals this one's, and false otherwise or when the list has none.
     */
    protected boolean extractFromoperands(List<Operand> operands)
    {
        for (Operand operand : operands)
        {
            if (operand != null && operand instanceof MsSqlListAggFunctionOperand)
            {
                return (this.getAlias().equals(((MsSqlListAggFunctionOperand) operand).getAlias()));
            }
        }
        return false;
    }
    
    protected boolean processForSetQuery(QuerySetTable source)
    {
        // Check whether the first set query contains the list agg operand.
        return extractFromoperands(source.getFirstQuerySelectionList());
    }
    
    /**
     * With CONCAT_NULL_YIELDS_NULL ON, SQL Server makes delimiter + NULL evaluate to NULL, so a
     * NULL field gives NULL rather than a bare delimiter. The context is flagged and handed a new
     * one-element property list.
     */
    private void populateAdvancedConnectionOptions(SqlBuilderContext context)
    {
        final List<String> advancedConnectionProperties = new ArrayList<String>();
        advancedConnectionProperties.add(" SET CONCAT_NULL_YIELDS_NULL ON ");
        context.setAdvancedConnectionOptions(true);
        context.setAdvancedConnectionProperties(advancedConnectionProperties);
    }
    
    /**
     * Renames the tables under the first FROM entry in place, numbering from 0. The same Table
     * objects stay renamed until resetInnerFromTableClause runs, so each call here needs that
     * reset afterwards.
     */
    private Table generateInnerFromTableClause(SelectSqlBuilder selectSqlBuilder,
            Map<String, String> innerQueryToOutertableAlias, Map<String, String> OutertableToinnerQueryToAlias)
    {
        Table fromTable = selectSqlBuilder.getFromTableList().iterator().next();
        MutableInt aggAliasIndex = new MutableInt(0);
        return getFromTable(fromTable, innerQueryToOutertableAlias, OutertableToinnerQueryToAlias, aggAliasIndex);
    }
    
    /**
     * Join nodes are walked left and then right, and each leaf gets innerQueryAlias plus the next
     * index, so for (A join B) join C the leaves become listAggAlias0, listAggAlias1 and
     * listAggAlias2. Both maps are written before setAliasName, so they record the outer alias.
     */
    private Table getFromTable(Table fromTable, Map<String, String> innerQueryToOutertableAlias,
            Map<String, String> OutertableToinnerQueryToAlias, MutableInt aggAliasIndex)
    {
        if (fromTable instanceof JoinTable)
        {
            getFromTable(((JoinTable) fromTable).getLeftTable(), innerQueryToOutertableAlias,
                    OutertableToinnerQueryToAlias, aggAliasIndex);
            getFromTable(((JoinTable) fromTable).getRightTable(), innerQueryToOutertableAlias,
                    OutertableToinnerQueryToAlias, aggAliasIndex);
        }
        else
        {
            String newAlias = innerQueryAlias + aggAliasIndex.getValue();
            innerQueryToOutertableAlias.put(newAlias, fromTable.getAliasName());
            OutertableToinnerQueryToAlias.put(fromTable.getAliasName(), newAlias);
            // Remap the alias..
            fromTable.setAliasName(newAlias);
            aggAliasIndex.add(1);
        }
        return fromTable;
    }
    
    
    /**
     * Each leaf's outer alias is restored by looking up its current inner alias in the
     * inner-to-outer map, which relies on the aliases still being the ones set by
     * generateInnerFromTableClause.
     */
    private void resetInnerFromTableClause(SelectSqlBuilder selectSqlBuilder,
            Map<String, String> innerQueryToOutertableAlias)
    {
        Table fromTable = selectSqlBuilder.getFromTableList().iterator().next();
        resetFromTable(fromTable, innerQueryToOutertableAlias);
    }
    
    private void resetFromTable(Table fromTable, Map<String, String> innerQueryToOutertableAlias)
    {
        if (fromTable instanceof JoinTable)
        {
            resetFromTable(((JoinTable) fromTable).getLeftTable(), innerQueryToOutertableAlias);
            resetFromTable(((JoinTable) fromTable).getRightTable(), innerQueryToOutertableAlias);
        }
        else
        {
            fromTable.setAliasName(innerQueryToOutertableAlias.get(fromTable.getAliasName()));
        }
    }
    
    /**
     * This is the same search as the builder overload, but over the select list of the top query's
     * own builder, which is returned as element 1. The cast requires source to be a TopQueryTable.
     */
    protected Object[] getResultsFromTopQuery(Table source)
    {
        List<Operand> operands = ((TopQueryTable) source).getTopQuerySelectBuilder().getSelectOperandList();
        Object[] results = new Object[2];
        Operand columnOperand = null;
        for (Operand operand : operands)
        {
            
            if (operand != null && operand instanceof MsSqlListAggFunctionOperand)
            {
                if ((this.getAlias() != null && this.getAlias().equals(((MsSqlListAggFunctionOperand) operand).getAlias())) || (System.identityHashCode(operand) == System
                        .identityHashCode(this)))
                {
                    List<Operand> arguments = ((MsSqlListAggFunctionOperand) operand).getArguments();
                    columnOperand = arguments.get(0);
                    if (columnOperand instanceof ColumnOperand)
                    {
                        results[0] = columnOperand;
                    }
                    break;
                }
            }
        }
        results[1] = ((TopQueryTable) source).getTopQuerySelectBuilder();
        return results;
    }
}
