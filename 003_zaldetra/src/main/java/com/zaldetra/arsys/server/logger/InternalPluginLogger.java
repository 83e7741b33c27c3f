package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;

/**
 * This class represents internal plugin logger. Any internal plugin logging
 * operation must use this logger. It extends ARLogger.
 */
public class InternalPluginLogger extends ARLogger {

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public InternalPluginLogger(Class<?> clazz) {

        // Extends ARLogger directly, so the LogContext appending defined in ContextLogger does not
        // apply to INTERNALPLUGIN entries.
        super(clazz, LogType.INTERNALPLUGIN);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public InternalPluginLogger(String className) {

        super(className, LogType.INTERNALPLUGIN);
    }

}
