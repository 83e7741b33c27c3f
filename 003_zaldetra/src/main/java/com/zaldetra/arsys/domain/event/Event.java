package com.zaldetra.arsys.domain.event;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

/**
 * An event metadata definition: an owner number, an enabled flag and a list of typed attributes,
 * each of which can be found by its GUID or its name.
 */
public interface Event extends MetadataDef {

    /**
     * Returns AppOwner.
     *
     * @return int
     */
    public int getAppOwner();

    /**
     * Sets AppOwner.
     *
     * @param appOwner
     */
    public void setAppOwner(int appOwner);

    /**
     * Return whether this event is enabled or disabled.
     *
     * @return boolean
     */
    public boolean isEnabled();

    /**
     * Enable or disable this event
     *
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled);

    /**
     * Set the EventAttributes of this Event Object
     *
     * @param eventAttributes
     */
    public void setEventAttributes(List<EventAttribute> eventAttributes);

    /**
     * Return the EventAttributes of this Event Object.
     *
     * @return List<EventAttribute>
     */
    public List<EventAttribute> getEventAttributes();

    /**
     * Find the EventAttribute from its GUID
     *
     * @param guid
     * @return EventAttribute
     */
    public EventAttribute getEventAttributeByGuid(String guid);

    /**
     * Find the EventAttribute from its Name
     *
     * @param name
     * @return EventAttribute
     */
    public EventAttribute getEventAttributeByName(String name);

}
