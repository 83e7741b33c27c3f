/*
 * Caches DataSource objects by handing both Ehcache instances and the node name to EBOCacheImpl
 * unchanged, and turns on the base class's entry-ID-to-GUID mapping node.
 */
package com.zaldetra.arsys.server.domain.ebo.datasource.impl;

import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class DataSourceCacheImpl extends EBOCacheImpl<DataSource> {
  public DataSourceCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn) {
    super(cache, domainKeyCache, nodeFqn);
  }

  @Override
  protected boolean hasEntryIdToGUIDMappingNode() {
    return true;
  }
}
