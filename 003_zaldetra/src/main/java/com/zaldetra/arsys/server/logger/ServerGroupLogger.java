/*
 * A plain logger of the SGRP type, named after the class or the class name given.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class ServerGroupLogger  extends ARLogger {
	public ServerGroupLogger(Class<?> clazz) {
		super(clazz, LogType.SGRP);
	}
	
	public ServerGroupLogger(String className) {
		super(className, LogType.SGRP);
	}
}
