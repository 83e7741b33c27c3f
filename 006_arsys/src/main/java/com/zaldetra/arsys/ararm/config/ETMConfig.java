/*
 * Holds process-wide monitoring settings and services behind static methods, set up once when the
 * class is first loaded. Loading creates a shared ConfigurationData with default rules, opens a
 * file logger, records the host's address, and builds the ArmService from that ConfigurationData.
 * Callers ask includeTrans whether to track a transaction, and pass measures and definitions to
 * notify, which forwards them to the service. A shutdown hook disables the library and stops the
 * scheduler and the service when the JVM exits.
 */
package com.zaldetra.arsys.ararm.config;

import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.scheduler.ARMScheduler;
import com.zaldetra.arsys.ararm.service.ArmService;
import com.zaldetra.arsys.ararm.tranreport.ETMArmSystemAddress;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ETMConfig
{

    // logger
    private static Logger logger;

    private static final String LOGGER_NAME = "com.zaldetra.arm40";
    private static final String LOGGER_FILE = "txmLogger.log";

    /**
     * initLogger reads this only once, during class loading, so the logger's level is OFF at that
     * point; setTraceLevel changes only this field.
     */
    private static volatile Level traceLevel = Level.OFF;
    /**
     * Null means the log file goes into the working directory. initLogger reads it during class
     * loading, before any setter here can run, so it is still null there.
     */
    private static String logDirectory = null;

    private static ArmService armService;

    private static ConfigurationData configurationData;

    static
    {
        init();
    }

    /**
     * Initialize ETMConfig
     */
    private static void init()
    {
        armService = null;

        configurationData = new ConfigurationData();
        // The default rules accept every transaction except one nested directly inside a parent of
        // the same component and application; setMonitorRules can replace them.
        configurationData.setMonitorRules(new MonitorAllRules());

        // Order matters: the logger must exist before initLocalAddress, which logs on failure, and
        // the local address is stored in configurationData before ArmService is built from it.
        initLogger();
        initLocalAddress();
        armService = new ArmService(configurationData);

        // Runs shutdown when the JVM exits normally or on a termination signal, so the scheduler
        // and the service stop without an explicit call.
        Runtime.getRuntime().addShutdownHook(new Thread("ETMConfig-ShutdownHook") {

            @Override
            public void run() {
                shutdown();
            }
        });
    }

    /**
     * @return the libraryEnabled
     */
    public static synchronized boolean isLibraryEnabled()
    {
        return configurationData.isLibraryEnabled();
    }

    /**
     * @param libraryEnabled
     *            the libraryEnabled to set
     */
    public static synchronized void setLibraryEnabled(boolean libraryEnabled)
    {
        configurationData.setLibraryEnabled(libraryEnabled);
    }

    /**
     * @return the localAddress
     */
    public static synchronized ETMArmSystemAddress getLocalAddress()
    {
        return configurationData.getLocalAddress();
    }

    /**
     * @param localAddress
     *            - the localAddress to set
     */
    public static synchronized void setLocalAddress(ETMArmSystemAddress localAddress)
    {
        configurationData.setLocalAddress(localAddress);
    }

    /**
     * @return the traceLevel
     */
    public static synchronized Level getTraceLevel()
    {
        return traceLevel;
    }

    /**
     * @param traceLevel
     *            the traceLevel to set
     */
    public static synchronized void setTraceLevel(Level traceLevel)
    {
        ETMConfig.traceLevel = traceLevel;
    }

    /**
     * @return the logDirectory
     */
    public static String getLogDirectory()
    {
        return logDirectory;
    }

    /**
     * @param logDirectory
     *            the logDirectory to set
     */
    public static void setLogDirectory(String logDirectory)
    {
        ETMConfig.logDirectory = logDirectory;
    }

    /**
     * Initialize logging
     */
    private static void initLogger()
    {
        logger = Logger.getLogger(LOGGER_NAME);
        FileHandler fileHandler = null;
        String fileName = null;

        // Records go only to the handler added below; if both file attempts fail, the logger has
        // no handler and its records are discarded.
        logger.setUseParentHandlers(false);
        logger.setLevel(traceLevel);

        try
        {
            if (logDirectory == null)
            {
                fileName = LOGGER_FILE;
            }
            else
            {
                fileName = logDirectory + File.separator + LOGGER_FILE;
            }

            // With a plain file name as the pattern, FileHandler overwrites that file rather than
            // appending to it.
            fileHandler = new FileHandler(fileName);
            fileHandler.setFormatter(new SimpleFormatter());
            logger.addHandler(fileHandler);
        }
        catch (Exception e)
        {
            // Any failure with the directory path, such as a missing directory, retries with the
            // bare file name in the working directory.
            fileName = LOGGER_FILE;
            try
            {
                fileHandler = new FileHandler(fileName);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
            }
            catch (SecurityException | IOException ee)
            {
            }
        }
    }

    /**
     * Initialize the local address
     */
    private static void initLocalAddress()
    {
        InetAddress hostAddress = null;
        ETMArmSystemAddress localAddress = null;

        try
        {
            hostAddress = InetAddress.getLocalHost();
            // The host name bytes use the platform default charset.
            localAddress = new ETMArmSystemAddress((short) 7, hostAddress.getHostName().getBytes(), 0, true, null);
        }
        catch (UnknownHostException e)
        {
            logger.log(Level.WARNING, "can't get local host name\n" + e.toString());

            try
            {
                // If the host name can't be resolved, fall back to the IPv4 loopback literal.
                localAddress = new ETMArmSystemAddress((short) 7, "127.0.0.1".getBytes("UTF-8"), 0, true, null);
            }
            catch (UnsupportedEncodingException e1)
            {
                logger.log(Level.WARNING, e1.toString());
                // Retries the same literal with the platform default charset.
                localAddress = new ETMArmSystemAddress((short) 7, "127.0.0.1".getBytes(), 0, true, null);
            }
        }

        configurationData.setLocalAddress(localAddress);
    }

    public static boolean includeTrans(ArmReporter armReporter)
    {
        MonitorRules monitorRules = configurationData.getMonitorRules();
        // The && short-circuits, so when the library is disabled neither rule is consulted;
        // otherwise both rule checks must pass.
        return isLibraryEnabled() && monitorRules.acceptPreCorrelatorGen(armReporter)
                && monitorRules.acceptPostCorrelatorGen(armReporter);
    }

    public static void notify(RawMeasure measure)
    {
        ETMConfig.armService.notify(measure);
    }

    public static void notify(ArmDefinition armDefinition)
    {
        ETMConfig.armService.notify(armDefinition);
    }

    public static void shutdown()
    {
        // Disabled first, so includeTrans rejects new transactions while the scheduler and the
        // service stop.
        configurationData.setLibraryEnabled(false);

        ARMScheduler scheduler = configurationData.getScheduler();

        // No scheduler may have been set, so this step is skipped when it is null.
        if (scheduler != null)
        {
            scheduler.shutdown();
        }

        armService.shutdown();
    }

    public static MonitorRules getMonitorRules()
    {
        return configurationData.getMonitorRules();
    }

    public static void setMonitorRules(final MonitorRules monitorRules)
    {
        configurationData.setMonitorRules(monitorRules);
    }

    public static boolean isAggregationEnabled()
    {
        return configurationData.isAggregationEnabled();
    }

    public static void setAggregationEnabled(boolean aggregationEnabled)
    {
        configurationData.setAggregationEnabled(aggregationEnabled);
        // Passes the same flag to the service's aggregator, so the change takes effect there as
        // well as in the stored setting.
        armService.getAggregator().startAggregationCollection(aggregationEnabled);
    }

    public static long getAggregationIntervalNS()
    {
        return configurationData.getAggregationIntervalNS();
    }

    public static void setAggregationIntervalNS(long aggregationIntervalNS)
    {
        configurationData.setAggregationIntervalNS(aggregationIntervalNS);
    }

    public static boolean isEnvMetricsCollectionEnabled()
    {
        return configurationData.isEnvMetricsCollectionEnabled();
    }

    public static void setEnvMetricsCollectionEnabled(boolean envMetricsCollectionEnabled)
    {
        configurationData.setEnvMetricsCollectionEnabled(envMetricsCollectionEnabled);
    }

    /**
     * @return the configurationData
     */
    public static ConfigurationData getConfigurationData()
    {
        return configurationData;
    }

    /**
     * @return the logger
     */
    public static Logger getLogger()
    {
        return logger;
    }
}
