/*
 * A context logger of the SQL type, named after the class or the class name given to it.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class SqlLogger extends ContextLogger {
	public SqlLogger(Class<?> clazz) {
		super(clazz, LogType.SQL);
	}
	
	public SqlLogger(String className) {
		super(className, LogType.SQL);
	}
}
