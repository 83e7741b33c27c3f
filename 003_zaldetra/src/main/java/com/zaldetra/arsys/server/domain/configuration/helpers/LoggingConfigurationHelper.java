package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import org.apache.commons.text.StringSubstitutor;

/**
 * Holds the appender names and default log file paths used for logging configuration, and listens
 * for configuration changes.
 */
public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener {

    private Configurator configurator;
    private static CommonLogger logger = PlatformLogFactory.getCommonLogger(LoggingConfigurationHelper.class);

    /**
     * Each value is the appender's name, so changing one changes the name it is looked up by.
     */
    public static final String AR_LOGGING_SERVER_APPENDER            = "ServerLog";
    public static final String AR_LOGGING_DEBUG_APPENDER             = "DebugLog";
    public static final String AR_LOGGING_EXCEPTION_APPENDER         = "ExceptionLog";
    public static final String AR_LOGGING_EXTENSION_APPENDER         = "ExtensionLog";
    public static final String AR_LOGGING_FILTER_APPENDER            = "FilterLog";
    public static final String AR_LOGGING_ESCALATION_APPENDER        = "EscalationLog";
    public static final String AR_LOGGING_ALERT_APPENDER             = "AlertLog";
    public static final String AR_LOGGING_SQL_APPENDER               = "SqlLog";
    public static final String AR_LOGGING_API_APPENDER               = "ApiLog";
    public static final String AR_LOGGING_FTS_APPENDER               = "FTSLog";
    public static final String AR_LOGGING_SERVER_GROUP_APPENDER      = "ServerGroupLog";
    public static final String AR_LOGGING_THREAD_APPENDER            = "ThreadLog";
    public static final String AR_LOGGING_USER_APPENDER              = "UserLog";
    public static final String AR_LOGGING_SIGNAL_APPENDER            = "SignalLog";
    public static final String AR_LOGGING_COMPUTED_GROUP_APPENDER    = "CompGrpLog";
    public static final String AR_LOGGING_INTERNAL_PLUGIN_APPENDER   = "InternalPluginLog";
    public static final String AR_LOGGING_ARCHIVE_APPENDER           = "ArchiveLog";
    public static final String AR_LOGGING_ALWAYS_ON_APPENDER         = "AlwaysOnLog";
    /**
     * These two names end in "LogFile" rather than "Log"; keep them exactly as written.
     */
    public static final String AR_LOGGING_PROCESS_APPENDER           = "ProcessLogFile";
    public static final String AR_LOGGING_SERVICE_APPENDER           = "ServiceLogFile";

    // Default log file paths, resolved against the server directory
    public static final String AR_DEBUG_SERVER_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arerror.log";
    /**
     * The ${} placeholders are not resolved here. With com.zaldetra.arsys.server.directory = /opt/ar
     * and file.separator = /, this resolves to /opt/ar/arextension.log.
     */
    public static final String AR_DEBUG_EXTENSION_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arextension.log";
    public static final String AR_DEBUG_INTERNAL_PLUGIN_LOG_FILE = "${com.zaldetra.arsys.server.directory}${file.separator}arinternalplugin.log";

    /**
     * Logback reads its configuration file location from this system property.
     */
    private final String LOGBACK_CONFIG_FILE_PARAM = "logback.configurationFile";
    private StringSubstitutor substitutor;
    private boolean alreadyLogged;
    private Logger loggerService;

    /**
     * Only passes its arguments to the superclass, so configurator, substitutor and loggerService
     * start as null and alreadyLogged starts as false.
     */
    public LoggingConfigurationHelper(ConfigurationRepository configRepository,
            Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

}
