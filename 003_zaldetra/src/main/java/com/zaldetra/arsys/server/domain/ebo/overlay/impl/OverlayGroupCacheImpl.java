/*
 * Caches overlay groups with a GUID-keyed concurrent map layered over the inherited cache. GUID
 * lookups fill the map on a miss, set and remove keep it in step, and entry-id lookups by GUID try
 * the map first.
 */
package com.zaldetra.arsys.server.domain.ebo.overlay.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.ehcache.Ehcache;

public class OverlayGroupCacheImpl extends EBOCacheImpl<OverlayGroup> {

    private final Map<String,OverlayGroup> overlayGroupByGUID = new ConcurrentHashMap<String,OverlayGroup>();

    public OverlayGroupCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFQN) {
        super(cache, domainKeyCache, nodeFQN);
    }


    @Override
    public boolean hasEntryIdToIdMappingNode() {
        return true;
    }

    @Override
    public boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }

    @Override
    public OverlayGroup getByGUID(String guid) throws ARException {
        OverlayGroup group = null;
        if (guid != null) {
            group = overlayGroupByGUID.get(guid);
            if (group == null) {
                // The parent lookup and insert run under the same lock as remove, so a removal
                // cannot land between fetching a group and caching it here.
                synchronized (overlayGroupByGUID) {
                    group = super.getByGUID(guid);
                    if (group != null) {
                        overlayGroupByGUID.put(guid, group);
                    }
                }
            }
        }
        return group;
    }

    @Override
    public void set(OverlayGroup object, boolean global) throws ARException {
        if (object != null) {
            // A null GUID makes ConcurrentHashMap throw NullPointerException before the parent
            // cache is updated.
            overlayGroupByGUID.put(object.getGUID(),object);
        }
        super.set(object, global);
    }

    @Override
    public void remove(String entryId) throws ARException {
        synchronized (overlayGroupByGUID) {
            // The GUID is resolved from the entry id before super.remove runs, so the matching map
            // entry can still be found.
            String guid = getGUIDByEntryId(entryId);
            if (guid != null) {
                overlayGroupByGUID.remove(guid);
            }
            super.remove(entryId);
        }
    }

    /**
     * Clears only the local map, so the next getByGUID reloads the group from the parent cache.
     */
    public void removeByGuid(String guid){
        overlayGroupByGUID.remove(guid);
    }
    @Override
    public String getEntryIdByGUID(String guid) throws ARException {
        // Null skips the map, whose keys cannot be null, and falls through to the parent lookup.
        if (guid != null) {
            OverlayGroup group = overlayGroupByGUID.get(guid);
            if (group != null) {
                return group.getEntryId();
            }
        }
        return super.getEntryIdByGUID(guid);
    }
}
