package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import org.aspectj.lang.JoinPoint;

public abstract class AbstractFTSServiceImpl
  extends AbstractServerGroupRankingListener
  implements FTSService, ServerGroupLifeCycleListener
{
  // Body of invalidateCacheInTransaction: checked exceptions from invalidateCache are rethrown unchecked.
  static final void invalidateCacheInTransaction_aroundBody0(AbstractFTSServiceImpl instance, JoinPoint point)
  {
    try
    {
      // Every Throwable, Errors included, is caught below and passed on; none is swallowed.
      instance.invalidateCache();
    }
    catch (Throwable thrown)
    {
      // The throw keyword ends this path for the compiler, whatever the helper does.
      throw rethrow$(thrown);
    }
  }
}
