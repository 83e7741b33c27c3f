/*
 * Collects constants used across the deployment tool: property keys, log file settings, process
 * return codes, REST path pieces, a request header value and sample command lines for help text. A
 * static initializer chooses the launcher script name from the operating system so that the sample
 * commands name the right script for the platform.
 */
package com.zaldetra.arsys.rx.deployment.common;

public final class BundleDeployConstants {
	private BundleDeployConstants() {
	}

	/**
	 * Starts empty and is replaced in the static block below before any sample command is built.
	 */
	private static String executionFileName = "";

	static {
		// Static initializers and field initializers run in textual order, so this block must stay
		// above the SAMPLE_ fields; moved below them, they would be built with the empty name.
		final String osName = System.getProperty("os.name");
		// Any os.name containing "Win", such as "Windows 10", selects the .bat launcher; every
		// other name selects the .sh launcher.
		if (osName.contains("Win")) {
			executionFileName = "bundledeployment.bat";
		} else {
			executionFileName = "bundledeployment.sh";
		}
	}

	/**
	 * Read from the running JVM, so it is "\" on Windows and "/" on Unix-like systems.
	 */
	public static final String FILE_PATH_SEPERATOR = System.getProperty("file.separator");

	// Property keys
	public static final String SERVER_HOST = "server.host";
	public static final String SERVER_PORT = "server.port";
	public static final String USERNAME = "user.name";
	public static final String PASSWORD = "user.password";
	public static final String AUTH_STRING = "user.authstring";

	// Version Macros
	public static final String BUNDLE_DEPLOY_VERSION = "[Version 1.0]";

	// Log file properties
	public static final String DEFAULT_LOG_FILE = "bundledeployment.log";
	public static final String LOG_FILE_PATH_PROPERTY = "LOG_FILE_DIR_PATH";
	public static final String LOG_FILE_NAME_PROPERTY = "LOG_FILE_NAME";

	// Return Codes
	public static final int SUCCESS_RETURN_CODE = 0;
	/**
	 * Each non-zero code marks a distinct non-success outcome: 1 failure, 2 scheduled failure, 3
	 * operation still pending or in progress.
	 */
	public static final int FAILED_RETURN_CODE = 1;
	public static final int SCHEDULED_FAILED_RETURN_CODE = 2;
	public static final int OPERATION_PENDING_IN_PROGRESS = 3;

	// Server Command Line Options Sample
	public static final String SAMPLE_EXPORT_CMD = executionFileName
			+ " -o export -l <definition file path> -u <username> -p <password> -b <bundleName> -r <http(s)://servername:jettyport>";
	public static final String SAMPLE_DEPLOY_CMD = executionFileName
			+ " -o deploy -l <deployment package file path> -u <username> -p <password> -r <http(s)://servername:jettyport>";
	public static final String SAMPLE_UNDEPLOY_CMD = executionFileName
			+ " -o undeploy -b <bundleId> -u <username> -p <password> -r <http(s)://servername:jettyport>";

	public static final String SAMPLE_LICENSE_CMD = executionFileName
			+ " -o license -b <bundleId> -u <username> -p <password> -r <http(s)://servername:jettyport>";

	public static final String SAMPLE_STATUS_URI = "<ServerName>:<JettyPort>/api/rx/application/bundle/deploymentstatus/<PackageName>";

	public static final String SAMPLE_STRING_LOCALIZATION_ADDER_CMD = executionFileName
			+ " -b <bundleId> -l <locale> -cow <client ownerType> -cfile <pathToFileOfClient> -cdes <deleteExtraStringsOfClient(specify y/n)> -sow <server ownerType> -sfile <pathToFileOfServer> -sdes <deleteExtraStringsOfServer(specify y/n)> -u <username> -p <password> -r <http(s)://servername:jettyport>";

	public static final String LOCALIZATION_STRING_OPERATION_REST_URI = "rx/application/localizedstrings";

	public static final String SERVER_OWNER_TYPE = "server";

	public static final String CLIENT_OWNER_TYPE = "client";

	public static final String X_REQUESTED_BY_HEADER_VALUE = "DeploymentHeader";
}
