/*
 * Provides per-bundle logging on top of the platform Log service. Each bundle gets its own logger,
 * created with a file name and a numeric level read from that bundle's "Logger Configuration"
 * admin setting. init does this for every deployed bundle, reInitializeLogger redoes it for one
 * bundle, and getLogService does it lazily for the thread's bundle scope when no logger exists
 * yet. Each log call formats the message with call or thread context values, appends it to the
 * request's LogContext when bundle logging is on, and writes it under the bundle scope. Both
 * services must be set through their setters before init or any log call.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.logging.LogEntry;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.utils.LogMaskingUtil;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.LogUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Propagation;

public class LoggerImpl implements Logger {

    /**
     * Admin setting name whose fileName and level values configure a bundle's logger.
     */
    private static final String LOGGER_CONFIGURATION_SETTING = "Logger Configuration";
    private static final String LOGGER_CONFIGURATION_FILE_NAME_SETTING = "fileName";
    private static final String LOGGER_CONFIGURATION_LOG_LEVEL_SETTING = "level";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. This value, one backup file and LOG_PER_THREAD false
     * are passed unchanged to every createLogger call.
     */
    private static final long MAX_FILE_SIZE = 100 * 1024 * 1024; // 100 MB.
    private static final int NUMBER_OF_BACKUP_FILES = 1;
    /**
     * Holds the system property key, not the separator itself; writeLogMessageToContext resolves
     * it with System.getProperty on each call.
     */
    private static final String LINE_SEPERATOR = "line.separator";
    private static final boolean LOG_PER_THREAD = false;
    private static final org.slf4j.Logger LOGGER_SERVICE_LOG = PlatformLogFactory.getCommonLogger(LoggerImpl.class);

    private com.zaldetra.arsys.services.v1.platform.Log extensionLogService;
    private AdminSettingsService adminSettingsService;

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#setExtensionLogService(
     * com.zaldetra.arsys.services.v1.platform.Log)
     */
    public void setExtensionLogService(com.zaldetra.arsys.services.v1.platform.Log logService) {
        this.extensionLogService = logService;
    }

    /**
     * Reads the bundle id stored under "default-bundle-scope" in the thread-local context; every
     * log call and level check uses it to pick the bundle's logger.
     */
    private String getBundleScope() {
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        return bundleScope;
    }


    public void setAdminSettingsService(AdminSettingsService adminSettingsService) {
        this.adminSettingsService = adminSettingsService;
    }

    /**
     * Runs as an internal admin user. Thread-local storage and the call context are set first, so
     * the admin settings reads carry that identity, and then one logger is created per deployed
     * bundle id. The finally block clears both even when a bundle fails, so the thread does not
     * keep the admin context afterwards.
     */
    public void init() {
        // This method initialise logger by reading log file name from
        // admin settings

        CallContext admin = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        try {
            ThreadLocalStorage.initialize(admin);
            ContextUtils.setCallContext(admin);
            Set<String> deployedRxBundleIds = RxBundle.getAllBundleIds();
            for (String bundleId : deployedRxBundleIds) {
                initializeLogger(new CallContext(), bundleId);
            }

        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }


    /**
     * A setting with no fileName falls back to "<bundleId>.log"; bundle "x" gives "x.log". A
     * setting with no level falls back to 0. A level that is not a number also falls back to 0.
     */
    @EntryApiTransactional(propagation = Propagation.REQUIRED, readOnly = false)
    private void initializeLogger(CallContext callContext, String bundleId) {

        // The map is empty when the setting is absent or could not be read, which leaves both
        // values below null.
        Map<String, String> logConfigurationValuesBySettingsName = getLogConfigurationSettingValues(callContext, bundleId);
        String fileName = logConfigurationValuesBySettingsName.get(LoggerImpl.LOGGER_CONFIGURATION_FILE_NAME_SETTING);
        int level = 0;
        String levelSetting = logConfigurationValuesBySettingsName.get(LoggerImpl.LOGGER_CONFIGURATION_LOG_LEVEL_SETTING);
        if (levelSetting != null) {
            try {
                // Integer.valueOf accepts only an optional sign followed by decimal digits. Inputs
                // such as " 5" or "5.0" throw, and the error is logged only at debug.
                level = Integer.valueOf(levelSetting);
            } catch (NumberFormatException e) {
                LOGGER_SERVICE_LOG.debug("Invalid logger level setting for bundle " + bundleId + " : ", e);
            }
        }
        if (fileName == null) {
            fileName = new StringBuilder(String.valueOf(bundleId)).append(".log").toString();
        }
        // createLogger maps the number to a LogLevel and falls back to NOLOGERROR when no LogLevel
        // has that number.
        this.createLogger(bundleId, fileName, level);
    }

    /**
     * Both values are read before either is stored. If the container lacks a fileName or level
     * entry, get returns null, getSettingValue throws, the catch below absorbs it and the map
     * comes back empty, so both defaults apply even when only one entry was missing. A null
     * container also yields an empty map.
     */
    private Map<String, String> getLogConfigurationSettingValues(CallContext callContext, String bundleId) {
        Map<String, String> logConfigurationValuesBySettingsName = new HashMap<>();
        AdminHeader adminHeader = new AdminHeader();
        // Scopes the lookup to this bundle rather than the global space, so each bundle reads its
        // own Logger Configuration.
        adminHeader.setBundleScope(bundleId);
        adminHeader.setGlobalSpace(false);
        try {
            AdminSettingDataContainer adminSettingDataContainer = this.adminSettingsService.getAdminSettingData(
                    LoggerImpl.LOGGER_CONFIGURATION_SETTING, adminHeader);
            if (adminSettingDataContainer != null) {
                Map<String, AdminSettingData> adminSettingDataBySettingName = adminSettingDataContainer.getAdminSettingDataMap();
                AdminSettingData fileNameSettingData = adminSettingDataBySettingName.get(LoggerImpl.LOGGER_CONFIGURATION_FILE_NAME_SETTING);
                String fileName = fileNameSettingData.getSettingValue();
                AdminSettingData levelSettingData = adminSettingDataBySettingName.get(LoggerImpl.LOGGER_CONFIGURATION_LOG_LEVEL_SETTING);
                String level = levelSettingData.getSettingValue();
                logConfigurationValuesBySettingsName.put(LoggerImpl.LOGGER_CONFIGURATION_FILE_NAME_SETTING, fileName);
                logConfigurationValuesBySettingsName.put(LoggerImpl.LOGGER_CONFIGURATION_LOG_LEVEL_SETTING, level);

            }
        } catch (Exception e) {
            LOGGER_SERVICE_LOG.debug("Exception while getting logger configuration data : ", e);
        }
        return logConfigurationValuesBySettingsName;
    }

    /**
     * Before returning the shared Log service, creates the current bundle's logger if the service
     * reports none, so the first log call of a bundle not set up at init still has a target. With
     * no bundle scope, nothing is created and the service is returned as is.
     */
    private Log getLogService() {
        if (!isBundleScopeEmpty()) {
            String bundleId = getBundleScope();
            if (this.extensionLogService != null && !this.extensionLogService.loggerExists(bundleId)) {
                LOGGER_SERVICE_LOG.info(new StringBuilder("Initialize logger for bundle: ").append(bundleId).toString());
                // Passes ContextUtils.getContext() and sets up no admin identity, unlike init and
                // reInitializeLogger, which use a fresh CallContext under the internal admin user.
                this.initializeLogger(ContextUtils.getContext(), bundleId);
            }
        }
        return this.extensionLogService;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#isTraceEnabled()
     */
    @Override
    public boolean isTraceEnabled() {
        // Trace counts as enabled only when the level is exactly TRACE; the other checks below
        // compare level numbers instead.
        LogLevel level = this.getLogService().getLogLevel(getBundleScope());
        return LogLevel.TRACE.equals(level);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#isDebugEnabled()
     */
    @Override
    public boolean isDebugEnabled() {
        LogLevel level = this.getLogService().getLogLevel(getBundleScope());
        // Debug passes when the bundle's level number is at or below DEBUG's number, so levels
        // numbered lower than DEBUG also enable it. The info, warn and error checks apply the same
        // rule with their own thresholds.
        boolean isDebugEnabled = level.getLevel() <= LogLevel.DEBUG.getLevel();
        return isDebugEnabled;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#isInfoEnabled()
     */
    @Override
    public boolean isInfoEnabled() {
        LogLevel level = this.getLogService().getLogLevel(getBundleScope());
        boolean isInfoEnabled = level.getLevel() <= LogLevel.INFO.getLevel();
        return isInfoEnabled;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#isWarnEnabled()
     */
    @Override
    public boolean isWarnEnabled() {
        LogLevel level = this.getLogService().getLogLevel(getBundleScope());
        boolean isWarnEnabled = level.getLevel() <= LogLevel.WARN.getLevel();
        return isWarnEnabled;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#isErrorEnabled()
     */
    @Override
    public boolean isErrorEnabled() {
        LogLevel level = this.getLogService().getLogLevel(getBundleScope());
        boolean isErrorEnabled = level.getLevel() <= LogLevel.ERROR.getLevel();
        return isErrorEnabled;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#trace(java.lang.String)
     */
    @Override
    public void trace(String message) {
        // Every log method follows this order: format once, copy the formatted text into the
        // request's LogContext if enabled, then write it to the bundle's logger. getLogService may
        // create that logger first.
        String formattedMessage = this.getFormattedMessage(message, LogLevel.TRACE);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.TRACE, formattedMessage);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#error(java.lang.String)
     */
    @Override
    public void error(String message) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.ERROR);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.ERROR, formattedMessage);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#warn(java.lang.String)
     */
    @Override
    public void warn(String message) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.WARN);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.WARN, formattedMessage);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#info(java.lang.String)
     */
    @Override
    public void info(String message) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.INFO);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.INFO, formattedMessage);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#debug(java.lang.String)
     */
    @Override
    public void debug(String message) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.DEBUG);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.DEBUG, formattedMessage);
    }

    @Override
    public void debug(String message, boolean maskSensitiveData) {
        // Masking happens before formatting, so both the context copy and the log output receive
        // the masked text.
        if (maskSensitiveData) {
            message = LogMaskingUtil.maskSensitiveData(message);
        }
        debug(message);
    }

    @Override
    public void debug(String message, boolean maskSensitiveData, List<Pattern> patterns) {
        if (maskSensitiveData) {
            message = LogMaskingUtil.maskSensitiveData(message, patterns);
        }
        debug(message);
    }

    @Override
    public void createLogger(String bundleId, String fileName, int level) {
        // Any level number with no matching LogLevel, including an unexpected value read from
        // settings, becomes NOLOGERROR.
        LogLevel logLevel = this.getLogLevel(level);
        if (logLevel == null) {
            logLevel = LogLevel.NOLOGERROR;
        }
        this.extensionLogService.createLogger(bundleId, fileName, MAX_FILE_SIZE, NUMBER_OF_BACKUP_FILES,
                LOG_PER_THREAD, logLevel);
    }

    @Override
    public void removeLogger(String bundleId) {
        this.extensionLogService.removeLogger(bundleId);
    }

    /**
     * Scans LogLevel.values() in declaration order and returns the first constant whose getLevel()
     * equals the number, or null when none match.
     */
    private LogLevel getLogLevel(int level) {
        for (LogLevel logLevel : LogLevel.values()) {
            if (logLevel.getLevel() == level) {
                return logLevel;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#trace(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void trace(String message, Throwable throwable) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.TRACE);
        this.writeLogMessageToContext(formattedMessage);
        // Same flow as trace(String), with the throwable passed through to the Log service.
        this.getLogService().log(getBundleScope(), LogLevel.TRACE, formattedMessage, throwable);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#error(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void error(String message, Throwable throwable) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.ERROR);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.ERROR, formattedMessage, throwable);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#debug(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void debug(String message, Throwable throwable) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.DEBUG);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.DEBUG, formattedMessage, throwable);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#info(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void info(String message, Throwable throwable) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.INFO);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.INFO, formattedMessage, throwable);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#warn(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void warn(String message, Throwable throwable) {
        String formattedMessage = this.getFormattedMessage(message, LogLevel.WARN);
        this.writeLogMessageToContext(formattedMessage);
        this.getLogService().log(getBundleScope(), LogLevel.WARN, formattedMessage, throwable);
    }

    /**
     * Appends the formatted message plus the platform line separator to the StatusInfo held in the
     * LogContext and creates that StatusInfo on the first message. On a system whose separator is
     * "\n", the messages "a" then "b" leave the text "a\nb\n". Nothing is written when bundle
     * logging is off for the context.
     */
    private void writeLogMessageToContext(String message) {
        LogContext logContext = ContextUtils.getContext();
        if (!this.isContextLoggingEnabled(logContext)) {
            return;
        }
        message = new StringBuilder(String.valueOf(message)).append(System.getProperty(LoggerImpl.LINE_SEPERATOR)).toString();
        StatusInfo status = logContext.getLogMessage();
        if (status == null) {
            // The first message of a request creates the StatusInfo with the fixed numbers shown;
            // later messages only extend its text.
            status = new StatusInfo(0, 8914, message);
            logContext.setLogMessage(status);
        } else {
            String orignMsg = status.getMessageText();
            status.setMessageText(new StringBuilder(String.valueOf(orignMsg)).append(message).toString());
        }
    }

    private boolean isContextLoggingEnabled(LogContext logContext) {
        // Bundle logging counts as on only when the context exists, has a log mask, and the mask's
        // bit at LogType.BUNDLE's index is set.
        if (logContext != null && logContext.getLogMask() != null
                && logContext.getLogMask().get(LogType.BUNDLE.getBitIndex())) {
            return true;
        }
        return false;
    }

    private String getFormattedMessage(String message, LogLevel level) {
        // Prefers the CallContext from thread-local storage for the entry's context fields and
        // falls back to the ThreadContext values when there is none.
        CallContext cx = ThreadLocalStorage.getCallContext();
        LogEntry logEntry = new LogEntry();
        logEntry.setThreadId(Thread.currentThread().getId());
        logEntry.setMessage(LogUtil.getStringForLog(message));
        if (cx != null) {
            LogUtil.populateLogEntryWithCallContextValues(cx, logEntry);
        } else {
            ThreadContext tc = ThreadLocalContext.getThreadContext();
            LogUtil.populateLogEntryWithThreadContextValues(tc, logEntry);
        }
        logEntry.setApiLogDateFormat(LogUtil.getLogDateFormat());
        // The indent of 1 and the configured API date format are set before toString renders the
        // entry.
        logEntry.setIndent(1);
        return logEntry.toString();
    }

    /**
     * Returns true for a null or "" scope; a scope made only of spaces counts as not empty.
     */
    private boolean isBundleScopeEmpty() {
        if (getBundleScope() != null && !getBundleScope().isEmpty()) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Logger#reInitializeLogger(java.lang.String)
     */
    @Override
    public void reInitializeLogger(String bundleId) {
        // Uses the same admin setup and cleanup as init, but for one bundle, so changed fileName
        // or level settings take effect for that bundle.
        CallContext admin = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        try {
            ThreadLocalStorage.initialize(admin);
            ContextUtils.setCallContext(admin);
            this.initializeLogger(new CallContext(), bundleId);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

}
