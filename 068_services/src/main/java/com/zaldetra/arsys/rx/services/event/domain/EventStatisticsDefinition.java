/*
 * Mutable definition of the statistics gathered for one event, built on the shared Definition
 * base. It holds the event's name, the keys to group by, the operations to apply, a list of
 * frequencies, and a flag for also returning a count. It also carries a guid, overlay and enabled
 * flags and an overlay descriptor. Its identifier is the inherited name.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class EventStatisticsDefinition extends Definition implements Identifiable<String> {

    private String guid;
    private boolean allowOverlay;
    private boolean isEnabled;
    private String eventName;
    private List<String> groupByKeys;
    private List<EventStatisticsOperation> eventStatisticsOperations;
    /**
     * Each frequency converts to an integer code through EventStatisticsFrequency.value().
     */
    private List<EventStatisticsFrequency> frequencies;
    private boolean shouldGetCount;
    private EventStatisticsDefinitionOverlayDescriptor overlayDescriptor;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isAllowOverlay() {
        return allowOverlay;
    }

    public void setAllowOverlay(boolean allowOverlay) {
        this.allowOverlay = allowOverlay;
    }

    /**
     * Excluded from JSON; the id is just the name, so a rename changes it.
     */
    @Override
    @JsonIgnore
    public String getId() {
        return getName();
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getEventName() { return eventName; }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Unlike the attribute list in EventDefinition, these list getters return null when unset, so
     * callers must check before iterating.
     */
    public List<String> getGroupByKeys() {
        return groupByKeys;
    }

    public void setGroupByKeys(List<String> groupByKeys) {
        this.groupByKeys = groupByKeys;
    }

    public List<EventStatisticsOperation> getEventStatisticsOperations() { return eventStatisticsOperations; }

    public void setEventStatisticsOperations(List<EventStatisticsOperation> eventStatisticsOperations) { this.eventStatisticsOperations = eventStatisticsOperations; }

    public List<EventStatisticsFrequency> getFrequencies() { return frequencies; }

    public void setFrequencies(List<EventStatisticsFrequency> frequencies) { this.frequencies = frequencies; }

    /**
     * Exposed as the boolean property shouldGetCount; it is false until set, like the other flags.
     */
    public boolean getShouldGetCount() {
        return shouldGetCount;
    }

    public void setShouldGetCount(boolean shouldGetCount) {
        this.shouldGetCount = shouldGetCount;
    }

    public EventStatisticsDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(EventStatisticsDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }
}
