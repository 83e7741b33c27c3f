package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * This class represents filter logger. Any filter logging operation must use
 * this logger. It extends ContextLogger.
 */
public class FilterLogger extends ContextLogger {

    /**
     * These hide the same-named ContextLogger constants with equal values. Keep both sets in step,
     * or FilterLogger users will indent differently.
     */
    public final static int INDENT_FIRST = 4;

    public final static int INDENT_SECOND = 9;

    public final static int INDENT_THIRD = 15;

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public FilterLogger(Class<?> clazz) {

        super(clazz, LogType.FLTR);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public FilterLogger(String className) {

        super(className, LogType.FLTR);
    }

}
