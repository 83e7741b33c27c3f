package com.zaldetra.arsys.rx.services.event;

import java.util.Map;

/**
 * Timestamps and interval are plain strings, so their format is up to the implementation;
 * postEvent is deprecated, so new code should not call it.
 */
public interface EventTrackService {
    /**
     * Report a browser-based event
     * 
     * @deprecated
     * This method is deprecated.
     * @param eventName the event name
     * @param eventSuffix the suffix of the event
     * @param eventProperties the properties of the event
     */
    @Deprecated
    void postEvent(String eventName, String eventSuffix, Map<String, String> eventProperties);

    /**
     * Get the count of a event.
     * 
     * @param eventName the event name
     * @param startTimestamp the start date
     * @param endTimestamp the end date
     * @param interval the interval
     */
    long getActionCount(String eventName, String startTimestamp, String endTimestamp, String interval);
}
