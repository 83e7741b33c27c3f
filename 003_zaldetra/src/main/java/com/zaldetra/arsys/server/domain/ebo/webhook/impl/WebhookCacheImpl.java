/*
 * Cache of webhook definitions that uses the generic entry-backed-object cache over a main and a
 * domain-key Ehcache region without changes.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class WebhookCacheImpl extends EBOCacheImpl<Webhook> {

    public WebhookCacheImpl(Ehcache cache, Ehcache domainKeyCache, String entityName) {
        super(cache, domainKeyCache, entityName);
    }

}
