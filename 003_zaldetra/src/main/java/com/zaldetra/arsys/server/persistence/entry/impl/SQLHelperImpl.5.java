package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLToken;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

public abstract class SQLHelperImpl implements SQLHelper {

	private static final SqlLogger LOGGER;
	protected  String bigintTypeName = "BIGINT";
	
	protected String integerTypeName = "INTEGER";

	protected  String numericTypeName = "NUMERIC";
	
	protected String smallintTypeName = "SMALLINT";

	protected JdbcTemplate jdbcTemplate;
	
	private ARFTSConfiguration ftsConfig;
	
	private CommonConfiguration commonConfig;

	protected DataSource dataSource;
	   
	private String queryHint;
	
	protected boolean useDelimitedIdentifiers = false;

	/**
	 * Returns the column locators for the passed result set metadata.
	 */
	private static String[] getSqlResultSetColumnLocators(SqlRowSetMetaData rsmd) throws SQLException {

		int count = rsmd.getColumnCount();
		String[] locators = new String[count];
		for (int index = 0; index < count; ++index) {
			locators[index] = lookupColumnName(rsmd, index + 1);
		}
		return locators;
	}

	/**
	 * Converts the current row of the passed row set into a map of column locator to value.
	 */
	private Map<String, Value> convertResults(SqlRowSet rs, String[] colLocators, SqlRowSetMetaData rsmd) throws SQLException, ARException {

		// LinkedHashMap keeps the column order of the result set. Two columns with the same
		// locator string leave only the later value.
		Map<String, Value> returnMap = new LinkedHashMap<>();
		int columnCount = colLocators.length;

		// JDBC column indexes are 1-based while the locator array is 0-based, hence index + 1.
		for (int index = 0; index < columnCount; ++index) {

			String column = colLocators[index];
			Object value = rs.getObject(index + 1);
			Value arValue = getARValue(value, rsmd, index + 1);

			returnMap.put(this.getSqlResultSetColumnLocatorAsString(column, index), arValue);
		}

		return returnMap;
	}

	/**
	 * Maps a JDBC column object to an AR value by its Java type. A null becomes an empty value,
	 * and any unlisted type becomes its toString() text.
	 */
	public Value getARValue(Object value, SqlRowSetMetaData rsmd, int columnIdentifier) throws SQLException {
		ValueImpl arvalue = null;
		if (value instanceof String) {
			arvalue = new ValueImpl((String) value);
		} else if (value instanceof Integer) {
			arvalue = new ValueImpl(((Integer) value).intValue());
		} else if (value instanceof Double) {
			arvalue = new ValueImpl(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			arvalue = new ValueImpl(((Float) value).floatValue());
		} else if (value instanceof Long) {
			// Longs that fit in an int are narrowed, so 42L becomes an int value and 3000000000L
			// stays a long.
			long val = ((Long) value).longValue();
			if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
				arvalue = new ValueImpl((int) val);
			} else {
				arvalue = new ValueImpl(((Long) value).longValue());
			}
		} else if (value instanceof BigDecimal) {
			arvalue = new ValueImpl((BigDecimal) value);
		} else if (value instanceof java.sql.Timestamp) {
			Timestamp sqlTimestamp = (Timestamp) value;
			arvalue = new ValueImpl(new Date(sqlTimestamp.getTime()), DataType.TIME);
		} else if (value instanceof java.sql.Date) {
			java.sql.Date sqlDate = (java.sql.Date) value;
			// Calendar.MONTH is zero-based, hence the +1: January is read as 0 and stored as month
			// 1. The calendar uses the JVM default time zone.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sqlDate);

			DateInfo dateInfo = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			arvalue = new ValueImpl(dateInfo);
		} else if (value instanceof Blob) {
			// Blob and Clob lengths are cast to int, and a zero length gives an empty byte list or
			// an empty string rather than an empty value.
			int length = (int) ((Blob) value).length();
			if (length > 0)
				arvalue = new ValueImpl(new ByteListValueImpl(0, ((Blob) value).getBytes(1L, (int) ((Blob) value).length())));
			else {
				byte[] b = new byte[0];
				arvalue = new ValueImpl(new ByteListValueImpl(0, b));
			}
		} else if (value instanceof Clob) {
			int length = (int) ((Clob) value).length();
			if (length > 0)
				arvalue = new ValueImpl(((Clob) value).getSubString(1L, (int) ((Clob) value).length()));
			else
				arvalue = new ValueImpl("");

		} else {
			if (value != null) {
				arvalue = new ValueImpl(value.toString());
			} else {
				arvalue = new ValueImpl();
			}
		}
		return arvalue;
	}

	/**
	 * Unlike the metadata variant, Float falls through to toString(), and any java.util.Date,
	 * Timestamp included, becomes its millisecond time.
	 */
	protected Value getARValue(Object value, Field field) throws SQLException {
		Value arValue = null;
		if (value instanceof String) {
			arValue = new ValueImpl((String) value);
		} else if (value instanceof Integer) {
			arValue = new ValueImpl(((Integer) value).intValue());
		} else if (value instanceof Double) {
			arValue = new ValueImpl(((Double) value).doubleValue());
		} else if (value instanceof Long) {
			long val = ((Long) value).longValue();
			if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
				arValue = new ValueImpl((int) val);
			} else {
				arValue = new ValueImpl(((Long) value).longValue());
			}
		} else if (value instanceof BigDecimal) {
			arValue = new ValueImpl((BigDecimal) value);
		} else if (value instanceof java.sql.Date) {
			arValue = new ValueImpl(((java.sql.Date) value).getTime());
		} else if (value instanceof java.util.Date) {
			arValue = new ValueImpl(((java.util.Date) value).getTime());
		} else if (value instanceof Blob) {
			int length = (int) ((Blob) value).length();
			if (length > 0)
				arValue = new ValueImpl(new ByteListValueImpl(0, ((Blob) value).getBytes(1L, (int) ((Blob) value).length())));
			else {
				byte[] b = new byte[0];
				arValue = new ValueImpl(new ByteListValueImpl(0, b));
			}
		} else if (value instanceof Clob) {
			int length = (int) ((Clob) value).length();
			if (length > 0)
				arValue = new ValueImpl(((Clob) value).getSubString(1L, (int) ((Clob) value).length()));
			else
				arValue = new ValueImpl("");

		} else if (value == null) {
			return new ValueImpl();
		} else {
			arValue = new ValueImpl(value.toString());
		}
		/**
		 * converts value from jdbc datatype to correct ARField datatype.
		 */
		if (field != null) {
			try {
				arValue = DatatypeConversionUtil.convertValuesToFieldDatatype(null, field, arValue);
			} catch (ARException e) {
				// a value that cannot be converted becomes an empty value
				arValue = new ValueImpl();
			}
		}

		return arValue;
	}

	/**
	 * close sql statement
	 */
	protected void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	/**
	 * close sql prepared statement
	 */
	private void closePreparedStatement(java.sql.PreparedStatement preparedStatement) {
		if (preparedStatement != null) {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	/**
	 * close sql result set
	 */
	protected void closeResultSet(java.sql.ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				ExceptionUtil.logException(e, e.getMessage(), LogLevel.ERROR, LogType.SQL, ThreadLocalStorage.getLogContext());
			}
		}
	}

	private void closeConnection(Connection connection) throws ARException {
	}

	@Override
	public int getViewAndColumnNameSize() {
		return 30;
	}
	
	/**
	 * @return TRUE if the db datatype defined for int variant column is empty
	 *         or one of the integer, bigint, numeric or smallint type names
	 */	
	@Override
	public boolean isIntVariantColumnTypeinDB(String dbDatatype) {
		if ((dbDatatype == null) || (dbDatatype.length() == 0)
				|| (dbDatatype.equals(integerTypeName))
				|| (dbDatatype.equals(bigintTypeName))
				|| (dbDatatype.equals(numericTypeName))
				|| (dbDatatype.equals(smallintTypeName))) {
			return true;
		}
		return false;
	}

	/**
	 * Numeric types are narrowed with intValue(), so 3.9 becomes 3 and out-of-range longs wrap.
	 * Any other object is parsed from its text; a NumberFormatException is rethrown, and a null
	 * obj throws NullPointerException.
	 */
	protected int getIntValue(Object obj) {
		int value = 0;
		if (obj instanceof Short) {
			value = ((Short) obj).intValue();
		} else if (obj instanceof Integer) {
			value = (Integer) obj;
		} else if (obj instanceof Long) {
			value = ((Long) obj).intValue();
		} else if (obj instanceof Double) {
			value = ((Double) obj).intValue();
		} else if (obj instanceof BigInteger) {
			value = ((BigInteger) obj).intValue();
		} else if (obj instanceof Float) {
			value = ((Float) obj).intValue();
		} else if (obj instanceof BigDecimal) {
			value = ((BigDecimal) obj).intValue();
		} else {
			try {
				value = Integer.parseInt(obj.toString());
			} catch (NumberFormatException nfe) {
				throw nfe;
			}
		}

		return value;
	}
	
	@Override
	public String getQueryHint()
	{
		return this.queryHint;
	}
	
	@Override
	public int getDatabaseFreeSpace( String dbName, String dbUser) throws ARException
	{
		return -1;
	}

	@Override
	public int getBulkFetchCount() {
		return jdbcTemplate.getFetchSize();
	}
	
	/**
	 * Wraps the name in backticks when delimited identifiers are used,
	 * except for "*" and expressions.
	 */
	@Override
	public String getColumnName(String name) {
		if (!name.equals("*") && !name.contains("(") && this.useDelimitedIdentifiers) {
			return new StringBuilder("`").append(name).append("`").toString();
        } else {
            return name;
        }
	}
	
	/**
	 * Provide the column name to the caller.
	 * The method will automatically add delimited identifier symbol 
	 * if it is needed by that db type.
	 */
	@Override
	public String getName(Column column) {
		return getColumnName(column.getName());
	}

	@Override
	public String getFullNameWithAlias(Column column)
	{
		return column.getFullNameWithAliasWithIdentifiersWrapped(this.useDelimitedIdentifiers);
	}
	
	/**
	 * When no full text search configuration is set, the FTSThresholdLow default is used; the
	 * other threshold getters fall back the same way.
	 */
	@Override
	public int getInOperandThresholdLow() {
		int threshold = ServerConfigKey.FTSThresholdLow.getIntDefaultValue();
		if (ftsConfig == null){
			return threshold;
		}
		return ftsConfig.getFullTextThresholdLow();
	}
	
	@Override
	public int getInOperandThresholdHigh() {
		int threshold = ServerConfigKey.FTSThresholdHigh.getIntDefaultValue();
		if (ftsConfig == null){
			return threshold;
		}
		return ftsConfig.getFullTextThresholdHigh();
	}
	
	@Override
	public int getServerTempTableThreshold() {
		int threshold = SharedServerConfigKey.ServerTempTableThreshold.getIntDefaultValue();
		if (commonConfig == null){
			return threshold;
		}
		return commonConfig.getServerTempTableThreshold();
	}

	@Override
	public int getRlsSubqueryTempTableThreshold() {
		int threshold = SharedServerConfigKey.RlsSubqueryTempTableThreshold.getIntDefaultValue();
		if (commonConfig == null){
			return threshold;
		}
		return commonConfig.getRlsSubqueryTempTableThreshold();
	}

	/**
	 * Builds "AR" + counter + type name + thread id. For example, counter 7 on thread 42 gives
	 * "AR7", then the type name, then "42". The synchronized counter stops two calls on one thread
	 * from getting the same name.
	 */
	@Override
	public String generateTempTableName(int type, List<Column> cols) {
		StringBuilder builder = new StringBuilder();
		builder.append("AR");
		builder.append(incrementCounter());
		builder.append(getTypeName(type));
		builder.append(Thread.currentThread().getId());
		return builder.toString();
	}
	
	/**
	 * Returns the value before incrementing. When the counter reaches Integer.MAX_VALUE it resets
	 * to 0 first, so it never wraps to a negative number and MAX_VALUE itself is never handed out.
	 */
	private synchronized int incrementCounter(){
		if (counter == Integer.MAX_VALUE){
			counter = 0;
		}
		return counter++;
	}

	private int counter;

	@Override
	public List<SQLToken> parseCreateViewStatement(String createViewDefinition) {
		return null;
	}

	@Override
	public String buildCreateViewStatement(List<SQLToken> createViewTokens, boolean isTopLevelJoin) {
		return null;
	}

	@Override
	public int getCaseSensitivity(String dbName) throws ARException {
		return 0;
	}

	@SuppressWarnings("resource")
	@Override
	public int getNextId(Connection connection, int formID, int idRangeType) throws ARException {

		String updateStr = "UPDATE nextid_mapping SET nextId = nextId + ? WHERE schemaId = ? AND idRangeType = ?";
		String selectStr = "SELECT e.nextId FROM nextid_mapping e WHERE e.schemaId = ? and idRangeType = ?";
		int blockSize = 1;
		return getNextIdInternal(connection, updateStr, selectStr, formID, blockSize, idRangeType);

	}
	
	/**
	 * Moves the counter for one schema and range type forward by blockSize and reads it back. The
	 * update runs before the select, so the value read already includes this caller's increment.
	 */
	private int getNextIdInternal(Connection connection, String updateStr, String selectStr, int formID, int blockSize, Integer idRangeType) throws ARException {

		LogContext logContext = ThreadLocalStorage.getLogContext();

		if (LOGGER.isInfoEnabled(logContext)) {
			String logMsg = String.format("%s, [%d]", updateStr, formID);
			LOGGER.info(logContext, logMsg);
		}

		int nextId = 0;
		PreparedStatement stmtUpdate = null;
		PreparedStatement stmtSelect = null;
		PreparedStatement stmtInsert = null;
		ResultSet resultSet = null;
		ResultSet getMaxResultSet = null;

		try {

			stmtUpdate = connection.prepareStatement(updateStr);
			stmtUpdate.setInt(1, blockSize);
			stmtUpdate.setInt(2, formID);

			if (idRangeType != null) {
				stmtUpdate.setInt(3, idRangeType);
			}

			final int updCount = stmtUpdate.executeUpdate();

			// No row matched, so the mapping row is created with a starting value of 60000 for
			// range type 1 and 2000000001 for any other type. In that case the select returns that
			// starting value unchanged, not a value moved forward by blockSize.
			if (updCount == 0) {
				
				int maxNextId = idRangeType == 1 ? 60000 : 2000000001;

				// No mapping row exists yet for this schema, so insert one
				if (LOGGER.isInfoEnabled(logContext)) {
					String logMsg = String.format("%s, [%d]", "There is no nextid_mapping entry for schema id.  Inserting one.", maxNextId);
					LOGGER.info(logContext, logMsg);
				}

				String insertSql = "insert into nextid_mapping (schemaid, idrangetype, nextid) values (?, ?, ?)";
				stmtInsert = connection.prepareStatement(insertSql);
				stmtInsert.setInt(1, formID);
				stmtInsert.setInt(2, idRangeType);
				stmtInsert.setInt(3, maxNextId);

				int insCount = 0;
				try {

					if (LOGGER.isInfoEnabled(logContext)) {
						String logMsg = String.format("[%d], [%d], [%d]", formID, idRangeType, maxNextId);
						LOGGER.info(logContext, logMsg);
						logMsg = String.format("%s", insertSql);
						LOGGER.info(logContext, logMsg);
					}

					insCount = stmtInsert.executeUpdate();

					if (LOGGER.isInfoEnabled(logContext)) {
						String logMsg = String.format("[%d]", insCount);
						LOGGER.info(logContext, logMsg);
					}

				} catch (SQLException e) {
					LOGGER.warn(logContext, "Exception in inserting a record in nextid_mapping : ", e);
				}

			}

			if (LOGGER.isInfoEnabled(logContext)) {
				String logMsg = String.format("%s, [%d]", selectStr, formID);
				LOGGER.info(logContext, logMsg);
			}

			stmtSelect = connection.prepareStatement(selectStr);
			stmtSelect.setInt(1, formID);

			if (idRangeType != null) {
				stmtSelect.setInt(2, idRangeType);
			}

			resultSet = stmtSelect.executeQuery();
			resultSet.next();

			nextId = resultSet.getInt(1);

		} catch (SQLException e) {

			ExceptionUtil.handleException(null, Integer.valueOf(552), LogLevel.NOLOGERROR, LogType.SQL, logContext);

		} finally {

			closeResultSet(getMaxResultSet);
			closeResultSet(resultSet);
			closeStatement(stmtUpdate);
			closeStatement(stmtSelect);
			closeStatement(stmtInsert);

		}

		return nextId;
	}

	/**
	 * Moves the form's entry id in arschema forward by blockSize and returns the new value as a
	 * long.
	 */
	@SuppressWarnings("resource")
	@Override
	public long getNextEntryId(Connection connection, int formID, int blockSize) throws ARException {

		LogContext logContext = ThreadLocalStorage.getLogContext();

		String updateStr = "UPDATE arschema SET nextId = nextId + ? WHERE schemaId = ?";

		if (LOGGER.isInfoEnabled(logContext)) {
			String logMsg = String.format("%s, [%d]", updateStr, formID);
			LOGGER.info(logContext, logMsg);
		}

		long nextEntryId = 0;
		PreparedStatement stmtUpdate = null;
		PreparedStatement stmtSelect = null;
		ResultSet resultSet = null;

		try {

			stmtUpdate = connection.prepareStatement(updateStr);
			stmtUpdate.setInt(1, blockSize);
			stmtUpdate.setInt(2, formID);

			final int updCount = stmtUpdate.executeUpdate();

			// No arschema row for this form id is reported as error 303 with the id in the
			// message.
			if (updCount == 0)
				ExceptionUtil.handleException(null, Integer.valueOf(303), "object id: " + formID, LogLevel.NOLOGERROR, LogType.SQL, logContext);

			String selectStr = "SELECT e.nextId FROM arschema e WHERE e.schemaId = ?";

			if (LOGGER.isInfoEnabled(logContext)) {
				String logMsg = String.format("%s, [%d]", selectStr, formID);
				LOGGER.info(logContext, logMsg);
			}

			stmtSelect = connection.prepareStatement(selectStr);
			stmtSelect.setInt(1, formID);

			resultSet = stmtSelect.executeQuery();
			resultSet.next();

			nextEntryId = resultSet.getLong(1);

		} catch (SQLException e) {

			ExceptionUtil.handleException(null, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, logContext);

		} finally {

			closeResultSet(resultSet);
			closeStatement(stmtUpdate);
			closeStatement(stmtSelect);

		}

		return nextEntryId;

	}
    @Override
	public String getEscapedString(String inString) throws ARException
	{
		return inString;
	}
    
    @Override
    public boolean isLOBDataTypeSupported(){
    	return true;
    }

    @Override
	public boolean isRecursiveKeywordRequired()
	{
		return false;
	}
    
    @Override
	public Operand getEscapedUsernameOperand(String user) {
    	return new EscapedUsernameOperand(user);
    }
    
	@Override
	public Operand getEscapedUsernameOperand(String user, boolean useForLikeSQL) {
	   	return new EscapedUsernameOperand(user, useForLikeSQL);
	}

	@Override
	public Operand getStringOperand(final String str) {
		return new StringOperand(str);
	}
	
	@Override
	public void addEscapeSequenceCommandToWildcardCharacterIfNeeded( 
			final StringBuilder commandBuilder, 
			final List<Operand> preparedStatementOperands) {
		/* by default no action is needed do nothing */
	}
	
	@Override
	public boolean isRegularExpressionLikeQuery(
			final Operand rightOperand, 
			final List<Operand> preparedStatementOperands,
			final boolean shouldComputePreparedStatementOperands) {
		/* regexp not supported by default*/
		return false;
	}
	
	@Override
	public void processWildcardQueryExpressionIfNeeded(
			final StringBuilder whereClause, 
			final List<Operand> preparedStatementOperands) {
		/* by default no action is needed do nothing */
	}
	
	/**
	 * Fills the map with the size of each column of the given table, read from the database metadata.
	 */
	@Override
	public void queryColumnMetadata(final String sqlTableName, final Map<String, Integer> sqlColumnSizeMap) {
		if (sqlTableName == null || sqlColumnSizeMap==null) {
			return;
		}
		
		ResultSet rs = null;
		try {
			Connection connection = DataSourceUtils.getConnection(dataSource);
			DatabaseMetaData metadata = connection.getMetaData();
			// The table name is a JDBC search pattern, so "_" and "%" in it act as wildcards.
			rs = metadata.getColumns(null, null, sqlTableName, null);
			
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				int columnSize = rs.getInt("COLUMN_SIZE");
				sqlColumnSizeMap.put(columnName, columnSize);
			}
		}
		catch (Exception e) {
			LOGGER.warn(null, "Error while querying column information for table " + sqlTableName, e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					//there is nothing we can do about it
				}
			}
		}
	}
	
	@Override
	public boolean isModifyColumnStmt(final String uCaseSQL)
	{
		return false;
	}
}
