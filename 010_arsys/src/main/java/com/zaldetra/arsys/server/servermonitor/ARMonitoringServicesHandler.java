/*
 * Sets up and runs periodic health checks of server services. initializeConfiguration merges
 * command-line parameters, the ServerMonitoring.properties file and ar.conf/ar.cfg into one
 * ParameterMap, connects as the admin user, and builds the shared ARMonitoringConfiguration first
 * from the file and then from CCS, either loading from CCS or uploading to it.
 * identifyServicesToBeMonitored fills servicesToBeMonitored from the enabled component handlers,
 * and startMonitoring schedules each monitor on one of two scheduled pools.
 * refreshCCSConfiguration reloads CCS settings and restarts every monitor, while
 * refreshServerSharedSettings only reloads and pushes the maintenance-window flag. Every
 * connection goes through getARUser, which can retry on connect errors.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARConnection;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfiguration;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfigurationHandler;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfigurationListenerService;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ARMonitoringServicesHandler {
    /**
     * Shared logger; loadConfigurationsFromCCS calls initLogFromConfig on it, so its settings
     * follow the loaded configuration.
     */
    private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    /**
     * Looked up first under <install dir>/artools and then under
     * ServerMonitoringDataHandler.PATH_TO_MONITORING_DATA.
     */
    private static String MONITOR_CONFIG_FILE = "ServerMonitoring.properties";

    /**
     * Keys read from propsMonitorCfg by initDefaultParameters; each is paired there with a
     * ParameterMap option.
     */
    public static String ADMIN_USER = "ADMIN_USER";
    public static String ADMIN_USER_PASS = "ADMIN_USER_PASS";
    public static String MONITORING_USER = "MONITORING_USER";
    public static String MONITORING_USER_PASS = "MONITORING_USER_PASS";
    public static String PLATFORM_SERVICES_CHECK_INTERVAL = "PLATFORM_SERVICES_CHECK_INTERVAL";
    /**
     * The same string serves as both the properties key and the option name.
     */
    public static String ITSM_SERVICES_CHECK_INTERVAL = "itsmInterval";

    /**
     * SERVER_NAME and SERVER_TCP_PORT are also looked up under the same names in the ar.conf
     * properties.
     */
    public static String SERVER_NAME = "SERVER_NAME";
    public static String SERVER_TCP_PORT = "SERVER_TCP_PORT";
    public static String AR_SYSTEM_HOME = "AR_SYSTEM_HOME";
    public static String RMI_PORT = "RMI_PORT";
    public static String ARMONITOR_RMI_PORT = "ARMONITOR_RMI_PORT";

    /**
     * Static, so one value is shared by all instances; it stays null until initializeConfiguration
     * finishes and is read through getAdminUser.
     */
    private static ARServerUser adminUser;

    /**
     * ar.conf keys read by populateAdminUserConnection. The value under PROP_RAS_PASSWORD is
     * replaced there, so initDefaultParameters later sees the replaced value.
     */
    private static final String PROP_SERVER_NAME = "Server-Connect-Name";
    private static final String PROP_PORT = "TCD-Specific-Port";
    private static final String PROP_RAS_PASSWORD = "Remedy-App-Service-Password";
    /**
     * Value used for the "u" option when ar.conf supplies the connection.
     */
    private static final String RAS_USER = "Remedy Application Service";

    /**
     * HashSet, so the scheduling order is not defined. stopMonitoring clears it and
     * identifyServicesToBeMonitored adds to it without clearing.
     */
    private final Set<ARFunctionality> servicesToBeMonitored = new HashSet<ARFunctionality>();
    private final ARUtilEgcp egcp = new ARUtilEgcp();
    /**
     * Set as a side effect of isMonitoringFileExists and read by loadMonitorConfig, so the
     * existence check must run first.
     */
    private String monitoringFileLocation = null;

    /**
     * Monitoring-file properties, extended by addToMonitoringFileProps with values copied from
     * ar.conf.
     */
    private Properties propsMonitorCfg = null;
    private Properties propsARCfg = null;

    private ARMonitoringConfigurationListenerService configService;
    /**
     * Filled in place: file values first, then CCS, then parameters. Refreshes adapt changes into
     * this same object, which is also the one handed to each WorkerThread.
     */
    private ARMonitoringConfiguration configuration = new ARMonitoringConfiguration();
    /**
     * New pools are created on each startMonitoring call, and stopMonitoring ends them with
     * shutdownNow.
     */
    private ScheduledThreadPoolExecutor monitoringTaskPool = null;
    private ScheduledThreadPoolExecutor itsmTaskPool = null;
    /**
     * Set by readARConfFile. It chooses between ar.cfg and ar.conf and shapes the responsetime-log
     * paths, so addToConfiguration must run after readARConfFile.
     */
    private boolean isWindows = false;
    /**
     * enableCCS gates refreshCCSConfiguration. isCCSoperationQueued stays true while a refresh
     * runs, including its retries, so overlapping calls return early.
     */
    private AtomicBoolean enableCCS = new AtomicBoolean();
    private AtomicBoolean isCCSoperationQueued = new AtomicBoolean();

    public ARMonitoringServicesHandler() {
        enableCCS.set(false);
        isCCSoperationQueued.set(false);
    }

    public void initializeConfiguration(ParameterMap parameters) throws ARToolsException {
        // The monitoring file is read first because it can supply AR_SYSTEM_HOME, which the
        // ar.conf lookup below needs as option "i".
        propsMonitorCfg = readMonitoringConfigurations(parameters);

        // A command-line "i" always wins; a blank or missing AR_SYSTEM_HOME adds nothing, and
        // readARConfFile then fails.
        if (!parameters.containsParameter("i")) {
            String arInstallDir = propsMonitorCfg.getProperty(AR_SYSTEM_HOME);
            if (arInstallDir != null && !arInstallDir.trim().isEmpty()) {
                Parameter arInstPath = new Parameter("i",
                    Parameter.ParameterType.STRING,
                    arInstallDir);

                parameters.addParameter(arInstPath);
            }
        }

        propsARCfg = readARConfFile(parameters);
        // Adds u/p/x/t from ar.conf before initConfigurationListener connects using the parameter
        // map.
        populateAdminUserConnection(parameters);

        // Fills the options still missing from the monitoring file or built-in defaults.
        parameters = initDefaultParameters(parameters, propsMonitorCfg, propsARCfg);
        // Connects through the parameter map because configuration has no connection values yet.
        initConfigurationListener(parameters);
        loadConfigurationsFromFile();
        // A null argument marks the initial load, so the logger is always initialized here.
        loadConfigurationsFromCCS(null);

        // Runs after the file and CCS loads, so parameter values for options such as u, p, x, t
        // and interval are written last.
        addToConfiguration(parameters);

        // Opens a connection from the configuration values that were just copied in.
        adminUser = getAdminUserConnection(true);
    }

    public ARMonitoringConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * With CCS present, a null argument populates the live configuration directly; a fresh object
     * is populated instead, compared for log changes, and then adapted into the live one. Without
     * CCS, the current settings are uploaded.
     */
    public void loadConfigurationsFromCCS(ARMonitoringConfiguration newConfiguration) {
        if (configService.isCCSComponentExists()) {
            logger.info("Loading configuration from CCS.");
            try {
                Properties props = configService.getServerMonitoringProperties();
                boolean logConfigChange = false;
                if (newConfiguration == null) {
                    configuration.populateConfigurationFromCCS(props);
                } else {
                    newConfiguration.populateConfigurationFromCCS(props);
                    logConfigChange = configuration.isLogConfigChanged(newConfiguration);
                    configuration.adaptChangedConfiguratons(newConfiguration);
                }

                // The logger is re-initialized only on the initial load or when the log settings
                // changed, to avoid resetting it on every refresh.
                if (newConfiguration == null || logConfigChange) {
                    logger.initLogFromConfig(configuration);
                }
            } catch (ARToolsException arte) {
                // Only ARToolsException is caught here; other throwables reach the caller, such as
                // the retry loops below.
                logger.warn("Failed to load CCS configuration, Monitoring will happen using file based configurations.", arte);
            }
        } else {
            logger.info("Uploading configuratoins to CCS.");
            Map settingsByType = configuration.getSettingsToUploadByComponentType();
            configService.uploadToCCS(settingsByType);

            logger.info("Initializing logger with CCS values");
            logger.initLogFromConfig(configuration);
        }
    }

    private void loadConfigurationsFromFile() {
        configuration.populateConfigurationFromFile(propsMonitorCfg);
    }

    public void updateCCSRefresh(boolean refresh) {
        enableCCS.set(refresh);
    }

    /**
     * Does nothing unless updateCCSRefresh(true) was called.
     */
    public void refreshCCSConfiguration() throws ARToolsException {
        boolean done = true;

        if (!enableCCS.get()) {
            return;
        }

        // The 5-second wait comes before the queued check, so a call that arrives during a running
        // refresh returns only after that wait.
        ARMonitorUtil.wait(5);

        if (isCCSoperationQueued.get()) {
            return;
        }

        // Repeats the whole reload-and-restart sequence until it completes. After an
        // ARToolsException it waits 300 seconds; after any other throwable it waits 10 seconds.
        do {
            try {
                isCCSoperationQueued.set(true);

                logger.info("Loading new configs from CCS");
                loadConfigurationsFromCCS(new ARMonitoringConfiguration());
                logger.info("Stopping existing monitoring");
                // Monitors are stopped before re-identifying because stopMonitoring empties
                // servicesToBeMonitored, which identifyServicesToBeMonitored then refills.
                stopMonitoring();
                logger.info("Unregistering from prometheus monitoring");
                ServerMonitorMetrics.unregisterAllGuages();
                logger.info("Identifying services to be monitored");
                identifyServicesToBeMonitored();

                logger.info("Resuming monitoring");
                // false skips the 60-second start delay.
                startMonitoring(false);
                isCCSoperationQueued.set(false);
                done = true;
            } catch(Throwable th) {
                done = false;
                if (th instanceof ARToolsException) {
                    logger.warn("Will retry in 300 seconds", th);
                    ARMonitorUtil.wait(300);
                } else {
                    logger.warn("Failed to refresh CCS configuration. Will retry in 10 seconds", th);
                    ARMonitorUtil.wait(10);
                }
            }
        } while (!done);
    }

    /**
     * Retries every 3 seconds until both steps succeed. ARToolsException from CCS is already
     * absorbed in loadConfigurationsFromCCS, so only other throwables cause a retry. Running
     * monitors are not restarted.
     */
    public void refreshServerSharedSettings() {
        boolean done;

        do {
            done = true;
            try {
                loadConfigurationsFromCCS(new ARMonitoringConfiguration());
                updateMaintenanceWindow();
            } catch (Throwable th) {
                logger.warn("Failed to refresh CCS configuration for server shared setting.");
                done = false;
                ARMonitorUtil.wait(3);
                logger.info("Trying once again to load CCS confgiguration and restart monitoring.");
            }
        } while (!done);
    }

    /**
     * Applies the single configuration flag to every monitor currently in the set.
     */
    private void updateMaintenanceWindow() {
        for (ARFunctionality entry: servicesToBeMonitored) {
            boolean enabled = configuration.isMaintenanceWindowOn();
            entry.setEnableMaintenanceWindow(enabled);
        }
    }

    private void stopMonitoring() {
        if (monitoringTaskPool != null) {
            logger.info("Shutting down platform service monitors.");
            // shutdownNow also interrupts checks that are running at that moment.
            monitoringTaskPool.shutdownNow();
        }
        if (itsmTaskPool != null) {
            logger.info("Shutting down ITSM service monitor.");
            itsmTaskPool.shutdownNow();
        }

        // Emptied so the next identification starts from no monitors.
        servicesToBeMonitored.clear();
    }

    public void startMonitoring(boolean wait) throws ARToolsException {
        // Pools are created before the optional wait and the connection attempt. Without a prior
        // identifyServicesToBeMonitored call, the set is empty and nothing is scheduled.
        monitoringTaskPool =
                (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(configuration.getPlatformThreadPoolSize(),
                        new ARServerSanityMonitorThreadFactory("MONITOR_THREAD"));

        // Single thread, so ITSM monitors never run at the same time as each other.
        itsmTaskPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);

        try {
            if (wait) {
                logger.info("Waiting for a minute before starting monitoring, just to ensure that other services are started...");
                ARMonitorUtil.wait(60);
                logger.info("starting monitoring...");
            }
        } catch(Throwable th){

        }

        // Retries on connect errors, so this can block until the server accepts the login.
        ARServerUser adminUserConnection = getAdminUserConnection(true);


        // With an initial delay of 0, each check runs at once; the next run starts the interval
        // after the previous one ends. For example, with an interval of 300 and a 20-second check,
        // runs start 320 seconds apart.
        for (ARFunctionality monitor: servicesToBeMonitored) {
            monitor.populateProcessName(adminUserConnection);
            if (monitor instanceof ITSMFunctionalityMonitor) {
                // Start ITSM Monitor
                itsmTaskPool.scheduleWithFixedDelay(new WorkerThread(monitor, configuration), 0,
                        configuration.getItsmServicesInterval(), TimeUnit.SECONDS);
            } else {
                // Start other monitors
                monitoringTaskPool.scheduleWithFixedDelay(new WorkerThread(monitor, configuration), 0,
                        configuration.getPlatformServicesInterval(), TimeUnit.SECONDS);
            }
        }

    }

    /**
     * Command line options always win; only missing options are added. The ar.conf port key, when
     * present, must hold a number, or Integer.valueOf throws NumberFormatException. When it is
     * absent, no port option is added here. Without an ar.conf (empty
     * properties) the connection comes from the command line alone.
     */
    public void populateAdminUserConnection(ParameterMap parameters) {
        // readARConfFile returns empty properties when the file is missing, so that case adds
        // nothing here.
        if (propsARCfg != null && !propsARCfg.isEmpty()) {
            String password = propsARCfg.getProperty(PROP_RAS_PASSWORD);
            String serverName = propsARCfg.getProperty(PROP_SERVER_NAME);
            String portValue = propsARCfg.getProperty(PROP_PORT);

            // The result of egcp.GCEUtilApp is written back into propsARCfg and also becomes the
            // "p" value.
            String decryptPassword = egcp.GCEUtilApp(password);
            propsARCfg.setProperty(PROP_RAS_PASSWORD, decryptPassword);

            addMissingParameter(parameters, "u", Parameter.ParameterType.STRING, RAS_USER,
                RAS_USER);
            addMissingParameter(parameters, "p", Parameter.ParameterType.STRING, decryptPassword, null);
            // Added even when the key is missing, in which case the "x" parameter holds null.
            addMissingParameter(parameters, "x", Parameter.ParameterType.STRING, serverName, null);
            if (portValue != null) {
                addMissingParameter(parameters, "t", Parameter.ParameterType.INTEGER,
                    Integer.valueOf(portValue), "0");
            }
        }
    }

    private void addMissingParameter(ParameterMap parameters, String paramOption,
        Parameter.ParameterType type, Object paramValue, String defaultValue) {

        // An existing option is never replaced; a null defaultValue leaves the parameter without a
        // default.
        if (!parameters.containsParameter(paramOption)) {
            Parameter serverNameParam = new Parameter(paramOption, type,
                    paramValue);

            if (defaultValue != null) {
                serverNameParam.setDefaultValue(defaultValue);
            }

            parameters.addParameter(serverNameParam);
        }
    }

    /**
     * Any failure to connect or to build the listener service is rethrown as ARToolsException,
     * which stops initializeConfiguration.
     */
    public void initConfigurationListener(ParameterMap parameters) throws ARToolsException {
        logger.info("Initializing Configuration Listener service.");

        try {
            ARServerUser adminUser = getAdminUserConnection(parameters, true);
            // The service receives this handler along with the admin connection.
            configService = new ARMonitoringConfigurationListenerService(adminUser, this);
        } catch (Exception ex) {
            logger.warn("Failed to initialize ArrayCentralConfig library.", ex);
            throw new ARToolsException(ex);
        }

        logger.debug("Done with initializing configuration listener service.");
    }

    private Properties readARConfFile(ParameterMap parameters) throws ARToolsException {
        Properties props = new Properties();

        try {
            logger.info("Loading contents from ar.conf file.");

            StringBuilder configFile = new StringBuilder();
            String artoolsHome = parameters.getParameterStringValue("i");
            // A missing "i" is rethrown by the catch below as the generic load failure.
            if (artoolsHome == null || artoolsHome.isEmpty()) {
                throw new ARToolsException("Invalid AR Install directory is specified.");
            }

            configFile.append(artoolsHome).append(File.separator);

            String name = System.getProperty("os.name");
            logger.info("OS name:" + name);

            // For example, os.name "Windows Server" reads <i>/conf/ar.cfg, while "Linux" reads
            // <i>/conf/ar.conf.
            isWindows = name.startsWith("Win");

            if (isWindows) {
                configFile.append("conf").append(File.separator).append("ar.cfg");
            } else {
                configFile.append("conf").append(File.separator).append("ar.conf");
            }


            // A missing file is not an error; the empty properties object is returned.
            if (isFileExists(configFile.toString())) {
                File file = new File(configFile.toString());
                props.load(new FileInputStream(file));
            }
        } catch (Throwable th) {
            logger.error("Failed to load ar.conf file." + th.getMessage(), th);
            throw new ARToolsException("Failed to load ar.conf file." + th.getMessage());
        }

        logger.info("Done with loading ar.conf file.");

        return props;
    }

    private boolean isMonitoringFileExists(ParameterMap parameters) {
        boolean fileExists = false;
        // If "i" is null, concatenation yields the literal path "null/artools/...", and the search
        // falls through to the second location.
        String artoolsHome = parameters.getParameterStringValue("i");
        if (artoolsHome != null) {
            artoolsHome = artoolsHome.trim();
        }
        // For example, i = "/opt/ar " is trimmed, giving
        // /opt/ar/artools/ServerMonitoring.properties on a "/" separator system.
        String filePath = artoolsHome + File.separator + "artools" + File.separator + MONITOR_CONFIG_FILE;
        if (isFileExists(filePath)) {
            fileExists = true;
            monitoringFileLocation = filePath;
        } else if (isFileExists(filePath = ServerMonitoringDataHandler.PATH_TO_MONITORING_DATA +
                "/"+ MONITOR_CONFIG_FILE)) {
            fileExists = true;
            monitoringFileLocation = filePath;
        }

        return fileExists;
    }

    /**
     * A null path or a failure while checking is reported as false; the failure is only logged.
     */
    private boolean isFileExists(String path) {
        boolean exists = false;
        try {
            if (path != null) {
                File file = new File(path);
                exists = file.exists();
            }
        } catch (Throwable th) {
            logger.warn("Could not verify if file exists or not. " + path, th);
        }

        return exists;
    }

    /**
     * Returns the live set, which stopMonitoring and identifyServicesToBeMonitored change in
     * place.
     */
    public Set<ARFunctionality> getServicesToBeMonitored() {
        return servicesToBeMonitored;
    }

    public void identifyServicesToBeMonitored() throws ARToolsException {
        logger.info("Identifying services which needs to be monitored.");

        ARServerUser adminUser = getAdminUserConnection(true);

        // Each enum value is mapped to its handler by the switch; a value with no case leaves
        // configHandler null and is skipped.
        for (ARMonitoringStatus.ComponentType type : ARMonitoringStatus.ComponentType.values()) {
            ARMonitoringConfigurationHandler configHandler = null;

            switch (type) {
                case APPROVAL:
                    configHandler = configuration.getApprovalConfig();
                    break;
                case ASSIGNMENT:
                    configHandler = configuration.getAssignmentConfig();
                    break;
                case FTS:
                    configHandler = configuration.getFtsConfig();
                    break;
                case ADMIN_THREAD:
                    configHandler = configuration.getAdminThreadConfig();
                    break;
                case LIST_THREAD:
                    configHandler = configuration.getListThreadConfig();
                    break;
                case FAST_THREAD:
                    configHandler = configuration.getFastThreadConfig();
                    break;
                case REST_API:
                    configHandler = configuration.getRestConfig();
                    break;
                case AUTHENTICATION:
                    configHandler = configuration.getAuthConfig();
                    break;
                case EMAIL_ENGINE:
                    configHandler = configuration.getEmailConfig();
                    break;
                case PLATFORM_PLUGIN_SERVER:
                    configHandler = configuration.getPlatformPluginServerConfig();
                    break;
                case CMDB_SHARED_PLUGIN_SERVER:
                    configHandler = configuration.getCmdbConfig();
                    break;
                case AI_UDM_CONFIG:
                    configHandler = configuration.getAiUDMConfig();
                    break;
                case CMDB_RE_JOB_RUNS:
                    configHandler = configuration.getReJobRunsCheckConfig();
                    break;
                case ITSM_PLUGIN_SERVER:
                    configHandler = configuration.getItsmPluginServerConfig();
                    break;
                case ITSM_FUNCTIONALITY:
                    configHandler = configuration.getItsmConfig();
                    break;
            }

            if (configHandler != null) {
                ARFunctionality monitor = configHandler.getFunctionality();
                // Cleanup runs for every handler that has one, whether its monitoring is enabled
                // or not.
                monitor.removeEntryFromMonitoringForm(adminUser);
                monitor.performSoftCleanup(adminUser);

                if (configHandler.isMonitoringEnabled()) {
                    servicesToBeMonitored.add(monitor);
                } else {
                    logger.info(MessageFormat.format("Monitoring for service {0} is disabled.", type.getComponentName()));
                    monitor = null;
                }
            }
        }

        // With nothing enabled this throws, so the refresh loop in refreshCCSConfiguration keeps
        // retrying and monitoring stays stopped.
        if (servicesToBeMonitored == null || servicesToBeMonitored.isEmpty()) {
            throw new ARToolsException("None of the service monitor is enabled.");
        }

        logger.info("Updating maintenance window");
        updateMaintenanceWindow();
    }

    /**
     * Reads the path stored by isMonitoringFileExists and rethrows any read failure unchanged.
     */
    private Properties loadMonitorConfig(ParameterMap arSystemHomeParam) throws Throwable {
        logger.info("loading file:" + monitoringFileLocation);

        Properties props = new Properties();

        try {
            props.load(new FileInputStream(monitoringFileLocation));
        } catch (Throwable th) {
            logger.warn("Error occured while reading ServerMonitoring.properties file from location : "
                    + monitoringFileLocation, th);
            throw th;
        }

        return props;
    }

    /**
     * Any failure here, including a missing file, becomes an ARToolsException; because
     * initializeConfiguration calls this first, the whole initialization stops.
     */
    private Properties readMonitoringConfigurations(ParameterMap parameters) throws ARToolsException {
        logger.info("Trying to read parameters from ServerMonitoring.properties file.");

        Properties props = new Properties();

        try {
            if (isMonitoringFileExists(parameters)) {
                props = loadMonitorConfig(parameters);
                logger.info("Successfully loaded parameters from file - " +
                    monitoringFileLocation);
            } else {
                throw new ARToolsException("Unable to locate valid ServerMonitoring.properties file. " + "Please make sure that AR Installation directory is valid and configuration file exists inside artools directory.");
            }
        } catch (Throwable th) {
            logger.warn("Failed to read configurations from ServerMonitoring.Properties file." +
                th.getMessage(), th);
            throw new ARToolsException("Failed to read configurations from ServerMonitoring.Properties file." +
                th.getMessage());
        }

        return props;
    }

    private ParameterMap initDefaultParameters(ParameterMap parameters,
        Properties propsMonitorCfg, Properties propsARCfg) {
        // Non-empty ar.conf values are copied into propsMonitorCfg, replacing file entries with
        // the same key.
        addToMonitoringFileProps(ADMIN_USER_PASS, propsARCfg.getProperty(PROP_RAS_PASSWORD));
        if ((propsARCfg.getProperty(PROP_RAS_PASSWORD) != null) && (!propsARCfg.getProperty(PROP_RAS_PASSWORD).isEmpty())) {
            // Stored only under ADMIN_USER in propsMonitorCfg. When a password is present, ar.conf
            // is non-empty and populateAdminUserConnection has already added "u", so the "u" call
            // below skips it.
            addToMonitoringFileProps(ADMIN_USER, "Demo");
        }
        addToMonitoringFileProps(SERVER_NAME, propsARCfg.getProperty(SERVER_NAME));
        addToMonitoringFileProps(SERVER_TCP_PORT, propsARCfg.getProperty(SERVER_TCP_PORT));

        // Precedence for each option is an existing parameter first, then the monitoring-file key,
        // then a non-empty default. For example, without an "interval" option or a
        // PLATFORM_SERVICES_CHECK_INTERVAL key, interval becomes 300.
        setMonitorParameters(AR_SYSTEM_HOME, "i", Parameter.ParameterType.STRING, "", parameters, propsMonitorCfg);
        setMonitorParameters(SERVER_NAME, "x", Parameter.ParameterType.STRING, "", parameters, propsMonitorCfg);
        setMonitorParameters(SERVER_TCP_PORT, "t", Parameter.ParameterType.INTEGER, "", parameters, propsMonitorCfg);
        setMonitorParameters(ADMIN_USER, "u", Parameter.ParameterType.STRING, "Remedy Application Service", parameters, propsMonitorCfg);
        setMonitorParameters(ADMIN_USER_PASS, "p", Parameter.ParameterType.STRING, "", parameters, propsMonitorCfg);
        setMonitorParameters(MONITORING_USER, "mu", Parameter.ParameterType.STRING, "Remedy Application Service", parameters, propsMonitorCfg);
        setMonitorParameters(MONITORING_USER_PASS, "mp", Parameter.ParameterType.STRING, "", parameters, propsMonitorCfg);
        setMonitorParameters(PLATFORM_SERVICES_CHECK_INTERVAL, "interval", Parameter.ParameterType.INTEGER, "300", parameters, propsMonitorCfg);
        setMonitorParameters(ITSM_SERVICES_CHECK_INTERVAL, "itsmInterval", Parameter.ParameterType.INTEGER, "", parameters, propsMonitorCfg);
        setMonitorParameters(RMI_PORT, "rmiPort", Parameter.ParameterType.INTEGER, "", parameters, propsMonitorCfg);
        setMonitorParameters(ARMONITOR_RMI_PORT, "armonitorRmiPort", Parameter.ParameterType.INTEGER, "", parameters, propsMonitorCfg);

        return parameters;
    }

    private void addToMonitoringFileProps(String key, String value) {
        // Null or empty values leave the existing entry untouched.
        if (value != null && !value.isEmpty()) {
            propsMonitorCfg.put(key, value);
        }
    }

    private void setMonitorParameters(String key, String option, Parameter.ParameterType type,
        String defaultValue, ParameterMap parameters, Properties propsMonitorCfg) {
        // An option that already exists keeps both its value and its default.
        if (!parameters.containsParameter(option)) {
            Parameter param = null;

            if (propsMonitorCfg.containsKey(key)) {
                param = new Parameter(option, type, propsMonitorCfg.getProperty(key));
                parameters.addParameter(param);
            } else if ((defaultValue != null) && (!defaultValue.isEmpty())) {
                param = new Parameter(option, type, defaultValue);
                parameters.addParameter(param);
            }

            // A non-empty default is also recorded on the parameter; for example, a file value of
            // 600 for interval keeps 300 as its default.
            if ((defaultValue != null) && (!defaultValue.isEmpty())) {
                if (param == null) {
                    parameters.addParameter(new Parameter(option, type, defaultValue));
                } else {
                    param.setDefaultValue(defaultValue);
                }
            }
        }
    }

    private void addToConfiguration(ParameterMap parameters) {
        Parameter[] parameterArray = parameters.getParameters();

        // Options not listed in the switch are ignored.
        for (Parameter param : parameterArray) {
            String option = param.getOption();

            switch (option) {
                case "u":
                    String adminUser = parameters.getParameterStringValue(option);
                    configuration.setAdminUser(adminUser);
                    break;

                case "p":
                    String adminUserPass = parameters.getParameterStringValue(option);
                    configuration.setAdminUserPass(adminUserPass);
                    break;

                case "x":
                    String serverName = parameters.getParameterStringValue(option);
                    configuration.setServerName(serverName);
                    break;

                case "t":
                    int tcpPort = parameters.getParameterIntValue(option);
                    configuration.setTcpPort(tcpPort);
                    break;

                // The responsetime-log path depends on isWindows. For example, i = /opt/ar gives
                // /opt/ar/db, and on Windows it gives <i>\Arserver\db.
                case "i":
                    String arInstallDir = parameters.getParameterStringValue(option);
                    configuration.setArInstallDir(arInstallDir);

                    configuration.getFastThreadConfig()
                            .getProps()
                            .put("responsetime-log",
                                    isWindows ? arInstallDir + File.separator + "Arserver"
                                            + File.separator + "db" : arInstallDir + File.separator + "db");
                    configuration.getListThreadConfig()
                            .getProps()
                            .put("responsetime-log",
                                    isWindows ? arInstallDir + File.separator + "Arserver"
                                            + File.separator + "db" : arInstallDir + File.separator + "db");
                    break;

                case "mu":
                    String monitoringUser = parameters.getParameterStringValue(option);
                    configuration.setMonitoringUser(monitoringUser);
                    break;

                case "mp":
                    String monitoringUserPass = parameters.getParameterStringValue(option);
                    configuration.setMonitoringUserPass(monitoringUserPass);
                    break;

                // initDefaultParameters does not add "maxThreads", so this case is reached only
                // when the option is already in the map.
                case "maxThreads":
                    int maxThreads = parameters.getParameterIntValue(option);
                    configuration.setPlatformThreadPoolSize(maxThreads);
                    break;

                case "interval":
                    int interval = parameters.getParameterIntValue(option);
                    configuration.setPlatformServicesInterval(interval);
                    break;

                case "itsmInterval":
                    int itsmInterval = parameters.getParameterIntValue(option);
                    configuration.setItsmServicesInterval(itsmInterval);
                    break;
            }
        }
    }

    /**
     * Reads x, u, p and t from the map; it is used before configuration holds connection values.
     */
    public ARServerUser getAdminUserConnection(ParameterMap parameters, boolean retry) throws ARToolsException {
        String server = parameters.getParameterStringValue("x");
        String userName = parameters.getParameterStringValue("u");
        String password = parameters.getParameterStringValue("p");
        int tcpPort = parameters.getParameterIntValue("t");
        int rpcNum = 0;
        int flag = 0;

        return getARUser(userName, password, server, tcpPort, rpcNum, flag, retry);
    }

    public ARServerUser getAdminUserConnection(boolean retry) throws ARToolsException {
        String userName = configuration.getAdminUser();
        String password = configuration.getAdminUserPass();
        String server = configuration.getServerName();
        int tcpPort = configuration.getTcpPort();
        int rpcNum = 0;
        int flag = 0;

        return getARUser(userName, password, server, tcpPort, rpcNum, flag, retry);
    }

    public ARServerUser getMonitoringUser(boolean retry) throws ARToolsException {
        String server = configuration.getServerName();
        String userName = configuration.getMonitoringUser();
        String password = configuration.getMonitoringUserPass();
        // The stored monitoring password is passed through egcp.GCEUtil before login.
        password = egcp.GCEUtil(password);
        int tcpPort = configuration.getTcpPort();
        int rpcNum = 0;
        int flag = 0;

        return getARUser(userName, password, server, tcpPort, rpcNum, flag, retry);
    }

    private ARServerUser getARUser(String userName, String password, String server,
        int tcpPort, int rpcNum, int flag, boolean retry) throws ARToolsException {
        int connCycle = 1;
        ARConnection conn = null;
        boolean loggedIn = false;

        // With retry set, an ARException that ARMonitorUtil.isConnectError accepts causes a
        // 3-second wait (connCycle stays 1) and another attempt, with no limit on attempts. Any
        // other failure is logged and rethrown.
        do {
            loggedIn = false;

            try {
                // Always connects with locale "en_US.UTF8", an empty string in the fifth argument,
                // and the rpcNum and flag passed in.
                conn = ARMonitorUtil.getARConnection(server, userName, "en_US.UTF8", password,
                    "", tcpPort, rpcNum, flag);

                loggedIn = true;
            } catch (Throwable th) {
                if (retry && (th instanceof ARException) &&
                    ARMonitorUtil.isConnectError((ARException) th)) {
                    logger.warn("Failure while login through admin user.", th);
                    ARMonitorUtil.wait(connCycle * 3);
                } else {
                    logger.error("Could not get connection with admin user", th);
                    throw th;
                }
            }
        } while (!loggedIn);

        // conn is set here because the loop exits only after a successful connection.
        ARServerUser user = conn.getServerUser();

        return user;
    }


    /**
     * Returns null until initializeConfiguration has finished.
     */
    public static ARServerUser getAdminUser() {
        return adminUser;
    }
}
