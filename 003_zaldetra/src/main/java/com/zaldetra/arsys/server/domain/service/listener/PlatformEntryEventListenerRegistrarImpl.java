/*
 * Keeps entry event listeners in one static map keyed by the listener's class name, so every
 * instance of this registrar shares the same entries. A second listener of the same class replaces
 * the first. Lookup takes that fully qualified class name. Removal drops the entry only while it
 * still maps to the given listener.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListener;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListenerRegistrar;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class PlatformEntryEventListenerRegistrarImpl implements
        PlatformEntryEventListenerRegistrar {
    private static final Logger LOGGER = PlatformLogFactory
            .getCommonLogger(PlatformEntryEventListenerRegistrarImpl.class);

    private static final Map<String, PlatformEntryEventListener> ENTRY_EVENT_LISTENERS = new HashMap<String, PlatformEntryEventListener>();

    PlatformEntryEventListenerRegistrarImpl() {
    }

    @Override
    public void registerListener(PlatformEntryEventListener listener) {
        ENTRY_EVENT_LISTENERS.put(listener.getClass().getName(), listener);

    }

    public void unregisterListener(PlatformEntryEventListener listener) {
        ENTRY_EVENT_LISTENERS.remove(listener.getClass().getName(),  listener);
    }


    @Override
    public PlatformEntryEventListener getListener(String clazzName) {
        return ENTRY_EVENT_LISTENERS.get(clazzName);
    }
}
