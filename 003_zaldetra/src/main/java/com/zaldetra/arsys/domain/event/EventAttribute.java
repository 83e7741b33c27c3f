package com.zaldetra.arsys.domain.event;

import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

/**
 * One typed, named attribute of an Event, with a required flag and a default value held as a
 * String. Cloneable so that cloning an event can copy its attributes.
 */
public interface EventAttribute extends Cloneable, Serializable {

    /**
     * Returns guid.
     *
     * @return String
     */
    public String getGuid();

    /**
     * Sets guid.
     *
     * @param guid
     */
    public void setGuid(String guid);

    /**
     * Returns Name.
     *
     * @return String
     */
    public String getName();

    /**
     * Sets name.
     *
     * @param name
     */
    public void setName(String name);

    /**
     * Returns Description.
     *
     * @return String
     */
    public String getDescription();

    /**
     * Sets description.
     *
     * @param description
     */
    public void setDescription(String description);

    /**
     * Returns DataType.
     *
     * @return DataType
     */
    public DataType getDataType();

    /**
     * Sets datatype.
     *
     * @param dataType
     */

    public void setDataType(DataType dataType);

    /**
     * Returns whether this event attribute is required.
     *
     * @return boolean
     */
    public boolean isRequired();

    /**
     * Set whether this event attribute is required
     *
     * @param isRequired
     */
    public void setRequired(boolean isRequired);

    /**
     * Get the default value for this event attribute
     *
     * @return String
     */
    public String getDefaultValue();

    /**
     * Sets the default value for this event attribute.
     *
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue);

    /**
     * Public and narrowed to EventAttribute so EventImpl can copy each attribute straight into a
     * cloned event's new list, instead of sharing the original instance.
     */
    public EventAttribute clone() throws CloneNotSupportedException;

}
