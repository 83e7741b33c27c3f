/*
 * Configuration watch client that runs as a background client. It builds a controller holding the
 * watched set, and a message subscriber that feeds pushed changes to that controller. Callers add
 * or remove watches by type and name. Each named watch also brings a watch on the same type's
 * global "*" entry, so a change to either one reaches the listener.
 */
package com.zaldetra.arsys.companion.client.configuration.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;

public class ConfigurationClientImpl 
    extends AbstractBackgroundClient 
    implements ConfigurationClient {
    
    private static final String TOPIC_NAME = "Configuration";
    private final ConfigurationController controller;
    private final Object subscriber;
    
    private static final String GLOBAL_SETTINGS = "*";
    
    /**
     * Same as the five-argument constructor with API trace-id logging turned on.
     */
    public ConfigurationClientImpl( 
            final String serverName, 
            final ARServerUser serverUser,
            final ConfigurationListener listener,
            final int interval) {
        this(serverName,serverUser,listener,interval,true);
    }
    
    public ConfigurationClientImpl( 
                final String serverName, 
                final ARServerUser serverUser,
                final ConfigurationListener listener,
                final int interval,
                final boolean shouldAPILogTraceId) {
        super(serverName, interval, serverUser);
        // The controller is built before the subscriber because the subscriber is given it as its
        // message handler; the controller gets its own repository bound to the same server user.
        this.controller = new ConfigurationControllerImpl( 
            listener, 
            new WatchedConfigurationRepositoryImpl(serverUser),
            serverUser,
            shouldAPILogTraceId );
        // The subscriber created here is the object getListener hands out, and it is tied to this
        // client's controller.
        this.subscriber = MessagingFactory.getMessageSubscriber(
            controller, 
            serverConfiguration.get(987));
    }
    
    @Override
    public String getTopic() {
        return ConfigurationClientImpl.TOPIC_NAME;
    }
    
    @Override
    public Object getListener() {
        return subscriber;
    }
    
    /**
     * Null or empty type or name is rejected before any watch is made. Example: ("Mail",
     * "Server1") watches "Mail:Server1" and "Mail:*", while ("Mail", "*") adds only the one watch;
     * a key already watched is left unchanged by the controller.
     */
    @Override
    public void addConfiguration(final String type, final String name) {
        if(type==null || name==null ) {
            throw new IllegalArgumentException("type or name cannot be null.");
        }
        if(type.isEmpty() || name.isEmpty()) {
            throw new IllegalArgumentException("type or name cannot be empty.");
        }
        
        controller.addConfiguration(type, name);
        // Add global setting watch if necessary
        if(!name.equals(ConfigurationClientImpl.GLOBAL_SETTINGS)) {
            controller.addConfiguration(type, ConfigurationClientImpl.GLOBAL_SETTINGS);
        }
    }
    
    /**
     * Mirrors addConfiguration: it drops the named watch and, for any name other than "*", the
     * type's "*" watch as well; unlike add, the arguments are not checked here.
     */
    @Override
    public void removeConfiguration(final String type, final String name) {
        controller.removeConfiguration(type, name);
        // Remove global setting watch if no longer necessary
        if(!name.equals(ConfigurationClientImpl.GLOBAL_SETTINGS)) {
            controller.removeConfiguration(type, ConfigurationClientImpl.GLOBAL_SETTINGS);
        }
    }

    @Override
    public Controller getController() {
        return controller;
    }

}
