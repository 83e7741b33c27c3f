/*
 * Records which API names have been marked as run, logs how long a step took, and exposes
 * speed-test settings. All state is static, so every instance from getInstance shares the same set
 * and flags. hasApiRunOnce returns true for a name only after updateAPIRunSet has been called with
 * it.
 */
package com.zaldetra.arsys.utils;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class ProcessUtil {
	private static boolean speedTest = false;
	private static boolean speedTestDisplayLast = false;
	private static int testLoop = 1;
	
	private static Collection<String> apiRunSet = new HashSet<String>();
	
	private static ProcessUtil instance = null;
	/** the logger for this class */
	private static Logger logger = Logger.getLogger(ProcessUtil.class);
	
	/**
	 * private constructor for the singleton
	 */
	private ProcessUtil()
	{
		
	}
	/**
	 * get the singleton instance
	 * @return ProcessUtil
	 */
	public static ProcessUtil getInstance()
	{
		if (instance == null)
			instance = new ProcessUtil();
		return instance;
	}
	
	public boolean hasApiRunOnce(String apiName)
	{
		return apiRunSet.contains(apiName);
	}
	
	public void updateAPIRunSet(String apiName)
	{
		if (!apiRunSet.contains(apiName))
			apiRunSet.add(apiName);
	}

	public void PrintProcessTime(long startTime, String desc)
	{
		long endTime = System.currentTimeMillis();

		// startTime must come from System.currentTimeMillis; for example, a start of 1000 and an
		// end of 1250 logs "desc takes 250 milliseconds."
		long timeDiff = (endTime - startTime);
		String duration = desc+" takes "+timeDiff+" milliseconds.";
		logger.debug("\n"+duration+"\n");
	}

	public boolean is_speedTest() {
		return speedTest;
	}

	public boolean is_speedTestDisplayLast() {
		return speedTestDisplayLast;
	}

	public int getTestLoop() {
		return testLoop;
	}
}
