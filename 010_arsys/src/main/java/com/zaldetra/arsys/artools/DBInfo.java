package com.zaldetra.arsys.artools;

/**
 * @description Provides information about database being used by AR System 
 */
public class DBInfo {

	/**
	 * These are static, so a setter on any instance changes what every caller sees. Both stay null
	 * until set.
	 */
	private static String type = null;
	private static String version = null;

	private static DBInfo dbInfo = null;

	/**
	 * Returns single instance of this class
	 * @return Instance of current DBInfo class
	 * @throws ARToolsException
	 */
	public static synchronized DBInfo getInstance() throws ARToolsException {

		// Synchronized so that concurrent first calls create only one instance.
		if (dbInfo == null) {

			dbInfo = new DBInfo();

		}

		return dbInfo;
	}

	private DBInfo() {

	}

	/**
	 * Returns Database type
	 * @return -database Type in String format
	 */
	public String getType() {

		return type;
	}

	protected void setType(String _type) {

		DBInfo.type = _type;
	}

	/**
	 * Returns Database version
	 * @return -Database Version in String format
	 */
	public String getVersion() {

		return version;

	}

	protected void setVersion(String _version) {

		DBInfo.version = _version;

	}

}
