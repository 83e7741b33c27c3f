/*
 * Ehcache-backed cache of FTSFormInfo objects whose cache id is the form id from getFormId.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.server.cache.impl.ehcache.IdOnlyObjectCacheImpl;

import net.sf.ehcache.Ehcache;

public class FTSCacheImpl extends IdOnlyObjectCacheImpl<FTSFormInfo>
{
  public FTSCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
  {
      super(cache, nodeFqn, stopReplicationInAppsUpgradeMode);
  }

   @Override
   protected int getId(FTSFormInfo formInfo) {
       return formInfo.getFormId();
   }
}
