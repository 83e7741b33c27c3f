/*
 * A context logger of the PROCESS type. Both constructors register under ProcessLogger's own class
 * name, whatever argument is passed in.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class ProcessLogger extends ContextLogger{

	public ProcessLogger(Class<?> clazz) {
		super(ProcessLogger.class, LogType.PROCESS);
	}
	
	public ProcessLogger(String className) {
		super(ProcessLogger.class.getName(), LogType.PROCESS);
	}
}
