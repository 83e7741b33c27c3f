package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.domain.service.listener.*;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;

/**
 * Keeps the entry event listeners, found again by their class name when an entry event is delivered.
 */
public interface PlatformEntryEventListenerRegistrar {

    void registerListener(PlatformEntryEventListener listener);

    void unregisterListener(PlatformEntryEventListener listener);

    /** The listener registered with the given class name, or null. */
    PlatformEntryEventListener getListener(String clazzName);
}
