/*
 * Ehcache-backed cache of Label objects. The constructor hands the main cache, an ID-to-name cache
 * and nodeFqn straight to EBOCacheImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.Label;

import net.sf.ehcache.Ehcache;

public class LabelCacheImpl extends EBOCacheImpl<Label>
{
  public LabelCacheImpl(Ehcache aCache, Ehcache aId2NameCache, String nodeFqn)
  {
    super(aCache, aId2NameCache, nodeFqn);
  }
}
