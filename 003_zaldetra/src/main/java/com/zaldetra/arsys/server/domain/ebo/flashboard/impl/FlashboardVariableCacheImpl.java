/*
 * Binds the generic data-visualization definition cache to FlashboardVariable entities, forwarding
 * both Ehcache instances and nodeFqn unchanged to the base constructor.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.FlashboardVariable;

import net.sf.ehcache.Ehcache;

public class FlashboardVariableCacheImpl extends DataVisualizationDefinitionCacheImpl<FlashboardVariable>
{
    public FlashboardVariableCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn)
    {
        super(cache, id2nameCache, nodeFqn);
    }
}
