package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;

/**
 * This class represents api logger. Any api logging operation must use this
 * logger. It extends ContextLogger.
 */
public class ApiLogger extends ContextLogger {

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param clazz
     */
    public ApiLogger(Class<?> clazz) {

        super(clazz, LogType.API);
    }

    /**
     * Constructor which should not be used outside this package please use one
     * of the factory methods to get instance of this for specific operation.
     * 
     * @param className
     */
    public ApiLogger(String className) {

        super(className, LogType.API);
    }

    /**
     * Returns the formatted line without writing it anywhere, so callers can build the entry
     * before logging it.
     */
    public String getApiLogEntry(CallContext callContext,
            String formattedTraceLine) {

        return getFormattedTraceLog(callContext, formattedTraceLine);
    }

    /**
     * Writes an already formatted entry as is, with no level check and no reformatting. The
     * context copy still depends on the API bit in the mask.
     */
    public void infoCompleteLogEntry(LogContext logContext,
            String completeLogEntry) {

        writeLogMessageToContext(logContext, completeLogEntry);
        // Passing the entry as the argument to "{}" keeps any braces inside it from being treated
        // as placeholders.
        slf4jLogger.info("{}", completeLogEntry);
    }

}
