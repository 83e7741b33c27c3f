/*
 * Caches WebApiConnection entry-backed objects in the two Ehcache instances passed to the
 * constructor, keeping all of EBOCacheImpl's behavior except that it answers true to the
 * mapping-node question.
 */
package com.zaldetra.arsys.server.domain.ebo.restcollection.impl;

import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class WebApiConnectionCacheImpl extends EBOCacheImpl<WebApiConnection> {

  /**
   * @param elementCache
   * @param domainKeyElementCache
   * @param domainCachesNodeFqn
   */
  public WebApiConnectionCacheImpl(final Ehcache elementCache, final Ehcache domainKeyElementCache,
      final String domainCachesNodeFqn) {
    super(elementCache, domainKeyElementCache, domainCachesNodeFqn);
  }

  /**
   * Returning true tells EBOCacheImpl that this type keeps an entry-ID-to-GUID mapping node.
   */
  @Override
  protected boolean hasEntryIdToGUIDMappingNode() {
    return true;
  }
}
