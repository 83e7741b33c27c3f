/*
 * Typed cache for flashboard alarm definitions: passes the entry cache, id-to-name cache and
 * namespace node unchanged to the shared base cache.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.FlashboardAlarm;

import net.sf.ehcache.Ehcache;

public class FlashboardAlarmCacheImpl extends DataVisualizationDefinitionCacheImpl<FlashboardAlarm> {

    public FlashboardAlarmCacheImpl(final Ehcache cache, final Ehcache id2nameCache, final String nameSpaceNode) {
        super(cache, id2nameCache, nameSpaceNode);
    }


}
