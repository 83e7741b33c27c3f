/*
 * Caches FormAssociationInfo objects in an Ehcache-backed, id-only object cache, identifying each
 * by its form id.
 */
package com.zaldetra.arsys.server.domain.association.impl;

import com.zaldetra.arsys.server.cache.impl.ehcache.IdOnlyObjectCacheImpl;

import net.sf.ehcache.Ehcache;

public class FormAssociationInfoCacheImpl extends IdOnlyObjectCacheImpl<FormAssociationInfo> {


	
    public FormAssociationInfoCacheImpl(Ehcache cache, String nodeFqn,
            boolean stopReplicationInAppsUpgradeMode) {
        super(cache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

  
    @Override
    protected int getId(FormAssociationInfo object) {
        // The form id is the id the base cache gets for each object.
        return object.getFormId();
    }
}
