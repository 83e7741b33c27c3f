package com.zaldetra.arsys.utils;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * ProcessUtil is a singleton utility class to identify some API processing
 * related flags, also generates the performance stat number.
 * 
 * 
 */
public class ProcessUtil {

	/**
	 * Whether run in performance evaluation mode.
	 */
	private static boolean speedTest = false;

	/**
	 * Whether to display the last time usage output.
	 */
	private static boolean speedTestDisplayLast = false;

	/**
	 * Number of loops for the speed test.
	 */
	private static int testLoop = 1;

	/**
	 * A Set of API names that have been executed before.
	 */
	private static Collection<String> apiRunSet = new HashSet<String>();

	/**
	 * Singleton of the class.
	 */
	private final static ProcessUtil instance = new ProcessUtil();

	/**
	 * Logger of the class
	 */
	private static Logger logger = Logger.getLogger(ProcessUtil.class);

	private ProcessUtil() {
	}

	public static ProcessUtil getInstance() {
		return instance;
	}

	/**
	 * A name counts as run only after updateAPIRunSet has added it. The set is a plain HashSet
	 * that every caller shares.
	 */
	public boolean hasApiRunOnce(String apiName) {
		return apiRunSet.contains(apiName);
	}

	/**
	 * Adding a name twice changes nothing.
	 */
	public void updateAPIRunSet(String apiName) {
		if (apiRunSet.contains(apiName))
			return;
		apiRunSet.add(apiName);
	}

	/**
	 * PrintProcessTime
	 * Logs the milliseconds elapsed since <code>orig</code> at debug level.
	 */
	public void PrintProcessTime(long orig, String apiName)
	{
	    // orig must come from System.currentTimeMillis for the difference to be in milliseconds.
	    long currentTime = System.currentTimeMillis();
	    long spentTime   = currentTime - orig;
		String msg = "\n" + apiName  + " takes " + spentTime + " milliseconds.\n";
		logger.debug(msg);
	}

	public boolean is_speedTest() {
		return speedTest;
	}

	public boolean is_speedTestDisplayLast() {
		return speedTestDisplayLast;
	}
	
	public int getTestLoop()
	{
		return testLoop;
	}
}
