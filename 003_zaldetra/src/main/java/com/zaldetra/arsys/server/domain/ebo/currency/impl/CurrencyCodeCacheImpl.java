/*
 * Passes two Ehcache instances and a node name straight to the generic entity cache, adding no
 * behaviour of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.currency.impl;

import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class CurrencyCodeCacheImpl extends EBOCacheImpl<User> {

  public CurrencyCodeCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
    super(cache, id2nameCache, nodeFqn);
  }
}
