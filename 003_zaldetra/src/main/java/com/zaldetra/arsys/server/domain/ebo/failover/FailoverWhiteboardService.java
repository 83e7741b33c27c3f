package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Cachable whiteboard service. FailoverInterfaceServiceImpl looks entries up with get and writes
 * status and heartbeat changes through heartbeat.
 */
public interface FailoverWhiteboardService extends EBOService<FailoverWhiteboard>, Cachable {

    /**
     * Update heartbeat on whiteboard entry
     * @param whiteboardEntry
     * @throws ARException
     */

    void heartbeat(FailoverWhiteboard whiteboardEntry)
        throws ARException;

    /**
     * Fetches the whiteboard entry identified by server name, port and service name.
     * @param serverName
     * @param failoverPort
     * @param serviceName
     * @throws ARException
     */
    FailoverWhiteboard get(String serverName, int failoverPort, String serviceName)
        throws ARException;
}
