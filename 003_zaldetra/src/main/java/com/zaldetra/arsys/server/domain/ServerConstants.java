package com.zaldetra.arsys.server.domain;

/**
 * Under SQL LIKE, "_" in METADATA_TABLE_NAME_PATTERN matches any single character.
 */
public class ServerConstants {

	/**
	 * Metadata table name pattern
	 */
	public static final String METADATA_TABLE_NAME_PATTERN = "%_X";
	
	/**
	 * ARSCHEMA table
	 */
	public static final String ARSCHEMA_TABLE_NAME = "ARSCHEMA";
	
	private ServerConstants() {
		//Private constructor to prevent object instantion
	}
}
