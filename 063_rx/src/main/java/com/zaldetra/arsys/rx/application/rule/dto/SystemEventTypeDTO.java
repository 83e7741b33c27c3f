/*
 * Holds one system event type: its name, localized display name, bundle id and its attribute
 * descriptors as SystemEventAttributeDTO entries. Every field is final and set once in the
 * constructor. The attribute list is stored and returned as the same reference the caller passed
 * in, so later changes to that list stay visible through getEventAttributes.
 */
package com.zaldetra.arsys.rx.application.rule.dto;

import java.util.List;

public class SystemEventTypeDTO {

    private final String eventTypeName;
    private final String eventTypeDisplayName;
    private final String bundleId;
    private final List<SystemEventAttributeDTO> eventAttributes;

    public SystemEventTypeDTO(String eventTypeName, String eventTypeDisplayName, String bundleId, List<SystemEventAttributeDTO> eventAttributes) {
        this.eventTypeName = eventTypeName;
        this.eventTypeDisplayName = eventTypeDisplayName;
        this.bundleId = bundleId;
        this.eventAttributes = eventAttributes;
    }

    /**
     * System Event Type Name
     */
    public String getEventTypeName() {
        return eventTypeName;
    }

    /**
     * Localized name
     */
    public String getEventTypeDisplayName() {
        return eventTypeDisplayName;
    }

    /**
     * Bundle Id
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * List of Attributes
     */
    public List<SystemEventAttributeDTO> getEventAttributes() {
        return eventAttributes;
    }
}
