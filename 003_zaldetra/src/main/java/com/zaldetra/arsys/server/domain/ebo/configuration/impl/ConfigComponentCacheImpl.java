/*
 * Binds the generic EBO cache base to ConfigComponent entries and adds no behaviour of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ConfigComponentCacheImpl extends EBOCacheImpl<ConfigComponent> {

    /**
     * Both Ehcache stores and the name go to the base unchanged.
     */
    public ConfigComponentCacheImpl(Ehcache cache, Ehcache id2nameCache, String cacheFqn) {
        super(cache, id2nameCache, cacheFqn);
    }

}
