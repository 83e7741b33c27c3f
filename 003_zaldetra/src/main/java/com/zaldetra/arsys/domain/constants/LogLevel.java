package com.zaldetra.arsys.domain.constants;

/**
 * Severity of a server log message, lowest first: the declaration order is the severity order
 * that callers compare with compareTo. The NOLOG levels are ERROR and FATAL for a condition that is
 * raised to the caller without being written to the log. getLevel gives each a distinct number on
 * the logging back end's scale (TRACE 5000 ... ERROR 40000), used as the option id of a level
 * setting.
 */
public enum LogLevel {
	TRACE(5000),
	DEBUG(10000),
	INFO(20000),
	WARN(30000),
	ERROR(40000),
	NOLOGERROR(40001),
	FATAL(50000),
	NOLOGFATAL(50001);

	private final int level;

	private LogLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

}
