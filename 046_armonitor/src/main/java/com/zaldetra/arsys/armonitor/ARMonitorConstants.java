/*
 * Shared names and default values for the monitor, grouped as file names, system-property keys,
 * configuration-line labels, OS identifiers, process attribute names and numeric defaults. Fields
 * of an interface are implicitly public, static and final, so any class can read them directly or
 * by implementing the interface.
 */
package com.zaldetra.arsys.armonitor;

/**
 * This interface is designed to hold constants for armonitor.
 */
public interface ARMonitorConstants {

    /**
     * File names. The Windows and Linux variants differ only by extension, .cfg against .conf.
     */
    String ARMONITOR_PROCESS_PROPERTIES = "processIds.properties";

    String ARMONITOR_DEPLOY_CONFIG_PROPERTIES = "deployconfig.properties";

    String ARMONITOR_WIN = "armonitor.cfg";

    String ARMONITOR_LIN = "armonitor.conf";

    String AR_WIN = "ar.cfg";

    String AR_LIN = "ar.conf";

    String AR_SERVICE_NAME = "Remedy-App-Service-Password";

    String ARMONITOR_PROPERTIES = "ARMonitor.properties";

    String ARMONITOR_LOG4J_PROPERTIES_FILE = "armonitor_log4j.properties";

    /**
     * Bare upper-case names, unlike the dotted keys that begin with com.zaldetra further down.
     */
    String ARMONITORPORT = "ARMONITORPORT";

    String CONF = "conf";

    String STOP_SERVER = "STOP_SERVER";
    // armonitor other constants
    String ARMONITOR_RELEASE_VERSION = "21.30.05";

    String ARMONITOR_VERSION = "21.30.05-SNAPSHOT";

    // OS versions
    String OS_WINDOWS = "WINDOWS";

    /**
     * OS identifiers are upper-case strings, and HP-UX keeps its hyphen.
     */
    String OS_LINUX = "LINUX";

    String OS_AIX = "AIX";

    String OS_HPUX = "HP-UX";

    String OS_SOLARIS = "SUNOS";

    String _ARSYSTEM = "arsystem";

    String ARSERVERPORT = "ARSERVERPORT";

    String ARSERVER_PROCESS_NAME = "ARSERVER";

    String ARSERVER_PROCESS_TYPE = "ARSServer";

    /**
     * Primitive int and String constants are compile-time constants that get inlined into the
     * classes using them. Changing one therefore needs those classes recompiled too.
     */
    int ARMONITOR_SERVER_PORT_DEFAULT_VALUE = 2113;

    String LINUX_SERVER_ID = "AR_SERVER_ID";

    String INTEGER_PLACE_HOLDER = "_INT_";

    /**
     * Integer.valueOf makes this a boxed object rather than a compile-time constant. It is not
     * inlined and cannot serve as a switch case label.
     */
    Integer PROCESS_TYPE_SERVER = Integer.valueOf(1);

    int RETRY_LIMIT_FOR_SERVER_PROCESS = 2;

    int RETRY_LIMIT_FOR_NON_SERVER_PROCESSES = 4;

    int EXTERNAL_PROCESS_DEFAULT_TIMEOUT = 3;

    int ARMONITOR_FILE_WATCH_RETRY_LIMIT_DEFAULT_VALUE = 5;

    int ARMONITOR_SERVER_START_TIMEOUT_SECONDS_DEFAULT_VALUE = 300;

    String TRUE = "true";

    String FALSE = "false";

    /**
     * Values ending in a colon, like the other colon-terminated strings below, form one group of
     * labels.
     */
    String ENV_VARIABLE = "Environment-variable:";

    String NAME = "Name:";

    String PAUSE_MONITOR_POST_SERVER_START = "Pause-Monitor-Post-Server-Start:";

    String AR_SERVER_NAME = "Server-Name:";

    String AR_SERVER_PORT = "TCD-Specific-Port:";

    String ARMONITOR_LOG_DIR = "armonitor.log.dir";

    /**
     * Dotted property keys, all under the com.zaldetra.arsys.armonitor prefix except the
     * filedeployer key.
     */
    String ARMONITOR_RMI_PORT = "com.zaldetra.arsys.armonitor.RMIPort";

    String ARMONITOR_REMOTE_OBJECT_PORT = "com.zaldetra.arsys.armonitor.RemoteObjectPort";

    String ARMONITOR_FILE_WATCH_RETRY_LIMIT = "com.zaldetra.arsys.armonitor.filewatchretrylimit";

    String ARMONITOR_SERVER_PORT = "com.zaldetra.arsys.armonitor.serverport";

    String ARMONITOR_FILE_WATCHER_ENABLED = "com.zaldetra.arsys.armonitor.filewatchenabled";

    String ARMONITOR_SERVER_START_TIMEOUT_SECONDS = "com.zaldetra.arsys.armonitor.server.logintimeoutinseconds";

    String ARMONITOR_SERVER_STARTUP_LIMIT = "com.zaldetra.arsys.armonitor.server.startupretrylimit";

    String ARMONITOR_PROCESS_STARTUP_LIMIT = "com.zaldetra.arsys.armonitor.process.startupretrylimit";

    String ARMONITOR_EXTERNAL_PROCESS_TIMEOUT = "com.zaldetra.arsys.armonitor.externalprocess.timeout";

    String ARMONITOR_ARSERVER_PORT = "com.zaldetra.arsys.armonitor.notificationPort";

    int ARMONITOR_ARSERVER_PORT_DEFAULT = 7300;

    String ARMONITOR_PROCESS_PIDS = "com.zaldetra.arsys.armonitor.process.processIds";

    String ARMONITOR_PAYLOAD_LOCAL_DEPLOYMENT_REQUIRED = "filedeployer.localDeploymentRequired";

    String PLUGIN_PATH = "Plugin-Path:";

    String BMC_JAVA_HOME = "BMC_JAVA_HOME";

    String PROCESS_ALIAS = "-alias";

    // External process supported types
    String EXTERNAL_PROCESS = "External-Process:";

    /**
     * Lower-case attribute names; the command attributes carry the -command suffix.
     */
    String EXTERNAL_PROCESS_ATTRIBUTE_TYPE = "type";

    String EXTERNAL_PROCESS_ATTRIBUTE_START = "start-command";

    String EXTERNAL_PROCESS_ATTRIBUTE_STOP = "stop-command";

    String EXTERNAL_PROCESS_ATTRIBUTE_STATUS = "status-command";

    String EXTERNAL_PROCESS_ATTRIBUTE_NAME = "name";

    String EXTERNAL_WINDOWS_SERVICE = "External-Windows-Service:";
    // External Service Attribute Contants

    String EXTERNAL_WINDOWS_PROCESS_ATTRIBUTE_NAME = "service-name";

    String EXTERNAL_WINDOWS_PROCESS_ATTRIBUTE_TYPE = "process-type";

    String MONITOR_TYPE = "monitor.type";

    String SERVER_ID = "server.id";

    String MONITOR_TYPE_ARSERVER = "ARServer";

    /**
     * Short option-style tokens, written like PROCESS_ALIAS with a leading hyphen.
     */
    String MONITOR_PASSWORD = "-mp";

    String MONITOR_NAME = "-mn";

    String PENDING_DEPLOYMENT_SIGNAL = "PENDING-DEPLOYMENT";

    String PAYLOAD_DEPLOYMENT_UTILITY = "PAYLOAD_DEPLOYMENT_UTILITY";

    String CONFIG_CHANGE_SIGNAL = "CONFIG-CHANGE";

    String PATCH_MODE = "com.zaldetra.arsys.armonitor.serverpatchmode";
}
