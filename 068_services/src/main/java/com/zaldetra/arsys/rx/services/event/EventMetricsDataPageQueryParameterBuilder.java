/*
 * Builds a map of query parameters for an event metrics data page, where each fluent setter stores
 * its value as a one-element list under a fixed key. Calling a setter twice replaces the earlier
 * value, and build returns the same map the builder keeps writing to.
 */
package com.zaldetra.arsys.rx.services.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventMetricsDataPageQueryParameterBuilder {
    private static final String DATAPAGE_TYPE_EVENT_METRICS = "com.zaldetra.arsys.rx.application.event.datapage.EventMetricsDataPageQuery";

    /**
     * Values are immutable one-element lists; numbers go through String.valueOf, so pageSize(50)
     * stores a list holding "50".
     */
    private Map<String, List<String>> queryParametersByName = new HashMap<>();

    public EventMetricsDataPageQueryParameterBuilder dataPageType(String dataPageType) {
        queryParametersByName.put("dataPageType", Collections.singletonList(dataPageType));
        return this;
    }

    /**
     * Stores the built-in event metrics query class name; it shares the dataPageType key with the
     * method above, so whichever runs last wins.
     */
    public EventMetricsDataPageQueryParameterBuilder defaultDataPageType() {
        queryParametersByName.put("dataPageType", Collections.singletonList(DATAPAGE_TYPE_EVENT_METRICS));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder pageSize(int pageSize) {
        queryParametersByName.put("pageSize", Collections.singletonList(String.valueOf(pageSize)));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder startIndex(int startIndex) {
        queryParametersByName.put("startIndex", Collections.singletonList(String.valueOf(startIndex)));
        return this;
    }

    /**
     * The event name is stored under the key eventDefinition, not eventName.
     */
    public EventMetricsDataPageQueryParameterBuilder eventName(String eventName) {
        queryParametersByName.put("eventDefinition", Collections.singletonList(eventName));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder eventStatisticsName(String eventStatisticsName) {
        queryParametersByName.put("eventStatisticsDefinition", Collections.singletonList(eventStatisticsName));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder fromDate(String fromDate) {
        queryParametersByName.put("fromDate", Collections.singletonList(fromDate));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder toDate(String toDate) {
        queryParametersByName.put("toDate", Collections.singletonList(toDate));
        return this;
    }

    public EventMetricsDataPageQueryParameterBuilder frequency(String frequency) {
        queryParametersByName.put("frequency", Collections.singletonList(frequency));
        return this;
    }

    /**
     * Returns the live internal map, not a copy, so later builder calls change a map already
     * handed out.
     */
    public Map<String, List<String>> build() {
        return queryParametersByName;
    }
}
