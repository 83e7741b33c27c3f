/*
 * Typed cache for ObjectReservation objects that adds no behavior of its own, handing the main
 * Ehcache, the id-to-name Ehcache and the node name to EBOCacheImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservation;

import net.sf.ehcache.Ehcache;

public class ObjectReservationCacheImpl extends EBOCacheImpl<ObjectReservation> {

    public ObjectReservationCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
        super(cache, id2nameCache, nodeFqn);
    }
}
