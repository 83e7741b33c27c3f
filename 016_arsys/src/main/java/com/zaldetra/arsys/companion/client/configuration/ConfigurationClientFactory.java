package com.zaldetra.arsys.companion.client.configuration;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.configuration.impl.ConfigurationClientImpl;

/**
 * Creates ConfigurationClient implementations.
 * 
 */
public class ConfigurationClientFactory {

    /** 
     * Creates an instance of the ConfigurationClient.
     * 
     * @param serverName name of the AR Server
     * @param serverPort the TCP port used by the AR Server
     * @param serverUser the user to query the AR Server as
     * @param listener the implementation of the ConfigurationListener to be 
     *     used for callbacks
     * @param interval polling interval - controls how often the configurations
     *     the client is watching should be polled against the AR Server
     * 
     * @return the created ConfigurationClient
     */
    public ConfigurationClient create( 
            final String serverName, 
            final int serverPort, 
            final ARServerUser serverUser, 
            final ConfigurationListener listener,
            final int interval ) {
        // The four-argument form always turns on API trace-id logging, because
        // ConfigurationClientImpl's shorter constructor passes true.
        final ConfigurationClient client = new ConfigurationClientImpl( 
            serverName, 
            serverUser, 
            listener,
            interval);
        return client;
    }
    
    /**
     * Lets the caller choose whether poll threads and listener-callback threads get the API
     * logging trace id set.
     */
    public ConfigurationClient create(
        final String serverName,
        final int serverPort,
        final ARServerUser serverUser,
        final ConfigurationListener listener,
        final int interval,
        final boolean shouldAPILogTraceId) {
        // The flag reaches ConfigurationControllerImpl, which applies it on every poll and every
        // listener callback.
        final ConfigurationClient client = new ConfigurationClientImpl(
            serverName,
            serverUser,
            listener,
            interval,
            shouldAPILogTraceId);
        return client;
    }
}
