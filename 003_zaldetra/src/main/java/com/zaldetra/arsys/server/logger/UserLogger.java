/*
 * A context logger of the USER type, named after the class or the class name given to it.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class UserLogger extends ContextLogger{

	public UserLogger(Class<?> clazz) {
		super(clazz, LogType.USER);
	}

	public UserLogger(String className) {
		super(className, LogType.USER);
	}
}
