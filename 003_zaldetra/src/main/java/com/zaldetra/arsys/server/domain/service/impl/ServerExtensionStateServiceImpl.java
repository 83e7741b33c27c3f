/*
 * Keeps an in-memory on/off flag per extension identifier in a concurrent map, so threads can set
 * and read states directly; unknown identifiers read as false.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.service.ServerExtensionStateService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of the ServerExtensionStateService
 *
 */
public class ServerExtensionStateServiceImpl implements ServerExtensionStateService{

    private Map<String, Boolean> extensionStateMap;

    public ServerExtensionStateServiceImpl(){
        extensionStateMap = new ConcurrentHashMap<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setState(String extensionIdentifier, boolean status) {
        // Null or empty identifiers are ignored rather than stored, since ConcurrentHashMap
        // rejects a null key.
        if (extensionIdentifier != null && !extensionIdentifier.isEmpty()) {
            this.extensionStateMap.put(extensionIdentifier, status);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getState(String extensionIdentifier) {
        // No code here removes entries, so a key found by containsKey still has a value for get.
        if (this.extensionStateMap.containsKey(extensionIdentifier)) {
            return this.extensionStateMap.get(extensionIdentifier).booleanValue();
        }

        // Identifiers never set count as disabled.
        return false;
    }
}
