package com.zaldetra.arsys.server.domain.servergroup.locator;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;

/**
 * An interface to define operations that would locate a
 * {@link ServerGroupResources} for a server.
 * 
 * 
 */
public interface ResourceLocator {

    /**
     * Locates a {@link ServerGroupResources} for a server.
     * 
     * @param serverName
     *            is the IP address or the hostname that uniquely identifies the
     *            server.
     * @return ServerGroupResources
     */
    ServerGroupResources locateResources(String serverName) throws ARException;

    /**
     * Updates the resources for a server name.
     * 
     * @param serverName
     * @param resources
     */
    void setServerGroupResources(String serverName,
            ServerGroupResources resources);
}
