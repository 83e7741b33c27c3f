/*
 * Answers every parameter metadata query with a fixed value of 0, false or null, whatever
 * parameter index is passed, after logging the method name at info level.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.sql.SQLException;

public class ParameterMetaData implements java.sql.ParameterMetaData{
	/**
	 * One logger per instance, named for the runtime class.
	 */
	private ARJDBCLogger  logger = ARJDBCLogger.getLogger(this.getClass());
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.logInfo("unwrap");
		// Returns null for any interface instead of throwing.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		logger.logInfo("isWrapperFor");

		return false;
	}

	@Override
	public int getParameterCount() throws SQLException {
		logger.logInfo("getParameterCount");

		// Reports no parameters for any statement.
		return 0;
	}

	@Override
	public int isNullable(int param) throws SQLException {
		logger.logInfo("isNullable");

		// 0 is ParameterMetaData.parameterNoNulls.
		return 0;
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		logger.logInfo("isSigned");

		return false;
	}

	@Override
	public int getPrecision(int param) throws SQLException {
		logger.logInfo("getPrecision");

		return 0;
	}

	@Override
	public int getScale(int param) throws SQLException {
		logger.logInfo("getScale");

		return 0;
	}

	@Override
	public int getParameterType(int param) throws SQLException {
		logger.logInfo("getParameterType");

		// 0 is java.sql.Types.NULL.
		return 0;
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException {
		logger.logInfo("getParameterTypeName");

		return null;
	}

	@Override
	public String getParameterClassName(int param) throws SQLException {
		logger.logInfo("getParameterClassName");

		return null;
	}

	@Override
	public int getParameterMode(int param) throws SQLException {
		logger.logInfo("getParameterMode");

		// 0 is ParameterMetaData.parameterModeUnknown.
		return 0;
	}

}
