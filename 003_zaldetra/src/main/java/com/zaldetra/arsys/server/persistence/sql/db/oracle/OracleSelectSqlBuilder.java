/*
 * Builds Oracle SELECT statements on top of AbstractSelectSqlBuilder, filling in the
 * dialect-specific parts. Row limits work by nesting this builder twice: a middle query numbers
 * the inner rows with rownum under ROW_NUM_ALIAS, and an outer query filters that alias either by
 * a range or by a modulo chunk criteria. Several standalone methods query the Oracle dictionary
 * views all_tables and all_tab_columns. They split a table name into owner, table and an optional
 * @dblink, and compare owner and table upper-cased. Menu SQL is assembled by hand, with the call
 * context's expand-menu flag off while it is built.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.Order.OrderType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleModOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.oracle.OracleModCriteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DynamicTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Generates SQL for Oracle DB.
 */
public class OracleSelectSqlBuilder extends AbstractSelectSqlBuilder {
    
	/**
	 * Must match the literal "rownum as AR_RowNumber_Alias$1" in generateSQLForLimit and the alias
	 * in OracleSetOperatorSqlBuilder, because the outer filters refer to the column by this name.
	 */
	private static final String ROW_NUM_ALIAS = "AR_RowNumber_Alias$1"; 
	/**
	 * Alias given to this builder's own query when it is nested as the innermost dynamic table of
	 * a limited select.
	 */
	private static final String ORIGINAL_LIMIT_SQL_ALIAS = "AR_SQL_Alias$1";
	public static final String ALL_TABLES_TABLE = "all_tables";
	public static final String TABLESPACE_NAME_COLUMN = "tablespace_name";
	public static final String ALL_TAB_COLUMNS_TABLE = "all_tab_columns";
	public static final String COLUMN_NAME_COLUMN = "column_name";
	public static final String COLUMN_NUM_ROWS = "num_rows";
	public static final String DATA_TYPE_COLUMN = "data_type";
	public static final String DATA_LENGTH_COLUMN = "data_length";
	public static final String DATA_PRECISION_COLUMN = "data_precision";
	public static final String DATA_SCALE_COLUMN = "data_scale";
	public static final String OWNER_COLUMN = "owner";
	public static final String TABLE_NAME_COLUMN = "table_name";
	/**
	 * Oracle LOB length function, wrapped around the attachment column in
	 * generateSQLForAttachmentSize.
	 */
	public static final String DATA_LENGTH = "DBMS_LOB.GETLENGTH";

	public OracleSelectSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		return super.generateSQL(sqlHelper);
	}
	
	@Override
	protected String generateSQLForLimit(SqlBuilderContext context) {
		// The flag is cleared before this builder is nested as the innermost query below, and it
		// is not restored here.
		selectWithLimit = false;
		// The middle level selects every column of the inner query plus rownum under
		// ROW_NUM_ALIAS. The row number is then a real column that the outer level can compare
		// against.
		OracleSelectSqlBuilder firstLevelSqlBuilder = new OracleSelectSqlBuilder(sqlHelper);
		firstLevelSqlBuilder.addColumn(ORIGINAL_LIMIT_SQL_ALIAS, "*");
		firstLevelSqlBuilder.addColumn(null, "rownum as AR_RowNumber_Alias$1");
		firstLevelSqlBuilder.addFromTable(new DynamicTable(ORIGINAL_LIMIT_SQL_ALIAS, this));
		// The outer level selects everything from the numbered middle query and applies the
		// criteria from generateLimitCriteria.
		OracleSelectSqlBuilder secondLevelSqlBuilder = new OracleSelectSqlBuilder(sqlHelper);
		secondLevelSqlBuilder.addAllColumns();
        CallContext callContext = ThreadLocalStorage.getCallContext();
        // The parallel hint is added only for the PalmParallel client type; a missing call context
        // simply skips it.
        if(callContext != null && (callContext.getClientType() == PredefinedClientType.PalmParallel))
        {
        	secondLevelSqlBuilder.setUseParallelHint(true);
        }
		secondLevelSqlBuilder.addFromTable(new DynamicTable(null, firstLevelSqlBuilder));
		secondLevelSqlBuilder.setCriteria(generateLimitCriteria());
		return secondLevelSqlBuilder.generateSQL(context);
	}
        
        @Override
        protected boolean shouldCreateColumn(Column column){
           // Every column except those of type TERMVECTOR is created.
           if(column.getType() != DataType.TERMVECTOR.toInt())
            return true;
           return false;
        }
	  
 
	/**
	 * Has two modes. With a positive chunkSize it returns a modulo criteria on the row-number
	 * alias. Otherwise it returns a range on that alias. Example: limitStartIndex 10,
	 * limitNumOfRows 20 and a bulk-fetch count of 0 give topVal 30. That produces alias > 10 AND
	 * alias < 31, plus the outer rownum < 21, so rows 11 to 30 come back.
	 */
	private Criteria generateLimitCriteria() {
		Column column = new Column(ROW_NUM_ALIAS, null);
		ColumnOperand columnOperand = new ColumnOperand(column);
		
		if (chunkSize > 0) {
			OracleModCriteria oracleModCriteria = new OracleModCriteria(new OracleModOperand(column, chunkSize));
			// Chunk mode is one-shot: the next generation from this builder uses range mode unless
			// chunkSize is set again.
			chunkSize = 0; // reset once used
			return oracleModCriteria;
		} else {
			NumericalOperand lowLimit = new NumericalOperand(limitStartIndex);
			// getTopValue caps its result at Integer.MAX_VALUE - 1, so topVal + 1 below stays
			// within int.
			int topVal = getTopValue();
			// If user does not want to limit we only check > lowLimit
			if (topVal == 0) {
				// A top value of 0 means no upper bound, so only the lower bound is applied.
				return new RelationalCriteria(RelationalOperator.GREATER, columnOperand, lowLimit);
			} else {
				NumericalOperand highLimit = new NumericalOperand(topVal + 1);
				RelationalCriteria lowCheck = new RelationalCriteria(RelationalOperator.GREATER, columnOperand, lowLimit);
				RelationalCriteria highCheck = new RelationalCriteria(RelationalOperator.SMALLER, columnOperand, highLimit);
				Criteria limitCriteria = new BinaryLogicalCriteria(lowCheck, highCheck, BinaryLogicalOperator.AND); // rownum logic
		
				// Also limit rownum at the top select stage
			    column = new Column("rownum", null);
			    columnOperand = new ColumnOperand(column);
				NumericalOperand rownumHighLimit = new NumericalOperand(topVal + 1 - limitStartIndex);
				Criteria rownumLimitCriteria = new RelationalCriteria(RelationalOperator.SMALLER, columnOperand, rownumHighLimit);
				return new BinaryLogicalCriteria(limitCriteria, rownumLimitCriteria, BinaryLogicalOperator.AND); // rownum logic	
			}
		}
	}
	
	
	/**
	 * Generates SQL for external schema:  for example to query all tables from particular user
	 * 
	 *  SQL will be like 
	 *  SELECT table_name FROM all_tables WHERE owner = 'TEST';
	 * 
	 */
	@Override
	public String generateSQLForExtSchema(String dbOwner) throws ARException
	{
	    // The owner is matched upper-cased, so dbOwner must be non-null; toUpperCase would throw
	    // on null.
	    OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
	    Table table = new Table(ALL_TABLES_TABLE);
	    selectBuilder.addFromTable(table);
	    
	    //Add all columns to be selected here...
	    Column column = new Column(TABLE_NAME_COLUMN);
	    selectBuilder.addColumn(column);
	    
	    //Add where criteria;
	    Operand ownerColumn = new ColumnOperand(new Column (OWNER_COLUMN));
	    Operand ownerOperand = new StringOperand(dbOwner.toUpperCase());
	    Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, ownerColumn, ownerOperand);
	   
	    selectBuilder.setCriteria(criteria);
	    return selectBuilder.generateSQL(sqlHelper);
	}
	
	/**
	 * Generates SQL to query table information including Extenral schema information from all_tab_columns
	 * 
	 * SELECT column_name, data_type, data_length, data_precision, data_scale from all_tab_columns where owner = 'AR22' and table_name = 'AR_TABLE1';
	 */
	@Override
	public String generateSQLForMultipleExtField(String tableName, String dbOwner) throws ARException
	{
		// Accepts a name of the form [owner.]table[@dblink]. Example: "ar22.ar_table1@lnk" gives
		// owner "ar22", table "ar_table1" and link "@lnk". The query then runs against
		// all_tab_columns@lnk with OWNER = 'AR22' and TABLE_NAME = 'AR_TABLE1'.
		OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
		
		String ownerName = null;
		String schemaName = "";
		String oraDBLink = "";
		String oraSchema = null;

		if(tableName != null && tableName.contains("@"))
		{
			int indexOfLink = tableName.indexOf("@");
			schemaName = tableName.substring(0, indexOfLink);
			// The link part keeps its leading '@', so it can be appended directly to the view
			// name.
			oraDBLink = tableName.substring(indexOfLink);     
		}
		else
		{
			schemaName = tableName;
		}

		int indexOfSeparator = schemaName.indexOf(".");
		// Only a dot after the first character counts as an owner separator. A name starting with
		// '.' is used whole as the table name.
		if(indexOfSeparator > 0)
		{
			ownerName = schemaName.substring(0, indexOfSeparator);
			// A trailing dot, as in "owner.", yields an empty table name rather than an exception.
			int startIndex = indexOfSeparator + 1 >= schemaName.length() ? schemaName.length() : indexOfSeparator + 1;
			oraSchema = schemaName.substring(startIndex);
		}
		else
		{
			oraSchema = schemaName;
		}
		
		//If we have owner name lets use that; otherwise use dbOwner
		if(ownerName == null)
		{
			// When the name has no owner prefix, dbOwner is used. dbOwner must then be non-null,
			// because it is upper-cased below.
			ownerName = dbOwner;
		}

	
		String schemaUpper = oraSchema.toUpperCase();
		Table table = new Table(ALL_TAB_COLUMNS_TABLE + oraDBLink);
		selectBuilder.addFromTable(table);
		
		Column nameColumn = new Column(COLUMN_NAME_COLUMN);
		selectBuilder.addColumn(nameColumn);
		
		Column typeColumn = new Column(DATA_TYPE_COLUMN);
		selectBuilder.addColumn(typeColumn);
		
		Column lengthColumn = new Column(DATA_LENGTH_COLUMN);
		selectBuilder.addColumn(lengthColumn);
		
		Column precisionColumn = new Column(DATA_PRECISION_COLUMN);
		selectBuilder.addColumn(precisionColumn);
		
		Column scaleColumn = new Column(DATA_SCALE_COLUMN);
		selectBuilder.addColumn(scaleColumn);
		
	    Operand ownerColumn = new ColumnOperand(new Column(OWNER_COLUMN));
	    Operand ownerOperand = new StringOperand(ownerName.toUpperCase());
	    Criteria ownerCriteria = new RelationalCriteria(RelationalOperator.EQUAL, ownerColumn, ownerOperand);

	   
		Operand tableNameColumn = new ColumnOperand(new Column(TABLE_NAME_COLUMN));
		Operand tableNameOperand = new StringOperand(schemaUpper);
		Criteria tableNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);
		
		// Both owner and table must match, so columns of same-named tables in other schemas are
		// excluded.
		Criteria ownerAndTableCriteria = new BinaryLogicalCriteria(ownerCriteria, tableNameCriteria, BinaryLogicalOperator.AND);

	    selectBuilder.setCriteria(ownerAndTableCriteria);
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		
		return sqlStatement;
	}
	
	@Override
    public String generateSQLForExtFieldDataType(String tableName, Set<String> columnNames) throws ARException
    {
	    // Splits the name the same way as generateSQLForMultipleExtField but has no fallback
	    // owner. The owner filter is added only when the name carries an owner prefix; otherwise
	    // matching tables of every owner are returned.
	    OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
        
        String ownerName = null;
        String schemaName = "";
        String oraDBLink = "";
        String oraSchema = null;

        if(tableName != null && tableName.contains("@"))
        {
            int indexOfLink = tableName.indexOf("@");
            schemaName = tableName.substring(0, indexOfLink);
            oraDBLink = tableName.substring(indexOfLink);     
        }
        else
        {
            schemaName = tableName;
        }

        int indexOfSeparator = schemaName.indexOf(".");
        if(indexOfSeparator > 0)
        {
            ownerName = schemaName.substring(0, indexOfSeparator);
            int startIndex = indexOfSeparator + 1 >= schemaName.length() ? schemaName.length() : indexOfSeparator + 1;
            oraSchema = schemaName.substring(startIndex);
        }
        else
        {
            oraSchema = schemaName;
        }
    
        String schemaUpper = oraSchema.toUpperCase();
        Table table = new Table(ALL_TAB_COLUMNS_TABLE + oraDBLink);
        selectBuilder.addFromTable(table);
        
        selectBuilder.addColumn(new Column(COLUMN_NAME_COLUMN));
        selectBuilder.addColumn(new Column(DATA_TYPE_COLUMN));
       
        Operand tableNameColumn = new ColumnOperand(new Column(TABLE_NAME_COLUMN));
        Operand tableNameOperand = new StringOperand(schemaUpper);
        Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);
        
        if(ownerName != null)
        {
            Operand ownerColumn = new ColumnOperand(new Column(OWNER_COLUMN));
            Operand ownerOperand = new StringOperand(ownerName.toUpperCase());
            Criteria ownerCriteria = new RelationalCriteria(RelationalOperator.EQUAL, ownerColumn, ownerOperand);
            criteria = new BinaryLogicalCriteria(criteria, ownerCriteria, BinaryLogicalOperator.AND);
        }
        
        // A null set adds no column filter. Otherwise each name is upper-cased and matched with IN
        // against column_name.
        if(columnNames != null)
        {
            Operand columnNameColumn = new ColumnOperand(new Column(COLUMN_NAME_COLUMN));
            List<Operand> columnOperands = new ArrayList<Operand>();
            for(String colName:columnNames)
            {
                Operand colOperand = new StringOperand(colName.toUpperCase());
                columnOperands.add(colOperand);
            }
            Operand columnNameListOperand = new StaticListOperand(columnOperands);
            Criteria columnNameCriteria = new RelationalCriteria(RelationalOperator.IN, columnNameColumn, columnNameListOperand);

            criteria = new BinaryLogicalCriteria(criteria, columnNameCriteria, BinaryLogicalOperator.AND);
        }
        
        selectBuilder.setCriteria(criteria);
        String sqlStatement = selectBuilder.generateSQL(sqlHelper);
        return sqlStatement;
    }
	
	@Override
	public String generateSQLForExtFieldDataType(String tableName, String columnName) throws ARException
	{
		// Splits on dots first and then takes the link from the table token. "own.tab@lnk" gives
		// owner "own", table "tab" and link "@lnk", while "tab" alone gives no owner. Names with
		// two or more dots, including a dot inside the link name, match neither case and leave
		// schemaName empty. An empty name does the same.
		OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
		
		String ownerName = null;
		String schemaName = "";
		StringTokenizer oraStringTokenizer = new StringTokenizer(tableName, ".");
		int oraNumDots = oraStringTokenizer.countTokens() - 1;
		
		switch(oraNumDots)
		{
			case 1:
				ownerName =oraStringTokenizer.nextToken();//owner name
				// fall through to read the table name
			case 0:
				schemaName = oraStringTokenizer.nextToken();//tablename, possibly with @dblink
				break;
		}
		
		int indexOfAMP = schemaName.indexOf('@');
		String oraSchema = null;
		String oraDBLink = "";
		if(indexOfAMP != -1)
		{
			oraSchema = schemaName.substring(0, indexOfAMP);
			oraDBLink = schemaName.substring(indexOfAMP);
		}
		else
		{
			oraSchema = schemaName;
		}
	
		String schemaUpper = oraSchema.toUpperCase();
		Table table = new Table(ALL_TAB_COLUMNS_TABLE + oraDBLink);
		selectBuilder.addFromTable(table);
		
		Column column = new Column(DATA_TYPE_COLUMN);
		selectBuilder.addColumn(column);
	   
		Operand tableNameColumn = new ColumnOperand(new Column(TABLE_NAME_COLUMN));
		Operand tableNameOperand = new StringOperand(schemaUpper);
		Criteria tableNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);
		Criteria criteria = tableNameCriteria;
		
		if(ownerName != null) 
		{
		    Operand ownerColumn = new ColumnOperand(new Column(OWNER_COLUMN));
		    Operand ownerOperand = new StringOperand(ownerName.toUpperCase());
		    Criteria ownerCriteria = new RelationalCriteria(RelationalOperator.EQUAL, ownerColumn, ownerOperand);
		
		    criteria = new BinaryLogicalCriteria(criteria, ownerCriteria, BinaryLogicalOperator.AND);
		}
		
		// The column filter is optional; when present, the name is compared upper-cased.
		if(columnName != null)
		{
			Operand columnNameColumn = new ColumnOperand(new Column(COLUMN_NAME_COLUMN));
			Operand columnNameOperand = new StringOperand(columnName.toUpperCase());
			Criteria columnNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, columnNameColumn, columnNameOperand);

			criteria = new BinaryLogicalCriteria(criteria, columnNameCriteria, BinaryLogicalOperator.AND);
		}
		
		selectBuilder.setCriteria(criteria);
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}
	
	
	@Override
	public String generateSQLForTempTable(SqlBuilderContext context, String tempTableName)
	{
		// Produces "CREATE GLOBAL TEMPORARY TABLE <name> ON COMMIT DELETE ROWS AS <this builder's
		// SELECT>". Oracle empties such a table's rows at each commit. The SELECT comes from
		// generateSQL(sqlHelper), not from the context argument.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE GLOBAL TEMPORARY TABLE ");
		builder.append(tempTableName);
		builder.append(" ON COMMIT DELETE ROWS AS ");
		builder.append(generateSQL(sqlHelper));

		return builder.toString();
	}
	
    public String getConcatenationSing(){
	    // Oracle's string concatenation operator.
	    return "||";
    }
	
	@Override
	public String generateSQLForAttachmentSize(String attachColumnName, Table table, Criteria criteria)
	{
		OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
		
		selectBuilder.addFromTable(table);
		
		// The column name is placed as raw text inside the function call. For example, "BLOBCOL"
		// becomes "DBMS_LOB.GETLENGTH(BLOBCOL)".
		Column attachColumn = new Column(DATA_LENGTH + "(" + attachColumnName + ")");
		
		selectBuilder.addColumn(attachColumn);
		
		// The caller's criteria are used as given to select which rows are measured.
		selectBuilder.setCriteria(criteria);
		
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		return sqlStatement;
	}
	
	/**
	 * Generates SQL to query table information including Extenral schema information from all_tab_columns
	 * 
	 * SELECT * from all_tab_columns 
	 *   where owner = 'AR22' and table_name = 'AR_TABLE1' and column_name = 'name_field';
	 */
	@Override
	public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner) throws ARException
	{

		// Parses the name like the single-column generateSQLForExtFieldDataType, but falls back to
		// dbOwner when no owner token is present. It selects every column of all_tab_columns.
		OracleSelectSqlBuilder selectBuilder = new OracleSelectSqlBuilder(sqlHelper);
		
		String ownerName = null;
		String schemaName = "";
		StringTokenizer oraStringTokenizer = new StringTokenizer(tableName, ".");
		int oraNumDots = oraStringTokenizer.countTokens() - 1;
		
		switch(oraNumDots)
		{
			case 1:
				ownerName =oraStringTokenizer.nextToken();//owner name
				// fall through to read the table name
			case 0:
				schemaName = oraStringTokenizer.nextToken();//tablename, possibly with @dblink
				break;
		}
		
		if(ownerName == null) // use dbOwner
		{
			ownerName = dbOwner;
		}

		int indexOfAMP = schemaName.indexOf('@');
		String oraSchema = null;
		String oraDBLink = "";
		if(indexOfAMP != -1)
		{
			oraSchema = schemaName.substring(0, indexOfAMP);
			oraDBLink = schemaName.substring(indexOfAMP);
		}
		else
		{
			oraSchema = schemaName;
		}
		String schemaUpper = oraSchema.toUpperCase();
		Table table = new Table(ALL_TAB_COLUMNS_TABLE + oraDBLink);
		selectBuilder.addFromTable(table);
		
		//Select clause, set all columns
		selectBuilder.addAllColumns();
	    
	    //Add where criteria
	    Operand ownerColumn = new ColumnOperand(new Column(OWNER_COLUMN));
	    Operand ownerOperand = new StringOperand(ownerName.toUpperCase());
	    Criteria ownerCriteria = new RelationalCriteria(RelationalOperator.EQUAL, ownerColumn, ownerOperand);
	   
		Operand tableNameColumn = new ColumnOperand(new Column(TABLE_NAME_COLUMN));
		Operand tableNameOperand = new StringOperand(schemaUpper);
		Criteria tableNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, tableNameColumn, tableNameOperand);
		
		Criteria ownerAndTableCriteria = new BinaryLogicalCriteria(ownerCriteria, tableNameCriteria, BinaryLogicalOperator.AND);
		
		
		Operand extColName = new ColumnOperand(new Column(COLUMN_NAME_COLUMN));
		// Unlike the data-type lookups, columnName is compared exactly as given, without
		// upper-casing.
		Operand  extColNameOperand = new StringOperand(columnName);
		Criteria extColNameCriteria = new RelationalCriteria(RelationalOperator.EQUAL, extColName, extColNameOperand);
		
		
		Criteria extColDataTypeCriteria = new BinaryLogicalCriteria(ownerAndTableCriteria, extColNameCriteria, BinaryLogicalOperator.AND);
		
	    selectBuilder.setCriteria(extColDataTypeCriteria);
		String sqlStatement = selectBuilder.generateSQL(sqlHelper);
		
		return sqlStatement;
	}

	
	/**
	 * Returns 0 when no row count is set. Otherwise it returns limitStartIndex + limitNumOfRows +
	 * the bulk-fetch count. Example: 100 + 50 + 500 gives 650.
	 */
	@Override
	protected int getTopValue() { 
		if (limitNumOfRows == 0) {
			return limitNumOfRows; // 0 means no limit
		} else {
			// If limitStartIndex + limitNumOfRows + the bulk-fetch count would exceed
			// Integer.MAX_VALUE - 1, the result is capped at MAX_VALUE - 1, so callers can add 1.
			long topValue = (long) limitStartIndex + limitNumOfRows + sqlHelper.getBulkFetchCount();
			if (topValue > Integer.MAX_VALUE - 1) {
			   return Integer.MAX_VALUE - 1; // cap to avoid integer overflow
			}
			return (int) topValue;
		}
	}
	
	@Override
	protected String generateSQLForMenu(SqlBuilderContext context) {
	    // The call context is dereferenced without a null check, so it must be present here. The
	    // expand-menu flag stays false while the SQL is built and is set back to true just before
	    // returning.
	    CallContext callContext = ThreadLocalStorage.getCallContext();
	    callContext.setExpandMenuAPI(false);
	    
	    StringBuilder builder = new StringBuilder();
	    builder.append("SELECT ");
	    if (distinct) {
	        builder.append("DISTINCT ");
	    }
	    builder.append(generateSQLForColumnList(true));
	    if (selectClauseColumnPostfix != null){
	        builder.append(selectClauseColumnPostfix);
	    }
	    
	    builder.append(generateSQLForFromTableList(context));
	    // A criteria that renders to an empty string adds no WHERE clause.
	    if (whereCriteria != null) {
	        String whereString = whereCriteria.generateSQL(context);
	        if (whereString != null && whereString.length() > 0) {
	            builder.append(" WHERE ");
	            builder.append("(" + whereString + ")");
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
	    } else if(callContext.isAddDefaultSort()) {
	        // Do not include the default order by clause for a sub-query
		if (!context.isSubQuery()) {
	            builder.append(" ORDER BY 1 ASC");
		}
	    }
	    if (selectClausePostfix != null) {
	        builder.append(" ").append(selectClausePostfix);
	    }

	    // Unlike the nested form in generateSQLForLimit, there is no lower bound here. For
	    // example, start 0, 10 rows and a bulk-fetch count of 0 append "WHERE ROWNUM <= 10" around
	    // the whole statement.
	    if (getTopValue() > 0) {
		    String sql = builder.toString();
		    builder = new StringBuilder();
		    builder.append("SELECT * FROM ( ");
		    builder.append(sql).append(" )");
		    builder.append(" WHERE ROWNUM <= " + getTopValue());
	    }
	    
	    callContext.setExpandMenuAPI(true);
	    return builder.toString();
	}
	
	// Temp tables are referenced by name and alias only.
	protected String generateSQLForFromTableList(SqlBuilderContext context) {
        // Tables are joined with commas. A TempTable is written only by its name and alias, while
        // any other table renders its own SQL through the context.
        StringBuilder builder = new StringBuilder(" FROM ");
        boolean firstTable = true;
        for (Table table : fromTableList) {
            if (!firstTable) {
                builder.append(", ");
            }
            if (table instanceof TempTable) {
                builder.append(table.getNameWithAlias());
            } else {
                String tableSQL = table.generateSQL(context);
                builder.append(tableSQL);
            }
            firstTable = false;
        }
        return builder.toString();
    }

       
	@Override
	public String generateAdditionalSQLForOrderByClause(SqlBuilderContext context, Order order)
	{
		// Null ordering is set only when the DB configuration enables it and the order's column is
		// not named C1 (in any case). An ascending order then returns " NULLS FIRST " and any
		// other order returns " NULLS LAST ". Otherwise the result is an empty string.
		DBConfiguration dbConfig = context.getSqlHelper().getDbConfig();
	    if(dbConfig.isOracleSortNullFirst() && order!= null && order.getColumn()!= null && !order.getColumn().getName().equalsIgnoreCase("C1"))
	    {
	    	if(order.getOrderType() == OrderType.ASCENDING)
	    		return  " NULLS FIRST ";
	    	else
	    		return   " NULLS LAST ";
	    }
		return "";
	}

}
