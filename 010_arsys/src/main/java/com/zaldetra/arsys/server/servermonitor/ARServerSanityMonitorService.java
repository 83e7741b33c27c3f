/*
 * Answers liveness probes. ARServerSanityMonitor binds it as ARServerMonitoringService, and each
 * isAlive call logs the probe and returns true.
 */
package com.zaldetra.arsys.server.servermonitor;

import java.io.Serializable;
import java.rmi.Remote;

/**
 * Class used to implement RMI service interface
 */
public class ARServerSanityMonitorService implements Remote, Serializable {

    private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    private static final long serialVersionUID = 4675641377290350159L;

    public boolean isAlive() {
        logger.info("Status check recieved from probe.");
        return true;
    }

}
