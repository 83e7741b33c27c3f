package com.zaldetra.install.utility.jdbc;

/**
 * Names of the PropertyBundle properties DatabaseHelper reads when it connects.
 */
public final class DatabaseHelperInternalPropertyNames {

	private DatabaseHelperInternalPropertyNames() {
	}

	/**
	 * An Oracle service name: when set, the connection names the service instead of the SID.
	 */
	public static final String ORACLE_SERVICE_NAME_PROPERTY_NAME = "oracle.service.name";
}
