/*
 * Keeps the set of watched configurations keyed by "type:name" and decides when the listener must
 * hear of a change. Changes arrive by two paths: poll asks the repository for entries newer than
 * each stored update time, and handleMessage takes pushed messages. Both paths end in the private
 * update, which advances the stored time and queues a callback on the executor. Callbacks run on a
 * separate thread, a single-thread executor unless setExecutor replaces it, so a slow listener
 * does not hold up polling or message handling.
 */
package com.zaldetra.arsys.companion.client.configuration.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.companion.client.impl.Base64MessageEncoderImpl;
import com.zaldetra.arsys.companion.client.impl.MessageEncoder;
import com.zaldetra.arsys.companion.remote.ConfigurationMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigurationControllerImpl 
    implements ConfigurationController {
    
    private static ARLogger logger = 
        ARLogger.getLogger(ConfigurationControllerImpl.class);
    
    private final ConfigurationListener listener;
    private final Map<String, WatchedConfiguration> watchedConfigurations;
    private final WatchedConfigurationRepository watchedConfigurationRepository;
    /**
     * Not final so that setExecutor can swap it; tasks already submitted stay on the executor they
     * were given to.
     */
    private ExecutorService executor;
    private final MessageEncoder messageEncoder;
    private final boolean shouldAPILogTraceId;
    
    /**
     * Same as the four-argument constructor with API trace-id logging turned on.
     */
    public ConfigurationControllerImpl( 
            final ConfigurationListener listener,
            final WatchedConfigurationRepository watchedConfigurationRepository,
            final ARServerUser clientServerUserEncoding ) {
        this(listener,watchedConfigurationRepository,clientServerUserEncoding,true);
        
    }
    
    public ConfigurationControllerImpl( 
        final ConfigurationListener listener,
        final WatchedConfigurationRepository watchedConfigurationRepository,
        final ARServerUser clientServerUserEncoding,
        final boolean shouldAPILogTraceId) {
    
        this.watchedConfigurations = new HashMap<String, WatchedConfiguration>();
        this.listener = listener;
        this.watchedConfigurationRepository = watchedConfigurationRepository;
        // With a single worker, callbacks run one at a time in the order their updates were
        // accepted.
        this.executor = Executors.newSingleThreadExecutor();
        this.messageEncoder = new Base64MessageEncoderImpl();
        this.shouldAPILogTraceId = shouldAPILogTraceId;
    }
    
    @Override
    public void initialize() {
    }
    
    @Override
    public void setExecutor(final ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void poll() {
        // The trace flag is set in the polling thread's thread-local block before the repository
        // queries the server.
        ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(this.shouldAPILogTraceId);
        // Get any newer configurations that match any of the configurations
        // we're watching.
        final List<WatchedConfiguration> newer = 
            watchedConfigurationRepository.getNewerWatchedConfigurations( 
                watchedConfigurations.values());
        
        // Each result is matched back by its type and name; a result whose key is no longer
        // watched, for example one removed since the query, is skipped.
        for ( final WatchedConfiguration wc : newer ) {
            final WatchedConfiguration observing = 
                watchedConfigurations.get( 
                    watchedConfigurationHash( wc.getType(), wc.getName()));
                    
            if ( observing != null ) {
                update( observing, wc.getUpdateTime());
            }
        }
    }
    
    private void update( 
            final WatchedConfiguration config,
            final Date time ) {
        // Locking on the watched object makes the check-and-set of its update time atomic when
        // poll and a pushed message hit the same entry.
        synchronized( config ) {
            // A change is accepted when nothing is stored yet, even if the incoming time is null,
            // or when the new time is strictly later. Example: stored 10:00 and incoming 10:05
            // fires and stores 10:05; a second 10:05, or a null time, is then ignored.
            if ( config.getUpdateTime() == null 
                    || ( time != null && time.after(config.getUpdateTime()))) {    
                config.setUpdateTime(time);
                if ( listener != null ) {
                    executor.execute(new UpdateInvoker( config.getType(), config.getName()));
                }
            }
        }
    }

    @Override
    public void addConfiguration( 
            final String type, 
            final String name ) {
        // A key that is already present is left alone, so a duplicate add makes no server call and
        // keeps the existing update time.
        if ( !watchedConfigurations.containsKey( 
                watchedConfigurationHash(type, name))) {
            WatchedConfiguration c = null;
            // Try to get the configuration's current status - including
            // update time - from the server.
            try {
                // If this throws, the watch is still added with no update time, so the first poll
                // counts any entry that has an update time as newer.
                c = watchedConfigurationRepository.getWatchedConfiguration(
                    type, name);
            } catch ( ARException e ) {
                // Just trace
                logger.debug("Unable to get configuration information for " 
                        + type + ":" + name);
            }
            
            // Add either the retrieved WatchedConfiguration or create a 
            // blank one
            c = c != null ? c : new WatchedConfiguration(type, name);
            // The key comes from the returned object's type and name, which are read from the
            // server entry when the lookup succeeded.
            watchedConfigurations.put( watchedConfigurationHash( c.getType(), c.getName()), c );
        }
    }
    
    /**
     * Joins type and name with a colon; this string is the only key used for
     * watchedConfigurations.
     */
    private String watchedConfigurationHash( final String type, final String name ) {
        return type + ":" + name;
    }

    @Override
    public void removeConfiguration( 
            final String type, 
            final String name ) {
        watchedConfigurations.remove(watchedConfigurationHash(type, name));
    }
    
    /**
     * Stops the executor from taking new callbacks; a failure is logged, not thrown.
     */
    @Override
    public void shutdown() {
        try {
            executor.shutdown();
        } catch ( Throwable t ) {
            logger.warn("Unable to shut down activate/suspend executor thread pool." );
        }
    }
    
    /**
     * Forces a notification stamped with the current time, which fires only if that time is later
     * than the stored one; an unknown type and name are ignored.
     */
    public void update( 
            final String type, 
            final String name ) {
        WatchedConfiguration config = 
            watchedConfigurations.get(watchedConfigurationHash( type, name));
        
        if ( config != null ) {
            update( config, new Date());
        }
    }
    
    /**
     * Holds only type and name, so the listener gets a new ConfigurationChange and never the
     * watched object itself.
     */
    private class UpdateInvoker implements Runnable {
        private final String name;
        private final String type;
        
        public UpdateInvoker( 
                final String type,
                final String name ) {
            this.type = type;
            this.name = name;
        }
        
        /**
         * This runs on the executor thread, so the trace flag is set again there; any Throwable
         * from the listener is logged and does not reach the executor.
         */
        public void run() {
            try{
                ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(ConfigurationControllerImpl.this.shouldAPILogTraceId);
                listener.update(new ConfigurationChange( this.type, this.name ));
            } catch ( Throwable t ) {
                logger.error( "Error thrown from update listener", t );
            }
        }
    }

    /**
     * Any object other than a ConfigurationMessage makes this cast throw ClassCastException.
     */
    @Override
    public void handleMessage(final Serializable serializedMessage) {
        // This has to be a ConfigurationMessage, we're the controller for the 
        // messages
        final ConfigurationMessage message = 
            (ConfigurationMessage)serializedMessage;
        processMessage(message);
    }

    /**
     * A null message is ignored, as is one whose type and name are not watched; otherwise its
     * last-update time goes through the same update check that polling uses.
     */
    private void processMessage(final ConfigurationMessage message) {
        if(message != null) {
            // Get the type, name and update time from the message
            final String type = message.getType();
            final String name = message.getName();
            final Date updateTime = message.getLastUpdate();
            
            // Try and find the matching watched configuration, if it doesn't
            // exist just continue on with our business
            final WatchedConfiguration config = 
                watchedConfigurations.get(watchedConfigurationHash(type, name));
            
            if(config != null) {
                update(config, updateTime);
            }           
        }
    }
}
