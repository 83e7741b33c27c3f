/*
 * Describes the columns of a query result held as a list of insertion-ordered maps, one map per
 * row, keyed by field name. Column questions are answered from the one map at the row index set
 * through setCurrentRow, so names, display sizes and types come from that row only. Column numbers
 * follow the JDBC 1-based convention and are shifted to 0-based before indexing the map's key or
 * value arrays. Most capability flags and catalog queries return fixed answers without reading the
 * data.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;

/* 
 * This class is an implementation of the java.sql.ResultSetMetaData interface. 
 * It is a meta data object containing the data type of column data fetched. 
 * 
 */


public class ResultSetMetaData implements java.sql.ResultSetMetaData
{
	private ARJDBCLogger logger = ARJDBCLogger.getLogger(getClass());
	
	/**
	 * Rows of the result; each map's iteration order is its column order, which lets the key array
	 * and the value array be indexed by the same position.
	 */
	private List<LinkedHashMap<String, Object>> outputList;
	
	/**
	 * Index into outputList used by every column lookup; starts at 0 and must stay below
	 * outputList.size() once the list is non-empty, since List.get throws otherwise.
	 */
	private int currRow;

	/*
	 * Constructor
	 */
	public ResultSetMetaData(List<LinkedHashMap<String, Object>> outputList) 
	{
		logger.logInfo("inside ResultSetMetaData.constructor : outputList : " + outputList);
		this.outputList = outputList;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.unwrap");
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isWrapperFor");
		return false;
	}

	/*
	 * This method gets the count of columns present in driver output. 
	 */
	@Override
	public int getColumnCount() throws SQLException 
	{
		logger.logInfo("inside ResultSetMetaData.getColumnCount");

		// An empty result reports zero columns instead of reading a row that does not exist.
		if (outputList.size() <= 0)
			return 0;

		LinkedHashMap<String, Object> hm = outputList.get(currRow);

		return hm.size();
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isAutoIncrement");
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isCaseSensitive");
		return true;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isSearchable");
		return false;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isCurrency");
		return false;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isNullable");
		return columnNoNulls;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isSigned");
		return false;
	}

	/*
	 * This method gets the length of field name present in driver output.
	 */
	@Override
	public int getColumnDisplaySize(int column) throws SQLException 
	{
		logger.logInfo("inside ResultSetMetaData.getColumnDisplaySize");
		if (outputList.size() <= 0)
			return 0;
		// Converts the 1-based JDBC column number to an array index, so column 1 maps to index 0.
		column -= 1;
		LinkedHashMap<String, Object> hm = outputList.get(currRow);

		if (column >= hm.size())
			return 0;

		// The size is the length of the field name, not of any value: key "Status" gives 6
		// whatever the row holds.
		return ((String) hm.keySet().toArray()[column]).length();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getColumnLabel");
		// Labels and names are the same here, so the prefix stripping in getColumnName applies to
		// both.
		return getColumnName(column);
	}

	/*
	 * This method gets the column name of the driver results. 
	 */
	@Override
	public String getColumnName(int column) throws SQLException 
	{
		logger.logInfo("inside ResultSetMetaData.getColumnName");

		if (outputList.size() <= 0)
			return null;
		column -= 1;
		LinkedHashMap<String, Object> hm = outputList.get(currRow);

		if (column >= hm.size())
			return null;
		
		String fieldName = ((String) hm.keySet().toArray()[column]); 
		
		// Keeps only the text after the first dot; for "T.Status" indexOf gives 1 and the result
		// is "Status", while a name without a dot gives indexOf -1, so substring starts at 0 and
		// the whole name comes back.
		return fieldName.substring(fieldName.indexOf(".")+1, fieldName.length());
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getSchemaName");
		return null;
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getPrecision");
		return 0;
	}

	@Override
	public int getScale(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getScale");
		return 0;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getTableName");
		return null;
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getCatalogName");
		return null;
	}

	/*
	 * This method gets the data type of column data present  in driver results. 
	 */
	@Override
	public int getColumnType(int column) throws SQLException 
	{
		logger.logInfo("inside ResultSetMetaData.getColumnType Param val:" + column);

		int dType = 0;
		Object fieldVal = null;
		
		// -1 signals an empty result or an out-of-range column, while 0, the initial dType, is
		// returned when the value at that position is null, since no type can be inferred from it.
		if (outputList.size() <= 0)
			return -1;

		column -= 1;
		LinkedHashMap<String, Object> hm = outputList.get(currRow);

		if (column >= hm.size())
			return -1;

		// The type is inferred from the runtime class of this one row's value, so a column that is
		// null in the current row but filled in another reports 0.
		fieldVal = hm.values().toArray()[column];

		if (fieldVal != null)
			dType = getDataType(fieldVal);

		return dType;
	}
	
	
	/*
	 * This method gets the data value type of the column fetched.
	 */
	private int getDataType(Object fieldVal)
	{
		int dType;
	
		// Maps Java value classes to java.sql.Types codes; Long is reported as DOUBLE, and String
		// and every unlisted class fall through to VARCHAR, so this method never returns 0 itself.
		if (fieldVal instanceof Float)
			dType = Types.FLOAT;
		else if (fieldVal instanceof Integer)
			dType = Types.INTEGER;
		else if (fieldVal instanceof Double)
			dType = Types.DOUBLE;
		else if (fieldVal instanceof Timestamp)
			dType = Types.TIMESTAMP;
		else if (fieldVal instanceof Date)
			dType = Types.DATE;
		else if (fieldVal instanceof Long)
			dType = Types.DOUBLE;
		else if (fieldVal instanceof String)
			dType = Types.VARCHAR;
		else
			dType = Types.VARCHAR;

		return dType;
	}


	@Override
	public String getColumnTypeName(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getColumnTypeName");
		return null;
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isReadOnly");
		return false;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isWritable");
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.isDefinitelyWritable");
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		logger.logInfo("inside ResultSetMetaData.getColumnClassName");
		return null;
	}

	/**
	 * Chooses which row the column methods consult; set it before the lookups whenever the row
	 * changes.
	 */
	public void setCurrentRow(int currRow)
	{
		this.currRow = currRow;
	}
}
