/*
 * Level names that Log.writeLog matches with equals to pick output.
 */
package com.zaldetra.arsys.plugin;

public class LogLevelConstants {

	public static String FINE = "FINE";
	
	public static String SEVERE = "SEVERE";
	
	public static String WARNING = "WARNING";
	
}
