package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * Context-aware logger for ARCHIVE entries. Entries reach a LogContext only when the ARCHIVE bit
 * is set in its mask.
 */
public class ArchiveLogger extends ContextLogger {

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public ArchiveLogger(Class<?> clazz) {

        super(clazz, LogType.ARCHIVE);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public ArchiveLogger(String className) {

        super(className, LogType.ARCHIVE);
    }
}
