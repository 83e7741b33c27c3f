/*
 * Ehcache-backed cache of LabeledObject instances. The constructor hands the main cache, an
 * ID-to-name cache and nodeFqn straight to EBOCacheImpl, the same way LabelCacheImpl does.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObject;

import net.sf.ehcache.Ehcache;

public class LabeledObjectCacheImpl extends EBOCacheImpl<LabeledObject>
{
  public LabeledObjectCacheImpl(Ehcache aCache, Ehcache aId2NameCache, String nodeFqn)
  {
    super(aCache, aId2NameCache, nodeFqn);
  }
}
