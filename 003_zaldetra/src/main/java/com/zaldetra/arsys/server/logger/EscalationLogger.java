package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * This class represents escalation logger. Any escalation logging operation
 * must use this logger. It extends ContextLogger.
 */
public class EscalationLogger extends ContextLogger {

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public EscalationLogger(Class<?> clazz) {

        // Entries are appended to a LogContext only when the ESCL bit is set in its mask, and are
        // always offered to slf4j.
        super(clazz, LogType.ESCL);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public EscalationLogger(String className) {

        super(className, LogType.ESCL);
    }

}
