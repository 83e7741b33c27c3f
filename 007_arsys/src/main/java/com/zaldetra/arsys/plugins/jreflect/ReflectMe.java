/*
 * Declares annotated hook methods that only log at debug level, plus an annotated execute method
 * that joins its three arguments into one string.
 */
package com.zaldetra.arsys.plugins.jreflect;

import org.apache.log4j.Logger;

public class ReflectMe{	
	
	/**
	 * log4j Logger for this class
	 */
	private static final Logger logger = Logger.getLogger(ReflectMe.class);

	@BeforeClassLoaded
	void beforeClass() {
	}
	
	@AfterClassLoaded
	void afterClass() {
		logger.debug("afterClass()");
	}
	
	@BeforeMethodInvoked
	void beforeMethodInvoked() {
		logger.debug("beforeMethodInvoked()");
	}
	
	@AfterMethodInvoked
	void afterMethodInvoked() {
		logger.debug("afterMethodInvoked()");
	}
	
	@FilterApiMethod
	Object execute(int i, String j, long k) {
		logger.debug("execute(int, String, long) - start");
		// For example, execute(1, "a", 2) returns "1:a2;".
		Object returnObject = Integer.toString(i) + ":" + j + Long.toString(k) + ";";
		logger.debug("execute(int, String, long) - end");
		return returnObject;
	}
	
}
