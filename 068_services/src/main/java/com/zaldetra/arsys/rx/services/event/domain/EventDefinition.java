/*
 * Mutable event definition built on the shared Definition base, adding a guid, overlay and enabled
 * flags, an overlay descriptor and a list of attribute definitions. Its identifier is the
 * inherited name, so renaming a definition changes its id.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class EventDefinition extends Definition implements Identifiable<String> {

    private String guid;
    private boolean allowOverlay;
    private boolean isEnabled;
    private EventDefinitionOverlayDescriptor overlayDescriptor;
    private List<EventAttributeDefinition> eventAttributes;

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
     * Hidden from JSON because it only repeats the name.
     */
    @Override
    @JsonIgnore
    public String getId() {
        return getName();
    }

    /**
     * Named getIsEnabled rather than isEnabled, so bean-style tools such as Jackson see the
     * property as isEnabled.
     */
    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * When the field is null, a new empty list is returned but not stored, so items added to it
     * are lost; call the setter first.
     */
    public List<EventAttributeDefinition> getEventAttributes() {
        if (eventAttributes == null)
            return new ArrayList<>();
        else
            return eventAttributes;
    }

    public void setEventAttributes(List<EventAttributeDefinition> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    public EventDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(EventDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }
}
