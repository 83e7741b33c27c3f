/*
 * A context logger of the SERVICE type. Both constructors register under ServiceLogger's own class
 * name, whatever argument is passed in.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class ServiceLogger extends ContextLogger{

	public ServiceLogger(Class<?> clazz) {
		super(ServiceLogger.class, LogType.SERVICE);
	}
	
	public ServiceLogger(String className) {
		super(ServiceLogger.class.getName(), LogType.SERVICE);
	}
}
