/*
 * Caches ObjectReservationLabel objects through EBOCacheImpl, passing both caches and the node
 * string to it unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabel;

import net.sf.ehcache.Ehcache;

public class ObjectReservationLabelCacheImpl extends EBOCacheImpl<ObjectReservationLabel>
{
    public ObjectReservationLabelCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn)
    {
        super(cache, domainKeyCache, nodeFqn);
    }

    /**
     * Joins name, type and subtype with no separators, so "F", 2 and 0 give "F20".
     */
    protected String getName(ObjectReservationLabel in)
    {
        return new StringBuilder().append(in.getName()).append(in.getObjectType()).append(in.getObjectSubType()).toString();
    }
}
