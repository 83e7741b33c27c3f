package com.zaldetra.arsys.server.logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the FTS logger of a class or of a logger name. One FtsLogger is kept for each name, so
 * every caller asking for the same name shares it.
 */
public final class FtsLoggerFactory {

	private static final ConcurrentMap<String, FtsLogger> LOGGERS = new ConcurrentHashMap<String, FtsLogger>();

	private FtsLoggerFactory() {
	}

	/**
	 * @return the FTS logger named after the class
	 */
	public static FtsLogger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}

	/**
	 * @return the FTS logger of the name, made on first use
	 */
	public static FtsLogger getLogger(String className) {
		return LOGGERS.computeIfAbsent(className, FtsLogger::new);
	}
}
