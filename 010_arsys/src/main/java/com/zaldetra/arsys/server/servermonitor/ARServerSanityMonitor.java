/*
 * Runs the sanity monitor as a command-line daemon. main builds the command through
 * ARCommandFactory, takes parameters from the arguments or the console, and calls execute. execute
 * loads configuration, opens an admin connection, waits for licensing, picks the services to
 * monitor, sets up their data, starts monitoring, registers an RMI liveness service, and then
 * sleeps forever. The static logger is handed to the other monitor classes through getLogger. The
 * static signalARMonitor lets monitoring code ask ARMonitor over RMI to restart a process.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.armonitor.ARMonitorService;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfiguration;

import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry point for ArServer sanity monitoring service. This is a daemon application and keep polling server for
 * monitoring various service periodically.
 * 
 */
public class ARServerSanityMonitor extends ARAbstractCommand {

    /**
     * transient logger for ARServerMonitor.
     */
    private static transient ARServerSanityMonitorLogger logger = new ARServerSanityMonitorLogger();

    /**
     * Starts empty and is replaced by the handler's set of services once they have been
     * identified.
     */
    private Set<ARFunctionality> arFunctionalities = new HashSet<ARFunctionality>();

    private ARMonitoringConfiguration configuration;

    /**
     * Static so that signalARMonitor can read it. Calls made before execute copies the configured
     * port into it use 7319.
     */
    private static int ARMONITOR_RMI_PORT = 7319;

    public static final String THREAD_NAME = "MONITOR_THREAD";

    public ARServerSanityMonitor() {
        // The two pieces are joined with a comma, so the schema is one comma-separated option list
        // that also covers interval and itsmInterval.
        String USAGE =
                new StringBuilder("u*,p*,x*,a*,t#,locale*,L*,timeout*, alias*").append(",").append(
                        "i*,mu*,mp*,maxThreads*, interval#, itsmInterval#").toString();
        commandName = "arservermonitor";

        // p and mp carry the login and monitor-user passwords, as printUsage shows.
        super.setSensitiveOptions(new HashSet(Arrays.asList(new String[] { "p", "mp" })));

        super.setSchema(USAGE);

    }

    /**
     * This service requires admin user credentials to have acces to admin operations. Daemon process will continue
     * execute the iteration till its being stopped.
     */
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        logger.info("Started ARServerSanityMonitor command execution");
        this.parameterMap = parameterMap;
        try {

            super.initCommand(parameterMap);

            ARMonitoringServicesHandler monitoringServicesHandler = new ARMonitoringServicesHandler();
            monitoringServicesHandler.initializeConfiguration(parameterMap);
            configuration = monitoringServicesHandler.getConfiguration();
            // This single admin connection is used for the license checks, the data setup and
            // nothing else in this method.
            ARServerUser serverToBePinged = monitoringServicesHandler.getAdminUserConnection(true);
            /*
             * Running while till license get applied. if there are missing license then add license for missing
             * licenses.
             */
            logger.info("Checking if ARServer License is applied or not.");
            // There is no retry limit, so monitoring never starts until the license check passes.
            // Each failed check is logged and followed by ARMonitorUtil.wait(60).
            while (!ARMonitorUtil.isARServerLicenseApplied(serverToBePinged)) {
                logger.info("ARServer is not licensed, Please apply ARServer license, After that monitoring will be started.");
                ARMonitorUtil.wait(60);
            }

            logger.info("Adding missing license");
            ARMonitorUtil.waitForMissingLicense(serverToBePinged);

            // identify services to be monitored based on configuration.
            monitoringServicesHandler.identifyServicesToBeMonitored();

            arFunctionalities = monitoringServicesHandler.getServicesToBeMonitored();

            // Data setup takes the identified services, so it must run after
            // identifyServicesToBeMonitored.
            ServerMonitoringDataHandler dataHandler = new ServerMonitoringDataHandler(configuration);
            dataHandler.performDataSetup(serverToBePinged, arFunctionalities);

            // create and start monitoring thread.
            monitoringServicesHandler.startMonitoring(true);

            // Registration happens after monitoring has started, and a failure here is only
            // logged.
            registerRMIStub();

            // update ccs reference field.
            monitoringServicesHandler.updateCCSRefresh(true);

            // From here on, signalARMonitor contacts ARMonitor on the configured port.
            ARMONITOR_RMI_PORT = configuration.getArmonitorRMIPort();
            // this loop will execute continuously till monitor service will not been stopped.
            while (true) {
                // Keeps execute from returning while the monitoring threads run. Interruptions are
                // swallowed, so the loop never exits normally.
                try {
                    Thread.sleep(60000);
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Throwable e) {
            logger.error("Error occured while monitoring ARServer functionality.", e);

        }

        // Reached only after a Throwable, so main then logs that the utility completed with
        // errors.
        return false;
    }

    /**
     * Asks ARMonitor over RMI to restart the given process, or to start it if it is not running.
     * 
     * @param componentType component type the process belongs to
     * @param processName name of the process to restart
     */
    public static void signalARMonitor(ARMonitoringStatus.ComponentType componentType, String processName) {
        // Without a process name there is nothing to restart, so the error is logged and no RMI
        // call is made.
        if (processName == null) {
            // data is not populated for this component type, thus can not populate process.
            logger.error(getThreadSpecificLog("Could not signal ARMonitor for process restart, because process name is not defined for commponent type - " + componentType, null));
            return;
        }
        String host = "localhost";
        try {

            ARMonitorService monitorService =
                    (ARMonitorService) Naming.lookup("rmi://" + host + ":" + ARMONITOR_RMI_PORT
                            + "/ARMonitorService");

            // A running process is restarted and a stopped one is started, so either way the
            // process ends up running.
            if (monitorService.isProcessRunning(processName)) {
                monitorService.restartProcess(processName);
            } else {
                monitorService.startProcess(processName);
            }

            logger.info(getThreadSpecificLog("Sent signal to ARMonitor for restarting process - "
                    + processName, null));
        } catch (Throwable e) {
            // Every failure, including a failed lookup, is logged rather than rethrown, so the
            // calling monitor thread keeps going.
            logger.error(getThreadSpecificLog("Could not signal ARMonitor for restarting process - "
                    + processName, e), e);
        }
    }

    /**
     * Example: on thread "worker-1" with message "x" and no exception, this gives "worker-1 : x.
     * ". With an exception, its message is appended after the period.
     */
    private static String getThreadSpecificLog(String message, Throwable e) {
        String threadName = Thread.currentThread().getName();
        StringBuilder builder = new StringBuilder();
        builder.append(threadName).append(" : ");
        builder.append(message).append(". ");
        if (e != null) {
            builder.append(e.getMessage());
        }
        return builder.toString();
    }

    /**
     * @see com.zaldetra.arsys.artools.IARCommand#acceptParameters()
     */
    public ParameterMap acceptParameters() throws ARToolsException {
        ParameterMap params = null;
        try {
            // Reads one console line of arguments, which processCommand parses the same way as
            // command-line arguments.
            String args = InputReader.getString("\nArguments : ", null);

            params = super.processCommand(args);
        } catch (Exception e) {
            // Any parsing failure is wrapped, so callers only handle ARToolsException.
            throw new ARToolsException(e);
        }
        parameterMap = params;
        return parameterMap;
    }

    @Override
    public boolean isSupported(ARServerUser arg0) throws ARToolsException {
        // Always false, whatever connection is passed.
        return false;
    }

    /**
     * @see com.zaldetra.arsys.artools.IARCommand#printUsage()
     */
    public String printUsage() {
        // Lists only some of the schema options; for example, alias, timeout and locale are not
        // shown.
        StringBuffer usage =
                new StringBuffer("Usage: ").append("ARServerSanityMonitor\n")
                        .append("--------------------------------------------------------------------------------------------------------\n")
                        .append("\t[-u user] [-p password] [-a authString]").append("[-x server] [-t tcpPort]\n")
                        .append("\t[-interval \"Periodic time in seconds to monitor services.\"]\n")
                        .append("\t[-itsmInterval \"Periodic time in seconds to monitor ITSM functionality.\"]\n")
                        .append("\t[-maxThreads \"Max threads to monitor services.\"]\n")
                        .append("\t[-i \"AR System base directory\"]\n")
                        .append("\t[-mu \"Monitor user Id\"]\n").append("\t[-mp \"Monitor user password\"]\n")
                        .append("-------------------------------------------------------------------------------------------------------");

        return usage.toString();
    }

    /**
     * Main method to start monitoring.
     * 
     * @param args parameters
     */
    public static void main(String[] args) {
        IARCommand command = null;
        ParameterMap params = null;
        logger.debug("Preparing ARServerMonitor utility environment");
        command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_AR_SERVER_MONITOR);

        ARCommandContext context = ARCommandContext.getInstance();
        params = command.getParameterMap();
        context.setCommandInContext(command);
        OutputWriter out = command.getOutputWriter();

        try {

            // With no arguments, the usage text is printed first so the user knows what to type at
            // the prompt.
            if (args.length == 0) {
                out.driverPrintPrompt(command.printUsage());
                /*
                 * need to accept arguments from console
                 */

                params = command.acceptParameters();
            } else {
                params = command.processCommand(args);
            }

            // A null map means the arguments were missing or could not be parsed, so the usage
            // text is shown again instead of running.
            if (params == null) {
                logger.info("Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
                out.driverPrintPrompt(command.printUsage());
            } else {
                // A successful execute never returns, so in practice only the false branch is
                // logged.
                if (command.execute(params)) {
                    logger.info("Utility execution started successfully...");
                } else {
                    logger.info("Utility execution completed with errors...");
                }
            }
        } catch (ARToolsException artex) {
            logger.error("Failed to execute this command.", artex);
        }
    }

    /**
     * Returns {@link ARServerSanityMonitorLogger} instance.
     * 
     * @return {@link ARServerSanityMonitorLogger} instance
     */
    public static ARServerSanityMonitorLogger getLogger() {
        return logger;
    }

    private void registerRMIStub() {
        // Creates a new registry in this JVM on the configured port. If the port is taken or the
        // name is already bound, the error is logged and monitoring carries on without the
        // liveness service.
        int rmiPort = configuration.getRmiPort();
        try {
            logger.info("Registering RMI stub for synthetic monitoring.");
            LocateRegistry.createRegistry(rmiPort).bind("ARServerMonitoringService",
                    new ARServerSanityMonitorService());
        } catch (Throwable e) {
            logger.error("Could not register RMI stub." + e.getMessage(), e);
        }
    }

}
