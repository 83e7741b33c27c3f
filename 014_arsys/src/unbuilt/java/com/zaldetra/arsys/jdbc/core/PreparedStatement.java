/*
 * Extends the package's Statement so a prepared query can run through the parent's query path: the
 * constructor keeps the SQL text, and executeQuery() with no argument passes that text to
 * Statement.executeQuery. Parameter setters only write the method name to the log and keep no
 * value, so setting parameters never changes the SQL that runs. Most other JDBC calls log their
 * name and return zero, false or null; executeQuery(String), getConnection and getMetaData
 * delegate to the parent, and getParameterMetaData returns a fresh ParameterMetaData.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logging.DriverLog;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Many of Statement's methods are overridden here, so calls on a PreparedStatement reach the
 * parent only where super is called explicitly.
 */
public class PreparedStatement extends Statement implements
		java.sql.PreparedStatement {

	/**
	 * Obtained per instance in the constructor; each method below logs through it before doing
	 * anything else.
	 */
	private DriverLog log;
	/**
	 * Set once by the constructor and never reassigned; executeQuery() runs exactly this text, and
	 * the setters below do not alter it.
	 */
	private String sql;

	public PreparedStatement(Connection conn, String sql) {
		// The parent receives the connection here, and getConnection below answers through super.
		super(conn);
		log = DriverLog.getInstance(this.getClass());
		this.sql = sql;
	}

	/**
	 * The query passed here runs instead of the stored sql, through the same parent path as
	 * executeQuery().
	 */
	public java.sql.ResultSet executeQuery(String query) throws SQLException {
		log.logMisc("executeQuery");
		return super.executeQuery(query);
	}

	/**
	 * Unlike executeQuery(String), nothing reaches the parent; the count is 0 for any query.
	 */
	public int executeUpdate(String query) throws SQLException {
		log.logMisc("executeUpdate");
		return 0; // not implemented
	}

	/**
	 * Closing only logs; isClosed below still answers false afterwards.
	 */
	public void close() throws SQLException {
		log.logMisc("close");

	}

	public int getMaxFieldSize() throws SQLException {
		log.logMisc("getMaxFieldSize");
		return 0;
	}

	public void setMaxFieldSize(int max) throws SQLException {
		log.logMisc("setMaxFieldSize");
		// not implemented

	}

	public int getMaxRows() throws SQLException {
		log.logMisc("getMaxRows");
		return 0;
	}

	public void setMaxRows(int max) throws SQLException {
		// The requested limit appears in the log but is not stored, so getMaxRows still returns 0.
		log.logMisc("setMaxRows " + max);

	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		log.logMisc("setEscapeProcessing");
		// not implemented

	}

	public int getQueryTimeout() throws SQLException {
		log.logMisc("getQueryTimeout");
		return 0;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		log.logMisc("setQueryTimeout");
		// not implemented

	}

	public void cancel() throws SQLException {
		log.logMisc("cancel");
		// not implemented

	}

	public SQLWarning getWarnings() throws SQLException {
		log.logMisc("getWarnings");
		return null;
	}

	public void clearWarnings() throws SQLException {
		log.logMisc("clearWarnings");

	}

	public void setCursorName(String name) throws SQLException {
		log.logMisc("setCursorName");
		// not implemented

	}

	/**
	 * Returns false, which JDBC reads as no result set, without running the query; execute(String,
	 * int) logs the same label.
	 */
	public boolean execute(String sql) throws SQLException {
		log.logMisc("execute");
		return false;
	}

	/**
	 * Returns null here, but getMetaData below bypasses this override by calling
	 * super.getResultSet.
	 */
	public ResultSet getResultSet() throws SQLException {
		log.logMisc("getResultSet");
		return null;
	}

	public int getUpdateCount() throws SQLException {
		log.logMisc("getUpdateCount");
		return 0;
	}

	public boolean getMoreResults() throws SQLException {
		log.logMisc("getMoreResults");
		return false;
	}

	public void setFetchDirection(int direction) throws SQLException {
		log.logMisc("setFetchDirection");
		// not implemented

	}

	public int getFetchDirection() throws SQLException {
		log.logMisc("getFetchDirection");
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException {
		log.logMisc("setFetchSize");
		// not implemented

	}

	public int getFetchSize() throws SQLException {
		log.logMisc("getFetchSize");
		return 0;
	}

	public int getResultSetConcurrency() throws SQLException {
		log.logMisc("getResultSetConcurrency");
		return 0;
	}

	public int getResultSetType() throws SQLException {
		log.logMisc("getResultSetType");
		return 0;
	}

	public void addBatch(String sql) throws SQLException {
		log.logMisc("addBatch");
		// not implemented		
	}

	public void clearBatch() throws SQLException {
		log.logMisc("clearBatch");
	}

	public int[] executeBatch() throws SQLException {
		log.logMisc("executeBatch");
		return null;
	}

	/**
	 * Delegates to the parent Statement, which received the connection from the constructor.
	 */
	public Connection getConnection() throws SQLException {
		log.logMisc("getConnection");
		return super.getConnection();
	}

	public boolean getMoreResults(int current) throws SQLException {
		log.logMisc("getMoreResults");
		return false;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		log.logMisc("getGeneratedKeys");
		return null;
	}

	/**
	 * Log labels tell some overloads apart, such as executeUpdate1 and executeUpdate2 for the
	 * column-index and column-name forms, while this form, the String-only form and the
	 * no-argument form all log executeUpdate.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws SQLException {
		log.logMisc("executeUpdate");
		return 0;
	}

	public int executeUpdate(String sql, int[] columnIndexes)
			throws SQLException {
		log.logMisc("executeUpdate1");
		return 0;
	}

	public int executeUpdate(String sql, String[] columnNames)
			throws SQLException {
		log.logMisc("executeUpdate2");
		return 0;
	}

	public boolean execute(String sql, int autoGeneratedKeys)
			throws SQLException {
		log.logMisc("execute");
		return false;
	}

	public boolean execute(String sql, int[] columnIndexes)
			throws SQLException {
		log.logMisc("execute1");
		return false;
	}

	public boolean execute(String sql, String[] columnNames)
			throws SQLException {
		log.logMisc("execute2");
		return false;
	}

	public int getResultSetHoldability() throws SQLException {
		log.logMisc("getResultSetHoldability");
		return 0;
	}

	public boolean isClosed() throws SQLException {
		log.logMisc("isClosed");
		return false;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		log.logMisc("setPoolable");

	}

	public boolean isPoolable() throws SQLException {
		log.logMisc("isPoolable");
		return false;
	}

	/**
	 * unwrap returns null and isWrapperFor false for every interface, including ones this class
	 * implements.
	 */
	public Object unwrap(Class iface) throws SQLException {
		log.logMisc("unwrap");
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		log.logMisc("isWrapperFor");
		return false;
	}

	/**
	 * Runs the SQL given to the constructor through the parent's query path; this overload is
	 * logged as executeQuery1, the String form as executeQuery.
	 */
	public java.sql.ResultSet executeQuery() throws SQLException {
		log.logMisc("executeQuery1");
		return super.executeQuery(sql);
	}

	public int executeUpdate() throws SQLException {
		log.logMisc("executeUpdate");
		return 0;
	}

	/**
	 * The index and value are ignored; no parameter is stored or checked, so an out-of-range index
	 * raises nothing.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		log.logMisc("setNull");

	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		log.logMisc("setBoolean");

	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		log.logMisc("setByte");

	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		log.logMisc("setShort");

	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		log.logMisc("setInt");

	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		log.logMisc("setLong");

	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		log.logMisc("setFloat");

	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		log.logMisc("setDouble");

	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		log.logMisc("setBigDecimal");

	}

	/**
	 * The value is dropped, so any placeholder text in the stored SQL reaches executeQuery()
	 * exactly as written.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		log.logMisc("setString");

	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		log.logMisc("setBytes");

	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		log.logMisc("setDate");

	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		log.logMisc("setTime");

	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		log.logMisc("setTimestamp");

	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		log.logMisc("setAsciiStream");

	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		log.logMisc("setUnicodeStream");

	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		log.logMisc("setBinaryStream");

	}

	/**
	 * With nothing stored by the setters, there is nothing to clear.
	 */
	public void clearParameters() throws SQLException {
		log.logMisc("clearParameters");

	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		log.logMisc("setObject");

	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		log.logMisc("setObject1");

	}

	/**
	 * Logged as execute33; returns false without running the stored SQL.
	 */
	public boolean execute() throws SQLException {
		log.logMisc("execute33");
		return false;
	}

	public void addBatch() throws SQLException {
		log.logMisc("addBatch");

	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		log.logMisc("setCharacterStream");

	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		log.logMisc("setRef");

	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		log.logMisc("setBlob");

	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		log.logMisc("setClob");

	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		log.logMisc("setArray");

	}

	/**
	 * Takes the metadata of whatever result set the parent Statement reports; if that is null, the
	 * call on it throws NullPointerException. The log label is ResultSetMetaData, not getMetaData.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		log.logMisc("ResultSetMetaData");
		return super.getResultSet().getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		log.logMisc("setDate");

	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		log.logMisc("setTime");

	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		log.logMisc("setTimestamp");

	}

	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		log.logMisc("setNull");

	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		log.logMisc("setURL");

	}

	/**
	 * Each call builds a new instance, which logs its own calls; its answers are fixed and do not
	 * reflect the stored SQL.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		log.logMisc("getParameterMetaData");
		return new ParameterMetaData();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		log.logMisc("setRowId");

	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		log.logMisc("setNString");
	}

	/**
	 * The long-length and no-length stream setters behave like their int-length forms: they log
	 * and neither read nor close the reader or stream.
	 */
	public void setNCharacterStream(int parameterIndex, Reader value,
			long length) throws SQLException {
		log.logMisc("setNCharacterStream");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		log.logMisc("setNClob");
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		log.logMisc("setClob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		log.logMisc("setBlob");
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		log.logMisc("setNClob");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		log.logMisc("setSQLXML");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scaleOrLength) throws SQLException {
		log.logMisc("setObject");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		log.logMisc("setAsciiStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		log.logMisc("setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader,
			long length) throws SQLException {
		log.logMisc("setCharacterStream");
	}

	/**
	 * The suffix 1 here, and in setBinaryStream1 and setNCharacterStream1, marks the no-length
	 * overloads in the log; setCharacterStream and the lob setters reuse one label across all
	 * their forms.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		log.logMisc("setAsciiStream1");
	}

	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		log.logMisc("setBinaryStream1");
	}

	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		log.logMisc("setCharacterStream");
	}

	public void setNCharacterStream(int parameterIndex, Reader value)
			throws SQLException {
		log.logMisc("setNCharacterStream1");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		log.logMisc("setClob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream)
			throws SQLException {
		log.logMisc("setBlob");
	}

	/**
	 * As with every setter above, the reader is neither read nor closed, so the caller still owns
	 * it.
	 */
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		log.logMisc("setNClob");
	}

}
