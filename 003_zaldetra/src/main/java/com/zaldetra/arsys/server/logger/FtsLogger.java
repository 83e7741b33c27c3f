package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * This class represents FTS logger. Any FTS in operation must use this logger.
 * It extends ContextLogger.
 */
public class FtsLogger extends ContextLogger {

	/**
	 * Constructor which should not be used outside this package please use one
	 * of the factory methods to get instance of this for specific operation.
	 * 
	 * @param clazz
	 */
	public FtsLogger(Class<?> clazz) {

		// Uses LogType.FTI, so context copies depend on that bit of the LogContext mask.
		super(clazz, LogType.FTI);
	}

	/**
	 * Constructor which should not be used outside this package please use one
	 * of the factory methods to get instance of this for specific operation.
	 * 
	 * @param className
	 */
	public FtsLogger(String className) {

		super(className, LogType.FTI);
	}

}
