/*
 * Context logger that uses the LogType.CHDB bit; all of its behaviour comes from ContextLogger.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

public class DBConsistencyLog extends ContextLogger {

    public DBConsistencyLog(Class<?> clazz) {

        super(clazz, LogType.CHDB);
    }

    public DBConsistencyLog(String className) {

        super(className, LogType.CHDB);
    }

}
