/*
 * Immutable description of a system event type: name, display name, bundle id and attribute list,
 * fixed by a constructor and read through getters, with a copy constructor and Java serialization
 * support.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.io.Serializable;
import java.util.List;

public class SystemEventType implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
     * streams fail to load.
     */
    private static final long serialVersionUID = 3982069058309433867L;
    private final String eventTypeName;
    private final String eventTypeDisplayName;
    private final String bundleId;
    private final List<SystemEventAttribute> eventAttributes;

    public SystemEventType(String eventTypeName, String eventTypeDisplayName, String bundleId, List<SystemEventAttribute> eventAttributes) {
        this.eventTypeName = eventTypeName;
        this.eventTypeDisplayName = eventTypeDisplayName;
        this.bundleId = bundleId;
        this.eventAttributes = eventAttributes;
    }

    /**
     * Copies field by field, but the attribute list is the same instance, so a change to it shows
     * in both objects.
     */
    public SystemEventType(SystemEventType systemEventType) {
        eventTypeName = systemEventType.getEventTypeName();
        eventTypeDisplayName = systemEventType.getEventTypeDisplayName();
        bundleId = systemEventType.getBundleId();
        eventAttributes = systemEventType.getEventAttributes();
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public String getEventTypeDisplayName() {
        return eventTypeDisplayName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public List<SystemEventAttribute> getEventAttributes() {
        return eventAttributes;
    }
}
