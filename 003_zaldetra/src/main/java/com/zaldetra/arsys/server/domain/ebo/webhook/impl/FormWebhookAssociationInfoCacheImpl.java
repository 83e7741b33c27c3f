/*
 * Ehcache-backed cache of FormWebhookAssociationInfo objects keyed only by an integer ID. getId
 * takes that ID from the form ID, so each form has one association record in the cache.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.cache.impl.ehcache.IdOnlyObjectCacheImpl;

import net.sf.ehcache.Ehcache;

public class FormWebhookAssociationInfoCacheImpl extends IdOnlyObjectCacheImpl<FormWebhookAssociationInfo> {

    
    public FormWebhookAssociationInfoCacheImpl(Ehcache cache, String entityName, boolean stopReplicationInAppsUpgradeMode) {
        super(cache, entityName, stopReplicationInAppsUpgradeMode);
    }

    @Override
    protected int getId(FormWebhookAssociationInfo object) {
        return object.getFormId();
    }
    
}
