/*
 * Runs one monitoring functionality as a Runnable, using server connections cached per thread so
 * that a pooled thread reuses its sessions across runs. run picks the admin or monitoring
 * connection and skips the work during a maintenance window. Otherwise it checks, initialises and
 * monitors the functionality and writes each returned status back, then attempts cleanup unless a
 * maintenance window is on. getARConnection creates the connections lazily, keyed by user name.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfiguration;
import com.zaldetra.arsys.util.ARUtilEgcp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a single monitoring functionality using a per-thread AR server connection.
 */
public class WorkerThread implements Runnable {
    protected ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    private ARUtilEgcp egcp = new ARUtilEgcp();

    private final ARFunctionality functionality;
    private final ARMonitoringConfiguration configuration;

    /**
     * Per-thread map from user name to connection. It outlives a single run and is refilled only
     * when it is absent or lacks the admin user, so later runs on the same thread reuse the
     * sessions.
     */
    protected static final ThreadLocal<Map<String, ARServerUser>> arConnection = new ThreadLocal<>();

    public WorkerThread(ARFunctionality functionality,ARMonitoringConfiguration configuration) {
        this.functionality = functionality;
        this.configuration = configuration;
    }

    @Override
    public void run()  {
        Map<String, ARServerUser> serverUserMap = arConnection.get();
        if (serverUserMap == null) {
            serverUserMap = getARConnection();
            arConnection.set(serverUserMap);
        }
        ARServerUser arServerUser;
        if (functionality instanceof AdminThread) {
            // An admin functionality needs the admin session. If this thread's map lacks it, a
            // fresh map is merged in, which also replaces the existing monitoring-user entry.
            if (serverUserMap.get(configuration.getAdminUser()) == null) {
                serverUserMap.putAll(getARConnection());
            }
            logger.debug("Users present in serverUser map "+serverUserMap.keySet());
            arServerUser = serverUserMap.get(configuration.getAdminUser());
            // A missing admin connection is only logged, and the run continues with a null
            // connection.
            if (arServerUser == null ) {
                logger.error("Could not create ADMIN user connection. ADMIN thread monitoring will not work");
            }
        } else {
            arServerUser = serverUserMap.get(configuration.getMonitoringUser());
        }
        logger.info("Executing functionality - "+functionality.getComponentName());
        try {
            // During a maintenance window the functionality's monitoring entry is removed and
            // nothing is monitored. The finally block still runs but skips cleanup while the
            // window stays on.
            if (functionality.isMaintenanceWindowOn()) {
                logger.info("Maintenance Window is going on, Functionality will not be monitored.");
                functionality.removeEntryFromMonitoringForm(arServerUser);
                return;
            } else if (functionality.canMonitorFunctionality(arServerUser)) {
                functionality.init(arServerUser);
                List<ARMonitoringStatus> monitoringStatusList = functionality.monitorFunctionalities(arServerUser);
                if (monitoringStatusList != null) {
                    for (ARMonitoringStatus arMonitoringStatus : monitoringStatusList)
                    {
                        arMonitoringStatus.updateStatus(arServerUser);
                    }
                }
            } else {
                logger.warn("Can not monitor functionality - "+functionality.getComponentName());
            }
        } catch (Throwable t) {
            logger.error("Error occured while monitoring functionality - "+functionality.getComponentName(), t);
        } finally {
            try {
                // The window is checked again here, so a window that ends during the run allows
                // cleanup, and one that starts during the run suppresses it.
                if (!functionality.isMaintenanceWindowOn()) {
                    logger.info("Trying to cleanup data, if at all created by functionality - "+functionality.getComponentName());
                    functionality.cleanup(arServerUser);
                }
            } catch (Throwable t) {
                logger.warn("Failed to cleanup data for - "+functionality.getComponentName(), t);
            }
        }
        logger.info("Done with executing functionality - "+functionality.getComponentName());


    }

    private Map<String, ARServerUser> getARConnection()
    {
        Map<String, ARServerUser> serverUsers = new HashMap<>(2);
        logger.info("Creating ar connection.");
        String monitorUserName = configuration.getMonitoringUser();
        String monitorUserPassword = configuration.getMonitoringUserPass();
        // Only the monitoring password passes through GCEUtil; the admin password below is used as
        // configured.
        String password = egcp.GCEUtil(monitorUserPassword);
        String server = configuration.getServerName();
        int port = configuration.getTcpPort();
        // The monitoring-user entry is always created. The admin entry is added only for admin
        // functionalities with a non-empty name, and an identical name would overwrite the
        // monitoring entry.
        serverUsers.put(monitorUserName, new ARServerUser(monitorUserName, password, "", server, port ));
        if (functionality instanceof AdminThread) {
            String adminUserName = configuration.getAdminUser();
            String adminPassword = configuration.getAdminUserPass();
            logger.info("Creating connection for admin thread with Admin user "+adminUserName);
            if (adminUserName != null && !adminUserName.isEmpty()) {
                serverUsers.put(adminUserName, new ARServerUser(adminUserName, adminPassword, "",server, port  ));
            }
        }
        return serverUsers;
    }

}
