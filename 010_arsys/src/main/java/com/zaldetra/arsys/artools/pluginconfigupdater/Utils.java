/*
 * Static helpers for the plugin updater. They find the AR server home through an environment
 * variable, read single values from the server's ar.cfg or ar.conf file, and build an ARServerUser
 * login context. getValueFromARConf relies on getARCFGFilePath, which in turn relies on
 * getProductHomePath and on the operating-system check made once when the class loads.
 */
package com.zaldetra.arsys.artools.pluginconfigupdater;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class Utils {

	public static final String BMC_AR_SERVER_HOME = "BMC_AR_SERVER_HOME";
	public static final String ATRIUMCORE_HOME = "ATRIUMCORE_HOME";

	public static final String ATRIUMINTEGRATOR_HOME = "ATRIUMINTEGRATOR_HOME";

	public static final String FILESEPARATOR = File.separator;

	private Utils() {

	};

	private static final ARLogger LOGGER = ARLogger
			.getLogger(Utils.class);

	static {
		// On Windows the server settings are read from conf/ar.cfg, and on other systems from
		// conf/ar.conf.
		if (System.getProperty("os.name").matches("[Ww]indows.*"))
			isWindowsOS = true;
		else {
			isWindowsOS = false;
		}
	}

	/**
	 * Although it is declared after the static block, this field has no initializer, so it keeps
	 * the value assigned there.
	 */
	private static boolean isWindowsOS;

	public static String getValueFromConfig() {

		String productHomePath = "";
		return productHomePath;
	}

	public static String getProductHomePath(String productHomeEnvVarConstant) {

		// Returns null when the variable is not set.
		String productHomePath = System.getenv(productHomeEnvVarConstant);
		LOGGER.info("productHomePath = " + productHomePath);
		return productHomePath;
	}

	public static String getARCFGFilePath() {

		String arcfgFilePath = "";
		String arInstallDir = getProductHomePath(BMC_AR_SERVER_HOME);
		LOGGER.info("arInstallDir = " + arInstallDir);
		// An unset or empty home gives an empty path. getValueFromARConf then fails to open that
		// path and returns an empty value.
		if (arInstallDir != null && !arInstallDir.isEmpty()) {
			if (isWindowsOS) {
				arcfgFilePath = arInstallDir + FILESEPARATOR + "conf"
						+ FILESEPARATOR + "ar.cfg";
				LOGGER.info("arcfgFilePath for non unix = " + arcfgFilePath);
			} else {
				arcfgFilePath = arInstallDir + FILESEPARATOR + "conf"
						+ FILESEPARATOR + "ar.conf";
				LOGGER.info("arcfgFilePath for unix = " + arcfgFilePath);
			}
		}
		return arcfgFilePath;
	}

	public static String getValueFromARConf(String key) {

		String value = "";
		String filePath = "";
		BufferedReader buff = null;
		key = key.toUpperCase();

		try {

			filePath = getARCFGFilePath();
			LOGGER.info("filePath = " + filePath);
			File f = new File(filePath);

			buff = new BufferedReader(new FileReader(f));

			String line = buff.readLine();
			while (line != null) {
				// Matching is a case-insensitive prefix test and the first matching line wins. For
				// example, the key Server-Name and the line Server-Name: host1 become SERVER-NAME,
				// which matches, and the second field of the split is " host1", which trims to
				// host1.
				if (line.toUpperCase().startsWith(key)) {
					value = line.split(":", -1)[1].trim();
					LOGGER.info("value = " + value);
					break;
				}
				line = buff.readLine();
			}
			buff.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is an empty string when the file cannot be opened or no line matches.
		return value;
	}

	public static ARServerUser getARUserContext(String userName,
			String password, String serverName, String port) {
		ARUtilEgcp obj = new ARUtilEgcp();
		// The password read from ar.conf goes through ARUtilEgcp.GCEUtilApp, and that result is
		// what gets set on the context.
		String decrptPassword = obj.GCEUtilApp(password);
		ARServerUser userContext = new ARServerUser();
		userContext.setUser(userName);
		userContext.setPassword(decrptPassword);
		userContext.setServer(serverName);
		LOGGER.info("userName =" + userName);
		LOGGER.info("serverName =" + serverName);
		LOGGER.info("port =" + port);

		// An empty port leaves the port unset on the context; a non-numeric port makes
		// Integer.parseInt throw NumberFormatException.
		if (port.length() > 0) {
			int lport = Integer.parseInt(port);
			userContext.setPort(lport);
		}
		return userContext;
	}

}
