package com.zaldetra.arsys.server.domain.ebo.group;

import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.ebo.group.impl.ComputedGroup;

import java.util.List;

/**
 * Cache of computed groups.
 *
 * This cache is used to get all of the computed groups in-memory.
 */
public interface ComputedGroupCache extends IdOnlyObjectCache<ComputedGroup> {
    /**
     * Get all cached computed groups.
     */
    @Override
    public List<ComputedGroup> getAllCached();
}
