/*
 * Answers every parameter-metadata query with zero, false or null regardless of the index passed,
 * logging only the method name; PreparedStatement hands out a new instance from
 * getParameterMetaData.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logging.DriverLog;

import java.sql.SQLException;

public class ParameterMetaData implements java.sql.ParameterMetaData {

	private DriverLog log;

	public ParameterMetaData(){
		// The log is obtained once per instance, so each call below writes one line tagged with
		// this class.
		log = DriverLog.getInstance(this.getClass());
	}

	public Object unwrap(Class iface) throws SQLException {
		log.logMisc("unwrap");
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		log.logMisc("isWrapperFor");
		return false;
	}

	public int getParameterCount() throws SQLException {
		log.logMisc("getParameterCount");
		return 0;
	}

	/**
	 * Zero equals java.sql's parameterNoNulls constant.
	 */
	public int isNullable(int param) throws SQLException {
		log.logMisc("isNullable");
		return 0;
	}

	public boolean isSigned(int param) throws SQLException {
		log.logMisc("isSigned");
		return false;
	}

	public int getPrecision(int param) throws SQLException {
		log.logMisc("getPrecision");
		return 0;
	}

	public int getScale(int param) throws SQLException {
		log.logMisc("getScale");
		return 0;
	}

	/**
	 * Zero equals java.sql.Types.NULL.
	 */
	public int getParameterType(int param) throws SQLException {
		log.logMisc("getParameterType");
		return 0;
	}

	public String getParameterTypeName(int param) throws SQLException {
		log.logMisc("getParameterTypeName");
		return null;
	}

	public String getParameterClassName(int param) throws SQLException {
		log.logMisc("getParameterClassName");
		return null;
	}

	/**
	 * Zero equals the parameterModeUnknown constant.
	 */
	public int getParameterMode(int param) throws SQLException {
		log.logMisc("getParameterMode");
		return 0;
	}
}
