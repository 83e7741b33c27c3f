package com.zaldetra.arsys.plugins.snmp.helper;

import java.io.File;
import java.util.Locale;

/**
 * What the SNMP configuration code needs to know of the platform: its name and version, its
 * file separator, and the extension of the server's configuration files there (".cfg" on
 * Windows, ".conf" elsewhere).
 */
public final class SNMPConfFileHelper {

	private SNMPConfFileHelper() {
	}

	public static String getOsName() {
		return System.getProperty("os.name");
	}

	public static String getOsVersion() {
		return System.getProperty("os.version");
	}

	public static String getFileSeparator() {
		return File.separator;
	}

	/** True if osName names a Windows system. */
	public static boolean isMemberWindows(String osName) {
		return osName != null && osName.toLowerCase(Locale.ROOT).startsWith("windows");
	}

	/** ".cfg" on Windows, ".conf" elsewhere. */
	public static String getConfExtension() {
		return isMemberWindows(getOsName()) ? ".cfg" : ".conf";
	}

	/** True if s is non-empty and all its characters are the digits 0-9. */
	public static boolean digitsOnly(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
