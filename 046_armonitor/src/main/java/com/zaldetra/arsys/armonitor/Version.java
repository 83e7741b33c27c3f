/*
 * Holds the ARMonitor version strings as interface constants, full and short form.
 */
package com.zaldetra.arsys.armonitor;

/**
 * Defines ARMonitor Version.
 */
public interface Version {

	public static final String clientVersion = "91 build002";
	
	public static final String shortClientVersion = "9.1";
	
}
