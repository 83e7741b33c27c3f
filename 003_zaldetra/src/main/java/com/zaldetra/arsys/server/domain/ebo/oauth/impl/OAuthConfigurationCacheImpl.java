package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

/**
 * Pet cache implementation for OAuth configuration class
 *
 */
public class OAuthConfigurationCacheImpl extends EBOCacheImpl<OAuthConfiguration> {

    /**
     * Unlike OAuthTokenMappingCacheImpl, getName and getGUID are not overridden here, so the base
     * class versions apply.
     */
    public OAuthConfigurationCacheImpl(Ehcache ehcache, Ehcache name2entryCache, String petCacheFqn) {
        super(ehcache, name2entryCache, petCacheFqn);
    }

    /**
     * Override the method so that the entry id to guid mapping is enabled for this cache
     */
    @Override
    protected boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }

}
