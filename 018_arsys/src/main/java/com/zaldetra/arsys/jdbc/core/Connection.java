/*
 * Provides a JDBC Connection that delegates to one ARConnection created by connectionInit, which
 * must run before any method that touches arConnection. Statements are created with this
 * connection, and queries come back through execSelectQuery and processInsUpdDelQuery, each of
 * which builds a fresh ARJDBCQueryManager over the shared ARConnection. close, isClosed and
 * isValid all reflect the ARConnection login state. Transaction, catalog, savepoint, type-map and
 * client-info calls keep no state. The unsupported statement and call variants throw
 * SQLFeatureNotSupportedException, and the factories for LOB, XML, array and struct objects return
 * null.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.arcore.ARConnection;
import com.zaldetra.arsys.jdbc.framework.ARJDBCQueryManager;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.io.IOException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

/**
 * Connection interface implementation
 */
public class Connection implements java.sql.Connection {
	
	
	private ARJDBCLogger logger=ARJDBCLogger.getLogger(getClass());
	
	/** Connection to AR Server */
	private ARConnection arConnection;
	
	/** Setup connection.
	 * 
	 * @param host AR hostname or IP address
	 * @param port AR Server port number
	 * @param user AR Server User name
	 * @param pwd AR Server password
	 * @param d Driver instance used to create this Connections
	 * @throws SQLException 
	 */
	public void connectionInit(String host, int port, String user, String pwd, String locale, String timeZone, Driver d) throws SQLException {
		// Logs in immediately. A failed or guest-only login surfaces here as an SQLException and
		// leaves arConnection unchanged.
		arConnection	= new ARConnection(host, port, user, pwd, locale, timeZone);
		
	}
	
	
	/** Execute a Select query through the Framework layer.
	 * @param sql the full query 
	 * @param fetchSize number of rows to return in each fetch 
	 * @return the Select result wrapped in a ResultSet instance
	 */
	public ResultSet execSelectQuery(String sql,int fetchSize) throws SQLException{
		logger.logInfo("inside Connection.execSelectQuery");
		// A new manager is built per call, so fetchSize applies only to this query, while the
		// server session in arConnection is shared.
		ARJDBCQueryManager mgr=new ARJDBCQueryManager(arConnection,fetchSize);
		return mgr.processSelectQuery(sql);
	}
	
	/** Execute an Insert / Update / Delete query 
	 * @param sql complete query to execute
	 * @return number of rows inserted / updated / deleted 
	 */
	public int processInsUpdDelQuery(String sql,int fetchSize) throws SQLException,IOException {
		logger.logInfo("inside Connection.processInsUpdDelQuery");
		// Uses the same per-call manager as execSelectQuery, and fetchSize is handed to its
		// constructor here too.
		ARJDBCQueryManager mgr=new ARJDBCQueryManager(arConnection,fetchSize);
		return mgr.processInsUpdDelQuery(sql);	
	}

	/**
	 * @return the arConnection
	 */
	public ARConnection getArConnection() {
		return arConnection;
	}

	//---------------------------------Implemented method--------------------
	

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Wrapping is not supported: unwrap yields null and isWrapperFor yields false for every
		// interface, including java.sql.Connection itself.
		logger.logInfo("inside Connection.unwrap");

		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		logger.logInfo("inside Connection.isWrapperFor");

		return false;
	}

	@Override
	public Statement createStatement() throws SQLException {
		logger.logInfo("inside Connection.createStatement");
		// Each call returns a new Statement bound to this connection. Statements are not tracked
		// here, so close does not close them.
		Statement st=new Statement(this);
		return st;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		logger.logInfo("inside Connection.prepareStatement");
		// Only this plain form is supported; every prepareStatement overload with extra arguments
		// throws SQLFeatureNotSupportedException.
		PreparedStatement ps=new PreparedStatement(this,sql);
		return ps;
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		logger.logInfo("inside Connection.prepareCall");
		// Every prepareCall overload throws SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		logger.logInfo("inside Connection.nativeSQL");
		return null;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Auto-commit, commit and rollback only log, and nothing is buffered in this class for
		// commit or rollback to act on.
		logger.logInfo("inside Connection.setAutoCommit");

	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		logger.logInfo("inside Connection.getAutoCommit");
		return false;
	}

	@Override
	public void commit() throws SQLException {
		logger.logInfo("inside Connection.commit");

	}

	@Override
	public void rollback() throws SQLException {
		logger.logInfo("inside Connection.rollback");

	}

	@Override
	public void close() throws SQLException {
		logger.logInfo("inside Connection.close");
		// Delegates to ARConnection.close, which logs out and clears the shared form cache when
		// this was the last open connection. A repeated close logs out only once.
		arConnection.close();
	}

	@Override
	public boolean isClosed() throws SQLException {
		logger.logInfo("inside Connection.isClosed");
		return arConnection.isClosed();
	}

	@Override
	public java.sql.DatabaseMetaData getMetaData() throws SQLException{
		logger.logInfo("inside Connection.getMetaData");
		return DatabaseMetaData.getInstance(this);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		logger.logInfo("inside Connection.setReadOnly");

	}

	@Override
	public boolean isReadOnly() throws SQLException {
		logger.logInfo("inside Connection.isReadOnly");
		return false;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		logger.logInfo("inside Connection.setCatalog");

	}

	@Override
	public String getCatalog() throws SQLException {
		logger.logInfo("inside Connection.getCatalog");
		// Returns a fixed catalog name; setCatalog ignores its argument, so this value never
		// changes.
		return "AR System Catalog";
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		logger.logInfo("inside Connection.setTransactionIsolation");

	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		logger.logInfo("inside Connection.getTransactionIsolation");
		// 0 is Connection.TRANSACTION_NONE in java.sql, which matches setTransactionIsolation
		// ignoring its level.
		return 0;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		logger.logInfo("inside Connection.getWarnings");
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		logger.logInfo("inside Connection.clearWarnings");

	}

	@Override
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		logger.logInfo("inside Connection.createStatement1");
		// Only this overload passes the result set type and concurrency on; the overload that also
		// takes holdability returns null instead of a statement.
		Statement st=new Statement(this,resultSetType,resultSetConcurrency);
		return st;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		logger.logInfo("inside Connection.prepareStatement2");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		logger.logInfo("inside Connection.prepareCall3");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		logger.logInfo("inside Connection.getTypeMap4");
		return null;
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		logger.logInfo("inside Connection.setTypeMap26");

	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		logger.logInfo("inside Connection.setHoldability27");

	}

	@Override
	public int getHoldability() throws SQLException {
		logger.logInfo("inside Connection.getHoldability28");
		return 0;
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		logger.logInfo("inside Connection.setSavepoint29");
		// No savepoints are kept: both setSavepoint forms return null, and rollback(Savepoint) and
		// releaseSavepoint do nothing.
		return null;
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		logger.logInfo("inside Connection.setSavepoint30");
		return null;
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		logger.logInfo("inside Connection.rollback31");

	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		logger.logInfo("inside Connection.releaseSavepoint32");

	}

	@Override
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		logger.logInfo("inside Connection.createStatement33");
		return null;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		logger.logInfo("inside Connection.prepareStatement34");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		logger.logInfo("inside Connection.prepareCall35");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		logger.logInfo("inside Connection.prepareStatement36");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		logger.logInfo("inside Connection.prepareStatement37");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		logger.logInfo("inside Connection.prepareStatement38");
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Clob createClob() throws SQLException {
		logger.logInfo("inside Connection.createClob39");
		return null;
	}

	@Override
	public Blob createBlob() throws SQLException {
		logger.logInfo("inside Connection.createBlob40");
		return null;
	}

	@Override
	public NClob createNClob() throws SQLException {
		logger.logInfo("inside Connection.createNClob41");
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		logger.logInfo("inside Connection.createSQLXML43");
		return null;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		logger.logInfo("inside Connection.isValid44");
		// timeout is ignored and no server round trip is made. The connection counts as valid
		// until close clears the ARConnection session.
		return !arConnection.isClosed();
	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		logger.logInfo("inside Connection.setClientInfo45");

	}

	@Override
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		logger.logInfo("inside Connection.setClientInfo46");

	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		logger.logInfo("inside Connection.getClientInfo47");
		// Client info is neither stored nor returned: both setters only log and both getters
		// return null.
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		logger.logInfo("inside Connection.getClientInfo48");
		return null;
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		logger.logInfo("inside Connection.createArrayOf49");
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		logger.logInfo("inside Connection.createStruct50");
		return null;
	}	


	// JDBC 4.1

	/** The one schema every form is reported under (see DatabaseMetaData). */
	public static final String SCHEMA_NAME = "AR System Schema";

	/**
	 * Stored by setNetworkTimeout and read only by getNetworkTimeout; no query or login in this
	 * class uses it. The default is 0.
	 */
	private int networkTimeoutMillis = 0;

	/** The server has one schema; as the JDBC contract asks, another name is ignored. */
	@Override
	public void setSchema(String schema) throws SQLException {
		logger.logInfo("inside Connection.setSchema: " + schema);
	}

	@Override
	public String getSchema() throws SQLException {
		// Returns the constant whatever was passed to setSchema, since setSchema stores nothing.
		return SCHEMA_NAME;
	}

	/** Closes the connection (logs out of the AR server) on the given executor. */
	@Override
	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		// A null executor is rejected before anything is scheduled, so the connection stays open
		// in that case.
		if (executor == null) {
			throw new SQLException("No executor given");
		}
		executor.execute(new Runnable() {
			public void run() {
				try {
					// close runs on the executor's thread and abort itself returns at once. A
					// failure is only logged there, because run cannot throw a checked exception.
					close();
				} catch (SQLException e) {
					logger.logInfo("Connection.abort: " + e.getMessage());
				}
			}
		});
	}

	@Override
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		// Negative values are rejected and 0 is accepted. The executor argument is neither checked
		// nor used.
		if (milliseconds < 0) {
			throw new SQLException("Negative network timeout: " + milliseconds);
		}
		networkTimeoutMillis = milliseconds;
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return networkTimeoutMillis;
	}

}
