package com.zaldetra.arsys.server.logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the SQL logger of a class or of a logger name. One SqlLogger is kept for each name, so
 * every caller asking for the same name shares it.
 */
public final class SqlLoggerFactory {

	private static final ConcurrentMap<String, SqlLogger> LOGGERS = new ConcurrentHashMap<String, SqlLogger>();

	private SqlLoggerFactory() {
	}

	/**
	 * @return the SQL logger named after the class
	 */
	public static SqlLogger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}

	/**
	 * @return the SQL logger of the name, made on first use
	 */
	public static SqlLogger getLogger(String className) {
		return LOGGERS.computeIfAbsent(className, SqlLogger::new);
	}
}
