/*
 * Cache for service statistics configuration records. It adds nothing to the generic entry cache
 * and passes the main cache, the id-to-name cache and the node name straight to it.
 */
package com.zaldetra.arsys.server.domain.ebo.servicestatconfig.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfig;

import net.sf.ehcache.Ehcache;

public class ServiceStatConfigCacheImpl extends EBOCacheImpl<ServiceStatConfig>
{
  public ServiceStatConfigCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn)
  {
    super(cache, id2nameCache, nodeFqn);
  }
}
