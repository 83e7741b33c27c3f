/*
 * Holds the file extension that loadFiles filters on, plus the option name and property keys that
 * populateOptions reads from the instruction properties file to fill in missing command options.
 */
package com.zaldetra.arsys.artools.defloader;

public interface ARDefLoaderConstants {
	// Key constants
	public static final String FILE_TYPE = ".def";
	/**
	 * A command option name, not a key inside the properties file.
	 */
	public static final String INSTRUCTION_FILE = "instruction";
	public static final String SOURCE_SERVER = "source-server";
	public static final String SOURCE_USER = "source-user";
	public static final String SOURCE_PASS = "source-pass";
	public static final String SOURCE_AUTH = "source-auth";
	public static final String SOURCE_TCPPORT = "source-tcpport";

	public static final String DESTINATION_SERVER = "destination-server";
	public static final String DESTINATION_USER = "destination-user";
	public static final String DESTINATION_PASS = "destination-pass";
	public static final String DESTINATION_AUTH = "destination-auth";
	public static final String DESTINATION_TCPPORT = "destination-tcpport";

	public static final String DEF_FILE_DIR = "def-file-directory";
	public static final String MGR_SUITE_FILE = "mgr-suite-file";
	public static final String DEF_FILE = "def-file";

}
