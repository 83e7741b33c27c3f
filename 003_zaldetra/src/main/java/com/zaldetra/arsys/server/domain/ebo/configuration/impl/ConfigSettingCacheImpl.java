/*
 * Typed cache for ConfigSetting that hands the main Ehcache, id-to-name Ehcache and node name to
 * EBOCacheImpl, adding nothing of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ConfigSettingCacheImpl extends EBOCacheImpl<ConfigSetting> {

    public ConfigSettingCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
        super(cache, id2nameCache, nodeFqn);
    }

}
