/*
 * Builds SELECT statement text from columns, operands, tables, criteria, grouping and ordering
 * that callers collect through the add and set methods, while subclasses supply the limit form and
 * the column filter. generateSQL(SqlBuilderContext) emits the clauses in SQL order, or hands the
 * whole statement to generateSQLForLimit when a limit or a chunk size is set. When the only FROM
 * table is a QuerySetTable, the context first gets a map from operand SQL to a select alias index.
 * WHERE, GROUP BY, HAVING and ORDER BY text is then rewritten to select$N aliases through that
 * map. A shared SqlBuilderContext carries prepared-statement operands and flags, which several
 * steps switch off for a while and then restore.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.UnaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringLiteralOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.UnaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlTimeOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleTimeOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.db.mssql.MsSqlSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.db.oracle.OracleSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds mutable per-query state, and generateSQL does not clear it, so what one call sets stays
 * for the next. Examples are querySetTable, limitQueryColumnStartIndex, and the selectWithLimit
 * and selectOnTempTable changes made by generateAggregationSQL and the limit path.
 */
public abstract class AbstractSelectSqlBuilder extends AbstractPreparedStatementSqlBuilder implements SelectSqlBuilder {

    /**
     * Generated aliases are this prefix plus a number, such as select$1 for ordinary operands or
     * select$1000 for the first query-set operand. getColumnStringAfterReplacement rewrites SQL to
     * this prefix plus the stored index.
     */
    public final static String  SELECT_ALIAS = "select$";
    protected static final String   ALIAS_1 = "AR_SQL_Alias$1";
    /**
     * Used by generateAggregationSQL as the alias of the derived table that wraps a DISTINCT
     * aggregation query.
     */
    protected static final String   ALIAS_2 = "AR_SQL_Alias$2";//alias name for the next level alias
    /**
     * Name given to the ROW_NUMBER() column built by generateRowNumberColumnSQL.
     */
    protected static final String   ALIAS_ROW_NUMBER = "AR_RowNumber_Alias$1";
    /**
     * Appended after the alias and a counter when a join base table repeats an alias already seen,
     * so a second T0 becomes T01_Dup.
     */
    private static final String ALIASE_DUPLCIATE = "_Dup";
    /**
     * generaeSQLForNumMatches wraps this in double quotes, so the column keeps its exact case and
     * the $ sign.
     */
    public static final String NUM_MATCHES_ALIAS = "AR_NUM_MATCHES_$";//alias name for number of matches for a query with limits

    /**
     * Orders keys longest first so that getColumnStringAfterReplacement replaces a longer key
     * before a shorter key it contains. With keys T0.C10 and T0.C1, replacing T0.C1 first would
     * turn T0.C10 into a wrong alias followed by 0.
     */
    private class LengthComparator implements Comparator<String>
    {
        public int compare(String s1, String s2) {
            // Returns a negative value when s1 is longer, so s1 sorts first. Both lengths are
            // non-negative, so the subtraction cannot overflow.
            return s2.length() - s1.length();
        }
    }

    public boolean isGetCountAsPartOfSelect() {
        return getCountAsPartOfSelect;
    }

    public void setGetCountAsPartOfSelect(boolean getCountAsPartOfSelect) {
        this.getCountAsPartOfSelect = getCountAsPartOfSelect;
    }
    /**
     * When this list is non-empty, the select clause is built from it alone and selectOperandList
     * is ignored (see isSelectOnlyColumns).
     */
    protected List<Column> selectColumnList;
    protected List<Operand> selectOperandList;
    /**
     * Insertion order here is FROM order. addFromTable may remove entries that a newly added
     * JoinTable already contains or merges with.
     */
    protected Set<Table> fromTableList;
    protected List<Column> groupByList;//supports group by column
    protected List<Operand> groupByOperandList; //supports group by operand
    protected List<Order> sortOrderList;
    protected Criteria whereCriteria;
    protected Criteria havingCriteria;
    /**
     * When false, the HAVING criteria is generated with the context's prepared-statement flag
     * switched off. The flag is restored right after.
     */
    private boolean generatePreparedOperandsForHavingClause = true; 
    protected boolean selectAllColumns;
    protected boolean distinct;
    protected boolean useSelectColumnAlias;
    /**
     * When set, column and qualified case operands also get a generated select$ alias, not only
     * non-column operands.
     */
    protected boolean appendSelectColumnAlias;

    /**
     * Set to true in generateSQL when the only FROM table is a QuerySetTable that has not
     * populated its alias operands. It switches on alias rewriting in later clauses.
     */
    protected boolean querySetTable; // building querySet SQL
    protected String tableAliasPrefix; // prefix for the aliases given to the from tables
    /**
     * Counts base tables, not FROM entries: a join of three base tables advances it by three.
     */
    protected int tableAliasNextIndex; //Next index for the table alias
    protected String selectClauseColumnPrefix; // the additional columns that will be at the beining of the select clause columns (after the Select prefix)
    protected String selectClauseColumnPostfix; // the additional columns that will be at the end of the select clause columns
    protected String selectClausePostfix; // append the whole result set
    /**
     * Set by setLimit, setSelectWithLimit and generateAggregationSQL. While true, generateSQL
     * returns the output of generateSQLForLimit.
     */
    protected boolean selectWithLimit;
    protected int limitStartIndex;
    protected int limitNumOfRows; // this is for the top x of the limit
    private   boolean useParallelHint; //Add parallelism or skip it for DB
    protected boolean selectOnTempTable; // add the select on temp table for DB like Oracle.
    /**
     * Computed eagerly by setSelectOnTempTable from the FROM tables present at that time. It is
     * prepended to the statement by generateSQL.
     */
    protected String selectOnTempTablePreSQL; // pre SQL generated for the select on temp table
    /**
     * A separate context, so the prepared operands produced for the pre-SQL can be copied into the
     * main context only when the pre-SQL is actually emitted.
     */
    protected SqlBuilderContext selectOnTempTableContext;
    /**
     * Running number for select$ aliases. It is set to 1000 in query-set mode and advanced once
     * per select operand. It is not reset on each call outside query-set mode or
     * getLimitQueryColumnStartIndex.
     */
    protected int limitQueryColumnStartIndex = 1; // for querySet table store the starting index for the query
    /**
     * A positive value also routes generateSQL to generateSQLForLimit, even without setLimit.
     */
    protected int chunkSize;
    private boolean getCountAsPartOfSelect;// Get the Count as part of AR_NUM_MATCHES_$ Column
    /**
     * Initial capacity of the StringBuilder used in generateSQL.
     */
    private static final int SELECT_QUERY_INITIAL_LENGTH = 1000;

    /**
     * Every list starts empty and each flag starts false. The temp-table context is built once
     * here and reused by both setSelectOnTempTable overloads.
     */
    public AbstractSelectSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
        selectColumnList = new LinkedList<Column>();
        selectOperandList = new LinkedList<Operand>();
        fromTableList = new LinkedHashSet<Table>();
        groupByList = new ArrayList<Column>();
        groupByOperandList = new ArrayList<Operand>();
        sortOrderList = new LinkedList<Order>();
        selectAllColumns = false;
        selectOnTempTable = false;
        distinct = false;
        useSelectColumnAlias = false;
        selectOnTempTableContext = new SqlBuilderContext(sqlHelper, true);
    }

    //This will setup the alias that it will use for the tables
    public void setTableAliasPrefix(String tableAliasPrefix) {
        this.tableAliasPrefix = tableAliasPrefix;
    }

    public void addAllColumns() {
         selectAllColumns = true;
    }

    public void addColumn(Column column) {
         selectColumnList.add(column);
    }

    public void setUseParallelHint(boolean useParallelHint) {
    	this.useParallelHint = useParallelHint;
    }

    public boolean isUseParallelHint() {
    	return this.useParallelHint;
    }

    //This can be used when the table that will be used is query set and you want to specify a table of field
    public void addColumn(String tableName, String columnName){
        Table table = null;
        if(tableName != null){
            table = new Table(tableName);
        }
        addColumn(new Column(columnName, table));
    }

    //This will be the case when more than one column will be added such as Select c1, c2 from ...
    public void addColumns(List<Column> columns) {
         selectColumnList.addAll(columns);
    }

    //For example, add select substring('text', 1, 2)
    public void addSelectOperand(Operand operand) {
        selectOperandList.add(operand);
    }

    /**
     * Keeps FROM entries free of overlap with joins. A table already inside a listed JoinTable is
     * ignored. Entries that an incoming JoinTable contains are dropped. An incoming join that
     * merges with a listed join replaces it with the merged result. Only then is an alias assigned
     * and the table stored.
     */
    public void addFromTable(Table tableToAdd) {
        Iterator<Table> itr = fromTableList.iterator();
        while(itr.hasNext()){
            Table t = itr.next();
            //If tableToAdd is already in the JoinTable then we are not going to get do anything.
            if (t instanceof JoinTable && ((JoinTable) t).contains(tableToAdd)) {
                return;
            }
            //If tableToAdd is a JoinTable and contains t then we are going to remove it from fromTableList since
            //once we are done with adding the tableToAdd it will have t.
            if (tableToAdd instanceof JoinTable) {
                JoinTable joinTableToAdd = (JoinTable) tableToAdd;
                if (joinTableToAdd.contains(t)) {
                    // Removal goes through the iterator, which is what lets the set change during
                    // the loop without a ConcurrentModificationException.
                    itr.remove();
                    continue;
                }
                // Check if we have a bushy JOIN situation like this one:
                // JoinTabel_1 INNER JOIN (JoinTable_2 RIGHT OUTER JOIN JoinTable_3)
                // If we add JoinTable_2 and JoinTable_3 on-at-a-time (in that order) nothing would change.
                // But, the order which is changed is (JoinTable_3, JoinTable_2), t thne merge them to a join:
                // JoinTabel_1 INNER JOIN (JoinTable_3 RIGHT OUTER JOIN JoinTable_2)
                if (t instanceof JoinTable) {
                    JoinTable existingJoin = (JoinTable) t;
                    // Blindly merge it.
                    // We will get back null if no merging occurred
                    JoinTable mergedTable = existingJoin.merge(joinTableToAdd);
                    if (mergedTable != null) {
                        // If we have something valid then we are planning to add this one instead and remove the existing:
                        tableToAdd = mergedTable;
                        itr.remove();
                    }
                }
            }
        }

        // The alias uses the last index consumed. With prefix T and counter 0, adding a join of
        // two base tables moves the counter to 2 and gives alias T1; a plain table added next
        // moves it to 3 and gives alias T2.
        if (tableAliasPrefix != null) {
            if(tableToAdd instanceof JoinTable){
                tableAliasNextIndex += ((JoinTable)tableToAdd).getBaseTablesCount();
            }else{
                tableAliasNextIndex++;
            }
            tableToAdd.setAliasName(tableAliasPrefix + (tableAliasNextIndex - 1));
        }

        fromTableList.add(tableToAdd);
    }

    public void addFromTable(String tableName) {
        addFromTable(new Table(tableName));
    }

    public void addFromTables(List<Table> tables) {
        for (Table t : tables) {
            addFromTable(t);
        }
    }

    //supports group by column
    public void addGroupBy(Column groupBy) {
        groupByList.add(groupBy);
    }

    public void addGroupByList(List<Column> groupByList) {
        this.groupByList.addAll(groupByList);
    }

    //supports group by operand
    public void addGroupBy(Operand groupByOperand) {
        groupByOperandList.add(groupByOperand);
    }

    /**
     * Replaces any earlier HAVING criteria rather than combining with it.
     */
    public void addHaving(Criteria criteria) {
        this.havingCriteria = criteria;
    }

    public void addOrder(Table table, String columnName, Order.OrderType orderType) {
        Column column = new Column(columnName, table);
        addOrder(new Order(column, orderType));
    }

    public void addOrder(Order order) {
        sortOrderList.add(order);
    }

    public void addOrderList(List<Order> orders) {
        sortOrderList.addAll(orders);
    }

    /**
     * Replaces the whole WHERE criteria. Callers must combine conditions themselves before
     * setting.
     */
    public void setCriteria(Criteria criteria) {
        this.whereCriteria = criteria;
    }

    public Criteria getCriteria() {
        return this.whereCriteria;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * A numOfRecords of 0 means no upper bound, which getTopValue reports as 0.
     */
    public void setLimit(int startIndex, int numOfRecords) {
        selectWithLimit = true;
        this.limitStartIndex = startIndex;
        this.limitNumOfRows = numOfRecords;
    }

    /**
     * This getter also overwrites the field, so calling it resets the alias counter to 1000 or 1.
     */
    protected int getLimitQueryColumnStartIndex() {
        if(querySetTable){
            limitQueryColumnStartIndex = 1000;
        }else{
            limitQueryColumnStartIndex = 1;
        }

        return limitQueryColumnStartIndex;
    }

    protected void setLimitQueryColumnStartIndex(int index) {
        this.limitQueryColumnStartIndex = index;
    }

    /**
     * Generates the pre-SQL immediately from the current FROM tables, so the tables must be added
     * first. The context's generatePreSQL flag is switched to the requested value only for this
     * generation and restored in finally, even if generation throws.
     */
    public void setSelectOnTempTable(boolean selectOnTempTable, boolean generatePreSelectSQL) throws ARException {
        this.selectOnTempTable = selectOnTempTable;
        //The Pre SQL needs to be generated and stored since it will be used in the calculation
        //of other items.
        this.selectOnTempTablePreSQL = "";
        boolean originalGenerateSQL = selectOnTempTableContext.isGeneratePreSQL();
        this.selectOnTempTableContext.setGeneratePreSQL(generatePreSelectSQL);
        try {
            this.selectOnTempTablePreSQL = generatePreSelectSQL(selectOnTempTableContext);
        } finally{
            this.selectOnTempTableContext.setGeneratePreSQL(originalGenerateSQL);
        }
        
    }

    /**
     * Unlike the other overload, this one uses the temp-table context's current generatePreSQL
     * setting as is.
     */
    public void setSelectOnTempTable(boolean selectOnTempTable, SQLHelper sqlHelper) throws ARException {
        this.selectOnTempTable = selectOnTempTable;
        //The Pre SQL needs to be generated and stored since it will be used in the calculation
        //of other items.
        this.selectOnTempTablePreSQL = generatePreSelectSQL(selectOnTempTableContext);
    }

    /**
     * Sets a start index with 0 rows, which getTopValue treats as no row bound.
     */
    public void setLimit(int startIndex){
        setLimit(startIndex, 0); 
    }

    /**
     * Returns start plus row count, or 0 when no row count is set. Start 10 with 20 rows gives 30.
     * Start 100 with Integer.MAX_VALUE rows takes the capped branch and gives Integer.MAX_VALUE -
     * 100.
     */
    protected int getTopValue(){
        if (limitNumOfRows == 0) {
            return limitNumOfRows;
        } else {
            //If start index plus number of rows would overflow an int, cap the top value so that it does not.
            if(Integer.MAX_VALUE - limitNumOfRows  < limitStartIndex){
                    return Integer.MAX_VALUE - limitStartIndex;
            }else{
                    return limitStartIndex + limitNumOfRows;
            }
        }
    }

    protected String getSelectClauseColumnPrefix() {
        return selectClauseColumnPrefix;
    }

    protected void setSelectClauseColumnPrefix(String selectClauseColumnPrefix) {
        this.selectClauseColumnPrefix = selectClauseColumnPrefix;
    }

    protected void setSelectClauseColumnPostfix(String selectClauseColumnPostfix) {
        this.selectClauseColumnPostfix = selectClauseColumnPostfix;
    }

    protected String getSelectClauseColumnPostfix() {
        return selectClauseColumnPostfix;
    }

    protected String getSelectClausePostfix() {
        return selectClausePostfix;
    }

    protected void setSelectClausePostfix(String selectClausePostfix) {
        this.selectClausePostfix = selectClausePostfix;
    }

    /**
     * Joins each FROM table's pre-select SQL in FROM order, each followed by a space. Tables that
     * return null add nothing, and the result is an empty string when none contribute.
     */
    protected String generatePreSelectSQL(SqlBuilderContext context) throws ARException{        
        StringBuilder builder = new StringBuilder();
        
        for (Table table : fromTableList) {
            String preSql = table.generatePreSelectSQL(context);
            if (preSql != null) {
                builder.append(preSql).append(" ");
            }
        }

        return builder.toString();
    }
    
    /**
     * Collects post-select statements from the FROM tables and then from the WHERE and HAVING
     * criteria, in that order. The context's skip flag is raised only around this collection and
     * set back to false afterwards.
     */
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements){
        //Some adapter need to skip the clean up of the temp tables after the query select
        if (skipTempTableCleanup) {
            context.setSkipTempTableCleanup(true);
        }
        for(Table table : fromTableList) {
            table.generatePostSelectSQL(context, statements);
        }
        if(whereCriteria != null) {
            whereCriteria.generatePostSelectSQL(context,statements);
        }
        if(havingCriteria != null) {
            havingCriteria.generatePostSelectSQL(context,statements);
        }
        if (skipTempTableCleanup) {
            context.setSkipTempTableCleanup(false);
        }
    }
    //by default include the table name for querying multiple table
    public String generateSQLForColumnList(boolean includeTableName) {

        StringBuilder builder = new StringBuilder();

        if (!selectAllColumns) {
            boolean firstColumn = true;
            for (Column column : selectColumnList) {
                // firstColumn is cleared only after a column is appended, so columns the subclass
                // filters out never leave a leading or doubled comma.
                if(shouldCreateColumn(column)){
                    if (!firstColumn) {
                        builder.append(", ");
                    }
                    if (!includeTableName) {
                        builder.append(sqlHelper.getName(column));
                    } else {
                        if(useSelectColumnAlias){
                            builder.append(column.getFullNameOrAlias());
                        }else{
                            builder.append(sqlHelper.getFullNameWithAlias(column));
                        }
                    }
                    firstColumn = false;
                }

            }
        } else {
            builder.append("*");
        }

        return builder.toString();
    }

    /**
     * Subclass filter deciding which selectColumnList entries appear in the column list.
     */
    protected abstract boolean shouldCreateColumn(Column c);

    /**
     * Builds the operand select list in one of three modes. Query-set mode writes the
     * alias-rewritten operand SQL plus select$N. Alias-only mode writes just the alias name for
     * non-column operands, or for columns when appendSelectColumnAlias is set. The default mode
     * writes the operand SQL and adds a generated alias where required. Each mapping from operand
     * SQL to alias index is recorded when the context stores select aliases.
     */
    public String generateSQLForSelectOperandList(SqlBuilderContext context) {

        StringBuilder builder = new StringBuilder();

        if (!selectAllColumns) {
            // Prepared statements are switched off while the select list is generated and restored
            // after the loop, so select operands are generated with the context's prepared flag
            // false.
            boolean originalIsPreparedStmt = storeCurrentAndDisablePreparedStmtSetting(context);
            boolean firstOperand = true;
            // index counts operands from 1 within this call and feeds the default-mode aliases.
            // limitQueryColumnStartIndex feeds the other two modes and continues across calls.
            int index  = 1;
            if(querySetTable){
                limitQueryColumnStartIndex = 1000; // query set aliases start at 1000
            }

            for (Operand operand : selectOperandList) {
                // An operand with its own non-empty alias gets that alias appended after the loop
                // body, and no generated select$ alias is written for it.
                boolean isAliased = operand.getAlias() != null && operand.getAlias().length() > 0;
                if (!firstOperand) {
                    builder.append(", ");
                }else{
                    firstOperand = false; //set the first operand to false when we append the first one first
                }
                //For QuerySetTable when the table is a query set
                if(querySetTable){
                    String operandSQL = operand.generateSQL(context);
                    //Check to see if the entire operand you can use the alias if this operand is to be used in the outer querySet
                    //and the operand already matches something that is defined in the select. If this is the case you can just
                    //use the alias of the outer querySet table for your select
                    builder.append(getColumnStringAfterReplacement(context, operandSQL));
                    builder.append(" ");
                    builder.append(SELECT_ALIAS);
                    builder.append(limitQueryColumnStartIndex);

                    if(context.isStoreSelectAlias()){
                        // Only the first index recorded for a given SQL text is kept, so two
                        // identical operands both resolve to the earlier alias.
                        if(context.getOperandSqlToSelectAliasIndex().get(operandSQL) == null){
                            context.getOperandSqlToSelectAliasIndex().put(operandSQL, limitQueryColumnStartIndex);
                        }
                    }
                }else if(context.isUseOnlyAliasForNonColumnSelectOperand() && (!(operand instanceof ColumnOperand) || ((appendSelectColumnAlias && operand instanceof ColumnOperand)))){
                    // In this mode the expression itself is not written, so the entry is only a
                    // name such as select$3. An operand with its own alias therefore contributes
                    // just that alias.
                    if(!isAliased){
                        builder.append(SELECT_ALIAS);
                        builder.append(limitQueryColumnStartIndex);
                    }
                    if(context.isStoreSelectAlias()){
                        String operandSQL = operand.generateSQL(context);
                        // Unlike the query-set branch, this one overwrites any earlier index for
                        // the same SQL.
                        context.getOperandSqlToSelectAliasIndex().put(operandSQL, limitQueryColumnStartIndex);
                    }

                } else {
                    String operandSQL = operand.generateSQL(context);
                    builder.append(operandSQL);
                    //Give the operand a generated alias where one is required
                    if((!(operand instanceof ColumnOperand) && context.isAppendAliasForNonColumnSelectOperands()) ||
                       ((appendSelectColumnAlias && operand instanceof ColumnOperand)) ||
                       ((appendSelectColumnAlias && operand instanceof QualifiedCaseOperand))){
                        if(!isAliased){
                            builder.append(" ").append(SELECT_ALIAS).append(index);
                        }

                        if(context.isStoreSelectAlias()){
                               context.getOperandSqlToSelectAliasIndex().put(operandSQL, index);
                        }
                    }
                }

                if(isAliased){
                    builder.append(" ");
                    if(this instanceof OracleSelectSqlBuilder && operand.getAlias().trim().matches("(#|_|$).*")){ // Starting with # or _ or $
                        builder.append("\"");
                        builder.append(operand.getAlias());
                        builder.append("\"");
                    }else{
                        builder.append(operand.getAlias());
                    }
                }

                // Both counters advance once per operand, including aliased ones, so generated
                // numbers stay aligned with the operand's position.
                index++;
                limitQueryColumnStartIndex++;
            }
            resetPreparedStmtSetting(context, originalIsPreparedStmt);
        } else {
            builder.append("*");
        }

        return builder.toString();
    }


    /**
     * Rewrites SQL text to select aliases using the context's map. An exact key match returns just
     * select$N. Otherwise every occurrence of each key is replaced, longest key first, with
     * quoting so that keys and the $ sign are taken literally. With map {T0.C1 → 1000}, the text
     * T0.C1 + 1 becomes select$1000 + 1. A null map leaves the text unchanged.
     */
    protected String getColumnStringAfterReplacement(SqlBuilderContext context,  String operandSQL){
        String returnStr = operandSQL;

        Map<String, Integer> aliasMap = context.getOperandSqlToSelectAliasIndex();
        if(aliasMap != null){
            if(!aliasMap.containsKey(operandSQL)){
                Set<String> keyValues = context.getOperandSqlToSelectAliasIndex().keySet();
                List<String> keyList = new ArrayList<String>(keyValues);
                keyList.sort(new LengthComparator());
                //The Key is going to contain the column name and the table  name too
                for(String key : keyList){
                    Integer value = context.getOperandSqlToSelectAliasIndex().get(key);
                    if(value != null){
                        String str = SELECT_ALIAS+value;
                        returnStr = returnStr.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(str));

                    }
                }
            }else{
                Integer value = aliasMap.get(operandSQL);
                returnStr = SELECT_ALIAS+value;
            }

        }

        return returnStr;
    }


    //Ordering SELECT Clause:  [ALL | DISTINCT] Columns or Operands
    public String generateSQLForSelectClause(SqlBuilderContext context) {
        if(isSelectOnlyColumns()){
            return generateSQLForColumnList(true);
        }else {
            if( selectOperandList != null && !selectOperandList.isEmpty()){
                return generateSQLForSelectOperandList(context);
            }
            if (selectAllColumns) {
                return "*";
            }
        }
        return null;
    }

    //Generate the count() using the OVER
    public String generaeSQLForNumMatches() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ");
        builder.append("count(*) OVER()");
        builder.append(" AS ").append("\"" + NUM_MATCHES_ALIAS + "\"");
        return builder.toString();
    }
    
    //check if the query only includes the column list  so we can add more information for order by columns
    protected boolean isSelectOnlyColumns(){
        if(selectColumnList != null && !selectColumnList.isEmpty() ) {
            return true;
        }
        return false;
    }

    //Multiple tables will be in the query (Inner Joins)
     //Ordering: FROM Table/Tables/Join tables
    private String generateSQLForFromTableList(SqlBuilderContext context) {
        StringBuilder builder = new StringBuilder(" FROM ");
        boolean firstTable = true;
        // if Alias contains duplicate then replace it with new alias
        checkDuplicateAliasesInFromTableList(fromTableList);
        
        for(Table table : fromTableList) {
            if (!firstTable) {
                builder.append(", ");
            }
            if(table instanceof TempTable){
                    builder.append(table.getNameWithAlias());
            }else{ 
                // Add WITH (q_hint) table hint on Jobtables for MSSQL only
                String tableSql = table.generateSQL(context);
                if ( this instanceof MsSqlSelectSqlBuilder) {
                    SQLHelper  helper = context.getSqlHelper();
                    CallContext callContext =  ThreadLocalStorage.getCallContext();
                    // A hint is added only when a call context exists on this thread and the
                    // helper's query hint is non-empty.
                    if (callContext != null && helper.getQueryHint() != null && helper.getQueryHint().length() > 0) {
                        //For Table JobTables only adding query hint
                        if ("GLVFMSE".equals(callContext.getApiShortName())) {
                            String tableName = table.getName();
                            if (tableName.matches("[tTbBhHsS]\\d+$")) {
                                String hint = new StringBuilder(" WITH (").append(helper.getQueryHint()).append(")").toString();
                                tableSql = tableSql.replaceFirst(table.getNameWithAlias(), new StringBuilder(table.getNameWithAlias()).append(hint).toString());
                            }

                        } else if ("GLEWF".equals(callContext.getApiShortName()) || "GLE".equals(callContext.getApiShortName()) || "GME".equals(callContext.getApiShortName())) {
                            //For JOINTABLE adding Query Hint to each Tables
                            String tableOrJoinName = table.getName();
                            Pattern pattern = Pattern.compile("[tTbBhHsS]\\d+");
                            Matcher matcher = pattern.matcher(tableOrJoinName);

                            Set<String> tableNames = new HashSet<String>();
                            while (matcher.find()) {
                                String tableName = matcher.group();
                                tableNames.add(tableName);
                            }
                            String hint = new StringBuilder(" WITH (").append(helper.getQueryHint()).append(")").toString();
                            for (String tableNameToReplace : tableNames) {
                                tableSql = tableSql.replaceFirst(tableNameToReplace, new StringBuilder(tableNameToReplace).append(hint).toString());
                            }
                        }
                    }
                }
                builder.append(tableSql);
            }
            firstTable = false;
        }

        return builder.toString();
    }

    //check if fromTableList contains duplicate table aliases if yes then replace alias with new alias : alias+AliaseCounter+_Dup
    private void checkDuplicateAliasesInFromTableList(Set<Table> fromTableList) {
        Set<String> tableAliases = new HashSet<String>();
        int aliaseCounter = 1;
        for(Table table : fromTableList){
            if(table instanceof JoinTable){
                processJoinTableTree((JoinTable) table,tableAliases, aliaseCounter);
            }
        }
    }


    /**
     * Walks the join tree depth-first, left side before right. The first base table with a given
     * alias keeps it. A later one is replaced in its parent join by a new Table with a suffixed
     * alias, and that parent's join criteria is re-pointed. With T0 already seen and counter 1,
     * the new alias is T01_Dup, or T02_Dup if that is also taken.
     */
    private void processJoinTableTree(JoinTable table, Set<String> tableAliases, int aliaseCounter) {
        //Process left table
        Table leftJoinTable = table.getLeftTable();
        if(leftJoinTable instanceof JoinTable){
            processJoinTableTree((JoinTable) leftJoinTable, tableAliases, aliaseCounter);
        }else {
            if (leftJoinTable.getAliasName() != null && tableAliases.contains(leftJoinTable.getAliasName())) {
                String aliasName = leftJoinTable.getAliasName();
                while (tableAliases.contains(aliasName)) {
                    aliasName = leftJoinTable.getAliasName() + aliaseCounter + ALIASE_DUPLCIATE;
                    aliaseCounter++;
                }
                // The original table object is left as is. A new Table built from it with the new
                // alias takes its place in this join node.
                Table tableWithUpdatedAlias = new Table(leftJoinTable, aliasName);
                table.setLeftTable(tableWithUpdatedAlias);
                // Only the criteria of the join node that directly holds the renamed table is
                // updated.
                Criteria joinCriteria = table.getJoinCriteria();
                // Process join criteria and update the join criteria with updated table alias
                updateTableAliasInJoinCriteria(leftJoinTable, tableWithUpdatedAlias, joinCriteria);
                tableAliases.add(aliasName);
            } else {
                // A null alias is also added to the set, but the null check above keeps it from
                // ever triggering a rename.
                tableAliases.add(leftJoinTable.getAliasName());
            }
        }

        //Process right table
        Table rightJoinTable = table.getRightTable();
        if(rightJoinTable instanceof JoinTable){
            processJoinTableTree((JoinTable) rightJoinTable, tableAliases, aliaseCounter);
        }else {
            if (rightJoinTable.getAliasName() != null && tableAliases.contains(rightJoinTable.getAliasName())) {
                String aliasName = rightJoinTable.getAliasName();
                while (tableAliases.contains(aliasName)) {
                    aliasName = rightJoinTable.getAliasName() + aliaseCounter + ALIASE_DUPLCIATE;
                    aliaseCounter++;
                }
                Table tableWithUpdatedAlias = new Table(rightJoinTable, aliasName);
                table.setRightTable(tableWithUpdatedAlias);
                Criteria joinCriteria = table.getJoinCriteria();
                // Process join criteria and update the join criteria with updated table alias
                updateTableAliasInJoinCriteria(rightJoinTable, tableWithUpdatedAlias, joinCriteria);
                tableAliases.add(aliasName);
            } else {
                tableAliases.add(rightJoinTable.getAliasName());
            }
        }
    }

    /**
     * Walks binary and unary logical criteria down to relational leaves. In each leaf, a column
     * operand whose table alias equals the old table's alias is moved onto the renamed table.
     * Other criteria types are left untouched.
     */
    private void updateTableAliasInJoinCriteria(Table joinTable, Table tableWithUpdatedAlias, Criteria joinCriteria) {
        if(joinCriteria instanceof RelationalCriteria){
            Operand leftOperand = ((RelationalCriteria) joinCriteria).getLeftOperand();
            Operand rightOperand = ((RelationalCriteria) joinCriteria).getRightOperand();
            if (rightOperand.getValue() instanceof Column && ((Column) rightOperand.getValue()).getTable().getAliasName().equals(joinTable.getAliasName())) {
                ((Column) rightOperand.getValue()).setTable(tableWithUpdatedAlias);
            }
            if (leftOperand.getValue() instanceof Column && ((Column) leftOperand.getValue()).getTable().getAliasName().equals(joinTable.getAliasName())) {
                ((Column) leftOperand.getValue()).setTable(tableWithUpdatedAlias);
            }
        }else if(joinCriteria instanceof BinaryLogicalCriteria){
            Criteria leftCriteria = ((BinaryLogicalCriteria) joinCriteria).getLeftCriteria();
            //Process left criteria
            updateTableAliasInJoinCriteria(joinTable, tableWithUpdatedAlias, leftCriteria);
            //Process right criteria
            Criteria rightCriteria = ((BinaryLogicalCriteria) joinCriteria).getRightCriteria();
            updateTableAliasInJoinCriteria(joinTable, tableWithUpdatedAlias, rightCriteria);
        }else if(joinCriteria instanceof UnaryLogicalCriteria){
            Criteria criteria = ((UnaryLogicalCriteria) joinCriteria).getCriteria();
            //Process the criteria
            updateTableAliasInJoinCriteria(joinTable, tableWithUpdatedAlias, criteria);
        }
    }

    /**
     * A null helper falls back to the builder's own helper, and a fresh context is created for
     * this call.
     */
    public String generateSQL(SQLHelper sqlHelper){
        if(sqlHelper == null){
            sqlHelper = this.sqlHelper;
        }
        return generateSQL(new SqlBuilderContext(sqlHelper, false));
    }

    /**
     * Assembles the full statement in order: optional pre-SQL, SELECT with hints, DISTINCT,
     * prefix, select list, optional match count, postfix, FROM, WHERE, GROUP BY, HAVING, ORDER BY,
     * trailing postfix and the MSSQL MAXDOP option. The menu and limit paths return early and skip
     * everything after them.
     */
    public String generateSQL(SqlBuilderContext context) {


        StringBuilder builder = new StringBuilder(SELECT_QUERY_INITIAL_LENGTH);

        CallContext callContext = ThreadLocalStorage.getCallContext();
        // When the thread's call context marks a menu expansion and the subclass returns menu SQL,
        // that SQL is the whole result.
        if(callContext != null && callContext.isExpandMenuAPI()){
            String sql = generateSQLForMenu(context);
            if(sql != null){
                builder.append(sql);
                return builder.toString();
            }
        }

        // Saved so that query-set mode can restore these two context flags after
        // addSelectListOperandToContextMap has changed them.
        boolean oldValNoColumnAlias = context.isUseOnlyAliasForNonColumnSelectOperand();
        boolean oldValStoreSelectAlias = context.isStoreSelectAlias();

        if(fromTableList.size() == 1){
            if(fromTableList.iterator().next() instanceof QuerySetTable){
                    QuerySetTable querySetTable1 = (QuerySetTable)fromTableList.iterator().next();
                // The alias map is built only once per table: a QuerySetTable that reports its
                // alias operands as populated leaves query-set mode off here.
                if(!querySetTable1.isAliasSelectOperandsPopulated()){
                    this.querySetTable = true;
                    addSelectListOperandToContextMap(context);
                }
            }
        }


        if (selectWithLimit) {
            // The pre-SQL and its prepared operands are added ahead of the limit SQL.
            // selectOnTempTable is then cleared before generateSQLForLimit runs, so a generateSQL
            // call made from there does not emit the pre-SQL a second time. The field is not
            // restored.
            boolean selectOnTempTableLast = selectOnTempTable;
            if(selectOnTempTableLast){
                builder.append(selectOnTempTablePreSQL);
                context.addAllPreparedStatementOperands(selectOnTempTableContext.getPreparedStatmentOperands());
                // Tells the context that a WITH clause has already been written ahead of the limit
                // query.
                if(selectOnTempTablePreSQL.startsWith("WITH")){
                    context.setWithKeywordExist(true);
                }
            }
            this.selectOnTempTable = false;
            builder.append(generateSQLForLimit(context));
            return builder.toString();
        } else if (chunkSize > 0) {
            builder.append(generateSQLForLimit(context));
            return builder.toString();
        } else if (selectOnTempTable) {
            builder.append(selectOnTempTablePreSQL);
            context.addAllPreparedStatementOperands(selectOnTempTableContext.getPreparedStatmentOperands());
        }

        builder.append("SELECT ");

        // Add Parallel hint to the query. Expected only for Oracle. Skipping for MSSQL from here. Added at later stage generateSQL()
        if (this instanceof OracleSelectSqlBuilder) {
            if (!useParallelHint) {
                for (Table table : fromTableList) {
                    if (table.isUseIndexHint()) {
                        String name = table.getAliasName();
                        if (name == null || name.isEmpty()) {
                            name = table.getName();
                        }
                        String indexName = "I" + name+"_ci";
                        String indexHint = "/*+ INDEX("+name+"  "+indexName+" ) */ ";
                        builder.append(indexHint);
                        break;
                    }
                }
            } else {
            	//When useParallelHint is set then only we should add parallelism hint;
            	DBConfiguration dbConfig = context.getSqlHelper().getDbConfig();
                builder.append("/*+ PARALLEL(" + dbConfig.getSqlDoP() + ") */ ");                
            }
        }

        if (distinct) {
            builder.append("DISTINCT ");
        }

        //This is the query select clause prefix
        if(selectClauseColumnPrefix != null){
            builder.append(selectClauseColumnPrefix).append(" ");
        }

        builder.append(generateSQLForSelectClause(context));
        
        // Add AR_NUM_MATCHES_$ column as last column in select for PostgreSQL only on non-distinct column
        if(getCountAsPartOfSelect && !distinct && (sqlHelper instanceof PostgreSQLSQLHelper)){
        	builder.append(generaeSQLForNumMatches()).append(" ");
        }
        
        //This is the query select clause postfix
        if(selectClauseColumnPostfix != null){
            builder.append(selectClauseColumnPostfix);
        }

        builder.append(generateSQLForFromTableList(context));
        if(whereCriteria != null){
            //Use the QuerySetPreSelection when needed to replace the name of the column in the select clause
            String whereString = whereCriteria.generateSQL(context);
            if(this.querySetTable){
                whereString = getColumnStringAfterReplacement(context, whereString);
            }
            if(whereString != null && whereString.length() > 0){
                builder.append(" WHERE ");
                builder.append(whereString);
            }
        }

        // Group-by columns take precedence, and the operand list is used only when no group-by
        // columns exist. Column entries use their full name with alias and are not
        // alias-rewritten.
        if (groupByList != null && !groupByList.isEmpty()) {
            builder.append(" GROUP BY ");
            boolean firstGroup = true;
            for (Column column : groupByList) {
                if (!firstGroup) {
                    builder.append(", ");
                }

                builder.append(column.getFullNameWithAlias());
                firstGroup = false;
            }
        }
        else if (groupByOperandList != null && !groupByOperandList.isEmpty()){
            boolean originalSetting = false; // to be used to restore the original setting
            // If any group-by operand contains a literal-like operand, prepared statements are
            // switched off for the whole GROUP BY and restored after it. Null operands are skipped
            // without a separator.
            boolean flag = skipPrepStmtForGroupBy(); // identify if we need to skip the prepared statement
            if(flag){ // if we need to skip the prepared statement
                originalSetting = storeCurrentAndDisablePreparedStmtSetting(context);
            }

            builder.append(" GROUP BY ");
            boolean firstGroup = true;
            for (Operand operand : groupByOperandList) {
                if (operand != null) {
                    if (!firstGroup) {
                        builder.append(", ");
                    }

                    builder.append(getOperandSQL(context, operand, querySetTable));
                    firstGroup = false;
                }
            }

            if(flag){ // if we need to revert the skip prepared statement
                resetPreparedStmtSetting(context, originalSetting);
            }
        }
        if (havingCriteria != null ) {
            boolean originalIsPreparedStmt = false;
            // The prepared flag is switched off only when HAVING operands should not be prepared.
            // It is restored right after the HAVING text is generated.
            if(!generatePreparedOperandsForHavingClause){
                originalIsPreparedStmt = storeCurrentAndDisablePreparedStmtSetting(context);
            }

            String havingString = havingCriteria.generateSQL(context);
            if(this.querySetTable){
                havingString = getColumnStringAfterReplacement(context, havingString);
            }

            if(!generatePreparedOperandsForHavingClause){
                resetPreparedStmtSetting(context, originalIsPreparedStmt);
            }

            if(havingString != null && havingString.length() > 0){
                builder.append(" HAVING ");
                builder.append(havingString);
            }
        }

        if (sortOrderList != null && !sortOrderList.isEmpty()) {
            // ORDER BY is generated in a separate non-prepared context that shares the builder and
            // alias map, so prepared operands from ordering stay out of the main context's list.
            SqlBuilderContext orderContext = new SqlBuilderContext(sqlHelper, false);
            orderContext.setSqlBuilder(context.getSqlBuilder());
            orderContext.setStoreSelectAlias(context.isStoreSelectAlias());
            orderContext.setOperandSqlToSelectAliasIndex(context.getOperandSqlToSelectAliasIndex());
            builder.append(" ORDER BY ");
            boolean firstOrder = true;
            for (Order order : sortOrderList) {
                if (!firstOrder) {
                    builder.append(", ");
                }
                if(this.querySetTable){
                    builder.append(getColumnStringAfterReplacement(context, order.generateOrderSQL(orderContext)));
                }else{
                    builder.append(order.generateOrderSQL(orderContext));
                }

                // A subclass hook can append text after each order item. The default adds nothing.
                builder.append(generateAdditionalSQLForOrderByClause(context, order));

                firstOrder = false;
            }
        }
        //If we have more data to be appended to the select clause this will go here.
        if (selectClausePostfix != null) {
            builder.append(" ").append(selectClausePostfix);
        }

        // Add MAXDOP hint at the end of query. Expected only for MSSQL. Skipping for OracleDB from the earlier stage generateSQL()
        if (useParallelHint && this instanceof MsSqlSelectSqlBuilder) {
            DBConfiguration dbConfig = context.getSqlHelper().getDbConfig();
            builder.append(" OPTION (MAXDOP " + dbConfig.getSqlDoP() +") ");
        }

        String sql = builder.toString();
        // The check runs only after the full text is built, so the exception message carries the
        // partial SQL.
        if(!selectAllColumns && selectColumnList.isEmpty() && selectOperandList.isEmpty()){
            throw new IllegalStateException("No Select clause defined - " + sql);
        }
        // Only query-set mode changed these flags, so only that mode puts them back.
        if(this.querySetTable){
            context.setUseOnlyAliasForNonColumnSelectOperand(oldValNoColumnAlias);
            context.setStoreSelectAlias(oldValStoreSelectAlias);
        }
        return sql;
    }

    /**
     * True as soon as one group-by operand needs prepared statements off. The loop stops at the
     * first such operand, and an empty or null list gives false.
     */
    private boolean skipPrepStmtForGroupBy()
    {
        boolean flag = false;
        if(groupByOperandList != null)
        {
            for(Operand operand : groupByOperandList)
            {
                flag = skipPrepStmtForOperand(operand);
                if(flag){ //if any of the functions is not one of supported, set the value and exit loop.
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Date, numeric and string operands, including the database-specific date-only and time-only
     * kinds, count as literals and give true. Function, case and arithmetic operands are searched
     * recursively. Any other operand type, such as a column, gives false.
     */
    private boolean skipPrepStmtForOperand(Operand op)
    {
        boolean flag = false;
        if(op instanceof GenericFunctionOperand){
            flag = skipPrepStmtForFunctions((GenericFunctionOperand)op);
        }else if(op instanceof QualifiedCaseOperand){
            flag = skipPrepStmtForCase((QualifiedCaseOperand)op);
        }else if(op instanceof BinaryArithmeticOperand){
            flag = skipPrepStmtForBinaryArith((BinaryArithmeticOperand)op);
        } else if(op instanceof UnaryArithmeticOperand){
            flag = skipPrepStmtForUnaryArith((UnaryArithmeticOperand)op);
        }
        else if(op instanceof DateOperand
                || op instanceof MsSqlDateOnlyOperand    || op instanceof MsSqlTimeOnlyOperand
                || op instanceof OracleDateOnlyOperand   || op instanceof OracleTimeOnlyOperand
                || op instanceof PostgreSQLDateOnlyOperand || op instanceof PostgreSQLTimeOnlyOperand
                || op instanceof NumericalOperand
                || op instanceof StringOperand
                || op instanceof StringLiteralOperand )
        {
            flag = true;
        }

        return flag;
    }


    /**
     * Maps each criteria kind to its recursive check. Any other criteria type gives false.
     */
    private boolean skipPrepStmtForCriteria(Criteria crit)
    {
        boolean flag = false;
        if(crit instanceof BinaryLogicalCriteria){
            flag = skipPrepStmtForBinaryCriteria((BinaryLogicalCriteria)crit);
        }else if(crit instanceof UnaryLogicalCriteria){
            flag = skipPrepStmtForUnaryCriteria((UnaryLogicalCriteria)crit);
        }else if(crit instanceof RelationalCriteria){
            flag = skipPrepStmtForRelationalCriteria((RelationalCriteria)crit);
        }

        return flag;
    }


    /**
     * True if any function argument holds a literal-like operand. The search stops at the first
     * match.
     */
    boolean skipPrepStmtForFunctions(GenericFunctionOperand funcOperand){
        boolean flag = false;
        for(Operand argOperand : funcOperand.getArguments())
        {
            flag = skipPrepStmtForOperand(argOperand);
            if(flag){ //if any of the functions is not one of supported, set the value and exit loop.
                break;
            }
        }
        return flag;
    }

    /**
     * Checks the ELSE operand first, then each WHEN/THEN pair in map order. A key is checked only
     * if it is a Criteria, and the value is checked only while nothing has been found.
     */
    boolean skipPrepStmtForCase(QualifiedCaseOperand caseOperand){
        boolean flag = false;
        Operand elseOperand = caseOperand.getElseOperand();
        flag = skipPrepStmtForOperand(elseOperand);

        Map<? extends ContextualSqlBuilder, Operand> whenThenList = caseOperand.getWhenThenList();
        if(!flag) {
            for (Map.Entry<? extends ContextualSqlBuilder, Operand> entry : whenThenList.entrySet()) {
                if (entry.getKey() instanceof Criteria) {
                    flag = skipPrepStmtForCriteria((Criteria) entry.getKey());
                }
                if (!flag && entry.getValue() instanceof Operand) {
                    flag = skipPrepStmtForOperand(entry.getValue());
                }

                if (flag) { //if any we found anything need prepared statement, no need to go further
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * The right operand is checked only when the left gives false.
     */
    boolean skipPrepStmtForBinaryArith(BinaryArithmeticOperand binArithOperand){
        boolean flag = false;
        Operand leftOperand = binArithOperand.getLeftOperand() ;
        Operand rightOperand = binArithOperand.getRightOperand();

        flag = skipPrepStmtForOperand(leftOperand);
        if(!flag){
            flag = skipPrepStmtForOperand(rightOperand);
        }

        return flag;
    }

    boolean skipPrepStmtForUnaryArith(UnaryArithmeticOperand uniaryArithOperand){
        boolean flag = false;
        Operand operand = uniaryArithOperand.getOperand();

        flag = skipPrepStmtForOperand(operand);

        return flag;
    }

    /**
     * Short-circuits like the arithmetic case: the right criteria is checked only if the left does
     * not need the skip.
     */
    private  boolean skipPrepStmtForBinaryCriteria(BinaryLogicalCriteria criteria)
    {
        boolean flag = false;
        Criteria leftCriteria = criteria.getLeftCriteria();
        Criteria rightCriteria = criteria.getRightCriteria();

        flag = skipPrepStmtForCriteria(leftCriteria);
        if(!flag){
            flag = skipPrepStmtForCriteria(rightCriteria);
        }

        return flag;
    }

    private boolean skipPrepStmtForUnaryCriteria(UnaryLogicalCriteria unaryCriteria)
    {
        boolean flag = false;
        Criteria criteria = unaryCriteria.getCriteria();

        flag = skipPrepStmtForCriteria(criteria);

        return flag;
    }

    /**
     * A relational criteria needs the skip when either side holds a literal-like operand, with the
     * left side checked first.
     */
    private boolean skipPrepStmtForRelationalCriteria(RelationalCriteria criteria)
    {
        boolean flag = false;
        Operand leftOperand = criteria.getLeftOperand();
        Operand rightOperand = criteria.getRightOperand();

        flag = skipPrepStmtForOperand(leftOperand);

        if(!flag){
            flag = skipPrepStmtForOperand(rightOperand);
        }

        return flag;
    }


    /**
     *  Generate additional SQL for order by clause based on the context and order.
     *
     *  By default, this implementation does not return any values.
     */
    protected String generateAdditionalSQLForOrderByClause(SqlBuilderContext context, Order order){
        return "";
    }

    /**
     * Puts back the flag value captured by storeCurrentAndDisablePreparedStmtSetting.
     */
    private void resetPreparedStmtSetting(SqlBuilderContext context, boolean originalIsPreparedStmt)
    {
        context.setPreparedStatment(originalIsPreparedStmt);
    }


    /**
     * Returns the previous flag so the caller can pass it to resetPreparedStmtSetting after its
     * temporary non-prepared section.
     */
    private boolean storeCurrentAndDisablePreparedStmtSetting(SqlBuilderContext context)
    {
        boolean originalIsPreparedStmt = context.isPreparedStatment();
        context.setPreparedStatment(false);
        return originalIsPreparedStmt;
    }

    /**
     * This will duplicate the original Order but it is going to change the column to use the newTable instead of the
     * one that the column is hooked with. If switchType is set the order type is switched too.
     */
    protected List<Order> getOrderedListWithTableAlias(List<Order> originalOrderList, String newTableName, boolean switchType){
        List<Order> firstLevelOrderList = new ArrayList<Order>(originalOrderList.size());
        for(Order order : originalOrderList){
            Column oldCol = order.getColumn();

            Table newTable = new Table(newTableName);

            Column newCol = new Column(oldCol.getName(), oldCol.getAliasName(), newTable);
            Order.OrderType newOrderType = order.getOrderType();
            if(switchType){
                newOrderType = Order.OrderType.switchOrderType(order.getOrderType());
            }

            firstLevelOrderList.add(new Order(newCol, newOrderType));
        }

        return firstLevelOrderList;
    }


    /**
     * Returns the input columns that the select list does not already cover, matched by full name.
     * Columns sharing a full name collapse to the last one. With all columns selected, nothing is
     * removed. The result follows HashMap order, not input order.
     */
    protected Collection<Column> findNonSelectColumns(Collection<Column> columns) {
        Collection<Column> ret = new LinkedList<Column>();

        Map<String, Column> columnsMap = new HashMap<String, Column>();
        if (!selectAllColumns) {
            for (Column column : columns) {
                columnsMap.put(column.getFullName(), column);
            }

            if (isSelectOnlyColumns()) {
                for (Column column : selectColumnList) {

                    Column isRemoved = columnsMap.remove(column.getFullName());
                    if(null==isRemoved){
                        // If the select column's full name does not match, a second key of the
                        // trimmed table name, a dot and the column name is tried. This covers
                        // columns whose full name uses the alias.
                        columnsMap.remove(column.getTable().getName().trim() + "." + column.getName());
                    }
                }
            } else {
                for (Operand operand : selectOperandList) {
                    if (operand instanceof ColumnOperand) {
                        columnsMap.remove(((ColumnOperand) operand).getValue().getFullName());
                    }
                }
            }
        }

        for (Column column : columnsMap.values()) {
            ret.add(column);
        }

        return ret;
    }

    protected abstract String generateSQLForLimit(SqlBuilderContext context);

    protected String generateSQLForMenu(SqlBuilderContext builderContext) {
        return null;
    }

    /**
     * Generates the inner query that a limit wrapper pages over. Without DISTINCT, sort columns
     * missing from the select list are added and a ROW_NUMBER column over the current order is
     * appended. With DISTINCT, the query is wrapped instead and the row number is computed
     * outside. ORDER BY is left out of the inner query in both cases.
     */
    protected String generateAggregationSQL(SqlBuilderContext context) {
        List<Order> oldOrderList = sortOrderList;

        List<Column> oldColumns = null;
        List<Operand> oldSelectOperands = null;

        boolean oldStoreSelectAlias = context.isStoreSelectAlias();
        
        if (!distinct) {
            if (isSelectOnlyColumns()) {
                // Copies are taken so the select lists can be restored after the inner query has
                // been generated with extra sort columns.
                oldColumns = new ArrayList<Column>(selectColumnList);
            } else {
                oldSelectOperands = new ArrayList<Operand>(selectOperandList);
            }

            List<Column> usedColumns = new LinkedList<Column>();
            for (Order order : sortOrderList) {

                Column usedColumn = order.getColumn();
                if (usedColumn != null) {
                    usedColumns.add(usedColumn);
                }
            }

            Collection<Column> nonSelectSortedColumns = findNonSelectColumns(usedColumns);
            if (oldColumns == null) {
                for (Column column : nonSelectSortedColumns) {
                    ColumnOperand newColumnOperand = new ColumnOperand(column, false, column.getTable() instanceof QuerySetTable);
                    selectOperandList.add(newColumnOperand);
                    Map<String, Integer> map = context.getOperandSqlToSelectAliasIndex();
                    if(map != null){
                        // The stored index is the new operand's 1-based position in the select
                        // list, matching its select$ alias number.
                        map.put(newColumnOperand.generateSQL(context), selectOperandList.size());
                    }
                }
            } else {
                selectColumnList.addAll(nonSelectSortedColumns);
            }

            // The postfix stays set after this method returns, so later generateSQL calls on this
            // builder also emit the ROW_NUMBER column.
            setSelectClauseColumnPostfix(", " + generateRowNumberColumnSQL(sortOrderList, context));
            
        } else {
            // With DISTINCT, the alias map is switched on so the outer ROW_NUMBER can refer to
            // inner select aliases.
            context.setStoreSelectAlias(true);
            context.setOperandSqlToSelectAliasIndex(new HashMap<String, Integer>());
        }

        // Prepared operands collected before this call are held back while the inner query runs,
        // then appended after the operands it adds.
        List<Operand> orderByPreparedStmtOperands = context.getPreparedStatmentOperands();
        context.resetPreparedStatementOperands();
        // Emptying the order list keeps ORDER BY out of the inner query. The original list is put
        // back right after.
        sortOrderList = new LinkedList<Order>();

        String aggregationSql = this.generateSQL(context);
        context.addAllPreparedStatementOperands(orderByPreparedStmtOperands);

        sortOrderList = oldOrderList;

        if (distinct) {
            String rowNumSql = generateRowNumberColumnSQL(oldOrderList, context);
            // The DISTINCT result looks like SELECT AR_SQL_Alias$2.*, ROW_NUMBER() OVER (ORDER BY
            // ...) AS AR_RowNumber_Alias$1 FROM (inner) AS AR_SQL_Alias$2.
            aggregationSql = "SELECT "+ALIAS_2+".*, " + rowNumSql + " FROM (" + aggregationSql + ") AS "+ ALIAS_2;
            
            context.setOperandSqlToSelectAliasIndex(null);
            context.setStoreSelectAlias(oldStoreSelectAlias);
        }


        // Left true after return, so any later generateSQL call on this builder takes the limit
        // path.
        selectWithLimit = true;

        if (!distinct) {
            if (oldColumns != null) {
                selectColumnList = oldColumns;
            } else {
                selectOperandList = oldSelectOperands;
            }
        }

        return aggregationSql;
    }

    /**
     * With no order, the result is ROW_NUMBER() OVER (ORDER BY  (SELECT 1) ) AS
     * AR_RowNumber_Alias$1. Otherwise the order items are listed by full name, alias-rewritten in
     * query-set mode.
     */
    private String generateRowNumberColumnSQL(List<Order> orderedListWithTableAlias, SqlBuilderContext context) {
        StringBuilder builder = new StringBuilder("ROW_NUMBER() OVER (ORDER BY ");

        //Without any order we order by (SELECT 1)
        if (orderedListWithTableAlias == null || orderedListWithTableAlias.isEmpty()) {
            builder.append(" (SELECT 1) ");
        } else {
            boolean first = true;
            for (Order order : orderedListWithTableAlias) {
                if (!first) {
                    builder.append(", ");
                }

                if(this.querySetTable){
                    builder.append(getColumnStringAfterReplacement(context, order.getFullNameSQL(context)));
                }else{
                   builder.append(order.getFullNameSQL(context));
                }
                first = false;
            }
        }
        builder.append(") AS ").append(ALIAS_ROW_NUMBER);        

        return builder.toString();
    }

   

    /**
     * Produces SELECT columns INTO name FROM ... WHERE (...), always using the column list and
     * never the operand list. GROUP BY, HAVING, ORDER BY and limits are not included.
     */
    public String generateSQLForTempTable(SqlBuilderContext context, String tempTableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append(generateSQLForColumnList(true));

        builder.append(" INTO ").append(tempTableName);

        builder.append(generateSQLForFromTableList(context));
        if(whereCriteria != null){
            builder.append(" WHERE (");
            builder.append(whereCriteria.generateSQL(context));
            builder.append(")");
        }

        return builder.toString();
    }

    public boolean isUseSelectColumnAlias() {
        return useSelectColumnAlias;
    }

    public void setUseSelectColumnAlias(boolean useSelectColumnAlias) {
        this.useSelectColumnAlias = useSelectColumnAlias;
    }

    public List<Column> getSelectColumnList() {
        return this.selectColumnList;
    }

    public List<Operand> getSelectOperandList() {
        return this.selectOperandList;
    }
 
    public void setAppendSelectColumnAlias(boolean appendSelectColumnAlias){
        this.appendSelectColumnAlias = appendSelectColumnAlias;
    }

    public void setGeneratePreparedOperandsForHavingClause(boolean generatePreparedOperands) {
    	generatePreparedOperandsForHavingClause = generatePreparedOperands;
	}

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setSkipTempTableCleanup(boolean skipTempTableCleanup) {
        this.skipTempTableCleanup = skipTempTableCleanup;
    }

    /**
     * When true, generatePostSelectSQL tells the context to skip temp-table cleanup while tables
     * and criteria add their statements.
     */
    protected boolean skipTempTableCleanup = false;

    /**
     * Maps the SQL of each operand in the query set's first selection list to its 1-based
     * position, creating a fresh map. Prepared statements and the all-columns table alias are off
     * during generation so the keys are plain SQL. The finally block restores prepared operands,
     * the prepared flag, the table alias and the store flag. The new map and the alias-only flag
     * remain in place for the rest of generateSQL.
     */
    private void addSelectListOperandToContextMap(SqlBuilderContext context)
    {
        String oldTableAlias = context.getAliasTableNameForAllColumns();
        context.setUseOnlyAliasForNonColumnSelectOperand(true);
        boolean oldValue = context.isStoreSelectAlias();
        context.setStoreSelectAlias(true);
        context.setOperandSqlToSelectAliasIndex(new HashMap<String, Integer>());

        List<Operand> oldOperands = context.getPreparedStatmentOperands();
        context.resetPreparedStatementOperands();
        boolean bOldPreparedStmt = context.isPreparedStatment();
        context.setPreparedStatment(false);
        try{
            QuerySetTable querySetTable = (QuerySetTable)fromTableList.iterator().next();
            context.setAliasTableNameForAllColumns(null);
            int index = 1;
            for(Operand operand : querySetTable.getFirstQuerySelectionList()){
                String sqlStr = operand.generateSQL(context);
                context.getOperandSqlToSelectAliasIndex().put(sqlStr, index);
                index++;
            }
        }finally{
            context.resetPreparedStatementOperands();
            context.addAllPreparedStatementOperands(oldOperands);
            context.setPreparedStatment(bOldPreparedStmt);
            context.setAliasTableNameForAllColumns(oldTableAlias);
            context.setStoreSelectAlias(oldValue);
        }
    }

    /**
     * In query-set mode the operand SQL is rewritten to select$ aliases. Otherwise it is returned
     * as generated.
     */
    private String getOperandSQL(SqlBuilderContext context, Operand operand, boolean bQuerySet)
    {
        if(bQuerySet){
            return getColumnStringAfterReplacement(context, operand.generateSQL(context));
        }else{
            return operand.generateSQL(context);
        }
    }
    
    public List<Column> getGroupByColumnList() {
		return groupByList;
	}
    
    public List<Operand> getGroupByOperandList() {
		return groupByOperandList;
	}
    
    /**
     * Returns the builder's own set, so changes made through it affect the FROM clause directly.
     */
    public Set<Table> getFromTableList() {
        return fromTableList;
    }

    /**
     * Clearing this after generateAggregationSQL returns generateSQL to the plain, non-limit path.
     */
    public void setSelectWithLimit(boolean value)
    {
        this.selectWithLimit = value;
    }
}
