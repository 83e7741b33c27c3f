/*
 * Generates SQL Server SELECT text from the inherited builder state: the from-table list, select
 * columns or operands, criteria, group-by, sort orders and limit values. Plain queries are
 * assembled by generateSQLForMenu, with a TOP clause when no start offset is set. Paged or chunked
 * queries go through generateSQLForLimit, which wraps the query in a common table expression that
 * adds a ROW_NUMBER column, then selects from it with a second builder that filters on that
 * number. Several builder fields and SqlBuilderContext settings are changed temporarily while
 * inner SQL is produced and restored afterwards, so the order of those steps matters. The
 * remaining public methods each build a fresh builder of this class to query the sysobjects and
 * syscolumns catalog tables, or attachment data lengths, and return the generated text.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ModOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.AnsiRecursionTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * MS SQL Server Select SQL statement builder.
 * 
 */
public class MsSqlSelectSqlBuilder extends AbstractSelectSqlBuilder {
	
	/**
	 * Name of the common table expression that generateSQLForLimit emits; the outer query built in
	 * buildLimitSubQuery selects from it and rebinds the selected columns to a table of this name.
	 */
	private static final String ALIAS_1 = "AR_SQL_Alias$1";
	/**
	 * Alias of the derived table used when the aggregation query is wrapped, so that the
	 * ROW_NUMBER column is computed outside the inner select.
	 */
	public static final String ALIAS_2 = "AR_SQL_Alias$2";
	/**
	 * Alias of the ROW_NUMBER column. The outer limit query filters and orders on a column of this
	 * name, so it must match the text emitted by generateRowNumberColumnSQL and
	 * generateAggregationSQL.
	 */
	private static final String ALIAS_ROW_NUMBER = "AR_RowNumber_Alias$1";
	/**
	 * Catalog table and column names used by the external-schema methods. TYPE_COLUMN_VALUE is
	 * compared with the type column of sysobjects, and DATA_LENGTH is wrapped around an attachment
	 * column name.
	 */
	public final static String SYS_OBJECT_TABLE = "sysobjects";
	public final static String SYS_INDEXES_TABLE = "sysindexes";
	public final static String NAME_COLUMN = "name";
	public final static String TYPE_COLUMN = "type";
	public final static String TYPE_COLUMN_VALUE = "U";
	public final static String SYS_COLUMN_INDEXES_ROWS = "rows";
	public final static String DBO_SYS_COLUMNS_TABLE = "dbo.syscolumns";
	public final static String SYS_COLUMNS_TABLE = "syscolumns";
	public final static String  X_TYPE_COLUMN = "xtype";
	public final static String  LENGTH_COLUMN = "length";
	public final static String  X_PREC_COLUMN = "xprec";
	public final static String  X_SCALE_COLUMN = "xscale";
	public final static String  ID_COLUMN = "id";
	public final static String DATA_LENGTH = "DATALENGTH";
		
    public MsSqlSelectSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        return super.generateSQL(sqlHelper);
    }

	/**
	 * Builds the FROM clause by joining the from-table list with commas. TempTable entries
	 * contribute only their name with alias, and other tables contribute their own generated SQL.
	 * When the helper carries a query hint, only the first table gets it: the text " WITH (hint)"
	 * is inserted right after the first occurrence of that table's name, or of the left table's
	 * name for a join. For example, hint NOLOCK with first-table SQL "T100 a" gives " FROM T100
	 * WITH (NOLOCK) a".
	 */
	protected String generateSQLForFromTableList(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder(" FROM ");
		boolean firstTable = true;
		
		for (Table table : fromTableList) {
			if(!firstTable) {
				builder.append(", ");
			}
			if(table instanceof TempTable) {
				builder.append(table.getNameWithAlias());
				
			} else {
				// Non-temporary tables, joins included, render themselves, and the hint is then
				// spliced into that rendered text.
				String tableSQL = table.generateSQL(context);
				if (firstTable) {
					SQLHelper helper = context.getSqlHelper();
					// A null hint and an empty hint both leave the table SQL untouched.
					if (helper.getQueryHint() != null && helper.getQueryHint().length() > 0) {
						String hint = " WITH (" + 
							helper.getQueryHint() + ")";
						String tableName;
						if (table instanceof JoinTable) {
							tableName = ((JoinTable)table).getLeftTable().getName();
						} else {
							tableName = table.getName();
						}
						tableSQL = tableSQL.replaceFirst(tableName,
							tableName + hint);
					}
				}
				builder.append(tableSQL);
			}
			// Cleared after the first pass, so every later table gets a leading comma and no hint.
			firstTable = false;
		}
		return builder.toString();
	}
	
	/**
	 * Reports whether any table in the from list is an AnsiRecursionTable or has one nested inside
	 * a join. It returns false for an empty list, and the iterator walk stops at the first match.
	 */
	public boolean disableSelectWithLimit()
	{
		Iterator iterator = fromTableList.iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			Table t = (Table)iterator.next();
			if(isAnsiRecursionTable(t))
				return true;
		} while(true);
		return false;
	}

	/**
	 * Recurses through both sides of each JoinTable, so a recursion table at any depth of a join
	 * tree is found; any other table type yields false.
	 */
	private boolean isAnsiRecursionTable(Table t)
	{
		if(t instanceof AnsiRecursionTable)
			return true;
		if(t instanceof JoinTable) {
			JoinTable jTable = (JoinTable)t;
			if(isAnsiRecursionTable(jTable.getLeftTable()))
				return true;
			if(isAnsiRecursionTable(jTable.getRightTable()))
				return true;
		}
		return false;
	}
	
	/**
	 * Produces the paging form of the query: a common table expression named by ALIAS_1 that holds
	 * the aggregation query with its row-number column, followed by the outer select from
	 * buildLimitSubQuery that filters on that row number. A null sort list throws
	 * IllegalStateException, but an empty one passes this check.
	 */
	@Override
	protected String generateSQLForLimit(SqlBuilderContext context) {
		if (sortOrderList == null)
			throw new IllegalStateException(
					"At least one ORDER column must be specified for SQL limit generation!");
		StringBuilder builder = new StringBuilder();
		// Reset here; generateAggregationSQL sets it back to true once the inner query is
		// produced.
		selectWithLimit = false;
		// If an earlier part of the statement already opened a WITH clause, this expression is
		// appended to it after a comma, because a second WITH keyword would be invalid.
		if (context.isWithKeywordExist())
			builder.append(", ");
		else
			builder.append("WITH ");
		builder.append(ALIAS_1).append(" AS (");
		// While the outer select is built, columns are qualified with the expression name instead
		// of their own tables. The setting is cleared before the inner aggregation query is
		// generated.
		context.setAliasTableNameForAllColumns(ALIAS_1);
		int lowRange = limitStartIndex;
		int highRange = getTopValue();
		// Converts the zero-based start index into the one-based numbering of ROW_NUMBER. A start
		// index of 20 gives lowRange 21, while 0 stays 0, so the row-number criterion still
		// accepts the first row.
		if (limitStartIndex != 0)
			lowRange++;
		// lowRange and highRange pick the row filter inside buildLimitSubQuery, which also
		// consumes chunkSize.
		MsSqlSelectSqlBuilder subQueryBuilder = buildLimitSubQuery(context, lowRange, highRange);
		subQueryBuilder.setAppendSelectColumnAlias(appendSelectColumnAlias);

		// The context collects prepared-statement operands in generation order. The operands
		// gathered so far are set aside, then those of the outer select and those of the inner
		// query are captured separately, because the outer select is generated first but appears
		// last in the text.
		List<Operand> oldPreparedStatmentOperands = context.getPreparedStatmentOperands();
		context.resetPreparedStatementOperands();
		context.setUseOnlyAliasForNonColumnSelectOperand(true);
		
		CallContext callContext = ThreadLocalStorage.getCallContext();
		// For the PalmParallel client type the outer select is told to use a parallel hint; with
		// no call context the hint stays off.
		if(callContext != null && callContext.getClientType() == PredefinedClientType.PalmParallel)
			subQueryBuilder.setUseParallelHint(true);
		
		String subQyerySql = subQueryBuilder.generateSQL(context);
		context.setUseOnlyAliasForNonColumnSelectOperand(false);
		List<Operand> subQueryPreparedStatmentOperands = context.getPreparedStatmentOperands();
		
		context.resetPreparedStatementOperands();
		context.setAliasTableNameForAllColumns(null);

		// While the inner query is generated, non-column select operands get their aliases
		// appended, so the outer select, built earlier to use only aliases, can refer to them.
		context.setAppendAliasForNonColumnSelectOperands(true);
		
		String aggregationSql = generateAggregationSQL(context);
		
		List<Operand> aggregationPreparedStatmentOperands = context.getPreparedStatmentOperands();
		context.resetPreparedStatementOperands();
		context.setAppendAliasForNonColumnSelectOperands(false);
		
		builder.append(aggregationSql).append(") ")
				.append(subQyerySql);
		
		// Reassembled in text order: earlier operands first, then those of the expression body,
		// then those of the outer select, so that placeholders bind to the right values.
		context.addAllPreparedStatementOperands(oldPreparedStatmentOperands);
		context.addAllPreparedStatementOperands(aggregationPreparedStatmentOperands);
		context.addAllPreparedStatementOperands(subQueryPreparedStatmentOperands);

		return builder.toString();
	}


	/**
	 * Builds the ordinary single-level SELECT in clause order: optional DISTINCT, optional TOP,
	 * the column list plus any column postfix, then FROM, WHERE, GROUP BY, HAVING, ORDER BY and
	 * any trailing postfix. The column postfix is where generateAggregationSQL places the
	 * ROW_NUMBER column.
	 */
	@Override
	protected String generateSQLForMenu(SqlBuilderContext context) {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		
		if (distinct) {
			builder.append("DISTINCT ");
		}
		// TOP is used only when paging starts at the first row; a non-zero start index is handled
		// instead by the row-number filter of generateSQLForLimit. A top value of 0 adds no TOP.
		if (limitStartIndex == 0 && getTopValue() > 0) {
			builder.append("TOP ").append(getTopValue()).append(" ");
		}
		builder.append(generateSQLForColumnList(true));
		if (selectClauseColumnPostfix != null) {
			builder.append(selectClauseColumnPostfix);
		}
		builder.append(generateSQLForFromTableList(context));
		if (whereCriteria != null) {
			String whereString = whereCriteria.generateSQL(context);
			// Criteria that render to null or empty text add no WHERE keyword; HAVING below
			// follows the same rule.
			if (whereString != null && whereString.length() > 0) {
				builder.append(" WHERE ");
				builder.append(whereString);
			}
		}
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
		
		if (havingCriteria != null) {
			String havingString = havingCriteria.generateSQL(context);
			if (havingString != null && havingString.length() > 0) {
				builder.append(" HAVING ");
				builder.append(havingString);
			}
		}
		if (sortOrderList != null && !sortOrderList.isEmpty()) {
			boolean firstOrder = true;
			for (Order order : sortOrderList) {

				if (firstOrder) {
					builder.append(" ORDER BY ");
					firstOrder = false;
				} else {
					builder.append(", ");			
				}
				builder.append(order.generateSQL(sqlHelper));
			}
		} else if (callContext.isAddDefaultSort() && !context.isSubQuery())
		{
			builder.append(" ORDER BY 1 ASC");
		} 
		if (selectClausePostfix != null) {
			builder.append(" ").append(selectClausePostfix);
		}
		return builder.toString();
	}
	
	
	/**
	 * Produces the body of the limit expression: the query itself plus a ROW_NUMBER column aliased
	 * ALIAS_ROW_NUMBER. Without DISTINCT, the row number is added in the same select through the
	 * column postfix, and sort columns absent from the select list are appended for the duration
	 * of the call. With DISTINCT, the row number is computed in a wrapping select over a derived
	 * table aliased ALIAS_2, since a per-row number inside the distinct select would make every
	 * row distinct. The sort list is emptied while the inner SQL is generated and reinstated
	 * afterwards.
	 */
	@Override
	protected String generateAggregationSQL(SqlBuilderContext context) {
		List<Order> oldOrderList = sortOrderList;
		List<Column> oldColumns = null;
		List<Operand> oldSelectOperands = null;
		
		boolean oldStoreSelectAlias = context.isStoreSelectAlias();
		context.getOperandSqlToSelectAliasIndex();
		if (distinct == false) {

			// The snapshot is taken before sort columns are appended, so exactly the caller's list
			// is restored after generation.
			if (isSelectOnlyColumns()) {
				oldColumns = new ArrayList<Column>(selectColumnList);
			} else {
				oldSelectOperands = new ArrayList<Operand>(selectOperandList);
			}
			List<Column> usedColumns = new LinkedList<Column>();
			
			// Only orders that carry a column are considered; orders without one add nothing to
			// the select list.
			for (Order order : this.sortOrderList){				
				if (order.getColumn() != null)
					usedColumns.add(order.getColumn());
			}
			Collection<Column> nonSelectSortedColumns = findNonSelectColumns(usedColumns);
			// Sort columns missing from the select list are added to it
			if (oldColumns == null) {
				for (Column column : nonSelectSortedColumns) {
					ColumnOperand newColumnOperand = new ColumnOperand(column,
							false,
							(column.getTable() instanceof QuerySetTable) ? true: false );
					selectOperandList.add(newColumnOperand);
					
					// When the context keeps an SQL-to-alias map, each added operand's SQL is
					// recorded with its one-based position in the select list, read as the list
					// size right after the add; for example, the third operand maps to 3.
					Map<String, Integer> map = context.getOperandSqlToSelectAliasIndex(); 
					if (map != null)
						map.put(newColumnOperand.generateSQL(context),
							selectOperandList.size());
				}
			} else {
				selectColumnList.addAll(nonSelectSortedColumns);
			}
			
			if (sortOrderList != null && !sortOrderList.isEmpty()) {
				// The row number becomes a postfix of the column list, so it is written right
				// after the columns, as in "SELECT a, b, ROW_NUMBER() OVER (ORDER BY a) AS
				// 'AR_RowNumber_Alias$1' FROM ...".
				setSelectClauseColumnPostfix(", " + generateRowNumberColumnSQL(sortOrderList, context));
			}
		} else {
			// With DISTINCT, select aliases are stored in a fresh SQL-to-alias map, which the
			// row-number expression built afterwards can rely on; both settings are undone near
			// the end.
			context.setStoreSelectAlias(true);
			context.setOperandSqlToSelectAliasIndex(new HashMap<String, Integer>());
		}
		// Operands collected so far, from the row-number postfix and the added sort columns, are
		// held back and appended after those of the inner query.
		List<Operand> orderByPreparedStmtOperands = context.getPreparedStatmentOperands();
		context.resetPreparedStatementOperands();
		
		sortOrderList = new LinkedList<Order>();// inner query is generated without ORDER BY
		String aggregationSql = generateSQL(context);
		
		context.addAllPreparedStatementOperands(orderByPreparedStmtOperands);
		sortOrderList = oldOrderList;
		
		String rowNumSql = null;
		// With sort orders but no DISTINCT, the row number is already inside the inner select, so
		// nothing is wrapped.
		if (sortOrderList != null && !sortOrderList.isEmpty()) {
			if (distinct)
			{
				rowNumSql = generateRowNumberColumnSQL(sortOrderList, context);

				aggregationSql = "SELECT " + ALIAS_2 + ".*, "
						+ rowNumSql + " FROM ("
						+ aggregationSql + ") AS " + ALIAS_2;
			}
		} else 
		{
			// With no sort orders, a row number is still needed for the range filter, and SQL
			// Server requires an ORDER BY inside OVER. The fallback orders by select$1000 for a
			// query-set table, otherwise by the first operand's alias or select$1, and by (SELECT
			// 1) when there are no select operands.
			rowNumSql = "ROW_NUMBER() OVER (ORDER BY ";
			
			if (selectOperandList != null && !selectOperandList.isEmpty()) {
				if(querySetTable)
				{
					rowNumSql += "select$"+"1000";
				}

				else
				{
					String operandAlias = selectOperandList.get(0).getAlias();
					if (operandAlias != null && operandAlias.length() > 0) {						
						rowNumSql += operandAlias;
					} else {
						rowNumSql += "select$"+"1";
					}
				}
			} else {
				rowNumSql += "(SELECT 1)";
			}
			rowNumSql += ") AS '"
						+ ALIAS_ROW_NUMBER + "'";

			aggregationSql = "SELECT " + ALIAS_2 + ".*, "
					+ rowNumSql + " FROM ("
					+ aggregationSql + ") AS " + ALIAS_2;
		}
		
		// Restores the alias-map state that was changed for DISTINCT before generation.
		if(distinct) {
			context.setOperandSqlToSelectAliasIndex(null);
			context.setStoreSelectAlias(oldStoreSelectAlias);
		}
				
		// Marks the builder as being in limit mode; generateSQLForLimit clears this flag before
		// calling here.
		selectWithLimit = true;
		
		// Puts back the snapshot, so the sort columns appended above do not carry into later
		// generation.
		if (distinct == false) {
			if (oldColumns != null) {
				selectColumnList = oldColumns;
			} else {
				selectOperandList = oldSelectOperands;
			}
		}
		return aggregationSql ;
	}
	
	/**
	 * Builds the "ROW_NUMBER() OVER (ORDER BY ...) AS 'AR_RowNumber_Alias$1'" column from the
	 * given orders in list order. For a query-set table, each order's full SQL name passes through
	 * getColumnStringAfterReplacement. Otherwise the i-th order is paired with the i-th select
	 * operand, and under DISTINCT that operand's non-empty alias replaces the order's name,
	 * because the expression then sits outside the derived table. For example, two orders under
	 * DISTINCT with operand aliases c1 and c2 give ORDER BY c1, c2.
	 */
	private String generateRowNumberColumnSQL(
			List<Order> orderedListWithTableAlias, SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder("ROW_NUMBER() OVER (ORDER BY ");
		boolean first = true;
		int index = 0;
		for (Order order : orderedListWithTableAlias) {
			if (first == false)
				builder.append(", ");
			if(querySetTable)
			{ 
				builder.append(getColumnStringAfterReplacement(context,order.getFullNameSQL(context)));
			}

			else
			{
				String operandAlias = null;
				if (selectOperandList != null && !selectOperandList.isEmpty()) {
	        		
	        		operandAlias = this.selectOperandList.get(index).getAlias();
	        	}

	            if (operandAlias != null && operandAlias.length() > 0 && distinct)
	            {
	            	builder.append(operandAlias);
	            }
	            else
	            {
	            	builder.append(order.getFullNameSQL(context));
	            }
	            		
			}
			first = false;			
			index++;
		}
		builder.append(") AS '"
				+ ALIAS_ROW_NUMBER + "'");
		return builder.toString();
	}
	
	/**
	 * Builds the outer select of the limit statement over the expression named ALIAS_1. Selected
	 * columns are recreated against that name, keeping their names and aliases; non-column
	 * operands are added as they are, and select-all stays select-all. Exactly one row filter is
	 * set, chosen in this order: chunking, then open-ended range, then closed range.
	 */
	private MsSqlSelectSqlBuilder buildLimitSubQuery(SqlBuilderContext context, int lowRange, int highRange) {
		MsSqlSelectSqlBuilder ret = new MsSqlSelectSqlBuilder(sqlHelper);
		Criteria criteria = null;
		ret.addFromTable(ALIAS_1);
		Table table = new Table(ALIAS_1);
		if (!selectAllColumns) {	
			if (selectColumnList != null && !selectColumnList.isEmpty())
			{
				for (Column column : selectColumnList) {
					ret.addColumn(new Column(column.getName(),
							column.getAliasName(),  table));
				}
			}
			else // we are selecting only operands which are not columns
			{
				for(Operand selectOperand : selectOperandList)
				{
					ret.addSelectOperand(selectOperand);
				}
			}
		} else {
			ret.addAllColumns();
		}
		// Chunk mode keeps every chunkSize-th row: with chunkSize 100, rows numbered 100, 200 and
		// 300 pass the modulo test and come back in row-number order. The field is reset to 0, so
		// a later limit generation by this builder does not chunk again.
		if (chunkSize > 0) {
			Column rowNumColumn = new Column(ALIAS_ROW_NUMBER, new Table(ALIAS_1));
			criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
					new ModOperand(rowNumColumn, chunkSize), 
					new NumericalOperand(0));
			chunkSize = 0;
			ret.addOrder(new Order(rowNumColumn, Order.OrderType.ASCENDING));
		} else if (highRange == 0) {
			criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.GREATER_OR_EQUAL, 
					new ColumnOperand(new Column(ALIAS_ROW_NUMBER, new Table(ALIAS_1))), 
					new NumericalOperand(lowRange));
		} else {
			BinaryArithmeticOperand rangeOperand = new BinaryArithmeticOperand(
					BinaryArithmeticOperand.BinaryArithmeticOpertor.RANGE, 
					new NumericalOperand(lowRange),
					new NumericalOperand(highRange));
			criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.BETWEEN, 
					new ColumnOperand(new Column(ALIAS_ROW_NUMBER, new Table(ALIAS_1))), 
					rangeOperand);
		}
		ret.setCriteria(criteria);
		// The outer select refers to the expression's columns through their select aliases.
		ret.setUseSelectColumnAlias(true);
		ret.setLimitQueryColumnStartIndex(getLimitQueryColumnStartIndex());
		return ret;
	}
    /**
     * Returns false only for columns of type TERMVECTOR, so those are not created; every other
     * type returns true.
     */
    @Override
	protected boolean shouldCreateColumn(Column column)
    {
        if(column.getType() != DataType.TERMVECTOR.toInt())
            return true;
        else
            return false;
    }
	    
    /**
     * Builds a query for the name column of sysobjects rows whose type column equals the string
     * 'U', using a fresh builder so this builder's state is untouched.
     */
    @Override
    public String generateSQLForExtSchema(String dbOwner) throws ARException{
    	
    	MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);		    
		//Create the from clause
		Table table = new Table(SYS_OBJECT_TABLE);
		selectBuilder.addFromTable(table);
		//Create the select clause		    
		Column column = new Column(NAME_COLUMN);
		selectBuilder.addColumn(column);
		//Create the where clause
		Operand tableTypeColumn = new ColumnOperand(new Column(TYPE_COLUMN));
	    Operand tableTypeOperand = new StringOperand(TYPE_COLUMN_VALUE);
	    Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	tableTypeColumn, tableTypeOperand);
	    selectBuilder.setCriteria(criteria);
	    
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
	
		return sqlStatement;
	}
	    
    /**
     * Returns the query that lists name, xtype, length, xprec and xscale for every syscolumns row
     * of the given table. The dotted table name is parsed first; getSchemaId then runs a query for
     * the table's object id, and the column query filters on that id.
     */
    @Override
    public String generateSQLForMultipleExtField(String tableName, String dbOwner)
    		throws ARException 
    {
    	MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);		    
		//Create the from clause
		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		/*
		 * The cases fall through: a name with more parts first extracts
		 * the linked server and/or database name, then skips the owner
		 * name and finally extracts the table name.
		 */ 
	    int numDots = stringTokenizer.countTokens() - 1;
	    
	    // Worked parse: "srv.db.dbo.T1" has 3 dots and gives linked server srv, database db, owner
	    // skipped and name T1. "db.dbo.T1" gives database db with an empty linked server, while
	    // "dbo.T1" and "T1" both give only T1. With more than 3 dots, or an empty name, no case
	    // matches and the name stays empty.
	    switch(numDots) {
	      case 3:
	        linkedServerName = stringTokenizer.nextToken();
	      case 2:
	        databaseName = stringTokenizer.nextToken();
	        fullyQualifiedDBName = true;
	      case 1:
	        // skip the owner name
	        stringTokenizer.nextToken();
	      case 0:
	        schemaName = stringTokenizer.nextToken();
	    }
	    int id = getSchemaId(linkedServerName, databaseName, schemaName, 
			                 fullyQualifiedDBName);
	    
	    Table table = null;
	    
	    // For a qualified name the catalog is addressed through the linked server and database, as
	    // in "srv.db.dbo.syscolumns"; with an empty linked server the text starts with a dot, as
	    // in ".db.dbo.syscolumns".
	    if(fullyQualifiedDBName == true)
	    	table = new Table(linkedServerName+"."+databaseName+"."+DBO_SYS_COLUMNS_TABLE);
	    else
	    	table = new Table(SYS_COLUMNS_TABLE);
	    	
	    selectBuilder.addFromTable(table);
	    		    
	    //	Create the select clause
	    Column column1 = new Column(NAME_COLUMN);		    
		selectBuilder.addColumn(column1);
				
		Column column2 = new Column(X_TYPE_COLUMN);		    
		selectBuilder.addColumn(column2);
				
		Column column3 = new Column(LENGTH_COLUMN);		    
		selectBuilder.addColumn(column3);
				
		Column column4 = new Column(X_PREC_COLUMN);		    
		selectBuilder.addColumn(column4);
				
		Column column5 = new Column(X_SCALE_COLUMN);		    
		selectBuilder.addColumn(column5);
		
		//Create the where clause
		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
	    // The id is compared as a string operand of its decimal value, so id 1234 gives the
	    // operand "1234".
	    Operand tableIDOperand = new StringOperand(String.valueOf(id));
	    Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	tableIDColumn, tableIDOperand);
	    selectBuilder.setCriteria(idCriteria);
	    
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}
		
	/**
	 * Like generateSQLForMultipleExtField, but selects only name and xtype, and also restricts
	 * rows to the given column names through an IN list joined by AND to the id test. The dotted
	 * table name is parsed with the same fall-through rules.
	 */
	@Override
	public String generateSQLForExtFieldDataType(String tableName, 
	    	Set<String> columnNames) throws ARException 
	{
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);		    
		//Create the from clause
		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		/*
		 * The cases fall through: a name with more parts first extracts
		 * the linked server and/or database name, then skips the owner
		 * name and finally extracts the table name.
		 */    
	    int numDots = stringTokenizer.countTokens() - 1;
	    switch(numDots) {
	      case 3:
	        linkedServerName = stringTokenizer.nextToken();
	      case 2:
	        databaseName = stringTokenizer.nextToken();
	        fullyQualifiedDBName = true;
	      case 1:
	        // skip the owner name
	        stringTokenizer.nextToken();
	      case 0:
	        schemaName = stringTokenizer.nextToken();
	    }
		int id = getSchemaId(linkedServerName, databaseName, schemaName, 
                             fullyQualifiedDBName);
		
		Table table = null;
	    
	    if(fullyQualifiedDBName == true)
	    	table = new Table(linkedServerName+"."+databaseName+"."+DBO_SYS_COLUMNS_TABLE);
	    else
	    	table = new Table(SYS_COLUMNS_TABLE);
		
		selectBuilder.addFromTable(table);
			
		//Create the select clause		    
		Column nameColumn = new Column(NAME_COLUMN);		    
		selectBuilder.addColumn(nameColumn);
		Column xtypeColumn = new Column(X_TYPE_COLUMN);
		selectBuilder.addColumn(xtypeColumn);
		
		//Create the where clause
		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
	    Operand tableIDOperand = new StringOperand(String.valueOf(id));
	    Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	tableIDColumn, tableIDOperand);
	    
		Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		List<Operand> columnOperands = new ArrayList<Operand>();			
		// One string operand is created per requested name, in the set's iteration order; an empty
		// set leaves the list operand with no entries.
		for (String colName : columnNames) {
			Operand colOperand = new StringOperand(colName);
			columnOperands.add(colOperand);
		}
		Operand columnNameListOperand = new StaticListOperand(columnOperands);
	    Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, 
	    	extColName, columnNameListOperand);
	  
		//Create a binary logical criteria with table id and list of ext. column names 
	    Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria,
				extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);
	    selectBuilder.setCriteria(extColDataTypeCriteria);
	    
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}
	    
	/**
	 * Single-column variant: selects only xtype for the row whose id matches the table's object id
	 * and whose name equals columnName.
	 */
	@Override
	public String generateSQLForExtFieldDataType(String tableName, 
	    	String columnName) throws ARException {

		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);		    
		//Create the from clause
		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		/*
		 * The cases fall through: a name with more parts first extracts
		 * the linked server and/or database name, then skips the owner
		 * name and finally extracts the table name.
		 */    
	    int numDots = stringTokenizer.countTokens() - 1;
		switch(numDots) {
			case 3:
				linkedServerName = stringTokenizer.nextToken();
			case 2:
				databaseName = stringTokenizer.nextToken();
				fullyQualifiedDBName = true;
			case 1:
				// skip the owner name
				stringTokenizer.nextToken();
			case 0:
				schemaName = stringTokenizer.nextToken();
		}
		int id = getSchemaId(linkedServerName, databaseName, schemaName, 
                             fullyQualifiedDBName);
		
		Table table = null;
		
	    if(fullyQualifiedDBName == true)
	    	table = new Table(linkedServerName+"."+databaseName+"."+DBO_SYS_COLUMNS_TABLE);
	    else
	    	table = new Table(SYS_COLUMNS_TABLE);
	    
	    selectBuilder.addFromTable(table);
		    		    
		//	Create the select clause
		Column xtypeColumn = new Column(X_TYPE_COLUMN);
		selectBuilder.addColumn(xtypeColumn);
		
		//Create the where clause
		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
	    Operand tableIDOperand = new StringOperand(String.valueOf(id));
	    Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	tableIDColumn, tableIDOperand);
	    
	    Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		Operand extColNameOperand = new StringOperand(columnName);
		
	    Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	extColName, extColNameOperand);
	  
		//Create a binary logical criteria with table id and ext. column name 
	    Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria,
				extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);
	    selectBuilder.setCriteria(extColDataTypeCriteria);
	    
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}
	    
	/**
	 * Runs, rather than only builds, a query for the id column of the sysobjects row whose name
	 * equals the given table name, via sqlHelper.queryForInt, and returns that id. For a qualified
	 * name the lookup goes to the linked server's and database's dbo.sysobjects. Any ARException
	 * from the query is replaced by a new ARException built from the values 2 and 481 and the
	 * table name.
	 */
	private int getSchemaId(String linkedServerName, String databaseName, String schemaName, 
                            boolean fullyQualifiedDBName) throws ARException {
	  MsSqlSelectSqlBuilder selectSqlBuilderGetId = new MsSqlSelectSqlBuilder(sqlHelper);
	    		
	  Table table;
      if(fullyQualifiedDBName){
    	table = new Table(linkedServerName+"."+databaseName+"."+"dbo.sysobjects"); 
	  }
	  else
		  table = new Table(SYS_OBJECT_TABLE);
	  
	   
	  selectSqlBuilderGetId.addFromTable(table);
	  //Create the column
	  Column column = new Column(ID_COLUMN);		    
	  selectSqlBuilderGetId.addColumn(column);

	  //Create the criteria to get the id of table
	  Operand tableNameColumn = new ColumnOperand(new Column(NAME_COLUMN));
	  Operand tableNameOperand = new StringOperand(schemaName);
	  Criteria nameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    			tableNameColumn, tableNameOperand);
	  selectSqlBuilderGetId.setCriteria(nameCriteria);
	  int id = 0;
	  try {
			id = sqlHelper.queryForInt(selectSqlBuilderGetId);
		} catch (ARException e) {
	    	throw new ARException(
					2, 
					481, 
					schemaName);
		}
		return id;
	}
	    
	/**
	 * Builds a query that selects DATALENGTH of the attachment column from the given table under
	 * the caller's criteria. The function call is passed as a column name, so the attachment
	 * column name goes into the text exactly as given.
	 */
	@Override
	public String generateSQLForAttachmentSize(String attachColumnName, Table table, Criteria criteria) {
		//Create the builder
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);
	    	
		//Create the from clause
	    selectBuilder.addFromTable(table);
	    		    
		//	Create the select clause
	    Column attachColumn = new Column(DATA_LENGTH+"("+
	    		attachColumnName+")");		    
		selectBuilder.addColumn(attachColumn);
				
		//Create the where clause
		selectBuilder.setCriteria(criteria);
		
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		
		return sqlStatement;
	}
	
	/**
	 * Returns a query for all syscolumns columns of one column of the given table, found by the
	 * table's object id and the column name. The dotted-name parsing and the id lookup work as in
	 * the other catalog methods.
	 */
	@Override
	public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner) 
			throws ARException 
	{
		MsSqlSelectSqlBuilder selectBuilder = new MsSqlSelectSqlBuilder(sqlHelper);		    
//		Create the from clause
		String linkedServerName = "";
		String databaseName = "";
		String schemaName = "";
		boolean fullyQualifiedDBName = false;
		StringTokenizer stringTokenizer = new StringTokenizer(tableName, ".");
		/*
		 * The cases fall through: a name with more parts first extracts
		 * the linked server and/or database name, then skips the owner
		 * name and finally extracts the table name.
		 */    
	    int numDots = stringTokenizer.countTokens() - 1;
	    
	    switch(numDots) {
	      case 3:
	        linkedServerName = stringTokenizer.nextToken();
	      case 2:
	        databaseName = stringTokenizer.nextToken();
	        fullyQualifiedDBName = true;
	      case 1:
	        // skip the owner name
	        stringTokenizer.nextToken();
	      case 0:
	        schemaName = stringTokenizer.nextToken();
	    }
	    int id = getSchemaId(linkedServerName, databaseName, schemaName, 
			                 fullyQualifiedDBName);
	    
	    Table table = null;
	    
	    if(fullyQualifiedDBName == true)
	    	table = new Table(linkedServerName+"."+databaseName+"."+DBO_SYS_COLUMNS_TABLE);
	    else
	    	table = new Table(SYS_COLUMNS_TABLE);
	    	
	    selectBuilder.addFromTable(table);
	    		    
	    //	Create the select clause
	    selectBuilder.addAllColumns();
		
		
		//Create the where clause
		Operand tableIDColumn = new ColumnOperand(new Column(ID_COLUMN));
	    Operand tableIDOperand = new StringOperand(String.valueOf(id));
	    Criteria idCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	tableIDColumn, tableIDOperand);
	    
		Operand extColName = new ColumnOperand(new Column(NAME_COLUMN));
		Operand extColNameOperand = new StringOperand(columnName);
		
	    Criteria extColNameCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, 
	    	extColName, extColNameOperand);
	  
		//Create a binary logical criteria with table id and ext. column name 
	    Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(idCriteria,
				extColNameCriteria,
				BinaryLogicalCriteria.BinaryLogicalOperator.AND);
	    selectBuilder.setCriteria(extColDataTypeCriteria);
	    
		//Get the SQL statement
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}

}
