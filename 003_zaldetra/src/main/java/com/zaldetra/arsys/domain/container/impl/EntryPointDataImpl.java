/*
 * Holds the name, type and order of one entry point, with value equality over all three. Only the
 * name can change after construction, and because it feeds hashCode it should be set before the
 * instance goes into a hash set or serves as a map key.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.EntryPointData;
import com.zaldetra.arsys.domain.etc.EntryPointType;

import java.io.Serializable;

/**
 * Entry point data of a guide: its order and type are fixed when it is parsed; the name (that of
 * the guide's starting active link) is set afterwards, once that reference is read.
 */
public class EntryPointDataImpl implements EntryPointData, Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private final EntryPointType type;
    private final int order;

    public EntryPointDataImpl(int order, EntryPointType type)
    {
        // Delegates with a null name, so equals and hashCode treat the entry point as nameless
        // until setName is called.
        this(null, order, type);
    }

    public EntryPointDataImpl(String name, int order, EntryPointType type)
    {
        this.name = name;
        this.order = order;
        this.type = type;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public EntryPointType getType()
    {
        return type;
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash of name, order and type in that order; for example, a null name, order 2 and null
        // type give (31*1+0)*31+2 = 963, then 963*31+0 = 29853.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + order;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        EntryPointDataImpl other = (EntryPointDataImpl) obj;
        // The cheap checks on order and type come before the string compare of the names.
        if (order != other.order || type != other.type)
            return false;
        // A null name matches only another null name.
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public String toString()
    {
        return "EntryPointDataImpl [name=" + name + ", type=" + type + ", order=" + order + "]";
    }
}
