/*
 * Declares the logging contract bundles use: level checks, messages with or without a throwable,
 * and per-bundle loggers created, removed or re-initialized by bundle id.
 */
package com.zaldetra.arsys.rx.services.common;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The logging service of bundles.
 */
public interface Logger {

    void init();

    /**
     * Callers can check a level before building a costly message.
     */
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String message);

    void error(String message);

    void warn(String message);

    void info(String message);

    void debug(String message);

    void debug(String message, boolean maskSensitiveData);

    void debug(String message, boolean maskSensitiveData, List<Pattern> patterns);

    /**
     * Takes a bundle id, file name and integer level, the same values an ApplicationLogSetting
     * carries.
     */
    void createLogger(String bundleId, String fileName, int level);

    void removeLogger(String bundleId);

    void trace(String message, Throwable throwable);

    void error(String message, Throwable throwable);

    void debug(String message, Throwable throwable);

    void info(String message, Throwable throwable);

    void warn(String message, Throwable throwable);

    void reInitializeLogger(String bundleId);
}
