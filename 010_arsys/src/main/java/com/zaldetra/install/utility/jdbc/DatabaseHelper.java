package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Opens JDBC connections to the database of a server and runs statements on them. One
 * implementation per database vendor builds that vendor's JDBC URL; the JDBC driver is found by
 * DriverManager on the class path.
 */
public abstract class DatabaseHelper {

	/**
	 * The database vendors a helper exists for.
	 */
	public enum DatabaseHelperImplType {
		ORACLE,
		SQLSERVER,
		POSTGRESQL
	}

	/**
	 * Returns the helper of the given vendor.
	 */
	public static DatabaseHelper getInstance(DatabaseHelperImplType type) {
		switch (type) {
		case ORACLE:
			return new OracleHelper();
		case SQLSERVER:
			return new SqlServerHelper();
		case POSTGRESQL:
			return new PostgreSqlHelper();
		default:
			throw new IllegalArgumentException("No database helper for " + type);
		}
	}

	/**
	 * The JDBC URL of the database on host and port; database is the vendor's database, instance
	 * or SID name. Properties of the bundle may change the form of the URL.
	 */
	protected abstract String getConnectionUrl(String host, String port, String database, PropertyBundle properties);

	public Connection getConnection(String host, String port, String database, Credentials credentials)
			throws SQLException {
		return getConnection(host, port, database, credentials, new PropertyBundle());
	}

	public Connection getConnection(String host, String port, String database, Credentials credentials,
			PropertyBundle properties) throws SQLException {
		Properties info = new Properties();
		if (credentials != null) {
			if (credentials.getUserName() != null)
				info.setProperty("user", credentials.getUserName());
			if (credentials.getPassword() != null)
				info.setProperty("password", credentials.getPassword());
		}
		String url = getConnectionUrl(host.trim(), port.trim(), database.trim(),
				properties == null ? new PropertyBundle() : properties);
		return DriverManager.getConnection(url, info);
	}

	/**
	 * Runs a statement that returns no rows (DDL or DML) and returns its update count.
	 */
	public int executeStatement(Connection connection, String sql) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			return statement.executeUpdate(sql);
		} finally {
			statement.close();
		}
	}

	/**
	 * Runs a query. The statement is closed with the result set, which the caller closes.
	 */
	public ResultSet executeStatementWithResultSet(Connection connection, String sql) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
	}

	/**
	 * Closes the connection; null and a closed connection are left alone.
	 */
	public void closeConnection(Connection connection) throws SQLException {
		if (connection != null && !connection.isClosed()) {
			connection.close();
		}
	}

	/** Oracle: jdbc:oracle:thin:@host:port:SID, or @//host:port/service with a service name. */
	static class OracleHelper extends DatabaseHelper {
		@Override
		protected String getConnectionUrl(String host, String port, String database, PropertyBundle properties) {
			String serviceName = properties.getProperty(DatabaseHelperInternalPropertyNames.ORACLE_SERVICE_NAME_PROPERTY_NAME);
			if (!ParsingHelper.isNullOrEmpty(serviceName, true)) {
				return "jdbc:oracle:thin:@//" + host + ":" + port + "/" + serviceName.trim();
			}
			return "jdbc:oracle:thin:@" + host + ":" + port + ":" + database;
		}
	}

	/** SQL Server: jdbc:sqlserver://host:port;databaseName=name. */
	static class SqlServerHelper extends DatabaseHelper {
		@Override
		protected String getConnectionUrl(String host, String port, String database, PropertyBundle properties) {
			return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + database;
		}
	}

	/** PostgreSQL: jdbc:postgresql://host:port/name. */
	static class PostgreSqlHelper extends DatabaseHelper {
		@Override
		protected String getConnectionUrl(String host, String port, String database, PropertyBundle properties) {
			return "jdbc:postgresql://" + host + ":" + port + "/" + database;
		}
	}
}
