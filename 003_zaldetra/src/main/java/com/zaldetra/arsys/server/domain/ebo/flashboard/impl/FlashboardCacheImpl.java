/*
 * Binds the generic data-visualization definition cache to Flashboard entities, passing both
 * Ehcache instances and nodeFqn unchanged to the base constructor.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.Flashboard;

import net.sf.ehcache.Ehcache;

public class FlashboardCacheImpl extends DataVisualizationDefinitionCacheImpl<Flashboard>
{
    public FlashboardCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn)
    {
        super(cache, id2nameCache, nodeFqn);
    }
}
