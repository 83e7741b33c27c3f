/*
 * Cache for modification-log objects that names each one from its object name, object type and
 * instance.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;

import net.sf.ehcache.Ehcache;

public class ObjectModificationLogCacheImpl extends EBOCacheImpl<ObjectModificationLog> {

    public ObjectModificationLogCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
        super(cache, id2nameCache, nodeFqn);
    }

    @Override
    protected String getName(ObjectModificationLog in) {
        // Parts are appended with no separator: name "F", type 2 and instance 0 give "F20", and a
        // null part appends "null".
        return new StringBuilder().append (in.getObjectName()).append(in.getObjectType())
                .append(in.getInstance()).toString();
    }
}
