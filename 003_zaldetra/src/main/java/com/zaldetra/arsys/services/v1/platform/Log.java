/*
 * Declares a logging facade with three ways to address output: a logger named by a string, with or
 * without a Throwable, or one of the fixed LogDestination values. Loggers named by string are
 * managed through the same interface. They are created with a file name, size limit, backup count,
 * per-thread flag and level, then queried for existence and level, and removed. Logging setting
 * values come back as a string map keyed by a bundle id. The LogIndent enum is declared here, but
 * no method of this interface takes it.
 */
package com.zaldetra.arsys.services.v1.platform;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.logging.ReconfigurableRollingFileAppender;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentSettingLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminConfigConstants;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.extension.impl.*;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import com.zaldetra.arsys.server.logger.ApiLogger;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.InternalPluginLogger;
import com.zaldetra.arsys.server.logger.LogUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompSettingDataTypeEnum;
import com.zaldetra.arsys.server.rx.services.admin.helper.CompShowInLocationEnum;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * The logging service of the platform: log messages at a level to a logger or destination, and create and configure loggers.
 */
public interface Log {

    /** The server log a message goes to. */
    enum LogDestination {
        SQL,
        FILTER,
        API,
        THREAD,
        STARTUP,
        INTERNALPLUGIN,
        PROCESS,
        SERVICE,
        USER
    }

    /** How far a message is indented: none, or one of three growing levels. */
    enum LogIndent {
        INDENT_NONE,
        INDENT_FIRST,
        INDENT_SECOND,
        INDENT_THIRD
    }

    /**
     * The only log overload that carries a Throwable; the level and message are passed as in the
     * other two.
     */
    void log(String logger, LogLevel level, String msg, Throwable throwable);

    void log(String logger, LogLevel level, String msg);

    /**
     * Addresses output by a LogDestination constant instead of a logger name, so the target is
     * chosen from the nine constants declared above.
     */
    void log(LogDestination location, LogLevel level, String msg);

    /**
     * maxFileSize is a long and numberOfBackupFiles an int; logPerThread is a boolean flag and
     * level is a LogLevel.
     */
    void createLogger(String logger, String fileName, long maxFileSize, int numberOfBackupFiles, boolean logPerThread, LogLevel level);

    /**
     * removeLogger, getLogLevel and loggerExists name their String key extensionName, while log
     * and createLogger take a String named logger.
     */
    void removeLogger(String extensionName);

    LogLevel getLogLevel(String extensionName);

    boolean loggerExists(String extensionName);

    /**
     * Returns a String-to-String map for the given bundleId string.
     */
    Map<String, String> getLogConfigurationSettingValues(String bundleId);
}
