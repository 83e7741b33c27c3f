/*
 * Contract for the object that both polls and handles pushed messages for the configuration watch
 * set, and that lets callers change the watched set and the callback executor.
 */
package com.zaldetra.arsys.companion.client.configuration.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

import java.util.concurrent.ExecutorService;

public interface ConfigurationController 
    extends Controller,MessageHandler {
        
    void addConfiguration(final String type, final String name);
    
    void removeConfiguration(final String type, final String name);
    
    void setExecutor(final ExecutorService executor);
}
