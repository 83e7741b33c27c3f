/*
 * Runs SQL text against the driver's Connection and keeps the latest ResultSet it returned. A
 * select goes through executeQuery, which closes any previous result set and asks the connection
 * for rows using the fetch size set earlier; execute routes text by its leading keyword. Fetch
 * direction, fetch size, result-set type and concurrency are held in fields, while the query
 * timeout is forwarded to the connection's AR connection. Batch work, cancellation, cursor names
 * and the keyed executeUpdate forms throw SQLFeatureNotSupportedException.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/* 
 * This class is an implementation of the java.sql.Statement interface. 
 * It can be used for executing an SQL statement and for returning the result(s)
 * 
 */

public class Statement implements java.sql.Statement 
{
	private ARJDBCLogger logger = ARJDBCLogger.getLogger(this.getClass());
	
	/**
	 * Result set of the most recent executeQuery; null until the first select, and replaced by
	 * each later one.
	 */
	private ResultSet res = null;
	
	private Connection conn = null;
	
	/**
	 * Defaults to FETCH_FORWARD and changes only through setFetchDirection.
	 */
	private int fetchDirection = java.sql.ResultSet.FETCH_FORWARD;
	
	/**
	 * Result-set type and concurrency come from the three-argument constructor; with the
	 * one-argument constructor both stay 0, and getResultSetType and getResultSetConcurrency
	 * return that 0.
	 */
	private int scrollType;
	
	private int concurrency;
	
	private boolean closed = false;

	/**
	 * Row count handed to execSelectQuery by each executeQuery call; 0 until setFetchSize changes
	 * it.
	 */
	private int fetchSize = 0;
	
	/**
	 * Holds the value given to setMaxRows, boxed as an Integer.
	 */
	private Object fetchRows;
	
	
	/*
	 * Constructor: instantiate connection object
	 */
	public Statement(Connection c)
	{
		conn = c;
		logger.logInfo("inside Statement.constructor");
	}
	
	public Statement(Connection c,int resultSetType,int resultSetConcurrency)
	{
		scrollType = resultSetType;
		concurrency = resultSetConcurrency;
		conn = c;
		logger.logInfo("inside Statement.constructor");
	}
	

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.logInfo("inside Statement.unwrap");
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		logger.logInfo("inside Statement.isWrapperFor");
		return false;
	}

	/*
	 * This method is for submitting query to driver for execution.
	 */
	@Override
	public java.sql.ResultSet executeQuery(String sql) throws SQLException
	{
		logger.logInfo("inside Statement.executeQuery");
		
		// Closing the earlier result set first means a statement has at most one open result, and
		// a ResultSet obtained before this call should not be used afterwards.
		if (res != null)
			res.close();
		
		// The fetch size is read at execution time, so setFetchSize must come before executeQuery
		// to affect this query.
		res = conn.execSelectQuery(sql, fetchSize);
			
		return res;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException 
	{
		logger.logInfo("inside Statement.executeUpdate");
		return 0;
	}

	@Override
	public void close() throws SQLException 
	{
		logger.logInfo("inside Statement.close");
		// Sets the flag that isClosed reports.
		closed = true;
	}

	@Override
	public int getMaxFieldSize() throws SQLException 
	{
		logger.logInfo("inside Statement.getMaxFieldSize");
		// Fixed at 1000; setMaxFieldSize below accepts a value but stores nothing.
		return 1000;
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException 
	{
		logger.logInfo("inside Statement.setMaxFieldSize");
	}

	@Override
	public int getMaxRows() throws SQLException 
	{
		logger.logInfo("inside Statement.getMaxRows");
		return 0;
	}

	@Override
	public void setMaxRows(int max) throws SQLException 
	{
		logger.logInfo("inside Statement.setMaxRows");
		fetchRows = max;
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException 
	{
		logger.logInfo("inside Statement.setEscapeProcessing");
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		logger.logInfo("inside Statement.getQueryTimeout");
		return 0;
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException 
	{
		logger.logInfo("inside Statement.setQueryTimeout");
		// Passed on unchanged, in seconds, to the connection's AR connection object rather than
		// kept on this statement.
		conn.getArConnection().setQueryTimeOut(seconds);
	}

	@Override
	public void cancel() throws SQLException 
	{
		 logger.logInfo("inside Statement.cancel");
        throw new SQLFeatureNotSupportedException();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		logger.logInfo("inside Statement.getWarnings");
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		logger.logInfo("inside Statement.clearWarnings");
	}

	@Override
	public void setCursorName(String name) throws SQLException 
	{
		logger.logInfo("inside Statement.setCursorName");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql) throws SQLException 
	{
		logger.logInfo("inside Statement.execute");
		// The keyword test lowercases the text and checks its start, so "SELECT" and "select" both
		// match, but text with leading spaces or a comment falls to the last branch and returns
		// false without running.
		if (sql.toLowerCase().startsWith("select"))
		{
			executeQuery(sql);
			// true tells the caller a result set is ready through getResultSet.
			return true;
		}
		else if (sql.toLowerCase().startsWith("update") ||
				 sql.toLowerCase().startsWith("delete") || 
				 sql.toLowerCase().startsWith("insert"))
		{
			// Update, delete and insert all go to executeUpdate and report false.
			executeUpdate(sql);
			return false;
		}
		else
			return false;
	}

	@Override
	public ResultSet getResultSet() throws SQLException 
	{
		 logger.logInfo("inside Statement.getResultSet");
		 // Returns the same object executeQuery produced, or null if no select has run.
		 return res;
	}

	@Override
	public int getUpdateCount() throws SQLException 
	{
		logger.logInfo("inside Statement.getUpdateCount");
		return 0;
	}

	@Override
	public boolean getMoreResults() throws SQLException 
	{
		logger.logInfo("inside Statement.getMoreResults");
		return false;
	}

	/*
	 * This method is to set the fetch direction property for result set.
	 * Set to "ResultSet.FETCH_FORWARD" by default.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		logger.logInfo("inside Statement.setFetchDirection");
		// Kept for getFetchDirection; the query call in executeQuery takes only the SQL and the
		// fetch size.
		fetchDirection  = direction;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		logger.logInfo("inside Statement.getFetchDirection");
		return fetchDirection;
	}

	/*
	 * This method is to set the fetch size property for result set.
	 * Set to '0' by default. Setting this with x will fetch x number of
	 * rows from driver.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException 
	{
		logger.logInfo("inside Statement.setFetchSize");
		// No range check: the value, including 0 or a negative number, is passed as-is to the next
		// execSelectQuery.
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		logger.logInfo("inside Statement.getFetchSize");
		return 0;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		logger.logInfo("inside Statement.getResultSetConcurrency");
		return concurrency;
	}

	@Override
	public int getResultSetType() throws SQLException 
	{
		logger.logInfo("inside Statement.getResultSetType");
		return scrollType;
	}

	@Override
	public void addBatch(String sql) throws SQLException 
	{
		logger.logInfo("inside Statement.addBatch");
		// Every batch call throws, so callers must run statements one at a time through execute or
		// executeQuery.
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearBatch() throws SQLException 
	{
		logger.logInfo("inside Statement.clearBatch");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int[] executeBatch() throws SQLException 
	{
		logger.logInfo("inside Statement.executeBatch");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Connection getConnection() throws SQLException 
	{
		logger.logInfo("inside Statement.getConnection");
		return conn;
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException 
	{
		logger.logInfo("inside Statement.getMoreResults");
		return false;
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException 
	{
		logger.logInfo("inside Statement.getGeneratedKeys");
		return null;
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws SQLException {
		logger.logInfo("inside Statement.executeUpdate");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes)
			throws SQLException {
		logger.logInfo("inside Statement.executeUpdate");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames)
			throws SQLException {
		logger.logInfo("inside Statement.executeUpdate");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys)
			throws SQLException {
		logger.logInfo("inside Statement.execute");
		// These keyed execute forms run nothing and report false, meaning no result set.
		return false;
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes)
			throws SQLException {
		logger.logInfo("inside Statement.execute");
		return false;
	}

	@Override
	public boolean execute(String sql, String[] columnNames)
			throws SQLException {
		logger.logInfo("inside Statement.execute");
		return false;
	}
	
	@Override
	public int getResultSetHoldability() throws SQLException {
		logger.logInfo("inside Statement.getResultSetHoldability");
		return 0;
	}

	@Override
	public boolean isClosed() throws SQLException {
		logger.logInfo("inside Statement.isClosed");
		return closed;
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		logger.logInfo("inside Statement.setPoolable");
	}

	@Override
	public boolean isPoolable() throws SQLException {
		logger.logInfo("inside Statement.isPoolable");
		return false;
	}

	// JDBC 4.1

	private boolean closeOnCompletion = false;

	@Override
	public void closeOnCompletion() throws SQLException {
		// Records the request; isCloseOnCompletion reads it back.
		closeOnCompletion = true;
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return closeOnCompletion;
	}

}
