/*
 * Models an event definition: metadata plus an owner number, an enabled flag and a list of
 * attributes. Lookups scan that list by GUID or name. Overlay restriction depends only on the
 * RESTRICT_OVERLAYS property. Cloning deep-copies the attribute list. For non-overlay clones it
 * also clones the whole parent chain through cloneParent, which calls itself until a parent is
 * null.
 */
package com.zaldetra.arsys.domain.event.impl;

import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class EventImpl extends MetadataDefImpl implements Event {

    /**
     * List of Event Attributes
     */
    private List<EventAttribute> eventAttributes = new ArrayList<EventAttribute>();

    /**
     * AppOwner
     */
    private int appOwner;

    /**
     * Is Enabled or not
     */
    private boolean isEnabled;

    private static final long serialVersionUID = -2410078149902594178L;

    @Override
    public MetadataType getType() {
        return MetadataType.EVENT;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        // The locator is built on the first call from the name, id and overlay group id, and is
        // reused while the field is non-null.
        if (this.locator == null) {
            this.locator = new EventLocatorImpl(getName(), getId(), getOverlayGroupId());
        }
        return this.locator;
    }

    /**
     * Returns AppOwner.
     *
     * @return int
     */
    @Override
    public int getAppOwner() {
        return this.appOwner;
    }

    /**
     * Sets AppOwner.
     *
     * @param appOwner
     */
    @Override
    public void setAppOwner(int appOwner) {
        this.appOwner = appOwner;
    }

    /**
     * Return whether this event is enabled or disabled.
     *
     * @return boolean
     */
    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Enable or disable this event
     *
     * @param isEnabled
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Set the EventAttributes of this Event Object
     *
     * @param eventAttributes
     */
    @Override
    public void setEventAttributes(List<EventAttribute> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    /**
     * Return the EventAttributes of this Event Object
     *
     * @return List<EventAttribute>
     */
    @Override
    public List<EventAttribute> getEventAttributes() {
        return this.eventAttributes;
    }

    /**
     * Find the EventAttribute from its GUID
     *
     * @param guid
     * @return EventAttribute
     */
    @Override
    public EventAttribute getEventAttributeByGuid(String guid) {
        // Null or empty input returns null. Otherwise the list is scanned in order and the first
        // attribute with the same GUID wins. The list and every attribute's GUID must be non-null.
        if (StringUtils.isEmpty(guid)) {
            return null;
        }
        for (EventAttribute eventAttribute : this.eventAttributes) {
            if (eventAttribute.getGuid().equals(guid)) {
                return eventAttribute;
            }
        }
        return null;
    }

    /**
     * Find the EventAttribute from its Name
     *
     * @param name
     * @return EventAttribute
     */
    @Override
    public EventAttribute getEventAttributeByName(String name) {
        // Works like the GUID lookup, with a case-sensitive name match that returns the first hit.
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        for (EventAttribute eventAttribute : this.eventAttributes) {
            if (eventAttribute.getName().equals(name)) {
                return eventAttribute;
            }
        }
        return null;
    }

    @Override
    public boolean isOverlayRestrictionsSupported() {
        return true;
    }

    /*
     * Restricted when the RESTRICT_OVERLAYS property is set to 1.
     */
    @Override
    public boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask, MetadataSetCriteria criteria,
            Set<String> sessionAllowedTags) {

        ObjectPropertyMap propMap = this.getProperties();
        if (propMap != null) {
            Value value = propMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
            if (value != null) {
                // The masks, criteria and tags are not used here. A value of 1 restricts; 0, 2 or
                // a missing property do not.
                return (value.getIntValue() == 1) ? true : false;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Adds appOwner and the flag to the parent hash. For example, a parent hash of h, appOwner
        // 3 and enabled gives (31*h + 3)*31 + 1. Event attributes are not included.
        int result = super.hashCode();
        result = prime * result + this.appOwner;
        result = prime * result + (this.isEnabled ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Null is handled by super.equals returning false before getClass is called on obj.
        if (!super.equals(obj)) {
            return false;
        }
        // An exact class match is required, so subclasses never equal an EventImpl.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EventImpl other = (EventImpl) obj;
        if (this.appOwner != other.appOwner) {
            return false;
        }
        if (this.isEnabled != other.isEnabled) {
            return false;
        }
        return true;
    }

    @Override
    public Event clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {

        // An overlay clone is one where both masks are given; if only one mask is set, the parent
        // chain is cloned as well.
        boolean forOverlay = (extendMask != null && inheritMask != null);
        // The parent is read from this object, not from the clone.
        EventImpl parentEvent = (EventImpl) this.parent;
        EventImpl clonedEvent = (EventImpl) super.clone(extendMask, inheritMask);

        if (getEventAttributes() != null) {
            List<EventAttribute> clonedEventAttributes = new ArrayList<EventAttribute>();
            for (EventAttribute eventAttribute : getEventAttributes()) {
                // The clone gets its own new list filled with each attribute's clone, so adding to
                // or removing from it leaves this event's list unchanged.
                clonedEventAttributes.add(eventAttribute.clone());
            }

            clonedEvent.setEventAttributes(clonedEventAttributes);
        } else {
            // A null attribute list stays null in the clone and is not replaced by an empty list.
            clonedEvent.setEventAttributes(null);
        }

        if (forOverlay || parentEvent == null) {
            // parents are not cloned for an overlay, or there are no parents left
            return clonedEvent;
        } else {
            // clone the parents the same way
            clonedEvent.setParentDef(parentEvent.cloneParent());
        }

        return clonedEvent;
    }

    /**
     * Clones this object together with all its parents.
     *
     * @return clone of this object
     * @throws CloneNotSupportedException
     */
    @Override
    public EventImpl cloneParent() throws CloneNotSupportedException {

        EventImpl parentEvent = (EventImpl) this.parent;
        // The no-mask clone copies the base metadata the same way for every level of the chain.
        EventImpl clonedParentEvent = (EventImpl) super.clone();

        if (getEventAttributes() != null) {
            List<EventAttribute> clonedEventAttributes = new ArrayList<EventAttribute>();
            for (EventAttribute eventAttribute : getEventAttributes()) {
                clonedEventAttributes.add(eventAttribute.clone());
            }

            clonedParentEvent.setEventAttributes(clonedEventAttributes);
        } else {
            clonedParentEvent.setEventAttributes(null);
        }

        // The recursion stops at the first null parent, so the parent chain must not loop back on
        // itself.
        if (parentEvent == null) {
            return clonedParentEvent;
        } else {
            clonedParentEvent.setParentDef(parentEvent.cloneParent());
        }

        return clonedParentEvent;
    }

}
