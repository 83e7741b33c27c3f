/*
 * Cache for callback processor configurations that reuses the generic entry-backed-object cache
 * over two Ehcache regions, a main one and a domain-key one. The only change is that it answers
 * true when the base cache asks whether an entry-ID-to-GUID mapping is kept.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfiguration;

import net.sf.ehcache.Ehcache;

public class WebhookCallbackProcessorConfigurationCacheImpl extends EBOCacheImpl<WebhookCallbackProcessorConfiguration> {

    public WebhookCallbackProcessorConfigurationCacheImpl(Ehcache cache, Ehcache domainKeyCache, String entityName) {
        super(cache, domainKeyCache, entityName);
    }

    @Override
    protected boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }
}
