package com.zaldetra.arsys.rx.services.event.domain;

import java.util.List;
import java.util.Map;

/**
 * The event statistics of one time period and one group: the values of the group-by attributes,
 * the interval, the application, how many events fell in it and the statistics of their
 * attributes.
 */
public class EventStatisticsPerTimePeriod {
    private Map<String, String> groupByAttributeValuesByName;
    private String interval;
    private int count;
    private String bundleId;
    private List<EventAttributeStatistics> attributeStatistics;

    public Map<String, String> getGroupByAttributeValuesByName() {
        return groupByAttributeValuesByName;
    }

    public void setGroupByAttributeValuesByName(Map<String, String> groupByAttributeValuesByName) {
        this.groupByAttributeValuesByName = groupByAttributeValuesByName;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public List<EventAttributeStatistics> getAttributeStatistics() {
        return attributeStatistics;
    }

    public void setAttributeStatistics(List<EventAttributeStatistics> attributeStatistics) {
        this.attributeStatistics = attributeStatistics;
    }
}
