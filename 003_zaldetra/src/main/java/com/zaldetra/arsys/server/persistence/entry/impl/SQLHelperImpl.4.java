package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryStatisticsResultImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DefaultRecursionTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.RecursionTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;
import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * Shared result-set handling for the SQL helpers. Every query method passes a caught exception to
 * ExceptionUtil for SQL translation and logging with the data source.
 */
public abstract class SQLHelperImpl implements SQLHelper {
	private static final SqlLogger LOGGER;

	protected DataSource dataSource;
	
	@Override
	public List<HashMap<String, Value>> getListResults(String sql, int maxRetrieve, Value value)
			throws ARException {
        List<HashMap<String, Value>> results = new ArrayList<HashMap<String, Value>>();
        try {
            SqlRowSet rs = queryForRowSet(sql);
            if (rs != null) {
                if (value != null) {
                    // The count stored here is the total number of rows returned, not capped by
                    // maxRetrieve.
                    value.setValue(getNumberOfMatches(rs));
                    value.setDataType(DataType.INTEGER);
                }
                SqlRowSetMetaData rsmd = rs.getMetaData();
                String colLocators[] = getSqlResultSetColumnLocators(rsmd);
                int count = 0;
                if (rs.first()) {
                    do {
                        // A maxRetrieve of 0 means no limit; otherwise reading stops once that
                        // many rows are collected.
                        if (count >= maxRetrieve && maxRetrieve != 0) {
                            return results;
                        }
                        Map<String, Value> row = convertResults(rs, colLocators, rsmd);
                        // convertResults must hand back a HashMap, or this cast throws.
                        results.add((HashMap<String, Value>)row);
                        count++;
                        // The loop moves on with next() and tests isAfterLast(), so the last row
                        // is still read before the loop ends.
                        rs.next();
                    } while (!rs.isAfterLast());
                }
            }
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return results;
    }

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		return getRowEntry(null, selectSqlBuilder, form, fieldIds, false);
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, boolean loadAttachmentContent) throws ARException {
		return getRowEntry(null, selectSqlBuilder, form, fieldIds, loadAttachmentContent);
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder selectSqlBuilder, 
			Form form, Set<Integer> fieldIds) throws ARException {
		return getRowEntry(context, selectSqlBuilder, form, fieldIds, false);
	}

	@Override
	public LinkedHashMap<FieldLocator, Value> getRowEntry(CallContext context, SelectSqlBuilder selectSqlBuilder, 
			Form form, Set<Integer> fieldIds, boolean loadAttachmentContent) throws ARException {
		LinkedHashMap<FieldLocator, Value> results = null;
		// Only the first mapped row is returned; when the query matches nothing, the result is
		// null.
		EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
		entryRowMapper.setLoadAttachmentContent(loadAttachmentContent);
		try {
			List<LinkedHashMap<FieldLocator, Value>> list = queryForEntries(context, selectSqlBuilder, entryRowMapper);
			if (!list.isEmpty()) {
				results = list.get(0);
			}
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return results;
	}

	@Override
	public QueryResult<LinkedHashMap<FieldLocator, Value>> getAllEntryResultSet(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		Value numMatches = null;
		LogContext logContext = ThreadLocalStorage.getLogContext();

		try {
			LOGGER.debug(logContext, "Executing Sql query");
            EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
            rowsList = queryForEntries(context, selectSqlBuilder, entryRowMapper);
            // The match count is read from the mapper only after the query has run through it.
            numMatches = entryRowMapper.getNumMatches();
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		LOGGER.debug(logContext, "Done transforming SQL resultset, Returning results of the Sql Query");
		return new QueryResult<LinkedHashMap<FieldLocator, Value>>(rowsList, numMatches);
	}

	@Override
	public List<LinkedHashMap<FieldLocator, Value>> getAllEntriesWithAttachments(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds) throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		try {
            EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
            // Attachment content is always loaded here, unlike the other entry queries, where it
            // is off unless asked for.
            entryRowMapper.setLoadAttachmentContent(true);
            rowsList = queryForEntries(
            		context, selectSqlBuilder, entryRowMapper);
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return rowsList;
	}

	@Override
	public QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, int startEntry, int maxEntries)
			throws ARException {
		return getEntryResultSubSetWithAttachmentOption(
				context, selectSqlBuilder, form, fieldIds, startEntry, maxEntries, false);
	}

	@Override
	public QueryResult getEntryResultSubSetWithAttachment(
			CallContext context, SelectSqlBuilder selectSqlBuilder,
			Form form, Set<Integer> fieldIds, int startEntry, int maxEntries)
			throws ARException {
		return getEntryResultSubSetWithAttachmentOption(
				context, selectSqlBuilder, form, fieldIds, startEntry, maxEntries, true);
	}

	private QueryResult<LinkedHashMap<FieldLocator, Value>> getEntryResultSubSetWithAttachmentOption(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			Set<Integer> fieldIds, int startEntry, int maxEntries, boolean loadAttachment)
			throws ARException {
		
		List<LinkedHashMap<FieldLocator, Value>> rowsList = null;
		Value numMatches = null;
		try {
			EntryRowMapper entryRowMapper = new EntryRowMapper(this, form, fieldIds);
			entryRowMapper.setLoadAttachmentContent(loadAttachment);
			rowsList = queryForEntries(context, selectSqlBuilder, entryRowMapper, startEntry, maxEntries);
			// The count comes from the mapper after the query, so it reflects the query and not
			// only the requested slice of rows.
			numMatches = entryRowMapper.getNumMatches();
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return new QueryResult<LinkedHashMap<FieldLocator, Value>>(rowsList, numMatches);
	}

	@Override
	public QueryResult<EntryValueList> getListValuesFromEntries(
			CallContext context, SelectSqlBuilder selectSqlBuilder, Form form,
			List<ArithmeticOrRelationalOperand> selectionList)
			throws ARException {
		
		List<EntryValueList> entryValues = null;
        Value numMatches = null;
        try {
            EntryValueListRowMapper entryValueRowMapper = new EntryValueListRowMapper(this, form, selectionList);
            entryValues = queryForEntries(context, selectSqlBuilder, entryValueRowMapper);
            numMatches = entryValueRowMapper.getNumMatches();
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return new QueryResult<EntryValueList>(entryValues, numMatches);
	}

	@Override
	public QueryResult<EntryValueList> getListValuesFromMultiSchemaEntries(CallContext context,
			SelectSqlBuilder selectSqlBuilder, NamedQuerySourceToTableMap lookupMap,
			List<ArithmeticOrRelationalOperand> selectionList, Map<String, Column> columns, 
			int startEntry, int maxEntries)
			throws ARException {
		
		List<EntryValueList> entryValues = null;
        Value numMatches = null;
        try {
        	MultiFormEntryValueListRowMapper entryValueRowMapper    = new MultiFormEntryValueListRowMapper(this, lookupMap,
					selectionList, columns, selectSqlBuilder);
            entryValues          = queryForEntryValuesFromMultiSchema(context, selectSqlBuilder, entryValueRowMapper, startEntry, maxEntries);
            numMatches           = entryValueRowMapper.getNumMatches();
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return new QueryResult<EntryValueList>(entryValues, numMatches);
	}

	@Override
	public QueryResultSet getEntryResultSubSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder,
			NamedQuerySourceToTableMap sourceMap,
			Set<QueryFieldLocator> fieldLocators, Map<String, Column> columns, 
			int startEntry, int maxEntries)
			throws ARException {
		
		QueryResultSet resultSet = null;
		try {
			MultiFormEntryRowMapper entryRowMapper = new MultiFormEntryRowMapper(this, 
					sourceMap, fieldLocators, columns);
			resultSet = new QueryResultSet(
					queryForEntries(context, selectSqlBuilder, entryRowMapper, startEntry, maxEntries));
			
			// The match count is taken from the mapper once the rows have been mapped.
			resultSet.setNumMatches(entryRowMapper.getNumMatches());
		} catch (Exception e) {
			ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
					ThreadLocalStorage.getLogContext());
		}
		return resultSet;
	}

	@Override
	public List<ViewForm> getListViewForms(String sql) throws ARException {
        List<ViewForm> results = new ArrayList<ViewForm>();
        try {
            SqlRowSet rs = queryForRowSet(sql);
            if (rs != null) {
                while (rs.next()) {
                    // Only the first column of each row is read, as the view form name; no second
                    // value is supplied.
                    ViewForm anObj = new ViewFormImpl(rs.getString(1), null);
                    results.add(anObj);
                }
            }
        } catch (Exception e) {
        	ExceptionUtil.translateSQLException(e, dataSource, null, LogLevel.ERROR, LogType.SQL, 
        			ThreadLocalStorage.getLogContext());
        }
        return results;
    }
	
	/**
	 * Method in charge to execute the query claused with group by which contains a call of a statistical 
	 * function and return a list of results .
	 * 
	 * @param context - Current call context
	 * @param selectSqlBuilder - Select clause to filter the query
	 * @param sqlStatement - query to execute
	 * @param form - Form in which the operation is done
	 * @param statistic - Statistic enum
	 * @param columns - Column to group by
	 * @param statisticColumn - Statistic function
	 * @param columnFieldMap  - Columns to the fields equivalences
	 * 
	 * @return the query results list
	 * 
	 * @throws InvalidResultSetAccessException
	 * @throws SQLException
	 */
	@Override
	public List<EntryStatisticsResult> getEntryStatisticsResultSet(CallContext context,
			SelectSqlBuilder selectSqlBuilder,
			String sqlStatement,
			Form form,
			StatisticEnum statistic,
			List<Column> columns,
			Column statisticColumn,
			Map<Column, Field> columnFieldMap)
	throws InvalidResultSetAccessException, SQLException {
		
		List<EntryStatisticsResult> entryStatisticsResultList = new ArrayList<EntryStatisticsResult>();

		// Each map holds one grouped row keyed by column name or alias.
		List<Map<String, Object>> queryForList = queryForList(context, selectSqlBuilder, sqlStatement, columns, statisticColumn);

		for (Map<String, Object> rowMap:queryForList){
			Value result = null;
			List<Value> groupByValueList = new ArrayList<Value>();
			for (Column column : columns) {
				// Group-by values are looked up by column name, and their order follows the
				// columns list. A column with no entry in columnFieldMap passes a null field.
				Value value = getARValue(rowMap.get(column.getName()), columnFieldMap.get(column));
				groupByValueList.add(value);
			}
			
			// The statistic value is read under the alias of the statistic column, not its name,
			// because the aggregate expression has no column name of its own.
			result = getARValue(rowMap.get(statisticColumn.getAliasName()), null);
			
			// The statistic value is returned as a real value where it can be converted
			if(result != null) {
				try{
					// A null statistic stays null, and a value that cannot become real is kept in
					// its original type instead of failing the whole result.
					result = DatatypeConversionUtil.convertValueToReal(result,null);
				} catch (ARException e){
					// keep the unconverted value
				}
			}
			
			EntryStatisticsResult entryStatisticsResult = new EntryStatisticsResultImpl(groupByValueList, result);
			entryStatisticsResultList.add(entryStatisticsResult);
		}
		return entryStatisticsResultList;
		
	}


    @Override
    public String buildRenameColumnSQL(final String tableName, final String oldColumnName, final String newColumnName) {
        // Names are appended as given, with no quoting; for example, renaming column a to b in
        // table t gives "ALTER TABLE t RENAME COLUMN a TO b".
        return new StringBuilder("ALTER TABLE ")
                .append(tableName)
                .append(" RENAME COLUMN ")
                .append(oldColumnName)
                .append(" TO ")
                .append(newColumnName)
                .toString();
    }

    @Override
    public String buildClusteredIndexSQL(final String columnName, final String tableName) {
    	// No clustered index statement is built at this level, so callers get null.
    	return null;
    }

    @Override
    public String buildColumnOperandSQL(final ColumnOperand columnOperand) {
        // A column operand is written as its alias if it has one, otherwise as its full name.
        return columnOperand.getValue().getFullNameOrAlias();
    }
    
    @Override
    public String buildModuloSQL(final String leftOperand, final String rightOperand) {
        // Builds "left % right"; a null left operand becomes the text "null".
        return new StringBuilder(String.valueOf(leftOperand)).append(" % ").append(rightOperand).toString();
    }

    @Override
    public String buildConcatSQL(String leftOperand, String rightOperand) {
        // The operands are separated from the concatenation operator by single spaces.
        return new StringBuilder(String.valueOf(leftOperand)).append(" ")
                                             .append(getSQLConcatinationString())
                                             .append(" ")
                                             .append(rightOperand)
                                             .toString();
    }
    
    @Override
	public String buildCastToStrSQL(String operand, int strMaxSize) {
		// The operand is returned unchanged and strMaxSize is not applied at this level.
		return operand;
	}
    
    @Override
    public RecursionTable buildRecursionTable(final String pseudoTableName, final RecursiveSelectSqlBuilder selectSqlBuilder, final Criteria startCriteria, final Criteria recursionCriteria, final int recursionLevel, final JoinQuerySource.JoinType joinType) throws ARException {
        return new DefaultRecursionTable(pseudoTableName, selectSqlBuilder, startCriteria, recursionCriteria, recursionLevel);
    }

    
    @Override
    public String getSQLEmptySpace() {
        // This is a quoted SQL literal holding one space, not a Java space.
        return "' '";
    }
    
    @Override
	public int getAttachmentSize(String getAttachmentSizeSql) throws ARException {
		int size = 0;
		try {
				size = queryForInt(getAttachmentSizeSql);
		} catch (ARException e) {
			// Any failure reading the size is rethrown as a new ARException that keeps the
			// original as its cause.
			throw new ARException(2, 302, e);
		}
		return size;
	}
                
    //============ commons method to createARfields===================
	/**
	 * create CharacterField
	 */
	protected CharacterField createCharacterField(String columnName, int dataLength) {
		CharacterFieldImpl field = new CharacterFieldImpl();
        field.setName(columnName);
        // Each created field is mapped back to the column of the same name.
        field.setFieldMap(new ViewFieldMappingImpl(columnName));
        // New character fields default to the append menu style and to exact-match query by
        // example; the column length becomes the maximum length.
        field.setMenuStyle(CharacterField.MenuStyle.APPEND);
        field.setMaxLength(dataLength);
        field.setQBEMatch(CharacterField.QBEMatch.EQUAL);

        return field;
	}
	
	/**
	 * create RealField
	 */
	protected RealField createRealField(String columnName, float lowRange, float highRange, int precision) {
		
		RealFieldImpl field = new RealFieldImpl(lowRange, highRange, precision);
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create IntegerField
	 */
	protected IntegerField createIntegerField(String columnName, int lowRange, int highRange) {
		
		IntegerFieldImpl field = new IntegerFieldImpl(lowRange, highRange);
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create DecimalField
	 */
	protected DecimalField createDecimalField(String columnName, int precision, int scale) {
		
		DecimalFieldImpl field = new DecimalFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));
        // The field's precision receives the column's scale, the number of digits after the point,
        // while the column's precision only bounds the range below.
        field.setPrecision(scale);
        field.setLowRange(getLimit(precision, scale, true));
        field.setHighRange(getLimit(precision, scale, false));

        return field;
	} 		
	
	/**
	 * create TimeField
	 */
	protected DateTimeField createTimeField(String columnName) {
		
		DateTimeFieldImpl field = new DateTimeFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create DateField
	 */
	protected DateOnlyField createDateField(String columnName) {
		
		DateOnlyFieldImpl field = new DateOnlyFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create TimeOnlyField
	 */
	protected TimeOnlyField createTimeOnlyField(String columnName) {
		
		TimeOnlyFieldImpl field = new TimeOnlyFieldImpl();
        field.setName(columnName);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create AttachmentField
	 */
	protected AttachmentField createAttachmentField(String columnName, int maxSize, AttachmentField.AttachmentType attachmentType, int fullTextOptions) {
		
		AttachmentFieldImpl field = new AttachmentFieldImpl();
        field.setName(columnName);
        field.setMaxSize(maxSize);
        field.setAttachType(attachmentType);
        field.setFullTextOption(fullTextOptions);
        field.setFieldMap(new ViewFieldMappingImpl(columnName));

        return field;
	}

	/**
	 * create Currency 
	 */
	protected CurrencyField createCurrencyField(String columnName, DecimalField valueField) {
		CurrencyFieldImpl currencyField = new CurrencyFieldImpl();
        
		// Range and precision are copied from the given decimal field, so that field must already
		// be set up, for example by createDecimalField.
		currencyField.setLowRange(valueField.getLowRange());
		currencyField.setHighRange(valueField.getHighRange());
		currencyField.setPrecision(valueField.getPrecision());
		
		currencyField.setFieldMap(new ViewFieldMappingImpl(columnName));
		
        return currencyField;
	}
	
	// Builds the limit of a decimal column as a run of nines with the decimal point placed by the scale
	private BigDecimal getLimit(int precision, int scale, boolean lowLimit) {
		
		StringBuilder str = new StringBuilder();
		// One character more than the precision is built because one position is overwritten by
		// the decimal point.
		for(int i=0; i<precision+1; i++) {
			str.append('9');
		}
		// Scale must lie between 0 and precision, or the index falls outside the run of nines.
		// With precision 5 and scale 2 the six nines "999999" become "999.99"; with scale 0 the
		// point lands last, "99999.", which BigDecimal reads as 99999.
		str.setCharAt(precision-scale, '.');
		if(lowLimit) {
			// The low limit is the exact negative of the high limit, for example -999.99 against
			// 999.99.
			str.insert(0, '-');
		}
		return new BigDecimal(str.toString());
	}
	
	/**
	 * Counts every row by walking the whole row set, then moves the cursor back to the first row
	 * so the caller can read from the start. An empty or null row set gives 0 and leaves the
	 * cursor untouched.
	 */
	private int getNumberOfMatches(SqlRowSet rowSet) {
        int numMatches = 0;
        if (rowSet != null && rowSet.first()) {
            numMatches++;
            while (rowSet.next()) {
                numMatches++;
            }
            rowSet.first();
        }
        return numMatches;
    }
	
	private static String lookupColumnName(SqlRowSetMetaData rsmd, int columnIndex) throws SQLException {
        // The column label is preferred so that SQL aliases are kept; the plain column name is
        // used only when the label is null or empty.
        String name = rsmd.getColumnLabel(columnIndex);
        if ((name == null) || (name.length() < 1)) {
            name = rsmd.getColumnName(columnIndex);
        }
        return name;
    }
	
	private String getSqlResultSetColumnLocatorAsString(String columnName, int index) {
        // Pairs a column name with its index, for example "NAME[@index=2]", so that two result
        // columns sharing a name still get distinct locators.
        return String.format("%s[@index=%d]", columnName, index);
    }
}
