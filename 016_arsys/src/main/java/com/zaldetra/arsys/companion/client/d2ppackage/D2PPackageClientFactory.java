package com.zaldetra.arsys.companion.client.d2ppackage;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.d2ppackage.impl.D2PPackageClientImpl;

public class D2PPackageClientFactory {

    /**
     * Creates a D2pPackage client
     * @param serverName Name of the Remedy Server
     * @param serverUser ARServerUser used to connect to Remedy
     * @param listener Listener that will be notified of D2pPackage messages
     * @param refreshInterval Polling interval
     * @param type D2P Type
     * @return D2pPackageClient that will listen for D2pPackage changes
     */
    public D2PPackageClient create(String serverName,ARServerUser serverUser,
                                   D2PPackageListener listener,int refreshInterval,String type) {
        // Each call builds a new client with its own controller and worker thread. Nothing is
        // cached or shared between clients, even for the same type.
        D2PPackageClient client = new D2PPackageClientImpl(serverName,serverUser,listener,refreshInterval,type);
        return client;
    }
}
