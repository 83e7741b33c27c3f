/*
 * Keeps join uplink lists per form and overlay group in a cache and passes each get, set, remove
 * and invalidate call straight to it. init builds that cache from the shared cache manager under
 * the node "/uplink/", so it must run before any other method; until then the cache field is null
 * and every delegating call throws NullPointerException.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.JoinUplinkCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.cache.impl.ehcache.JoinUplinkCacheImpl;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class JoinUplinkRepositoryImpl
implements JoinUplinkRepository
{
  private static final String PREFIX_UPLINK = "uplink";
  /**
   * Created only in init and used by all four delegating methods.
   */
  private JoinUplinkCache cache;
  
  public String getTypeString()
  {
    return "uplink";
  }
  
  @Transactional(propagation=Propagation.REQUIRED, readOnly=true, rollbackFor={ARException.class})
  public void init()
    throws ARException
  {
    ARCacheManager manager = ARCacheManager.getInstance();
    String nodeFqn = "/uplink/";
    cache = new JoinUplinkCacheImpl(manager.getJoinUplinkCache(), manager.getDomainKeyCache(), nodeFqn, true);
  }
  
  /**
   * Lookup takes the whole overlay group array, while set and remove work on one group at a time.
   */
  public List<String> getJoinUplinks(String formName, int[] overlayGroups)
    throws ARException
  {
    return cache.getJoinUplinks(formName, overlayGroups);
  }
  
  public void setJoinUplinks(String formName, int overlayGroup, List<String> joinUplinks)
    throws ARException
  {
    cache.setJoinUplinks(formName, overlayGroup, joinUplinks);
  }
  
  public void removeJoinUplinks(String formName, int overlayGroup)
    throws ARException
  {
    cache.removeJoinUplinks(formName, overlayGroup);
  }
  
  public void invalidateAllJoinUplinks()
    throws ARException
  {
    cache.invalidateAllJoinUplinks();
  }
}
