/*
 * Supplies version and location details for the server. The two static methods reopen the version
 * properties file from the classpath on every call and build their result from its keys. A missing
 * file, missing keys or a read error never throws; they only leave the result empty or partial.
 */
package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

public abstract class ARConfiguration implements Serializable {

	private static final long serialVersionUID = -8674992776442259760L;
	public final static String PROPERTIES_FILE = "META-INF/bmc/com.zaldetra.arsys/version.properties";

	public long getARdbVersionId() {
		// Hardcoded database version id
		return 199;
	}

	/**
	 * Returns the raw version.version value, or an empty string if the file, the key or the read
	 * is missing or fails.
	 */
	public static String getARVersionString() {
		InputStream is = null;
		String ret = "";

		try {
			Properties props = new Properties();
			is = ARConfiguration.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
			if (is != null) {
				props.load(is);

				Object p = props.get("version.version");
				if (p != null) {
					ret = p.toString();
				}
			}
		} catch (IOException e) {
		} finally {
			// Closes the stream in finally so it is released even when load fails; close errors
			// are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}

	/**
	 * Joins major, minor and maintenance with dots: 9, 1 and 3 give "9.1.3". Absent keys are
	 * skipped, so missing minor gives "9.3" and missing maintenance gives "9.1.".
	 */
	public static String getARServerVersion() {
		InputStream is = null;
		StringBuilder sb = new StringBuilder();

		try {
			Properties props = new Properties();
			is = ARConfiguration.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
			if (is != null) {
				props.load(is);

				Object p = props.get("version.major");
				if (p != null) {
					String major = p.toString();
					sb.append(major).append(".");
				}

				p = props.get("version.minor");
				if (p != null) {
					String minor = p.toString();
					sb.append(minor).append(".");
				}

				p = props.get("version.maintenance");
				if (p != null) {
					String maintenance = p.toString();
					sb.append(maintenance);
				}
			}
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Delegates to ConfigurationFileFinder for the home directory.
	 */
	public File getHomeDirectory() {
		return ConfigurationFileFinder.getHomeDirectory();
	}

}
