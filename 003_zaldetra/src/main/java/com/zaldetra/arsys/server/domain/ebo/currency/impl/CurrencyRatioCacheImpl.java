/*
 * Binds the generic entity cache to CurrencyRatio objects, passing its main cache, a domain-key
 * cache and the node name to the base class.
 */
package com.zaldetra.arsys.server.domain.ebo.currency.impl;

import com.zaldetra.arsys.domain.currency.CurrencyRatio;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class CurrencyRatioCacheImpl extends EBOCacheImpl<CurrencyRatio> {

  public CurrencyRatioCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn) {
    super(cache, domainKeyCache, nodeFqn);
  }
}
