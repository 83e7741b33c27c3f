/*
 * Binds the generic EBO cache base to ConfigComponentSetting entries; all caching logic comes from
 * the base.
 */
package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ConfigComponentSettingCacheImpl extends EBOCacheImpl<ConfigComponentSetting> {

    /**
     * Forwards both Ehcache stores and the name to the base unchanged.
     */
    public ConfigComponentSettingCacheImpl(Ehcache cache, Ehcache id2nameCache, String cacheFqn){
        super(cache, id2nameCache, cacheFqn);
    }
}
