package com.zaldetra.arsys.common;

/**
 * OS Name utility class. This provides the method to determine if
 * the system we are running on is Windows or Unix.
 *
 */
public class OSNameUtil {
	/**
	 * Set once at class load from os.name. Only names starting with "Windows" or "windows" count
	 * as Windows; everything else counts as Unix.
	 */
	private static boolean isWindows;
    static {
        //check to see if we are running on windows or not...
        if(System.getProperty("os.name").matches("[Ww]indows.*")) { // Matching all windows names
            isWindows = true;
        } else {
            isWindows = false;
        }
    }
/**
 * Returns the system type (Windows or Unix) we are running on.
 * @return <code>true</code> if we are running on Windows, <code>false</code> otherwise (Unix).
 */
    public static boolean getIsWindows() {
        return isWindows;
    }
/**
 * Returns the system type (Windows or Unix) we are running on.
 * @return <code>true</code> if we are running on Unix, <code>false</code> otherwise (Windows).
 */
    public static boolean getIsUnix() {
        return !isWindows;
    }
}
