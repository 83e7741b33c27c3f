package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

/**
 * Pet cache implementation for OAuthTokenMapping
 *
 */
public class OAuthTokenMappingCacheImpl extends EBOCacheImpl<OAuthTokenMapping> {

    public OAuthTokenMappingCacheImpl(Ehcache ehcache, Ehcache name2entryCache, String petCacheFqn) {
        super(ehcache, name2entryCache, petCacheFqn);
    }

    /**
     * Override the method so that the entry id to guid mapping is enabled for this cache
     */
    @Override
    protected boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }

    /**
     * Cache names come from the mapping itself, as loginName_configGUID. A mapping missing either
     * part gets the empty name.
     */
    @Override
    protected String getName(OAuthTokenMapping in) {
        return in.getName();
    }

    /**
     * The GUID is the record id field value, or null when that field is absent.
     */
    @Override
    protected String getGUID(OAuthTokenMapping in) {
        return in.getGUID();
    }

}
