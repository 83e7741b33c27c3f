/*
 * Caches NotificationConfig objects on the shared Ehcache-backed EBO cache base, passing the main
 * cache, domain-key cache and name straight through and reporting true for
 * hasEntryIdToGUIDMappingNode.
 */
package com.zaldetra.arsys.server.domain.ebo.telemetry.notification.impl;

import com.zaldetra.arsys.domain.telemetry.NotificationConfig;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class NotificationConfigCacheImpl extends EBOCacheImpl<NotificationConfig>{

	public NotificationConfigCacheImpl(Ehcache cache, Ehcache domainKeyCache, String cacheName) {
		super(cache, domainKeyCache, cacheName);
	}
	
	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}
}
