package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * This class represents computed group logger. Any computed group logging
 * operation must use this logger. It extends ARLogger.
 */
public class ComputedGroupLogger extends ARLogger {

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public ComputedGroupLogger(Class<?> clazz) {

        // Extends ARLogger directly, so the LogContext appending defined in ContextLogger does not
        // apply to CMPTDGRP entries.
        super(clazz, LogType.CMPTDGRP);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public ComputedGroupLogger(String className) {

        super(className, LogType.CMPTDGRP);
    }

}
